/*
 * Inserts a vertex into a line where one finger touches near a segment, then lets that finger drag
 * it. doStart projects the touch onto every segment and keeps the closest projection that falls
 * strictly inside a segment. It gives up if that projection is more than 40 dip from the finger on
 * screen. The new vertex goes after the segment's first vertex, becomes the current point, and
 * follows the finger's screen offset on each move.
 */
package com.PeldeNex.edit.gesture;

import android.graphics.Matrix;
import android.view.MotionEvent;

import com.PeldeNex.PeldeNexApplication;
import com.PeldeNex.base.IAoView;
import com.PeldeNex.edit.ComplexEditTouchListener.PointerState;
import com.PeldeNex.edit.ICacheLine;
import com.PeldeNex.util.DisplayHelper;

public class InsertLinePointGesture implements IFixedFingerGesture {

	protected IAoView m_view;
	protected ICacheLine m_line;
	protected Matrix m_matrix_step = new Matrix();
	protected double m_oriX;
	protected double m_oriY;
	protected int m_index = -1;
	protected boolean m_valid = false;

	public InsertLinePointGesture(IAoView v, ICacheLine line) {
		m_view = v;
		m_line = line;
	}

	@Override
	public int getFingerNumber() {
		return 1;
	}

	@Override
	public boolean doStart(PointerState[] pointers, MotionEvent event) {
		m_valid = false;
		
		double[] points = m_line.getOriginalMCPoints();
		int nCount = m_line.getPointCount();
		
		double[] lp = m_view.WCoordToMCoord(pointers[0].getCurrentX(),
				pointers[0].getCurrentY());
		
		int startPt = -1;
		double curDist = Double.MAX_VALUE;
		double x0 = 0;
		double y0 = 0;
		// The nCount - 1 segments join consecutive vertices. With fewer than two points the loop
		// never runs and startPt stays -1.
		for(int i=0;i<nCount-1;++i) 
		{
			double x1 = points[2*i];
			double y1 = points[2*i+1];
			double x2 = points[2*i+2];
			double y2 = points[2*i+3];
			double x3 = lp[0];
			double y3 = lp[1];
			
			double px = x2-x1;
			double py = y2-y1;
			
			double seglen2 = px*px+py*py;
			// u runs from 0 at (x1,y1) to 1 at (x2,y2). For example, segment (0,0)-(10,0) with a
			// touch at (4,3) gives u = 40/100 = 0.4, a foot at (4,0) and a squared distance of 9.
			double u = ((x3-x1)*px+(y3-y1)*py)/seglen2;
			
			// A touch that projects onto an end vertex or beyond it is skipped, so only interior
			// positions qualify.
			if(u>=1 || u<=0)
				continue;
			
			double x = x1+u*px;
			double y = y1+u*py;
			double dx = x-x3;
			double dy = y-y3;
			double dist = dx*dx+dy*dy;
			
			if(curDist>dist) {
				curDist = dist;
				startPt = i;
				x0 = x;
				y0 = y;
			}	
		}
		
		if(startPt<0)
		{
			return false;
		}
		// The reach is measured on screen and converted with px2dip, so the 40 dip limit does not
		// depend on the view's zoom.
		float[] wp0 = m_view.MCoordToWCoord(x0, y0);
		double wpDx = wp0[0] - pointers[0].getCurrentX();
		double wpDy = wp0[1] - pointers[0].getCurrentY();
		double wp_dist = Math.sqrt(wpDx * wpDx + wpDy * wpDy);
		double dip_dist = DisplayHelper.px2dip(PeldeNexApplication.getCurrentApp(), (float) wp_dist);
		if(dip_dist > 40)
			return false;
		
		m_valid=true;
		
		// The vertex is placed at the touch point itself, not at the projected foot (x0, y0).
		m_line.insertPoint(startPt+1, lp[0], lp[1]);
		m_index = startPt+1;
		m_matrix_step.set(m_view.getMatrix());
		pointers[0].makeStepState(event);
		m_oriX = lp[0];
		m_oriY = lp[1];
		
		m_line.setCurPoint(m_index);
		
		return false;
	}

	@Override
	public boolean doTouchMove(PointerState[] pointers, MotionEvent event) {
		if (!m_valid) {
			return false;
		}
		
		PointerState pointer = pointers[0];
		float[] wpxy0 = m_view.MCoordToWCoord(m_oriX, m_oriY);
		float wpx = wpxy0[0] + (pointer.getCurrentX() - pointer.getGestureStepX());
		float wpy = wpxy0[1] + (pointer.getCurrentY() - pointer.getGestureStepY());
		double[] lp = m_view.WCoordToMCoord(wpx, wpy);
		
		m_line.modifyPoint(m_index, lp[0], lp[1]);

		m_view.viewInvalidate();
		
		return false;
	}

	@Override
	public boolean doEnd(PointerState[] pointers, MotionEvent event) {
		return false;
	}

	@Override
	public boolean doCancel(MotionEvent event) {
		m_view.getMatrix().set(m_matrix_step);
		return false;
	}

}
