/*
 * Wraps a native point-parameter record reached through an int handle, with the ownership scheme
 * LineInfo uses: nativeInit and nativeCopyInit give owned handles, createFromNativeHandle gives a
 * borrowed one, and the finalizer frees only owned ones. Six final inner objects group further
 * accessors; they keep no state of their own and read the enclosing nativeHandle at each call, so
 * they act on whatever record this object holds. setType and getType convert between PointType and
 * its byte id. No accessor checks the current type first, so any group can be called on any point.
 */
package com.PeldeNex.base;

import com.PeldeNex.GeoDBException;
import com.PeldeNex.INative;
import com.PeldeNex.geometry.GeoClassType;

public class PointInfo implements INative,IGeometryInfo {
	public PointInfo() {
		// Allocates an owned native record; the six inner objects are created by their field
		// initializers before this body runs.
		nativeHandle = nativeInit();
	}
	/**
	 * Adopts an existing handle without allocating; createFromNativeHandle and clone use it.
	 */
	private PointInfo(int handle) {
		nativeHandle = handle;
	}
	@Override
	protected void finalize() throws Throwable {
		// Only owned handles are freed; a wrapper from createFromNativeHandle leaves its record
		// alone.
		if (ownsNative) {
			nativeFinalize(nativeHandle);
		}
		super.finalize();
	}
	@Override
	public int getNativeHandle() {
		// This same handle is what every inner object passes to its natives.
		return nativeHandle;
	}
	public static PointInfo createFromNativeHandle(int handle){
		PointInfo pinf = new PointInfo(handle);
		// Clearing ownsNative after construction keeps the finalizer from freeing a record this
		// wrapper did not allocate; clone of such a wrapper still returns an owned copy.
		pinf.ownsNative = false;
		return pinf;
	}
	/**
	 * The copy adopts the handle that nativeCopyInit returns and keeps ownsNative true, so its
	 * finalizer frees that handle.
	 */
	@Override
	public PointInfo  clone() {
		// Built through the constructor rather than super.clone, so the copy gets its own six
		// inner objects bound to it; a field-by-field copy would leave the final inner fields
		// pointing at objects tied to this instance.
		return new PointInfo(nativeCopyInit(nativeHandle));
	}
	public void setType(PointType type) {
		// Only the enum's byte id reaches native code; a null type throws NullPointerException
		// here.
		setType(nativeHandle, type.getNativeID());
	}

	public PointType getType() {
		// Maps the stored byte back by scanning PointType.values(): a stored 5 returns Text. An
		// unmatched byte throws GeoDBException, whereas PointType.fromNativeID throws
		// IllegalStateException for the same input.
		byte type = getType(nativeHandle);
		for (PointType t : PointType.values()) {
			if (type == t.getNativeID()) {
				return t;
			}
		}
		throw new GeoDBException("No Support For Native Point Type:" + type);
	}

	/**
	 * Each inner class is non-static, so these instances capture this PointInfo; being final, they
	 * stay bound to it for its whole life.
	 */
	public final NoteInfo noteInfo = new NoteInfo();
	public final TextInfo textInfo = new TextInfo();
	public final SubInfo subInfo = new SubInfo();
	public final CircleInfo circleInfo = new CircleInfo();
	public final ArcInfo arcInfo = new ArcInfo();
	public final ImageInfo imageInfo = new ImageInfo();

	/**
	 * Its constructor is private, so only the enclosing PointInfo creates the single noteInfo
	 * instance; the class holds no fields and works only through the outer handle.
	 */
	public class NoteInfo {

		private NoteInfo() {
		}

		public void setHeight(float height) {
			// nativeHandle here is the enclosing PointInfo's field, read at call time.
			setHeight(nativeHandle, height);
		}

		public float getHeight() {
			return getHeight(nativeHandle);
		}

		public void setWidth(float width) {
			setWidth(nativeHandle, width);
		}

		public float getWidth() {
			return getWidth(nativeHandle);
		}

		public void setSpace(float space) {
			setSpace(nativeHandle, space);
		}

		public float getSpace() {
			return getSpace(nativeHandle);
		}

		public void setAngle(float angle) {
			setAngle(nativeHandle, angle);
		}

		public float getAngle() {
			return getAngle(nativeHandle);
		}

		public void setIfnt(short ifnt) {
			setIfnt(nativeHandle, ifnt);
		}

		public short getIfnt() {
			return getIfnt(nativeHandle);
		}

		public void setChnt(short chnt) {
			setChnt(nativeHandle, chnt);
		}

