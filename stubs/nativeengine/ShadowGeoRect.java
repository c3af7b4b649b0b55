/*
 * Stand-in for the maker's native engine: GeoRect's natives over a double[]{xmin, ymin, xmax,
 * ymax} record.
 */
package nativeengine;

import com.PeldeNex.base.GeoRect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = GeoRect.class, isInAndroidSdk = false)
public class ShadowGeoRect {
	static double[] rect(int handle) {
		double[] r = Records.get(handle);
		return r != null ? r : new double[4];
	}

	@Implementation protected int nativeInit() { return Records.put(new double[4]); }
	@Implementation protected void nativeFinalize(int handle) { Records.free(handle); }
	@Implementation protected void setXmin(int handle, double v) { rect(handle)[0] = v; }
	@Implementation protected double getXmin(int handle) { return rect(handle)[0]; }
	@Implementation protected void setYmin(int handle, double v) { rect(handle)[1] = v; }
	@Implementation protected double getYmin(int handle) { return rect(handle)[1]; }
	@Implementation protected void setXmax(int handle, double v) { rect(handle)[2] = v; }
	@Implementation protected double getXmax(int handle) { return rect(handle)[2]; }
	@Implementation protected void setYmax(int handle, double v) { rect(handle)[3] = v; }
	@Implementation protected double getYmax(int handle) { return rect(handle)[3]; }
	@Implementation protected void setRect(int handle, double xmin, double ymin, double xmax, double ymax) {
		double[] r = rect(handle);
		r[0] = xmin; r[1] = ymin; r[2] = xmax; r[3] = ymax;
	}
	@Implementation protected void nativeCopy(int src, int dst) { System.arraycopy(rect(src), 0, rect(dst), 0, 4); }
}
