/*
 * Lets an entry report which geometry type it holds.
 */
package com.PeldeNex.database;

import com.PeldeNex.geometry.GeoClassType;

public interface IGeometryEntry {
	public GeoClassType getType();
}
