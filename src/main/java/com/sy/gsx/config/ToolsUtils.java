package com.sy.gsx.config;

import org.zalvilor.utils.StringUtils;

public class ToolsUtils {

	/**
	 * 修改手机号********
	 */
	public static String phoneChange(String s) {
		// Masks only 11-character strings: "13812345678" becomes "138****5678". Other strings come
		// back unchanged.
		if (s != null && s.length() == 11) {
			String k = s.substring(0, 3);
			String w = s.substring(7);
			return k + "****" + w;
		}
		return s;
	}

	/**
	 * 数字串只保留前4位和后4位，中间用*代替
	 */
	public static String hideChange(String hide) {
		String str = "";
		// Strings of 8 digits or fewer have no middle to hide and come back unchanged.
		if (hide != null && hide.length() > 8 && StringUtils.isNumeric(hide)) {
			// For example, 16 digits become 4 digits, 8 stars, then 4 digits.
			for (int i = 0; i < hide.length() - 8; i++) {
				str += "*";
			}
			hide = hide.substring(0, 4)
					+ str
					+ hide.substring(hide.length() - 4);

		}
		return hide;
	}
}
