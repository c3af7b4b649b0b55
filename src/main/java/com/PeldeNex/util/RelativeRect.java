/*
 * Describes a fixed-size rectangle anchored to one vertical and one horizontal edge of a parent,
 * with offsets measured inward from those edges. It resolves to Rect or RectF coordinates once the
 * parent's size is known.
 */
package com.PeldeNex.util;

import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 用来实现相对于其他Rect位置的矩形。一个相对矩形由矩形与参照矩形的定位点。
 * 
 */
public class RelativeRect {
	/**
	 * 参照矩形的上下方向的位置
	 * 
	 */
	public enum VerticalBase {
		/** 上方 */
		TOP,
		/** 下方 */
		BOTTOM,
	}

	/**
	 * 参照矩形的左右方向的位置
	 * 
	 */
	public enum HorizontalBase {
		/** 左侧 */
		LEFT,
		/** 右侧 */
		RIGHT,
	}

	VerticalBase verticalBase = VerticalBase.TOP;

	HorizontalBase horizontalBase = HorizontalBase.LEFT;

	int verticalOffset = 0;

	int horizontalOffset = 0;

	int width = 0;

	int height = 0;

	/**
	 * The defaults give a zero-size rectangle at the parent's top-left corner.
	 */
	public RelativeRect() {

	}

	public RelativeRect(VerticalBase vertBase, HorizontalBase horizBase,
			int vertOffset, int horizOffset, int width, int height) {
		this.verticalBase = vertBase;
		this.horizontalBase = horizBase;
		this.verticalOffset = vertOffset;
		this.horizontalOffset = horizOffset;
		this.width = width;
		this.height = height;
	}

	/**
	 * 在参照矩形内部获得一个矩形对象
	 * 
	 * @param parentHeight
	 *            参照矩形高度
	 * @param parentWidth
	 *            参照矩形宽度
	 * @return 一个矩形，相对于参照矩形的位置为创建该RelativeRect对象时输入的参数
	 */
	public Rect getRect(int parentHeight, int parentWidth) {
		int top, left;
		// Height comes before width in the parameters; for BOTTOM the offset is the gap to the
		// parent's bottom, so parentHeight 100, offset 10 and height 20 give top 70 and bottom 90.
		top = verticalBase == VerticalBase.TOP ? verticalOffset : parentHeight
				- verticalOffset - height;
		left = horizontalBase == HorizontalBase.LEFT ? horizontalOffset
				: parentWidth - horizontalOffset - width;
		Rect rect = new Rect(left, top, left + width, top + height);
		return rect;
	}

	public RectF getRectF(float parentHeight, float parentWidth) {
		float top, left;
		// Same placement as getRect, with the integer fields promoted to float.
		top = verticalBase == VerticalBase.TOP ? verticalOffset : parentHeight
				- verticalOffset - height;
		left = horizontalBase == HorizontalBase.LEFT ? horizontalOffset
				: parentWidth - horizontalOffset - width;
		RectF rect = new RectF(left, top, left + width, top + height);
		return rect;
	}
}
