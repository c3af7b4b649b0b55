/*
 * Contract for a mutable two-dimensional point with x and y coordinates.
 */
package com.PeldeNex.geometry;

public interface IPoint extends IGeometry{
	void setX(double x);
	void setY(double y);
	double getX();
	double getY();
	void setXY(double x,double y);
}
