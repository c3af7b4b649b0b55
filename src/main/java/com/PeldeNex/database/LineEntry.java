/*
 * Pairs a line geometry with its line info and reports LINE; its typed entity and info fields hide
 * those of GeometryEntry, so the constructor fills these.
 */
package com.PeldeNex.database;

import com.PeldeNex.base.GeoLine;
import com.PeldeNex.base.LineInfo;
import com.PeldeNex.geometry.GeoClassType;

public class LineEntry extends GeometryEntry {
	public LineEntry(){}
	public LineEntry(GeoLine entity,LineInfo info)
	{
		this.entity=entity;
		this.info=info;
	}
	public GeoLine entity=null;
	public LineInfo info=null;

	public GeoClassType getType()
	{
		return GeoClassType.LINE;
	}
}
