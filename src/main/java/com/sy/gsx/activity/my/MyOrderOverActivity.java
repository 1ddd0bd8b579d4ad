/*
 * Shows the finished-orders tab with the same request, reply and paging flow as the all-orders
 * tab, but with orderType_Finish and the notifyname key "getorderover". onCreate only builds the
 * views and registers orderObserver; the first request waits for a call to initData. Until a reply
 * arrives, both the list and the no-data text stay hidden. mPageIndex names the next page to ask
 * for, and total holds the server's record count, which is compared against the adapter's row
 * count.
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
 * @dw 我的订单-已完成
 */
public class MyOrderOverActivity extends OrderChildActivity implements XListView.IXListViewListener {
    /**
     * mlist and handler are not used. Paging depends on adapter.getCount() against total.
     */
    String LOGTAG = MyOrderOverActivity.class.getSimpleName();
    private XListView listview;
    private MyOrderAdapter adapter;
    private int mPageIndex = 1;
    /**
     * A separate key from the all-orders tab, so each tab's observer receives only its own
     * replies.
     */
    public static String notifyname = "getorderover";
    private List<Order> mlist = new ArrayList<Order>();
    private RelativeLayout mShowDataView;
    private TextView mNoDataView;
    /**
     * Record count from the last successful reply; protected here, unlike the private field in the
     * all-orders tab.
     */
    protected int total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // orderObserver uses listview and adapter, so registering after initView means both exist
        // when it first runs.
        NotifyCenter.register(notifyname, orderObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering on destroy stops replies from reaching an observer whose views are gone.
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
        adapter = new MyOrderAdapter(this, this);
        listview.setAdapter(adapter);
    }

    protected void initData() {
        LogUtil.print(Log.WARN, LOGTAG, "initData()");
        // Loads only while the adapter is empty, asking for page 1 of finished orders. Repeat
        // calls add nothing.
        if (adapter.getCount() <= 0) {
            mPageIndex = 1;
            adapter.cleanData();
            // No loading dialog is shown here, unlike the all-orders tab; the observer's
            // dimissLoading call still runs on each reply.
            getOrderData(mPageIndex, orderType_Finish, notifyname);
        }
    }

    Observer orderObserver = new Observer() {
        @SuppressWarnings("unchecked")
        @Override
        public void update(Observable observable, Object data) {
            // Other data types skip all reply handling, but the refresh indicator below is still
            // stopped.
            if (data instanceof HttpRspObject) {
                HttpRspObject rsp = (HttpRspObject) data;
                int status = rsp.getStatus();
                String msgid = rsp.getStrMsgID();
                String errMsg = rsp.getErrMsg();
                String reqVal = rsp.getmRequestObj();
                LogUtil.print(Log.WARN, LOGTAG, "orderObserver:" + status + "  errmsg:" + errMsg + "  reqVal:" + reqVal);

                dimissLoading();

                if (msgid.equals(msgid_getorder) && status == ErrCode.err_succ) {
                    DataGridBean<Order> dataGridBean = (DataGridBean<Order>) rsp.getRspObj();
                    List<Order> orderList = null;
                    if (dataGridBean != null) {
                        orderList = dataGridBean.getiData();
                    }
                    // A non-null list implies dataGridBean was non-null, so dataGridBean is
                    // non-null when its total is read below.
                    if (orderList != null && orderList.size() > 0) {
                        adapter.RefreshData(orderList);
                        total = dataGridBean.getiTotalRecords();
                        showListView();
                        // Example: a total of 30 with 20 rows held means 20 < 30, so mPageIndex
                        // advances and the next load-more fetches the following page; at 30 rows
                        // both load switches turn off.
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
                        LogUtil.print(Log.WARN, LOGTAG, "orderObserver:" + orderList.size());
                    } else {
                        // An empty page takes its reply's total, so with no orders the no-data
                        // view shows.
                        total = dataGridBean != null ? dataGridBean.getiTotalRecords() : 0;
                        if (total == 0 || adapter.getCount() >= total) {
                            if (total == 0) {
                                showNoDataView();
                            }
                            listview.setPullLoadEnable(false);
                            listview.setAutoLoadEnable(false);
                        }
                    }
                } else {
                    // On a failure or an unrelated message id, mPageIndex is left as it was, so
                    // the next load-more retries the same page; with an empty list, the no-data
                    // view is shown instead.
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
        // Rewinds to page 1, empties the adapter, and keeps load-more off until the observer
        // learns whether more rows remain.
        mPageIndex = 1;
        adapter.cleanData();
        listview.setPullLoadEnable(false);
        listview.setAutoLoadEnable(false);
        getOrderData(mPageIndex, orderType_Finish, notifyname);
    }

    @Override
    public void onLoadMore() {
        // Requests the page after the last one counted, since the observer has already advanced
        // mPageIndex.
        getOrderData(mPageIndex, orderType_Finish, notifyname);
    }

    /**
     * Initial state: both views stay hidden until a reply picks the list or the no-data text.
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
