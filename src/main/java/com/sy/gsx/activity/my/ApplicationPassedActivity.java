/*
 * Shows the approved applications as a paged pull-to-refresh list. Requests go through
 * getOrderData with the notification name "getapplypassed", and each response comes back through
 * NotifyCenter to orderObserver. The observer fills the adapter and switches between the list view
 * and the no-data view. It also advances mPageIndex and turns load-more on or off by comparing the
 * adapter count with the reported total. Pull-down refresh resets to page 1 and clears the list,
 * while load-more asks for the current mPageIndex.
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

public class ApplicationPassedActivity extends ApplyChildActivity implements XListView.IXListViewListener{
	String LOGTAG = ApplicationPassedActivity.class.getSimpleName();
	/**
	 * Record count from the last successful response, or 0 if the grid was null; compared with
	 * adapter.getCount() to decide whether more pages remain.
	 */
	private int total;
	public static String notifyname = "getapplypassed"; // 通知名称
	/**
	 * Page to request next: reset to 1 on initial load and refresh, and advanced only after a
	 * successful non-empty page when rows are still missing.
	 */
	private int mPageIndex = 1; // 当前页号
	private DataGridBean<ApplyBean> mData = new DataGridBean<ApplyBean>();
	private RelativeLayout mShowDataView; // 数据视图
	private TextView mNoDataView;
	private XListView listview;
	private ApplicationRecordAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();

		initData();

		// Registered after initView because the observer uses listview and adapter, which must
		// exist before any response arrives.
		NotifyCenter.register(notifyname, orderObserver);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the register in onCreate so that later responses are no longer delivered to
		// this activity.
		super.onDestroy();
		// 注销通知观察者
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
		// Pull-down and scroll-to-bottom events come back to onRefresh and onLoadMore below.
		listview.setXListViewListener(this);
		listview.setRefreshTime(getTime());
		adapter = new ApplicationRecordAdapter(this,this);
		listview.setAdapter(adapter);
	}

	protected void initData() {
		LogUtil.print(Log.WARN, LOGTAG, "initData()");
		// Fetches only when the list is empty, so repeated tab taps in the parent do not reload
		// pages already shown.
		if (adapter.getCount() <= 0) {
			mPageIndex = 1;//第一页
			adapter.cleanData();
			getOrderData(mPageIndex,4, notifyname);
		}
	}

	@Override
	public void onRefresh() {
		LogUtil.print(Log.WARN, LOGTAG, "onRefresh()");
		mPageIndex = 1;//第一页
		adapter.cleanData();
		// Load-more stays off while page 1 reloads, so a scroll to the bottom cannot request with
		// the just-reset index; the observer turns it back on when more rows remain.
		listview.setPullLoadEnable(false);
		listview.setAutoLoadEnable(false);
		getOrderData(mPageIndex,4, notifyname);
	}

	@Override
	public void onLoadMore() {
		// mPageIndex was already advanced by the observer after the previous page.
		getOrderData(mPageIndex,4, notifyname);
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

	// 通知观察者，获取通知中心的通知数据
	Observer orderObserver = new Observer() {

		@Override
		public void update(Observable observable, Object data) {

			// Any other kind of data skips straight to stopping the refresh animation.
			if (data instanceof HttpRspObject) {
				HttpRspObject rsp = (HttpRspObject) data;
				int status = rsp.getStatus();
				String errMsg = rsp.getErrMsg();
				dimissLoading();
				if (status == ErrCode.err_succ) {
					mData = (DataGridBean<ApplyBean>) rsp.getRspObj();
					// A null grid counts as total 0, which leads to the no-data view.
					total = mData != null ? mData.getiTotalRecords() : 0;
				
					List<ApplyBean> mList = null;
					if (mData != null) {
						mList = mData.getiData();
					}
					
					if (mList != null && mList.size() > 0) {
						adapter.RefreshData(mList);
						showListView();

						// totalCount!=0并且count小于总数
						if ((total != 0 && adapter.getCount() < total)) {
							mPageIndex++;
							listview.setPullLoadEnable(true);
							listview.setAutoLoadEnable(true); // 自动加载
						} else {
							// totalCount==0或者count不小于总数，没有更多数据
							if (total == 0){
								showNoDataView();
							}
							listview.setPullLoadEnable(false);
							listview.setAutoLoadEnable(false);
						}
						LogUtil.print(Log.WARN, LOGTAG,
								"orderObserver:" + mList.size());
					} else {
						// totalCount!=0并且count小于总数
						if ((total != 0 && adapter.getCount() < total)) {
							listview.setPullLoadEnable(true);
							listview.setAutoLoadEnable(true);
						} else {
							// totalCount==0或者count不小于总数，没有更多数据
							if (total == 0){
								showNoDataView();
							}
							listview.setPullLoadEnable(false);
							listview.setAutoLoadEnable(false);
						}
					}
				} else {
					// On failure, rows already loaded stay visible and load-more is re-enabled for
					// a retry; the empty view is shown only when nothing was loaded.
					if(adapter.getCount()>0){
						listview.setPullLoadEnable(true);
						listview.setAutoLoadEnable(true);
					}else{
						showNoDataView();
					}
					ToastUtil
							.showMessage(mContext, "获取数据失败:" + errMsg + " 错误码:" + status);
				}

			}
			// Runs for every notification, ending the pull-down animation and stamping the refresh
			// time.
			listview.stopRefresh();
			listview.setRefreshTime(getTime());
		}

	};
	
	/**
	 * Message 0 stops the refresh and updates the refresh time, the same step the observer ends
	 * with; other codes are ignored.
	 */
	private Handler handler = new Handler(){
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
}
