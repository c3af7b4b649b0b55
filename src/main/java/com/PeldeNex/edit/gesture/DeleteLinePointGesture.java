/*
 * Deletes the line vertex nearest to where one finger first touches. doStart converts the touch
 * into the line's coordinates, scans every vertex by squared distance, removes the closest one and
 * clears the line's current point. Moves, ends and cancels do nothing, so each touch deletes at
 * most one vertex and a cancel does not bring it back.
 */
package com.PeldeNex.edit.gesture;

import android.graphics.Matrix;
import android.view.MotionEvent;

import com.PeldeNex.base.IAoView;
import com.PeldeNex.edit.ComplexEditTouchListener.PointerState;
import com.PeldeNex.edit.ICacheLine;

public class DeleteLinePointGesture implements IFixedFingerGesture {

	protected IAoView m_view;
	protected ICacheLine m_line;
	protected Matrix m_matrix_step = new Matrix();
	protected double m_oriX;
	protected double m_oriY;
	protected boolean m_valid = false;
	protected int m_curPntIndex = 0;

	public DeleteLinePointGesture(IAoView v, ICacheLine line) {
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
		// minIndex stays -1 when the line has no points, and doStart then returns without deleting
		// anything.
		int minIndex = -1;
		double minDistanceSq = Double.MAX_VALUE;
		for (int i = 0; i < nCount; ++i) {
			double dx = lp[0] - points[2 * i];
			double dy = lp[1] - points[2 * i + 1];
			// Squared distances sort the same way as true distances, so no square root is needed.
			// Because the test is strict, the earlier of two equally close vertices wins.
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
		m_line.deletePoint(m_curPntIndex);
		m_line.setCurPoint(-1);
		m_valid = true;
		
		return false;
	}

	@Override
	public boolean doTouchMove(PointerState[] pointers, MotionEvent event) {
		return false;
	}

	@Override
	public boolean doEnd(PointerState[] pointers, MotionEvent event) {
		return false;
	}

	@Override
	public boolean doCancel(MotionEvent event) {
		return false;
	}

}
