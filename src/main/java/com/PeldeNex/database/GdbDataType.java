/*
 * Maps attribute field types to the byte ids the native side uses; the ids run 0 to 8, then jump
 * to 16 and 17. fromNativeID throws IllegalStateException for any other byte, such as 9.
 */
package com.PeldeNex.database;

import com.PeldeNex.base.INativeByteEnum;

public enum GdbDataType implements INativeByteEnum {
	STRING((byte)0),
	BYTE((byte)1),
	SHORT((byte)2),
	INT32((byte)3),
	FLOAT((byte)4),
	DOUBLE((byte)5),
	DATE((byte)6),
	TIME((byte)7),
	BOOLEAN((byte)8),
	TIMESTAMP((byte)16),
	NUMERIC((byte)17);
	
	private final byte nativeId;	
	GdbDataType(byte typeId)
	{
		this.nativeId=typeId;
	}
	public byte getNativeID()
	{
		return nativeId;
	}
	public static GdbDataType fromNativeID(byte id)
	{
		GdbDataType[] values=values();
		for(int i=0;i<values.length;i++)
		{
			if(values[i].getNativeID()==id)
			{
				return values[i];
			}
		}
		throw new IllegalStateException("Wrong GeoAttDataType ID from Native:" + id);
	}
}
