/*
 * Contract for a ring built from a sequence of lines, whose points read out as one concatenated
 * series.
 */
package com.PeldeNex.geometry;

public interface ILinearRing extends IGeometry{
	public int getLineCount();
	public void setLine(int index,ILine line);
	public ILine getLine(int index);
	public double[] getPointsXYArrayClone();
	public void getPointsXYArray(double[] points);
	public IPoint[] getPointsClone();
	public int getPointCount();
}
