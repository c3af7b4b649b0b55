/*
 * Point editing listener whose selection flashes without limit and whose selector is one
 * TouchSelectListener restricted to POINT.
 */
package com.PeldeNex.edit;

import com.PeldeNex.base.IAoView;
import com.PeldeNex.geometry.GeoClassType;
import com.PeldeNex.render.BaseTouchListener;

//单个点选择编辑的基类，只允许触摸选择并弹出编辑框
public class TouchPointEditListener extends PointEditListener {

    public TouchPointEditListener(IAoView v, int mode) {
        super(v, mode);
      //设置选择块的最大闪烁数,-1为一直闪烁
        setFlashCount(-1);
    }

    /**
     * Built lazily on the first call and cached in selector, so repeated calls share one selector
     * that reports back to this listener.
     */
    @Override
    protected BaseTouchListener getSelector(){
        if(selector == null){
            selector = new TouchSelectListener(this.getView(), GeoClassType.POINT, this);
        }
        return selector;
    }

    private BaseTouchListener selector = null;
}
