/*
 * Loads one dictionary file as a list of lines, lazily on the first getStringList or getValueList
 * and again on each refresh. It caches whether the file has been read successfully.
 */
package com.PeldeNex.util.dict;

import com.PeldeNex.PeldeNexApplication;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class FileStringListProvider implements IStringListProvider {

	private ArrayList<String> lines = new ArrayList<String>(20);
	private boolean available = false;
	private String filePath = null;
	private boolean refreshed = false;

	public FileStringListProvider(String dic, String name) {
		filePath = dic + "/" + name + ".dic";
	}

	@Override
	public String[] getStringList() {
		if (!refreshed) {
			refresh();
		}
		return lines.toArray(new String[lines.size()]);
	}

	@Override
	public boolean isAvailable() {
		// A past successful load answers at once; otherwise availability is probed by opening and
		// closing the file.
		if (available)
			return true;
		try {
			FileReader fReader = new FileReader(filePath);
			fReader.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public boolean refresh() {
		ArrayList<String> newList = new ArrayList<String>(30);
		boolean result = false;
		try {
			// Read as GBK; whitespace-only lines are skipped, but kept lines are stored untrimmed.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(filePath), Charset.forName("GBK")));
			String strLine = reader.readLine();
			while (strLine != null) {
				if (strLine.trim().length() > 0)
					newList.add(strLine);
				strLine = reader.readLine();
			}
			reader.close();
			lines = newList;
			refreshed = true;
			result = true;
			available = true;
		} catch (Exception e) {
			String strPrompt = null;
			if (PeldeNexApplication.isChinese())
				strPrompt = "找不到相应字典：";
			else
				strPrompt = "Can't find the dictionary: ";

			newList.add(strPrompt + filePath);
			// A failed reload leaves an earlier good list in place. Before any success, the list
			// becomes one localized message naming the path, and because refreshed stays false,
			// the next getStringList retries the read.
			if (!refreshed) 
				lines = newList;
		}
		return result;
	}

	@Override
	public Object[] getValueList() {
		return getStringList();
	}

	@Override
	public int getCount() {
		return lines != null ? lines.size() : 0;
	}

}
