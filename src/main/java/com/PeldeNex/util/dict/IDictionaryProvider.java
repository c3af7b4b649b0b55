/*
 * Gives a root string list and a string list per path.
 */
package com.PeldeNex.util.dict;

public interface IDictionaryProvider {
	/**
	 * 获得根的字符串列表
	 */
	public abstract IStringListProvider getRootList();

	/**
	 * 或者路径对应的字符串列表对象，若路径无效则返回为空
	 */
	public abstract IStringListProvider getList(String path);
}
