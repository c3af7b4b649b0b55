/*
 * Drives every editing and selection mode through simulated touches on an AoView that shows the
 * test map. It then checks the stored entries, the dialogs, the activities started for result and
 * the view state. Setup builds a fresh map and lays the view out at a fixed size and fixed draw
 * parameters, so the tests' pixel coordinates convert to map coordinates by the mapping in the
 * class comment. Taps and drags are made of a down, two moves and an up. Pad-and-cross selections
 * wait on the main looper, because their result arrives only after the flash timer has run.
 */
package com.PeldeNex.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.PeldeNex.PeldeNexApplication;
import com.PeldeNex.TestMaps;
import com.PeldeNex.base.LineInfo;
import com.PeldeNex.base.PointType;
import com.PeldeNex.base.PolygonInfo;
import com.PeldeNex.database.AoMap;
import com.PeldeNex.database.LineEntry;
import com.PeldeNex.database.PointEntry;
import com.PeldeNex.database.PolygonEntry;
import com.PeldeNex.edit.pad.HoldingTouchPad;
import com.PeldeNex.geometry.GeoClassType;
import com.PeldeNex.render.AoView;
import com.PeldeNex.render.BaseTouchListener;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * A 600 x 640 view at x0 = -100, y0 = 0, s = 2 (map (x, y) is pixel (2x + 200, 640 - 2y)): the
 * test map's point is at pixel (300, 540), its line along y = 400, its polygon around (500, 570).
 * Pads sit at x 10..60: the editors' first pad at y 530..580, then 460..510, 390..440, 320..370;
 * SelectListener's at 580..630.
 */
