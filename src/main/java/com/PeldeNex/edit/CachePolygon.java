/*
 * Keeps an editable polygon's vertices as map-coordinate x,y pairs in a growable array, with
 * append, insert, delete and modify steps but no smoothing, so actualPoints is always a copy of
 * the valid pairs. drawPolygon renders those points as a closed outline with lineInfo into a
 * view-sized bitmap through AoRender, then marks each vertex on the canvas, with the start in
 * blue. curPoint picks the vertex drawn as a blue cross, and the view's redraw flag decides
 * whether drawing goes through the view matrix.
 */
package com.PeldeNex.edit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.PeldeNex.base.GeoLine;
import com.PeldeNex.base.IAoView;
import com.PeldeNex.base.LineInfo;
import com.PeldeNex.base.PolygonInfo;
import com.PeldeNex.database.LineEntry;
import com.PeldeNex.edit.info.DefaultInfo;
import com.PeldeNex.render.AoRender;
import com.PeldeNex.util.DisplayHelper;

import java.util.Arrays;

/*
 * CachePolygon在CacheLine的基础上绘制闭合的边线，并用蓝色圆标出起始点
 * 
 */
public class CachePolygon implements ICacheLine {
	
	/*
	 * the View of map where the Line is drawn 
	 */
	private IAoView aoView;
	
	/**
	 * Starting capacity in points, two doubles each.
	 */
	protected static int INIT_POINT_COUNT = 64;
	
	//呈现给用户的原始点坐标

	private double[] points = new double[2*INIT_POINT_COUNT];
	
    /** 真实的返回点 */
	private double[] actualPoints = null;
	
	/**
	 * Number of valid pairs; later slots are spare or left over from deletes.
	 */
	private int pointCount = 0;
	
	
	/** 高亮显示的点 */
	private int curPoint = -1;
	
	private PolygonInfo polygonInfo;
	private LineInfo lineInfo;
	
	CachePolygon(IAoView pView)
	{
		aoView = pView;
		polygonInfo = DefaultInfo.getDefPolygonInfo().clone();
		lineInfo = DefaultInfo.getDefLineInfo().clone();
	}
	
	@Override
	public int getCurPoint()
	{
		return curPoint;
	}
	
	@Override
	public void setCurPoint(int cp){
		curPoint = cp;
	}
	
	public PolygonInfo getPolygonInfo()
	{
		return polygonInfo;
	}
	
	public LineInfo getLineInfo()
	{
		return lineInfo;
	}
	
	@Override
	public void setPoints(double[] pPoints) {
		// The copy holds whole pairs with room for at least INIT_POINT_COUNT points, so the growth
		// check in appendPoint and insertPoint still finds a full array.
		points = Arrays.copyOf(pPoints, Math.max(pPoints.length / 2, INIT_POINT_COUNT) * 2);
		curPoint = -1;
		// An unpaired trailing value is dropped, e.g. 7 doubles give 3 vertices.
		pointCount = pPoints.length / 2;
		refreshCurvePoints();
	}
	
	public void setInfo(PolygonInfo pInfo){
		this.polygonInfo = pInfo;
	}
	
	/** 生成多边形
	 */
	public void refreshCurvePoints(){
		
		// Rebuilt after each edit as an exact copy of the first pointCount pairs.
		actualPoints = new double[pointCount*2];
		System.arraycopy(this.points, 0, this.actualPoints, 0, pointCount*2);
	}
	
	@Override
	public void appendPoint(double mx,  double my) {		
		// A full array doubles in size, e.g. from 128 to 256 doubles.
		if(pointCount*2 == points.length){
			double[] m_old = points;
			points = new double[m_old.length*2] ;
			System.arraycopy(m_old,0,points,0,m_old.length);			
		}
			
		points[pointCount*2] = mx ;
		points[pointCount*2+1] = my;
		pointCount ++ ;
		
		refreshCurvePoints();
	}
	
	@Override
	public void insertPoint(int seq, double mx, double my) {
		if(pointCount*2 == points.length){
			double[] m_old = points;
			points = new double[m_old.length*2] ;
			System.arraycopy(m_old,0,points,0,m_old.length);			
		}
		// Shifts pairs from seq onward one pair right to open a slot; seq equal to pointCount
		// shifts nothing and appends.
		System.arraycopy(points, seq*2, points, (seq+1)*2,(pointCount-seq)*2);
		points[seq*2] = mx;
		points[seq*2+1] = my;
		
		pointCount ++ ;
        
		refreshCurvePoints();
	}

	@Override
	public void deletePoint(int seq) {
		// Indexes outside 0 to pointCount-1 are ignored.
		if(seq < 0||seq >= pointCount)
			return ;
		
		System.arraycopy(points,(seq+1)*2,points,seq*2,(pointCount-seq-1)*2);
		
		pointCount -- ;
        
		refreshCurvePoints();
	}

