/*
 * Shows a pageable, pull-to-refresh list of application records through ApplicationRecordAdapter,
 * fetching pages with getOrderData on the getapplyrefused channel. Refresh resets to page 1 and
 * clears the rows, while load-more requests the current page index. orderObserver fills the
 * adapter from each reply, advances the index, and turns load-more on or off by comparing the row
 * count with the server total. Three visibility helpers switch between the loading, list and
 * no-data views.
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
import com.sy.gsx.bean.ApplyBean;
import com.sy.gsx.bean.DataGridBean;
import com.sy.gsx.http.ErrCode;
import com.sy.gsx.http.HttpRspObject;
import com.sy.gsx.notify.NotifyCenter;
import com.sy.gsx.pulltorefresh.widget.XListView;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.zalvilor.utils.LogUtil;
import org.zalvilor.utils.ToastUtil;

public class ApplicationRefusedActivity extends ApplyChildActivity implements
		XListView.IXListViewListener {
	/**
	 * Channel for this screen's list replies, registered in onCreate and unregistered in
	 * onDestroy.
	 */
	public static String notifyname = "getapplyrefused";
	String LOGTAG = "ApplicationRefusedActivity";
	private RelativeLayout mShowDataView;
	private TextView mNoDataView;

	private XListView listview;
	private ApplicationRecordAdapter adapter;
	/**
	 * Page to request next; starts at 1 and grows only after a reply that still leaves the row
	 * count below the total.
	 */
	private int mPageIndex = 1;
	private DataGridBean<ApplyBean> mData = new DataGridBean<ApplyBean>();
	private int total;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
		showLoadView();

		listview = (XListView) findViewById(R.id.list_order);
		listview.setPullRefreshEnable(true);
		listview.setPullLoadEnable(true);
		listview.setAutoLoadEnable(true);
		listview.setXListViewListener(this);
		listview.setRefreshTime(getTime());

		adapter = new ApplicationRecordAdapter(this, this);
		listview.setAdapter(adapter);

	}

	protected void initData() {
		LogUtil.print(Log.WARN, LOGTAG, "initData()");
		// Fetches only when the adapter is empty, starting again from page 1.
		if (adapter.getCount() <= 0) {
			mPageIndex = 1;
			adapter.cleanData();
			getOrderData(mPageIndex, 2, notifyname);
		}
	}

	public void onRefresh() {
		LogUtil.print(Log.WARN, LOGTAG, "onRefresh()");
		mPageIndex = 1;
		adapter.cleanData();
		// Load-more stays off until the reply decides whether more pages exist.
		listview.setPullLoadEnable(false);
		listview.setAutoLoadEnable(false);
		getOrderData(mPageIndex, 2, notifyname);
	}

	public void onLoadMore() {
		getOrderData(mPageIndex, 2, notifyname);
	}

	Observer orderObserver = new Observer() {

		public void update(Observable observable, Object data) {

			// Notifications that are not HttpRspObject skip the data handling but still stop the
			// refresh animation below.
			if (data instanceof HttpRspObject) {

				HttpRspObject tmpObject = (HttpRspObject) data;
				int nStatus = tmpObject.getStatus();
				String errMsg = tmpObject.getErrMsg();
				dimissLoading();

				if (nStatus == ErrCode.err_succ) {

					mData = (DataGridBean<ApplyBean>) tmpObject.getRspObj();

					total = mData != null ? mData.getiTotalRecords() : 0;

					List<ApplyBean> listApplyBeans = null;
					if (mData != null) {
						listApplyBeans = mData.getiData();
					}

					if (listApplyBeans != null && listApplyBeans.size() > 0) {

						// The reply holds every row up to the requested page, so it replaces the
						// adapter's contents. For example, with a total of 25, page 1 gives 10 rows,
						// which is not 25, so the index advances.
						adapter.RefreshData(listApplyBeans);
						showListView();
						// A total of 0 shows the no-data view and stops loading; reaching the
						// total only stops loading; otherwise the index advances and load-more
						// stays on.
						if (total == 0 || adapter.getCount() >= total) {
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

						LogUtil.print(Log.WARN, LOGTAG,
								"orderObserver:" + listApplyBeans.size());
					} else {
						// An empty page while rows are still short of the total keeps load-more on
						// without advancing the index, so the same page is requested again.
						if (total == 0 || adapter.getCount() >= total) {
							if (total == 0) {
								showNoDataView();
							}
							listview.setPullLoadEnable(false);
							listview.setAutoLoadEnable(false);
						} else {
							listview.setPullLoadEnable(true);
							listview.setAutoLoadEnable(true);
						}
					}

					// 处理 错误消息
				} else {
					// On failure, existing rows stay and load-more is re-enabled; with no rows,
					// the no-data view is shown instead.
					if (adapter.getCount() > 0) {
						listview.setPullLoadEnable(true);
						listview.setAutoLoadEnable(true);
					} else {
						showNoDataView();
					}

					ToastUtil.showMessage(mContext, "获取数据失败:" + errMsg + " 错误码:"
							+ nStatus);
				}
			}
			listview.stopRefresh();
			listview.setRefreshTime(getTime());
		}
	};

	/**
	 * A message with what 0 ends the refresh animation and updates the refresh time, as the
	 * observer does.
	 */
	private Handler handler = new Handler() {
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
	 * The three helpers toggle main_layout and the no-data text; the loading state hides both.
	 */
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