@RunWith(RobolectricTestRunner.class)
public class EditModesTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private Activity activity;
	private AoView view;
	private AoMap map;

	@Before
	public void setUp() {
		// A set-up Activity gives the view its context and records the activities the listeners
		// start for result.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		map = TestMaps.build(dir.getRoot());
		view = new AoView(activity);
		// Exact measure specs fix the 640 px height that the pixel-to-map y conversion depends on.
		view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 600, 640);
		view.setMap(map);
		view.setDrawParams(-100, 0, 2);
	}

	/**
	 * Installs the listener on the view and returns it with its own type, so a test can call
	 * methods specific to that mode.
	 */
	private <L extends BaseTouchListener> L use(L listener) {
		view.setTouchListener(listener);
		return listener;
	}

	private void touch(int action, float... xy) {
		TestMaps.touch(view, action, xy);
	}

	/**
	 * The midpoint MOVE gives listeners an intermediate position before the end point, as a real
	 * finger would.
	 */
	private void drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		touch(MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2);
		touch(MotionEvent.ACTION_MOVE, x2, y2);
		touch(MotionEvent.ACTION_UP, x2, y2);
	}

	/**
	 * A tap is a zero-length drag, so it still sends two MOVE events at the same spot.
	 */
	private void tap(float x, float y) {
		drag(x, y, x, y);
	}

	/** Runs the main looper (the views' flash timer posts to it) until done holds, for 5 s at most. */
	private static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 250 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(done.call());
	}

	/** SelectListener's way: press its pad, put the cross on (x, y), OK, and wait for the flash to end. */
	private void crossSelect(final BaseTouchListener listener, float x, float y, Callable<Boolean> selected) throws Exception {
		// (35, 605) is inside SelectListener's pad at y 580..630, and the second tap places the
		// cross.
		tap(35, 605);
		tap(x, y);
		listener.onEditOk();
		await(selected);
	}

	/** Whether the editor has loaded the polygon it selected. */
	private static Callable<Boolean> loaded(final PolygonEditListener editor) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Stays null until the selection reaches the editor, so await keeps idling the
				// looper until then.
				return editor.getEntry() != null;
			}
		};
	}

	private static double[] xy(LineEntry e) {
		return e.entity.getPointsXYArrayClone();
	}

	@Test
	public void addNotePointWithItsTextAndParams() {
		PointEditListener listener = use(new PointEditListener(view, PointEditListener.MODE_NEW, PointType.Note));
		// Pixel (300, 300) is map ((300 - 200) / 2, (640 - 300) / 2) = (50, 170), the position
		// checked after OK.
		tap(300, 300);
		// Function 0 opens the text dialog, whose layout holds the EditText as its first child;
		// pressing OK and idling the looper delivers the text.
		listener.callFunction(0, null);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		EditText text = (EditText) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(0);
		text.setText("well 7");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// Function 1 starts the note-info screen for result and passes the info through the app's
		// in-app task data under the id in the info extra; that info carries the entry's own type.
		listener.callFunction(1, null);
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(PeldeNexApplication.CODE_NOTEINFO, started.requestCode);
		assertEquals(listener.getEntry().info.getType(),
				((com.PeldeNex.base.PointInfo) PeldeNexApplication.getCurrentApp().getInAppTaskData(started.intent.getIntExtra("info", 0))).getType());

		// OK appends the new point as entry 2, after the map's existing point.
		assertTrue(listener.onEditOk());
		PointEntry p = (PointEntry) map.getCurPointArea().getGeometryEntry(2);
		assertEquals(50, p.entity.getX(), 1e-9);
		assertEquals(170, p.entity.getY(), 1e-9);
		assertEquals("well 7", p.data);
		assertEquals(PointType.Note, p.info.getType());
	}

	@Test
	public void touchModifyAndCopyPoint() {
		PointEditListener listener = use(new TouchPointEditListener(view, PointEditListener.MODE_MODIFY));
		// (301, 541) is a pixel away from the point at (300, 540) and selects it. The drag of +20
		// px in x and -20 px in y moves the point +10, +10 map units, from (50, 50) to (60, 60).
		tap(301, 541);
		drag(300, 300, 320, 280);
		assertTrue(listener.onEditOk());
		PointEntry p = (PointEntry) map.getCurPointArea().getGeometryEntry(1);
		assertEquals(60, p.entity.getX(), 1e-9);
		assertEquals(60, p.entity.getY(), 1e-9);
		// Modify changes entry 1 in place and adds no entry.
		assertNull(map.getCurPointArea().getGeometryEntry(2));

		listener = use(new TouchPointEditListener(view, PointEditListener.MODE_COPY));
		// The point now sits at pixel (2 * 60 + 200, 640 - 2 * 60) = (320, 520). Copying it with a
		// 20 px downward drag adds entry 2 at y 50 and leaves entry 1 at 60.
		tap(320, 520);
		drag(300, 300, 300, 320);
		assertTrue(listener.onEditOk());
		assertEquals(60, ((PointEntry) map.getCurPointArea().getGeometryEntry(1)).entity.getY(), 1e-9);
		assertEquals(50, ((PointEntry) map.getCurPointArea().getGeometryEntry(2)).entity.getY(), 1e-9);
	}

	@Test
	public void drawLineWithEveryVertexTool() {
		LineEditListener listener = use(new LineEditListener(view, LineEditListener.MODE_NEW));
		// The three taps are map (10, 170), (50, 170) and (90, 170).
		tap(220, 300);
		tap(300, 300);
		tap(380, 300);
		// (35, 485) presses the second pad (y 460..510). The 40 px upward drag is +20 map units
		// and lifts the middle vertex from (50, 170) to the (50, 190) found in the result.
		tap(35, 485);
		drag(300, 300, 300, 260);
		// Third pad (390..440), then a tap at map (70, 180), which follows (50, 190) in the
		// result.
		tap(35, 415);
		tap(340, 280);
		// Fourth pad (320..370), then a tap on the first vertex at map (10, 170), which is absent
		// from the result.
		tap(35, 345);
		tap(220, 300);
		listener.callFunction(0, null);
		assertTrue(listener.onEditOk());
		assertArrayEquals(new double[] { 50, 190, 70, 180 }, xy((LineEntry) map.getCurLineArea().getGeometryEntry(2)));
	}

	@Test
	public void cancelLeavesTheAreaUnchanged() {
		LineEditListener listener = use(new LineEditListener(view, LineEditListener.MODE_NEW));
		tap(220, 300);
		tap(300, 300);
		// After a cancel, OK has nothing to store and returns false, and no entry 2 appears in
		// either area.
		assertTrue(listener.onEditCancel());
		assertFalse(listener.onEditOk());
		assertNull(map.getCurLineArea().getGeometryEntry(2));

		PolygonEditListener polygon = use(new PolygonEditListener(view, PolygonEditListener.MODE_NEW));
		tap(220, 300);
		tap(300, 300);
		tap(300, 200);
		assertTrue(polygon.onEditCancel());
		assertFalse(polygon.onEditOk());
		assertNull(map.getCurPolygonArea().getGeometryEntry(2));
	}

	@Test
	public void touchSelectMissEndsTheSelection() {
		use(new TouchSelectListener(view, GeoClassType.LINE, null));
		tap(400, 401);
		assertEquals(1, view.getSelectPool().getEntityID(0));
		assertTrue(ReflectionHelpers.<Boolean>getField(view, "flashActive"));
		tap(400, 200);
		assertNull(view.getSelectPool());
		assertFalse(ReflectionHelpers.<Boolean>getField(view, "flashActive"));
	}

	@Test
	public void touchModifyMoveAndCopyLine() {
		LineEditListener listener = use(new TouchLineEditListener(view, LineEditListener.MODE_MODIFY_NODE));
		// The line runs at map y 120 from x 10 to x 190, which is pixels (220, 400) to (580, 400).
		tap(300, 401);
		tap(35, 485);
		// With the second pad pressed, the drag starts at (225, 400), near the vertex at pixel
		// (220, 400), and moves 20 px up, which is +10 map units, giving (10, 130).
		drag(225, 400, 225, 380);
		assertTrue(listener.onEditOk());
		assertArrayEquals(new double[] { 10, 130, 190, 120 }, xy((LineEntry) map.getCurLineArea().getGeometryEntry(1)));

		listener = use(new TouchLineEditListener(view, LineEditListener.MODE_MODIFY_MOVE));
		// (500, 400) is map (150, 120), about 2 units from the now tilted line (y near 122 there).
		// The 40 px downward drag moves every vertex -20 map units.
		tap(500, 400);
		drag(300, 300, 300, 340);
		assertTrue(listener.onEditOk());
		assertArrayEquals(new double[] { 10, 110, 190, 100 }, xy((LineEntry) map.getCurLineArea().getGeometryEntry(1)));

		listener = use(new TouchLineEditListener(view, LineEditListener.MODE_COPY));
		// The moved line passes map y 102.2 at x 150, about pixel y 436, so (500, 440) picks it.
		// The copy goes up 20 units, while entry 1 keeps the moved position.
		tap(500, 440);
		drag(300, 300, 300, 260);
		assertTrue(listener.onEditOk());
		assertArrayEquals(new double[] { 10, 130, 190, 120 }, xy((LineEntry) map.getCurLineArea().getGeometryEntry(2)));
		assertArrayEquals(new double[] { 10, 110, 190, 100 }, xy((LineEntry) map.getCurLineArea().getGeometryEntry(1)));
	}

	@Test
	public void drawMoveAndCopyPolygon() throws Exception {
		PolygonEditListener listener = use(new PolygonEditListener(view, PolygonEditListener.MODE_NEW));
		// Taps at map (10, 170), (50, 170) and (50, 220); the stored ring repeats the first point
		// to close it.
		tap(220, 300);
		tap(300, 300);
		tap(300, 200);
		assertTrue(listener.onEditOk());
		PolygonEntry added = (PolygonEntry) map.getCurPolygonArea().getGeometryEntry(2);
		assertArrayEquals(new double[] { 10, 170, 50, 170, 50, 220, 10, 170 }, added.entity.getRing(0).getPointsXYArrayClone());

		PolygonEditListener mover = use(new PolygonEditListener(view, PolygonEditListener.MODE_MODIFY_MOVE));
		// Pixel (500, 570) is map (150, 35), inside polygon 1. The +20 px drag moves it +10 map
		// units in x, so x 120..180 becomes 130..190.
		crossSelect(mover, 500, 570, loaded(mover));
		drag(300, 300, 320, 300);
		assertTrue(mover.onEditOk());
		PolygonEntry moved = (PolygonEntry) map.getCurPolygonArea().getGeometryEntry(1);
		assertArrayEquals(new double[] { 130, 10, 190, 10, 190, 60, 130, 60, 130, 10 }, moved.entity.getRing(0).getPointsXYArrayClone());

		PolygonEditListener copier = use(new PolygonEditListener(view, PolygonEditListener.MODE_COPY));
		// (520, 570) is map (160, 35), still inside the moved polygon. The 20 px downward drag
		// lowers the copy by 10, so its first y goes from 10 to 0.
		crossSelect(copier, 520, 570, loaded(copier));
		drag(300, 300, 300, 320);
		assertTrue(copier.onEditOk());
		assertEquals(0, ((PolygonEntry) map.getCurPolygonArea().getGeometryEntry(3)).entity.getRing(0).getPointsXYArrayClone()[1], 1e-9);
	}

	@Test
	public void selectFlashesThenTouchDeleteRemovesAfterConfirm() throws Exception {
		SelectListener select = use(new SelectListener(view, GeoClassType.LINE));
		tap(35, 605);
		tap(400, 401);
		assertTrue(select.onEditOk());
		assertEquals(1, view.getSelectPool().getEntityID(0));

		TouchDelEditListener delete = use(new TouchDelEditListener(view, GeoClassType.POINT, null));
		// (300, 540) is the point at map (50, 50). OK only asks for confirmation, and the entry
		// goes once the dialog's positive button has run on the main looper; the line area stays
		// untouched.
		tap(300, 540);
		assertTrue(delete.onEditOk());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(map.getCurPointArea().getGeometryEntry(1));
		assertNotNull(map.getCurLineArea().getGeometryEntry(1));
	}

	@Test
	public void infoScreensStartAndTheirResultsAreWrittenBack() throws Exception {
		TouchInfoEditListener touchInfo = use(new TouchInfoEditListener(view, GeoClassType.LINE, null));
		tap(400, 401);
		touchInfo.onEditOk();
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(PeldeNexApplication.CODE_LINEINFO, started.requestCode);
		((LineInfo) PeldeNexApplication.getCurrentApp().getInAppTaskData(started.intent.getIntExtra("info", 0))).setLclr(7);
		// Result code 1 writes the LineInfo, as changed in the task data, back to entry 1.
		touchInfo.onActivityResult(started.requestCode, 1, new Intent());
		assertEquals(7, ((LineEntry) map.getCurLineArea().getGeometryEntry(1)).info.getLclr());

		final InfoEditListener info = use(new InfoEditListener(view, GeoClassType.POLYGON));
		final ShadowActivity shadow = shadowOf(activity);
		// The info screen starts only after the cross selection has finished, so the wait polls
		// for a started activity.
		crossSelect(info, 500, 570, new Callable<Boolean>() {
			public Boolean call() {
				return shadow.peekNextStartedActivityForResult() != null;
			}
		});
		started = shadow.getNextStartedActivityForResult();
		assertEquals(PeldeNexApplication.CODE_POLYGONINFO, started.requestCode);
		((PolygonInfo) PeldeNexApplication.getCurrentApp().getInAppTaskData(started.intent.getIntExtra("info", 0))).setClr(9);
		// Result code 0 leaves the stored colour at 3, and the same request with code 1 then
		// stores 9.
		info.onActivityResult(started.requestCode, 0, new Intent());
		assertEquals(3, ((PolygonEntry) map.getCurPolygonArea().getGeometryEntry(1)).info.getClr());
		info.onActivityResult(started.requestCode, 1, new Intent());
		assertEquals(9, ((PolygonEntry) map.getCurPolygonArea().getGeometryEntry(1)).info.getClr());
	}

	@Test
	public void pinchZoomChangesTheScale() {
		use(new SelectListener(view, GeoClassType.POINT));
		// The pinch doubles the scale from 2 to 4. Pixel (250, 300) showed map (25, 170) before it
		// too (2 * 25 + 200 = 250, 640 - 2 * 170 = 300), so the zoom keeps that point fixed.
		TestMaps.pinch(view, 300, 200, 300, 150, 350);
		assertEquals(4, view.getScale(), 1e-6);
		double[] mc = view.WCoordToMCoord(250, 300);
		assertEquals(25, mc[0], 1e-6);
		assertEquals(170, mc[1], 1e-6);
	}

	@Test
	public void aCancelledTouchPutsTheViewBackInEveryMode() {
		BaseTouchListener[] modes = { new PointEditListener(view, PointEditListener.MODE_NEW),
				new LineEditListener(view, LineEditListener.MODE_NEW), new PolygonEditListener(view, PolygonEditListener.MODE_NEW),
				new SelectListener(view, GeoClassType.LINE), new TouchSelectListener(view, GeoClassType.LINE, null),
				new TouchSelectDirListener(view, map.getCurLineArea(), null) };
		// Pointer index 1 packed into the action makes POINTER_DOWN report the second finger.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		for (BaseTouchListener mode : modes) {
			use(mode);
			touch(MotionEvent.ACTION_DOWN, 200, 300);
			touch(MotionEvent.ACTION_POINTER_DOWN | second, 200, 300, 300, 300);
			// Spreading the fingers shows a zoom preview, seen as a non-identity view matrix, and
			// CANCEL must drop it in every mode.
			touch(MotionEvent.ACTION_MOVE, 150, 300, 350, 300);
			assertFalse(view.getMatrix().isIdentity());
			touch(MotionEvent.ACTION_CANCEL, 150, 300, 350, 300);
			assertTrue(view.getMatrix().isIdentity());
		}
	}

	@Test
	public void padsRemovedWhilePressed() {
		LineEditListener listener = use(new LineEditListener(view, LineEditListener.MODE_NEW));
		// (35, 555) is the first pad, fetched by its field name addPad. The touch must still end
		// when the pad is removed while held, and again when all pads are removed while the second
		// pad (35, 485) is held.
		touch(MotionEvent.ACTION_DOWN, 35, 555);
		listener.removeSpecialTouchPad(ReflectionHelpers.<HoldingTouchPad>getField(listener, "addPad"));
		touch(MotionEvent.ACTION_UP, 35, 555);
		touch(MotionEvent.ACTION_DOWN, 35, 485);
		listener.removeAllSpecialTouchPads();
		touch(MotionEvent.ACTION_UP, 35, 485);
		assertFalse(listener.isInTouching());
	}

	@Test
	public void aReplacedSelectListenerStopsBlinking() {
		activity.setContentView(view);
		use(new SelectListener(view, GeoClassType.LINE));
		// Replacing the SelectListener with the zoom listener must stop its flash timer: after two
		// idle seconds nothing is left scheduled on the main looper.
		view.setZoomTouchListener();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		looper.idleFor(Duration.ofSeconds(2));
		assertEquals(Duration.ZERO, looper.getNextScheduledTaskTime());
	}

	@Test
	public void aNotePointIsDrawnWithNoCurrentPointArea() {
		// Item 0 is the current point item, and setting it to OPEN takes that role from it.
		map.setItemState((short) 0, AoMap.GeoItemState.OPEN);
		PointEditListener listener = use(new PointEditListener(view, PointEditListener.MODE_NEW, PointType.Note));
		tap(300, 300);
		// flashOn forces the note to be painted in its flash state; the test passes when drawing
		// completes without an exception.
		ReflectionHelpers.setField(listener, "flashOn", true);
		view.draw(new Canvas(Bitmap.createBitmap(600, 640, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void cachesTakeOddAndEmptyPointArrays() {
		CacheLine line = new CacheLine(view);
		// The odd-length array loses its unpaired last value, so 3 is dropped and (4, 5) follows
		// (1, 2). An empty polygon accepts an insert at index 0.
		line.setPoints(new double[] { 1, 2, 3 });
		line.appendPoint(4, 5);
		assertArrayEquals(new double[] { 1, 2, 4, 5 }, line.getOriginalMCPoints());
		CachePolygon polygon = new CachePolygon(view);
		polygon.setPoints(new double[0]);
		polygon.insertPoint(0, 4, 5);
		assertArrayEquals(new double[] { 4, 5 }, polygon.getOriginalMCPoints());
	}

	private static void assertArrayEquals(double[] expected, double[] actual) {
		org.junit.Assert.assertArrayEquals(expected, actual, 1e-6);
	}
}
