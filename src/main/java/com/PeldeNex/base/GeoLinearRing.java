/*
 * Linear ring for the native-backed geometry family: it adds the IGeoGeometry marker to
 * LinearRing, and its overrides only delegate to the parent, so behaviour is unchanged.
 */
package com.PeldeNex.base;

import com.PeldeNex.geometry.ILine;
import com.PeldeNex.geometry.IPoint;
import com.PeldeNex.geometry.LinearRing;

public class GeoLinearRing extends LinearRing implements IGeoGeometry {

	@Override
	public void setLine(int index, ILine line) {
		super.setLine(index, line);
	}

	@Override
	public ILine getLine(int i) {
		return super.getLine(i);
	}

	@Override
	public IPoint[] getPointsClone() {
		return super.getPointsClone();
	}

	public GeoLinearRing(ILine[] lines) {
		super(lines);
	}

	public GeoLinearRing(int line_count) {
		super(line_count);
	}

}
