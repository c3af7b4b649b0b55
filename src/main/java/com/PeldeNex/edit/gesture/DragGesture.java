/*
 * Pans the view with one finger. doStart saves the view matrix and the pointer's step position.
 * Each move rebuilds the matrix from that copy plus the finger's total offset since the step, then
 * redraws. Cancel puts the saved matrix back.
 */
package com.PeldeNex.edit.gesture;

import android.graphics.Matrix;
import android.view.MotionEvent;

import com.PeldeNex.base.IAoView;
import com.PeldeNex.edit.ComplexEditTouchListener.PointerState;

public class DragGesture implements IFixedFingerGesture {

	private IAoView view = null;
	private Matrix savedMatrix = new Matrix();

	public IAoView getView() {
		return view;
	}

	public DragGesture(IAoView view) {
		if (view == null) {
			throw new NullPointerException("A non-null AoView is needed");
		}
		this.view = view;
	}

	@Override
	public int getFingerNumber() {
		return 1;
	}

	@Override
	public boolean doStart(PointerState[] pointers, MotionEvent event) {
		savedMatrix.set(view.getMatrix());
		pointers[0].makeStepState(event);
		return false;
	}

	@Override
	public boolean doTouchMove(PointerState[] pointers, MotionEvent event) {
		PointerState pointer = pointers[0];
		Matrix m = view.getMatrix();
		// Resetting to the saved matrix before translating makes the offset absolute. For example,
		// a finger 30 px right of the step point always gives a 30 px shift, not 30 px more on
		// every move.
		m.set(savedMatrix);
		m.postTranslate(pointer.getCurrentX() - pointer.getGestureStepX(),
				pointer.getCurrentY() - pointer.getGestureStepY());
		view.viewInvalidate();
		return false;
	}

	@Override
	public boolean doEnd(PointerState[] pointers, MotionEvent event) {
		return false;
	}

	@Override
	public boolean doCancel(MotionEvent event) {
		view.getMatrix().set(savedMatrix);
		return false;
	}

}
