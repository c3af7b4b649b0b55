/*
 * Moves a whole line with one finger. doStart records the line's points and the pointer's step
 * position. Each move shifts every recorded point by the finger's offset, measured in line
 * coordinates, then redraws. A cancel writes the recorded points back. Lines with no points are
 * skipped by start, move and cancel.
 */
package com.PeldeNex.edit.gesture;

import android.graphics.Matrix;
import android.view.MotionEvent;

import com.PeldeNex.base.IAoView;
import com.PeldeNex.edit.ICacheLine;
import com.PeldeNex.edit.ComplexEditTouchListener.PointerState;

public class DragLineGesture implements IFixedFingerGesture {

	protected IAoView m_view;
	protected ICacheLine m_line;
	protected Matrix m_matrix_step = new Matrix();
	/**
	 * Copy taken at doStart; every move offsets from it rather than from the current points, so
	 * shifts do not add up.
	 */
	private double[] originalPoints = null;

	public DragLineGesture(IAoView v, ICacheLine line) {
		m_view = v;
		m_line = line;
	}

	@Override
	public int getFingerNumber() {
		return 1;
	}

	@Override
	public boolean doStart(PointerState[] pointers, MotionEvent event) {
		if (m_line.getPointCount() <= 0)
			return false;

		m_matrix_step.set(m_view.getMatrix());

		pointers[0].makeStepState(event);

		originalPoints = m_line.getOriginalMCPoints();

		return false;
	}

	@Override
	public boolean doTouchMove(PointerState[] pointers, MotionEvent event) {
		if (m_line.getPointCount() <= 0)
			return false;
		
		PointerState pointer = pointers[0];
		double[] lp1 = m_view.WCoordToMCoord(pointer.getCurrentX(),
				pointer.getCurrentY());
		// Both positions are converted before subtracting, so dx and dy are in the same units as
		// the stored points.
		double[] lp0 = m_view.WCoordToMCoord(pointer.getGestureStepX(),
				pointer.getGestureStepY());
		double dx = lp1[0] - lp0[0];
		double dy = lp1[1] - lp0[1];

		// Cloning leaves originalPoints untouched for later moves and for cancel.
		double[] newPoints = originalPoints.clone();
		int count = newPoints.length / 2;
		for (int i = 0; i < count; ++i) {
			newPoints[2 * i] += dx;
			newPoints[2 * i + 1] += dy;
			m_line.setPoints(newPoints);
		}

		m_view.viewInvalidate();
		return false;
	}

	@Override
	public boolean doEnd(PointerState[] pointers, MotionEvent event) {
		return false;
	}

	@Override
	public boolean doCancel(MotionEvent event) {
		if (m_line.getPointCount() <= 0)
			return false;
		
		m_line.setPoints(originalPoints);
		return false;
	}

}
