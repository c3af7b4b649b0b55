package com.PeldeNex.base;

import com.PeldeNex.geometry.IGeometry;

/**
 * 几何编辑接口
 *
 */
public interface IGeoGeometry extends IGeometry {
}
