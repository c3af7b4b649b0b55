/*
 * Stand-in for the maker's native engine: NativeMethods.getCurveLine, a curve through the x,y
 * points in params sampled every length map units, with the views' smoothing (Smooth).
 */
package nativeengine;

import com.PeldeNex.util.NativeMethods;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = NativeMethods.class, isInAndroidSdk = false)
public class ShadowNativeMethods {
	@Implementation protected static double[] getCurveLine(double length, double[] params, int type) {
		return Smooth.curve(params, params.length / 2, length);
	}
}
