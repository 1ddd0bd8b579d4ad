package org.zalvilor.utils;

public class MatchUtils {

	/** 11 digits starting with 13..19 */
	public static boolean isMobileRight(String mobile) {
		return mobile.matches("1[3-9]\\d{9}");
	}

	/** 6 to 20 letters or digits */
	public static boolean isPwdRight(String pwd) {
		return pwd.matches("[A-Za-z0-9]{6,20}");
	}

	public static boolean isEmialRight(String email) {
		return email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}
}
