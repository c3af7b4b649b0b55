/*
 * Wraps a native polygon attribute record that is held by an int handle. Each get and set passes
 * the handle to a private native method, so the Java object keeps no field values of its own. The
 * public constructor allocates a record that this object owns, createFromNativeHandle wraps a
 * handle owned elsewhere, and clone allocates an owned native copy. finalize frees the record only
 * when ownsHandle is true, so a wrapped handle must be kept alive by whoever owns it.
 */
package com.PeldeNex.base;

import com.PeldeNex.GeoDBException;
import com.PeldeNex.INative;
import com.PeldeNex.geometry.GeoClassType;

public class PolygonInfo implements INative, IGeometryInfo{
	
	public PolygonInfo(){
		nativeHandle=nativeInit();
	}
	/**
	 * Runs at garbage collection; a handle wrapped by createFromNativeHandle is left alone here.
	 */
	protected void finalize() throws Throwable
	{
		if(ownsHandle)nativeFinalize(nativeHandle);
		super.finalize();
	}
	@Override
	public int getNativeHandle() {
		return nativeHandle;
	}
	/**
	 * Uses the private constructor, which allocates nothing, and clears ownsHandle so finalize
	 * never frees a handle this object did not create.
	 */
	public static PolygonInfo createFromNativeHandle(int handle){
		PolygonInfo rinf=new PolygonInfo(handle);
		rinf.ownsHandle=false;
		return rinf; 
	}
	@Override
	public PolygonInfo clone(){
		PolygonInfo info;
		try{
			info=(PolygonInfo)super.clone();
		}
		catch(CloneNotSupportedException ex)
		{
			throw new GeoDBException("ERROR: Info clone Failed");
		}
		// super.clone copied the handle as well, so the clone gets its own native copy, which it
		// owns; edits on one object then do not show on the other.
		info.nativeHandle=nativeCopyInit(nativeHandle);
		info.ownsHandle=true;
		return info;
	}
	public void setClr(int clr){
		setClr(nativeHandle,clr);
	}
	public int getClr(){
		return getClr(nativeHandle);
	}
	public void setPatno(short patno){
		setPatno(nativeHandle,patno);
	}
	public short getPatno(){
		return getPatno(nativeHandle);
	}
	public void setPathei(float pathei){
		setPathei(nativeHandle,pathei);		
	}
	public float getPathei(){
		return getPathei(nativeHandle);
	}
	public void setPatwid(float patwid){
		setPatwid(nativeHandle,patwid);	
	}
	public float getPatwid(){
		return getPatwid(nativeHandle);
	}
	public void setPatclr(int patclr){
		setPatclr(nativeHandle,patclr);	
	}
	public int getPatclr(){
		return getPatclr(nativeHandle);
	}
	public void setBasLN(short basLN){
		setBasLN(nativeHandle,basLN);	
	}
	public short getBasLN(){
		return getBasLN(nativeHandle);	
	}
	public void setFmode(byte fmode){
		setFmode(nativeHandle,fmode);	
	}
	public byte getFmode(){
		return getFmode(nativeHandle);	
	}
	public void setLayer(short layer){
		setLayer(nativeHandle,layer);	
	}
	public short getLayer(){
		return getLayer(nativeHandle);		
	}
	public void setAngle(float angle){
		setAngle(nativeHandle,angle);	
	}
	public float getAngle(){
		return getAngle(nativeHandle);	
	}
	public void setRes1(int res1){
		setRes1(nativeHandle,res1);	
	}
	public int getRes1(){
		return getRes1(nativeHandle);	
	}
	/**
	 * Passes the rect's native handle for the native side to read; a null rect throws
	 * NullPointerException.
	 */
	public void setRect(GeoRect rect){
		setRect(nativeHandle,rect.getNativeHandle());	
	}
	/**
	 * Allocates a fresh GeoRect and lets the native side fill it; the overload below fills a
	 * caller's rect instead and skips the allocation.
	 */
	public GeoRect getRect(){
		GeoRect rect=new GeoRect();
		getRect(nativeHandle,rect.getNativeHandle());
		return rect;
	}	
	public void getRect(GeoRect rect) 
	{
		if(rect==null)throw new NullPointerException("Passed null pointer : PointInfo.getRect");		
		getRect(nativeHandle,rect.getNativeHandle());
	}
	private native int nativeInit();
	private native void nativeFinalize(int nativeHandle);
	private native int nativeCopyInit(int nativeHandle);
	
	private native void setClr(int nativeHandle,int clr);
	private native int getClr(int nativeHandle);
	
	private native void setPatno(int nativeHandle,short patno);
	private native short getPatno(int nativeHandle);
	
	private native void setPathei(int nativeHandle,float pathei);
	private native float getPathei(int nativeHandle);
	
	private native void setPatwid(int nativeHandle,float patwid);
	private native float getPatwid(int nativeHandle);
	
	private native void setPatclr(int nativeHandle,int patclr);
	private native int getPatclr(int nativeHandle);
	
	private native void setBasLN(int nativeHandle,short basLN);
	private native short getBasLN(int nativeHandle);
	
	private native void setFmode(int nativeHandle,byte fmode);
	private native byte getFmode(int nativeHandle);
	
	private native void setLayer(int nativeHandle,short layer);
	private native short getLayer(int nativeHandle);
	
	private native void setAngle(int nativeHandle,float angle);
	private native float getAngle(int nativeHandle);
	
	private native void setRes1(int nativeHandle,int res1);
	private native int getRes1(int nativeHandle);
	
	private native void setRect(int nativeHandle,int rectHandle);
	private native void getRect(int nativeHandle,int rectHandle);
	
	/**
	 * Only the factory uses this; ownsHandle stays true until the factory clears it.
	 */
	private PolygonInfo(int handle){
		nativeHandle=handle;
	}
	/**
	 * Decides whether finalize frees nativeHandle: true for constructed and cloned objects, false
	 * for wrapped ones.
	 */
	private boolean ownsHandle=true;
	private int nativeHandle;
	@Override
	public GeoClassType getGeometryType() {
		return GeoClassType.POLYGON;
	}
	private native void setBytes(int nativeHandle,byte[] bytes);
	private native byte[] getBytes(int nativeHandle);
	/**
	 * getBytes and setBytes move the whole record as one byte array through the native side.
	 */
	@Override
	public byte[] getBytes()
	{
		return getBytes(nativeHandle);
	}
	@Override
	public void setBytes(byte[] bytes)
	{
		setBytes(nativeHandle, bytes);
	}	
}
