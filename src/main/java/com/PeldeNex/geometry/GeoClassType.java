/*
 * Maps each geometry kind to the short ID used on the native side. fromNativeID scans every
 * constant in turn and throws IllegalStateException for an ID that no constant carries, for
 * example 3.
 */
package com.PeldeNex.geometry;

import com.PeldeNex.base.INativeShortEnum;

public enum GeoClassType implements INativeShortEnum {
	LINE((short) 0),
	POINT((short) 1),
	POLYGON((short) 2),
	ARC((short) 5),
	TABLE((short) 7),
	IMAGE((short) 11),
	RECTANGLE((short) 0x7FFE),
	LINEARRING((short) 0x7FFD);
	private short nativeId;
	private GeoClassType(short nativeId){
		this.nativeId = nativeId;
	}
	public short getNativeID() {
		return nativeId;
	}
	public static GeoClassType fromNativeID(short nativeID){
		for(GeoClassType gt : GeoClassType.values()){
			if(gt.getNativeID() == nativeID)
				return gt;
		}
		throw new IllegalStateException("Wrong GeoClassType ID from Native:" + nativeID);
	}
}
