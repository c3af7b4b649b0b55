/*
 * Line geometry whose vertices live in a native record reached through an integer handle, with the
 * vertex count kept on the Java side. Bulk copies clamp the count to what both sides can hold. The
 * setPoints variants grow the record instead: they allocate a larger one, copy the vertices before
 * the write offset, free the old one and then write. Records shrink only through makeSame. Each
 * instance owns its record and frees it in finalize, so clone allocates and copies a fresh one.
 */
package com.PeldeNex.base;

import com.PeldeNex.GeoDBException;
import com.PeldeNex.INative;
import com.PeldeNex.geometry.GeoClassType;
import com.PeldeNex.geometry.Geometry;
import com.PeldeNex.geometry.ILine;
import com.PeldeNex.geometry.IPoint;
import com.PeldeNex.geometry.Line;

public class GeoLine extends Geometry implements INative, IGeoGeometry, ILine, Cloneable{

	
	/**
	 * Handle of the native record this object owns; setPoints and makeSame may replace it with a
	 * new one.
	 */
	private int m_native;
	/**
	 * Vertex count; every bound check and clamp uses it, so it must always equal the size of the
	 * record behind m_native.
	 */
	private int m_nativeCount;
	/**
	 * Allocates a record of pnt_count vertices; fewer than two is rejected.
	 */
	public GeoLine(int pnt_count){
		if(pnt_count < 2) throw new GeoDBException("Creating a GeoLine as pnt_count < 2");
		m_native = nativeInit(pnt_count);
		m_nativeCount = pnt_count;
	}
	
	/**
	 * Wraps an existing record without allocating; this object then frees that handle in finalize,
	 * so the caller must not free or share it.
	 */
	public GeoLine(int pnt_count, int native_handle){
		if(pnt_count < 2) throw new GeoDBException("Creating a GeoLine as pnt_count < 2");
		m_native = native_handle;
		m_nativeCount = pnt_count;
	}
	
	public GeoLine(ILine copyFrom){
		int pnt_count = copyFrom.getPointCount();
		if(pnt_count < 2) throw new GeoDBException("Creating a GeoLine as pnt_count < 0");
		m_native = nativeInit(pnt_count);
		m_nativeCount = pnt_count;
		// A native source is copied record to record; any other line is copied through its
		// interleaved x,y array, which setPoints writes into the fresh record.
		if(copyFrom instanceof GeoLine){
			nativeCopy(m_native, ((INative)copyFrom).getNativeHandle(), 0, 0, pnt_count);
		}else{
			setPoints(copyFrom.getInnerArrayOrClone());
		}
	}

	@Override
	public int getPointCount() {
		return m_nativeCount;
	}
	
	@Override
	public int getNativeHandle(){
		return m_native;
	}
	
	@Override
	public GeoLine clone(){
		// super.clone copies the handle field, so a new record is allocated and filled; otherwise
		// both objects would free the same record.
		GeoLine obj = (GeoLine) super.clone();
		obj.m_nativeCount = m_nativeCount;
		obj.m_native = nativeInit(m_nativeCount);
		nativeCopy(obj.m_native, m_native, 0, 0, m_nativeCount);
		return obj;
	}
	
	@Override
	protected void finalize() throws java.lang.Throwable
	{
		nativeFinalize(m_native);
		super.finalize();
	}
	
	/**
	 * Copies up to max_count vertices into dest and returns how many were copied. For example, a
	 * source of 5, a dest of 4, srcOffset 1, dstOffset 2 and max 10 give srcLeft 4 and dstLeft 2,
	 * so 2 vertices are copied. Offsets past the end yield 0.
	 */
	public int copyTo(GeoLine dest, int srcOffset, int dstOffset, int max_count){
		if(max_count < 0) throw new GeoDBException("max_count should be larger than zero.");
		int count = max_count;
		int srcLeft = m_nativeCount - srcOffset;
		int dstLeft = dest.m_nativeCount - dstOffset;
		count = count > srcLeft ? srcLeft : count;
		count = count > dstLeft ? dstLeft : count;
		count = count > 0 ? count : 0;
		if(count > 0) nativeCopy(dest.m_native, this.m_native, srcOffset, dstOffset, count);
		return  count;
	}
	
