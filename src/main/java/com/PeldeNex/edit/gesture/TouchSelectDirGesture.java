/*
 * Extends the single-finger pick to the box spanned by the drag's start and lift points.
 */
package com.PeldeNex.edit.gesture;

import com.PeldeNex.database.WorkArea;
import com.PeldeNex.edit.ModifyEditListener;
import com.PeldeNex.render.AoSelectPool;

/**
 * One-finger selection over the rectangle the drag spans. The pool stays on the view and its
 * count goes to selectCount[0].
 */
public class TouchSelectDirGesture extends TouchSelectGesture {

	public TouchSelectDirGesture(ModifyEditListener listener, WorkArea wa, int[] selectCount, double[] coords) {
		super(listener, wa, selectCount, coords);
	}

	@Override
	protected void onSelect(float x, float y) {
		// Ordering the corners makes any drag direction work. For example, start (200, 50) and
		// lift (100, 150) select the box (100, 50)-(200, 150).
		AoSelectPool pool = select(Math.min(startX, x), Math.min(startY, y),
				Math.max(startX, x), Math.max(startY, y));
		selectCount[0] = pool != null ? pool.getPoolEntityCount() : 0;
	}
}
