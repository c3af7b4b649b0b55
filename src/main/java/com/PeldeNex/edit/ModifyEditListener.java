/*
 * Base for edit listeners that react through onSelectOK when a selection completes.
 */
package com.PeldeNex.edit;

import com.PeldeNex.base.IAoView;

public abstract class ModifyEditListener extends AoViewTouchListener
{
	public ModifyEditListener(IAoView view)
	{
		super(view);
	}
	
	//完成选择
	public abstract boolean onSelectOK();
	
}
