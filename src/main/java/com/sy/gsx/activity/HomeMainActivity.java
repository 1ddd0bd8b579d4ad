package com.sy.gsx.activity;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.sy.gsx.R;
import com.sy.gsx.activity.base.BaseActivity;
import com.sy.gsx.activity.creditpurse.CreditPurseMainActivity;
import com.sy.gsx.activity.login.MyLoginActivity;
import com.sy.gsx.activity.mall.MallMainActivity;
import com.sy.gsx.activity.my.MyAccountsActivity;
import com.sy.gsx.activity.service.NetMonitorReceiver;
import com.sy.gsx.config.Constant;
import com.sy.gsx.http.HttpConstant;
import com.sy.gsx.http.HttpRspObject;
import com.sy.gsx.notify.NotifyCenter;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.zalvilor.utils.LogUtil;
import org.zalvilor.utils.PreferencesUtils;
import org.zalvilor.utils.ToastUtil;

import z.ext.wrapper.ZWorkThread;

/**
 * 首页：商城、信用钱包、我的账户、扫一扫
 */
public class HomeMainActivity extends BaseActivity {
	/** 本次运行中通讯录已上传成功（ParseRspData.parseContact置位） **/
	public static boolean isUploadContact = false;
	private String notifyname = "HomeMainActivity";
	private NetMonitorReceiver netReceiver;

	Observer homeObserver = new Observer() {
		@Override
		public void update(Observable observable, Object data) {
			if (data instanceof HttpRspObject) {
				HttpRspObject rsp = (HttpRspObject) data;
				LogUtil.print(Log.WARN, LOGTAG, "homeObserver status:" + rsp.getStatus() + "  msgid:" + rsp.getStrMsgID());
				if ("refreshtoken".equals(rsp.getStrMsgID())) {// 刷新token被拒，退出登录
					onLogOut();
				} else if ("uploadContact".equals(rsp.getStrMsgID())) {// 请求失败，下次启动重传
					PreferencesUtils.putString(mContext, Constant.UPLOAD_CONTACT + getSysCfg().getUserId(), "");
				}
			} else if (data == null) {// parseContact：上传失败，下次启动重传
				PreferencesUtils.putString(mContext, Constant.UPLOAD_CONTACT + getSysCfg().getUserId(), "");
			}
		}
	};

	/** 网络变化：无网络时提示 **/
	private Handler netHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!msg.getData().getBoolean("net")) {
				ToastUtil.showMessage(HomeMainActivity.this, R.string.net_not_contect);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getSysCfg().getLoginInfo() == null) {// 未登录
			startActivity(new Intent(this, MyLoginActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.activity_homemain);
		NotifyCenter.register(notifyname, homeObserver);
		netReceiver = new NetMonitorReceiver(netHandler);
		registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		if (isUploadContactDue()) {
			if (checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
				uploadContact();
			} else {// 6.0起通讯录权限需运行时申请
				requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 0);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			uploadContact();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NotifyCenter.unregister(notifyname, homeObserver);
		if (netReceiver != null) {
			unregisterReceiver(netReceiver);
		}
	}

	public void onClickMall(View v) {
		startActivity(new Intent(this, MallMainActivity.class));
	}

	public void onClickCreditPurse(View v) {
		startActivity(new Intent(this, CreditPurseMainActivity.class));
	}

	public void onClickMyAccount(View v) {
		startActivity(new Intent(this, MyAccountsActivity.class));
	}

	public void onClickErcode(View v) {
		Intent intent = new Intent();
		intent.setClass(this, MipcaActivityCapture.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, 1);
	}

	/** 距上次上传通讯录已满上传周期（天） **/
	private boolean isUploadContactDue() {
		String last = PreferencesUtils.getString(this, Constant.UPLOAD_CONTACT + getSysCfg().getUserId());
		return TextUtils.isEmpty(last)
				|| System.currentTimeMillis() - Long.parseLong(last) >= Constant.UPLOAD_CONTACT_CYCLE * 24L * 3600 * 1000;
	}

	/** 在工作线程读取通讯录（姓名+号码）并上传，回复由ParseRspData.parseContact处理 **/
	private void uploadContact() {
		final String userId = getSysCfg().getUserId();
		final String token = getSysCfg().getLoginInfo().m_accessToken;
		ZWorkThread.postRunnable(new Runnable() {
			@Override
			public void run() {
				Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
						null, null, null);
				if (cursor == null) {
					return;
				}
				JSONArray contacts = new JSONArray();
				try {
					while (cursor.moveToNext()) {
						JSONObject contact = new JSONObject();
						contact.put("name", cursor.getString(0));
						contact.put("phone", cursor.getString(1));
						contacts.put(contact);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				cursor.close();
				Map<String, String> map = new TreeMap<String, String>();
				map.put("userId", userId);
				map.put("token", token);
				map.put("channelId", HttpConstant.channelId);
				map.put("contacts", contacts.toString());
				PreferencesUtils.putString(mContext, Constant.UPLOAD_CONTACT + userId, String.valueOf(System.currentTimeMillis()));
				gsxHttp().xUtilPost(notifyname, "uploadContact", HttpConstant.BaseUrl, HttpConstant.uploadContact, map);
			}
		});
	}
}
