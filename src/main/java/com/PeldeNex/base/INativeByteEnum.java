package com.PeldeNex.base;

/**
 * 支持Native的Enum服务,数据长度为Byte
 *
 */
public interface INativeByteEnum {
	/**
	 * 获取Native编号
	 * @return byte
	 */
	byte getNativeID();
}
