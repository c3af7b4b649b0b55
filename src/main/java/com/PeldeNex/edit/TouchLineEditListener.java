/*
 * Line editing listener whose selection flashes without limit and whose selector is one
 * TouchSelectListener restricted to LINE.
 */
package com.PeldeNex.edit;

import com.PeldeNex.base.IAoView;
import com.PeldeNex.geometry.GeoClassType;
import com.PeldeNex.render.BaseTouchListener;

/*
 * 对直线进行编辑操作的基类，连续线的编辑
 */
public class TouchLineEditListener extends LineEditListener {

	public TouchLineEditListener(IAoView v, int mode) {
		super(v, mode);
		// 设置选择块的最大闪烁数,-1为一直闪烁
		setFlashCount(-1);
	}

	/**
	 * Created on the first call and cached, so every later call returns the same instance, with
	 * this listener as its parent.
	 */
	@Override
	protected BaseTouchListener getSelector() {
		if (selector == null) {
			selector = new TouchSelectListener(getView(), GeoClassType.LINE,
					this);
		}
		return selector;
	}

	private BaseTouchListener selector = null;
}
