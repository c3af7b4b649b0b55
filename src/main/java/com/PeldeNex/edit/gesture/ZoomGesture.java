/*
 * Uses the view's matrix as a live preview. doStart snapshots the matrix and records the finger
 * spacing and midpoint. Each move replaces the matrix with the snapshot scaled by current spacing
 * over start spacing, and doCancel puts the snapshot back. doEnd leaves the last preview in place.
 */
package com.PeldeNex.edit.gesture;

import android.graphics.Matrix;
import android.view.MotionEvent;

import com.PeldeNex.base.IAoView;
import com.PeldeNex.edit.ComplexEditTouchListener.PointerState;

/**
 * Two-finger pinch. The view matrix previews a uniform scale about the fingers' start midpoint,
 * rebuilt from the matrix saved at start; the listener commits it with commitMatrix.
 */
public class ZoomGesture implements IFixedFingerGesture {

	private IAoView view = null;
	private Matrix savedMatrix = new Matrix();
	private float startSpacing = 0;
	private float midX = 0;
	private float midY = 0;

	public IAoView getView() {
		return view;
	}

	public ZoomGesture(IAoView view) {
		if (view == null) {
			throw new NullPointerException("A non-null AoView is needed");
		}
		this.view = view;
	}

	@Override
	public int getFingerNumber() {
		return 2;
	}

	private static float spacing(PointerState[] pointers) {
		float x = pointers[0].getCurrentX() - pointers[1].getCurrentX();
		float y = pointers[0].getCurrentY() - pointers[1].getCurrentY();
		return (float) Math.sqrt(x * x + y * y);
	}

	@Override
	public boolean doStart(PointerState[] pointers, MotionEvent event) {
		// The snapshot is taken before the pointer-count check, so a cancel always has a matrix to
		// restore.
		savedMatrix.set(view.getMatrix());
		if (pointers.length < 2)
			return false;
		startSpacing = spacing(pointers);
		midX = (pointers[0].getCurrentX() + pointers[1].getCurrentX()) / 2;
		midY = (pointers[0].getCurrentY() + pointers[1].getCurrentY()) / 2;
		return false;
	}

	@Override
	public boolean doTouchMove(PointerState[] pointers, MotionEvent event) {
		// Fingers closer than 10 px keep the last applied matrix.
		if (pointers.length < 2 || startSpacing <= 10f)
			return false;
		float endSpacing = spacing(pointers);
		if (endSpacing > 10f) {
			// For example, fingers 100 px apart at start and 150 px apart now give a scale of 1.5
			// about the start midpoint.
			float scale = endSpacing / startSpacing;
			Matrix m = view.getMatrix();
			// Starting from the snapshot on every move keeps the scales from compounding.
			m.set(savedMatrix);
			m.postScale(scale, scale, midX, midY);
			view.viewInvalidate();
		}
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
