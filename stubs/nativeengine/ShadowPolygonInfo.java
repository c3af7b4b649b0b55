/*
 * Stand-in for the maker's native engine: PolygonInfo's natives over a record of named numbers.
 */
package nativeengine;

import com.PeldeNex.base.PolygonInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = PolygonInfo.class, isInAndroidSdk = false)
public class ShadowPolygonInfo {
	@Implementation protected int nativeInit() { return Records.put(new Records.Info()); }
	@Implementation protected int nativeCopyInit(int h) { return Records.copyInfo(h); }
	@Implementation protected void nativeFinalize(int h) { Records.free(h); }
	@Implementation protected void setRect(int h, int rect) { Records.setRect(h, rect); }
	@Implementation protected void getRect(int h, int rect) { Records.getRect(h, rect); }
	@Implementation protected void setClr(int h, int v) { Records.set(h, "clr", v); }
	@Implementation protected int getClr(int h) { return Records.num(h, "clr").intValue(); }
	@Implementation protected void setPatno(int h, short v) { Records.set(h, "patno", v); }
	@Implementation protected short getPatno(int h) { return Records.num(h, "patno").shortValue(); }
	@Implementation protected void setPathei(int h, float v) { Records.set(h, "pathei", v); }
	@Implementation protected float getPathei(int h) { return Records.num(h, "pathei").floatValue(); }
	@Implementation protected void setPatwid(int h, float v) { Records.set(h, "patwid", v); }
	@Implementation protected float getPatwid(int h) { return Records.num(h, "patwid").floatValue(); }
	@Implementation protected void setPatclr(int h, int v) { Records.set(h, "patclr", v); }
	@Implementation protected int getPatclr(int h) { return Records.num(h, "patclr").intValue(); }
	@Implementation protected void setBasLN(int h, short v) { Records.set(h, "basLN", v); }
	@Implementation protected short getBasLN(int h) { return Records.num(h, "basLN").shortValue(); }
	@Implementation protected void setFmode(int h, byte v) { Records.set(h, "fmode", v); }
	@Implementation protected byte getFmode(int h) { return Records.num(h, "fmode").byteValue(); }
	@Implementation protected void setLayer(int h, short v) { Records.set(h, "layer", v); }
	@Implementation protected short getLayer(int h) { return Records.num(h, "layer").shortValue(); }
	@Implementation protected void setAngle(int h, float v) { Records.set(h, "angle", v); }
	@Implementation protected float getAngle(int h) { return Records.num(h, "angle").floatValue(); }
	@Implementation protected void setRes1(int h, int v) { Records.set(h, "res1", v); }
	@Implementation protected int getRes1(int h) { return Records.num(h, "res1").intValue(); }
}
