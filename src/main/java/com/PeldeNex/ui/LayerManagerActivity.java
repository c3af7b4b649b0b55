/*
 * Shows the layers of an AoMap in a scrollable LayerManagerView and lets the user reorder, insert,
 * append and delete them. The map comes from the application's task data, keyed by the int stored
 * under BUNDLE_MAP, and onDestroy releases that key. The button in the Cancel slot toggles a
 * column of Down, Up, Ins, Add and Del buttons. Each of these acts on the map first and mirrors
 * the change in the table only if the map call succeeds, after which renumberRows restores row ids
 * and listeners. The selection is the static LayerManagerView.MOVE_PRJ_ID, shared with the view;
 * Ins and Add open FileListActivity, and the chosen path comes back through onActivityResult.
 */
package com.PeldeNex.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.Toast;

import com.PeldeNex.PeldeNexApplication;
import com.PeldeNex.database.AoMap;
import com.PeldeNex.ui.common.AoWidgetGlobal;
import com.PeldeNex.ui.common.LayerManagerView;

public class LayerManagerActivity extends AoGISUIActivity
{
	/**
	 * Extras key whose int value is the task-data key of the AoMap to edit.
	 */
	public static final String BUNDLE_MAP = "map";

	private AoMap map = null;
	
	private LayerManagerView layerView = null;
	/**
	 * Manager button size, set as a side effect of each createButton call and read when that
	 * button's layout params are built.
	 */
	private int buttonWidth = 0;
	private int buttonHeight = 0;
	
	/**
	 * true when the pending file choice came from Ins (insert at the selection), false when it
	 * came from Add (append at the end); addWorkAreaRow reads it.
	 */
	protected boolean addFlag = true;
	/**
	 * true while the manager buttons are hidden and the toggle reads Manage; onClickCancel flips
	 * it.
	 */
	private boolean manageMode = true;
	private boolean chinese = true;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		chinese = PeldeNexApplication.isChinese();
		if (chinese == true)
			setTitle("图层管理");
		else
			setTitle("Lay Manage");
		
		Bundle bundle = getIntent().getExtras();
		// The same key is released in onDestroy.
		map = (AoMap)PeldeNexApplication.getCurrentApp().getInAppTaskData(bundle.getInt(BUNDLE_MAP));
		
		// mBottomLayout and its ScrollView are built before super.onCreate, and m_btnCancel is
		// only relabelled after that call.
		mBottomLayout = new RelativeLayout(this);
		
		ScrollView sv = new ScrollView(this);
		// The ids CONTROL_WORKAREA_ID-2 to -7 are kept apart: -2 is this ScrollView and -3 to -7
		// are the manager buttons, which RelativeLayout rules and the remove methods look up by
		// id.
		sv.setId(LayerManagerView.CONTROL_WORKAREA_ID - 2);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		sv.setLayoutParams(lp);
		
		layerView = new LayerManagerView(this, map);
		sv.addView(layerView);
		
		mBottomLayout.addView(sv);
		super.onCreate(savedInstanceState);
		
