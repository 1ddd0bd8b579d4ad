/*
 * Lists orders requested with orderType_WeiFuYfuKuan in a pull-to-refresh XListView, loading them
 * page by page. The activity registers orderObserver under notifyname in onCreate and removes it
 * in onDestroy, and it passes that same name with each getOrderData call. Requests come from
 * initData, onRefresh and onLoadMore, all using mPageIndex. The observer appends the reply's rows
 * through the adapter, moves mPageIndex forward after each non-empty successful page, and enables
 * load-more only while the adapter's count is below the total. showLoadView, showListView and
 * showNoDataView toggle the list layout against the no-data text.
 */
package com.sy.gsx.activity.my;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sy.gsx.R;
import com.sy.gsx.bean.DataGridBean;
import com.sy.gsx.bean.Order;
import com.sy.gsx.http.ErrCode;
import com.sy.gsx.http.HttpRspObject;
import com.sy.gsx.notify.NotifyCenter;
import com.sy.gsx.pulltorefresh.widget.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.zalvilor.utils.LogUtil;

public class MyOrderUnPayActivity extends OrderChildActivity implements XListView.IXListViewListener {

	public static String notifyname = "getorderunpay";
	String LOGTAG = "MyOrderUnPayActivity";
	private XListView listview;
	private MyOrderAdapter adapter;
	/**
	 * Page number for the next request; only the observer moves it past 1, and initData and
	 * onRefresh put it back to 1.
	 */
	private int mPageIndex = 1;
	private List<Order> mlist = new ArrayList<Order>();
	private TextView mNoDataView;
	private RelativeLayout mShowDataView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		NotifyCenter.register(notifyname, orderObserver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NotifyCenter.unregister(notifyname, orderObserver);
	}

	private void initView() {

		mShowDataView = (RelativeLayout) this.findViewById(R.id.main_layout);
		mNoDataView = (TextView) this.findViewById(R.id.show_nodata_tv);
		// Hides both the list and the no-data text, so neither shows before the first reply
		// arrives.
		showLoadView();

		listview = (XListView) findViewById(R.id.list_order);
		listview.setPullRefreshEnable(true);
		listview.setPullLoadEnable(true);
		listview.setAutoLoadEnable(true);
		listview.setXListViewListener(this);
		listview.setRefreshTime(getTime());
		adapter = new MyOrderAdapter(this, this);
		listview.setAdapter(adapter);
	}

	protected void initData() {
		LogUtil.print(Log.WARN, LOGTAG, "initData()");
		// Fetches only when the list is empty. The first request asks for page 1.
		if (adapter.getCount() <= 0) {
			mPageIndex = 1;
			adapter.cleanData();
			getOrderData(mPageIndex, orderType_WeiFuYfuKuan, notifyname);
		}
	}

	@Override
	public void onRefresh() {
		LogUtil.print(Log.WARN, LOGTAG, "onRefresh()");
		mPageIndex = 1;
		// The list is emptied first, and paging is disabled until the reply shows whether further
		// pages exist.
		adapter.cleanData();
		listview.setPullLoadEnable(false);
		listview.setAutoLoadEnable(false);
		getOrderData(mPageIndex, orderType_WeiFuYfuKuan, notifyname);
	}

	@Override
	public void onLoadMore() {
		// Reuses mPageIndex as it stands, because the observer has already incremented it after
		// the previous page that returned rows.
		getOrderData(mPageIndex, orderType_WeiFuYfuKuan, notifyname);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				listview.stopRefresh();
				listview.setRefreshTime(getTime());
				break;
			}
		}
	};

	/**
	 * The total of the last reply, empty or not.
	 */
	protected int total;

	Observer orderObserver = new Observer() {
		@Override
		public void update(Observable observable, Object data) {
			if (data instanceof HttpRspObject) {
				HttpRspObject rspObj = (HttpRspObject) data;
				int status = rspObj.getStatus();
				String msgid = rspObj.getStrMsgID();
				String errmsg = rspObj.getErrMsg();
				String reqVal = rspObj.getmRequestObj();
				LogUtil.print(Log.WARN, LOGTAG, "orderObserver:" + status + "  errmsg:" + errmsg + "  reqVal:" + reqVal);
				// Called before any checks, so the loading indicator is dismissed on failures as
				// well.
				dimissLoading();
				if (msgid.equals(msgid_getorder) && status == ErrCode.err_succ) {
					List<Order> list = null;
					@SuppressWarnings("unchecked")
					DataGridBean<Order> orderBean = (DataGridBean<Order>) rspObj.getRspObj();
					if (orderBean != null) {
						list = orderBean.getiData();
					}
					if (list != null && list.size() > 0) {
						adapter.RefreshData(list);
						total = orderBean.getiTotalRecords();
						showListView();
						// For example, with total 25, paging stops at a count of 25 or more.
						if (total == 0 || adapter.getCount() >= total) {
							if (total == 0) {
								showNoDataView();
							}
							listview.setPullLoadEnable(false);
							listview.setAutoLoadEnable(false);
						} else {
							// With total 30 and 10 rows after page 1, mPageIndex becomes 2 and
							// load-more is turned back on.
							mPageIndex++;
							listview.setPullLoadEnable(true);
							listview.setAutoLoadEnable(true);
						}
						LogUtil.print(Log.WARN, LOGTAG, "orderObserver:" + list.size());
					} else {
						// A page with no rows keeps mPageIndex as it is. Load-more is turned off
						// only if the total is 0 or the count already meets it; otherwise it is
						// left as before.
						total = orderBean != null ? orderBean.getiTotalRecords() : 0;
						if (total == 0 || adapter.getCount() >= total) {
							if (total == 0) {
								showNoDataView();
							}
							listview.setPullLoadEnable(false);
							listview.setAutoLoadEnable(false);
						}
					}

				} else {
					// On failure, or when the message id does not match, existing rows are kept
					// and paging is re-enabled to retry the same page; an empty list shows the
					// no-data text.
					if (adapter.getCount() > 0) {
						listview.setPullLoadEnable(true);
						listview.setAutoLoadEnable(true);
					} else {
						showNoDataView();
					}
				}
			}
			// Runs outside the HttpRspObject check, so the refresh header stops and its time
			// updates on every notification.
			listview.stopRefresh();
			listview.setRefreshTime(getTime());
		}
	};

	public void showLoadView() {
		mShowDataView.setVisibility(View.GONE);
		mNoDataView.setVisibility(View.GONE);
	}

	public void showListView() {
		mShowDataView.setVisibility(View.VISIBLE);
		mNoDataView.setVisibility(View.GONE);
	}

	public void showNoDataView() {
		mShowDataView.setVisibility(View.GONE);
		mNoDataView.setVisibility(View.VISIBLE);
	}
}
