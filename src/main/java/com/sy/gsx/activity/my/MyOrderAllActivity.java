/*
 * Shows the "all orders" tab as a pull-to-refresh, load-more list. Requests go out through the
 * inherited getOrderData tagged with notifyname. Replies come back through NotifyCenter to
 * orderObserver, which hands each page to the adapter, records the server's total and decides
 * whether load-more stays on by comparing the adapter's row count with that total. mPageIndex is
 * the page the next request asks for: onRefresh rewinds it to 1 and clears the rows, onLoadMore
 * reuses it, and the observer advances it only after a page that leaves more rows to fetch.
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

/**
 * @dw 我的订单-全部
 */
public class MyOrderAllActivity extends OrderChildActivity implements
		XListView.IXListViewListener {
	/**
	 * mlist and handler are never read. Paging is driven by adapter.getCount() compared with
	 * total.
	 */
	String LOGTAG = MyOrderAllActivity.class.getSimpleName();
	private XListView listview;
	private MyOrderAdapter adapter;
	private int mPageIndex = 1;
	/**
	 * Key that pairs this tab's requests with its observer; it differs from the finished-orders
	 * tab's key, so their replies do not cross.
	 */
	public static String notifyname = "getorderall";
	private List<Order> mlist = new ArrayList<Order>();
	private RelativeLayout mShowDataView;
	private TextView mNoDataView;
	/**
	 * Server-reported record count from the latest successful reply; compared with
	 * adapter.getCount() to decide whether more pages exist.
	 */
	private int total;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first because initData reads the adapter it creates.
		initView();
		initData();

		NotifyCenter.register(notifyname, orderObserver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NotifyCenter.unregister(notifyname, orderObserver);
	}

	private void initView() {

		mShowDataView = (RelativeLayout) findViewById(R.id.main_layout);
		mNoDataView = (TextView) findViewById(R.id.show_nodata_tv);
		// Both the list and the no-data text stay hidden until the first reply chooses one of
		// them.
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
		// Fetches only while the adapter is empty, so calling initData again does not duplicate
		// rows. The first request asks for page 1.
		if (adapter.getCount() <= 0) {
			mPageIndex = 1;
			adapter.cleanData();
			showLoading("" ,true);
			getOrderData(mPageIndex, orderType_All, notifyname);
		}
	}

	/**
	 * Runs for every notification on notifyname. Only HttpRspObject data is read, but the refresh
	 * indicator is stopped for any notification.
	 */
	Observer orderObserver = new Observer() {
		@SuppressWarnings("unchecked")
		@Override
		public void update(Observable observable, Object data) {
			if (data instanceof HttpRspObject) {
				HttpRspObject rsp = (HttpRspObject) data;
				int status = rsp.getStatus();
				String msgid = rsp.getStrMsgID();
				String errMsg = rsp.getErrMsg();
				String reqVal = rsp.getmRequestObj();
				LogUtil.print(Log.WARN, LOGTAG, "orderObserver:" + status
						+ "  errmsg:" + errMsg + "  reqVal:" + reqVal);
				dimissLoading() ;
				if (msgid.equals(msgid_getorder) && status == ErrCode.err_succ) {
					DataGridBean<Order> dataGridBean = (DataGridBean<Order>) rsp
							.getRspObj();
					List<Order> orderList = null;
					if(dataGridBean!=null){
						orderList =dataGridBean.getiData() ;
					}
					if (orderList != null && orderList.size() > 0) {
						adapter.RefreshData(orderList);
						total = dataGridBean.getiTotalRecords();
						showListView();
						// Example: a total of 25 with 10 rows held gives 10 < 25, so mPageIndex
						// steps to 2 and load-more stays on for the next page; once the count
						// reaches 25, loading stops.
						if (total == 0
								|| adapter.getCount() >= total) {
							if (total == 0) {
								showNoDataView();
							}
							listview.setPullLoadEnable(false);
							listview.setAutoLoadEnable(false);
						} else {
							mPageIndex++;
							listview.setPullLoadEnable(true);
							listview.setAutoLoadEnable(true);
						}
						LogUtil.print(Log.WARN, LOGTAG, "orderObserver:"
								+ orderList.size());
					} else {
						// An empty page takes its reply's total, so with no orders the no-data
						// view is shown.
						total = dataGridBean != null ? dataGridBean.getiTotalRecords() : 0;
						if (total == 0
								|| adapter.getCount() >= total) {
							if (total == 0) {
								showNoDataView();
							}
							listview.setPullLoadEnable(false);
							listview.setAutoLoadEnable(false);
						}
					}
				} else {
					// On a failure or another message id with rows already shown, load-more is
					// re-enabled so the same mPageIndex is requested again; with no rows, the
					// no-data view is shown.
					if (adapter.getCount() > 0) {
						listview.setPullLoadEnable(true);
						listview.setAutoLoadEnable(true);
					} else {
						showNoDataView();
					}
				}
			}
			listview.stopRefresh();
			listview.setRefreshTime(getTime());
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				listview.stopRefresh();
				listview.setRefreshTime(getTime());
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		LogUtil.print(Log.WARN, LOGTAG, "onRefresh()");
		mPageIndex = 1;
		adapter.cleanData();
		// Load-more stays off while the first page is pending, and the observer turns it back on
		// only if rows remain.
		listview.setPullLoadEnable(false);
		listview.setAutoLoadEnable(false);
		getOrderData(mPageIndex, orderType_All, notifyname);
	}

	@Override
	public void onLoadMore() {
		getOrderData(mPageIndex, orderType_All, notifyname);
	}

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
