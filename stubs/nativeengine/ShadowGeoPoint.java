/*
 * Stand-in for the maker's native engine: GeoPoint's natives over a double[]{x, y} record.
 */
package nativeengine;

import com.PeldeNex.base.GeoPoint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = GeoPoint.class, isInAndroidSdk = false)
public class ShadowGeoPoint {
	static double[] xy(int handle) {
		double[] p = Records.get(handle);
		return p != null ? p : new double[2];
	}

	@Implementation protected int nativeInit() { return Records.put(new double[2]); }
	@Implementation protected void nativeFinalize(int handle) { Records.free(handle); }
	@Implementation protected void nativeCopy(int src, int dst) { System.arraycopy(xy(src), 0, xy(dst), 0, 2); }
	@Implementation protected void setX(int handle, double x) { xy(handle)[0] = x; }
	@Implementation protected double getX(int handle) { return xy(handle)[0]; }
	@Implementation protected void setY(int handle, double y) { xy(handle)[1] = y; }
	@Implementation protected double getY(int handle) { return xy(handle)[1]; }
	@Implementation protected void setXY(int handle, double x, double y) { xy(handle)[0] = x; xy(handle)[1] = y; }
}
