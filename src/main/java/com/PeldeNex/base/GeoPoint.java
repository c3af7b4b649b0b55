/*
 * Point whose coordinates live in a native record reached by an integer handle; each instance
 * allocates its record on construction and frees it in finalize. Accessors forward to native calls
 * with that handle, and getFastPoint returns a detached Java Point.
 */
package com.PeldeNex.base;

import com.PeldeNex.INative;
import com.PeldeNex.geometry.GeoClassType;
import com.PeldeNex.geometry.Geometry;
import com.PeldeNex.geometry.IPoint;
import com.PeldeNex.geometry.Point;

/**
 * 利用 Native 实现的点
 */
public class GeoPoint extends Geometry implements INative, IGeoGeometry, IPoint, Cloneable{
	/**
	 * Owned handle; GeoLine passes it to native code to read or fill this point directly.
	 */
	private int nativeHandle;

	public GeoPoint(){
		nativeHandle = nativeInit();
	}

	public GeoPoint(double x, double y){
		nativeHandle = nativeInit();
		setXY(x, y);
	}

	@Override
	protected void finalize() throws java.lang.Throwable
	{
		nativeFinalize(nativeHandle);
		super.finalize();
	}
	
	@Override
	public GeoPoint clone(){
		// super.clone copies the handle field, so a fresh record is allocated and the coordinates
		// are copied into it; this nativeCopy takes the source first.
		GeoPoint obj = (GeoPoint) super.clone();
		obj.nativeHandle = nativeInit();
		obj.nativeCopy(nativeHandle, obj.nativeHandle);
		return obj;
	}

	@Override
	public void setX(double x) {
		setX(nativeHandle, x);
	}

	@Override
	public void setY(double y) {
		setY(nativeHandle, y);
	}

	@Override
	public double getX() {
		return getX(nativeHandle);
	}

	@Override
	public double getY() {
		return getY(nativeHandle);
	}

	@Override
	public void setXY(double x, double y) {
		setXY(nativeHandle, x, y);
	}

	@Override
	public int getNativeHandle() {
		return nativeHandle;
	}

	public Point getFastPoint() {
		return new Point(getX(), getY());
	}

	/**
	 * Copies only x and y from any IPoint; the handle stays the same.
	 */
	public void makeSame(IPoint pnt) {
		setXY(pnt.getX(), pnt.getY());
	}

	 private native int nativeInit();
	 private native void nativeFinalize(int handle);
	 private native void nativeCopy(int srcHandle, int dstHandle);
	 private native void setX(int handle, double x);
	 private native double getX(int handle);
	 private native void setY(int handle, double y);
	 private native double getY(int handle);
	 private native void setXY(int handle, double x, double y);

	@Override
	public GeoClassType getType() {
		return GeoClassType.POINT;
	}
}
