/*
 * One Robolectric test drives FileListActivity over a temporary folder. It checks that the list
 * shows "..", folders and only the files ending in one of the "file_ends" extensions. It then
 * enters a folder and returns, creates a folder through the options menu dialog, and finally picks
 * a file. Picking finishes the activity with result code 1 and the file's path in the "back"
 * extra. Entries are read as FileListText through the list adapter and clicked by their shown
 * name.
 */
package com.PeldeNex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.PeldeNex.ui.common.FileListText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileListActivityTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Reads the items in adapter order, so a name's index here is also its list position for a
	 * click.
	 */
	private static List<String> names(FileListActivity activity) {
		ListAdapter adapter = activity.getListAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			names.add(((FileListText) adapter.getItem(i)).getText());
		return names;
	}

	private static void click(FileListActivity activity, String name) {
		ListView lv = activity.getListView();
		// The name must be listed. Otherwise indexOf gives -1 and the click goes to no real entry.
		lv.performItemClick(null, names(activity).indexOf(name), 0);
	}

	@Test
	public void listsFilteredEntersFolderCreatesOneAndPicksFile() throws Exception {
		File root = dir.getRoot();
		new File(root, "maps").mkdir();
		new File(root, "maps/roads.lm").createNewFile();
		new File(root, "notes.txt").createNewFile();
		new File(root, "wells.pm").createNewFile();
		// With isDirectory false the activity works as a file picker, which the last click on
		// wells.pm relies on to return a result.
		Intent intent = new Intent().putExtra("file_ends", new String[] { ".pm", ".lm" })
				.putExtra("initial_directory", root.getPath()).putExtra("isDirectory", false);
		FileListActivity activity = Robolectric.buildActivity(FileListActivity.class, intent).setup().get();

		List<String> names = names(activity);
		assertTrue(names.contains(".."));
		assertTrue(names.contains("maps"));
		assertTrue(names.contains("wells.pm"));
		assertTrue(!names.contains("notes.txt"));
		assertNotNull(((FileListText) activity.getListAdapter().getItem(names.indexOf("wells.pm"))).getIcon());

		click(activity, "maps");
		assertTrue(names(activity).contains("roads.lm"));
		click(activity, "..");
		assertTrue(names(activity).contains("wells.pm"));

		// Menu item 3 is the one that opens the new-folder dialog, as the dialog handling below
		// shows.
		shadowOf(activity).clickMenuItem(3);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText("new");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the positive button posted to the main looper, so the folder exists and
		// the list has been refreshed before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(new File(root, "new").isDirectory());
		assertTrue(names(activity).contains("new"));

		click(activity, "wells.pm");
		// The activity reports a pick with result code 1, and the ScreensTest pickers are answered
		// with the same code.
		assertEquals(1, shadowOf(activity).getResultCode());
		assertEquals(new File(root, "wells.pm").getPath(), shadowOf(activity).getResultIntent().getStringExtra("back"));
		assertTrue(activity.isFinishing());
	}
}
