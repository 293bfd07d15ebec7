package com.ibm.vespa.util;

/**
 * Turns plain text into regular-expression text that matches it literally.
 */
public class VSPPatternPurify {

	private static final String SPECIALS = "\\^$.|?*+()[]{}";

	/**
	 * Puts a backslash before each character that has a meaning in a
	 * {@link java.util.regex.Pattern}, so "++BEGIN X++" becomes "\+\+BEGIN X\+\+".
	 *
	 * @param plain the text to match
	 * @return the pattern text
	 */
	public static String escapeThings(String plain) {
		StringBuilder sb = new StringBuilder(plain.length() * 2);
		for (int i = 0; i < plain.length(); i++) {
			char c = plain.charAt(i);
			if (SPECIALS.indexOf(c) >= 0) {
				sb.append('\\');
			}
			sb.append(c);
		}
		return sb.toString();
	}
}
