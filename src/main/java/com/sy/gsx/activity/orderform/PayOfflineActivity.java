/*
 * Confirms an offline advance payment for the Order passed as the "order" extra. initView shows
 * the order's advance amount, and the continue button calls getData, which posts the order id and
 * user id; the reply reaches PaymentObserver through NotifyCenter. On success the screen hands the
 * returned order to FinalOrderActivity and closes; otherwise it shows a dialog or a toast.
 */
package com.sy.gsx.activity.orderform;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sy.gsx.R;
import com.sy.gsx.activity.base.BaseActivity;
import com.sy.gsx.bean.Order;
import com.sy.gsx.http.ErrCode;
import com.sy.gsx.http.HttpConstant;
import com.sy.gsx.http.HttpRspObject;
import com.sy.gsx.notify.NotifyCenter;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeMap;

import org.zalvilor.utils.LogUtil;
import org.zalvilor.utils.ToastUtil;
import org.zalvilor.view.TitleViewSimple;

import z.ext.wrapper.ZUIThread;

/**
* 支付预付款
*/
public class PayOfflineActivity extends BaseActivity implements TitleViewSimple.OnSimpleTitleActed{
	private Context mContext;
	private TitleViewSimple titleViewSimple;//标题
	private TextView tv_dqxyed;
	private CheckBox cb_pay_cash;
	private Button btn_go_ahead;
	private String id;
	private Order order = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payoffline);
		// The endpoint constant doubles as the notify key and the request tag, which routes the
		// reply to PaymentObserver. It is unregistered in onDestroy.
		NotifyCenter.register(HttpConstant.offlinePaymentConfirmation, PaymentObserver);
		mContext = this;
		// initView and getData both dereference order, so the caller must pass this extra.
		order = (Order) getIntent().getSerializableExtra("order");
		initView();
	}
	
	private void initView() {
		titleViewSimple = (TitleViewSimple) findViewById(R.id.title_homedetail);
		titleViewSimple.setTitle(R.drawable.title_back, -1, "支付预付款", null);
		titleViewSimple.setOnTitleActed(this);
		tv_dqxyed = (TextView) findViewById(R.id.tv_dqxyed);
		cb_pay_cash = (CheckBox) findViewById(R.id.cb_pay_cash);
		btn_go_ahead = (Button) findViewById(R.id.btn_go_ahead);
		// The advance amount is formatted through the price_icon string.
		tv_dqxyed.setText(getString(R.string.price_icon,""+order.getAdvance()));
		btn_go_ahead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getData();
			}
		});
	}
	
	private void getData(){
		id = order.getId();
		// An empty or null id shows a toast and sends nothing, so the loading indicator is never
		// shown.
		if(!TextUtils.isEmpty(id))
		{
			showLoading("", true);
			// A TreeMap keeps the parameters sorted by key, so id comes before userId.
			Map<String,String> map = new TreeMap<String,String>();
			map.put("id",id);
			map.put("userId",getSysCfg().getUserId());
			gsxHttp().xUtilPost(HttpConstant.offlinePaymentConfirmation,"", HttpConstant.BaseUrl, HttpConstant.offlinePaymentConfirmation, map);
		}
		else
		{
			ToastUtil.showMessage(mContext, "订单id不能为空！");
		}
	}
	
	@Override
	public void onDialogClickLeftButton(View view) {
		if (mDialogNoticeMessage != null) {
			mDialogNoticeMessage.dismiss();
		}
	}
	@Override
	public void onClickLeftButton() {
		finish();
	}

	@Override
	public void onClickRightButton() {
		
	}
	
	Observer PaymentObserver =  new Observer() {
		@Override
		public void update(Observable observable, Object data) {
			if (data instanceof HttpRspObject) {
				HttpRspObject rsp = (HttpRspObject)data;
				final int code = rsp.getStatus();
				final String errorMsg = rsp.getErrMsg();
				LogUtil.print(Log.WARN, LOGTAG, "PaymentObserver:" + code + "  msg:" + rsp.getErrMsg());
				// Success passes the order from the response, not the one received in the intent,
				// to FinalOrderActivity.
				if(code == ErrCode.err_succ){
					Order order = (Order) rsp.getRspObj();
					Intent intent = new Intent(mContext,FinalOrderActivity.class);
					intent.putExtra("order", order);
					startActivity(intent);
					finish();
				}else if(code == 190){
					ZUIThread.postRunnable(new Runnable() {
						@Override
						public void run() {
							showNotice(mContext, errorMsg, "知道了", "", "");
						}
					});
				}else{
					ToastUtil.showMessage(mContext, getString(R.string.net_err)+ "错误码:"+code);
				}
				// Runs after every branch, including the success branch that has already called
				// finish.
				dimissLoading();
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate so a destroyed activity no longer receives
		// replies.
		NotifyCenter.unregister(HttpConstant.offlinePaymentConfirmation, PaymentObserver);
	}
}
