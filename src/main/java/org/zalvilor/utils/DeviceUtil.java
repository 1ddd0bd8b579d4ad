package org.zalvilor.utils;

import android.os.Environment;

public class DeviceUtil {

	/** true when external storage is mounted read-write */
	public static boolean checkSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** bytes free for the app on external storage */
	public static long getAvailaleSize() {
		return Environment.getExternalStorageDirectory().getUsableSpace();
	}
}