        public void backPoint() {		
    	    // Removes the last vertex by lowering the count; an empty polygon is left as is.
    	    if(pointCount <=0)
    		return ;
    	    else
    		pointCount--;
        	
       	    refreshCurvePoints();
    }

	
	@Override
	public void modifyPoint(int seq ,double mx, double my) {
		
		// Writes only when seq is below pointCount.
		if(seq<pointCount)
		{
			points[seq*2] = mx;
			points[seq*2+1] = my;
			refreshCurvePoints();
		}
	}
	
	/**获取原始坐标点串(Original Map Coodinate Points)
	 * @return
	 */
	@Override
	public double[] getOriginalMCPoints(){
		double[] points = new double[pointCount*2];
		System.arraycopy(this.points,0,points,0,pointCount*2);		
		return points;
	}
	
	/** 获取真实返回点(Actual Map Coodinate Points) 
	 */	
	public double[] getActualMCPoints()	{
		// actualPoints is null until setPoints or an edit runs refreshCurvePoints.
		return actualPoints.clone();
	}
	
	@Override
	public int getPointCount() {
		return pointCount;
	}
	
	public boolean drawPolygon(Canvas canvas) {
		if(this.pointCount == 0)
			return true;
		
		// The outline needs two vertices; two give the closed path A, B, A.
		if(this.pointCount >=2)
		{
			//create the cache 
			Bitmap cBitmap;
			cBitmap = Bitmap.createBitmap(aoView.getViewWidth(),aoView.getViewHeight(),Bitmap.Config.ARGB_8888);
			//draw the cache to the canvas
			if (aoView.getRedraw()){
				canvas.drawBitmap(cBitmap, new Matrix(), new Paint());
			}else{
				canvas.drawBitmap(cBitmap, aoView.getMatrix(), new Paint());
			}
			AoRender acRender = new AoRender(cBitmap);
			acRender.setRenderSize(aoView.getViewWidth(), aoView.getViewHeight());
			
			//绘制闭合的边线			
			double[] xy = aoView.WCoordToMCoord(0, aoView.getViewHeight());
			acRender.setDrawParam(xy[0], xy[1], aoView.getScale());			
			LineEntry pLine = new LineEntry();
			// One slot more than the vertices: the second setPoints call writes the first vertex
			// again at the end, so 4 vertices become a 5-point line that ends where it starts.
			pLine.entity = new GeoLine(this.actualPoints.length/2+1);
			pLine.info = getLineInfo();	
			pLine.entity.setPoints(this.actualPoints, 0, 0, this.actualPoints.length/2);
			pLine.entity.setPoints(this.actualPoints, 0, this.actualPoints.length/2, 1);  //多边形是闭合的
			acRender.drawLine(pLine,(short) 3);
			acRender.deleteRender();
			
			//draw the cache to the canvas
			if (aoView.getRedraw()){
				canvas.drawBitmap(cBitmap, new Matrix(), new Paint());
			}else{
				canvas.drawBitmap(cBitmap, aoView.getMatrix(), new Paint());
			}
		}
		// An out-of-range curPoint becomes -1, which highlights the last vertex.
		if(curPoint < 0 || curPoint >= pointCount)
			curPoint = -1;

		
		Paint cR = new Paint();
		cR.setColor(Color.RED);
		Paint cB = new Paint();
		cB.setColor(Color.BLUE);
		
		float lineWidth = DisplayHelper.dip2px(aoView.getViewContext(),5);
		float[] wPoint;
		for(int i=0; i<this.pointCount; i++)
		{
			wPoint = aoView.MCoordToWCoord(this.points[i*2], this.points[i*2+1]);
			if (! aoView.getRedraw()) {
				aoView.getMatrix(). mapPoints(wPoint);
			}
			//draw the non-last points
			if(i != this.curPoint&& !(curPoint == -1&&i == pointCount-1))
			{
				// Marker choice, e.g. 4 vertices with curPoint 1: vertex 0 a blue circle of radius
				// 6, 1 the blue cross, 2 a red circle, 3 a red cross; with curPoint -1, vertices 1
				// and 2 get red circles and 3 the blue cross.
				if(i == pointCount-1)
				{	//水平
					canvas.drawLine(wPoint[0]-lineWidth, wPoint[1], wPoint[0]+lineWidth, wPoint[1], cR);
					//垂直
					canvas.drawLine(wPoint[0], wPoint[1]-lineWidth, wPoint[0], wPoint[1]+lineWidth, cR);
				} else
					if(i==0)                           //第一个点蓝色加粗表示
					{
                        Paint t = new Paint();
                        t.setColor(Color.BLUE);
						canvas.drawCircle( wPoint[0], wPoint[1], 6, t);    //起始
					} else
					 canvas.drawCircle( wPoint[0], wPoint[1], 4, cR);
			} 
			else //the current point
			{
				// horizonal lines
				canvas.drawLine(wPoint[0]-lineWidth, wPoint[1], wPoint[0]+lineWidth, wPoint[1], cB );

                Paint t = new Paint();
                t.setColor(Color.BLUE);
                // vertical lines
                canvas.drawLine(wPoint[0], wPoint[1] - lineWidth, wPoint[0], wPoint[1] + lineWidth, t);
			}
		}
		return true;
	}
	
}
