/*
 * Supplies a shallow clone through Object.clone and rethrows CloneNotSupportedException as
 * GeoDBException.
 */
package com.PeldeNex.geometry;

import com.PeldeNex.GeoDBException;

/**
 * 几何要素的基类
 */
public abstract class Geometry implements IGeometry {
	public abstract GeoClassType getType();

	@Override
	public Geometry clone(){
		try {
			return (Geometry) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new GeoDBException(e);
		}
	}
}
