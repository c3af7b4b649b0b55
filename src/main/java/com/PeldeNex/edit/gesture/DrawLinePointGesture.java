/*
 * Appends a vertex to a line at each one-finger touch and lets the finger drag it. On an empty
 * line with the capture flag on, the first vertex snaps to the nearest endpoint of any line found
 * in a box of capture radius around the finger. Moves relocate the last vertex by the finger's
 * screen offset from the appended position, but only once the line has two or more vertices.
 * Cancel restores only the view matrix.
 */
package com.PeldeNex.edit.gesture;

import android.graphics.Matrix;
import android.view.MotionEvent;

import com.PeldeNex.base.GeoLine;
import com.PeldeNex.base.IAoView;
import com.PeldeNex.edit.ComplexEditTouchListener.PointerState;
import com.PeldeNex.edit.ICacheLine;
import com.PeldeNex.render.AoSelectPool;
import com.PeldeNex.util.DisplayHelper;

public class DrawLinePointGesture implements IFixedFingerGesture {

    protected IAoView m_view;
    protected ICacheLine m_line;
    protected Matrix m_matrix_step = new Matrix();
    protected double m_oriX;
    protected double m_oriY;

    public DrawLinePointGesture(IAoView v, ICacheLine line) {
        m_view = v;
        m_line = line;
    }

    @Override
    public int getFingerNumber() {
        return 1;
    }

    @Override
    public boolean doStart(PointerState[] pointers, MotionEvent event) {
        double[] lp = m_view.WCoordToMCoord(pointers[0].getCurrentX(),
                pointers[0].getCurrentY());
        // Snapping applies only to the first vertex of an empty line, and only when the view's
        // capture flag is set.
        if (m_line.getPointCount() == 0 && m_view.getCaptureFlag()) {
            // dip2px turns the capture radius into pixels. The selection box reaches pxSize on
            // each side of the finger, so it is 2 × pxSize wide.
            float pxSize = DisplayHelper.dip2px(m_view.getViewContext(), m_view.getCaptureRadius());
            AoSelectPool pool = m_view.selectLine(pointers[0].getCurrentX() - pxSize,
            		pointers[0].getCurrentY() - pxSize,
            		pointers[0].getCurrentX() + pxSize,
            		pointers[0].getCurrentY() + pxSize);
            if (pool != null && pool.getPoolEntityCount() > 0) {
                // Only the two endpoints of each selected line are candidates, and the strictly
                // smallest squared distance across all of them wins.
                double dist = Double.MAX_VALUE;
                double[] nearestPoint = new double[2];
                double[] bestPoint = new double[2];
                for (int i = 0; i < pool.getPoolEntityCount(); ++i) {
                    // Each selected entity's geometry is cast to GeoLine; any other geometry type
                    // would throw ClassCastException.
                    GeoLine line = (GeoLine) pool.getEntityWorkArea(i).getGeometry(pool.getEntityID(i));
                    double[] points = line.getPointsXYArrayClone();
                    double candidateDist = nearestEndpoint(points, lp, nearestPoint);
                    if (candidateDist < dist) {
                        dist = candidateDist;
                        bestPoint[0] = nearestPoint[0];
                        bestPoint[1] = nearestPoint[1];
                    }
                }

                lp[0] = bestPoint[0];
                lp[1] = bestPoint[1];
            }
        }

        m_line.appendPoint(lp[0], lp[1]);
        m_matrix_step.set(m_view.getMatrix());
        pointers[0].makeStepState(event);
        // The appended position, snapped or not, becomes the anchor that doTouchMove offsets from.
        m_oriX = lp[0];
        m_oriY = lp[1];

        m_line.setCurPoint(-1);

        return false;
    }

    @Override
    public boolean doTouchMove(PointerState[] pointers, MotionEvent event) {

        // With one vertex a move only redraws. From two vertices on, the last one, which was just
        // appended, follows the finger. For example, appended at screen (50,80) with the finger
        // now 20 px below its step point, it goes to (50,100) before conversion.
        if (m_line.getPointCount() > 1) {
            PointerState pointer = pointers[0];
            float[] wpxy0 = m_view.MCoordToWCoord(m_oriX, m_oriY);
            float wpx = wpxy0[0]
                    + (pointer.getCurrentX() - pointer.getGestureStepX());
            float wpy = wpxy0[1]
                    + (pointer.getCurrentY() - pointer.getGestureStepY());

            double[] lp = m_view.WCoordToMCoord(wpx, wpy);

            m_line.modifyPoint(m_line.getPointCount() - 1, lp[0], lp[1]);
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
        m_view.getMatrix().set(m_matrix_step);
        return false;
    }

    // Picks the line endpoint closest to the touch point; returns the squared distance.
    private double nearestEndpoint(double[] points, double[] touchPoint, double[] nearestPoint) {
        // Only the first and last coordinate pairs are compared, so the array needs at least one
        // pair. A tie goes to the last endpoint because the test is strict.
        double dist1, dist2;
        double dx = points[0] - touchPoint[0];
        double dy = points[1] - touchPoint[1];
        dist1 = dx * dx + dy * dy;

        dx = points[points.length - 2] - touchPoint[0];
        dy = points[points.length - 1] - touchPoint[1];
        dist2 = dx * dx + dy * dy;
        if (dist1 < dist2) {
            nearestPoint[0] = points[0];
            nearestPoint[1] = points[1];
            return dist1;
        } else {
            nearestPoint[0] = points[points.length - 2];
            nearestPoint[1] = points[points.length - 1];
            return dist2;
        }
    }

}
