/*
 * Builds the table once in the constructor, with one row per work area taken from the map's item
 * name, type, state and path. Selection lives in static fields, so it is shared by every instance
 * and can be read from outside. The constructor resets MOVE_PRJ_ID, while TABLEROW_ID keeps
 * growing across views. setListener wires two listeners per row: a row tap that moves the
 * highlight, and a state button that advances the map's state and relabels all rows.
 */
package com.PeldeNex.ui.common;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.PeldeNex.PeldeNexApplication;
import com.PeldeNex.database.AoMap;
import com.PeldeNex.geometry.GeoClassType;

/**
 * Layer table of an AoMap: row 0 is the header, row i + 1 shows layer i (state, name, type,
 * path). Tapping a row selects it alone (MOVE_PRJ_ID); the state button steps the layer through
 * its states with AoMap.setItemState.
 */
public class LayerManagerView extends LinearLayout {
	/**
	 * Base of the manage screen's control ids; base - 7 .. base - 2 stay below the row ids.
	 */
	public static final int CONTROL_WORKAREA_ID = AoWidgetGlobal.BASE_WIDGET_ID - 100;
	/**
	 * The highest row id given so far; rows are numbered from AoWidgetGlobal.BASE_WIDGET_ID.
	 */
	public static int TABLEROW_ID = 0;
	/**
	 * The selected layer index, -1 for none.
	 */
	public static short MOVE_PRJ_ID = -1;

	private static final int SELECTED_BACKCOLOR = 0xFF3366AA;

	private final AoMap map;
	private final TableLayout table;
	/**
	 * Read once per view, so the state and type labels keep the language chosen when the view was
	 * built.
	 */
	private final boolean chinese = PeldeNexApplication.isChinese();

	public LayerManagerView(Context context, AoMap map) {
		super(context);
		this.map = map;
		// Clears any selection left by an earlier view, since the field is static.
		MOVE_PRJ_ID = -1;
		table = new TableLayout(context);
		// Column 1 holds the layer name and takes the spare width.
		table.setColumnStretchable(1, true);
		table.setBackgroundColor(AoWidgetGlobal.BACK_COLOR);
		addView(table, AoWidgetGlobal.generateLinearParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0, null));

		TableRow header = new TableRow(context);
		String[] titles = chinese ? new String[] { "状态", "名称", "类型", "路径" }
				: new String[] { "State", "Name", "Type", "Path" };
		for (String title : titles) {
			TextView tv = new TextView(context);
			AoWidgetGlobal.setTextViewStyle(tv, title, Color.BLACK, 17, AoWidgetGlobal.SUBWIDGET_BACKCOLOR, Gravity.CENTER);
			header.addView(tv);
		}
		table.addView(header);

		short count = map.getWorkAreaNum();
		for (short i = 0; i < count; i++)
			addRow(i, map.getItemName(i), map.getItemType(i), map.getItemState(i), map.getItemPathName(i));
	}

	public TableLayout getTable() {
		return table;
	}

	/**
	 * Inserts the row of layer index at table position index + 1.
	 */
	public void addRow(short index, String name, GeoClassType type, AoMap.GeoItemState state, String pathName) {
		LayerTableRow row = new LayerTableRow(getContext(), name, type, state, pathName);
		// Position index + 1 skips the header. For example, layer 2 goes to table position 3 with
		// id BASE_WIDGET_ID + 2.
		table.addView(row, index + 1);
		int id = AoWidgetGlobal.BASE_WIDGET_ID + index;
		row.setId(id);
		// Only a higher id replaces the stored value, so it is the highest id of any row created
		// since the class was loaded.
		if (id > TABLEROW_ID)
			TABLEROW_ID = id;
		row.setListener(index);
	}

	private String stateName(AoMap.GeoItemState state) {
		switch (state) {
		case CLOSE:
			return chinese ? "关闭" : "Close";
		case OPEN:
			return chinese ? "打开" : "Open";
		case EDIT:
			return chinese ? "编辑" : "Edit";
		default:
			// Covers CUREDIT and any other state without its own case.
			return chinese ? "当前编辑" : "Current";
		}
	}

	private String typeName(GeoClassType type) {
		switch (type) {
		case POINT:
			return chinese ? "点" : "Point";
		case LINE:
			return chinese ? "线" : "Line";
		case POLYGON:
			return chinese ? "区" : "Polygon";
		case TABLE:
			return chinese ? "表" : "Table";
		default:
			// Types without a label show their enum name.
			return type.name();
		}
	}

	/** Rows show the map's states again, as one change can move CUREDIT away from another layer. */
	private void refreshStates() {
		// Child i holds layer i - 1, and the loop starts at 1 to skip the header row.
		for (short i = 1; i < table.getChildCount(); i++)
			((LayerTableRow) table.getChildAt(i)).stateButton.setText(stateName(map.getItemState((short) (i - 1))));
	}

	public class LayerTableRow extends TableRow {
		private final LinearLayout cbLayout;
		private final Button stateButton;

		public LayerTableRow(Context context, String name, GeoClassType type, AoMap.GeoItemState state, String pathName) {
			super(context);
			setBackgroundColor(AoWidgetGlobal.ROW_BACKCOLOR);
			cbLayout = new LinearLayout(context);
			stateButton = new Button(context);
			AoWidgetGlobal.setTextViewStyle(stateButton, stateName(state), Color.BLACK, 15, AoWidgetGlobal.SUBWIDGET_BACKCOLOR, Gravity.CENTER);
			cbLayout.addView(stateButton);
			addView(cbLayout);
			for (String text : new String[] { name, typeName(type), pathName }) {
				TextView tv = new TextView(context);
				AoWidgetGlobal.setTextViewStyle(tv, text, Color.WHITE, 15, Color.TRANSPARENT, Gravity.CENTER_VERTICAL);
				addView(tv);
			}
		}

		public LinearLayout getCbLayout() {
			return cbLayout;
		}

		/**
		 * Binds the row's taps to layer index.
		 */
		public void setListener(final short index) {
			setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					MOVE_PRJ_ID = index;
					// Every row is reset first, so only the tapped row stays highlighted.
					for (int i = 1; i < table.getChildCount(); i++)
						table.getChildAt(i).setBackgroundColor(AoWidgetGlobal.ROW_BACKCOLOR);
					setBackgroundColor(SELECTED_BACKCOLOR);
				}
			});
			stateButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					AoMap.GeoItemState[] states = AoMap.GeoItemState.values();
					// Moves to the next declared state and wraps from the last to the first. For
					// example, with four states, ordinal 3 becomes (3 + 1) % 4 = 0.
					AoMap.GeoItemState next = states[(map.getItemState(index).ordinal() + 1) % states.length];
					map.setItemState(index, next);
					refreshStates();
				}
			});
		}
	}
}
