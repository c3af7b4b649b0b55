package com.PeldeNex.geometry;

/**
 * Extends Cloneable so that implementations can build their copies with Object.clone.
 */
public interface IGeometry extends Cloneable{
	/**
	 * 获取几何要素<P>
	 * <b>说明：</b>获取要素的拷贝。即数据和几何PPT完全相同的一个新实例。该实例通常无ID。<BR>
	 * @return 要素<BR>   
	 */
	public IGeometry clone();
}
