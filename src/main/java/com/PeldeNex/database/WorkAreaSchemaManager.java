/*
 * Exposes a work area's native field schema by calling native methods keyed by the work area's
 * short handle. It caches the GdbFieldInfo objects it reads, tied to the native schema handle.
 * When that handle differs from the one stored, the cache becomes an empty array sized to the
 * current field count, and entries are filled lazily, one at a time or all at once. Every native
 * operation first requires a non-zero work area handle, else it throws GeoDBException. Insert,
 * append and delete call native code directly and throw on a negative result, so cached entries
 * are refreshed only when the schema handle changes.
 */
package com.PeldeNex.database;

import com.PeldeNex.GeoDBException;
import com.PeldeNex.INative;

public class WorkAreaSchemaManager implements INative, IGdbSchemaManager {
	private final WorkArea workArea;

	WorkAreaSchemaManager(WorkArea area)
	{
		// Rejecting null here lets every later method dereference workArea without a check.
		if (area == null)
			throw new NullPointerException();
		this.workArea = area;
	}
	
	
	private void checkAreaOpen()
	{
		// A native handle of 0 means the work area is closed.
		if(workArea.GetNativeHandle()==0)
		{
			throw new GeoDBException(
					"ERROR: Trying to modify TableSchema for a closed workarea.");

		}
	}
	
	
	/**
	 * Schema handle the cache was built for; it starts at 0 with a null cache.
	 */
	private int cachedSchemaHandle=0;
	/**
	 * {@link GdbFieldInfo} 信息缓存
	 */
	private GdbFieldInfo[] fieldInfoCache = null;
	
	/**
	 * A negative index fills every empty slot, and any other index fills just that slot; an index
	 * at or past the cache length throws ArrayIndexOutOfBoundsException.
	 */
	private void loadFieldInfo(int index)
	{
		checkAreaOpen();
		
		int nCurHandle = nativeGetShemaHandle(workArea.GetNativeHandle());
		
		// schema 句柄变化时重建缓存
		if(this.cachedSchemaHandle != nCurHandle)
		{
			
			// With 5 fields this gives five null slots, and entries loaded under the old handle
			// are dropped.
			int newCount = getFieldCount();
			this.fieldInfoCache = new GdbFieldInfo[newCount];
			this.cachedSchemaHandle = nCurHandle;
			
		}
		
		if(index<0)
		{
			for (int i = 0; i < this.fieldInfoCache.length; i++) {
				if(this.fieldInfoCache[i]==null)
				{
					GdbFieldInfo info = new GdbFieldInfo();
				 
					if (nativeGetFieldInfo(workArea.GetNativeHandle(), i,info) < 0)
					{
						throw new GeoDBException("Error: Get FieldInfo Failed: index="+i);
					}
					 // Cleared so that freshly read info counts as unmodified.
					 info.m_bModify =false;
					 this.fieldInfoCache[i]=info;
				}
			}
		} else {
			// load 指定项目	  
			if(this.fieldInfoCache[index]==null)
			{
				GdbFieldInfo info = new GdbFieldInfo();
			 
				if (nativeGetFieldInfo(workArea.GetNativeHandle(), index,info) < 0)
				{
					throw new GeoDBException("Error: Get FieldInfo Failed: index="+index);
				}
				info.m_bModify =false;
				this.fieldInfoCache[index]=info; 
			}
		}
		 
	}
	
 
	
	/**
	 * 获取字段个数
	 * 
	 */
	@Override
	public int getFieldCount() {
		checkAreaOpen();
		return nativeGetFieldCount(workArea.GetNativeHandle());
	}

	@Override
	public GdbFieldInfo getFieldInfo(int index) {
		loadFieldInfo(index);
		return this.fieldInfoCache[index];
	}
	
	@Override
	public GdbFieldInfo getFieldInfoClone(int index) {
		 loadFieldInfo(index);
		 return this.fieldInfoCache[index].clone();
	}
	
	
	

	@Override
	public GdbFieldInfo[] getFieldInfos() {
		loadFieldInfo(-1);
		// The array clone is shallow: a new array holding the same cached GdbFieldInfo objects.
		return this.fieldInfoCache.clone(); 
	}

	@Override
	public GdbFieldInfo[] getFieldInfoClones() {
		// Each element is loaded and cloned singly through getFieldInfoClone.
		int count = getFieldCount();
		GdbFieldInfo[] sfi = new GdbFieldInfo[count];
		for (int i = 0; i < count; i++) 
		{
			sfi[i] = getFieldInfoClone(i);
		}
		return sfi;
	}

	/**
	 * 插入1个{@link GdbFieldInfo}
	 * 
	 * @param index
	 * @param fieldinfo
	 */
	@Override
	public void insertField(int index, GdbFieldInfo fieldinfo) {
		checkAreaOpen();
		if(fieldinfo==null)
		{
			throw new NullPointerException();
		}
		int result = nativeInsertField(workArea.GetNativeHandle(), index, fieldinfo);
		if (result < 0)
		{
			throw new GeoDBException("Error: Insert Field Failed: index="+index);
		}
		
	}
	
	/**
	 * 在末尾追加1个{@link GdbFieldInfo}
	 * 
	 * @param fieldinfo
	 */
	@Override
	public void appendField(GdbFieldInfo fieldinfo) {
		checkAreaOpen();
		
		if(fieldinfo==null)
		{
			throw new NullPointerException();
		}
		// Appending inserts at the current count; with 4 fields the new one goes to index 4.
		int  index = getFieldCount();
		if (nativeInsertField(workArea.GetNativeHandle(), index, fieldinfo) < 0)
		{
			throw new GeoDBException("Error: Insert Field Failed: index="+index);
		}
	}
	


	
	
	@Override
	public void deleteField(int index)
	{
		checkAreaOpen();
		if(nativeDeleteField(workArea.GetNativeHandle(),index)<0)
		{
			throw new GeoDBException("Error: Delete Field Failed: index="+index);
		}
	}
	
  

	@Override
	public int getNativeHandle() {
		// Queried from native code on each call rather than read from cachedSchemaHandle.
		return nativeGetShemaHandle(workArea.GetNativeHandle());
	}
	
	// 获取字段个数
	private native int nativeGetFieldCount(short nWorkAreaHandle);
	
	// 获取字段信息
	private native int nativeGetFieldInfo(short nWorkAreaHandle,int index,GdbFieldInfo fieldinfo);


	private native int nativeInsertField(short nWorkAreaHandle,int index,GdbFieldInfo fieldinfo);
	private native int nativeDeleteField(short nWorkAreaHandle,int index);
	private native int nativeGetShemaHandle(short nWorkAreaHandle);
	
}
