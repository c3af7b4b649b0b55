/*
 * Pairs a polygon geometry with its polygon info and reports POLYGON; the constructor fills typed
 * fields that hide GeometryEntry's entity and info.
 */
package com.PeldeNex.database;

import com.PeldeNex.base.GeoPolygon;
import com.PeldeNex.base.PolygonInfo;
import com.PeldeNex.geometry.GeoClassType;

public class PolygonEntry extends GeometryEntry {
	public PolygonEntry(){}
	public PolygonEntry(GeoPolygon entity,PolygonInfo info)
	{
		this.entity=entity;
		this.info=info;
	}
	
	public GeoPolygon entity=null;
	public PolygonInfo info=null;
	public GeoClassType getType()
	{
		return GeoClassType.POLYGON;
	}

}
