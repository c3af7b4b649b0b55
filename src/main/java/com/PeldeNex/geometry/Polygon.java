/*
 * Base for a polygon held as an array of linear rings. The count constructor requires at least one
 * ring and fills each slot with a GeoLinearRing(1); the array constructor keeps the caller's
 * array. clone deep-copies every ring.
 */
package com.PeldeNex.geometry;

import com.PeldeNex.GeoDBException;
import com.PeldeNex.base.GeoLinearRing;

/**
 * 多边形的基类
 * <p/>
 * 该类提供了多边形的基本实现
 */
public abstract class Polygon extends Geometry implements IPolygon, Cloneable{
	private ILinearRing[] rings;//组环
	public Polygon(ILinearRing[] rings){
		this.rings = rings;
	}
	public Polygon(int ringCount){
		if(ringCount <= 0 ) throw new GeoDBException("A Polygon must have at least one ring.");
		this.rings = new ILinearRing[ringCount];
		for(int i = 0;i < ringCount;i++) rings[i] = new GeoLinearRing(1);
	}
	@Override
	public int getRingCount() {
		return rings.length;
	}
	@Override
	public void setRing(int index, ILinearRing ring) {
		rings[index] = ring;
	}
	@Override
	public Polygon clone(){
		final Polygon obj 	= (Polygon) super.clone();
		obj.rings 			= new ILinearRing[rings.length];
		for(int i = 0; i < rings.length;i++)
			obj.rings[i] = (ILinearRing) rings[i].clone();
		return obj;
	}
	@Override
	public GeoClassType getType(){
		return GeoClassType.POLYGON;
	}
	@Override
	public ILinearRing getRing(int i) {
		return rings[i];
	}
}
