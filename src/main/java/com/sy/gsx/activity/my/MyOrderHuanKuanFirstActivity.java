/*
 * Repayment screen for one order. The Order passed in the intent fills the summary at once, then
 * the per-period plan is fetched by order id and handed to the list adapter. The repay button
 * opens a web page for repaying, and a RESULT_OK from it triggers a fresh fetch so the plan
 * reflects the payment.
 */
package com.sy.gsx.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sy.gsx.R;
import com.sy.gsx.activity.authorize.RepaymentWebActivity;
import com.sy.gsx.activity.base.BaseActivity;
import com.sy.gsx.bean.Order;
import com.sy.gsx.bean.StagePayBean;
import com.sy.gsx.http.ErrCode;
import com.sy.gsx.http.HttpConstant;
import com.sy.gsx.http.HttpRspObject;
import com.sy.gsx.notify.NotifyCenter;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.zalvilor.utils.LogUtil;
import org.zalvilor.utils.ToastUtil;
import org.zalvilor.view.TitleViewSimple;

/**
 * @dw 分期还款：订单概要与各期还款计划
 */
public class MyOrderHuanKuanFirstActivity extends BaseActivity implements
		TitleViewSimple.OnSimpleTitleActed {

	/**
	 * Simple class name used as the routing key for replies; the same value is used to register,
	 * request and unregister.
	 */
	private String notifyname = MyOrderHuanKuanFirstActivity.class.getSimpleName();
	private static final String msgid_getstage = "getStage";
	TitleViewSimple titleview;
	private TextView tv_huankuandesc1, tv_xiaofeiriqi_v, tv_huankuanqishu_v, tv_amount_due;
	private ListView list_fenqi;
	private Button btn_huanpay;
	private MyOrderHuankuanFirstAdapter adapter;
	private Order mOrderInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorderhuankuanfirst);
		// Registered before getStageData sends its request, so the reply is observed.
		NotifyCenter.register(notifyname, stageObserver);
		// initView reads this order straight away, so the launching screen must put it under
		// ORDERINFO_INTENT.
		mOrderInfo = (Order) getIntent().getSerializableExtra(MyOrderAdapter.ORDERINFO_INTENT);
		initView();
		getStageData();
	}

	private void initView() {
		titleview = (TitleViewSimple) findViewById(R.id.title);
		titleview.setTitle(R.drawable.title_back, -1, getString(R.string.repayment), "");
		titleview.setOnTitleActed(this);
		tv_huankuandesc1 = (TextView) findViewById(R.id.tv_huankuandesc1);
		tv_xiaofeiriqi_v = (TextView) findViewById(R.id.tv_xiaofeiriqi_v);
		tv_huankuanqishu_v = (TextView) findViewById(R.id.tv_huankuanqishu_v);
		tv_amount_due = (TextView) findViewById(R.id.tv_amount_due);
		list_fenqi = (ListView) findViewById(R.id.list_fenqi);
		btn_huanpay = (Button) findViewById(R.id.btn_huanpay);

		tv_huankuandesc1.setText(mOrderInfo.getGoodName());
		tv_xiaofeiriqi_v.setText(mOrderInfo.getCreateTime());
		tv_huankuanqishu_v.setText(mOrderInfo.getStage() + "期");
		// The total due is shown as the raw number after the currency mark, with no fixed
		// decimals.
		tv_amount_due.setText(getString(R.string.price_icon, "" + mOrderInfo.getPaySum()));

		adapter = new MyOrderHuankuanFirstAdapter(this);
		list_fenqi.setAdapter(adapter);
		// 主动还款走H5页面，还款成功返回后重新取还款计划
		btn_huanpay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 1. onActivityResult does not check it, so any RESULT_OK returned
				// here reloads the plan.
				startActivityForResult(new Intent(mContext, RepaymentWebActivity.class), 1);
			}
		});
	}

	private void getStageData() {
		showLoading("", true);
		// The order id goes in the path; the user id, token and channel go in the query string.
		gsxHttp().xUtilGet(notifyname, msgid_getstage, HttpConstant.BaseUrl, HttpConstant.getStage + mOrderInfo.getId()
				+ "?userId=" + getSysCfg().getUserId() + "&token=" + getSysCfg().getLoginInfo().m_accessToken
				+ "&channelId=" + HttpConstant.channelId);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			getStageData();
		}
	}

	Observer stageObserver = new Observer() {
		@SuppressWarnings("unchecked")
		@Override
		public void update(Observable observable, Object data) {
			// The loading dialog is dismissed only for HTTP replies. Every reply under this name
			// is treated as the stage plan, since the message id is not checked.
			if (data instanceof HttpRspObject) {
				dimissLoading();
				HttpRspObject rsp = (HttpRspObject) data;
				int status = rsp.getStatus();
				LogUtil.print(Log.WARN, LOGTAG, "stageObserver:" + status + "  msg:" + rsp.getErrMsg());
				if (status == ErrCode.err_succ) {
					// The adapter takes the new list, and notifyDataSetChanged redraws the rows.
					adapter.RefreshData((List<StagePayBean>) rsp.getRspObj());
					adapter.notifyDataSetChanged();
				} else {
					ToastUtil.showMessage(mContext, getString(R.string.net_err) + "错误码:" + status);
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NotifyCenter.unregister(notifyname, stageObserver);
	}

	@Override
	public void onClickLeftButton() {
		finish();
	}

	@Override
	public void onClickRightButton() {

	}
}
