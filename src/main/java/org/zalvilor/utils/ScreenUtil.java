package org.zalvilor.utils;

import android.content.Context;

public class ScreenUtil {

	/** screen width in pixels */
	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** screen height in pixels */
	public static int getHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
