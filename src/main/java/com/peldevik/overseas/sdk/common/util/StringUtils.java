/*
 * Static string helpers: a substring between two markers, blank checks, full-width to half-width
 * folding and a country-code format check.
 */
package com.peldevik.overseas.sdk.common.util;

public class StringUtils {

	/**
	 * 从整个大的字符串中获取指定的子字符串
	 * @param sourceString 需要查找的字符串
	 * @param startString 开始查找的位置标志字符串
	 * @param endString 结束查找的标志字符串
	 * @return 指定起始位置中间的子字符串
	 */
	public static String substringBetween(String sourceString, String startString, String endString) {
		String resultStr = "";
		try {
			if (sourceString != null) {
				if ("".equals(startString)) {
					return "";
				}
				int startIndex = sourceString.indexOf(startString);
				if (startIndex < 0) {
					return "";
				}
				// Looks for the end marker only after the start marker, e.g. ("x[a]b[c]", "[",
				// "]") gives "a". A missing marker gives "", and an empty endString matches at
				// index 0, which also gives "".
				resultStr = sourceString.substring(startIndex+startString.length());
				int endIndex = resultStr.indexOf(endString);
				if (endIndex < 0) {
					return "";
				}
				resultStr= resultStr.substring(0,endIndex);
			}else {
				return "";
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		return resultStr;
	}
	/**
	 * 判断字符串是否为空（null）或者只包含空格,TAB,换行符
	 *
	 * @return true如果String对象是空（null）或者只包含空格,TAB,换行符，否则false
	 */
	public static boolean isBlank(String str) {
		// trim() drops every character up to U+0020, so text made only of spaces, tabs or other
		// control characters counts as blank.
		if(null == str || "".equals(str.trim()))
			return true;

		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
				return false;
			}
		}
		return true;
	}

	public static boolean isEmpty(String str) {
		return isBlank(str);
	}

	/**
	 * 将全角转为半角。
	 */
	public static String toHalfWidth(String src) {
		if (null == src) {
			return null;
		}
		char[] charArray = src.toCharArray();
		for (int i = 0; i < charArray.length; ++i) {
			if (charArray[i] == 12288) {
				charArray[i] = (char) 32;
			} else if (charArray[i] > 65280 && charArray[i] < 65375) {
				// Full-width forms 65281 to 65374 shift down by 65248 to ASCII 33 to 126, e.g. 'Ａ'
				// (65313) becomes 'A' (65).
				charArray[i] = (char) (charArray[i] - 65248);
			}
		}
		return new String(charArray);
	}

	/**
	 * 验证输入的区号符合规则
	 */
	public static boolean isCountryCode(String areaCode)
	{
		// Accepts an optional '+' followed by digits not starting with 0, at most 4 characters in
		// all. "+852" passes, "+1264" fails on length and "086" fails the regex.
		if (areaCode == null || "".equals(areaCode)|| areaCode.length()>4
				|| !areaCode.matches("^\\+?[1-9][0-9]*$")){
			return false;
		}
		return true;
	}
}
