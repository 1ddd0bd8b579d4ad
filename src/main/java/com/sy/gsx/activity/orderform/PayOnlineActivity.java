/*
 * Collects a phone number, requests an SMS verification code for it and lets the user fall back to
 * a voice code, then forwards the incoming order to the final order screen. onBtnGetCode validates
 * the number, sends the request and starts a countdown on the code button. When the timer reaches
 * its ten-second callback, the "not received" link reappears. Tapping that link opens a notice
 * dialog whose confirm button calls getVoiceCaptach. Both requests carry notifyname, and the
 * running timer is held in mc so it can be replaced or cancelled.
 */
package com.sy.gsx.activity.orderform;

import android.content.Context;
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

public class PayOnlineActivity extends BaseActivity implements TitleViewSimple.OnSimpleTitleActed {
	private Context mContext;
	private TitleViewSimple titleViewSimple;
	
	
	/**待缴保证金*/
	private TextView tv_dqxyed;
	/**确定*/
	private Button btn_next;
	/**手机号*/
	private EditText et_account;
	/**语音验证码*/
	private TextView tv_regNotReceive;
	/**获取验证码按钮*/
	private Button btnRegCode;
	/**获取验证码计时器*/
	private MyCountTimer mc;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payonline);
		mContext = this;
		initView();
	}

	private void initView() {
		titleViewSimple = (TitleViewSimple)findViewById(R.id.title);
		// The left slot gets the back drawable, the right slot gets -1 and a null label, and only
		// onClickLeftButton acts.
		titleViewSimple.setTitle(R.drawable.title_back, -1, mContext.getResources().getString(R.string.pay_subsist_title), null);
		titleViewSimple.setOnTitleActed(this);
		
		tv_dqxyed = (TextView)findViewById(R.id.tv_dqxyed);
		
		btn_next = (Button) findViewById(R.id.btn_next);
		et_account = (EditText) findViewById(R.id.et_phoneno);
		tv_regNotReceive = (TextView) findViewById(R.id.tv_not_received);
		btnRegCode = (Button) findViewById(R.id.btnGetCode);
		
		btn_next.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, FinalOrderActivity.class);
				// The order is passed on exactly as this screen received it under "order", without
				// being read or checked here, so FinalOrderActivity depends on the caller having
				// set that extra.
				intent.putExtra("order", getIntent().getSerializableExtra("order"));
				startActivity(intent);
			}
		});
	}
	
	
	@Override
	public void onClickLeftButton() {
		finish();
	}

	@Override
	public void onClickRightButton() {
		
	}
	
	

	public void onBtnGetCode(View v) {
		String account = et_account.getText().toString();
		// Rejects empty input, any length other than 11, and anything MatchUtils does not accept
		// as a mobile number; for example, a 10-digit entry fails the length test before
		// MatchUtils is consulted.
		if (account.length() == 0 || (!(account.length() == 11)) || (!MatchUtils.isMobileRight(account))) {
			ToastUtil.showMessage(this,  "请输入正确手机号");
			return;
		}

		// 获取验证码
		gsxHttp().xUtilGet(notifyname, MyRegisterFirstActivity.msgid_getCaptca, HttpConstant.BaseUrl, HttpConstant.doGetCaptcha + "/" + account+"?channelId="+HttpConstant.channelId);
		// The code request has just gone out, so the voice-code link stays hidden until the
		// countdown reaches its ten-second callback.
		tv_regNotReceive.setVisibility(View.GONE);

		// Cancelling and dropping the old timer first keeps two countdowns from driving btnRegCode
		// at once when the button is pressed again.
		if (null != mc) {
			mc.cancel();
			mc = null;
		}
		
		// 60 * 1000 ms total with a 1 * 1000 ms tick gives a 60-second countdown on btnRegCode.
		mc = new MyCountTimer(btnRegCode, 60 * 1000, 1 * 1000) {
			@Override
			public void onTimerFinish() {
				
			}
			
			@Override
			public void onTimeTenSecond(long millisUntilFinished) {
				LogUtil.print(Log.WARN, LOGTAG, "onTimeTenSecond:" + millisUntilFinished);
				// The isShown check makes the link visible only when it is not already showing.
				if (!tv_regNotReceive.isShown()) {
					tv_regNotReceive.setVisibility(View.VISIBLE);
				}
			}
			
		};

		mc.start();
	}

	public void  OnClickRegNotReceive(View v) {
		LogUtil.print(Log.WARN, LOGTAG, "OnClickRegNotReceive");
		// The arguments are the message, the two button labels and the title, in that order.
		showNotice(getString(R.string.tips_voicecode),
				"确定", "取消", "提示");
	}


	@Override
	public void onDialogClickLeftButton(View view) {
		if (mDialogNoticeMessage != null) {
			mDialogNoticeMessage.dismiss();
		}
		getVoiceCaptach();
	}

	@Override
	public void onDialogClickRightButton(View view) {
		// The left (确定) button of the notice dialog requests the voice code. The right (取消) one
		// only dismisses it.
		mDialogNoticeMessage.dismiss();
	}
	//语音验证码
	private void getVoiceCaptach() {
		// The number is read again from et_account rather than kept from onBtnGetCode. The request
		// also carries the access token and user id from the shared SysConfig, so SysConfig must
		// hold login info when this runs.
		gsxHttp().xUtilGet(notifyname, MyRegisterFirstActivity.msgid_getVoiceCaptca, HttpConstant.BaseUrl, HttpConstant.getVoiceCode + "/" + et_account.getText().toString()+"?token="+getSysCfg().getLoginInfo().m_accessToken+"&channelId="+HttpConstant.channelId+"&userId="+getSysCfg().getUserId());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A countdown still running would keep this screen and update its views after it is gone.
		if (null != mc) {
			mc.cancel();
		}
	}

	/**
	 * A tag passed as the first argument of every xUtilGet call on this screen.
	 */
	private String notifyname = "payonline";


}
