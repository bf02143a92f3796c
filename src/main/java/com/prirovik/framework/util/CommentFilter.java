/*
 * Checks text against a fixed word list by plain, case-sensitive substring search.
 */
package com.prirovik.framework.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论敏感词过滤
 */
public class CommentFilter {
	private static final String[] BAD_WORDS = { "傻逼", "他妈的", "操你", "王八蛋", "法轮功", "去死" };

	/**
	 * 返回内容中出现的敏感词，没有时返回空表
	 */
	public static List<String> isHasBadWord(String text) {
		// Each word is listed at most once, in list order; null text gives an empty list.
		List<String> found = new ArrayList<String>();
		for (String word : BAD_WORDS) {
			if (text != null && text.contains(word)) {
				found.add(word);
			}
		}
		return found;
	}
}
