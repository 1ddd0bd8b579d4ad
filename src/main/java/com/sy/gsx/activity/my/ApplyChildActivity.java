/*
 * Abstract base for the application record tabs. It sets the shared layout and builds the list,
 * cancel, delete and reapply requests. Each request is posted with the caller's notifyname so the
 * reply reaches that tab's observer.
 */
package com.sy.gsx.activity.my;

import android.os.Bundle;

import com.sy.gsx.R;
import com.sy.gsx.activity.base.BaseActivity;
import com.sy.gsx.bean.ApplyBean;
import com.sy.gsx.http.HttpConstant;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * 申请记录各子页面的父类：页面布局与申请记录的请求
 */
public abstract class ApplyChildActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applicationrecord_chlid);
	}

	public String getTime() {
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
	}

	/**
	 * 取申请记录，status：0全部 1申请中 2已拒绝 3已取消 4已通过；每页10条，取第1页到第page页的全部，
	 * 各页面以回复替换列表
	 */
	public void getOrderData(int page, int status, String notifyname) {
		Map<String, String> map = new TreeMap<String, String>();
		map.put("userId", getSysCfg().getUserId());
		map.put("token", getSysCfg().getLoginInfo().m_accessToken);
		map.put("status", String.valueOf(status));
		// Always asks for page 1 with rows growing by 10 per page, so page 3 requests 30 rows and
		// the reply holds all three pages.
		map.put("page", "1");
		map.put("rows", String.valueOf(10 * page));
		// List requests carry an empty message id, so observers cannot tell them apart by id.
		gsxHttp().xUtilPost(notifyname, "", HttpConstant.BaseUrl, HttpConstant.applyList, map);
	}

	public void getCancelData(String notifyname, String id, String msgid) {
		gsxHttp().xUtilPost(notifyname, msgid, HttpConstant.BaseUrl, HttpConstant.applyCancel, applyMap(id));
	}

	public void getDeletData(String notifyname, String id, String msgid) {
		gsxHttp().xUtilPost(notifyname, msgid, HttpConstant.BaseUrl, HttpConstant.applyDelete, applyMap(id));
	}

	public void getReApply(ApplyBean bean, String notifyname) {
		gsxHttp().xUtilPost(notifyname, "reApply", HttpConstant.BaseUrl, HttpConstant.reApply, applyMap(bean.getId()));
	}

	/**
	 * Shared body for cancel, delete and reapply: the record id plus the user id and token, with
	 * TreeMap keeping the keys sorted.
	 */
	private Map<String, String> applyMap(String id) {
		Map<String, String> map = new TreeMap<String, String>();
		map.put("id", id);
		map.put("userId", getSysCfg().getUserId());
		map.put("token", getSysCfg().getLoginInfo().m_accessToken);
		return map;
	}
}
