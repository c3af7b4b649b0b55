/*
 * Browses the file system as a list, starting at INITIAL_DIRECTORY from the intent. navigateTo is
 * the hub for most movement. A readable directory becomes currentDir and is listed by
 * populateList. A file ends the activity with its path unless only directories may be chosen. An
 * unreadable directory shows a toast. List taps, the back key, the up entry and the main-directory
 * menu item all go through navigateTo. The context menu returns the pressed entry's path directly.
 * List positions index into fileItems.
 */
package com.PeldeNex.ui;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.PeldeNex.PeldeNexApplication;
import com.PeldeNex.ui.common.FileListAdapter;
import com.PeldeNex.ui.common.FileListText;

import java.io.BufferedInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists subdirectories and files whose names end with one of the given endings. Choosing a path
 * returns CODE_OK with the path under STR_RETURN.
 */
public class FileListActivity extends ListActivity {

	/**
	 * Backs the adapter; populateList rebuilds it, and list positions are indexes into it.
	 */
	private List<FileListText> fileItems = new ArrayList<FileListText>();

	/**
	 * Name endings from FILE_ENDS; matching uses endsWith, so case must match exactly.
	 */
	private String[] fileEndings = null;

	/**
	 * When true, tapping a file does nothing, and long-pressing a directory opens the Select
	 * context menu.
	 */
	private boolean selectDirectoriesOnly = false;

	/**
	 * Starts as the initial directory, then holds the chosen path. After a context-menu choice it
	 * holds only the entry name.
	 */
	private String selectedPath = "/";

	private File currentDir = null;

	/**
	 * Text of the entry that leads to the parent directory; it is told apart from real entries by
	 * this text.
	 */
	private String parentEntry = "..";

	public static final String FILE_ENDS = "file_ends";
	public static final String INITIAL_DIRECTORY = "initial_directory";
	public static final String IS_DIRECTORY = "isDirectory";
	public static final String STR_RETURN = "back";

	/**
	 * Overwritten for each directory entry in populateList; files are always given an empty note.
	 */
	private String accessNote = "";

	private File externalStorageDir = Environment.getExternalStorageDirectory();

	private boolean isChinese = true;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		isChinese = PeldeNexApplication.isChinese();

		Intent intent = getIntent();
		fileEndings = intent.getStringArrayExtra(FILE_ENDS);
		selectDirectoriesOnly = intent.getBooleanExtra(IS_DIRECTORY,
				selectDirectoriesOnly);
		selectedPath = intent.getStringExtra(INITIAL_DIRECTORY);
		// start path
		currentDir = new File(selectedPath);
		navigateTo(currentDir);

