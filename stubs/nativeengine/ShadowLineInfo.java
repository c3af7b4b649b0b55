/*
 * Stand-in for the maker's native engine: LineInfo's natives over a record of named numbers.
 */
package nativeengine;

import com.PeldeNex.base.LineInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = LineInfo.class, isInAndroidSdk = false)
public class ShadowLineInfo {
	@Implementation protected int nativeInit() { return Records.put(new Records.Info()); }
	@Implementation protected int nativeCopyInit(int h) { return Records.copyInfo(h); }
	@Implementation protected void nativeFinalize(int h) { Records.free(h); }
	@Implementation protected void setRect(int h, int rect) { Records.setRect(h, rect); }
	@Implementation protected void getRect(int h, int rect) { Records.getRect(h, rect); }
	@Implementation protected void setLtp(int h, short v) { Records.set(h, "ltp", v); }
	@Implementation protected short getLtp(int h) { return Records.num(h, "ltp").shortValue(); }
	@Implementation protected void setFltp(int h, byte v) { Records.set(h, "fltp", v); }
	@Implementation protected byte getFltp(int h) { return Records.num(h, "fltp").byteValue(); }
	@Implementation protected void setOvprnt(int h, byte v) { Records.set(h, "ovprnt", v); }
	@Implementation protected byte getOvprnt(int h) { return Records.num(h, "ovprnt").byteValue(); }
	@Implementation protected void setLclr(int h, int v) { Records.set(h, "lclr", v); }
	@Implementation protected int getLclr(int h) { return Records.num(h, "lclr").intValue(); }
	@Implementation protected void setLw(int h, float v) { Records.set(h, "lw", v); }
	@Implementation protected float getLw(int h) { return Records.num(h, "lw").floatValue(); }
	@Implementation protected void setLclass(int h, byte v) { Records.set(h, "lclass", v); }
	@Implementation protected byte getLclass(int h) { return Records.num(h, "lclass").byteValue(); }
	@Implementation protected void setXscale(int h, float v) { Records.set(h, "xscale", v); }
	@Implementation protected float getXscale(int h) { return Records.num(h, "xscale").floatValue(); }
	@Implementation protected void setYscale(int h, float v) { Records.set(h, "yscale", v); }
	@Implementation protected float getYscale(int h) { return Records.num(h, "yscale").floatValue(); }
	@Implementation protected void setFclr(int h, int v) { Records.set(h, "fclr", v); }
	@Implementation protected int getFclr(int h) { return Records.num(h, "fclr").intValue(); }
	@Implementation protected void setLayer(int h, short v) { Records.set(h, "layer", v); }
	@Implementation protected short getLayer(int h) { return Records.num(h, "layer").shortValue(); }
	@Implementation protected void setRes0(int h, int v) { Records.set(h, "res0", v); }
	@Implementation protected int getRes0(int h) { return Records.num(h, "res0").intValue(); }
	@Implementation protected void setRes1(int h, int v) { Records.set(h, "res1", v); }
	@Implementation protected int getRes1(int h) { return Records.num(h, "res1").intValue(); }
}
