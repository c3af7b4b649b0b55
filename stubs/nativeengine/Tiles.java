/*
 * Stand-in for the maker's native engine: AoSurfaceView's web and offline tile layers. The tile
 * pyramid covers the TMS init rect (level z has 2^z x 2^z tiles of 256 px, x from the left and y
 * from the top); drawing picks the level nearest the view's scale and asks for every tile that
 * covers the view, from the offline store when that is in use, else through the view's own
 * prepareDownload, with URLs made from the system property "peldenex.tile.url" (default
 * http://127.0.0.1:8421/{type}/{z}/{x}/{y}.png; {frame} is the Gauss frame number). Tiles are
 * kept in a layer of their own, each over those drawn before it (the overlay over the base), and
 * go under the map's features; a failed download is marked with a grey box and a red cross; with
 * the save flag, downloaded tiles are kept under the offline file name (a folder).
 */
package nativeengine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public final class Tiles {
	private Tiles() {}

	public static final String URL_PROPERTY = "peldenex.tile.url";
	static final String DEFAULT_URL = "http://127.0.0.1:8421/{type}/{z}/{x}/{y}.png";

	static final class State {
		boolean web, useOffline, saveOffline;
		String offlineName;
		int mapType, overlapType;
		String frame = "";
		double[] rect = { -20037508.342789244, -20037508.342789244, 20037508.342789244, 20037508.342789244 };
		Bitmap bitmap;
		/** The tile layer and a copy of the map's features, which each tile lays over it. */
		Bitmap tiles, features;
	}

	private static final Map<Integer, State> states = new HashMap<Integer, State>();

	static synchronized State state(int handle) {
		State st = states.get(handle);
		if (st == null)
			states.put(handle, st = new State());
		return st;
	}

	/** The note layer laid over a base layer type, by provider family. */
	static int overlapOf(int mapType) {
		switch (mapType >> 4) {
		case 0: return 0x04;
		case 1: return 0x14;
		case 2: return 0x23;
		default: return mapType == 0x42 ? 0x46 : mapType == 0x43 ? 0x47 : 0x45;
		}
	}

	static String url(State st, int type, int z, long x, long y) {
		return System.getProperty(URL_PROPERTY, DEFAULT_URL).replace("{type}", String.valueOf(type))
				.replace("{z}", String.valueOf(z)).replace("{x}", String.valueOf(x))
				.replace("{y}", String.valueOf(y)).replace("{frame}", st.frame);
	}

	static File offlineFile(State st, int type, int z, long x, long y) {
		return new File(st.offlineName, type + "/" + z + "/" + x + "/" + y + ".png");
	}

	/** Something that asks for one tile: the view's prepareDownload. */
	interface Downloader {
		void prepare(String url, String overlapUrl, int z, long x, long y, int type, int overlapType);
	}

	/** Asks for the tiles that cover the view, or draws them from the offline store. */
	static void request(int handle, Bitmap bitmap, Downloader downloader) {
		State st = state(handle);
		st.bitmap = bitmap;
		MapViews.State view = MapViews.state(handle);
		if (!st.web || st.mapType == 0 || view.w <= 0 || view.h <= 0)
			return;
		st.features = bitmap.copy(Bitmap.Config.ARGB_8888, false);
		st.tiles = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		double size = st.rect[2] - st.rect[0];
		int z = (int) Math.max(0, Math.min(20, Math.round(Math.log(size * view.s / 256) / Math.log(2))));
		double tw = size / (1 << z), th = (st.rect[3] - st.rect[1]) / (1 << z);
		long n = 1L << z;
		long x0 = Math.max(0, (long) Math.floor((view.x0 - st.rect[0]) / tw));
		long x1 = Math.min(n - 1, (long) Math.floor((view.x0 + view.w / view.s - st.rect[0]) / tw));
		long y0 = Math.max(0, (long) Math.floor((st.rect[3] - (view.y0 + view.h / view.s)) / th));
		long y1 = Math.min(n - 1, (long) Math.floor((st.rect[3] - view.y0) / th));
		for (long x = x0; x <= x1; x++)
			for (long y = y0; y <= y1; y++) {
				if (st.useOffline) {
					drawOffline(handle, bitmap, z, x, y, st.mapType);
					if (st.overlapType != 0)
						drawOffline(handle, bitmap, z, x, y, st.overlapType);
				} else {
					downloader.prepare(url(st, st.mapType, z, x, y),
							st.overlapType != 0 ? url(st, st.overlapType, z, x, y) : null, z, x, y, st.mapType, st.overlapType);
				}
			}
	}

	/** The tile's place in the view's pixels. */
	static RectF place(int handle, int z, long x, long y) {
		State st = state(handle);
		MapViews.State view = MapViews.state(handle);
		double tw = (st.rect[2] - st.rect[0]) / (1 << z), th = (st.rect[3] - st.rect[1]) / (1 << z);
		double left = st.rect[0] + x * tw, top = st.rect[3] - y * th;
		return new RectF((float) ((left - view.x0) * view.s), (float) (view.h - (top - view.y0) * view.s),
				(float) ((left + tw - view.x0) * view.s), (float) (view.h - (top - th - view.y0) * view.s));
	}

	static void draw(int handle, Bitmap bitmap, byte[] png, int len, int z, long x, long y, int type) {
		Bitmap tile = BitmapFactory.decodeByteArray(png, 0, len);
		if (bitmap == null || tile == null) {
			downloadError(handle, z, x, y, type);
			return;
		}
		State st = state(handle);
		RectF r = place(handle, z, x, y);
		synchronized (bitmap) {
			new Canvas(st.tiles).drawBitmap(tile, null, r, null);
			Canvas canvas = new Canvas(bitmap);
			canvas.clipRect(r);
			canvas.drawColor(0, PorterDuff.Mode.CLEAR);
			canvas.drawBitmap(st.tiles, 0, 0, null);
			canvas.drawBitmap(st.features, 0, 0, null);
		}
		if (st.saveOffline && st.offlineName != null) {
			File file = offlineFile(st, type, z, x, y);
			file.getParentFile().mkdirs();
			try {
				FileOutputStream out = new FileOutputStream(file);
				try {
					out.write(png, 0, len);
				} finally {
					out.close();
				}
			} catch (IOException e) {
				file.delete();
			}
		}
	}

	static void drawOffline(int handle, Bitmap bitmap, int z, long x, long y, int type) {
		State st = state(handle);
		File file = st.offlineName == null ? null : offlineFile(st, type, z, x, y);
		try {
			byte[] png = Files.readAllBytes(file.toPath());
			boolean save = st.saveOffline;
			st.saveOffline = false;
			draw(handle, bitmap, png, png.length, z, x, y, type);
			st.saveOffline = save;
		} catch (IOException | RuntimeException e) {
			downloadError(handle, z, x, y, type);
		}
	}

	static void downloadError(int handle, int z, long x, long y, int type) {
		Bitmap bitmap = state(handle).bitmap;
		if (bitmap == null)
			return;
		RectF r = place(handle, z, x, y);
		Paint paint = new Paint();
		paint.setColor(0xFFDDDDDD);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
		synchronized (bitmap) {
			Canvas canvas = new Canvas(bitmap);
			canvas.drawRect(r, paint);
			paint.setColor(0xFFFF0000);
			paint.setStrokeWidth(2);
			paint.setXfermode(null);
			canvas.drawLine(r.left, r.top, r.right, r.bottom, paint);
			canvas.drawLine(r.left, r.bottom, r.right, r.top, paint);
		}
	}
}
