/*
 * Gives static access to the native system library. checkSysLib checks in Java that both
 * GeoPoint.GIS and GeoColor.GIS exist in a folder. The other methods pass straight to native calls
 * that return shorts or an int array.
 */
package com.PeldeNex.render;

import java.io.File;

public class AoSysLib{
	/**
	 * Private constructor, because every member is static.
	 */
	private AoSysLib() {}

	public static boolean checkSysLib(String strLibPath) {
		String strPoint = null;
		String strColor = null;
		// Avoids a doubled separator, so "/data/lib" and "/data/lib/" both give
		// "/data/lib/GeoPoint.GIS".
		if (strLibPath.endsWith("/")) {
			strPoint = strLibPath + "GeoPoint.GIS";
			strColor = strLibPath + "GeoColor.GIS";
		} else {
			strPoint = strLibPath + "/GeoPoint.GIS";
			strColor = strLibPath + "/GeoColor.GIS";
		}

		File filePoint = new File(strPoint);
		File fileColor = new File(strColor);

		if (filePoint.exists() && fileColor.exists()) {
			return true;
		} else {
			return false;
		}
	}

	public static short loadLib(String strLibPath) {
		return nativeLoadLib(strLibPath);
	}

	public static short freeLib() {
		return nativeFreeLib();
	}

	public static short getColorNum() {
		return nativeGetColorNum();
	}

	public static int[] getColorRGB(short sColNo) {
		return nativeGetColorRGB(sColNo);
	}

	public static short getPointSymbolNum() {
		return nativeGetPointSymbolNum();
	}

	public static short getPointSymbolCode(short sNo) {
		return nativeGetPointSymbolCode(sNo);
	}
    
    private static native short nativeLoadLib(String libPath);
    private static native short nativeFreeLib();
    private static native short nativeGetColorNum();
    private static native int[] nativeGetColorRGB(short colNo);
    private static native short nativeGetPointSymbolNum();
    private static native short nativeGetPointSymbolCode(short no);
}
