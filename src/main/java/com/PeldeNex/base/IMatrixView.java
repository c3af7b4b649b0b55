package com.PeldeNex.base;

import android.graphics.Matrix;

/**
 * 矩阵View接口
 */
public interface IMatrixView {

	/**
	 * 获得Land AoView到Canvas转换Matrix,对陆地模式有效
	 */
	public Matrix getMatrix();

	/**
	 * 刷新
	 */
	public void invalidate();
}
