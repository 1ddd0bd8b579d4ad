/*
 * Base for the order list tabs. It sets the shared layout and sends order list, cancel and remove
 * requests. Each request is tagged with one of the message ids below and routed to the caller's
 * notifyname.
 */
package com.sy.gsx.activity.my;

import android.os.Bundle;

import com.lidroid.xutils.http.client.HttpRequest;
import com.sy.gsx.R;
import com.sy.gsx.activity.base.BaseActivity;
import com.sy.gsx.http.HttpConstant;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * 我的订单各选项卡的父类：设好列表布局，发订单列表、取消订单、删除订单的请求。
 */
public class OrderChildActivity extends BaseActivity {

	/** 订单类型，也是订单的状态（"全部"只用于查询） */
	public static final int orderType_All = 0;
	/** 待付预付款 */
	public static final int orderType_WeiFuYfuKuan = 1;
	/** 还款中 */
	public static final int orderType_YiZhiFu = 2;
	/** 已完成 */
	public static final int orderType_Finish = 3;

	/**
	 * Message ids that let a tab's observer tell the three kinds of reply apart.
	 */
	public static final String msgid_getorder = "msgid_getorder";
	public static final String msgid_cancelorder = "msgid_cancelorder";
	public static final String msgid_removeorder = "msgid_removeorder";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorderchild);
	}

	/**
	 * 取第1页到第page页的全部订单（每页20条，各选项卡以回复替换列表），回复由 parseOrderList 解析后发到
	 * notifyname，请求的页码随回复带回
	 */
	public void getOrderData(int page, int type, String notifyname) {
		// Always asks for page 1 with 20 rows per requested page, so page 2 asks for 40 rows. The
		// page number is passed as a string alongside the request.
		gsxHttp().sendRequest(HttpRequest.HttpMethod.GET, notifyname, msgid_getorder, HttpConstant.BaseUrl, HttpConstant.getOrderList
				+ "?userId=" + getSysCfg().getUserId() + "&status=" + type + "&page=1&rows=" + 20 * page
				+ "&token=" + getSysCfg().getLoginInfo().m_accessToken + "&channelId=" + HttpConstant.channelId,
				String.valueOf(page), null);
	}

	public void doCancelOrder(String id, String notifyname) {
		// Cancel and remove send only the order id and the user id, with no token.
		Map<String, String> map = new TreeMap<String, String>();
		map.put("id", id);
		map.put("userId", getSysCfg().getUserId());
		gsxHttp().xUtilPost(notifyname, msgid_cancelorder, HttpConstant.BaseUrl, HttpConstant.cancelOrder, map);
	}

	public void doRemoveOrder(String id, String notifyname) {
		Map<String, String> map = new TreeMap<String, String>();
		map.put("id", id);
		map.put("userId", getSysCfg().getUserId());
		gsxHttp().xUtilPost(notifyname, msgid_removeorder, HttpConstant.BaseUrl, HttpConstant.removeOrder, map);
	}

	/**
	 * Current local time formatted as two-digit month-day and hour:minute.
	 */
	public String getTime() {
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
	}
}
