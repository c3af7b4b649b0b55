/*
 * Wraps native work-area handles in Java objects and keeps at most one live wrapper per handle in
 * the static handleMap, locking on the map itself. The create and open factories get a handle from
 * native code, reject results of 0 or less with GeoDBException, and then go through the handle
 * factory. Because of that, opening a handle that is already wrapped returns the existing object.
 * Every instance method passes the current handle to a native call.
 */
package com.PeldeNex.database;

import com.PeldeNex.GeoDBException;
import com.PeldeNex.base.IGeometryInfo;
import com.PeldeNex.geometry.GeoClassType;
import com.PeldeNex.geometry.IGeometry;

import java.util.Hashtable;

/**
 * WorkArea对应native的工作区(图层)对象, 由short句柄标识.
 * 同一个句柄只有一个有效的java端WorkArea; declareDestroyed 之后句柄为0, 表示已关闭.
 */
public class WorkArea {
	// native handle 与 java端WorkArea 的映射
	static Hashtable<Short,WorkArea> handleMap = new Hashtable<Short,WorkArea>();

	/**
	 * Positive while the wrapper is live, because both factories refuse handles of 0 or less.
	 * declareDestroyed sets it to 0.
	 */
	private short handle;
	/**
	 * Built on the first GetSchemaManager call and then reused, so all callers of one WorkArea
	 * share the same manager.
	 */
	private WorkAreaSchemaManager schemaManager = null;

	private WorkArea(short native_handle) {
		this.handle = native_handle;
	}

	/**
	 * 包装已打开的工作区句柄; 该句柄已有有效的java端对象时直接返回它.
	 */
	public static WorkArea CreateWorkArea(WorkSpace space, short AreaHandle) throws GeoDBException {
		if (AreaHandle <= 0)
			throw new GeoDBException("Wrong WorkArea handle:" + AreaHandle);
		// The lookup and the insert run under one lock, so two threads wrapping the same new
		// handle get the same object. Hashtable's own per-call locking would let both miss and
		// each create one.
		synchronized (handleMap) {
			WorkArea wa = handleMap.get(AreaHandle);
			if (wa == null) {
				wa = new WorkArea(AreaHandle);
				handleMap.put(AreaHandle, wa);
			}
			return wa;
		}
	}

	/**
	 * 新建工作区文件
	 */
	public static WorkArea CreateWorkArea(WorkSpace space, String strFileName, GeoClassType areaType) throws GeoDBException {
		short sHandle = nativeCreate(space.handle, strFileName, areaType.getNativeID());
		if (sHandle <= 0)
			throw new GeoDBException("Create WorkArea Failed:" + strFileName);
		// Going through the handle factory registers the new handle, so a later CreateWorkArea
		// with it returns this object.
		return CreateWorkArea(space, sHandle);
	}

	/**
	 * 打开工作区文件
	 */
	public static WorkArea OpenWorkArea(WorkSpace space, String strFileName) throws GeoDBException {
		short sHandle = nativeOpen(space.handle, strFileName);
		if (sHandle <= 0)
			throw new GeoDBException("Open WorkArea Failed:" + strFileName);
		return CreateWorkArea(space, sHandle);
	}

	/**
	 * 句柄已失效: java端对象的句柄置0, 之后同一句柄将得到新的对象.
	 */
	public static void declareDestroyed(short AreaHandle) {
		synchronized (handleMap) {
			// This takes the same lock as CreateWorkArea, so no wrap of this handle can
			// interleave. A handle that was never wrapped, or was already destroyed, leaves wa
			// null and the call does nothing.
			WorkArea wa = handleMap.remove(AreaHandle);
			if (wa != null)
				wa.handle = 0;
		}
	}

	public short GetNativeHandle() {
		return handle;
	}

	public boolean SaveArea() {
		return nativeSave(handle);
	}

	public WorkAreaSchemaManager GetSchemaManager() {
		if (schemaManager == null)
			schemaManager = new WorkAreaSchemaManager(this);
		return schemaManager;
	}

	/**
	 * 返回实体的拷贝(PointEntry, LineEntry 或 PolygonEntry), 实体不存在时返回null.
	 */
	public GeometryEntry getGeometryEntry(int id) {
		return nativeGetEntry(handle, id);
	}

	/**
	 * 追加实体, 返回新的实体ID(大于0), 失败返回0或负数.
	 */
	public int appendGeometryEntry(GeometryEntry entry) {
		return nativeAppendEntry(handle, entry);
	}

	public boolean updateGeometryEntry(int id, GeometryEntry entry) {
		return nativeUpdateEntry(handle, id, entry);
	}

	public boolean deleteGeometryEntry(int id) {
		return nativeDeleteEntry(handle, id);
	}

	/**
	 * 返回参数的拷贝, 修改后需用 updateGeometryInfo 写回.
	 */
	public IGeometryInfo getGeometryInfo(int id) {
		GeometryEntry entry = getGeometryEntry(id);
		if (entry == null)
			return null;
		// Only point, line and polygon entries are unpacked. Any other type gives null, as does a
		// missing entry.
		switch (entry.getType()) {
		case POINT:
			return ((PointEntry) entry).info;
		case LINE:
			return ((LineEntry) entry).info;
		case POLYGON:
			return ((PolygonEntry) entry).info;
		default:
			return null;
		}
	}

	public boolean updateGeometryInfo(int id, IGeometryInfo info) {
		return nativeUpdateInfo(handle, id, info);
	}

	public IGeometry getGeometry(int id) {
		GeometryEntry entry = getGeometryEntry(id);
		if (entry == null)
			return null;
		switch (entry.getType()) {
		case POINT:
			return ((PointEntry) entry).entity;
		case LINE:
			return ((LineEntry) entry).entity;
		case POLYGON:
			return ((PolygonEntry) entry).entity;
		default:
			return null;
		}
	}

	public WorkAreaParams getWorkAreaParamsClone() {
		WorkAreaParams params = new WorkAreaParams();
		// The native call fills params in place. When it reports false, the object is dropped and
		// null is returned.
		if (nativeGetWorkAreaParams(handle, params))
			return params;
		else
			return null;
	}

	private static native short nativeCreate(short spaceHandle, String fileName, short type);
	private static native short nativeOpen(short spaceHandle, String fileName);
	private native boolean nativeSave(short areaHandle);
	private native GeometryEntry nativeGetEntry(short areaHandle, int id);
	private native int nativeAppendEntry(short areaHandle, GeometryEntry entry);
	private native boolean nativeUpdateEntry(short areaHandle, int id, GeometryEntry entry);
	private native boolean nativeDeleteEntry(short areaHandle, int id);
	private native boolean nativeUpdateInfo(short areaHandle, int id, IGeometryInfo info);
	private native boolean nativeGetWorkAreaParams(short areaHandle, WorkAreaParams params);
}
