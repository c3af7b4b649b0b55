/*
 * Wraps a native line-parameter record reached through an int handle. The public constructor
 * allocates a record with nativeInit, createFromNativeHandle adopts a handle it does not own, and
 * clone obtains a separate copy from nativeCopyInit. Each getter and setter passes the handle to a
 * private native method of the same name, so nothing is cached in Java and every read goes to the
 * native record. The finalizer frees the handle only when ownsNative is true.
 */
package com.PeldeNex.base;

import com.PeldeNex.GeoDBException;
import com.PeldeNex.INative;
import com.PeldeNex.geometry.GeoClassType;

public class LineInfo implements INative, IGeometryInfo {
	public LineInfo() {
		// Allocates a new native record; ownsNative is already true from its field initializer, so
		// the finalizer will free it.
		nativeHandle = nativeInit();
	}

	private LineInfo(int handle) {
		// Stores the handle without allocating; only createFromNativeHandle calls this, and it
		// then clears ownsNative.
		nativeHandle = handle;
	}

	@Override
	protected void finalize() throws Throwable {
		// Borrowed handles are skipped, so finalizing a wrapper from createFromNativeHandle never
		// frees its native record; super.finalize runs either way.
		if (ownsNative) {
			nativeFinalize(nativeHandle);
		}
		super.finalize();
	}

	/**
	 * super.clone copies both fields. The handle is then replaced by the one nativeCopyInit
	 * returns, so the clone and the original do not share a handle, and the clone owns it.
	 */
	@Override
	public LineInfo clone() {
		LineInfo info = null;
		try {
			info = (LineInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new GeoDBException("ERROR: Info clone Failed");
		}
		info.nativeHandle = nativeCopyInit(nativeHandle);
		info.ownsNative = true;
		return info;
	}

	@Override
	public int getNativeHandle() {
		return nativeHandle;
	}

	public static LineInfo createFromNativeHandle(int handle) {
		LineInfo linf = new LineInfo(handle);
		// Marks the handle as borrowed so this wrapper never frees it; cloning this wrapper still
		// yields an owned copy, because clone sets ownsNative back to true.
		linf.ownsNative = false;
		return linf;
	}

	public void setLtp(short value) {
		setLtp(nativeHandle, value);
	}

	public short getLtp() {
		return getLtp(nativeHandle);
	}

	public void setFltp(byte value) {
		setFltp(nativeHandle, value);
	}

	public byte getFltp() {
		return getFltp(nativeHandle);
	}

	public void setOvprnt(byte value) {
		setOvprnt(nativeHandle, value);
	}

	public byte getOvprnt() {
		return getOvprnt(nativeHandle);
	}

	public void setLclr(int value) {
		setLclr(nativeHandle, value);
	}

	public int getLclr() {
		return getLclr(nativeHandle);
	}

	public void setLw(float value) {
		setLw(nativeHandle, value);
	}

	public float getLw() {
		return getLw(nativeHandle);
	}

	public void setLclass(byte value) {
		setLclass(nativeHandle, value);
	}

	public byte getLclass() {
		return getLclass(nativeHandle);
	}

	public void setXscale(float value) {
		setXscale(nativeHandle, value);
	}

	public float getXscale() {
		return getXscale(nativeHandle);
	}

	public void setYscale(float value) {
		setYscale(nativeHandle, value);
	}

	public float getYscale() {
		return getYscale(nativeHandle);
	}

	public void setFclr(int value) {
		setFclr(nativeHandle, value);
	}

	public int getFclr() {
		return getFclr(nativeHandle);
	}

	public void setLayer(short value) {
		setLayer(nativeHandle, value);
	}

	public short getLayer() {
		return getLayer(nativeHandle);
	}

	public void setRes0(int value) {
		setRes0(nativeHandle, value);
	}

	public int getRes0() {
		return getRes0(nativeHandle);
	}

	public void setRes1(int value) {
		setRes1(nativeHandle, value);
	}

	public int getRes1() {
		return getRes1(nativeHandle);
	}

	public void setRect(GeoRect rect) {
		// A null rect throws NullPointerException from getNativeHandle before any native call.
		setRect(nativeHandle, rect.getNativeHandle());
	}

	public GeoRect getRect() {
		// Allocates a fresh GeoRect on every call and lets the native side fill it through its
		// handle; the overload below reuses a caller-supplied one.
		GeoRect rect = new GeoRect();
		getRect(nativeHandle, rect.getNativeHandle());
		return rect;
	}

	public void getRect(GeoRect rect) {
		// The null check throws before the handle is read, so the native side never receives one
		// from a null rect.
		if (rect == null) {
			throw new NullPointerException("Passed null pointer : PointInfo.getRect");
		}
		getRect(nativeHandle, rect.getNativeHandle());
	}

	private native int nativeInit();

	private native void nativeFinalize(int handle);

	private native int nativeCopyInit(int handle);

	private native void setLtp(int handle, short value);

	private native short getLtp(int handle);

	private native void setFltp(int handle, byte value);

	private native byte getFltp(int handle);

	private native void setOvprnt(int handle, byte value);

	private native byte getOvprnt(int handle);

	private native void setLclr(int handle, int value);

	private native int getLclr(int handle);

	private native void setLw(int handle, float value);

	private native float getLw(int handle);

	private native void setLclass(int handle, byte value);

	private native byte getLclass(int handle);

	private native void setXscale(int handle, float value);

	private native float getXscale(int handle);

	private native void setYscale(int handle, float value);

	private native float getYscale(int handle);

	private native void setFclr(int handle, int value);

	private native int getFclr(int handle);

	private native void setLayer(int handle, short value);

	private native short getLayer(int handle);

	private native void setRes0(int handle, int value);

	private native int getRes0(int handle);

	private native void setRes1(int handle, int value);

	private native int getRes1(int handle);

	private native void setRect(int handle, int rectHandle);

	private native void getRect(int handle, int rectHandle);

	/**
	 * Field initializers run at the start of each constructor, so both constructors begin with
	 * true even though this line comes after them; only createFromNativeHandle sets it false, and
	 * clone sets it true again.
	 */
	private boolean ownsNative = true;

	/**
	 * Set by a constructor or replaced in clone, then passed as the first argument to every native
	 * call.
	 */
	private int nativeHandle;

	@Override
	public GeoClassType getGeometryType() {
		return GeoClassType.LINE;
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
		// Hands the array to the native side with no null or length check here.
		setBytes(nativeHandle,bytes);
	}
}
