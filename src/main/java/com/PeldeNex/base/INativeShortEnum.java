package com.PeldeNex.base;

/**
 * 支持Native的Enum服务,数据长度为Short
 *
 */
public interface INativeShortEnum {
	/**
	 * 获取Native编号
	 * @return short
	 */
	short getNativeID();
}
