package com.PeldeNex.edit.gesture;

import android.view.MotionEvent;

import com.PeldeNex.edit.ComplexEditTouchListener.PointerState;

/**
 * Every gesture in this package needs one finger and returns false from all of these callbacks.
 */
public interface IFixedFingerGesture {

	/**
	 * @return the number of fingers needed to activate this gesture
	 */
	int getFingerNumber();
	
	boolean doStart(PointerState[] pointers, MotionEvent event);
	
	boolean doTouchMove(PointerState[] pointers, MotionEvent event);
	
	boolean doEnd(PointerState[] pointers, MotionEvent event);
	
	boolean doCancel(MotionEvent event);
	
}
