/*
 * Sets up the app-wide services when the process starts and tracks the open activities. onCreate
 * stores the singleton and then registers the config, the HTTP client and the image loader in
 * ZGlobalMgr under their class names; the rest of the code looks them up under those names.
 * sendDeviceInfo reports the push registration id through that client, and LocalActMgr holds the
 * activities so they can all be finished at once.
 */
package com.sy.gsx;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.sy.gsx.config.SysConfig;
import com.sy.gsx.http.HttpConstant;
import com.sy.gsx.http.gsxHttpClient;

import net.tsz.afinal.bitmap.FinalBitmap;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import z.ext.base.ZGlobalMgr;
import z.ext.utils.ZContextUtil;

public class gsxApplication extends Application {
	private static gsxApplication instance;
	private final LocalActMgr mLocalActMgr = new LocalActMgr();

	public static gsxApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// This must come first. HttpConstant reads string resources through getInstance when that
		// class loads, so any use of it before this line fails on null.
		instance = this;
		ZContextUtil.setApp(this);
		// 全局服务：配置、http、图片加载
		ZGlobalMgr.setGlobalObj(SysConfig.class.getName(), new SysConfig());
		gsxHttpClient client = new gsxHttpClient();
		// initHttpClient must run before the client is shared, because sendRequest hands its work
		// to the executor that initHttpClient creates.
		client.initHttpClient();
		ZGlobalMgr.setGlobalObj(gsxHttpClient.class.getName(), client);
		ZGlobalMgr.setGlobalObj(FinalBitmap.class.getName(), FinalBitmap.create(this));
		// 推送
		JPushInterface.init(this);
	}

	public LocalActMgr getLocalActMgr() {
		return mLocalActMgr;
	}

	/**
	 * 向服务器登记本机信息：推送注册id已到时，为当前用户登记（与JPushReceiver收到id时的请求相同）
	 */
	public void sendDeviceInfo() {
		String regId = JPushInterface.getRegistrationID(this);
		// Nothing is sent until an id exists. The reply is notified under an empty name and an
		// empty msgid.
		if (!TextUtils.isEmpty(regId)) {
			SysConfig syscfg = (SysConfig) ZGlobalMgr.getGlobalObj(SysConfig.class.getName());
			((gsxHttpClient) ZGlobalMgr.getGlobalObj(gsxHttpClient.class.getName())).xUtilGet("", "", HttpConstant.PushUrl,
					HttpConstant.pushregisterid + "/" + syscfg.getUserId() + "/" + 0 + "/" + "test@" + regId);
		}
	}

	/**
	 * 本应用打开着的Activity
	 */
	public static class LocalActMgr {
		private final List<Activity> mActivities = new ArrayList<Activity>();

		public void addActivity(Activity activity) {
			mActivities.add(activity);
		}

		public void removeActivity(Activity activity) {
			mActivities.remove(activity);
		}

		/** 结束所有Activity **/
		public void finishActivity() {
			// The loop runs over a copy, so the list may change while activities are finishing,
			// for example through removeActivity.
			for (Activity activity : new ArrayList<Activity>(mActivities)) {
				activity.finish();
			}
			mActivities.clear();
		}
	}
}
