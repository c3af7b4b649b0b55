/*
 * Stand-in for the maker's native engine: the view natives that AoView and AoSurfaceView share
 * (their shadows hand on to these). A view's
 * state is its size W x H, its map, and {x0, y0, s}: the map coordinates of the bottom-left pixel
 * and pixels per map unit. WC is view pixels with y down (MC.x = x0 + wx / s, MC.y = y0 + (H - wy)
 * / s); DC is the same with y up. Selections are read from the map's current edit area of a type.
 */
package nativeengine;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MapViews {
	private MapViews() {}

	/** A tap picks what lies within this many pixels. */
	static final float CAPTURE_PX = 20;

	static final class State {
		int w, h, map;
		double x0, y0, s = 1;
		boolean redraw, arc, fitPending;
		int[][] flash = new int[0][];
	}

	private static final Map<Integer, State> views = new HashMap<Integer, State>();
	private static int nextView = 1;

	static synchronized State state(int handle) {
		State st = views.get(handle);
		return st != null ? st : new State();
	}

	static Painter.Target target(State st, Bitmap bitmap) {
		return new Painter.Target(bitmap, st.x0, st.y0, st.s, bitmap.getHeight());
	}

	static int nativeInitializer() {
		synchronized (MapViews.class) {
			views.put(nextView, new State());
			return nextView++;
		}
	}

	static void nativeFinalizer(int handle) {
		synchronized (MapViews.class) {
			views.remove(handle);
		}
	}

	static void nativeSetSize(int handle, int w, int h) {
		State st = state(handle);
		st.w = w;
		st.h = h;
		if (st.fitPending)
			nativeRestoreMap(handle);
	}

	/** Draws the view's map into bitmap at the view's transform and clears the redraw flag. */
	static void drawMap(int handle, Bitmap bitmap) {
		State st = state(handle);
		Maps.MapData m = Maps.get(st.map);
		if (m != null)
			Painter.drawMap(target(st, bitmap), m);
		st.redraw = false;
	}

	static void nativeSetRedraw(int handle) { state(handle).redraw = true; }
	static byte nativeGetRedrawFlag(int handle) { return (byte) (state(handle).redraw ? 1 : 0); }
	static void nativeSetMap(int handle, int map) { state(handle).map = map; }
	static double nativeGetScale(int handle) { return state(handle).s; }

	static double[] nativeGetDrawParams(int handle) {
		State st = state(handle);
		return new double[] { st.x0, st.y0, st.s };
	}

	static void nativeSetDrawParams(int handle, double x0, double y0, double s) {
		State st = state(handle);
		st.x0 = x0;
		st.y0 = y0;
		st.s = s;
	}

	static void nativeSetArcDispFlag(int handle, boolean flag) { state(handle).arc = flag; }
	static boolean nativeGetArcDispFlag(int handle) { return state(handle).arc; }

	static int nativeCreateRender(int handle, Bitmap bitmap) {
		State st = state(handle);
		ShadowAoRender.Render r = new ShadowAoRender.Render(bitmap);
		r.x0 = st.x0;
		r.y0 = st.y0;
		r.s = st.s;
		return Records.put(r);
	}

	static void nativeDeleteRender(int handle, int render) { Records.free(render); }

	/** Fits the map's extent, with a small margin; waits for a size when there is none yet. */
	static void nativeRestoreMap(int handle) {
		State st = state(handle);
		Maps.MapData m = Maps.get(st.map);
		if (m == null)
			return;
		if (st.w <= 0 || st.h <= 0) {
			st.fitPending = true;
			return;
		}
		st.fitPending = false;
		double[] r = Maps.extent(m);
		double w = Math.max(r[2] - r[0], 1e-9), h = Math.max(r[3] - r[1], 1e-9);
		st.s = Math.min(st.w / w, st.h / h) * 0.9;
		st.x0 = (r[0] + r[2]) / 2 - st.w / st.s / 2;
		st.y0 = (r[1] + r[3]) / 2 - st.h / st.s / 2;
	}

	static void nativeMoveMap(int handle, float x1, float y1, float x2, float y2) {
		State st = state(handle);
		st.x0 -= (x2 - x1) / st.s;
		st.y0 += (y2 - y1) / st.s;
	}

	/** (px, py) is where WC (0, H) went, k the scale: the map point of the bottom-left pixel stays under (px, py). */
	static void nativeZoomMap(int handle, float px, float py, float k) {
		State st = state(handle);
		st.s *= k;
		st.x0 -= px / st.s;
		st.y0 -= (st.h - py) / st.s;
	}

	static void nativeGotoMap(int handle, double x, double y) {
		State st = state(handle);
		st.x0 = x - st.w / st.s / 2;
		st.y0 = y - st.h / st.s / 2;
	}

	static double[] nativeDCToMC(int handle, float x, float y) {
		State st = state(handle);
		return new double[] { st.x0 + x / st.s, st.y0 + y / st.s, x, st.h - y };
	}

	static float[] nativeMCToDC(int handle, double x, double y) {
		State st = state(handle);
		return new float[] { (float) ((x - st.x0) * st.s), (float) ((y - st.y0) * st.s) };
	}

	static double[] nativeWCToMC(int handle, float x, float y) {
		State st = state(handle);
		return new double[] { st.x0 + x / st.s, st.y0 + (st.h - y) / st.s };
	}

	static float[] nativeMCToWC(int handle, double x, double y) {
		State st = state(handle);
		return new float[] { (float) ((x - st.x0) * st.s), (float) (st.h - (y - st.y0) * st.s) };
	}

	static double[] nativeSmoothLine(int handle, double[] xy, int count) {
		return Smooth.curve(xy, count, 0);
	}

	/** {area handle, type, entity id} of each entity given. */
	private static int[][] triples(short[] wa, short[] type, int[] id) {
		int[][] triples = new int[wa.length][];
		for (int i = 0; i < wa.length; i++)
			triples[i] = new int[] { wa[i], type[i], id[i] };
		return triples;
	}

	static int nativePutToPool(int handle, short[] wa, short[] type, int[] id) {
		return Records.put(triples(wa, type, id));
	}

	/** Pools are snapshots that their holders keep; the view only lets go of its own. */
	static void nativeClearPool(int handle) {
	}

	static void nativeBeginFlash(int handle, short[] wa, short[] type, int[] id) {
		state(handle).flash = triples(wa, type, id);
	}

	static void nativeBeginFlashBySel(int handle, int pool, int count) {
		int[][] triples = Records.get(pool);
		state(handle).flash = triples == null ? new int[0][] : Arrays.copyOf(triples, Math.min(count, triples.length));
	}

	/** The flashed features, in the selection colour on one bitmap and in cyan on the other. */
	static void nativeDrawFlash(int handle, Bitmap one, Bitmap two, boolean redraw) {
		State st = state(handle);
		Painter.Target t1 = target(st, one), t2 = target(st, two);
		t1.lock = Painter.color(10);
		t2.lock = Painter.color(7);
		for (int[] e : st.flash) {
			Areas.Area a = Areas.get((short) e[0]);
			Areas.Feature f;
			synchronized (Areas.class) {
				f = a == null ? null : a.entries.get(e[2]);
			}
			if (f != null) {
				Painter.drawFeature(t1, a.type, f);
				Painter.drawFeature(t2, a.type, f);
			}
		}
	}

	static int[] nativeSelectEntity(int handle, float x1, float y1, float x2, float y2, short type) {
		State st = state(handle);
		Maps.MapData m = Maps.get(st.map);
		if (m == null)
			return new int[] { 0, 0 };
		short area = 0;
		for (Maps.Item item : m.items)
			if (item.type == type && item.state == Maps.CUREDIT)
				area = item.area;
		return select(st, area, x1, y1, x2, y2);
	}

	/**
	 * {pool, count} of the area's features hit by the tap (within CAPTURE_PX) or the rectangle (a
	 * vertex inside it), nearest first; {0, 0} for none.
	 */
	static int[] select(State st, short area, float x1, float y1, float x2, float y2) {
		Areas.Area a = Areas.get(area);
		if (a == null)
			return new int[] { 0, 0 };
		final Map<Integer, Double> hits = new HashMap<Integer, Double>();
		boolean tap = x1 == x2 && y1 == y2;
		float cx = (x1 + x2) / 2, cy = (y1 + y2) / 2;
		synchronized (Areas.class) {
			for (Map.Entry<Integer, Areas.Feature> en : a.entries.entrySet()) {
				Areas.Feature f = en.getValue();
				double[] xy = f.coords();
				double best = Double.MAX_VALUE;
				boolean inside = false;
				for (int i = 0; i + 1 < xy.length; i += 2) {
					float px = (float) ((xy[i] - st.x0) * st.s), py = (float) (st.h - (xy[i + 1] - st.y0) * st.s);
					best = Math.min(best, Math.hypot(px - cx, py - cy));
					inside |= px >= Math.min(x1, x2) && px <= Math.max(x1, x2) && py >= Math.min(y1, y2) && py <= Math.max(y1, y2);
					if (tap && a.type != Areas.POINT && i + 3 < xy.length && (f.rings == null || !ringEnd(f, i / 2)))
						best = Math.min(best, segment(cx, cy, px, py, (float) ((xy[i + 2] - st.x0) * st.s), (float) (st.h - (xy[i + 3] - st.y0) * st.s)));
				}
				if (tap && a.type == Areas.POLYGON && contains(st, f, cx, cy))
					best = 0;
				if (tap ? best <= CAPTURE_PX : inside)
					hits.put(en.getKey(), best);
			}
		}
		if (hits.isEmpty())
			return new int[] { 0, 0 };
		List<Integer> ids = new ArrayList<Integer>(hits.keySet());
		Collections.sort(ids, new Comparator<Integer>() {
			public int compare(Integer p, Integer q) {
				return Double.compare(hits.get(p), hits.get(q));
			}
		});
		int[][] triples = new int[ids.size()][];
		for (int i = 0; i < triples.length; i++)
			triples[i] = new int[] { area, a.type, ids.get(i) };
		return new int[] { Records.put(triples), triples.length };
	}

	/** Whether point index i is the last of one of the polygon's rings. */
	private static boolean ringEnd(Areas.Feature f, int i) {
		int n = 0;
		for (double[][] ring : f.rings) {
			for (double[] l : ring)
				n += l.length / 2;
			if (i == n - 1)
				return true;
		}
		return false;
	}

	private static double segment(float x, float y, float ax, float ay, float bx, float by) {
		double dx = bx - ax, dy = by - ay, len = dx * dx + dy * dy;
		double t = len == 0 ? 0 : Math.max(0, Math.min(1, ((x - ax) * dx + (y - ay) * dy) / len));
		return Math.hypot(x - (ax + t * dx), y - (ay + t * dy));
	}

	/** Even-odd test of a view pixel against the polygon's rings. */
	private static boolean contains(State st, Areas.Feature f, float x, float y) {
		boolean in = false;
		double mx = st.x0 + x / st.s, my = st.y0 + (st.h - y) / st.s;
		for (double[][] ring : f.rings) {
			List<double[]> pts = new ArrayList<double[]>();
			for (double[] l : ring)
				for (int i = 0; i + 1 < l.length; i += 2)
					pts.add(new double[] { l[i], l[i + 1] });
			for (int i = 0, j = pts.size() - 1; i < pts.size(); j = i++) {
				double[] p = pts.get(i), q = pts.get(j);
				if ((p[1] > my) != (q[1] > my) && mx < (q[0] - p[0]) * (my - p[1]) / (q[1] - p[1]) + p[0])
					in = !in;
			}
		}
		return in;
	}
}
