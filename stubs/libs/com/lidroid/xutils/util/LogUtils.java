package com.lidroid.xutils.util;

import android.util.Log;

/**
 * Stand-in for xUtils' com.lidroid.xutils.util.LogUtils (no registry serves xUtils): writes to the
 * Android log under the tag "xUtils".
 */
public class LogUtils {

	public static void e(String content) {
		Log.e("xUtils", content);
	}
}
