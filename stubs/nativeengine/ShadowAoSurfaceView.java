/*
 * Stand-in for the maker's native engine: AoSurfaceView's natives, handed on to MapViews.
 */
package nativeengine;

import android.graphics.Bitmap;

import com.PeldeNex.render.AoSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(value = AoSurfaceView.class, isInAndroidSdk = false)
public class ShadowAoSurfaceView extends ShadowSurfaceView {
	@Implementation protected int nativeInitializer() { return MapViews.nativeInitializer(); }
	@Implementation protected void nativeFinalizer(int handle) { MapViews.nativeFinalizer(handle); }
	@Implementation protected void nativeSetSize(int handle, int w, int h) { MapViews.nativeSetSize(handle, w, h); }
	@Implementation protected void nativeSetRedraw(int handle) { MapViews.nativeSetRedraw(handle); }
	@Implementation protected byte nativeGetRedrawFlag(int handle) { return MapViews.nativeGetRedrawFlag(handle); }
	@Implementation protected void nativeSetMap(int handle, int map) { MapViews.nativeSetMap(handle, map); }
	@Implementation protected double nativeGetScale(int handle) { return MapViews.nativeGetScale(handle); }
	@Implementation protected double[] nativeGetDrawParams(int handle) { return MapViews.nativeGetDrawParams(handle); }
	@Implementation protected void nativeSetDrawParams(int handle, double x0, double y0, double s) { MapViews.nativeSetDrawParams(handle, x0, y0, s); }
	@Implementation protected void nativeSetArcDispFlag(int handle, boolean flag) { MapViews.nativeSetArcDispFlag(handle, flag); }
	@Implementation protected boolean nativeGetArcDispFlag(int handle) { return MapViews.nativeGetArcDispFlag(handle); }
	@Implementation protected int nativeCreateRender(int handle, Bitmap bitmap) { return MapViews.nativeCreateRender(handle, bitmap); }
	@Implementation protected void nativeDeleteRender(int handle, int render) { MapViews.nativeDeleteRender(handle, render); }
	@Implementation protected void nativeRestoreMap(int handle) { MapViews.nativeRestoreMap(handle); }
	@Implementation protected void nativeMoveMap(int handle, float x1, float y1, float x2, float y2) { MapViews.nativeMoveMap(handle, x1, y1, x2, y2); }
	@Implementation protected void nativeZoomMap(int handle, float px, float py, float k) { MapViews.nativeZoomMap(handle, px, py, k); }
	@Implementation protected void nativeGotoMap(int handle, double x, double y) { MapViews.nativeGotoMap(handle, x, y); }
	@Implementation protected double[] nativeDCToMC(int handle, float x, float y) { return MapViews.nativeDCToMC(handle, x, y); }
	@Implementation protected float[] nativeMCToDC(int handle, double x, double y) { return MapViews.nativeMCToDC(handle, x, y); }
	@Implementation protected double[] nativeWCToMC(int handle, float x, float y) { return MapViews.nativeWCToMC(handle, x, y); }
	@Implementation protected float[] nativeMCToWC(int handle, double x, double y) { return MapViews.nativeMCToWC(handle, x, y); }
	@Implementation protected double[] nativeSmoothLine(int handle, double[] xy, int count) { return MapViews.nativeSmoothLine(handle, xy, count); }
	@Implementation protected int nativePutToPool(int handle, short[] wa, short[] type, int[] id) { return MapViews.nativePutToPool(handle, wa, type, id); }
	@Implementation protected void nativeClearPool(int handle) { MapViews.nativeClearPool(handle); }
	@Implementation protected void nativeBeginFlash(int handle, short[] wa, short[] type, int[] id) { MapViews.nativeBeginFlash(handle, wa, type, id); }
	@Implementation protected void nativeBeginFlashBySel(int handle, int pool, int count) { MapViews.nativeBeginFlashBySel(handle, pool, count); }
	@Implementation protected void nativeDrawFlash(int handle, Bitmap one, Bitmap two, boolean redraw) { MapViews.nativeDrawFlash(handle, one, two, redraw); }
	@Implementation protected int[] nativeSelectEntity(int handle, float x1, float y1, float x2, float y2, short type) { return MapViews.nativeSelectEntity(handle, x1, y1, x2, y2, type); }

	@Implementation protected void nativeDrawSurfaceMap(int handle, Bitmap mapBitmap, Bitmap surfaceBitmap) { MapViews.drawMap(handle, mapBitmap); }

	@Implementation protected int[] nativeSelectTopEntity(int handle, float x1, float y1, float x2, float y2, short area) {
		return MapViews.select(MapViews.state(handle), area, x1, y1, x2, y2);
	}
}
