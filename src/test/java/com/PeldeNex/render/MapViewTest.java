/*
 * Renders and queries the map views on the test map, drawing into bitmaps to check where features
 * land. It covers panning and zooming through the draw parameters and the preview matrix, picking
 * features by tap or rectangle, and the select pool and its flash. It also checks the surface
 * view's map layer drawn on its own thread and saving a bitmap to a file. Each test gets a fresh
 * activity and map, and show lays a view out so that map (x, y) is pixel (2x, 300 - 2y).
 */
package com.PeldeNex.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.PeldeNex.TestMaps;
import com.PeldeNex.database.AoMap;
import com.PeldeNex.database.WorkArea;
import com.PeldeNex.geometry.GeoClassType;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MapViewTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private Activity activity;
	private AoMap map;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		map = TestMaps.build(dir.getRoot());
	}

	/** A 400 x 300 view on the test map at x0 = y0 = 0, s = 2. */
	private <V extends View & com.PeldeNex.base.IAoView> V show(V view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 400, 300);
		view.setMap(map);
		view.setDrawParams(0, 0, 2);
		return view;
	}

	/** The screen after the view's two drawing passes. */
	private static Bitmap screen(AoView view) {
		Bitmap screen = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		view.updateView();
		view.draw(new Canvas(screen));
		view.draw(new Canvas(screen));
		return screen;
	}

	@Test
	public void featuresAreDrawnWhereTheTransformPutsThem() {
		AoView view = show(new AoView(activity));
		Bitmap screen = screen(view);
		// Map (50, 50) is pixel (100, 200), the line at y 120 crosses pixel (200, 60), and the
		// polygon around (150, 35) fills (300, 230). (30, 270), which is map (15, 15), stays
		// white.
		assertEquals(TestMaps.POINT_COLOR, screen.getPixel(100, 200));
		assertEquals(TestMaps.LINE_COLOR, screen.getPixel(200, 60));
		assertEquals(TestMaps.POLYGON_COLOR, screen.getPixel(300, 230));
		assertEquals(0xFFFFFFFF, screen.getPixel(30, 270));
	}

	@Test
	public void moveAndZoomShiftTheMap() {
		AoView view = show(new AoView(activity));
		// A drag of 50 px right and 20 px up shifts the origin by -25 and -10 map units, so the
		// point moves to pixel (2 * (50 + 25), 300 - 2 * (50 + 10)) = (150, 180).
		view.moveView(new PointF(100, 100), new PointF(150, 80));
		double[] p = view.getDrawParams();
		assertEquals(-25, p[0], 1e-9);
		assertEquals(-10, p[1], 1e-9);
		assertEquals(TestMaps.POINT_COLOR, screen(view).getPixel(150, 180));

		// A pinch preview doubling the map about the point's pixel, committed.
		view.getMatrix().postScale(2, 2, 150, 180);
		// commitMatrix folds the preview scale into the draw parameters: the scale becomes 4 and
		// (50, 50) stays at pixel (150, 180), in both directions of the conversion.
		view.commitMatrix();
		assertEquals(4, view.getScale(), 1e-9);
		float[] wc = view.MCoordToWCoord(50, 50);
		assertEquals(150, wc[0], 1e-3);
		assertEquals(180, wc[1], 1e-3);
		double[] mc = view.WCoordToMCoord(150, 180);
		assertEquals(50, mc[0], 1e-9);
		assertEquals(50, mc[1], 1e-9);
		double[] dc = view.DCoordToMCoord(150, 120);
		assertEquals(50, dc[1], 1e-9);
		assertEquals(180, dc[3], 0);
	}

	@Test
	public void defaultListenerPansAndPinchZoomsAndResetFitsTheMap() {
		AoView view = show(new AoView(activity));
		// The default listener pans the same way as moveView, so the same drag gives the same
		// origin.
		TestMaps.touch(view, MotionEvent.ACTION_DOWN, 100, 100);
		TestMaps.touch(view, MotionEvent.ACTION_MOVE, 130, 90);
		TestMaps.touch(view, MotionEvent.ACTION_UP, 150, 80);
		assertEquals(-25, view.getDrawParams()[0], 1e-9);
		assertEquals(-10, view.getDrawParams()[1], 1e-9);

		view.setDrawParams(0, 0, 2);
		// Drawing the new view drops the pan's preview matrix.
		screen(view);
		// The pinch doubles the scale, after which pixel (100, 200) shows map x 50.
		TestMaps.pinch(view, 200, 50, 150, 0, 200);
		assertEquals(4, view.getScale(), 1e-6);
		assertEquals(50, view.WCoordToMCoord(100, 200)[0], 1e-6);

		// resetView fits the features from (10, 10) to (190, 120) inside the 400 x 300 view, and
		// gotoView centres the given point, putting x 100 at pixel 200.
		view.resetView();
		float[] lower = view.MCoordToWCoord(10, 10), upper = view.MCoordToWCoord(190, 120);
		assertTrue(lower[0] >= 0 && upper[0] <= 400 && upper[1] >= 0 && lower[1] <= 300);
		view.gotoView(100, 65);
		assertEquals(200, view.MCoordToWCoord(100, 65)[0], 1e-3);
	}

	@Test
	public void tapAndRectangleSelectTheRightFeature() {
		AoView view = show(new AoView(activity));
		// (102, 198) is close to the point at (100, 200), and (5, 5) is far from everything. The
		// pick at (300, 230) hits polygon 1, while the point's pixel lies outside every polygon.
		// The rectangle around the point catches it but not the line at pixel y 60.
		assertEquals(1, view.selectPoint(102, 198).getPoolEntityCount());
		assertEquals(0, view.selectPoint(5, 5).getPoolEntityCount());
		AoSelectPool line = view.selectLine(200, 62);
		assertEquals(GeoClassType.LINE, line.getEntityType(0));
		assertSame(map.getCurLineArea(), line.getEntityWorkArea(0));
		assertEquals(1, view.selectPolygon(300, 230).getEntityID(0));
		assertEquals(0, view.selectPolygon(100, 200).getPoolEntityCount());
		assertEquals(1, view.selectPoint(90, 190, 110, 210).getPoolEntityCount());
		assertEquals(0, view.selectLine(90, 190, 110, 210).getPoolEntityCount());
	}

	@Test
	public void putPoolReadsBackAndFlashDrawsIt() {
		AoView view = show(new AoView(activity));
		WorkArea points = map.getCurPointArea();
		// Builds a pool from parallel arrays of areas, types and ids; clearing the view's pool
		// leaves this returned pool readable.
		AoSelectPool pool = view.putSelectPool(new WorkArea[] { points }, new GeoClassType[] { GeoClassType.POINT }, new int[] { 1 });
		assertSame(points, pool.getEntityWorkArea(0));
		assertEquals(GeoClassType.POINT, pool.getEntityType(0));
		assertEquals(1, pool.getEntityID(0));
		view.clearSelectPool();
		assertEquals(1, pool.getEntityID(0));

		// While flashing, the point is drawn in the flash colour, and after endFlash it is drawn
		// in its normal colour again.
		view.beginFlash(pool);
		assertEquals(0xFF10B0C0, screen(view).getPixel(100, 200));
		view.endFlash();
		assertEquals(TestMaps.POINT_COLOR, screen(view).getPixel(100, 200));
	}

	@Test
	public void surfaceViewKeepsItsStateAndSelects() throws Exception {
		AoSurfaceView view = show(new AoSurfaceView(activity));
		// Centring (50, 50) on a 400 px wide view at s = 2 sets origin x to 50 - 200 / 2 = -50,
		// which puts the point at the view centre (200, 150).
		view.gotoView(50, 50);
		assertEquals(50 - 100, view.getDrawParams()[0], 1e-9);
		float[] wc = view.MCoordToWCoord(50, 50);
		assertEquals(200, wc[0], 1e-3);
		assertEquals(150, wc[1], 1e-3);
		assertEquals(1, view.selectPoint(200, 150).getPoolEntityCount());
		WorkArea lines = map.getCurLineArea();
		wc = view.MCoordToWCoord(100, 120);
		// Limited to the line area, selectTopGraph returns that area for a rectangle shrunk to the
		// pixel of map (100, 120) on the line.
		assertSame(lines, view.selectTopGraph(wc[0], wc[1], wc[0], wc[1], lines).getEntityWorkArea(0));
		// The map layer is drawn on the view's draw thread.
		Bitmap mapLayer = ReflectionHelpers.getField(view, "mapBitmap");
		// Polls up to 100 times at 20 ms for the draw thread to paint the point into mapBitmap.
		for (int i = 0; i < 100 && mapLayer.getPixel(200, 150) != TestMaps.POINT_COLOR; i++)
			Thread.sleep(20);
		assertEquals(TestMaps.POINT_COLOR, mapLayer.getPixel(200, 150));
	}

	@Test
	public void saveBitmapTellsWhetherTheFileWasWritten() throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		AoRender render = new AoRender(bitmap);
		String written = new java.io.File(dir.getRoot(), "shots/a.png").getPath();
		// The shots folder does not exist yet in the fresh temporary folder, and saving there
		// still succeeds. A path under a plain file cannot be written, so the call returns false.
		assertTrue(render.saveBitmap(bitmap, written, Bitmap.CompressFormat.PNG, 100));
		assertTrue(new java.io.File(written).length() > 0);
		assertFalse(render.saveBitmap(bitmap, dir.newFile("plain").getPath() + "/a.png", Bitmap.CompressFormat.PNG, 100));
	}
}
