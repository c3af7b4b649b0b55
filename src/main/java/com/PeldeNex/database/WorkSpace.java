package com.PeldeNex.database;

import android.util.Log;

import com.PeldeNex.GeoDBException;
import com.PeldeNex.base.AoDefines;
import com.PeldeNex.geometry.GeoClassType;

import java.lang.ref.WeakReference;
import java.util.Hashtable;

/**
 * WorkSpace对应native的工作空间对象.
 * 
 */
public class WorkSpace {
	// native handle 与 java端WorkSpace 的映射
	
	static Hashtable<Short,WeakReference<WorkSpace>> handleMap = new  Hashtable<Short,WeakReference<WorkSpace>>();
	/**
	 * Live Java wrappers. Checked against the limits in checkSpaceLimit and decremented in
	 * finalize.
	 */
	static int instanceCount  = 0;
	final short handle;
	/** This wrapper's entry in handleMap; null while a constructor has not registered it. */
	private WeakReference<WorkSpace> ref;
	
	/**
	 * Creates a new WorkSpace.
	 * 
	 */
	public WorkSpace() {
		checkSpaceLimit();
		synchronized (WorkSpace.handleMap) {
			this.handle = nativeInit();
			if (handle <= 0)
				throw new IllegalStateException("Create WorkSpace Failed.");
			// Only one Java object may wrap a given native handle.
			if (WorkSpace.handleMap.containsKey(this.handle))
				throw new GeoDBException(
						"FATAL: WorkSpace meet Handle conflict!");
			WorkSpace.handleMap.put(this.handle, ref = new WeakReference<WorkSpace>(this));
			WorkSpace.instanceCount++;
		}
		
	}
	
	/**
	 * Runs outside the handleMap lock. From 100 instances it asks for GC so unreferenced wrappers
	 * can be finalized; from 128 it refuses to create more.
	 */
	private void checkSpaceLimit()
	{
		// 实例过多时提示GC回收未引用的WorkSpace
		if(WorkSpace.instanceCount>=100)
		{
			System.gc();
			Log.w("AoGeoGIS-SDK", "WARN: More than 100 WorkSpace, trying telling GC to release some of them that were unreferenced");
		}
		
		if(WorkSpace.instanceCount>=AoDefines.maxWorkSpaceNum)
		{
			throw new GeoDBException("FATAL: Creating too many WorkSpace, more than maxWorkSpaceNum");
		}
	}

	private WorkSpace(short native_handle) {
		checkSpaceLimit();
		synchronized (WorkSpace.handleMap) {
			this.handle = native_handle;
			if (handle <= 0)
				throw new IllegalStateException("Create WorkSpace Failed.");
			// An entry whose wrapper was collected but not yet finalized is taken over.
			WeakReference<WorkSpace> old = WorkSpace.handleMap.get(this.handle);
			if (old != null && old.get() != null)
				throw new GeoDBException(
						"FATAL: WorkSpace meet Handle conflict!");
			WorkSpace.handleMap.put(this.handle, ref = new WeakReference<WorkSpace>(this));
			WorkSpace.instanceCount++;
		}
	}

	
	/**
	 * Reuses the wrapper for this handle while it is still reachable; otherwise wraps the handle
	 * in a new object.
	 */
	public static WorkSpace createFromNativeHandle(short handle)
	{
		WeakReference<WorkSpace> ws=WorkSpace.handleMap.get(handle);
		WorkSpace space=ws==null?null:ws.get();
		if(space==null)
		{
			// 尚无对应的java端对象时新建一个包装该handle
			space = new WorkSpace(handle);
		}
		return space;
	}
	
	
	/**
	 * destructor WorkSpace.<br>
	 * {@inheritDoc}
	 */
	@Override
	protected void finalize()
	{
		// Releases the native workspace and frees its handle slot under the same lock the
		// constructors use. A wrapper whose constructor threw was never counted, and one whose
		// entry a newer wrapper took over leaves the handle to that wrapper.
		synchronized (WorkSpace.handleMap) {
			if (ref == null)
				return;
			if (WorkSpace.handleMap.get(this.handle) == ref) {
				System.out.println("finalize ~WorkSpace");
				nativeFinalizer(handle);
				WorkSpace.handleMap.remove(this.handle);
			}
			WorkSpace.instanceCount--;
		}
	}	
	
	/**
	 * 创建表(WorkArea)
	 * 
	 * @param strFileName
	 *            数据表的名称
	 * @param areaType
	 *            创建是 默认的图形类型
	 * @return 新建的WorkArea
	 * @throws GeoDBException
	 */
	public WorkArea CreateWorkArea(String strFileName, GeoClassType areaType) throws GeoDBException {
		return WorkArea.CreateWorkArea(this, strFileName, areaType);
	}

	public WorkArea OpenWorkArea(String strFileName) throws GeoDBException {
		return WorkArea.OpenWorkArea(this, strFileName);
	}
	
	/**
	 * 已经创建的WorkArea 
	 * @param AreaHandle
	 * @throws GeoDBException
	 */
	public WorkArea OpenWorkArea(short AreaHandle) throws GeoDBException{//返回workArea
		return WorkArea.CreateWorkArea(this,AreaHandle);
	}


	/**
	 * One WorkArea per handle reported by the native side, in that order. Returns an empty array
	 * when there are none.
	 */
	public WorkArea[] GetAllWorkAreas()//返回所有的workAreas
	{
		short[] ais = nativeGetAllAreas(handle);
		int iSize=ais.length;
		WorkArea[] arr = new WorkArea[iSize];
		for(int i=0;i<iSize;i++)
		{
			arr[i]=WorkArea.CreateWorkArea(this,ais[i]);
		}
		return arr;
	 
	}

	private native short nativeInit();
	
	private native int nativeFinalizer(short curhandle);
	
	// 获取所有workArea
	private native short[] nativeGetAllAreas(short curhandle);
	 
}
