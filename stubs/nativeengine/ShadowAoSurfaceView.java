/*
 * Stand-in for the maker's native engine: AoSurfaceView's natives, handed on to MapViews and, for
 * the web and offline tiles, to Tiles.
 */
package nativeengine;

import android.graphics.Bitmap;

import com.PeldeNex.render.AoSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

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

	@RealObject private AoSurfaceView view;

	@Implementation protected void nativeDrawSurfaceMap(int handle, Bitmap mapBitmap, Bitmap surfaceBitmap) {
		MapViews.drawMap(handle, mapBitmap);
		Tiles.request(handle, mapBitmap, new Tiles.Downloader() {
			public void prepare(String url, String overlapUrl, int z, long x, long y, int type, int overlapType) {
				ReflectionHelpers.callInstanceMethod(view, "prepareDownload", ClassParameter.from(String.class, url),
						ClassParameter.from(String.class, overlapUrl), ClassParameter.from(int.class, z),
						ClassParameter.from(long.class, x), ClassParameter.from(long.class, y),
						ClassParameter.from(int.class, type), ClassParameter.from(int.class, overlapType));
			}
		});
	}

	// A tile lands after the draw thread's last frame, so each one posts a frame of its own.
	@Implementation protected void nativeDrawTile(int handle, Bitmap bitmap, byte[] png, int len, int z, long x, long y, int type) { Tiles.draw(handle, bitmap, png, len, z, x, y, type); view.invalidate(); }
	@Implementation protected void nativeDrawOverlapTile(int handle, Bitmap bitmap, int z, long x, long y, int type) { Tiles.drawOffline(handle, bitmap, z, x, y, type); view.invalidate(); }
	@Implementation protected void nativeDownloadErr(int handle, int z, long x, long y, int type) { Tiles.downloadError(handle, z, x, y, type); view.invalidate(); }
	@Implementation protected void nativeSetWebMapDispFlag(int handle, boolean flag) { Tiles.state(handle).web = flag; }
	@Implementation protected boolean nativeGetWebMapDispFlag(int handle) { return Tiles.state(handle).web; }
	@Implementation protected void nativeSetOfflineFileName(int handle, String fileName) { Tiles.state(handle).offlineName = fileName; }
	@Implementation protected void nativeSetUseOfflineFlag(int handle, boolean flag) { Tiles.state(handle).useOffline = flag; }
	@Implementation protected boolean nativeGetUseOfflineFlag(int handle) { return Tiles.state(handle).useOffline; }
	@Implementation protected void nativeSetSaveOfflineFlag(int handle, boolean flag) { Tiles.state(handle).saveOffline = flag; }
	@Implementation protected boolean nativeGetSaveOfflineDataFlag(int handle) { return Tiles.state(handle).saveOffline; }
	@Implementation protected int nativeGetTMSProviderType(int handle) { return Tiles.state(handle).mapType; }

	@Implementation protected boolean nativeSetTMSProviderType(int handle, int mapType, boolean overlap) {
		Tiles.State st = Tiles.state(handle);
		st.mapType = mapType;
		st.overlapType = overlap ? Tiles.overlapOf(mapType) : 0;
		return mapType != 0;
	}

	@Implementation protected boolean nativeSetTMSGaussProvider(int handle, int mapType, String frameNo) {
		Tiles.State st = Tiles.state(handle);
		st.frame = frameNo == null ? "" : frameNo;
		return nativeSetTMSProviderType(handle, mapType, false);
	}

	@Implementation protected void nativeSetTMSInitRect(int handle, double xmin, double ymin, double xmax, double ymax) {
		Tiles.state(handle).rect = new double[] { xmin, ymin, xmax, ymax };
	}

	@Implementation protected int[] nativeSelectTopEntity(int handle, float x1, float y1, float x2, float y2, short area) {
		return MapViews.select(MapViews.state(handle), area, x1, y1, x2, y2);
	}
}
