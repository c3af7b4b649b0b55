/*
 * Turns a one-finger drag into a live pan and a two-finger pinch into a live zoom of an IAoView's
 * matrix, then hands the finished gesture to the view on release. When a gesture starts, the
 * view's matrix is copied into savedMatrix. Each move resets the matrix to that copy and applies
 * the whole offset or scale so far, so frames never add up. On release, a pan goes to moveView and
 * a pinch goes to zoomView. touchMode, startPoints, startSpacing and midPoint carry the gesture
 * from event to event, so events must arrive in down, move, up order.
 */
package com.PeldeNex.render;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.PeldeNex.base.IAoView;

public class ZoomTouchListener extends BaseTouchListener{
  

	/**
	 * Gesture states stored in touchMode: no gesture, pan, or pinch.
	 */
	private final static int NONE = 0;
    private final static int MOVE = 1;
    private final static int ZOOM = 2;
    
	/**
	 * Matrix as it was when the gesture began; every move frame starts again from it.
	 */
	private Matrix savedMatrix = new Matrix();
	
	private int touchMode = NONE;
	/**
	 * Finger positions when the gesture began: slot 0 for a pan, both slots for a pinch.
	 */
	private PointF[] startPoints = new PointF[2]; 
	private float startSpacing;
	private PointF midPoint = new PointF(); 

	
	public ZoomTouchListener(IAoView GisView) {
		super(GisView);
			}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		assert(getView() == v);
		IAoView GisView = getView();
		
		// Returning false here skips the base listener as well.
		if(! GisView.getCanUpdateWindow())
			return false;
		
		Matrix matrix = GisView.getMatrix();
		
		// Masking drops the pointer-index bits, so second-finger events match ACTION_POINTER_DOWN
		// and ACTION_POINTER_UP.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			startPoints[0] = new PointF();
			startPoints[0].set(event.getX(), event.getY());
			touchMode = MOVE;
			break;

		// A release more than 1 pixel from the start point on either axis commits the pan; a
		// smaller movement counts as a tap and changes nothing.
		case MotionEvent.ACTION_UP:
			// 移动
			if (touchMode == MOVE
					&& (Math.abs(event.getX() - startPoints[0].x) > 1 || Math.abs(event
							.getY() - startPoints[0].y) > 1)) {
				PointF ptEnd = new PointF();
				ptEnd.set(event.getX(), event.getY());
				GisView.moveView(startPoints[0], ptEnd);
			}

			touchMode = NONE;
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			
			startPoints[0] = new PointF();
			startPoints[1] = new PointF();
			startPoints[0].set(event.getX(0), event.getY(0));
			startPoints[1].set(event.getX(1), event.getY(1));
			
			startSpacing = spacing(event);

			// The pinch starts only if the fingers are more than 10 pixels apart; otherwise
			// touchMode keeps its value.
			if (startSpacing > 10f) {
				savedMatrix.set(matrix);
				computeMidPoint(midPoint, event);				
				touchMode = ZOOM;
			}

			break;

		case MotionEvent.ACTION_POINTER_UP:

			if (touchMode == ZOOM) {
				float endSpacing = spacing(event);
				// With fingers going from 100 to 150 pixels apart, the scale is 1.5. The anchor is
				// the view's bottom-left corner (0, height) mapped through the current matrix, not
				// midPoint.
				if (Math.abs(endSpacing - startSpacing) > 1) {
					float pt[] = new float[2];
					pt[0] = 0;
					pt[1] = GisView.getViewHeight();
					matrix.mapPoints(pt);
					float scale = endSpacing / startSpacing;// 缩放比例
					GisView.zoomView(pt[0], pt[1], scale);
				}
			}
		
			// Lifting either finger ends the gesture, so the finger still down does not resume
			// panning.
			touchMode = NONE;
			break;

		case MotionEvent.ACTION_MOVE:

			if (touchMode == MOVE) {

				// 移动
				if (Math.abs(event.getX() - startPoints[0].x) > 1
						|| Math.abs(event.getY() - startPoints[0].y) > 1) {

					// Restoring savedMatrix first makes the translation absolute from the start
					// point instead of adding up across frames.
					matrix.set(savedMatrix);
					matrix.postTranslate(event.getX() - startPoints[0].x, event
							.getY()
							- startPoints[0].y);
					
					GisView.viewInvalidate();
				}
				
			} else if (touchMode == ZOOM) {
				// 缩放
				float endSpacing = spacing(event);
				if (Math.abs(endSpacing - startSpacing) > 1) {
					float scale = endSpacing / startSpacing;// 缩放比例

					// The preview only rescales while the fingers stay more than 10 pixels apart,
					// but the view is redrawn either way.
					if (endSpacing > 10f) {
						matrix.set(savedMatrix);
						matrix.postScale(scale, scale, midPoint.x, midPoint.y);
					}
					GisView.viewInvalidate();
				}
			}
			break;
		}
		// Every event that gets past the update check is also passed to the base listener, and its
		// result is returned.
		return super.onTouch(v, event);
	}

	/**
	 * 计算两点之间的距离
	 */
	private float spacing(MotionEvent event) {
		// Uses pointers 0 and 1, so the event must carry at least two pointers.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * 计算两点的中点
	 */
	private void computeMidPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
	
	public void onLongPress(MotionEvent ev) {
		System.out.println("longpress");
	}
}
