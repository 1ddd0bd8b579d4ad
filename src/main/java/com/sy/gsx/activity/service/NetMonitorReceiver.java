/*
 * Reports connectivity changes to the Handler given at construction. Each broadcast checks whether
 * an active network exists and sends a Message whose data bundle holds "net" as true or false.
 * With a null handler, nothing is sent.
 */
package com.sy.gsx.activity.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import org.zalvilor.utils.LogUtil;

public  class NetMonitorReceiver extends BroadcastReceiver{
	private Handler handler;

	public NetMonitorReceiver(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			ConnectivityManager connMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// A null active network counts as offline; any non-null one, whatever its type or
			// state, counts as online.
			NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();
			connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// A fresh Message is built on each broadcast, because a message handed to sendMessage
			// belongs to the handler's queue.
			Message message = new Message();
			if (activeNetInfo == null) {

				if (handler != null) {
					Bundle bundle = new Bundle(); //存放数据
					bundle.putBoolean("net", false);
					message.setData(bundle);
					handler.sendMessage(message);

				}

			}else {

				if (handler != null) {
					Bundle bundle = new Bundle(); //存放数据
					bundle.putBoolean("net", true);
					message.setData(bundle);
					handler.sendMessage(message);
				}

			}
		} catch (SecurityException e) {
			// Without the network-state permission, the connectivity queries throw
			// SecurityException; it is logged and no message is sent.
			LogUtil.e(e);
		}
	}
}
