/*
 * Lists apply records that are still in progress, requesting pages through the inherited
 * getOrderData with list argument 1 and tagging each request with notifyname. NotifyCenter passes
 * responses to orderObserver from onCreate until onDestroy. onRefresh resets mPageIndex to 1 and
 * clears the adapter, while initData does so only while the adapter is empty. onLoadMore requests
 * mPageIndex unchanged. The observer adds rows, compares the adapter's count with the server total
 * to step the page and toggle load-more, chooses between list and no-data views, and toasts the
 * error message and code on failure.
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

/**
 * 申请中页面
 */
public class ApplicationApplingActivity extends ApplyChildActivity implements XListView.IXListViewListener {

    /**
     * Key passed to both getOrderData and NotifyCenter.register, so responses for list argument 1
     * reach this page's orderObserver.
     */
    public static String notifyname = "getapplyapply";
    String LOGTAG = ApplicationApplingActivity.class.getSimpleName();
    /**
     * Page requested next, starting at 1. The observer raises it only when a non-empty page leaves
     * the adapter's count below total.
     */
    private int mPageIndex = 1;
    private TextView mNoDataView;
    private RelativeLayout mShowDataView;
    /**
     * Overwritten, possibly with null, by each successful response before anything reads it.
     */
    private DataGridBean<ApplyBean> mData = new DataGridBean<ApplyBean>();
    private XListView listview;//list
    private ApplicationRecordAdapter adapter;//list adapter
    /**
     * Server-reported record total, or 0 when the successful response had no bean; it is checked
     * against adapter.getCount() to decide if more pages remain.
     */
    private int total;// 总条数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter built in initView must exist before initData reads its count.
        initView();
        initData();
        // 注册数据监听
        NotifyCenter.register(notifyname, orderObserver);
    }

    /**
     * Removing the observer keeps NotifyCenter from reaching this activity's views after
     * destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 销毁数据监听
        NotifyCenter.unregister(notifyname, orderObserver);
    }

    /**
     * Both content views start hidden and every XListView load mode starts enabled. Responses
     * later pick which view shows and whether load-more stays on.
     */
    private void initView() {
        // view
        mShowDataView = (RelativeLayout) findViewById(R.id.main_layout);
        mNoDataView = (TextView) findViewById(R.id.show_nodata_tv);
        // loading
        showLoadView();

        listview = (XListView)findViewById(R.id.list_order);
        listview.setPullRefreshEnable(true);
        listview.setPullLoadEnable(true);
        listview.setAutoLoadEnable(true);
        listview.setXListViewListener(this);
        listview.setRefreshTime(getTime());
        adapter = new ApplicationRecordAdapter(this, this);
        listview.setAdapter(adapter);
    }

    /**
     * 初始化数据
     */
    protected void initData() {
        // Unlike onRefresh, this path issues no showLoading call, yet the observer still calls
        // dimissLoading on every HttpRspObject.
        LogUtil.print(Log.WARN, LOGTAG, "initData()");
        // The fetch runs only while the adapter is empty, so calling initData again keeps rows
        // already loaded. The first request passes page 1 and list argument 1.
        if (adapter.getCount() <= 0) {
            mPageIndex = 1;
            adapter.cleanData();
            //获取订单数据
            getOrderData(mPageIndex, 1, notifyname);
        }
    }

    /**
     * pull to refresh -- refresh
     */
    @Override
    public void onRefresh() {
        LogUtil.print(Log.WARN, LOGTAG, "onRefresh()");
        mPageIndex = 1;
        adapter.cleanData();
        // Load-more is disabled while page 1 reloads so no load-more request goes out with the
        // reset index. The observer re-enables it when the count is still short of total.
        listview.setPullLoadEnable(false);
        listview.setAutoLoadEnable(false);
        //获取订单数据
        getOrderData(mPageIndex, 1, notifyname);
    }

    /**
     * pull to refresh -- load more
     */
    @Override
    public void onLoadMore() {
        //获取订单数据
        getOrderData(mPageIndex, 1, notifyname);
    }

    /**
     * 显示订单更新
     */
    Observer orderObserver = new Observer() {

        // Any notification that is not an HttpRspObject skips all list handling and only stops the
        // refresh indicator.
        @Override
        public void update(Observable observable, Object data) {
            if (data instanceof HttpRspObject) {
                HttpRspObject object = (HttpRspObject) data;
                int status = object.getStatus();
                String message = object.getErrMsg();
                dimissLoading();
                // Example: total 12 and an adapter count of 5 after page 1 move mPageIndex to 2
                // with load-more on. Once the count reaches 12, load-more is switched off.
                if (status == ErrCode.err_succ) {
                    mData = (DataGridBean<ApplyBean>) object.getRspObj();
                    total = mData != null ? mData.getiTotalRecords() : 0;
                    List<ApplyBean> applyBeanList = null;

                    if (mData != null) {
                        applyBeanList = mData.getiData();
                    }

                    if (applyBeanList != null && applyBeanList.size() > 0) {
                        adapter.RefreshData(applyBeanList);
                        showListView();
                        // A total of 0 shows the no-data text right after showListView, so the
                        // rows just added stay hidden.
                        if ((total == 0)
                                || adapter.getCount() >= total) {
                            if (total == 0) {
                                showNoDataView();
                            }
                            listview.setPullLoadEnable(false);
                            listview.setAutoLoadEnable(false);
                        } else {
                            mPageIndex += 1;
                            listview.setPullLoadEnable(true);
                            listview.setAutoLoadEnable(true);
                        }
                        LogUtil.print(Log.WARN, LOGTAG, "orderObserver:"
                                + applyBeanList.size());
                    } else {
                        // An empty page leaves mPageIndex as it was, so while the count is under
                        // total, the next load-more asks for that same page.
                        if ((total == 0)
                                || adapter.getCount() >= total) {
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
                } else {
                    // 提示错误
                    if (adapter.getCount() > 0) {
                        listview.setPullLoadEnable(true);
                        listview.setAutoLoadEnable(true);
                    } else {
                        showNoDataView();
                    }
                    ToastUtil.showMessage(mContext, "获取数据失败:" + message + " "
                            + "错误码:" + status);
                }
            }
            // Executed for every notification, ending the pull-refresh state and updating its
            // shown time.
            listview.stopRefresh();
            listview.setRefreshTime(getTime());
        }
    };

    /**
     * Reacts only to message 0 by ending the refresh and updating its time; other codes do
     * nothing.
     */
    private Handler handler = new Handler() {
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

        ;
    };

    /**
     * 加载中，隐藏列表和无数据提示
     */
    public void showLoadView() {
        mShowDataView.setVisibility(View.GONE);
        mNoDataView.setVisibility(View.GONE);
    }

    /**
     * 显示列表
     */
    public void showListView() {
        mShowDataView.setVisibility(View.VISIBLE);
        mNoDataView.setVisibility(View.GONE);
    }

    /**
     * 显示无数据提示
     */
    public void showNoDataView() {
        mShowDataView.setVisibility(View.GONE);
        mNoDataView.setVisibility(View.VISIBLE);
    }

}
