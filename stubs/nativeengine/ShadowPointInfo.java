/*
 * Stand-in for the maker's native engine: PointInfo's natives over one record of named numbers that its six inner views
 * (ShadowPointInfoViews) share, as a union does. A new record is a SubImage point.
 */
package nativeengine;

import com.PeldeNex.base.PointInfo;
import com.PeldeNex.base.PointType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = PointInfo.class, isInAndroidSdk = false)
public class ShadowPointInfo {
	@Implementation protected int nativeInit() {
		Records.Info info = new Records.Info();
		info.values.put("type", PointType.SubImage.getNativeID());
		return Records.put(info);
	}
	@Implementation protected int nativeCopyInit(int h) { return Records.copyInfo(h); }
	@Implementation protected void nativeFinalize(int h) { Records.free(h); }
	@Implementation protected void setRect(int h, int rect) { Records.setRect(h, rect); }
	@Implementation protected void getRect(int h, int rect) { Records.getRect(h, rect); }
	@Implementation protected void setType(int h, byte v) { Records.set(h, "type", v); }
	@Implementation protected byte getType(int h) { return Records.num(h, "type").byteValue(); }
	@Implementation protected void setOvprnt(int h, byte v) { Records.set(h, "ovprnt", v); }
	@Implementation protected byte getOvprnt(int h) { return Records.num(h, "ovprnt").byteValue(); }
	@Implementation protected void setInfoDx(int h, float v) { Records.set(h, "infoDx", v); }
	@Implementation protected float getInfoDx(int h) { return Records.num(h, "infoDx").floatValue(); }
	@Implementation protected void setInfoDy(int h, float v) { Records.set(h, "infoDy", v); }
	@Implementation protected float getInfoDy(int h) { return Records.num(h, "infoDy").floatValue(); }
	@Implementation protected void setIclr(int h, int v) { Records.set(h, "iclr", v); }
	@Implementation protected int getIclr(int h) { return Records.num(h, "iclr").intValue(); }
	@Implementation protected void setLinNo(int h, int v) { Records.set(h, "linNo", v); }
	@Implementation protected int getLinNo(int h) { return Records.num(h, "linNo").intValue(); }
	@Implementation protected void setLayer(int h, short v) { Records.set(h, "layer", v); }
	@Implementation protected short getLayer(int h) { return Records.num(h, "layer").shortValue(); }
	@Implementation protected void setRes0(int h, int v) { Records.set(h, "res0", v); }
	@Implementation protected int getRes0(int h) { return Records.num(h, "res0").intValue(); }
	@Implementation protected void setRes1(int h, int v) { Records.set(h, "res1", v); }
	@Implementation protected int getRes1(int h) { return Records.num(h, "res1").intValue(); }
}
