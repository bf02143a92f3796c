/*
 * Offers string helpers over TextUtils and java.util.regex.
 */
package com.prirovik.framework.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

	public static boolean isNullOrEmpty(String str) {
		return TextUtils.isEmpty(str);
	}

	/**
	 * 返回第一个匹配的子串，无匹配时返回 ""
	 * 
	 * @param ignoreCase 忽略大小写
	 */
	public static String findString(String regex, String input, boolean ignoreCase) {
		// The pattern is compiled on every call. Example: \d+ on ab12cd34 gives 12, the first
		// match only.
		Matcher matcher = Pattern.compile(regex, ignoreCase ? Pattern.CASE_INSENSITIVE : 0).matcher(input);
		return matcher.find() ? matcher.group() : "";
	}
}