		getListView().setOnCreateContextMenuListener(this);
		// Returning true consumes the long press, so no context menu opens. Only a directory
		// pressed while selectDirectoriesOnly is set returns false, so only that case reaches the
		// Select menu.
		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				String selectedFileString = fileItems.get(position).getText();
				if (selectedFileString.equals(parentEntry)) {
					return true;
				} else {
					File file = new File(currentDir.getAbsolutePath() + "/"
							+ selectedFileString);
					if (file.isDirectory() && selectDirectoriesOnly) {
						return false;
					} else {
						return true;
					}
				}

			}
		});
	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Entry text is the name relative to currentDir, so joining it with "/" rebuilds the full
		// path.
		String selectedFileString = fileItems.get(position).getText();
		if (selectedFileString.equals(parentEntry)) {
			// Go up
			goUp();
		} else {
			navigateTo(new File(currentDir.getAbsolutePath() + "/"
					+ selectedFileString));
		}
	}

	private void navigateTo(File aDirectory) {
		String strPrompt;
		String strCurPath = aDirectory.getAbsolutePath();

		if (aDirectory.isDirectory() && aDirectory.canRead()) {
			setTitle(strCurPath);
			currentDir = aDirectory;
			populateList(aDirectory.listFiles());
		} else if (!aDirectory.isDirectory()) {
			// In directory-only mode a tapped file is ignored and the activity stays open.
			if (!selectDirectoriesOnly) {
				selectedPath = aDirectory.getAbsolutePath();
				Intent intent = new Intent();
				intent.putExtra(STR_RETURN, selectedPath);
				setResult(PeldeNexApplication.CODE_OK, intent);
				this.finish();
			}
		} else {
			if (isChinese == true) {
				strPrompt = "无访问权限";
			} else {
				strPrompt = "No Access";
			}

			Toast.makeText(this, strPrompt, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Rebuilds fileItems from the given files. It adds an up entry when currentDir has a parent,
	 * then each directory and each file with an accepted ending. It sorts them with FileListText's
	 * ordering and installs a new adapter.
	 */
	private void populateList(File[] files) {
		// clear list
		fileItems.clear();

		// The root has no parent, so it gets no up entry.
		if (currentDir.getParent() != null) {
			Drawable uponelevel = null;
			try {
				BufferedInputStream bis = new BufferedInputStream(getAssets()
						.open("uponelevel.png"));
				Bitmap bm = BitmapFactory.decodeStream(bis);
				bis.close();
				uponelevel = new BitmapDrawable(getResources(), bm);
			} catch (Exception e) {
				e.printStackTrace();
			}

			fileItems.add(new FileListText(parentEntry, uponelevel, ""));
		}

		// If an icon fails to load, currentIcon keeps the previous entry's icon.
		Drawable currentIcon = null;
		int currentPathStringLength = 1;
		// Prefix length cut from each absolute path. At "/" it is 1; at "/sdcard" it is 8, so
		// "/sdcard/maps" is shown as "maps".
		if (currentDir.getAbsolutePath().equals("/")) {
			currentPathStringLength = currentDir.getAbsolutePath().length();
		} else {
			currentPathStringLength = currentDir.getAbsolutePath().length() + 1;
		}

		for (File currentFile : files) {
			// check access
			if (currentFile.canRead()) {
				accessNote = "";
			} else {
				if (isChinese == true) {
					accessNote = "无访问权限";
				} else {
					accessNote = "No Access";
				}
			}
			// check if could display
			if (currentFile.isDirectory()) {
				try {
					BufferedInputStream bis = new BufferedInputStream(
							getAssets().open("folder.png"));
					Bitmap bm = BitmapFactory.decodeStream(bis);
					bis.close();
					currentIcon = new BitmapDrawable(getResources(), bm);
				} catch (Exception e) {
					e.printStackTrace();
				}

				FileListText listText = new FileListText(currentFile
						.getAbsolutePath().substring(currentPathStringLength),
						currentIcon, accessNote);
				fileItems.add(listText);

			} else if (hasEnding(currentFile.getName(), fileEndings)) {

				try {
					BufferedInputStream bis = new BufferedInputStream(
							getAssets().open("file.png"));
					Bitmap bm = BitmapFactory.decodeStream(bis);
					bis.close();
					currentIcon = new BitmapDrawable(getResources(), bm);
				} catch (Exception e) {
					e.printStackTrace();
				}

				FileListText listText = new FileListText(currentFile
						.getAbsolutePath().substring(currentPathStringLength),
						currentIcon, "");
				fileItems.add(listText);
			}
		}
		// The sort includes the up entry, so its position depends on FileListText's ordering.
		Collections.sort(fileItems);

		FileListAdapter adapter = new FileListAdapter(this);
		adapter.setListItems(fileItems);
		setListAdapter(adapter);
	}

	/**
	 * Stops at the first matching ending; an empty array lists no files.
	 */
	private boolean hasEnding(String fileName, String[] fileEndings) {
		for (String strEnd : fileEndings) {
			if (fileName.endsWith(strEnd)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Does nothing at the root.
	 */
	private void goUp() {
		if (currentDir.getParent() != null)
			navigateTo(currentDir.getParentFile());
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// At "/" the back key closes the activity; elsewhere it climbs one level. Either way
			// the key is consumed. Other keys return false without calling super.
			if (currentDir.getAbsolutePath().equalsIgnoreCase("/"))
				this.finish();

			else {
				navigateTo(currentDir.getParentFile());
			}
			return true;
		}
		return false;
	}

	public String getSelectFilePath() {
		return selectedPath;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		// Adds one item with id 2, which onContextItemSelected handles.
		if (isChinese == true) {
			menu.setHeaderTitle("选择文件夹");
			menu.add(0, 2, 0, "选择");
		} else {
			menu.setHeaderTitle("Select directory");
			menu.add(0, 2, 0, "Select");
		}

		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		AdapterView.AdapterContextMenuInfo curInfo;

		try {
			// Menu info of any other kind cancels the selection.
			curInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		} catch (ClassCastException e) {
			return false;
		}

		switch (item.getItemId()) {
		case 2: {
			// The returned path is currentDir plus "/" plus the entry name, e.g. "/sdcard/maps".
			selectedPath = fileItems.get(curInfo.position).getText();
			Intent intent = new Intent();
			intent.putExtra(STR_RETURN, currentDir.getAbsolutePath() + "/"
					+ selectedPath);

			setResult(PeldeNexApplication.CODE_OK, intent);
			this.finish();
			break;
		}
		}
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		if (isChinese == true) {
			// Item id 3 creates a directory; id 4 jumps to external storage.
			menu.add(0, 3, 0, "创建文件夹").setIcon(
					android.R.drawable.ic_menu_add);
			menu.add(0, 4, 0, "返回主目录").setIcon(
					android.R.drawable.ic_menu_revert);
		} else {
			menu.add(0, 3, 0, "Create Directory").setIcon(
					android.R.drawable.ic_menu_add);
			menu.add(0, 4, 0, "Return to Main").setIcon(
					android.R.drawable.ic_menu_revert);
		}

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Stored in fields so the dialog's positive-button listener can read the typed name.
	 */
	String newFolderName = null;
	EditText nameInput = null;

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case 3:

			nameInput = new EditText(this);
			if (isChinese == true) {
				new AlertDialog.Builder(this).setTitle("创建文件夹").setMessage(
						"请输入新的文件夹名称").setIcon(
						android.R.drawable.ic_dialog_info).setView(nameInput)
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {

									}
								}).setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										newFolderName = nameInput.getText()
												.toString();
										File dir = new File(currentDir + "/"
												+ newFolderName);
										// The list is rebuilt from currentDir either way, so the
										// new folder appears only if mkdir created it.
										dir.mkdir();
										populateList(currentDir.listFiles());

									}
								}).show();
			} else {
				new AlertDialog.Builder(this).setTitle("Create Directory")
						.setMessage("Please input the name").setIcon(
								android.R.drawable.ic_dialog_info).setView(
								nameInput).setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {

									}
								}).setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										newFolderName = nameInput.getText()
												.toString();
										File dir = new File(currentDir + "/"
												+ newFolderName);
										dir.mkdir();
										populateList(currentDir.listFiles());

									}
								}).show();

			}
			break;
		case 4:
			// Goes through navigateTo, so the storage directory is listed only if it is a readable
			// directory.
			navigateTo(externalStorageDir);
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

}
