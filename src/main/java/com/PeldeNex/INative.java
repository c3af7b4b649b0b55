/*
 * Lets callers reach the native object handle behind a Java wrapper.
 */
package com.PeldeNex;

public interface INative {
	/**
	 * 返回 native 中实现的句柄（或指针），如果不是 native 实现，则返回零。
	 */
	public int getNativeHandle();
}
