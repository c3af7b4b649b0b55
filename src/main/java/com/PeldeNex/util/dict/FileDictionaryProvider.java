/*
 * Maps dictionary paths to list providers: an empty, null or root path yields the directory
 * listing, and any other path names a single .dic file by its last segment.
 */
package com.PeldeNex.util.dict;

public class FileDictionaryProvider implements IDictionaryProvider {

	public FileDictionaryProvider() {

	}

	private String dictPath = null;
	private String[] limits = null;

	/**
	 * 初始化，向其传入路径及文件集合
	 * 
	 * @param dirPath
	 *            字典文件所在目录
	 * @param fileNames
	 *            要查询的字典文件名
	 */
	public FileDictionaryProvider(String dirPath, String[] fileNames) {
		dictPath = dirPath;
		limits = fileNames;
	}

	@Override
	public IStringListProvider getRootList() {
		return new DictionaryListProvider(dictPath, limits);
	}

	@Override
	public IStringListProvider getList(String path) {
		if ("/".equals(path) || path == null || path.length() == 0) {
			return new DictionaryListProvider(dictPath, limits);
		} else {
			if (!path.startsWith("/"))
				return null;
			path = path.substring(1);
		}
		// Only the last segment counts, so "/a/b" reads dictPath/b.dic; paths not starting with
		// "/" were already rejected above.
		String[] dir = path.split("/");
		IStringListProvider pov = new FileStringListProvider(dictPath,dir[dir.length-1]);
		return pov;
	}

}
