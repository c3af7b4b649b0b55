/*
 * Axis-aligned rectangle stored in a native record behind an integer handle; the constructor
 * allocates the record and finalize frees it. Each bound has its own native getter and setter.
 * setFastRect writes all four bounds from a Java Rectangle in one call, and getFastRect reads them
 * back into a detached Rectangle.
 */
package com.PeldeNex.base;

import com.PeldeNex.INative;
import com.PeldeNex.geometry.GeoClassType;
import com.PeldeNex.geometry.Geometry;
import com.PeldeNex.geometry.Rectangle;

public class GeoRect extends Geometry implements INative, IGeoGeometry, Cloneable{

	/**
	 * Handle of the native record this object owns and frees in finalize.
	 */
	private int nativeHandle;
	public GeoRect(){
		nativeHandle = nativeInit();
	}
	
	@Override
	protected void finalize() throws java.lang.Throwable
	{
		nativeFinalize(nativeHandle);
		super.finalize();
	}
	
	@Override
	public int getNativeHandle(){
		return nativeHandle;
	}
	public double getXmin(){
		return getXmin(nativeHandle);
	}
	public void setXmin(double xmin)
	{
		setXmin(nativeHandle,xmin);
	}
	public double getYmin()
	{
		return getYmin(nativeHandle);
	}
	public void setYmin(double ymin)
	{
		setYmin(nativeHandle,ymin);
	}
	public double getXmax()
	{
		return getXmax(nativeHandle);
	}
	public void setXmax(double xmax)
	{
		setXmax(nativeHandle,xmax);
	}
	public double getYmax()
	{
		return getYmax(nativeHandle);
	}
	public void setYmax(double ymax)
	{
		setYmax(nativeHandle,ymax);
	}
	
	@Override
	public GeoRect clone(){
		// super.clone copies the handle, so the copy gets its own record filled from this one;
		// this nativeCopy takes the source first, unlike GeoLine's static nativeCopy.
		GeoRect newRect = (GeoRect) super.clone();
		newRect.nativeHandle = this.nativeInit();
		this.nativeCopy(this.nativeHandle, newRect.nativeHandle);
		return newRect;
	}
	
	public Rectangle getFastRect(){
		return new Rectangle(getXmin(), getYmin(), getXmax(), getYmax());
	}
	
	/**
	 * Sets all four bounds from rect in one native call.
	 */
	public void setFastRect(Rectangle rect){
		this.setRect(this.nativeHandle, rect.xmin, rect.ymin, rect.xmax, rect.ymax);
	}
	
    private native int nativeInit();
    private native void nativeFinalize(int handle);
    private native void setXmin(int handle, double xmin);
    private native double getXmin(int handle);
    private native void setYmin(int handle, double ymin);
    private native double getYmin(int handle);
    private native void setXmax(int handle, double xmax);
    private native double getXmax(int handle);
    private native void setYmax(int handle, double ymax);
    private native double getYmax(int handle);
    private native void setRect(int handle, double xmin, double ymin, double xmax, double ymax);
    private native void nativeCopy(int srcHandle, int dstHandle);
    
    
	@Override
	public GeoClassType getType() {
		return GeoClassType.RECTANGLE;
	}
}
