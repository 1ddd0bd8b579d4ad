package z.ext.utils;

import android.app.Application;

/**
 * 进程的Application上下文
 */
public class ZContextUtil {
	private static Application sApp;

	public static void setApp(Application app) {
		sApp = app;
	}

	public static Application getApp() {
		return sApp;
	}
}
