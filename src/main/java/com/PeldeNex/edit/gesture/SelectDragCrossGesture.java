/*
 * Drags a cross marker held in the caller's crossXY array with one finger. Unless notFirstTouch is
 * set, the first touch moves the cross under the finger. Each move sets the cross to its start
 * screen position plus the finger offset, converted back, and redraws, writing straight into the
 * shared array.
 */
package com.PeldeNex.edit.gesture;

import android.view.MotionEvent;

import com.PeldeNex.base.IAoView;
import com.PeldeNex.edit.ComplexEditTouchListener.PointerState;

public class SelectDragCrossGesture implements IFixedFingerGesture {

	private IAoView view = null;
	/**
	 * Read and written in place at indexes 0 and 1, so it needs at least two elements.
	 */
	private double[] crossXY;
	private boolean notFirstTouch = false;
	private double startX;
	private double startY;

	public IAoView getView() {
		return view;
	}

	public SelectDragCrossGesture(IAoView view, double[] crossXY,
			boolean notFirstTouch) {
		if (view == null) {
			throw new NullPointerException("A non-null AoView is needed");
		}
		this.view = view;
		this.crossXY = crossXY;
		this.notFirstTouch = notFirstTouch;
	}

	@Override
	public int getFingerNumber() {
		return 1;
	}

	@Override
	public boolean doStart(PointerState[] pointers, MotionEvent event) {
		if (!notFirstTouch) {
			double[] lp = getView().WCoordToMCoord(
					pointers[0].getCurrentX(), pointers[0].getCurrentY());
			crossXY[0] = lp[0];
			crossXY[1] = lp[1];
		}
		pointers[0].makeStepState(event);
		// The start is taken after any first-touch placement, so moves offset from where the cross
		// actually is.
		startX = crossXY[0];
		startY = crossXY[1];
		return false;
	}

	@Override
	public boolean doTouchMove(PointerState[] pointers, MotionEvent event) {
		PointerState pointer = pointers[0];
		float[] wpxy0 = getView().MCoordToWCoord(startX, startY);
		float wpx = wpxy0[0]
				+ (pointer.getCurrentX() - pointer.getGestureStepX());
		float wpy = wpxy0[1]
				+ (pointer.getCurrentY() - pointer.getGestureStepY());
		double[] lp = getView().WCoordToMCoord(wpx, wpy);
		crossXY[0] = lp[0];
		crossXY[1] = lp[1];
		view.viewInvalidate();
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
