/*
 * Builds a small three-layer map on disk and synthesises touch events for view tests. For each of
 * point, line and polygon, build creates the map file and a work-area file, appends one entry and
 * saves the area. It then adds the area to the map and makes it the current edit layer, asserting
 * each step. touch turns a flat coordinate list into one multi-pointer MotionEvent, and pinch
 * chains five such events into a two-finger spread.
 */
package com.PeldeNex;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.PeldeNex.base.GeoLine;
import com.PeldeNex.base.GeoLinearRing;
import com.PeldeNex.base.GeoPoint;
import com.PeldeNex.base.GeoPolygon;
import com.PeldeNex.base.LineInfo;
import com.PeldeNex.base.PointInfo;
import com.PeldeNex.base.PointType;
import com.PeldeNex.base.PolygonInfo;
import com.PeldeNex.database.AoMap;
import com.PeldeNex.database.LineEntry;
import com.PeldeNex.database.PointEntry;
import com.PeldeNex.database.PolygonEntry;
import com.PeldeNex.database.WorkArea;
import com.PeldeNex.database.WorkSpace;
import com.PeldeNex.geometry.GeoClassType;
import com.PeldeNex.geometry.ILine;
import com.PeldeNex.geometry.ILinearRing;

import java.io.File;

/** Test maps (one point, one line and one polygon layer, each current and holding one entry) and touches. */
public final class TestMaps {
	private TestMaps() {}

	/** Colours of the three features (palette numbers 2, 4 and 3). */
	public static final int POINT_COLOR = 0xFFE02020, LINE_COLOR = 0xFF2050E0, POLYGON_COLOR = 0xFF20A040;

	public static GeoLine line(double... xy) {
		// The vertex count is half the number of values, so 4 values give a 2-vertex line.
		GeoLine line = new GeoLine(xy.length / 2);
		line.setPoints(xy);
		return line;
	}

	/**
	 * test.map in dir: p.pm with a red symbol at (50, 50) and data "well", l.lm with a blue line
	 * (10, 120)-(190, 120), f.fm with a green square (120, 10)-(180, 60).
	 */
	public static AoMap build(File dir) {
		AoMap map = new AoMap();
		map.createMap(new File(dir, "test.map").getPath());
		WorkSpace ws = map.getWorkSpace();
		String[] names = { "p.pm", "l.lm", "f.fm" };
		GeoClassType[] types = { GeoClassType.POINT, GeoClassType.LINE, GeoClassType.POLYGON };
		for (short i = 0; i < 3; i++) {
			String path = new File(dir, names[i]).getPath();
			WorkArea area = ws.CreateWorkArea(path, types[i]);
			assertTrue(area.appendGeometryEntry(entry(types[i])) > 0);
			area.SaveArea();
			assertTrue(map.appendItem(path));
			// Item i is the layer just added. Each layer has a different type, so all three end up
			// current.
			assertTrue(map.setCurEdit(i) != null);
		}
		return map;
	}

	private static com.PeldeNex.database.GeometryEntry entry(GeoClassType type) {
		switch (type) {
		case POINT:
			PointInfo pi = new PointInfo();
			pi.setType(PointType.SubImage);
			pi.subInfo.setWidth(5);
			pi.subInfo.setHeight(5);
			pi.setIclr(2);
			return new PointEntry(new GeoPoint(50, 50), pi, "well");
		case LINE:
			LineInfo li = new LineInfo();
			li.setLclr(4);
			li.setLw(1);
			return new LineEntry(line(10, 120, 190, 120), li);
		default:
			PolygonInfo fi = new PolygonInfo();
			fi.setClr(3);
			return new PolygonEntry(new GeoPolygon(new ILinearRing[] { new GeoLinearRing(
					new ILine[] { line(120, 10, 180, 10, 180, 60, 120, 60, 120, 10) }) }), fi);
		}
	}

	/** Sends view one touch event; xy holds each pointer's x, y (pointer ids 0, 1, ...). */
	public static void touch(View view, int action, float... xy) {
		long now = SystemClock.uptimeMillis();
		// An odd trailing value is ignored.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			// Pointer ids match array positions, so a finger keeps its id across events as long as
			// it stays at the same position.
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Down time and event time are both now. Meta state, button state, device, edge flags,
		// source and flags are 0, and both precisions are 1.
		MotionEvent e = MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		view.dispatchTouchEvent(e);
		// The event is recycled once dispatch returns.
		e.recycle();
	}

	/** A two-finger pinch: fingers down at (x1, y), (x2, y), spread to (x3, y), (x4, y), lifted. */
	public static void pinch(View view, float y, float x1, float x2, float x3, float x4) {
		// Places pointer index 1 in the action, so the POINTER_DOWN and POINTER_UP below refer to
		// the second finger.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		touch(view, MotionEvent.ACTION_DOWN, x1, y);
		touch(view, MotionEvent.ACTION_POINTER_DOWN | second, x1, y, x2, y);
		touch(view, MotionEvent.ACTION_MOVE, x3, y, x4, y);
		touch(view, MotionEvent.ACTION_POINTER_UP | second, x3, y, x4, y);
		// Only the first finger remains for the final up.
		touch(view, MotionEvent.ACTION_UP, x3, y);
	}
}
