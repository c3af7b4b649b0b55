/*
 * Base holding a geometry and its display info, both null until set.
 */
package com.PeldeNex.database;

import com.PeldeNex.base.IGeometryInfo;
import com.PeldeNex.geometry.IGeometry;

public abstract class GeometryEntry implements IGeometryEntry{
	public IGeometry entity=null;
	public IGeometryInfo info=null;
}