		public short getChnt() {
			return getChnt(nativeHandle);
		}

		public void setIfnx(byte ifnx) {
			setIfnx(nativeHandle, ifnx);
		}

		public byte getIfnx() {
			return getIfnx(nativeHandle);
		}

		public void setHvpl(byte hvpl) {
			setHvpl(nativeHandle, hvpl);
		}

		public byte getHvpl() {
			return getHvpl(nativeHandle);
		}

		/**
		 * These natives belong to NoteInfo itself, so JNI binds them under the inner class's name,
		 * separate from the same-named natives in TextInfo and the other groups.
		 */
		private native void setHeight(int handle, float height);

		private native float getHeight(int handle);

		private native void setWidth(int handle, float width);

		private native float getWidth(int handle);

		private native void setSpace(int handle, float space);

		private native float getSpace(int handle);

		private native void setAngle(int handle, float angle);

		private native float getAngle(int handle);

		private native void setIfnt(int handle, short ifnt);

		private native short getIfnt(int handle);

		private native void setChnt(int handle, short chnt);

		private native short getChnt(int handle);

		private native void setIfnx(int handle, byte ifnx);

		private native byte getIfnx(int handle);

		private native void setHvpl(int handle, byte hvpl);

		private native byte getHvpl(int handle);
	}

	/**
	 * Offers every NoteInfo accessor plus Lspace, Dx and Dy, eleven setter and getter pairs in
	 * all, each backed by natives declared in this class.
	 */
	public class TextInfo {

		private TextInfo() {
		}

		public void setHeight(float height) {
			setHeight(nativeHandle, height);
		}

		public float getHeight() {
			return getHeight(nativeHandle);
		}

		public void setWidth(float width) {
			setWidth(nativeHandle, width);
		}

		public float getWidth() {
			return getWidth(nativeHandle);
		}

		public void setSpace(float space) {
			setSpace(nativeHandle, space);
		}

		public float getSpace() {
			return getSpace(nativeHandle);
		}

		public void setAngle(float angle) {
			setAngle(nativeHandle, angle);
		}

		public float getAngle() {
			return getAngle(nativeHandle);
		}

		public void setIfnt(short ifnt) {
			setIfnt(nativeHandle, ifnt);
		}

		public short getIfnt() {
			return getIfnt(nativeHandle);
		}

		public void setChnt(short chnt) {
			setChnt(nativeHandle, chnt);
		}

		public short getChnt() {
			return getChnt(nativeHandle);
		}

		public void setIfnx(byte ifnx) {
			setIfnx(nativeHandle, ifnx);
		}

		public byte getIfnx() {
			return getIfnx(nativeHandle);
		}

		public void setLspace(float lspace) {
			setLspace(nativeHandle, lspace);
		}

		public float getLspace() {
			return getLspace(nativeHandle);
		}

		/**
		 * Distinct from the outer setInfoDx; the two call different native methods.
		 */
		public void setDx(float dx) {
			setDx(nativeHandle, dx);
		}

		public float getDx() {
			return getDx(nativeHandle);
		}

		public void setDy(float dy) {
			setDy(nativeHandle, dy);
		}

		public float getDy() {
			return getDy(nativeHandle);
		}

		public void setHvpl(byte hvpl) {
			setHvpl(nativeHandle, hvpl);
		}

		public byte getHvpl() {
			return getHvpl(nativeHandle);
		}

		private native void setHeight(int handle, float height);

		private native float getHeight(int handle);

		private native void setWidth(int handle, float width);

		private native float getWidth(int handle);

		private native void setSpace(int handle, float space);

		private native float getSpace(int handle);

		private native void setAngle(int handle, float angle);

		private native float getAngle(int handle);

		private native void setIfnt(int handle, short ifnt);

		private native short getIfnt(int handle);

		private native void setChnt(int handle, short chnt);

		private native short getChnt(int handle);

		private native void setIfnx(int handle, byte ifnx);

		private native byte getIfnx(int handle);

		private native void setLspace(int handle, float lspace);

		private native float getLspace(int handle);

		private native void setDx(int handle, float dx);

		private native float getDx(int handle);

		private native void setDy(int handle, float dy);

		private native float getDy(int handle);

		private native void setHvpl(int handle, byte hvpl);

		private native byte getHvpl(int handle);
	}

	/**
	 * Holds the Subno, Height, Width, Angle, Penw and Fclr accessors; Subno and Fclr are int, the
	 * rest float.
	 */
	public class SubInfo {

		private SubInfo() {
		}

