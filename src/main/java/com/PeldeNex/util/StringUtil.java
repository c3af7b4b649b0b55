package com.PeldeNex.util;

/**
 *	字符串工具类
 */
public class StringUtil {
	
	private static native double nativeNoteLength(String str, byte hvpl);
	
	/**
	 * 除掉字符串开头与结尾的给定字符
	 * 
	 * @param str
	 *            待处理字符串
	 * @param sep
	 *            以此为标记来处理字符串
	 * @return 处理后的字符串
	 */
	public static String Trim(String str, String sep) {
		// Each character of sep is stripped on its own; sep is not a substring. For example,
		// Trim(",a,b;", ",;") gives "a,b". A string made only of sep characters gives "".
		if (str == null || str.length() <= 0)
			return str;
		int iBegin = 0;
		int iEnd = str.length() - 1;
		while (iBegin <= iEnd && sep.lastIndexOf(str.charAt(iBegin)) >= 0)
			iBegin++;
		while (iEnd >= iBegin && sep.lastIndexOf(str.charAt(iEnd)) >= 0)
			iEnd--;
		return (iBegin == 0 && iEnd == str.length()) ? str : str.substring(
				iBegin, iEnd + 1);
	}
	
	/**
	 * 计算字符串的长度
	 * @param str
	 * @param zt
	 * @param hvpl
	 * @return
	 */
	public static double NoteLength(String str, int zt, int hvpl) {
		// hvpl is narrowed to a byte, so values outside -128..127 wrap around.
		return nativeNoteLength(str, (byte) hvpl);
	}

}
