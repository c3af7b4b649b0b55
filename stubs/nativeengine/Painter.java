/*
 * Stand-in for the maker's native engine: a plain renderer. It draws a map's open items, areas,
 * single features and entries into a bitmap with android.graphics.Canvas, at a transform {x0, y0,
 * s} (map coordinates of the bottom-left pixel, pixels per map unit): points as a plain symbol
 * shape, note points as their text, lines in their colour and width, polygons filled.
 */
package nativeengine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.PeldeNex.base.PointType;

public final class Painter {
	private Painter() {}

	/** The plain palette: colour numbers 0..15 (0 and 1 black). */
	static final int[] PALETTE = { 0xFF000000, 0xFF000000, 0xFFE02020, 0xFF20A040, 0xFF2050E0,
			0xFFC8A000, 0xFFD030C0, 0xFF10B0C0, 0xFFF08020, 0xFF8040C0, 0xFFFF0060, 0xFF808080,
			0xFF8B5A2B, 0xFF203080, 0xFF708020, 0xFF108080 };
	/** Point symbol count: shapes circle, square, triangle, diamond, cross, star in turn. */
	static final int SYMBOLS = 12;

	public static int color(int no) {
		return PALETTE[Math.abs(no) % PALETTE.length];
	}

	/** Where and how to draw: the transform, the bitmap height and a locked ARGB colour (0 = own colours). */
	public static final class Target {
		public final Canvas canvas;
		public final double x0, y0, s;
		public final int height;
		public int lock;

		public Target(Bitmap bitmap, double x0, double y0, double s, int height) {
			this.canvas = new Canvas(bitmap);
			this.x0 = x0;
			this.y0 = y0;
			this.s = s;
			this.height = height;
		}

		float px(double x) {
			return (float) ((x - x0) * s);
		}

		float py(double y) {
			return (float) (height - (y - y0) * s);
		}

		int color(int own) {
			return lock != 0 ? lock : Painter.color(own);
		}
	}

	public static void drawMap(Target t, Maps.MapData m) {
		for (Maps.Item item : m.items)
			if (item.state != Maps.CLOSE && item.area > 0)
				drawArea(t, Areas.get(item.area));
	}

	public static void drawArea(Target t, Areas.Area a) {
		if (a == null)
			return;
		synchronized (Areas.class) {
			for (Areas.Feature f : a.entries.values())
				drawFeature(t, a.type, f);
		}
	}

	public static void drawFeature(Target t, short type, Areas.Feature f) {
		if (type == Areas.POINT)
			drawPoint(t, f.point[0], f.point[1], f.info, f.data);
		else if (type == Areas.LINE)
			drawLine(t, f.line, f.info);
		else if (type == Areas.POLYGON)
			drawPolygon(t, f.rings, f.info);
	}

	public static void drawPoint(Target t, double x, double y, Records.Info info, String data) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(t.color(info.get("iclr").intValue()));
		float cx = t.px(x), cy = t.py(y);
		int type = info.get("type").intValue();
		if (type == PointType.Note.getNativeID() || type == PointType.Text.getNativeID()) {
			// Note or text: the data string, its baseline starting at the point.
			if (data == null)
				return;
			paint.setTextSize(Math.max(10f, (float) (info.get("height").doubleValue() * t.s)));
			t.canvas.drawText(data, cx, cy, paint);
			return;
		}
		if (type == PointType.Circle.getNativeID() || type == PointType.Arc.getNativeID()) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2);
			paint.setColor(t.color(info.get("lcol").intValue()));
			float r = Math.max(3f, (float) (info.get("radiu").doubleValue() * t.s));
			RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
			if (type == PointType.Circle.getNativeID())
				t.canvas.drawCircle(cx, cy, r, paint);
			else
				t.canvas.drawArc(oval, -info.get("begang").floatValue(),
						-(info.get("endang").floatValue() - info.get("begang").floatValue()), false, paint);
			return;
		}
		float w = Math.max(6f, (float) (info.get("width").doubleValue() * t.s)) / 2;
		float h = Math.max(6f, (float) (info.get("height").doubleValue() * t.s)) / 2;
		Path p = new Path();
		switch (type == PointType.SubImage.getNativeID() ? Math.abs(info.get("subno").intValue()) % 6 : 1) {
		case 0:
			t.canvas.drawOval(new RectF(cx - w, cy - h, cx + w, cy + h), paint);
			return;
		case 1:
			t.canvas.drawRect(cx - w, cy - h, cx + w, cy + h, paint);
			return;
		case 2:
			p.moveTo(cx, cy - h);
			p.lineTo(cx + w, cy + h);
			p.lineTo(cx - w, cy + h);
			break;
		case 3:
			p.moveTo(cx, cy - h);
			p.lineTo(cx + w, cy);
			p.lineTo(cx, cy + h);
			p.lineTo(cx - w, cy);
			break;
		case 4:
			t.canvas.drawRect(cx - w, cy - h / 3, cx + w, cy + h / 3, paint);
			t.canvas.drawRect(cx - w / 3, cy - h, cx + w / 3, cy + h, paint);
			return;
		default:
			for (int i = 0; i < 10; i++) {
				double a = Math.PI * i / 5 - Math.PI / 2;
				float k = i % 2 == 0 ? 1f : 0.45f;
				float vx = cx + (float) Math.cos(a) * w * k, vy = cy + (float) Math.sin(a) * h * k;
				if (i == 0)
					p.moveTo(vx, vy);
				else
					p.lineTo(vx, vy);
			}
			break;
		}
		p.close();
		t.canvas.drawPath(p, paint);
	}

	public static void drawLine(Target t, double[] xy, Records.Info info) {
		if (info.get("lclass").intValue() == 1)
			xy = Smooth.curve(xy, xy.length / 2, 0);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(t.color(info.get("lclr").intValue()));
		paint.setStrokeWidth(Math.max(2f, (float) (info.get("lw").doubleValue() * t.s)));
		t.canvas.drawPath(path(t, xy, false), paint);
	}

	public static void drawPolygon(Target t, double[][][] rings, Records.Info info) {
		Path p = new Path();
		p.setFillType(Path.FillType.EVEN_ODD);
		for (double[][] ring : rings) {
			double[] xy = new double[0];
			for (double[] l : ring) {
				double[] joined = new double[xy.length + l.length];
				System.arraycopy(xy, 0, joined, 0, xy.length);
				System.arraycopy(l, 0, joined, xy.length, l.length);
				xy = joined;
			}
			p.addPath(path(t, xy, true));
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(t.color(info.get("clr").intValue()));
		t.canvas.drawPath(p, paint);
	}

	static Path path(Target t, double[] xy, boolean close) {
		Path p = new Path();
		for (int i = 0; i + 1 < xy.length; i += 2) {
			if (i == 0)
				p.moveTo(t.px(xy[i]), t.py(xy[i + 1]));
			else
				p.lineTo(t.px(xy[i]), t.py(xy[i + 1]));
		}
		if (close)
			p.close();
		return p;
	}

	public static void fillRect(Bitmap bitmap, int x, int y, int w, int h, int colorNo) {
		Paint paint = new Paint();
		paint.setColor(color(colorNo));
		new Canvas(bitmap).drawRect(x, y, x + w, y + h, paint);
	}
}
