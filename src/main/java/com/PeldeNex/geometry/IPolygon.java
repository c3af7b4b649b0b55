/*
 * Contract for a polygon made of indexed linear rings, which also reports its type.
 */
package com.PeldeNex.geometry;

public interface IPolygon extends IGeometry{
	public int getRingCount();
	GeoClassType getType();
	public ILinearRing getRing(int i);
	public void setRing(int i,ILinearRing r);
}
