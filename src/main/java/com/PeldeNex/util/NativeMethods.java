/*
 * Declares one static JNI method; native code computes the returned double array.
 */
package com.PeldeNex.util;

public class NativeMethods {

	public native static double[] getCurveLine(double length, double[] params,
			int type);
}
