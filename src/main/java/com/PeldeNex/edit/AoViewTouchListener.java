package com.PeldeNex.edit;

import com.PeldeNex.base.IAoView;

/**
 * AoView Touch Listener Base Class, which operates the map acts.
 */
public abstract class AoViewTouchListener extends ComplexEditTouchListener {
	
	/**
	 * Passes the view on to ComplexEditTouchListener and adds no behaviour of its own.
	 */
	public AoViewTouchListener(IAoView pView) {
		super(pView);
	}
	
}
