package com.PeldeNex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.PeldeNex.database.AoMap;
import com.PeldeNex.database.PointEntry;
import com.PeldeNex.edit.PointEditListener;
import com.PeldeNex.render.AoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Test
	public void startsToTheMapAndSavesAPointAddedFromTheMenu() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof PeldeNexApplication);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.PeldeNex");
		assertEquals(PeldeNexActivity.class.getName(), launch.getComponent().getClassName());
		PeldeNexActivity activity = Robolectric.buildActivity(PeldeNexActivity.class, launch).setup().get();
		AoView view = (AoView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		AoMap map = view.getMap();
		assertEquals(3, map.getWorkAreaNum());
		assertEquals(AoMap.GeoItemState.CUREDIT, map.getItemState((short) 2));

		// The menu's "new symbol point" (id 2, in the point submenu) sets that editor on the view.
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		MenuItem item = null;
		for (int i = 0; i < menu.size(); i++)
			if (menu.getItem(i).hasSubMenu() && menu.getItem(i).getSubMenu().findItem(2) != null)
				item = menu.getItem(i).getSubMenu().findItem(2);
		assertEquals("新建子图点", item.getTitle().toString());
		assertTrue(shadowOf(activity).clickMenuItem(2));
		assertTrue(view.getTouchListener() instanceof PointEditListener);
		TestMaps.touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 3f);
		TestMaps.touch(view, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 3f);
		double[] placed = view.WCoordToMCoord(view.getWidth() / 2f, view.getHeight() / 3f);
		shadowOf(activity).clickMenuItem(1000);
		shadowOf(activity).clickMenuItem(1004);

		AoMap reopened = new AoMap();
		reopened.openMap(new File(activity.getFilesDir(), PeldeNexActivity.DEFAULT_MAP).getPath());
		PointEntry p = (PointEntry) reopened.getCurPointArea().getGeometryEntry(1);
		assertEquals(placed[0], p.entity.getX(), 1e-6);
		assertEquals(placed[1], p.entity.getY(), 1e-6);
		assertSame(null, reopened.getCurPointArea().getGeometryEntry(2));
	}
}
