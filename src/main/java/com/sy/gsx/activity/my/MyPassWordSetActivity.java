/*
 * Changes the login or trade password, as chosen by the "flag" extra. onClickModify checks both
 * fields, hashes them with MD5 and posts them. modPwdObserver shows the server's message and
 * closes the screen only when the change succeeded.
 */
package com.sy.gsx.activity.my;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.sy.gsx.R;
import com.sy.gsx.activity.base.BaseActivity;
import com.sy.gsx.http.ErrCode;
import com.sy.gsx.http.HttpConstant;
import com.sy.gsx.http.HttpRspObject;
import com.sy.gsx.notify.NotifyCenter;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeMap;

import org.zalvilor.utils.LogUtil;
import org.zalvilor.utils.MD5Util;
import org.zalvilor.utils.MatchUtils;
import org.zalvilor.utils.ToastUtil;
import org.zalvilor.view.TitleViewSimple;

import z.ext.utils.ZIntentUtil;

/**
 * 功能描述：修改密码，extra "flag"：0登录密码 1交易密码
 */
public class MyPassWordSetActivity extends BaseActivity implements TitleViewSimple.OnSimpleTitleActed {
	TitleViewSimple titleview;
	private EditText et_old_psw, et_new_psw;
	/**
	 * 0 for the login password and 1 for the trade password; it picks the title and is sent as the
	 * type field.
	 */
	private int flag = 0;
	private String notifyname = "MyPassWordSetActivity";
	private String msgid_modpwd = "msgid_modpwd";

	Observer modPwdObserver = new Observer() {
		@Override
		public void update(Observable observable, Object data) {
			if (data instanceof HttpRspObject) {
				dimissLoading();
				HttpRspObject rsp = (HttpRspObject) data;
				LogUtil.print(Log.WARN, LOGTAG, "modPwdObserver status:" + rsp.getStatus() + "  msg:" + rsp.getErrMsg());
				// The server message is toasted whether the change worked or not; only err_succ
				// closes the screen.
				if (msgid_modpwd.equals(rsp.getStrMsgID())) {
					ToastUtil.showMessage(mContext, rsp.getErrMsg());
					if (rsp.getStatus() == ErrCode.err_succ) {
						finish();
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypwdset);
		NotifyCenter.register(notifyname, modPwdObserver);
		// The extra is cast to Integer and unboxed, so the caller must supply an int flag.
		flag = (Integer) ZIntentUtil.fetchExtraObj(getIntent(), "flag");
		titleview = (TitleViewSimple) findViewById(R.id.title_mypwd);
		titleview.setTitle(R.drawable.title_back, -1,
				getString(flag == 1 ? R.string.setting_password_pay : R.string.setting_password_login), "");
		titleview.setOnTitleActed(this);
		et_old_psw = (EditText) findViewById(R.id.et_old_psw);
		et_new_psw = (EditText) findViewById(R.id.et_new_psw);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NotifyCenter.unregister(notifyname, modPwdObserver);
	}

	public void onClickModify(View v) {
		String oldPwd = et_old_psw.getText().toString();
		String newPwd = et_new_psw.getText().toString();
		// Checks run in order and stop at the first failure: empty old, empty new, then the old
		// password's rules, and only if those pass the new one's. At most one message shows.
		if (oldPwd.length() == 0) {
			ToastUtil.showMessage(this, "请输入原密码");
		} else if (newPwd.length() == 0) {
			ToastUtil.showMessage(this, "请输入新密码");
		} else if (CheckPWD(oldPwd) && CheckPWD(newPwd)) {
			showLoading("", true);
			Map<String, String> map = new TreeMap<String, String>();
			map.put("userId", getSysCfg().getUserId());
			map.put("token", getSysCfg().getLoginInfo().m_accessToken);
			map.put("channelId", HttpConstant.channelId);
			map.put("type", String.valueOf(flag));
			// Both passwords are sent as MD5 hashes, never as entered.
			map.put("oldPassword", MD5Util.MD5(oldPwd));
			map.put("newPassword", MD5Util.MD5(newPwd));
			gsxHttp().xUtilPost(notifyname, msgid_modpwd, HttpConstant.BaseUrl, HttpConstant.doModPwd, map);
		}
	}

	/** 与登录相同的密码规则：6-20位，MatchUtils.isPwdRight **/
	private boolean CheckPWD(String pwd) {
		// The length limits are inclusive: 6 and 20 characters pass, while 5 or 21 fail before the
		// format check runs.
		if (pwd.length() < 6 || pwd.length() > 20) {
			ToastUtil.showMessage(this, R.string.pwd_length_error);
			return false;
		} else if (!MatchUtils.isPwdRight(pwd)) {
			ToastUtil.showMessage(this, R.string.pwd_format_error);
			return false;
		}
		return true;
	}

	@Override
	public void onClickLeftButton() {
		finish();
	}

	@Override
	public void onClickRightButton() {

	}
}
