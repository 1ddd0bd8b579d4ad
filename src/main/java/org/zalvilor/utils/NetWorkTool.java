package org.zalvilor.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkTool {
	
	/**
	 * 判断是否有网络连接
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean isNetOk = false;
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null) {
			// Only an available network that is connected and reports CONNECTED counts. A missing
			// manager or no active network gives false.
			if (info.isAvailable()) {
				if (info.isConnected()) {
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						isNetOk = true;
					}
				}
			}
		}
		return isNetOk;
	}
}
