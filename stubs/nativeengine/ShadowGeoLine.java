/*
 * Stand-in for the maker's native engine: GeoLine's natives over a fixed-length double[] of x,y
 * pairs (GeoLine itself allocates a new record when it grows).
 */
package nativeengine;

import com.PeldeNex.base.GeoLine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = GeoLine.class, isInAndroidSdk = false)
public class ShadowGeoLine {
	static double[] xy(int handle) {
		double[] p = Records.get(handle);
		return p != null ? p : new double[0];
	}

	@Implementation protected int nativeInit(int pointCount) { return Records.put(new double[pointCount * 2]); }
	@Implementation protected void nativeFinalize(int handle) { Records.free(handle); }
	@Implementation protected static void nativeCopy(int dst, int src, int srcOffset, int dstOffset, int count) {
		System.arraycopy(xy(src), srcOffset * 2, xy(dst), dstOffset * 2, count * 2);
	}
	@Implementation protected void getDot(int handle, int index, int pnt) { System.arraycopy(xy(handle), index * 2, ShadowGeoPoint.xy(pnt), 0, 2); }
	@Implementation protected void setDot(int handle, int index, int pnt) { System.arraycopy(ShadowGeoPoint.xy(pnt), 0, xy(handle), index * 2, 2); }
	@Implementation protected double getX(int handle, int index) { return xy(handle)[index * 2]; }
	@Implementation protected double getY(int handle, int index) { return xy(handle)[index * 2 + 1]; }
	@Implementation protected void setX(int handle, int index, double x) { xy(handle)[index * 2] = x; }
	@Implementation protected void setY(int handle, int index, double y) { xy(handle)[index * 2 + 1] = y; }
	@Implementation protected void setDots(int handle, double[] pts, int lineOffset, int ptsOffset, int count) {
		System.arraycopy(pts, ptsOffset * 2, xy(handle), lineOffset * 2, count * 2);
	}
	@Implementation protected void getDots(int handle, double[] pts, int lineOffset, int ptsOffset, int count) {
		System.arraycopy(xy(handle), lineOffset * 2, pts, ptsOffset * 2, count * 2);
	}
	@Implementation protected void setDots(int handle, int[] pnts, int lineOffset, int ptsOffset, int count) {
		for (int i = 0; i < count; i++)
			setDot(handle, lineOffset + i, pnts[i]);
	}
	@Implementation protected void getDots(int handle, int[] pnts, int lineOffset, int ptsOffset, int count) {
		for (int i = 0; i < count; i++)
			getDot(handle, lineOffset + i, pnts[i]);
	}
}
