/*
 * Drags one cached point with one finger, and an empty point is first placed under the finger.
 * doStart saves the view matrix, the step position and the point's start coordinates. Each move
 * sets the point to its start screen position plus the finger offset, converted back, then
 * redraws.
 */
package com.PeldeNex.edit.gesture;

import android.graphics.Matrix;
import android.view.MotionEvent;

import com.PeldeNex.base.IAoView;
import com.PeldeNex.edit.CachePoint;
import com.PeldeNex.edit.ComplexEditTouchListener.PointerState;

public class DragPointGesture implements IFixedFingerGesture {

	private IAoView view = null;
	private Matrix savedMatrix = new Matrix();
	private double origX, origY;
	private CachePoint point;

	public IAoView getView() {
		return view;
	}

	public DragPointGesture(IAoView view, CachePoint point) {
		if (view == null) {
			throw new NullPointerException("A non-null AoView is needed");
		}
		this.point = point;
		this.view = view;
	}

	@Override
	public boolean doStart(PointerState[] pointers, MotionEvent event) {
		// An empty point has no position to drag from, so it takes the touch location and the drag
		// starts there.
		if (point.isEmpty()) {
			double[] lp = getView().WCoordToMCoord(
					pointers[0].getCurrentX(), pointers[0].getCurrentY());
			point.setPoint(lp[0], lp[1]);
		}

		savedMatrix.set(view.getMatrix());
		pointers[0].makeStepState(event);
		origX = point.getPoint().getX();
		origY = point.getPoint().getY();

		return false;
	}

	@Override
	public boolean doTouchMove(PointerState[] pointers, MotionEvent event) {
		PointerState pointer = pointers[0];
		// Every move recomputes from origX/origY, not from the last position, so the offset is
		// never applied twice.
		float[] wpxy0 = getView().MCoordToWCoord(origX, origY);
		float wpx = wpxy0[0]
				+ (pointer.getCurrentX() - pointer.getGestureStepX());
		float wpy = wpxy0[1]
				+ (pointer.getCurrentY() - pointer.getGestureStepY());

		double[] lp = getView().WCoordToMCoord(wpx, wpy);
		point.getPoint().setXY(lp[0], lp[1]);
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

	@Override
	public int getFingerNumber() {
		return 1;
	}

}
