/*
 * doStart records the first finger's position. On a finger lift, doEnd converts the lift position
 * to map coordinates, runs onSelect and then tells the listener. select chooses the view's point,
 * line or polygon selection by matching the work area against the map's current areas. Subclasses
 * override onSelect to change the region searched or the value written.
 */
package com.PeldeNex.edit.gesture;

import android.view.MotionEvent;

import com.PeldeNex.base.IAoView;
import com.PeldeNex.database.AoMap;
import com.PeldeNex.database.WorkArea;
import com.PeldeNex.edit.ComplexEditTouchListener.PointerState;
import com.PeldeNex.edit.ModifyEditListener;
import com.PeldeNex.render.AoSelectPool;

/**
 * One-finger selection: when the finger lifts, the feature of the given area under it is picked.
 * Its entity id goes to selectCount[0] (0 for none), the touch's map coordinates to coords, and
 * the listener hears onSelectOK.
 */
public class TouchSelectGesture implements IFixedFingerGesture {

	protected ModifyEditListener listener;
	protected WorkArea workArea;
	protected int[] selectCount;
	protected double[] coords;
	/**
	 * Drag origin in window pixels, set by doStart and read by subclasses such as the drag-box
	 * selection.
	 */
	protected float startX;
	protected float startY;

	public TouchSelectGesture(ModifyEditListener listener, WorkArea wa, int[] selectCount, double[] coords) {
		this.listener = listener;
		this.workArea = wa;
		this.selectCount = selectCount;
		this.coords = coords;
	}

	@Override
	public int getFingerNumber() {
		return 1;
	}

	@Override
	public boolean doStart(PointerState[] pointers, MotionEvent event) {
		startX = pointers[0].getCurrentX();
		startY = pointers[0].getCurrentY();
		return false;
	}

	@Override
	public boolean doTouchMove(PointerState[] pointers, MotionEvent event) {
		return false;
	}

	/**
	 * Selects in the work area from (x1, y1) to (x2, y2), through the view's selection of the
	 * area's type; null when the area is not the map's current one of its type.
	 */
	protected AoSelectPool select(float x1, float y1, float x2, float y2) {
		IAoView view = listener.getView();
		AoMap map = view.getMap();
		if (workArea == null)
			return null;
		// These comparisons are by identity, which holds because WorkArea keeps a single wrapper
		// per live handle.
		if (workArea == map.getCurPointArea())
			return view.selectPoint(x1, y1, x2, y2);
		if (workArea == map.getCurLineArea())
			return view.selectLine(x1, y1, x2, y2);
		if (workArea == map.getCurPolygonArea())
			return view.selectPolygon(x1, y1, x2, y2);
		return null;
	}

	@Override
	public boolean doEnd(PointerState[] pointers, MotionEvent event) {
		int action = event.getActionMasked();
		// Only a lifting finger selects; a second finger going down ends this gesture too.
		if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_POINTER_UP)
			return false;
		float x = pointers[0].getCurrentX();
		float y = pointers[0].getCurrentY();
		// The map coordinates are written before selecting, and they are written even when nothing
		// is hit.
		double[] mc = listener.getView().WCoordToMCoord(x, y);
		coords[0] = mc[0];
		coords[1] = mc[1];
		// onSelect runs before onSelectOK, so the listener already sees the filled selectCount.
		onSelect(x, y);
		listener.onSelectOK();
		return false;
	}

	protected void onSelect(float x, float y) {
		// Uses a zero-size box at the lift point. The first pooled entity's id is stored, or 0
		// when the pool is null or empty.
		AoSelectPool pool = select(x, y, x, y);
		selectCount[0] = (pool != null && pool.getPoolEntityCount() > 0) ? pool.getEntityID(0) : 0;
	}

	@Override
	public boolean doCancel(MotionEvent event) {
		return false;
	}
}
