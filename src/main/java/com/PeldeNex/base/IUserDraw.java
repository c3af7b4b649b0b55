package com.PeldeNex.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * 用户绘图回调接口
 */
public interface IUserDraw {

	/**
	 * 绘图准备调用方法,用于对Bitmap进行修改
	 * 
	 * @param pBitmap
	 */
	public void onUserBitmapPreDraw(Bitmap pBitmap);

	/**
	 * 绘图准备方法,方法用于对Canvas进行预处理.(禁止调用)
	 * 
	 * @param pCanvas
	 */
	public void onUserCanvasPreDraw(Canvas pCanvas);

	/**
	 * 绘图结束调用方法,用于对Bitmap进行修改
	 * 
	 * @param pBitmap
	 */
	public void onUserBitmapDraw(Bitmap pBitmap);

	/**
	 * 绘图的最终结束方法,所有绘图结束后调用方法,用于对Canvas进行最后的处理的处理(禁止调用)
	 * 
	 * @param pCanvas
	 */

	public void onUserCanvasDraw(Canvas pCanvas);

}
