/*
 * Forwards UTM, Gauss, Lambert and Web Mercator projections and their reverses to native code,
 * which picks the ellipsoid from the byte that EarthType.getNativeID() returns. Overloads that
 * take dx and dy shift the projected result after a forward call and remove the same shift before
 * a reverse call. A forward and a reverse call with equal offsets therefore cancel. Native results
 * may be null, and the offset overloads use only elements [0] and [1].
 */
package com.PeldeNex.location;

import com.PeldeNex.database.WorkAreaParams.EarthType;

public class ProjectionHelper {
	
	public static double[] UTM(double l0,double x,double y,EarthType earthType) {
		return nativeUTMProj(l0,x,y,earthType.getNativeID());
	}
	
	/**
	 * Same projection, then adds (dx, dy) to the result; a null result is returned without any
	 * offset.
	 */
	public static double[] UTM(double l0,double x,double y,EarthType earthType,double dx,double dy) {
		double[] dPos = nativeUTMProj(l0,x,y,earthType.getNativeID());
		if(dPos != null) {
			dPos[0] += dx;
			dPos[1] += dy;
		}
		
		return dPos;
	}
	
	public static double[] UTMRev(double l0,double x,double y,EarthType earthType) {
		return nativeUTMRevProj(l0,x,y,earthType.getNativeID());
	}
	
	public static double[] UTMRev(double l0,double x,double y,EarthType earthType,double dx,double dy) {
		// Undoes the shift that the forward overload adds. A forward result of (100, 200) with
		// dx=10 and dy=20 became (110, 220), and subtracting here restores (100, 200) before the
		// native call.
		x -= dx;
		y -= dy;

		return nativeUTMRevProj(l0,x,y,earthType.getNativeID());
	}
	
	public static double[] Gauss(double l0,double x,double y,EarthType earthType) {
		double[] dPos = nativeGaussProj(l0,x,y,earthType.getNativeID());
		if(dPos != null) {
			// Only the first coordinate is shifted. GaussRev subtracts the same 500000.0, so Gauss
			// and GaussRev round-trip on that axis: a native result of -12000.0 becomes 488000.0.
			dPos[0] += 500000.0;
		}
		
		return dPos;
	}
	
	public static double[] GaussRev(double l0,double x,double y,EarthType earthType) {
		// The inputs are adjusted here, not the result, so unlike the forward call no null check
		// is needed.
		x -= 500000.0;

		return nativeGaussRevProj(l0,x,y,earthType.getNativeID());
	}
	
	public static double[] Lambert(double b1,double b2,double l0,double b0,double x,double y,EarthType earthType) {
		return nativeLambertProj(b1,b2,l0,b0,x,y,earthType.getNativeID());
	}
	
	public static double[] Lambert(double b1,double b2,double l0,double b0,double x,double y,EarthType earthType,double dx,double dy) {
		double[] dPos = nativeLambertProj(b1,b2,l0,b0,x,y,earthType.getNativeID());
		// Same null guard as the UTM offset overload: a null native result is returned without the
		// shift.
		if(dPos != null) {
			dPos[0] += dx;
			dPos[1] += dy;
		}
		
		return dPos;
	}
	
	public static double[] LambertRev(double b1,double b2,double l0,double b0,double x,double y,EarthType earthType) {
		return nativeLambertRevProj(b1,b2,l0,b0,x,y,earthType.getNativeID());
	}
	
	public static double[] LambertRev(double b1,double b2,double l0,double b0,double x,double y,EarthType earthType,double dx,double dy) {
		x -= dx;
		y -= dy;

		return nativeLambertRevProj(b1,b2,l0,b0,x,y,earthType.getNativeID());
	}
	
	/**
	 * The byte flag goes to native code unchanged, and neither Web Mercator method takes an
	 * EarthType.
	 */
	public static double[] WebMercator(double x,double y,byte bWGS84ToGCJ02) {
		return nativeWebMercatorProj(x,y,bWGS84ToGCJ02);
	}
	
	public static double[] WebMercatorRev(double x,double y,byte bGCJ02ToWGS84) {
		return nativeWebMercatorRevProj(x,y,bGCJ02ToWGS84);
	}
	
	private static native double[] nativeGaussProj(double l0,double x,double y,byte earthType);
	private static native double[] nativeGaussRevProj(double l0,double x,double y,byte earthType);
	private static native double[] nativeUTMProj(double l0,double x,double y,byte earthType);
	private static native double[] nativeUTMRevProj(double l0,double x,double y,byte earthType);
	private static native double[] nativeLambertProj(double b1,double b2,double l0,double b0,double x,double y,byte earthType);
	private static native double[] nativeLambertRevProj(double b1,double b2,double l0,double b0,double x,double y,byte earthType);
			
	private static native double[] nativeWebMercatorProj(double x,double y,byte bWGS84ToGCJ02);
	private static native double[] nativeWebMercatorRevProj(double x,double y,byte bGCJ02ToWGS84);
}
