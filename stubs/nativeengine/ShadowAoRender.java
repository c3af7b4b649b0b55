/*
 * Stand-in for the maker's native engine: AoRender's natives. A renderer draws into the bitmap it
 * was made over, at its draw params (default 0, 0, 1) and render size, through Painter.
 */
package nativeengine;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.PeldeNex.render.AoRender;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = AoRender.class, isInAndroidSdk = false)
public class ShadowAoRender {
	static final class Render {
		final Bitmap bitmap;
		int height;
		double x0, y0, s = 1;
		int lock;
		short originalDraw, coordDraw;

		Render(Bitmap bitmap) {
			this.bitmap = bitmap;
			this.height = bitmap == null ? 0 : bitmap.getHeight();
		}

		/** A target for one draw, or null when there is nothing to draw on. */
		Painter.Target target(short colNo) {
			if (bitmap == null)
				return null;
			Painter.Target t = new Painter.Target(bitmap, x0, y0, s, height);
			t.lock = colNo != 0 ? Painter.color(colNo) : lock;
			return t;
		}
	}

	private static Render render(int handle) {
		Object r = Records.get(handle);
		return r instanceof Render ? (Render) r : new Render(null);
	}

	private static void drawArea(int handle, short area) {
		Painter.Target t = render(handle).target((short) 0);
		if (t != null)
			Painter.drawArea(t, Areas.get(area));
	}

	private static void drawOne(int handle, short area, long no, short colNo) {
		Painter.Target t = render(handle).target(colNo);
		Areas.Area a = Areas.get(area);
		Areas.Feature f;
		synchronized (Areas.class) {
			f = a == null ? null : a.entries.get((int) no);
		}
		if (t != null && f != null)
			Painter.drawFeature(t, a.type, f);
	}

	@Implementation protected int nativeCreate(Bitmap bitmap) { return Records.put(new Render(bitmap)); }
	@Implementation protected void nativeDelete(int handle) { Records.free(handle); }
	@Implementation protected void nativeSetRenderSize(int handle, int w, int h) { render(handle).height = h; }

	@Implementation protected void nativeSetDrawParam(int handle, double x, double y, double s) {
		Render r = render(handle);
		r.x0 = x;
		r.y0 = y;
		r.s = s;
	}

	@Implementation protected void nativeDrawMap(int handle, int map) {
		Painter.Target t = render(handle).target((short) 0);
		Maps.MapData m = Maps.get(map);
		if (t != null && m != null)
			Painter.drawMap(t, m);
	}

	@Implementation protected void nativeDrawPointArea(int handle, short area) { drawArea(handle, area); }
	@Implementation protected void nativeDrawLineArea(int handle, short area) { drawArea(handle, area); }
	@Implementation protected void nativeDrawPolygonArea(int handle, short area) { drawArea(handle, area); }
	@Implementation protected void nativeDrawPoint(int handle, short area, long no, short colNo) { drawOne(handle, area, no, colNo); }
	@Implementation protected void nativeDrawLine(int handle, short area, long no, short colNo) { drawOne(handle, area, no, colNo); }
	@Implementation protected void nativeDrawPolygon(int handle, short area, long no, short colNo) { drawOne(handle, area, no, colNo); }

	@Implementation protected void nativeDrawPointEntry(int handle, int entity, String data, int info, short colNo) {
		Painter.Target t = render(handle).target(colNo);
		double[] xy = Records.get(entity);
		if (t != null && xy != null)
			Painter.drawPoint(t, xy[0], xy[1], Records.info(info), data);
	}

	@Implementation protected void nativeDrawLineEntry(int handle, int entity, long count, int info, short colNo) {
		Painter.Target t = render(handle).target(colNo);
		double[] xy = Records.get(entity);
		if (t != null && xy != null)
			Painter.drawLine(t, xy, Records.info(info));
	}

	@Implementation protected void nativeFillRect(int handle, int x, int y, int w, int h, short colNo) {
		Render r = render(handle);
		if (r.bitmap != null)
			Painter.fillRect(r.bitmap, x, y, w, h, colNo);
	}

	@Implementation protected void nativeLockColor(int handle, short colNo) { render(handle).lock = Painter.color(colNo); }
	@Implementation protected void nativeLockSKColor(int handle, Color color) { render(handle).lock = color.toArgb(); }
	@Implementation protected void nativeUnLockColor(int handle) { render(handle).lock = 0; }
	@Implementation protected void nativeSetOriginalDraw(int handle, short flag) { render(handle).originalDraw = flag; }
	@Implementation protected short nativeGetOriginalDraw(int handle) { return render(handle).originalDraw; }
	@Implementation protected void nativeSetCoordDraw(int handle, short flag) { render(handle).coordDraw = flag; }
	@Implementation protected short nativeGetCoordDraw(int handle) { return render(handle).coordDraw; }
}
