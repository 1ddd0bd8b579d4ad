/*
 * Turns two JPush broadcasts into app actions. A new registration id is reported to the push
 * server for the current user. A custom message becomes a system notification whose tap target
 * depends on a "type" field in the message extras. Shared state comes from ZGlobalMgr through
 * getSysCfg and gsxHttp, and the NotificationManager is fetched once per receiver instance and
 * then reused.
 */
package com.sy.gsx.activity.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.sy.gsx.R;
import com.sy.gsx.activity.HomeMainActivity;
import com.sy.gsx.activity.my.ApplicationRecordActivity;
import com.sy.gsx.activity.my.MyOrderActivity;
import com.sy.gsx.config.SysConfig;
import com.sy.gsx.http.HttpConstant;
import com.sy.gsx.http.gsxHttpClient;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import z.ext.base.ZGlobalMgr;

/**
 * Handles JPush broadcasts. A new registration id causes a request and a custom message posts a
 * notification; every other action is just logged.
 */
public class JPushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush Receiver";

	private NotificationManager nm = null;

	/**
	 * Builds a log string of all extras: the notification id is read as an int, the connection
	 * flag as a boolean, and every other key as a string.
	 */
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (nm == null) {
			nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		// Every action's extras are logged before dispatch, so the bundle is walked even for
		// actions that are then ignored.
		Bundle bundle = intent.getExtras();
		Log.d(TAG,
				"[JPushReceiver] onReceive - " + intent.getAction()
						+ ", extras: " + printBundle(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[JPushReceiver] Registration Id : " + regId);
			// send the Registration Id to your server...
			
			SysConfig syscfg=this.getSysCfg();
			// Registration is reported only when SysConfig exists and has a user id; otherwise the
			// id is just logged. The path is pushregisterid/userId/0/test@regId, sent with empty
			// strings for the notify name and message id.
			if(syscfg!=null){
				if (!TextUtils.isEmpty(syscfg.getUserId())) {
					this.gsxHttp().xUtilGet("", "",
							HttpConstant.PushUrl,
							HttpConstant.pushregisterid + "/"
									+ syscfg.getUserId() + "/" + 0+"/"+"test@"+regId);
				}
			}
			
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			Log.d(TAG,
					"[JPushReceiver]"
							+ bundle.getString(JPushInterface.EXTRA_MESSAGE));
			processCustomMessage(context, bundle);

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			Log.d(TAG, "[JPushReceiver]");
			// Notifications that JPush displays itself are only logged here, along with their id.
			int notifactionId = bundle
					.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[JPushReceiver] ID:" + notifactionId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			Log.d(TAG, "[JPushReceiver]");

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			Log.d(TAG,
					"[JPushReceiver] RICH PUSH CALLBACK: "
							+ bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent
				.getAction())) {
			boolean connected = intent.getBooleanExtra(
					JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[JPushReceiver]" + intent.getAction()
					+ " connected state change to " + connected);
		} else {
			Log.d(TAG, "[JPushReceiver] Unhandled intent - " + intent.getAction());
		}

	}

	/**
	 * Posts a notification only when a user id is set and bLoginOut is false; otherwise the
	 * message is dropped. type starts at 0 and stays there if the extras lack "type" or fail to
	 * parse.
	 */
	private void processCustomMessage(Context context, Bundle bundle) {
		int icon = R.drawable.icon;
		int type = 0;
		if (!TextUtils.isEmpty(getSysCfg().getUserId())&&!getSysCfg().bLoginOut) {
			String tickerText = context.getString(R.string.app_name)
					+ "通知";
			long when = System.currentTimeMillis();
			Notification notification = new Notification(icon, tickerText, when);
			String contentTitle = context.getString(R.string.app_name);
			String contentText = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			// 自定义参数
			String contenttype = bundle.getString(JPushInterface.EXTRA_EXTRA);

			try {
				JSONObject jsonObject = new JSONObject(contenttype);
				if (jsonObject.has("type")) {
					type = jsonObject.getInt("type");
				}
			} catch (JSONException e1) {
				// A malformed extras string is printed and leaves type at 0, so the tap opens
				// ApplicationRecordActivity.
				e1.printStackTrace();
			}

			Intent notificationIntent;
			// This default target is kept for type 3 and for any value the switch does not list.
			notificationIntent = new Intent(context, HomeMainActivity.class);
			
			Random random = new Random();
			// A random non-negative int below Integer.MAX_VALUE, used both as the PendingIntent
			// request code and as the notification id.
			int position = random.nextInt(Integer.MAX_VALUE);
			// For example, extras {"type":5} open MyOrderActivity with changePage 3, {"type":9}
			// with changePage 2, and {"type":7} with no extra or flags, while types 0 to 2 open
			// ApplicationRecordActivity.
			switch (type) {
			case 0:
			case 1:
			case 2:
				notificationIntent = new Intent(context, ApplicationRecordActivity.class);
				break;
			case 3:
				break;
			case 4:
			case 5:
				notificationIntent = new Intent(context,MyOrderActivity.class);
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				notificationIntent.putExtra("changePage", 3);
				break;
			case 6:
			case 9:
				notificationIntent = new Intent(context,MyOrderActivity.class);
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				notificationIntent.putExtra("changePage", 2);
				break;
			case 7:
			case 8:
				notificationIntent = new Intent(context,MyOrderActivity.class);
				break;
			}
			// The notification's own id is the request code, so each notification keeps its own
			// PendingIntent and extras; FLAG_UPDATE_CURRENT touches only one with the same id.
			PendingIntent contentIntent = PendingIntent.getActivity(context, position,
					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			// Auto-cancel removes the notification once it is tapped.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.setLatestEventInfo(context, contentTitle, contentText,
					contentIntent);
			nm.notify(position, notification);
		}

	}
	public SysConfig getSysCfg() {
		// Looks up the process-wide SysConfig stored in ZGlobalMgr under its class name.
		SysConfig syscfg = (SysConfig) ZGlobalMgr
				.getGlobalObj(SysConfig.class.getName());
		return syscfg;
	}

	public gsxHttpClient gsxHttp() {
		// The same ZGlobalMgr lookup, for the shared HTTP client used by the registration request.
		return (gsxHttpClient) ZGlobalMgr
				.getGlobalObj(gsxHttpClient.class.getName());
	}

}
