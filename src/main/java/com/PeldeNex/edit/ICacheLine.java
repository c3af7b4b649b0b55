/*
 * Declares an editable list of 2D double points with append, insert, delete, modify, a
 * current-point index and array access.
 */
package com.PeldeNex.edit;

public interface ICacheLine {
	int getPointCount();

	void setPoints(double[] points);

	void appendPoint(double x, double y);

	void insertPoint(int index, double x, double y);

	void deletePoint(int index);

	void modifyPoint(int index, double x, double y);

	int getCurPoint();

	void setCurPoint(int iPointIndex);
	
	double[] getOriginalMCPoints();
}
