/*
 * Stores a polyline's points as interleaved x,y pairs in one public array, so point i lives at
 * slots 2i and 2i+1 and the count is half the array length. The bulk setters copy from point
 * arrays or flat arrays starting at a point offset, and they grow the array when a write runs past
 * its end. getPoints copies out, capped by both arrays. Point clones and flat clones are new
 * objects, while getInnerArrayOrClone and the double[] constructor share the array directly.
 */
package com.PeldeNex.geometry;

import com.PeldeNex.GeoDBException;

/**
 * 多段线,为只支持直线的曲线.包含一条或多条直线段.
 * 构成线的点按流向顺序以 x,y 坐标对存储在数组中.
 */
public class Line extends Geometry implements ILine{
	public double[] m_pntArray;
		
	public Line(int pnt_count){
		// Rejects fewer than two points; all coordinates start at zero.
		if(pnt_count <=1) throw new GeoDBException("A Line need more than one points");
		m_pntArray = new double[pnt_count * 2];
	}
	
	public Line(double[] pts){
		// Keeps the caller's array without copying, so later changes on either side are shared.
		m_pntArray =pts;
	}
	
	public Line(ILine line){
		m_pntArray = line.getPointsXYArrayClone();
	}
	public int getPointCount(){
		return m_pntArray.length / 2;
	}
	
	public void getPointsXYArray(double[] points){
		if(points.length < m_pntArray.length)
			throw new GeoDBException("points array need more capacity");
		System.arraycopy(m_pntArray, 0, points, 0, m_pntArray.length);
	}

	public Point[] getPointsClone(int start, int maxPnts){
		if(maxPnts <0) throw new GeoDBException("max_count should be larger than zero.");
		
		// Clamps the count to the points left after start. For example, 5 points with start 3 and
		// maxPnts 10 gives 2 points, and a start past the end gives an empty array.
		maxPnts = maxPnts > (getPointCount() - start) ? (getPointCount() - start) : maxPnts;
		// never negative.
		maxPnts = maxPnts > 0 ? maxPnts : 0;
		
		Point[] points = new Point[maxPnts];
		if(maxPnts > 0){
			for(int i =0;i<maxPnts;i++){
				points[i] = new Point(m_pntArray[(start + i) * 2], m_pntArray[(start + i) * 2 + 1]);
			}
		}
		return points;
	}
	
	
	public int setPoints(IPoint[] pnts,int arrayOffset ,int ptOffset ,int ptCount){
		final int pnt_count = pnts.length;
		final int pnt_count1 = pnt_count - arrayOffset;

		int endLimit = ptCount;
		// Writes no more than the points left in pnts after arrayOffset.
		endLimit = pnt_count1 < endLimit ? pnt_count1 : endLimit;
		
		if(endLimit > 0){
			// When the write runs past the end, the array is replaced by one sized exactly
			// ptOffset + endLimit points, and the first ptOffset points are copied over. For
			// example, a 3-point line written with ptOffset 2 and 4 points becomes 6 points long.
			if(ptOffset + endLimit > getPointCount()){
				double[] old_arr = m_pntArray;
				m_pntArray = new double[(ptOffset + endLimit) * 2]; 
				if(ptOffset > 0)
					System.arraycopy(old_arr, 0, m_pntArray, 0, ptOffset * 2);
			}
			int myPos = 0;
			int ipos = 0;
			for(int i =0;i<endLimit;i++){
				 myPos = (ptOffset + i) * 2;
				 ipos = arrayOffset + i;
				m_pntArray[myPos] = pnts[ipos].getX();
				m_pntArray[myPos+1] = pnts[ipos].getY();
			}
			return endLimit;
		}else{
			return 0;
		}
	}
	
	/**
	 * Follows the same rules as the IPoint overload, with the source counted as pts.length / 2
	 * points and copied in a single arraycopy.
	 */
	public int setPoints(double[] pts,int arrayOffset ,int ptOffset ,int ptCount){
		final int pnt_count = pts.length/2;
		final int pnt_count1 = pnt_count - arrayOffset;

		int endLimit = ptCount;
		endLimit = pnt_count1 < endLimit ? pnt_count1 : endLimit;
		if(endLimit > 0){
			if(ptOffset + endLimit > getPointCount()){
				double[] old_arr = m_pntArray;
				m_pntArray = new double[(ptOffset + endLimit) * 2]; 
				if(ptOffset > 0)
					System.arraycopy(old_arr, 0, m_pntArray, 0, ptOffset * 2);
			}
			System.arraycopy(pts, arrayOffset * 2, m_pntArray, ptOffset * 2, endLimit * 2);
		}else{
			return 0;
		}
		return endLimit;
	}

	@Override
	public int getPoints(double[] pts, int arrayOffset, int ptOffset, int ptCount) {
		//进行判断处理
		final int pnt_count = pts.length/2;
		// The count is capped by both sides. For example, a 4-point line with ptOffset 1, ptCount
		// 10 and pts of 8 doubles at arrayOffset 0 copies min(10, 4, 3) = 3 points.
		final int pnt_count1 = pnt_count - arrayOffset;
		final int pnt_count2 = this.getPointCount() - ptOffset;
		int endLimit = ptCount;
		endLimit = pnt_count1 < endLimit ? pnt_count1 : endLimit;
		endLimit = pnt_count2 < endLimit ? pnt_count2 : endLimit;
		if(endLimit > 0){
			System.arraycopy(m_pntArray, ptOffset * 2, pts, arrayOffset * 2, endLimit * 2);
		}else{
			return 0;
		}
		return endLimit;
	}
	
	/**
	 * The index counts points, and only the array's own bounds check applies.
	 */
	public double getX(int i){
		return m_pntArray[i * 2];
	}

	public double getY(int i){
		return m_pntArray[i * 2 + 1];
	}

	public void setX(int i,double x){
		m_pntArray[i * 2] = x;
	}

	public void setY(int i,double y){
		m_pntArray[i * 2 + 1] = y;
	}

	@Override
	public GeoClassType getType() {
		return GeoClassType.LINE;
	}

	@Override
	public void setPoints(double[] pts) {
		// Writes from point 0 but never shrinks the line: a shorter input leaves the old trailing
		// points in place.
		this.setPoints(pts,0,0,pts.length/2);
	}

	@Override
	public void setPoints(IPoint[] pnts) {
		this.setPoints(pnts,0,0, pnts.length);
	}

	@Override
	public double[] getPointsXYArrayClone() {
		final double[] pts = new double[getPointCount() * 2];
		getPointsXYArray(pts);
		return pts;
	}

	@Override
	public IPoint[] getPointsClone() {
		return getPointsClone(0,getPointCount());
	}
	
	@Override
	public double[] getInnerArrayOrClone() {
		// Returns the backing array itself, so writes to it go straight into the line.
		return m_pntArray;
	}


}