	@Override
	public int setPoints(double[] pts, int pts_offset, int line_offset, int max_count) {
		if(max_count < 0) throw new GeoDBException("max_count should be larger than zero.");
		int count = max_count;
		int srcLeft = pts.length / 2 - pts_offset;
		int dstLeft = m_nativeCount - line_offset;
		count = count > srcLeft ? srcLeft : count;
		count = count > 0 ? count : 0;
		//如果dest不够大，则新建并且copy过去
		if(dstLeft < count){
			int ori_handle = m_native;
			int ori_count = m_nativeCount;
			// The new size ends exactly at the last written vertex; vertices before line_offset
			// are carried over, capped at the old count, and the old record is freed only after
			// that copy.
			m_nativeCount = line_offset + count;
			m_native = nativeInit(m_nativeCount);
			if(line_offset > 0){
				nativeCopy(m_native, ori_handle, 0, 0, line_offset > ori_count ? ori_count : line_offset);
			}
			nativeFinalize(ori_handle);
		}
		if(count > 0){
			setDots(m_native, pts, line_offset, pts_offset, count);
		}
		return count;
	}
	
	@Override
	public int setPoints(IPoint[] pts, int pts_offset, int line_offset, int max_count){
		// The test checks the array's runtime type, so only an array created as GeoPoint[] takes
		// the handle-based path; other arrays are first flattened into an x,y array.
		if(pts instanceof GeoPoint[]){
			return setPoints((GeoPoint[])pts, pts_offset, line_offset, max_count);
		}else{
			if(max_count < 0) throw new GeoDBException("max_count should be larger than zero.");
			int count = max_count;
			int srcLeft = pts.length - pts_offset;
			int dstLeft = m_nativeCount - line_offset;
			count = count > srcLeft ? srcLeft : count;
			count = count > 0 ? count : 0;
			//如果dest不够大，则新建并且copy过去
			if(dstLeft < count){
				int ori_handle = m_native;
				int ori_count = m_nativeCount;
				m_nativeCount = line_offset + count;
				m_native = nativeInit(m_nativeCount);
				if(line_offset > 0){
					nativeCopy(m_native, ori_handle, 0, 0, line_offset > ori_count ? ori_count : line_offset);
				}
				nativeFinalize(ori_handle);
			}
			if(count > 0){
				double[] pntArray = new double[count*2]; 
				for(int i = 0; i < count; i++){
					pntArray[i*2] = pts[pts_offset+i].getX();
					pntArray[i*2+1] = pts[pts_offset+i].getY();
				}
				setDots(m_native, pntArray, line_offset, 0, count);
				return count;
			}else{
				return count;
			}
		}
	}
	
	/**
	 * Same clamping and growth as the double[] version, but vertices are passed to native code as
	 * point handles.
	 */
	public int setPoints(GeoPoint[] pts, int pts_offset, int line_offset, int max_count){
		if(max_count < 0) throw new GeoDBException("max_count should be larger than zero.");
		int count = max_count;
		int srcLeft = pts.length - pts_offset;
		int dstLeft = m_nativeCount - line_offset;
		count = count > srcLeft ? srcLeft : count;
		count = count > 0 ? count : 0;
		//如果dest不够大，则新建并且copy过去
		if(dstLeft < count){
			int ori_handle = m_native;
			int ori_count = m_nativeCount;
			m_nativeCount = line_offset + count;
			m_native = nativeInit(m_nativeCount);
			if(line_offset > 0){
				nativeCopy(m_native, ori_handle, 0, 0, line_offset > ori_count ? ori_count : line_offset);
			}
			nativeFinalize(ori_handle);
		}
		if(count > 0){
			int[] pts_native = new int[count]; 
			for(int i = pts_offset; i < pts_offset + count; i++){
				// Null slots in the caller's array are filled with new GeoPoint objects, so the
				// array passed in is modified.
				if(pts[i] == null) pts[i] = new GeoPoint();
				pts_native[i - pts_offset] = pts[i].getNativeHandle();
			}
			setDots(m_native, pts_native, line_offset, pts_offset, count);
			return count;
		}else{
			return count;
		}
	}

	@Override
	public void setPoints(double[] pts) {
		setPoints(pts, 0, 0, pts.length / 2);
	}

	@Override
	public void setPoints(IPoint[] pts) {
		setPoints(pts, 0, 0, pts.length);
	}

