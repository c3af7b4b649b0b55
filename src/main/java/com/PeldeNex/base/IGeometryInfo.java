/*
 * Native-backed geometry parameters that report their geometry type, clone themselves, and convert
 * to and from byte arrays.
 */
package com.PeldeNex.base;

import com.PeldeNex.INative;
import com.PeldeNex.geometry.GeoClassType;

/**
 *	几何参数接口
 *
 */
public interface IGeometryInfo extends INative,Cloneable{
	GeoClassType getGeometryType();
	public IGeometryInfo  clone();
	public byte[] getBytes();
	public void setBytes(byte bytes[]);
}