		if (chinese == true)
			m_btnCancel.setText("管理");
		else
			m_btnCancel.setText("Manage");
	}
	
	public LayerManagerView getWorkAreaLayoutView() 			
	{
		return layerView;
	}

	/**
	 * Table child 0 is not a layer row, so layer i sits at child i+1 and the layer count is
	 * childCount-1. When order is true the selection moves down one place, and when false it moves
	 * up one. The neighbour's row is removed and rebuilt at the selection's index, and MOVE_PRJ_ID
	 * follows the moved layer.
	 */
	private void moveSelectedItem(boolean order)
	{
		if (LayerManagerView.MOVE_PRJ_ID >= 0 && LayerManagerView.MOVE_PRJ_ID < layerView.getTable().getChildCount() - 1)
		{
			short rowId = (short)(LayerManagerView.MOVE_PRJ_ID + 1);
			// Down needs a layer below. With 4 layers (childCount 5) and selection 1, rowId is 2 <
			// 4, so moveItem(2, 1) runs, child 3 (layer 2's row) is removed, a row for the new
			// layer 1 is added at index 1, and the selection becomes 2. Selection 3, the last
			// layer, moves nothing.
			if (order && rowId < layerView.getTable().getChildCount() - 1)
			{
				if (map.moveItem(rowId, LayerManagerView.MOVE_PRJ_ID))
				{
					layerView.getTable().removeViewAt(rowId + 1);
					layerView.addRow(LayerManagerView.MOVE_PRJ_ID, map.getItemName(LayerManagerView.MOVE_PRJ_ID), 
							map.getItemType(LayerManagerView.MOVE_PRJ_ID), map.getItemState(LayerManagerView.MOVE_PRJ_ID), 
                            map.getItemPathName(LayerManagerView.MOVE_PRJ_ID));
					LayerManagerView.MOVE_PRJ_ID++;
				}
				else
					Toast.makeText(this, "移动失败！", Toast.LENGTH_SHORT).show();
			}
			else if (!order && rowId > 1)
			{
				// Up needs selection at least 1. With selection 2, moveItem(2, 1) runs, child 2
				// (layer 1's row) is removed, the new layer 2 is rebuilt at index 2, and the
				// selection becomes 1.
				if (map.moveItem(LayerManagerView.MOVE_PRJ_ID, (short)(rowId - 2)))
				{
					layerView.getTable().removeViewAt(rowId - 1);
					layerView.addRow(LayerManagerView.MOVE_PRJ_ID, map.getItemName(LayerManagerView.MOVE_PRJ_ID), 
							map.getItemType(LayerManagerView.MOVE_PRJ_ID), map.getItemState(LayerManagerView.MOVE_PRJ_ID), 
                            map.getItemPathName(LayerManagerView.MOVE_PRJ_ID));
					LayerManagerView.MOVE_PRJ_ID--;
				}
				else
					Toast.makeText(this, "移动失败！", Toast.LENGTH_SHORT).show();
			}
			// Runs after either branch, including a refused move, so row ids and listeners match
			// table positions again.
			renumberRows();
		}
		else
		{
			if (chinese == true)
				Toast.makeText(this, "请选中图层！", Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(this, "Please select Layer！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The new layer's index is the current layer count; for example, 3 layers give childCount 4
	 * and iNum 3. The row is added only after map.appendItem succeeds, and the caller renumbers.
	 */
	public boolean appendWorkAreaRow(String filePath) 
	{
		short iNum = (short)(layerView.getTable().getChildCount() - 1);
		if (map.appendItem(filePath))
		{
			layerView.addRow(iNum, map.getItemName(iNum), map.getItemType(iNum), 
					map.getItemState(iNum), map.getItemPathName(iNum));
			return true;
		}
		else
			return false;
	}

	/**
	 * The new layer takes the selected index, so the previously selected layer shifts down one
	 * place; MOVE_PRJ_ID is incremented so it still points at that layer. The Ins button checks
	 * the selection range before it opens the file picker.
	 */
	public boolean insertWorkAreaRow(String filePath) 
	{
		short index = LayerManagerView.MOVE_PRJ_ID;
		if (map.insertItem(index, filePath))
		{
			layerView.addRow(index, map.getItemName(index), map.getItemType(index), 
					map.getItemState(index), map.getItemPathName(index));
			LayerManagerView.MOVE_PRJ_ID++;
			return true;
		}
		else		
			return false;
	}
	
	public boolean getAddFlag()
	{
		return addFlag;
	}

	/**
	 * Receives a path from the file picker; addFlag chooses between insert and append, and rows
	 * are renumbered only when the map accepted the file.
	 */
	public void addWorkAreaRow(String filePath) 
	{
		if (addFlag)
		{
			if (insertWorkAreaRow(filePath))
				renumberRows();
		}
		else
		{
			if (appendWorkAreaRow(filePath))
				renumberRows();
		}
	}

	/**
	 * On success the row at child MOVE_PRJ_ID+1 is removed. Either way the selection is cleared to
	 * -1 and the rows are renumbered, so the remaining layers get consecutive ids from
	 * BASE_WIDGET_ID.
	 */
	private void deleteSelectedItem()
	{
		if (LayerManagerView.MOVE_PRJ_ID >= 0 && LayerManagerView.MOVE_PRJ_ID < layerView.getTable().getChildCount() - 1)
		{
			if (map.deleteItem(LayerManagerView.MOVE_PRJ_ID))
			{
				layerView.getTable().removeViewAt(LayerManagerView.MOVE_PRJ_ID + 1);
				LayerManagerView.MOVE_PRJ_ID = -1;
			}
			LayerManagerView.MOVE_PRJ_ID = -1;
			renumberRows();
		}
		else
		{
			if (chinese == true)
				Toast.makeText(this, "请选中图层！", Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(this, "Please select Layer！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Down sits at the bottom of mBottomLayout with id CONTROL_WORKAREA_ID-3, and Up is placed
	 * above it. Ins, Add and Del then stack above by id, so the column reads Del, Add, Ins, Up,
	 * Down from top to bottom.
	 */
	private void addUpDownButtons()
	{
		String strButtonLabel;
		if (chinese == true)
			strButtonLabel = "下";
		else
			strButtonLabel = "Down";
		
		Button downBt = createButton(strButtonLabel, LayerManagerView.CONTROL_WORKAREA_ID - 3);
		RelativeLayout.LayoutParams downParams = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
		downParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		downBt.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				moveSelectedItem(true);
			}
		});
		mBottomLayout.addView(downBt, downParams);

		if (chinese == true)
			strButtonLabel = "上";
		else
			strButtonLabel = "Up";

		// upParams is built before createButton runs for Up, so it takes the size left by the Down
		// button's call; the Ins params work the same way.
		RelativeLayout.LayoutParams upParams = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
		Button upBt = createButton(strButtonLabel, LayerManagerView.CONTROL_WORKAREA_ID - 4);
		upParams.addRule(RelativeLayout.ABOVE, LayerManagerView.CONTROL_WORKAREA_ID - 3);
		upBt.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				moveSelectedItem(false);
			}
		});
		mBottomLayout.addView(upBt, upParams);
	}
	
	/**
	 * Finds the buttons by the ids createButton gave them.
	 */
	private void removeUpDownButtons()
	{
		mBottomLayout.removeView(findViewById(LayerManagerView.CONTROL_WORKAREA_ID - 3));
		mBottomLayout.removeView(findViewById(LayerManagerView.CONTROL_WORKAREA_ID - 4));	
	}
	
	private void addInsertButton()
	{
		String strButtonLabel;
		if (chinese == true)
			strButtonLabel = "插";
		else
			strButtonLabel = "Ins";
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
		Button insertBt = createButton(strButtonLabel, LayerManagerView.CONTROL_WORKAREA_ID - 5);
		params.addRule(RelativeLayout.ABOVE, LayerManagerView.CONTROL_WORKAREA_ID - 4);
		insertBt.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// Insert needs a valid selection, checked against the layer count childCount-1.
				if (LayerManagerView.MOVE_PRJ_ID >= 0 && LayerManagerView.MOVE_PRJ_ID < layerView.getTable().getChildCount() - 1)
				{
					Intent intent = new Intent(LayerManagerActivity.this, FileListActivity.class);
					// All four case spellings of .pm, .lm, .tm and .fm are passed as FILE_ENDS,
					// and browsing starts at the external storage root.
					String[] ends = new String[] {".pm", ".PM", ".pM", ".Pm",
												  ".lm", ".LM", ".lM", ".Lm",
												  ".tm", ".TM", ".tM", ".Tm",
												  ".fm", ".FM", ".fM", ".Fm"};
					intent.putExtra(FileListActivity.FILE_ENDS, ends);
					intent.putExtra(FileListActivity.INITIAL_DIRECTORY, Environment.getExternalStorageDirectory().toString() + "/");
					intent.putExtra(FileListActivity.IS_DIRECTORY, false);
					// CODE_SELFILE is the request matched in onActivityResult. addFlag records which
					// button asked, for use when the reply arrives.
					startActivityForResult(intent, PeldeNexApplication.CODE_SELFILE);
					addFlag = true;
				}
				else
				{
					if (chinese == true)
						Toast.makeText(LayerManagerActivity.this, "请选中图层！", Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(LayerManagerActivity.this, "Please select Layer！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		mBottomLayout.addView(insertBt, params);
	}
	
	private void removeInsertButton()
	{
		mBottomLayout.removeView(findViewById(LayerManagerView.CONTROL_WORKAREA_ID - 5));	
	}

	private void addAppendButton()
	{
		String strButtonLabel;
		if (chinese == true)
			strButtonLabel = "添";
		else
			strButtonLabel = "Add";
		
		Button appendBt = createButton(strButtonLabel, LayerManagerView.CONTROL_WORKAREA_ID - 6);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
		params.addRule(RelativeLayout.ABOVE, LayerManagerView.CONTROL_WORKAREA_ID - 5);
		appendBt.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				Intent intent = new Intent(LayerManagerActivity.this, FileListActivity.class);
				String[] ends = new String[] {".pm", ".PM", ".pM", ".Pm",
											  ".lm", ".LM", ".lM", ".Lm",
											  ".tm", ".TM", ".tM", ".Tm",
											  ".fm", ".FM", ".fM", ".Fm"};
				intent.putExtra(FileListActivity.FILE_ENDS, ends);
				intent.putExtra(FileListActivity.INITIAL_DIRECTORY, Environment.getExternalStorageDirectory().toString() + "/");
				intent.putExtra(FileListActivity.IS_DIRECTORY, false);
				startActivityForResult(intent, PeldeNexApplication.CODE_SELFILE);
				// Add needs no selection; addFlag false sends the returned path to
				// appendWorkAreaRow.
				addFlag = false;
			}
		});
		mBottomLayout.addView(appendBt, params);
	}
	
	private void removeAppendButton()
	{
		mBottomLayout.removeView(findViewById(LayerManagerView.CONTROL_WORKAREA_ID - 6));
	}

	private void addDeleteButton()
	{
		String strButtonLabel;
		if (chinese == true)
			strButtonLabel = "删";
		else
			strButtonLabel = "Del";
		
		Button delBt = createButton(strButtonLabel, LayerManagerView.CONTROL_WORKAREA_ID - 7);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
		params.addRule(RelativeLayout.ABOVE, LayerManagerView.CONTROL_WORKAREA_ID - 6);
		delBt.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				deleteSelectedItem();
			}
		});
		mBottomLayout.addView(delBt,params);
	}

	private void removeDeleteButton()
	{
		mBottomLayout.removeView(findViewById(LayerManagerView.CONTROL_WORKAREA_ID - 7));
	}

	/**
	 * onClickCancel alternates this with delManagerBt, so the buttons are added only while they
	 * are absent.
	 */
	public void addManagerBt()
	{
		addUpDownButtons();
		addInsertButton();
		addAppendButton();
		addDeleteButton();		
	}

	public void delManagerBt()
	{
		removeUpDownButtons();
		removeInsertButton();
		removeAppendButton();
		removeDeleteButton();		
	}
	
	/**
	 * The size is copied from the checkbox layout of the row with id BASE_WIDGET_ID, which renumberRows
	 * always gives to layer 0. English labels are longer than the one-character Chinese ones, so
	 * they get 1.5 times the width; for example, 40 px becomes 60. A map with no layers has no
	 * such row, and the buttons then wrap their labels.
	 */
	private Button createButton(String title, int id)
	{
		Button bt = new Button(this);
		bt.setText(title);
		bt.setTextColor(Color.BLACK);
		bt.setId(id);
		bt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		
		LayerManagerView.LayerTableRow row = null;
		if (LayerManagerView.TABLEROW_ID >= AoWidgetGlobal.BASE_WIDGET_ID)
			row = (LayerManagerView.LayerTableRow)layerView.getTable().findViewById(AoWidgetGlobal.BASE_WIDGET_ID);
		if (row == null)
		{
			buttonWidth = buttonHeight = RelativeLayout.LayoutParams.WRAP_CONTENT;
			return bt;
		}
		
		int left, top, right, bottom;
		if (chinese == true)
		{
			left = row.getCbLayout().getLeft();
			top = row.getCbLayout().getTop();
			right = row.getCbLayout().getRight();
			bottom = row.getCbLayout().getBottom();
			buttonWidth = row.getCbLayout().getWidth();
			buttonHeight = row.getCbLayout().getHeight();
		}
		else
		{
			left = row.getCbLayout().getLeft();
			top = row.getCbLayout().getTop();
			right = (int)(row.getCbLayout().getRight() * 1.5);
			bottom = row.getCbLayout().getBottom();
			buttonWidth = (int)(row.getCbLayout().getWidth() * 1.5);
			buttonHeight = row.getCbLayout().getHeight();
		}
		
		bt.layout(left, top, right, bottom);
		
		return bt;
	}
	
	/**
	 * Child 0 is skipped, and child i gets id BASE_WIDGET_ID + i - 1 and listener index i - 1. For
	 * example, after layer 0 is deleted, the former layer 1 row takes id BASE_WIDGET_ID, the row
	 * createButton reads its size from.
	 */
	private void renumberRows() 
	{
		TableLayout table = layerView.getTable();
		for (short i = 1; i < table.getChildCount(); i++)
		{
			LayerManagerView.LayerTableRow row = (LayerManagerView.LayerTableRow)table.getChildAt(i);
			row.setId(AoWidgetGlobal.BASE_WIDGET_ID + i - 1);
			row.setListener((short)(i - 1));
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		// Only a CODE_OK reply with a non-null STR_RETURN path adds a layer.
		if (requestCode == PeldeNexApplication.CODE_SELFILE
				&& resultCode == PeldeNexApplication.CODE_OK) {
			// The path is passed to addWorkAreaRow, which uses addFlag to choose between insert
			// and append.
			Bundle bundle = data.getExtras();
			String strFileName = bundle.getString(FileListActivity.STR_RETURN);
			if (strFileName != null) {
				addWorkAreaRow(strFileName);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy()
	{
		Bundle bundle = getIntent().getExtras();
		PeldeNexApplication.getCurrentApp().removeInAppTaskData(bundle
				.getInt(BUNDLE_MAP));
		super.onDestroy();
	}

	@Override
	protected void onClickOK() {
		// Layer edits were already applied to the map as each button ran; OK only reports CODE_OK
		// with an empty Intent.
		setResult(PeldeNexApplication.CODE_OK, new Intent());
		finish();
	}

	@Override
	protected void onClickCancel() {

		// While manageMode is true the buttons are hidden. This click shows them and relabels the
		// toggle Cancel, and the next click removes them and restores Manage.
		if (manageMode == true)
		{
			if (chinese == true)
				m_btnCancel.setText("取消");
			else
				m_btnCancel.setText("Cancel");
			addManagerBt();
			manageMode = false;
		}
		else 
		{
			manageMode = true;
			if (chinese == true)
				m_btnCancel.setText("管理");
			else
				m_btnCancel.setText("Manage");
			delManagerBt();
			
		}
	}
}
