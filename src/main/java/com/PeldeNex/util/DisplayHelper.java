/*
 * Converts values and rectangles between dip and pixels by multiplying or dividing by the display
 * density, which is read from the given Context on every call. It also lazily holds one
 * application-wide Toast that callers reuse.
 */
package com.PeldeNex.util;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.Toast;

import com.PeldeNex.PeldeNexApplication;

/**
 * 屏幕显示信息处理(如：像素与公摸点坐标等在两种计量单位间的转换）
 *
 */
public class DisplayHelper {

	/**
	 * 将以dip为单位的值转换为, 以像素为单位的值
	 * 
	 * @param context
	 * @param dpValue
	 * @return
	 */
	public static float dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return dpValue * scale;
	}

	/**
	 * 将以像素为单位的值转换为, 以dip为单位的值
	 * 
	 * @param context
	 * @param pxValue
	 * @return
	 */
	public static float px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Inverse of dip2px: at density 2.0, 30 px gives 15 dip.
		return pxValue / scale;
	}

	/**
	 * 将以dip为单位的矩形转换为, 以像素为单位的矩形
	 * 
	 * @param context
	 * @param rect
	 * @return
	 */
	public static Rect dip2px(Context context, Rect rect) {
		final float scale = context.getResources().getDisplayMetrics().density;
		Rect r = new Rect();
		// The int cast truncates each scaled edge toward zero, so at density 1.5 a left of 3
		// becomes 4.5 and then 4; the RectF overload keeps the fraction.
		r.left = (int) (rect.left * scale);
		r.right = (int) (rect.right * scale);
		r.top = (int) (rect.top * scale);
		r.bottom = (int) (rect.bottom * scale);
		return r;
	}

	/**
	 * 将以dip为单位的矩形转换为, 以像素为单位的矩形
	 * 
	 * @param cxt
	 * @param rect
	 * @return
	 */
	public static RectF dip2px(Context cxt, RectF rect) {
		final float scale = cxt.getResources().getDisplayMetrics().density;
		RectF r = new RectF();
		r.left = (rect.left * scale);
		r.right = (rect.right * scale);
		r.top = (rect.top * scale);
		r.bottom = (rect.bottom * scale);
		return r;
	}

	/**
	 * Created on the first request and then returned to every caller, so all users share one
	 * Toast.
	 */
	private static Toast commonToast = null;

	public static Toast getCommonToast() {
		if (commonToast == null)
			commonToast = Toast.makeText(PeldeNexApplication.getCurrentApp(), "",
					Toast.LENGTH_SHORT);
		return commonToast;
	}

}
