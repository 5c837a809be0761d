package com.elvirix.ticket.common.utils;

import android.icu.text.Transliterator;

/**
 * Chinese to pinyin, with the ICU transliterator the system has (Han-Latin), tone marks removed.
 */
public class PingYinUtil {

	private static Transliterator transliterator;

	/**
	 * 汉字转拼音首字母（小写），如 "北京" 为 "bj"；非汉字原样保留，如 "beijing" 仍为 "beijing"
	 */
	public static String converterToFirstSpell(String chines) {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < chines.length()) {
			if (!isHan(chines.charAt(i))) {
				sb.append(chines.charAt(i++));
				continue;
			}
			// A whole run of Chinese characters is spelled at once, so words such as 重庆 get
			// their usual reading; the syllables come back separated by spaces.
			int end = i;
			while (end < chines.length() && isHan(chines.charAt(end))) {
				end++;
			}
			String spell = getTransliterator().transliterate(chines.substring(i, end));
			for (String syllable : spell.trim().split("\\s+")) {
				if (syllable.length() > 0) {
					sb.append(syllable.charAt(0));
				}
			}
			i = end;
		}
		return sb.toString().toLowerCase();
	}

	private static boolean isHan(char c) {
		return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
	}

	private static synchronized Transliterator getTransliterator() {
		if (transliterator == null) {
			transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
		}
		return transliterator;
	}
}
