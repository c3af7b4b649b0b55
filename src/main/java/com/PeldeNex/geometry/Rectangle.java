/*
 * An axis-aligned box held as four public doubles. The constructor stores them as given, without
 * checking that each minimum is below its maximum.
 */
package com.PeldeNex.geometry;

/**
 * Java 实现的矩形
 */
public class Rectangle {
	public double xmin;
	public double ymin;
	public double xmax;
	public double ymax;

	public Rectangle(double xmin, double ymin, double xmax, double ymax){
		this.xmin = xmin;
		this.ymin = ymin;
		this.xmax = xmax;
		this.ymax = ymax;
	}
}
