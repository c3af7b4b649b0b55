/*
 * Base for a ring held as an array of lines; read in line order, their points form one
 * concatenated sequence. Every count and every copy skips null entries. clone deep-copies each
 * line, so the copy shares no line objects with the original.
 */
package com.PeldeNex.geometry;

/**
 * 结构线混合实现,多边形的组成部分
 */
public abstract class LinearRing extends Geometry implements ILinearRing{
	
	private ILine[] lines;// 必须为线型链接,首尾相连的平面直线.
	public LinearRing(int line_count){
		lines = new ILine[line_count];
		// Fills each slot with a two-point line whose coordinates are all zero.
		for(int i = 0; i < lines.length;i++) lines[i] = new Line(2);
	}
	public LinearRing(ILine[] lines){
		// Keeps the caller's array, so setLine writes into it as well.
		this.lines = lines;
	}
	
	@Override
	public int getLineCount() {
		return lines.length;
	}

	@Override
	public void setLine(int index, ILine line) {
		lines[index] = line;
	}

	@Override
	public LinearRing clone(){
		final LinearRing obj = (LinearRing)super.clone();
		obj.lines = new ILine[lines.length];
		for(int i = 0;i < lines.length;i++)
			obj.lines[i] = lines[i] == null ? null : (ILine) lines[i].clone();
		return obj;
	}

	@Override
	public ILine getLine(int i) {
		return lines[i];
	}
	
	public GeoClassType getType(){
		return GeoClassType.LINEARRING;
	}

	
	@Override
	public double[] getPointsXYArrayClone() {
		final int nCount 		= this.getPointCount();
		final double[] pnts 	= new double[nCount * 2];
		int nIndex = 0;
		for(ILine line:lines)
			if(line != null)
				nIndex += line.getPoints(pnts, nIndex, 0, line.getPointCount());
		return pnts;
	}

	@Override
	public void getPointsXYArray(double[] array) {
		int nIndex = 0;
		for(ILine line:lines)
			if(line != null)
				nIndex += line.getPoints(array, nIndex, 0, line.getPointCount());
	}

	@Override
	public IPoint[] getPointsClone() {
		final int nCount 		= this.getPointCount();
		final Point[] pnts 	= new Point[nCount];
		
		int nIndex =0;
		for(ILine line:lines){
			if(line != null){
				double[] arr = line.getPointsXYArrayClone();
				for(int i =0; i<line.getPointCount() ; i++){
					// nIndex is the running offset of this line's first point within the combined
					// result.
					pnts[nIndex + i]    = new Point(arr[i * 2], arr[i * 2 + 1]);
				}
				nIndex += line.getPointCount();
			}
		}
		return pnts;
	}
	
	@Override
	public int getPointCount() {
		int iCount = 0;
		for(ILine line : this.lines){
			if(line != null)
				iCount += line.getPointCount();
		}
		return iCount;
	}

}
