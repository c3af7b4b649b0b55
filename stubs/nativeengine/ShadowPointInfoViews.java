/*
 * Stand-in for the maker's native engine: the natives of PointInfo's six inner views, all on the
 * enclosing PointInfo's record (see ShadowPointInfo).
 */
package nativeengine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class ShadowPointInfoViews {
	@Implements(className = "com.PeldeNex.base.PointInfo$NoteInfo", isInAndroidSdk = false)
	public static class ShadowNoteInfo {
		@Implementation protected void setHeight(int h, float v) { Records.set(h, "height", v); }
		@Implementation protected float getHeight(int h) { return Records.num(h, "height").floatValue(); }
		@Implementation protected void setWidth(int h, float v) { Records.set(h, "width", v); }
		@Implementation protected float getWidth(int h) { return Records.num(h, "width").floatValue(); }
		@Implementation protected void setSpace(int h, float v) { Records.set(h, "space", v); }
		@Implementation protected float getSpace(int h) { return Records.num(h, "space").floatValue(); }
		@Implementation protected void setAngle(int h, float v) { Records.set(h, "angle", v); }
		@Implementation protected float getAngle(int h) { return Records.num(h, "angle").floatValue(); }
		@Implementation protected void setIfnt(int h, short v) { Records.set(h, "ifnt", v); }
		@Implementation protected short getIfnt(int h) { return Records.num(h, "ifnt").shortValue(); }
		@Implementation protected void setChnt(int h, short v) { Records.set(h, "chnt", v); }
		@Implementation protected short getChnt(int h) { return Records.num(h, "chnt").shortValue(); }
		@Implementation protected void setIfnx(int h, byte v) { Records.set(h, "ifnx", v); }
		@Implementation protected byte getIfnx(int h) { return Records.num(h, "ifnx").byteValue(); }
		@Implementation protected void setHvpl(int h, byte v) { Records.set(h, "hvpl", v); }
		@Implementation protected byte getHvpl(int h) { return Records.num(h, "hvpl").byteValue(); }
	}

	@Implements(className = "com.PeldeNex.base.PointInfo$TextInfo", isInAndroidSdk = false)
	public static class ShadowTextInfo {
		@Implementation protected void setHeight(int h, float v) { Records.set(h, "height", v); }
		@Implementation protected float getHeight(int h) { return Records.num(h, "height").floatValue(); }
		@Implementation protected void setWidth(int h, float v) { Records.set(h, "width", v); }
		@Implementation protected float getWidth(int h) { return Records.num(h, "width").floatValue(); }
		@Implementation protected void setSpace(int h, float v) { Records.set(h, "space", v); }
		@Implementation protected float getSpace(int h) { return Records.num(h, "space").floatValue(); }
		@Implementation protected void setAngle(int h, float v) { Records.set(h, "angle", v); }
		@Implementation protected float getAngle(int h) { return Records.num(h, "angle").floatValue(); }
		@Implementation protected void setIfnt(int h, short v) { Records.set(h, "ifnt", v); }
		@Implementation protected short getIfnt(int h) { return Records.num(h, "ifnt").shortValue(); }
		@Implementation protected void setChnt(int h, short v) { Records.set(h, "chnt", v); }
		@Implementation protected short getChnt(int h) { return Records.num(h, "chnt").shortValue(); }
		@Implementation protected void setIfnx(int h, byte v) { Records.set(h, "ifnx", v); }
		@Implementation protected byte getIfnx(int h) { return Records.num(h, "ifnx").byteValue(); }
		@Implementation protected void setLspace(int h, float v) { Records.set(h, "lspace", v); }
		@Implementation protected float getLspace(int h) { return Records.num(h, "lspace").floatValue(); }
		@Implementation protected void setDx(int h, float v) { Records.set(h, "dx", v); }
		@Implementation protected float getDx(int h) { return Records.num(h, "dx").floatValue(); }
		@Implementation protected void setDy(int h, float v) { Records.set(h, "dy", v); }
		@Implementation protected float getDy(int h) { return Records.num(h, "dy").floatValue(); }
		@Implementation protected void setHvpl(int h, byte v) { Records.set(h, "hvpl", v); }
		@Implementation protected byte getHvpl(int h) { return Records.num(h, "hvpl").byteValue(); }
	}

	@Implements(className = "com.PeldeNex.base.PointInfo$SubInfo", isInAndroidSdk = false)
	public static class ShadowSubInfo {
		@Implementation protected void setSubno(int h, int v) { Records.set(h, "subno", v); }
		@Implementation protected int getSubno(int h) { return Records.num(h, "subno").intValue(); }
		@Implementation protected void setHeight(int h, float v) { Records.set(h, "height", v); }
		@Implementation protected float getHeight(int h) { return Records.num(h, "height").floatValue(); }
		@Implementation protected void setWidth(int h, float v) { Records.set(h, "width", v); }
		@Implementation protected float getWidth(int h) { return Records.num(h, "width").floatValue(); }
		@Implementation protected void setAngle(int h, float v) { Records.set(h, "angle", v); }
		@Implementation protected float getAngle(int h) { return Records.num(h, "angle").floatValue(); }
		@Implementation protected void setPenw(int h, float v) { Records.set(h, "penw", v); }
		@Implementation protected float getPenw(int h) { return Records.num(h, "penw").floatValue(); }
		@Implementation protected void setFclr(int h, int v) { Records.set(h, "fclr", v); }
		@Implementation protected int getFclr(int h) { return Records.num(h, "fclr").intValue(); }
	}

	@Implements(className = "com.PeldeNex.base.PointInfo$CircleInfo", isInAndroidSdk = false)
	public static class ShadowCircleInfo {
		@Implementation protected void setRadiu(int h, double v) { Records.set(h, "radiu", v); }
		@Implementation protected double getRadiu(int h) { return Records.num(h, "radiu").doubleValue(); }
		@Implementation protected void setLcol(int h, int v) { Records.set(h, "lcol", v); }
		@Implementation protected int getLcol(int h) { return Records.num(h, "lcol").intValue(); }
		@Implementation protected void setPenw(int h, float v) { Records.set(h, "penw", v); }
		@Implementation protected float getPenw(int h) { return Records.num(h, "penw").floatValue(); }
		@Implementation protected void setFflag(int h, byte v) { Records.set(h, "fflag", v); }
		@Implementation protected byte getFflag(int h) { return Records.num(h, "fflag").byteValue(); }
	}

	@Implements(className = "com.PeldeNex.base.PointInfo$ArcInfo", isInAndroidSdk = false)
	public static class ShadowArcInfo {
		@Implementation protected void setRadiu(int h, double v) { Records.set(h, "radiu", v); }
		@Implementation protected double getRadiu(int h) { return Records.num(h, "radiu").doubleValue(); }
		@Implementation protected void setBegang(int h, float v) { Records.set(h, "begang", v); }
		@Implementation protected float getBegang(int h) { return Records.num(h, "begang").floatValue(); }
		@Implementation protected void setEndang(int h, float v) { Records.set(h, "endang", v); }
		@Implementation protected float getEndang(int h) { return Records.num(h, "endang").floatValue(); }
		@Implementation protected void setPenw(int h, float v) { Records.set(h, "penw", v); }
		@Implementation protected float getPenw(int h) { return Records.num(h, "penw").floatValue(); }
	}

	@Implements(className = "com.PeldeNex.base.PointInfo$ImageInfo", isInAndroidSdk = false)
	public static class ShadowImageInfo {
		@Implementation protected void setWidth(int h, double v) { Records.set(h, "width", v); }
		@Implementation protected double getWidth(int h) { return Records.num(h, "width").doubleValue(); }
		@Implementation protected void setHeight(int h, double v) { Records.set(h, "height", v); }
		@Implementation protected double getHeight(int h) { return Records.num(h, "height").doubleValue(); }
		@Implementation protected void setAngle(int h, float v) { Records.set(h, "angle", v); }
		@Implementation protected float getAngle(int h) { return Records.num(h, "angle").floatValue(); }
	}
}
