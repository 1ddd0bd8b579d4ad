/*
 * Drives a button through a countdown. Each tick greys it out, makes it unclickable and shows the
 * remaining whole seconds, and below 50 seconds it also passes the time to onTimeTenSecond. On
 * finish the button is re-enabled and its normal background and fixed label are restored, with
 * onTimerFinish called before the label is set.
 */
package org.zalvilor.utils;

import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.sy.gsx.R;

/**
 * 1.抽象类MyCountTimer继承CountDownTimer。
 * 2.重写父类的方法onTick()、onFinish()和构造函数
 * 3.onTick()：在间隔时间内会调用一次。在这里面，我们把剩余的时间显示给用户看。即SetText(millisUntilFinished / 1000 + "秒")。
 * 4.onFinish()：在定时间内，只会调用一次。这里把button设置为可点击，文字显示获取验证码。
 * 5.构造函数：有三个参数，一个为按钮对象，另两个为总时间和间隔时间 。
 */
public abstract class MyCountTimer extends CountDownTimer {
	
	private String TAG = "MyCountTimer";
	private Button mBtnCode;

	public MyCountTimer(Button view, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		mBtnCode = view;
	}

	@Override
	public void onFinish() {
		mBtnCode.setEnabled(true);
		mBtnCode.setClickable(true);
		mBtnCode.setBackgroundResource(R.drawable.btn_blue_normal);
		onTimerFinish();
		mBtnCode.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
	}

	@Override
	public void onTick(long millisUntilFinished) {
		LogUtil.print(Log.WARN, TAG, "onTick:"+millisUntilFinished);
		mBtnCode.setClickable(false);
		mBtnCode.setBackgroundResource(R.drawable.btn_gray_status);
		// Integer division drops the fraction, so 49,800 ms left shows 49.
		mBtnCode.setText(millisUntilFinished / 1000 + "\u79d2");
		mBtnCode.setVisibility(View.VISIBLE);
		
		if(millisUntilFinished < 50 * 1000){    //50秒以下
			onTimeTenSecond(millisUntilFinished);
		}
	}
	
	public abstract void onTimeTenSecond(long millisUntilFinished);
	
	public abstract void onTimerFinish();
}