		public void setSubno(int subno) {
			setSubno(nativeHandle, subno);
		}

		public int getSubno() {
			return getSubno(nativeHandle);
		}

		public void setHeight(float height) {
			setHeight(nativeHandle, height);
		}

		public float getHeight() {
			return getHeight(nativeHandle);
		}

		public void setWidth(float width) {
			setWidth(nativeHandle, width);
		}

		public float getWidth() {
			return getWidth(nativeHandle);
		}

		public void setAngle(float angle) {
			setAngle(nativeHandle, angle);
		}

		public float getAngle() {
			return getAngle(nativeHandle);
		}

		public void setPenw(float penw) {
			setPenw(nativeHandle, penw);
		}

		public float getPenw() {
			return getPenw(nativeHandle);
		}

		public void setFclr(int fclr) {
			setFclr(nativeHandle, fclr);
		}

		public int getFclr() {
			return getFclr(nativeHandle);
		}

		private native void setSubno(int handle, int subno);

		private native int getSubno(int handle);

		private native void setHeight(int handle, float height);

		private native float getHeight(int handle);

		private native void setWidth(int handle, float width);

		private native float getWidth(int handle);

		private native void setAngle(int handle, float angle);

		private native float getAngle(int handle);

		private native void setPenw(int handle, float penw);

		private native float getPenw(int handle);

		private native void setFclr(int handle, int fclr);

		private native int getFclr(int handle);
	}

	/**
	 * Radiu is a double while Penw is a float and Fflag a byte, so callers pass exactly these
	 * primitive types; no conversion happens here.
	 */
	public class CircleInfo {

		private CircleInfo() {
		}

		/**
		 * CircleInfo and ArcInfo both expose Radiu, but each calls its own native, so the two
		 * groups' setters go through different native methods.
		 */
		public void setRadiu(double radiu) {
			setRadiu(nativeHandle, radiu);
		}

		public double getRadiu() {
			return getRadiu(nativeHandle);
		}

		public void setLcol(int lcol) {
			setLcol(nativeHandle, lcol);
		}

		public int getLcol() {
			return getLcol(nativeHandle);
		}

		public void setPenw(float penw) {
			setPenw(nativeHandle, penw);
		}

		public float getPenw() {
			return getPenw(nativeHandle);
		}

		public void setFflag(byte fflag) {
			setFflag(nativeHandle, fflag);
		}

		public byte getFflag() {
			return getFflag(nativeHandle);
		}

		private native void setRadiu(int handle, double radiu);

		private native double getRadiu(int handle);

		private native void setLcol(int handle, int lcol);

		private native int getLcol(int handle);

		private native void setPenw(int handle, float penw);

		private native float getPenw(int handle);

		private native void setFflag(int handle, byte fflag);

		private native byte getFflag(int handle);

	}

	/**
	 * Begang and Endang are floats passed straight through; this class applies no range check or
	 * unit conversion to them.
	 */
	public class ArcInfo {

		private ArcInfo() {
		}

		public void setRadiu(double radiu) {
			setRadiu(nativeHandle, radiu);
		}

		public double getRadiu() {
			return getRadiu(nativeHandle);
		}

		public void setBegang(float begang) {
			setBegang(nativeHandle, begang);
		}

		public float getBegang() {
			return getBegang(nativeHandle);
		}

		public void setEndang(float endang) {
			setEndang(nativeHandle, endang);
		}

		public float getEndang() {
			return getEndang(nativeHandle);
		}

		public void setPenw(float penw) {
			setPenw(nativeHandle, penw);
		}

		public float getPenw() {
			return getPenw(nativeHandle);
		}

		private native void setRadiu(int handle, double radiu);

		private native double getRadiu(int handle);

		private native void setBegang(int handle, float begang);

		private native float getBegang(int handle);

		private native void setEndang(int handle, float endang);

		private native float getEndang(int handle);

		private native void setPenw(int handle, float penw);

		private native float getPenw(int handle);
	}

	/**
	 * Width and Height here are doubles, unlike the float sizes in NoteInfo, TextInfo and SubInfo;
	 * Angle stays a float.
	 */
	public class ImageInfo {

		private ImageInfo() {
		}

		public void setWidth(double width) {
			setWidth(nativeHandle, width);
		}

		public double getWidth() {
			return getWidth(nativeHandle);
		}

		public void setHeight(double height) {
			setHeight(nativeHandle, height);
		}

		public double getHeight() {
			return getHeight(nativeHandle);
		}

		public void setAngle(float angle) {
			setAngle(nativeHandle, angle);
		}

