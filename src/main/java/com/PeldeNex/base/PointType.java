/*
 * Point kinds, each bound to the byte id exchanged with native code; fromNativeID scans values()
 * linearly, so id 3 gives Arc and unknown ids throw IllegalStateException.
 */
package com.PeldeNex.base;

public enum PointType implements INativeByteEnum {
	Note((byte) 0),
	SubImage((byte) 1),
	Circle((byte) 2),
	Arc((byte) 3), 
	Image((byte) 4),
	Text((byte) 5);

	private final byte nativeId;

	PointType(byte typeId) {
		nativeId = typeId;
	}

	@Override
	public byte getNativeID() {
		return nativeId;
	}

	public static PointType fromNativeID(byte id) {
		for (PointType type : values()) {
			if (type.getNativeID() == id) {
				return type;
			}

		}
		throw new IllegalStateException("Wrong PointType ID from Native:" + id);
	}
}
