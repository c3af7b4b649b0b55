/*
 * Selection listener that, when the selection flash timer fires, hands control back to its edit
 * listener by calling onSelectOK and reports the timeout as handled.
 */
package com.PeldeNex.edit;

import com.PeldeNex.base.IAoView;
import com.PeldeNex.geometry.GeoClassType;
import com.PeldeNex.render.AoSelectPool;

public class ModifySelectListener extends SelectListener
{
	private ModifyEditListener editListener = null;
	
	public ModifySelectListener(IAoView view,GeoClassType type,ModifyEditListener editListener)
	{
		super(view,type);
		this.editListener = editListener;
	}

	// 动画计时器函数，完成选择
	public boolean onFlashTimeout(AoSelectPool selectPool)
	{
		editListener.onSelectOK();
		return true;
	}
	
}
