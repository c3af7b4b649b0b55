/*
 * Pairs a point geometry with its point info and a data string, and reports POINT; the typed
 * entity and info fields hide the base class fields of the same names.
 */
package com.PeldeNex.database;

import com.PeldeNex.base.GeoPoint;
import com.PeldeNex.base.PointInfo;
import com.PeldeNex.geometry.GeoClassType;

public class PointEntry extends GeometryEntry {
	public PointEntry(){}
	public PointEntry(GeoPoint xy,PointInfo info,String data){
		this.entity=xy;
		this.info=info;
		this.data=data;
	}
	public GeoPoint entity=null;
	public PointInfo info=null;
	public String data=null;
	
	public GeoClassType getType()
	{
		return GeoClassType.POINT;
	}
}
