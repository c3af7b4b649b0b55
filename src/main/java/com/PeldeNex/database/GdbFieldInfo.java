/*
 * Holds one attribute field's definition as plain fields, with the type kept as its native byte.
 * Every setter calls checkModify first, so an instance whose m_bModify is false rejects all
 * changes with GeoDBException; clone returns an editable copy.
 */
package com.PeldeNex.database;

import com.PeldeNex.GeoDBException;
import com.PeldeNex.base.AoDefines;

import java.io.UnsupportedEncodingException;

public class GdbFieldInfo implements Cloneable{
	private String fieldname;
	private byte fieldtype;	
	private short msk_leng;
	private byte point_leng;
	private short edit_enable;
	private byte pt_flg;
	protected boolean m_bModify=true;//whether this field info may be modified
	protected void checkModify(){
		if(!m_bModify)
		{
			throw new GeoDBException("ERROR: Cannot directly modify an internal field info, " +
					"you can get a copy version using GdbFieldInfo.clone()");
		}
	}
	public String getFieldname() {
		return fieldname;
	}

	public void setFieldname(String fieldname) {
		checkModify();
		try
		{
			// The limit counts GB2312 bytes, not chars, so a name of Chinese characters, which
			// take two bytes each, reaches it at half the character count; a null name throws
			// NullPointerException here.
			if(fieldname.getBytes("GB2312").length>AoDefines.fieldName_Len_GBK)
			{
				throw new GeoDBException("too many chars for fieldname");
			}
		}
		catch(UnsupportedEncodingException e)
		{
			throw new GeoDBException("ERROR: Chars used is not supported");
		}
		this.fieldname = fieldname;
	}

	public GdbDataType getFieldtype() {
		return GdbDataType.fromNativeID(fieldtype);
	}

	public void setFieldtype(GdbDataType fieldtype) {
		checkModify();
		this.fieldtype = fieldtype.getNativeID();
	}

	/**
	 * Display length and mask length read and write the same msk_leng field.
	 */
	public short getDisplayLength() {
		return msk_leng;
	}

	public void setDisplayLength(short len) {
		checkModify();
		this.msk_leng = len;
	}

	public byte getDecimalScale() {
		return point_leng;
	}

	public void setDecimalScale(byte point_leng) {
		checkModify();
		this.point_leng = point_leng;
	}

	public short getIsEditable() {
		return edit_enable;
	}

	public void setIsEditable(short edit_enable) {
		checkModify();
		this.edit_enable = edit_enable;
	}

	public byte getPrintFlag() {
		return pt_flg;
	}

	public void setPrintFlag(byte pt_flg) {
		checkModify();
		this.pt_flg = pt_flg;
	}

	public short getMskLength() {
		return msk_leng;
	}

	public void setMskLeng(short msk_leng) {
		checkModify();
		this.msk_leng = msk_leng;
	}
	@Override
	public GdbFieldInfo clone()
	{
		try
		{
			// The shallow copy shares the immutable name string; setting the flag lets callers
			// edit the copy whatever the source allowed.
			GdbFieldInfo info=(GdbFieldInfo)super.clone();
			info.m_bModify=true;
			return info;
		}
		catch(CloneNotSupportedException e)
		{
			throw new GeoDBException("ERROR: Internal Implements Error");
		}
	}
}
