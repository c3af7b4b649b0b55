/*
 * Robolectric tests that run AoSurfaceView against a local TileServer serving PNG tiles from a
 * temporary folder. show() writes one base tile, points the view at the server through the system
 * property "peldenex.tile.url", lays out a 256 × 256 view over the TestMaps map and turns web
 * tiles on. The tests then switch provider types and flags and read pixels back. Drawing and
 * downloading run on other threads, so every check polls for up to about 3 s. tearDown stops the
 * server that show() starts, so each test must call show() first.
 */
package com.PeldeNex.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.PeldeNex.TestMaps;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import nativeengine.TileServer;

@RunWith(RobolectricTestRunner.class)
public class WebTilesTest {
	/**
	 * All three are opaque ARGB. MISSING_COLOR is what the tests expect where the server holds no
	 * tile for the chosen provider. OVERLAY_COLOR fills the lower half of the type-4 overlay tile.
	 */
	private static final int TILE_COLOR = 0xFF3366CC, MISSING_COLOR = 0xFFDDDDDD, OVERLAY_COLOR = 0xFFCC6633;

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private TileServer server;

	@After
	public void tearDown() {
		server.stop();
	}

	/** The map layer's pixel once the view's draw and download threads have drawn it. */
	private static int pixelAfterDraw(AoSurfaceView view, int x, int y, int expected) throws Exception {
		Bitmap mapLayer = ReflectionHelpers.getField(view, "mapBitmap");
		// Clearing to transparent first stops a pixel left by an earlier draw from ending the wait
		// below before this draw has happened.
		mapLayer.eraseColor(0);
		view.updateView();
		// Stops as soon as the pixel matches. Otherwise it gives up after 150 sleeps of 20 ms,
		// about 3 s, and returns the pixel as it stands, so the assertion reports the colour
		// actually drawn.
		for (int i = 0; i < 150 && mapLayer.getPixel(x, y) != expected; i++)
			Thread.sleep(20);
		return mapLayer.getPixel(x, y);
	}

	private static void save(Bitmap tile, File file) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so Android ignores the quality of 100 and the tile's exact colour
		// reaches the server, which the exact-colour assertions need.
		tile.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/**
	 * A 256 x 256 surface view on the test map at x0 = y0 = 0, s = 1, with web tiles served from
	 * the folder tiles, which holds a base tile (type 1) of TILE_COLOR.
	 */
	private AoSurfaceView show() throws Exception {
		File tiles = dir.newFolder("tiles");
		Bitmap tile = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
		tile.eraseColor(TILE_COLOR);
		save(tile, new File(tiles, "1/0/0/0.png"));
		server = new TileServer(tiles);
		System.setProperty("peldenex.tile.url", server.urlPattern());
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AoSurfaceView view = new AoSurfaceView(activity);
		view.measure(View.MeasureSpec.makeMeasureSpec(256, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(256, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 256, 256);
		view.setMap(TestMaps.build(dir.getRoot()));
		view.setDrawParams(0, 0, 1);
		view.setWebMapDispFlag(true);
		view.setTMSInitRect(0, 0, 256, 256);
		return view;
	}

	@Test
	public void tilesAreDownloadedMarkedWhenMissingAndDrawnOffline() throws Exception {
		AoSurfaceView view = show();
		File offline = new File(dir.getRoot(), "offline.amtj");
		view.setOfflineFileName(offline.getPath());
		view.setSaveOfflineFlag(true);

		assertTrue(view.setTMSProviderType(AoSurfaceView.GOOGLE_VECTOR, false));
		assertEquals(TILE_COLOR, pixelAfterDraw(view, 200, 30, TILE_COLOR));
		// The map's features stay over the tiles.
		assertEquals(TestMaps.POINT_COLOR, pixelAfterDraw(view, 50, 206, TestMaps.POINT_COLOR));
		// With saving on, the downloaded tile is written under the offline path at the same
		// relative path it has on the server.
		assertTrue(new File(offline, "1/0/0/0.png").isFile());

		// The folder holds no tile for this provider's type, so the view must draw its
		// missing-tile colour at the same spot.
		view.setTMSProviderType(AoSurfaceView.GOOGLE_SATELLITE, false);
		assertEquals(MISSING_COLOR, pixelAfterDraw(view, 200, 30, MISSING_COLOR));

		// Once the server has stopped, the base tile can only come from the offline store written
		// above.
		server.stop();
		view.setTMSProviderType(AoSurfaceView.GOOGLE_VECTOR, false);
		view.setUseOfflineFlag(true);
		assertEquals(TILE_COLOR, pixelAfterDraw(view, 200, 30, TILE_COLOR));
	}

	@Test
	public void overlayTilesShowAboveTheBaseAndReachTheSurface() throws Exception {
		AoSurfaceView view = show();
		// The overlay (the note layer, type 4) is clear but for its lower half.
		Bitmap tile = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
		tile.eraseColor(OVERLAY_COLOR);
		// A zero-filled array writes transparent pixels over rows 0 to 127. So at (200, 30) the
		// base tile must show through, while (200, 200) shows the overlay.
		tile.setPixels(new int[256 * 128], 0, 256, 0, 0, 256, 128);
		save(tile, new File(dir.getRoot(), "tiles/4/0/0/0.png"));
		// A surface that hands out a canvas on screen, as a display does.
		final Bitmap screen = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
		// Replaces the view's private surfaceHolder by reflection, so frames the view posts land
		// in screen, where the test can read them.
		ReflectionHelpers.setField(view, "surfaceHolder", new ShadowSurfaceView.FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				return new Canvas(screen);
			}
		});

		assertTrue(view.setTMSProviderType(AoSurfaceView.GOOGLE_VECTOR, true));
		view.updateView();
		// Polls screen, not mapBitmap, so passing means the composed frame reached the surface.
		for (int i = 0; i < 150 && screen.getPixel(200, 200) != OVERLAY_COLOR; i++)
			Thread.sleep(20);
		assertEquals(OVERLAY_COLOR, screen.getPixel(200, 200));
		assertEquals(TILE_COLOR, screen.getPixel(200, 30));
		assertEquals(TestMaps.POINT_COLOR, screen.getPixel(50, 206));
	}
}
