/*
 * Robolectric tests that launch the app through its launch intent and drive the map screen with
 * synthetic touches and menu clicks. The first test checks the default map's layers, adds a point
 * through the menu and reads it back from the saved file. The second uses the test map to check
 * that a mode change clears a selection. The third draws two lines under different menu options
 * and compares their stored vertices with the tapped points.
 */
package com.PeldeNex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.PeldeNex.database.AoMap;
import com.PeldeNex.database.LineEntry;
import com.PeldeNex.database.PointEntry;
import com.PeldeNex.edit.PointEditListener;
import com.PeldeNex.render.AoView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Test
	public void startsToTheMapAndSavesAPointAddedFromTheMenu() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof PeldeNexApplication);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.PeldeNex");
		assertEquals(PeldeNexActivity.class.getName(), launch.getComponent().getClassName());
		PeldeNexActivity activity = Robolectric.buildActivity(PeldeNexActivity.class, launch).setup().get();
		// The map view is the first child of the activity's content frame.
		AoView view = (AoView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		AoMap map = view.getMap();
		assertEquals(3, map.getWorkAreaNum());
		// On the default map, layer 2 is the current edit layer.
		assertEquals(AoMap.GeoItemState.CUREDIT, map.getItemState((short) 2));

		// The menu's "new symbol point" (id 2, in the point submenu) sets that editor on the view.
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		MenuItem item = null;
		// The item sits inside a submenu, so every top-level item with a submenu is searched for
		// id 2.
		for (int i = 0; i < menu.size(); i++)
			if (menu.getItem(i).hasSubMenu() && menu.getItem(i).getSubMenu().findItem(2) != null)
				item = menu.getItem(i).getSubMenu().findItem(2);
		assertEquals("新建子图点", item.getTitle().toString());
		assertTrue(shadowOf(activity).clickMenuItem(2));
		assertTrue(view.getTouchListener() instanceof PointEditListener);
		// A down and an up at the same window point form one tap, at half the width and a third of
		// the height.
		TestMaps.touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 3f);
		TestMaps.touch(view, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 3f);
		// The expected map coordinates come from the same window point the tap used.
		double[] placed = view.WCoordToMCoord(view.getWidth() / 2f, view.getHeight() / 3f);
		shadowOf(activity).clickMenuItem(1000);
		shadowOf(activity).clickMenuItem(1004);

		// A fresh AoMap reads the file from disk, so these checks see only what was saved.
		AoMap reopened = new AoMap();
		reopened.openMap(new File(activity.getFilesDir(), PeldeNexActivity.DEFAULT_MAP).getPath());
		PointEntry p = (PointEntry) reopened.getCurPointArea().getGeometryEntry(1);
		assertEquals(placed[0], p.entity.getX(), 1e-6);
		assertEquals(placed[1], p.entity.getY(), 1e-6);
		// There is no second entry, so the tap added exactly one point.
		assertSame(null, reopened.getCurPointArea().getGeometryEntry(2));
	}

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** The map screen on the map file given, or on the default map for null; returns its view. */
	private static AoView start(String map) {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.PeldeNex");
		// Without a map path, the activity gets no extra and opens its default map.
		if (map != null)
			launch.putExtra(PeldeNexActivity.EXTRA_MAP, map);
		PeldeNexActivity activity = Robolectric.buildActivity(PeldeNexActivity.class, launch).setup().get();
		return (AoView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static void tap(AoView view, double mx, double my) {
		// Converts map coordinates to window pixels, then sends a down and an up at that spot.
		float[] wc = view.MCoordToWCoord(mx, my);
		TestMaps.touch(view, MotionEvent.ACTION_DOWN, wc[0], wc[1]);
		TestMaps.touch(view, MotionEvent.ACTION_UP, wc[0], wc[1]);
	}

	@Test
	public void aModeChangeFromTheMenuEndsTheOldSelection() {
		TestMaps.build(dir.getRoot()).saveMapAndAreas();
		AoView view = start(new File(dir.getRoot(), "test.map").getPath());
		PeldeNexActivity activity = (PeldeNexActivity) view.getActivity();
		shadowOf(activity).clickMenuItem(219);
		// Map point (100, 120) lies on the test map's line (10, 120)-(190, 120) and away from the
		// point and the square, so the line's entry 1 is picked.
		tap(view, 100, 120);
		assertEquals(1, view.getSelectPool().getEntityID(0));
		shadowOf(activity).clickMenuItem(121);
		// After item 121, the view holds no selection pool and its private flashActive flag is
		// off.
		assertNull(view.getSelectPool());
		assertFalse(ReflectionHelpers.<Boolean>getField(view, "flashActive"));
	}

	@Test
	public void curveAndSmoothLinesFromTheMenu() {
		AoView view = start(null);
		PeldeNexActivity activity = (PeldeNexActivity) view.getActivity();
		double[] tapped = view.WCoordToMCoord(view.getWidth() / 2f, view.getHeight() / 2f);
		// The three vertices are the centre, the centre shifted by (+20, +10) map units, and the
		// centre shifted by (+40, 0).
		double[] xy = { tapped[0], tapped[1], tapped[0] + 20, tapped[1] + 10, tapped[0] + 40, tapped[1] };
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		for (int i = 0; i < 2; i++) {
			// Items 1005 and 1006 are used in turn, one per line, with item 7 clicked before each.
			shadowOf(activity).clickMenuItem(7);
			shadowOf(activity).clickMenuItem(1005 + i);
			activity.onPrepareOptionsMenu(menu);
			// After the menu is prepared, the item just chosen is checked and the other one is
			// not.
			assertTrue(menu.findItem(1005 + i).isChecked());
			assertFalse(menu.findItem(1006 - i).isChecked());
			for (int p = 0; p < xy.length; p += 2)
				tap(view, xy[p], xy[p + 1]);
			shadowOf(activity).clickMenuItem(1000);
		}
		LineEntry curve = (LineEntry) view.getMap().getCurLineArea().getGeometryEntry(1);
		assertEquals(1, curve.info.getLclass());
		// The first line keeps exactly the tapped vertices, within 1e-3.
		assertArrayEquals(xy, curve.entity.getPointsXYArrayClone(), 1e-3);
		double[] smooth = ((LineEntry) view.getMap().getCurLineArea().getGeometryEntry(2)).entity.getPointsXYArrayClone();
		assertEquals(0, ((LineEntry) view.getMap().getCurLineArea().getGeometryEntry(2)).info.getLclass());
		// The second line has more vertices than were tapped, yet each tapped vertex must appear
		// among them.
		assertTrue(smooth.length > xy.length);
		for (int p = 0; p < xy.length; p += 2) {
			boolean through = false;
			for (int q = 0; q < smooth.length; q += 2)
				through |= Math.abs(smooth[q] - xy[p]) < 1e-3 && Math.abs(smooth[q + 1] - xy[p + 1]) < 1e-3;
			assertTrue(through);
		}
	}
}
