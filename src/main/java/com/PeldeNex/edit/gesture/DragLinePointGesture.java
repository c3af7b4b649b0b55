/*
 * Drags the line vertex nearest the first touch. doStart picks that vertex by squared distance,
 * marks it as the line's current point and records its original position. Each move places the
 * vertex at that original position plus the finger's screen offset since the step, converted back
 * to line coordinates. doCancel restores both the view matrix and the vertex.
 */
package com.PeldeNex.edit.gesture;

import android.graphics.Matrix;
import android.view.MotionEvent;

import com.PeldeNex.base.IAoView;
import com.PeldeNex.edit.ComplexEditTouchListener.PointerState;
import com.PeldeNex.edit.ICacheLine;

public class DragLinePointGesture implements IFixedFingerGesture {

	protected IAoView m_view;
	protected ICacheLine m_line;
	protected Matrix m_matrix_step = new Matrix();
	protected double m_oriX;
	protected double m_oriY;
	/**
	 * Reset at every doStart and set only when a vertex was chosen.
	 */
	protected boolean m_valid = false;
	protected int m_curPntIndex = 0;

	public DragLinePointGesture(IAoView v, ICacheLine line) {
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
		double[] lp = m_view.WCoordToMCoord(pointers[0].getCurrentX(),
				pointers[0].getCurrentY());
		
		int nCount = m_line.getPointCount();
		double[] points = m_line.getOriginalMCPoints();
		int minIndex = -1;
		double minDistanceSq = Double.MAX_VALUE;
		// An empty line leaves minIndex at -1. Because the comparison is strict, the first of two
		// equally close vertices is kept.
		for (int i = 0; i < nCount; ++i) {
			double dx = lp[0] - points[2 * i];
			double dy = lp[1] - points[2 * i + 1];
			double distSq = dx * dx + dy * dy;
			if (distSq < minDistanceSq) {
				minIndex = i;
				minDistanceSq = distSq;
			}
		}
		if (minIndex < 0) {
			return false;
		}

		m_curPntIndex = minIndex;
		m_valid = true;
		m_line.setCurPoint(m_curPntIndex);
		m_matrix_step.set(m_view.getMatrix());
		pointers[0].makeStepState(event);
		m_oriX = points[m_curPntIndex * 2];
		m_oriY = points[m_curPntIndex * 2 + 1];
		
		return false;
	}

	@Override
	public boolean doTouchMove(PointerState[] pointers, MotionEvent event) {
		if (!m_valid) {
			return false;
		}
		
		PointerState pointer = pointers[0];
		// The offset is added in screen space to where the original vertex is drawn, so the vertex
		// follows the finger pixel for pixel. For example, a vertex drawn at (200,300) with the
		// finger 10 px left of its step point lands at (190,300) before conversion.
		float[] wpxy0 = m_view.MCoordToWCoord(m_oriX, m_oriY);
		float wpx = wpxy0[0] + (pointer.getCurrentX() - pointer.getGestureStepX());
		float wpy = wpxy0[1] + (pointer.getCurrentY() - pointer.getGestureStepY());
		double[] lp = m_view.WCoordToMCoord(wpx, wpy);
		
		m_line.modifyPoint(m_curPntIndex, lp[0], lp[1]);

		m_view.viewInvalidate();
		
		return false;
	}

	@Override
	public boolean doEnd(PointerState[] pointers, MotionEvent event) {
		return false;
	}

	@Override
	public boolean doCancel(MotionEvent event) {
		// As in doTouchMove, a start that found no vertex leaves nothing to restore.
		if (!m_valid) {
			return false;
		}
		m_view.getMatrix().set(m_matrix_step);
		m_line.modifyPoint(m_curPntIndex, m_oriX, m_oriY);
		return false;
	}

}
