/*
 * Repayment payment screen reached from the installment list, showing the amount passed in the
 * "price" extra. The user enters a phone number and requests an SMS code, which starts a 60-second
 * countdown on the code button. The "not received" link reappears when the timer calls
 * onTimeTenSecond and offers a voice code through a notice dialog. The next button opens the
 * success screen.
 */
package com.sy.gsx.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sy.gsx.R;
import com.sy.gsx.activity.base.BaseActivity;
import com.sy.gsx.activity.login.MyRegisterFirstActivity;
import com.sy.gsx.http.HttpConstant;

import org.zalvilor.utils.LogUtil;
import org.zalvilor.utils.MatchUtils;
import org.zalvilor.utils.MyCountTimer;
import org.zalvilor.utils.ToastUtil;
import org.zalvilor.view.TitleViewSimple;

/**
 * @dw 你有一笔分期订单等待还款
 */

public class MyOrderHuanKuanPayActivity extends BaseActivity implements
		TitleViewSimple.OnSimpleTitleActed {

	private String LOGTAG = MyOrderHuanKuanPayActivity.class.getSimpleName();
	TitleViewSimple titleview;
	private String notifyname = MyOrderHuanKuanPayActivity.class.getSimpleName();
	private EditText et_phoneno, et_authcode;
	private Button btnGetCode; // 获取验证码
	/** 银行卡 */
	private TextView tv_cardno, tv_price, tv_name;
	private TextView tv_regNotReceive;

	/** 计时器 */
	private MyCountTimer mc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payonline);
		initView();
	}

	private void initView() {
		// The "price" extra holds the installment amount put there by the adapter; it is formatted
		// with the price_icon string resource.
		String stage = getIntent().getStringExtra("price");
		titleview = (TitleViewSimple) findViewById(R.id.title);
		titleview.setTitle(R.drawable.title_back, -1, "支付", "");
		titleview.setOnTitleActed(this);
		tv_cardno = (TextView) findViewById(R.id.tv_cardno);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_name = (TextView) findViewById(R.id.tv_name);
		et_phoneno = (EditText) findViewById(R.id.et_phoneno);
		et_authcode = (EditText) findViewById(R.id.et_authcode);
		btnGetCode = (Button) findViewById(R.id.btnGetCode);
		tv_regNotReceive = (TextView) findViewById(R.id.tv_not_received);
		tv_name.setText("还款金额：");
		LogUtil.print(Log.WARN, LOGTAG, "initView() :" + btnGetCode);
		tv_price.setText(getString(R.string.price_icon, stage));
	}

	private void initData() {
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so it does not touch this screen's views after the screen is
		// destroyed.
		if (mc != null) {
			mc.cancel();
		}
	}

	@Override
	public void onClickLeftButton() {
		finish();
	}

	@Override
	public void onClickRightButton() {

	}

	public void onBtnNext(View v) {
		// Opens the success screen; nothing from the fields is passed with it.
		Intent intent = new Intent();
		intent.setClass(MyOrderHuanKuanPayActivity.this,
				MyOrderHuanKuanSuccActivity.class);
		startActivity(intent);
	}


	/** 获取校验码 */
	public void onBtnGetCode(View v) {
		String account = et_phoneno.getText().toString();
		// Accepts only an 11-character number that MatchUtils.isMobileRight also accepts. A
		// 10-digit entry, for example, fails here and only shows a toast, with no request and no
		// timer.
		if (account.length() == 0 || account.length() != 11
				|| !(MatchUtils.isMobileRight(account))) {
			ToastUtil.showMessage(this, "请输入正确手机号");

		} else {
			// The reply is tagged with this screen's notifyname and the registration screen's
			// captcha message id, so listeners tell it apart by that id.
			gsxHttp().xUtilGet(notifyname, MyRegisterFirstActivity.msgid_getCaptca, HttpConstant.BaseUrl,
					HttpConstant.doGetCaptcha + "/" + account + "?channelId=" + HttpConstant.channelId);
			// The link is hidden for each new request and shown again only by the countdown
			// callback.
			tv_regNotReceive.setVisibility(View.GONE);
			/** 计时器 */
			if (mc != null) {
				// Cancelling the previous timer first keeps two countdowns from driving btnGetCode
				// at once when the button is pressed again.
				mc.cancel();
				mc = null;
			}
			// Counts down 60000 ms in 1000 ms steps, updating btnGetCode.
			mc = new MyCountTimer(btnGetCode, 60000, 1000) {
				@Override
				public void onTimerFinish() {
				}

				@Override
				public void onTimeTenSecond(long millisUntilFinished) {
					LogUtil.print(Log.WARN,
							LOGTAG,
							"onTimeTenSecond:" + millisUntilFinished);
					if (!tv_regNotReceive.isShown()) {
						tv_regNotReceive.setVisibility(View.VISIBLE);
					}
				}
			};
			mc.start();
		}
	}

	/** 验证码收不到？ */
	public void OnClickRegNotReceive(View v) {
		LogUtil.print(Log.WARN, LOGTAG, "OnClickRegNotReceive");

		this.showNotice(getString(R.string.tips_voicecode), "确定", "取消", "提示");
	}

	@Override
	public void onDialogClickLeftButton(View view) {
		if (mDialogNoticeMessage != null) {
			mDialogNoticeMessage.dismiss();
		}
		// The dialog is dismissed before the voice-code request goes out.
		getVoiceCaptach();
	}

	@Override
	public void onDialogClickRightButton(View view) {
		// The left (确定) dialog button asks for a voice code. The right (取消) one only dismisses it.
		mDialogNoticeMessage.dismiss();
	}

	private void getVoiceCaptach() {
		// Same URL shape as the SMS request but with the getVoiceCode path and the voice message
		// id, using whatever the phone field holds now.
		gsxHttp().xUtilGet(notifyname, MyRegisterFirstActivity.msgid_getVoiceCaptca, HttpConstant.BaseUrl,
				HttpConstant.getVoiceCode + "/" + et_phoneno.getText().toString()
						+ "?channelId=" + HttpConstant.channelId);
	}

}
