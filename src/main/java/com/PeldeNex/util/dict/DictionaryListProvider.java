/*
 * Lists dictionary files in a directory, either every .dic file found or only a given set of
 * names. Display names and file names are kept in parallel arrays, built at construction and
 * rebuilt by refresh.
 */
package com.PeldeNex.util.dict;

import java.io.File;
import java.io.FilenameFilter;

public class DictionaryListProvider implements IStringListProvider {

	private String[] values = null;
	private String[] stringList = null;
	private String[] limits = null;
	private String dirPath = null;

	public DictionaryListProvider(String dirPath, String[] limits) {
		this.dirPath = dirPath;
		this.limits = limits;
		refresh();
	}

	@Override
	public boolean isAvailable() {
		File file = new File(dirPath);
		if (!file.exists() || !file.canRead())
			return false;
		return true;
	}

	@Override
	public String[] getStringList() {
		return stringList;
	}

	@Override
	public boolean refresh() {
		if (limits == null) {
			File file = new File(dirPath);
			// The match is case-insensitive; the later substring drops the four-character
			// extension from each name.
			String[] files = file.list(new FilenameFilter() {

				@Override
				public boolean accept(File dir, String filename) {
					if (filename.length() > 3
							&& filename.toLowerCase().endsWith(".dic"))
						return true;
					return false;
				}
			});
			values = files;
			// 目录不存在或不可读时 list() 返回 null
			if (values != null) {
				stringList = new String[values.length];
				for (int i = 0; i < stringList.length; i++) {
					stringList[i] = values[i].substring(0, values[i].length() - 4);
				}
			} else {
				stringList = null;
			}
		} else {
			// stringList keeps every requested name while values holds the name plus .dic, or null
			// for a missing file, so the two stay index-aligned and getCount includes missing
			// entries; limits {"roads"} with roads.dic present gives values {"roads.dic"}.
			values = limits.clone();
			stringList = limits.clone();
			for (int i = 0; i < limits.length; i++) {
				File file = new File(dirPath + "/" + limits[i] + ".dic");
				if (!file.exists()) {
					values[i] = null;
					continue;
				}
				values[i] += ".dic";
			}
		}
		if (values != null)
			return true;
		else
			return false;
	}

	@Override
	public Object[] getValueList() {
		return values;
	}

	@Override
	public int getCount() {
		return values != null ? values.length : 0;
	}

}
