/*
 * A mutable planar point whose x and y are public and also reachable through setters and getters.
 * getType reports POINT, and the inherited clone copies both coordinates.
 */
package com.PeldeNex.geometry;

/**
 * Java 实现的点
 */
public class Point extends Geometry implements IPoint {
	public double x;
	public double y;

	public Point(double x, double y){
		this.x = x;
		this.y = y;
	}

	public void setX(double x) {
		this.x = x;
	}

	public void setY(double y) {
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public void setXY(double x, double y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public GeoClassType getType() {
		return GeoClassType.POINT;
	}
}
