/*
 * Pans the view as DragGesture does, and on each move also writes the finger's offset since the
 * step into the caller's offsetXY array.
 */
package com.PeldeNex.edit.gesture;

import android.view.MotionEvent;

import com.PeldeNex.base.IAoView;
import com.PeldeNex.edit.ComplexEditTouchListener.PointerState;

public class SelectDragGesture extends DragGesture {

	private float[] offsetXY = null;

	public SelectDragGesture(IAoView view, float[] offsetXY) {
		super(view);
		this.offsetXY = offsetXY;
	}

	@Override
	public boolean doTouchMove(PointerState[] pointers, MotionEvent event) {
		PointerState pointer = pointers[0];
		// The offsets are in touch coordinates. For example, a step at (100,50) and a finger at
		// (120,40) give (20,-10).
		offsetXY[0] = pointer.getCurrentX() - pointer.getGestureStepX();
		offsetXY[1] = pointer.getCurrentY() - pointer.getGestureStepY();
		return super.doTouchMove(pointers, event);
	}
}
