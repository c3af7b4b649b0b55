/*
 * Reads and edits a field list by position; the Clone getters pair with GdbFieldInfo.clone, which
 * yields editable copies.
 */
package com.PeldeNex.database;

public interface IGdbSchemaManager {
	public int getFieldCount();
	public GdbFieldInfo getFieldInfo(int nFieldNo);
	public GdbFieldInfo getFieldInfoClone(int nFieldNo);
	public GdbFieldInfo[] getFieldInfos();
	public GdbFieldInfo[] getFieldInfoClones();
	public void insertField(int index,GdbFieldInfo fi);
	public void appendField(GdbFieldInfo fi);
	public void deleteField(int index);	
}
