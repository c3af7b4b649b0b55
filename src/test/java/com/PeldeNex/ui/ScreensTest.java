/*
 * Robolectric tests for the attribute screens (note, symbol, line and polygon), the colour and
 * symbol pickers, and the layer manager. start() hands a screen its record the way the app does.
 * The record is stored with addInAppTaskData and only the returned int key travels in the intent,
 * so the screen edits the very object the test holds. The test can then read its fields after OK
 * or Cancel. Widgets are found by walking the view tree for the text they show. OK and Cancel are
 * reached through the screen's private fields m_btnOK and m_btnCancel. Picker results are faked
 * through the shadow's receiveResult with code 1.
 */
package com.PeldeNex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TableLayout;

import com.PeldeNex.PeldeNexApplication;
import com.PeldeNex.TestMaps;
import com.PeldeNex.base.LineInfo;
import com.PeldeNex.base.PointInfo;
import com.PeldeNex.base.PointType;
import com.PeldeNex.base.PolygonInfo;
import com.PeldeNex.database.AoMap;
import com.PeldeNex.geometry.GeoClassType;
import com.PeldeNex.ui.common.ColorSelectView;
import com.PeldeNex.ui.common.LayerManagerView;
import com.PeldeNex.ui.common.SubnoSelectView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** Starts a screen as the app does: the object under an int key from addInAppTaskData. */
	private static <A extends Activity> A start(Class<A> screen, String key, Object data) {
		Intent intent = new Intent().putExtra(key, PeldeNexApplication.getCurrentApp().addInAppTaskData(data));
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Walks depth first, visiting the root before its children, so the list follows tree order and
	 * the helpers below act on the first match.
	 */
	private static <V extends View> List<V> find(View root, Class<V> type, List<V> found) {
		if (type.isInstance(root))
			found.add(type.cast(root));
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				find(((ViewGroup) root).getChildAt(i), type, found);
		return found;
	}

	/** Writes value into the screen's field that shows shown. */
	private static void edit(Activity screen, String shown, String value) {
		// Matches on the current text, so a field is found by the value the record put into it.
		// For example, a note height of 5 shows as "5.0".
		for (EditText e : find(screen.getWindow().getDecorView(), EditText.class, new ArrayList<EditText>()))
			if (e.getText().toString().equals(shown)) {
				e.setText(value);
				return;
			}
		// Failing loudly means a change in how a screen formats a value stops the test here,
		// rather than leaving the edit unmade.
		throw new AssertionError("no field shows " + shown);
	}

	private static void click(Activity screen, String button) {
		// Reads the button from a private field by name, so renaming m_btnOK or m_btnCancel in a
		// screen breaks every test that uses it.
		ReflectionHelpers.<Button>getField(screen, button).performClick();
	}

	@Test
	public void infoScreensWriteOnOkAndLeaveOnCancel() {
		PointInfo note = new PointInfo();
		note.setType(PointType.Note);
		note.noteInfo.setHeight(5);
		Activity screen = start(NoteInfoActivity.class, "info", note);
		edit(screen, "5.0", "8.5");
		click(screen, "m_btnOK");
		assertEquals(8.5f, note.noteInfo.getHeight(), 0);
		// OK returns result code 1, the same code the pickers use.
		assertEquals(1, shadowOf(screen).getResultCode());
		// Reopening on the same record shows "8.5", proving OK wrote the value that the screen
		// reads back on entry.
		screen = start(NoteInfoActivity.class, "info", note);
		edit(screen, "8.5", "2.0");
		// Cancel must leave the edited "2.0" unwritten, so the height stays 8.5.
		click(screen, "m_btnCancel");
		assertEquals(8.5f, note.noteInfo.getHeight(), 0);

		PointInfo symbol = new PointInfo();
		symbol.subInfo.setSubno(3);
		screen = start(SubInfoActivity.class, "info", symbol);
		// An integer such as the symbol number is shown without a decimal part, as "3", unlike the
		// float height.
		edit(screen, "3", "4");
		click(screen, "m_btnOK");
		assertEquals(4, symbol.subInfo.getSubno());

		LineInfo line = new LineInfo();
		line.setLw(2.5f);
		screen = start(LineInfoActivity.class, "info", line);
		edit(screen, "2.5", "4.0");
		click(screen, "m_btnCancel");
		assertEquals(2.5f, line.getLw(), 0);
		// The reopened screen shows "2.5" again only because Cancel left the record unchanged. The
		// same edit then goes through OK.
		screen = start(LineInfoActivity.class, "info", line);
		edit(screen, "2.5", "4.0");
		click(screen, "m_btnOK");
		assertEquals(4f, line.getLw(), 0);

		PolygonInfo polygon = new PolygonInfo();
		polygon.setClr(6);
		screen = start(PolygonInfoActivity.class, "info", polygon);
		edit(screen, "6", "11");
		click(screen, "m_btnOK");
		assertEquals(11, polygon.getClr());
	}

	@Test
	public void emptiedFieldsKeepTheRecordAndThePickersStillOpen() {
		LineInfo line = new LineInfo();
		line.setLclr(4);
		line.setLw(2.5f);
		PointInfo note = new PointInfo();
		note.setType(PointType.Note);
		note.setIclr(6);
		note.noteInfo.setHeight(5);
		PointInfo symbol = new PointInfo();
		symbol.setIclr(3);
		symbol.subInfo.setSubno(2);
		PolygonInfo polygon = new PolygonInfo();
		polygon.setClr(5);
		// Each row holds the screen, its record, the picker button's text, the extra the picker
		// receives and the value expected in it. The symbol record appears twice, so it passes
		// through SubInfoActivity twice before the final checks.
		Object[][] screens = { { LineInfoActivity.class, line, "线颜色：", "color", 4 },
				{ NoteInfoActivity.class, note, "注释颜色：", "color", 6 }, { SubInfoActivity.class, symbol, "子图颜色：", "color", 3 },
				{ SubInfoActivity.class, symbol, "子图号：", SubnoSelectActivity.BUNDLE_SUBNO, 2 },
				{ PolygonInfoActivity.class, polygon, "填充色：", "color", 5 } };
		for (Object[] c : screens) {
			Activity screen = start((Class<? extends Activity>) c[0], "info", c[1]);
			for (EditText e : find(screen.getWindow().getDecorView(), EditText.class, new ArrayList<EditText>()))
				e.setText("");
			shown(screen, (String) c[2]).performClick();
			// getNextStartedActivityForResult takes the intent the button just started. A result
			// of -1 would mean the extra was not sent at all.
			assertEquals(c[4], shadowOf(screen).getNextStartedActivityForResult().intent.getIntExtra((String) c[3], -1));
			click(screen, "m_btnOK");
		}
		assertEquals(4, line.getLclr());
		assertEquals(2.5f, line.getLw(), 0);
		assertEquals(6, note.getIclr());
		// The note height stays 5 although its field was emptied and OK pressed.
		assertEquals(5f, note.noteInfo.getHeight(), 0);
		assertEquals(2, symbol.subInfo.getSubno());
		assertEquals(5, polygon.getClr());
	}

	/** The screen's button or radio button that shows text. */
	private static Button shown(Activity screen, String text) {
		// Button.class also matches radio buttons and check boxes, since CompoundButton extends
		// Button. The text must match exactly, including the full-width colon in labels such as
		// "线颜色：".
		for (Button b : find(screen.getWindow().getDecorView(), Button.class, new ArrayList<Button>()))
			if (b.getText().toString().equals(text))
				return b;
		throw new AssertionError("no button shows " + text);
	}

	private static boolean checked(Activity screen, String text) {
		// Casts the matched widget, so text naming a plain button here throws ClassCastException.
		return ((CompoundButton) shown(screen, text)).isChecked();
	}

	/** Presses the screen's button that shows text and answers the picker it starts with extra = value. */
	private static void pick(Activity screen, String button, String extra, int value) {
		shown(screen, button).performClick();
		Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
		// Answers the request the button started, with result code 1 and the chosen value under
		// extra. This is the path a real picker's answer takes into the screen.
		shadowOf(screen).receiveResult(picker, 1, new Intent().putExtra(extra, value));
	}

	@Test
	public void pickedColourAndSymbolReachTheRecordOnOk() {
		LineInfo line = new LineInfo();
		Activity screen = start(LineInfoActivity.class, "info", line);
		pick(screen, "线颜色：", "color", 7);
		click(screen, "m_btnOK");
		// The picked colour 7 reaches the record only once OK is pressed.
		assertEquals(7, line.getLclr());

		PointInfo symbol = new PointInfo();
		screen = start(SubInfoActivity.class, "info", symbol);
		pick(screen, "子图颜色：", "color", 9);
		pick(screen, "子图号：", SubnoSelectActivity.BUNDLE_SUBNO, 4);
		click(screen, "m_btnOK");
		assertEquals(9, symbol.getIclr());
		assertEquals(4, symbol.subInfo.getSubno());
	}

	@Test
	public void lineTypeAndArrangementAreWrittenAndShown() {
		LineInfo line = new LineInfo();
		Activity screen = start(LineInfoActivity.class, "info", line);
		// A new LineInfo opens with "折线" checked. Choosing "光滑曲线" writes lclass 1, and reopening
		// shows it checked, so the screen maps the field both ways.
		assertTrue(checked(screen, "折线"));
		shown(screen, "光滑曲线").performClick();
		click(screen, "m_btnOK");
		assertEquals(1, line.getLclass());
		assertTrue(checked(start(LineInfoActivity.class, "info", line), "光滑曲线"));

		PointInfo note = new PointInfo();
		note.setType(PointType.Note);
		screen = start(NoteInfoActivity.class, "info", note);
		assertTrue(checked(screen, "横排"));
		shown(screen, "竖排").performClick();
		click(screen, "m_btnOK");
		// Likewise "竖排" is stored as hvpl 1, with "横排" as the checked default of a new note.
		assertEquals(1, note.noteInfo.getHvpl());
		assertTrue(checked(start(NoteInfoActivity.class, "info", note), "竖排"));
	}

	@Test
	public void pickersReturnTheirChoice() {
		// Opened with colour 5 and closed with OK unchanged, the picker returns the 5 it was
		// given.
		Activity colors = Robolectric.buildActivity(ColorSelectActivity.class, new Intent().putExtra("color", 5)).setup().get();
		click(colors, "m_btnOK");
		assertEquals(5, shadowOf(colors).getResultIntent().getIntExtra("color", 0));
		colors = Robolectric.buildActivity(ColorSelectActivity.class, new Intent().putExtra("color", 5)).setup().get();
		// Colour cells are identified by their ColorItemInfo tag. Clicking the one with no 7
		// selects it.
		for (View v : find(colors.getWindow().getDecorView(), View.class, new ArrayList<View>()))
			if (v.getTag() instanceof ColorSelectView.ColorItemInfo && ((ColorSelectView.ColorItemInfo) v.getTag()).no == 7)
				v.performClick();
		click(colors, "m_btnOK");
		assertEquals(1, shadowOf(colors).getResultCode());
		assertEquals(7, shadowOf(colors).getResultIntent().getIntExtra("color", 0));
		ColorSelectView palette = find(colors.getWindow().getDecorView(), ColorSelectView.class, new ArrayList<ColorSelectView>()).get(0);
		// A colour number with no palette entry, such as 99, leaves the selection's no at -1.
		palette.setSelectedColor(99);
		assertEquals(-1, palette.getSelectedColor().no);

		Activity symbols = Robolectric.buildActivity(SubnoSelectActivity.class, new Intent().putExtra("subno", 2)).setup().get();
		for (View v : find(symbols.getWindow().getDecorView(), View.class, new ArrayList<View>()))
			if (v.getTag() instanceof SubnoSelectView.SubgraphItemInfo && ((SubnoSelectView.SubgraphItemInfo) v.getTag()).no == 4)
				v.performClick();
		click(symbols, "m_btnOK");
		assertEquals(4, shadowOf(symbols).getResultIntent().getIntExtra("subno", 0));
	}

	@Test
	public void layerManagerReordersAddsDeletesAndChangesState() throws Exception {
		AoMap map = TestMaps.build(dir.getRoot());
		LayerManagerActivity screen = start(LayerManagerActivity.class, "map", map);
		TableLayout table = screen.getWorkAreaLayoutView().getTable();
		// The table holds one row more than the map has layers. Here that is 4 rows for 3 layers,
		// and later 6 rows for 5, so row i shows layer i - 1.
		assertEquals(4, table.getChildCount());

		// Clicking row 1 selects layer 0. The selection lives in the static MOVE_PRJ_ID, shared by
		// every LayerManagerView.
		table.getChildAt(1).performClick();
		assertEquals(0, LayerManagerView.MOVE_PRJ_ID);
		click(screen, "m_btnCancel");
		// The assertions show the buttons by offset from CONTROL_WORKAREA_ID. -3 moves the
		// selected layer down and -4 moves it up. -5 inserts a picked file at the top, -6 appends
		// one, and -7 deletes the selected layer. After Cancel the move still acts on layer 0.
		screen.findViewById(LayerManagerView.CONTROL_WORKAREA_ID - 3).performClick();
		assertEquals("l", map.getItemName((short) 0));
		assertEquals("p", map.getItemName((short) 1));
		assertEquals(1, LayerManagerView.MOVE_PRJ_ID);
		screen.findViewById(LayerManagerView.CONTROL_WORKAREA_ID - 4).performClick();
		assertEquals("p", map.getItemName((short) 0));

		File extra = new File(dir.getRoot(), "x.lm");
		// Creates x.lm on disk first, so the file the fake picker returns can really be opened as
		// a layer.
		map.getWorkSpace().CreateWorkArea(extra.getPath(), GeoClassType.LINE);
		screen.findViewById(LayerManagerView.CONTROL_WORKAREA_ID - 6).performClick();
		Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(FileListActivity.class.getName(), picker.getComponent().getClassName());
		shadowOf(screen).receiveResult(picker, 1, new Intent().putExtra("back", extra.getPath()));
		// Appended, x lands at index 3, after the three existing layers. The insert below puts the
		// same file at index 0.
		assertEquals("x", map.getItemName((short) 3));
		screen.findViewById(LayerManagerView.CONTROL_WORKAREA_ID - 5).performClick();
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, 1,
				new Intent().putExtra("back", extra.getPath()));
		assertEquals("x", map.getItemName((short) 0));
		assertEquals(6, table.getChildCount());

		table.getChildAt(1).performClick();
		// Row 1 now shows x at index 0. Deleting it leaves 4 layers with p back at index 0.
		screen.findViewById(LayerManagerView.CONTROL_WORKAREA_ID - 7).performClick();
		assertEquals(4, map.getWorkAreaNum());
		assertEquals("p", map.getItemName((short) 0));

		LayerManagerView.LayerTableRow row = (LayerManagerView.LayerTableRow) table.getChildAt(1);
		// The row's first check-box child toggles the layer. Off, it is CLOSE with no work area;
		// on again, its work area returns.
		row.getCbLayout().getChildAt(0).performClick();
		assertEquals(AoMap.GeoItemState.CLOSE, map.getItemState((short) 0));
		assertEquals(null, map.getItemWorkArea((short) 0));
		row.getCbLayout().getChildAt(0).performClick();
		assertNotNull(map.getItemWorkArea((short) 0));

		AoMap empty = new AoMap();
		empty.createMap(new File(dir.getRoot(), "empty.map").getPath());
		// A map with no layers still lets the append button open the file list.
		screen = start(LayerManagerActivity.class, "map", empty);
		click(screen, "m_btnCancel");
		screen.findViewById(LayerManagerView.CONTROL_WORKAREA_ID - 6).performClick();
		assertEquals(FileListActivity.class.getName(), shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}
}
