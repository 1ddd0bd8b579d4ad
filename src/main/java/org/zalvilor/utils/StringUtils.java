package org.zalvilor.utils;

public class StringUtils {

	public static boolean isEmail(String email) {
		return MatchUtils.isEmialRight(email);
	}

	/** true when every character is a digit 0-9 */
	public static boolean isNumeric(String str) {
		return str.matches("\\d+");
	}
}
