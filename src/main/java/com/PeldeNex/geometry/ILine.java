/*
 * Contract for a polyline stored as interleaved x,y doubles. Points are copied in and out through
 * flat arrays or IPoint arrays, and single coordinates are read and written by point index.
 */
package com.PeldeNex.geometry;

public interface ILine extends IGeometry{
	public int getPointCount();
	///@param points 使用预先分配足够内存的数组参数保存返回的数据。数组大小应为点个数乘以2。
	public void getPointsXYArray(double[] points);
	public double[] getPointsXYArrayClone(); 
	public double[] getInnerArrayOrClone();
	public int getPoints(double[] pts,int arrayOffset ,int ptOffset ,int ptCount);
	public IPoint[] getPointsClone(int start,int maxPnts);
	public IPoint[] getPointsClone();
	/**
	 * Offsets and counts are in points, not array slots; each point occupies two doubles.
	 */
	public int setPoints(double[] pts,int arrayOffset ,int ptOffset ,int ptCount);
	public int setPoints(IPoint[] pnts,int arrayOffset ,int ptOffset ,int ptCount);
	public void setPoints(double[] pts);
	public void setPoints(IPoint[] pnts);
	public double getX(int index);
	public double getY(int index);
	public void setX(int index,double x);
	public void setY(int index,double y);
}