	@Override
	public int getPoints(double[] pts, int pts_offset, int line_offset, int max_count) {
		if(max_count < 0) throw new GeoDBException("max_count should be larger than zero.");
		int count = max_count;
		int srcLeft = m_nativeCount - line_offset;
		int dstLeft = pts.length / 2 - pts_offset;
		count = count > srcLeft ? srcLeft : count;
		count = count > dstLeft ? dstLeft : count;
		count = count > 0 ? count : 0;
		if(count > 0) getDots(m_native, pts, line_offset, pts_offset, count);
		return count;
	}

	@Override
	public void getPointsXYArray(double[] points) {
		// Needs room for all vertices as x,y pairs; a larger array keeps its extra entries
		// untouched.
		if(points.length < m_nativeCount*2) throw new GeoDBException("points array need more capacity");
		getDots(m_native, points, 0, 0, m_nativeCount);
	}

	@Override
	public GeoPoint[] getPointsClone(int line_offset, int max_count) {
		if(max_count < 0) throw new GeoDBException("max_count should be larger than zero.");
		int count = max_count;
		int srcLeft = m_nativeCount - line_offset;
		count = count > srcLeft ? srcLeft : count;
		count = count > 0 ? count : 0;
		GeoPoint[] pts_g = new GeoPoint[count];
		if(count > 0){
			int[] pts_native = new int[count];
			for(int i = 0; i < count; i++){
				if(pts_g[i] == null) pts_g[i] = new GeoPoint();
				pts_native[i] = pts_g[i].getNativeHandle();
			}
			getDots(m_native, pts_native, line_offset, 0, count);
			return pts_g;
		}else{
			return pts_g;
		}
	}

	@Override
	public double[] getPointsXYArrayClone() {
		double[] pts = new double[getPointCount() * 2];
		getPointsXYArray(pts);
		return pts;
	}

	@Override
	public IPoint[] getPointsClone() {
		return getPointsClone(0, getPointCount());
	}

	@Override
	public double getX(int i) {
		if(i >= m_nativeCount) throw new ArrayIndexOutOfBoundsException();
		return getX(m_native, i);
	}

	@Override
	public double getY(int i) {
		if(i >= m_nativeCount) throw new ArrayIndexOutOfBoundsException();
		return getY(m_native, i);
	}
	
	@Override
	public void setX(int i, double x){
		if(i >= m_nativeCount) throw new ArrayIndexOutOfBoundsException();
		setX(m_native, i, x);
	}

	@Override
	public void setY(int i, double y){
		if(i >= m_nativeCount) throw new ArrayIndexOutOfBoundsException();
		setY(m_native, i, y);
	}

	/**
	 * Returns a Java Line built from a copy of the coordinates, detached from the native record.
	 */
	public Line getFastLine(){
		return new Line(getPointsXYArrayClone());
	}

	public void makeSame(ILine line){
		// A null line, or one with fewer than two points, is rejected with GeoDBException.
		if(line != null && line.getPointCount() >= 2){
			// setPoints only grows the record, so a shorter line gets a record of its own length.
			if(line.getPointCount() < m_nativeCount){
				nativeFinalize(m_native);
				m_native = nativeInit(m_nativeCount = line.getPointCount());
			}
			setPoints(line.getInnerArrayOrClone());
		}else{
			throw new GeoDBException("A Line must at least has two points");
		}
	}

	@Override
	public double[] getInnerArrayOrClone() {
		return this.getPointsXYArrayClone();
	}

	/**
	 * The native entry points take the handle explicitly; nativeCopy is static and takes the
	 * destination before the source.
	 */
	private native int nativeInit(int pointCount);
	private native void nativeFinalize(int handle);
	private static native void nativeCopy(int destHandle, int srcHandle, int srcOffset, int dstOffset, int count);
	private native void getDot(int handle, int index, int pntHandle);
	private native void setDot(int handle, int index, int pntHandle);
	private native double getX(int handle, int index);
	private native double getY(int handle, int index);
	private native void setX(int handle, int index, double x);
	private native void setY(int handle, int index, double y);
	private native void setDots(int handle, double[] pts, int lineOffset, int ptsOffset, int count);
	private native void getDots(int handle, double[] pts, int lineOffset, int ptsOffset, int count);
	private native void setDots(int handle, int[] pntHandles, int lineOffset, int ptsOffset, int count);
	private native void getDots(int handle, int[] pntHandles, int lineOffset, int ptsOffset, int count);

	@Override
	public GeoClassType getType() {
		return GeoClassType.LINE;
	}
}