		public float getAngle() {
			return getAngle(nativeHandle);
		}

		private native void setWidth(int handle, double width);

		private native double getWidth(int handle);

		private native void setHeight(int handle, double height);

		private native double getHeight(int handle);

		private native void setAngle(int handle, float angle);

		private native float getAngle(int handle);
	}
	
	/**
	 * The outer accessors from here to getRect are called without any check of getType.
	 */
	public void setOvprnt(byte ovprnt) {
		setOvprnt(nativeHandle, ovprnt);
	}

	public byte getOvprnt() {
		return getOvprnt(nativeHandle);
	}

	public void setInfoDx(float infoDx) {
		setInfoDx(nativeHandle, infoDx);
	}

	public float getInfoDx() {
		return getInfoDx(nativeHandle);
	}

	public void setInfoDy(float infoDy) {
		setInfoDy(nativeHandle, infoDy);
	}

	public float getInfoDy() {
		return getInfoDy(nativeHandle);
	}

	public void setIclr(int iclr) {
		setIclr(nativeHandle, iclr);
	}

	public int getIclr() {
		return getIclr(nativeHandle);
	}

	public void setLinNo(int linNo) {
		setLinNo(nativeHandle, linNo);
	}

	public int getLinNo() {
		return getLinNo(nativeHandle);
	}

	/**
	 * Takes a short, as LineInfo.setLayer does.
	 */
	public void setLayer(short layer) {
		setLayer(nativeHandle, layer);
	}

	public short getLayer() {
		return getLayer(nativeHandle);
	}

	public void setRes0(int res0) {
		setRes0(nativeHandle, res0);
	}

	public int getRes0() {
		return getRes0(nativeHandle);
	}

	public void setRes1(int res1) {
		setRes1(nativeHandle, res1);
	}

	public int getRes1() {
		return getRes1(nativeHandle);
	}

	public void setRect(GeoRect rect) {
		// A null rect throws NullPointerException from getNativeHandle before the native call.
		setRect(nativeHandle, rect.getNativeHandle());
	}

	public GeoRect getRect() {
		// A fresh GeoRect is allocated per call and filled through its handle; getRect(GeoRect)
		// avoids that allocation.
		GeoRect rect = new GeoRect();
		getRect(nativeHandle, rect.getNativeHandle());
		return rect;
	}

	public void getRect(GeoRect rect) {
		if (rect == null) {
			// The check throws before the handle is read, so the native side never receives one
			// from a null rect.
			throw new NullPointerException("Passed null pointer : PointInfo.getRect");
		}
		getRect(nativeHandle, rect.getNativeHandle());
	}
	
	/**
	 * Outer-class natives; the inner groups declare their own, which are bound separately.
	 */
	private native int nativeInit();

	private native int nativeCopyInit(int handle);
	
	private native void nativeFinalize(int handle);

	private native void setType(int handle, byte type);

	private native byte getType(int handle);

	private native void setOvprnt(int handle, byte ovprnt);

	private native byte getOvprnt(int handle);

	private native void setInfoDx(int handle, float infoDx);

	private native float getInfoDx(int handle);

	private native void setInfoDy(int handle, float infoDy);

	private native float getInfoDy(int handle);

	private native void setIclr(int handle, int iclr);

	private native int getIclr(int handle);

	private native void setLinNo(int handle, int linNo);

	private native int getLinNo(int handle);

	private native void setLayer(int handle, short layer);

	private native short getLayer(int handle);

	private native void setRes0(int handle, int res0);

	private native int getRes0(int handle);

	private native void setRes1(int handle, int res1);

	private native int getRes1(int handle);

	private native void setRect(int handle, int rectHandle);

	private native void getRect(int handle, int rectHandleId);

	/**
	 * Initialized before each constructor body, so both constructors start with true; only
	 * createFromNativeHandle clears it, and clone's copy keeps it true.
	 */
	private boolean ownsNative = true;

	/**
	 * Read at call time by every accessor, including those of the six inner objects.
	 */
	private int nativeHandle;
	@Override
	public GeoClassType getGeometryType() {
		// Always POINT, whatever getType returns.
		return GeoClassType.POINT;
	}
	private native void setBytes(int handle,byte bytes[]);
	private native byte[] getBytes(int handle);
	@Override
	public byte[] getBytes() {
		// Returns the array produced by the native side without change.
		return getBytes(nativeHandle);
	}
	@Override
	public void setBytes(byte[] bytes) {
		// The array goes to the native side with no null or length check here.
		setBytes(nativeHandle,bytes);
	}
}
