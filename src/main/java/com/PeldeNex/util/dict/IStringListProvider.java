package com.PeldeNex.util.dict;

/**
 * Both implementations here return the value list in the same order as the string list.
 */
public interface IStringListProvider {
		
		/**
		 * 字典是否可用
		 */
		public abstract boolean isAvailable();
		
		/**
		 * 得到内容
		 */
		public abstract String[] getStringList();
		
		/**
		 * 刷新内容
		 */
		public abstract boolean refresh();

		/**
		 * 得到值列表
		 * @return 对象数组
		 */
		public abstract Object[] getValueList();
		
		/**
		 * 返回该对象所含列表的数量
		 * @return
		 */
		public abstract int getCount();
	}
