/*
 * Selection listener for one geometry class type whose flash-timeout callback prints a console
 * message and returns true.
 */
package com.PeldeNex.edit;

import com.PeldeNex.base.IAoView;
import com.PeldeNex.geometry.GeoClassType;
import com.PeldeNex.render.AoSelectPool;

public class AttEditListener extends SelectListener{
	public AttEditListener(IAoView pView, GeoClassType type) {
		super(pView, type);
	}

	@Override
	public boolean onFlashTimeout(AoSelectPool pool) {
		System.out.println("attedit-flashtimeout");
		return true;
	}
}
