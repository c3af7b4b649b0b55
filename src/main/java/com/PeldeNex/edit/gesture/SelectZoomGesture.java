/*
 * Runs ZoomGesture's move handling, then maps the point given at construction through the view's
 * current matrix. The mapped point minus the stored one is written into the caller's offsetXY.
 */
package com.PeldeNex.edit.gesture;

import android.view.MotionEvent;

import com.PeldeNex.base.IAoView;
import com.PeldeNex.edit.ComplexEditTouchListener.PointerState;

public class SelectZoomGesture extends ZoomGesture {

	private float[] startPoints = new float[2];
	private float[] offsetXY = null;

	public SelectZoomGesture(IAoView view, float[] offsetXY) {
		super(view);
		startPoints[0] = offsetXY[0];
		startPoints[1] = offsetXY[1];
		this.offsetXY = offsetXY;
		// offsetXY is first read as the anchor point, then zeroed, so it reads (0,0) until the
		// first move.
		this.offsetXY[0] = 0;
		this.offsetXY[1] = 0;
	}

	@Override
	public boolean doTouchMove(PointerState[] pointers, MotionEvent event) {
		super.doTouchMove(pointers, event);
		float[] pts = new float[2];
		pts[0] = startPoints[0];
		pts[1] = startPoints[1];
		getView().getMatrix().mapPoints(pts);
		offsetXY[0] = pts[0] - startPoints[0];
		offsetXY[1] = pts[1] - startPoints[1];		
		return false;
	}
}
