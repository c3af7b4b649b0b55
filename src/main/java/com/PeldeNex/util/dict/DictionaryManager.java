package com.PeldeNex.util.dict;

public class DictionaryManager {
	/**
	 * 检查字典服务来源是否有效
	 * 
	 * @param workPath
	 *            字典文件所在目录
	 * @param addr
	 *            字典名称；以"/"开头时不受支持
	 * @return
	 */
	public static boolean isAvailable(String workPath, String addr) {
		IStringListProvider dp = getProvider(workPath, addr);
		if (dp != null)
			return dp.isAvailable();
		else
			return false;
	}

	/**
	 * 获得字典服务提供者
	 * 
	 * @param workPath
	 *            字典文件所在目录
	 * @param addr
	 *            字典名称；以"/"开头时返回null
	 * @return
	 */
	public static IStringListProvider getProvider(String workPath, String addr) {
		// A null addr throws here. Names starting with "/" give no provider.
		if (addr.startsWith("/")) {

		} else {
			// The file workPath/addr.dic is not read until the list is requested.
			return new FileStringListProvider(workPath,addr);
		}
		return null;
	}

	/**
	 * 获得字符串列表
	 * 
	 * @param workPath
	 *            字典文件所在目录
	 * @param addr
	 *            字典名称；以"/"开头时返回null
	 * @return
	 */
	public static String[] getStringList(String workPath, String addr) {
		IStringListProvider dp = getProvider(workPath, addr);
		if (dp != null)
			return dp.getStringList();
		else
			return null;
	}
}
