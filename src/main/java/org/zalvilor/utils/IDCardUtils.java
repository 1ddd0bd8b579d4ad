package org.zalvilor.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class IDCardUtils {
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CODES = "10X98765432";

	/**
	 * "" for a valid 15- or 18-digit number, otherwise the reason it is invalid. The birth date
	 * must be a real date from 1900 up to today; an 18-digit number must also carry the right
	 * check character (X may be lower case).
	 */
	public static String IDCardValidate(String idCard) {
		if (idCard.length() != 15 && idCard.length() != 18) {
			return "身份证号码长度应该为15位或18位";
		}
		boolean is18 = idCard.length() == 18;
		if (!(is18 ? idCard.matches("\\d{17}[\\dXx]") : idCard.matches("\\d{15}"))) {
			return "身份证15位号码都应为数字；18位号码除最后一位外，都应为数字";
		}
		String birthday = is18 ? idCard.substring(6, 14) : "19" + idCard.substring(6, 12);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		format.setLenient(false);
		Date date;
		try {
			date = format.parse(birthday);
		} catch (ParseException e) {
			return "身份证生日无效";
		}
		if (Integer.parseInt(birthday.substring(0, 4)) < 1900 || date.after(new Date())) {
			return "身份证生日不在有效范围";
		}
		if (is18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
			}
			if (Character.toUpperCase(idCard.charAt(17)) != CHECK_CODES.charAt(sum % 11)) {
				return "身份证无效，不是合法的身份证号码";
			}
		}
		return "";
	}
}
