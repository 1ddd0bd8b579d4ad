/*
 * Runs a password-reset screen where the user enters a phone number, requests an SMS code, then
 * submits a new password together with that code. Every request goes out through gsxHttp() under
 * the notify name "retrivepwd", and every reply comes back through NotifyCenter to
 * retrivePwdObserver. That observer is registered in onCreate after the views are bound and
 * unregistered in onDestroy. A successful reset shows a notice, and confirming that notice closes
 * the screen; other outcomes toast the server's message. Each code request restarts a countdown on
 * the code button, and the countdown later reveals a "not received" link that offers a voice code
 * through a notice dialog.
 */
package com.sy.gsx.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sy.gsx.R;
import com.sy.gsx.activity.base.BaseActivity;
import com.sy.gsx.dlg.DialogNoticeMessage;
import com.sy.gsx.http.ErrCode;
import com.sy.gsx.http.HttpConstant;
import com.sy.gsx.http.HttpRspObject;
import com.sy.gsx.notify.NotifyCenter;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.zalvilor.utils.LogUtil;
import org.zalvilor.utils.MD5Util;
import org.zalvilor.utils.MatchUtils;
import org.zalvilor.utils.MyCountTimer;
import org.zalvilor.utils.NetWorkTool;
import org.zalvilor.utils.ToastUtil;
import org.zalvilor.view.TitleViewSimple;

public class MyForgetPwdActivity extends BaseActivity implements TitleViewSimple.OnSimpleTitleActed{
	private String TAG = "MyForgetPwdActivity";
	private TitleViewSimple titleview;
	/**
	 * One notify name is used for the reset, SMS-code and voice-code requests, so all three
	 * replies arrive at the same observer and are told apart by message id.
	 */
	private String notifyname = "retrivepwd";
	public static String msgid_retrivepwd = "retrivepwd";
	private MyCountTimer mc;
	private Button btnRegCode;
	private EditText et_account;
	private EditText et_pwd;
	private EditText et_checkcode;
	private TextView tv_regNotReceive;

    Observer retrivePwdObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            if(data instanceof HttpRspObject) {
				// The loading indicator is dismissed for every HttpRspObject reply, including code
				// replies, for which onClickBtnGetCode showed none.
				dimissLoading();
	    		HttpRspObject rsp = (HttpRspObject)data;
	    		int status = rsp.getStatus();
	    		String msgid = rsp.getStrMsgID();
	    		// The body is expected to be JSON text carrying "errcode" and "msg"; any other
	    		// object type here throws ClassCastException.
	    		String msg = (String)rsp.getRspObj();
	    		LogUtil.print(Log.WARN,LOGTAG,"loginObserver:" + status + "  msg:" + rsp.getErrMsg());
	    		// Transport success alone is not enough: the success notice appears only when the
	    		// body's errcode also equals ErrCode.err_succ; any other errcode toasts the
	    		// server's msg.
	    		if(msgid.equals(msgid_retrivepwd) && status == ErrCode.err_succ) {
					try {
						JSONObject jsobj = new JSONObject(msg);
						int errcode = Integer.parseInt(jsobj.getString("errcode"));
					    String msgTip = jsobj.getString("msg");
					    if(errcode == ErrCode.err_succ){
					    	// onDialogClickLeftButton compares the dialog text with this exact
					    	// string to decide that the reset succeeded and the screen should
					    	// close.
					    	showNotice(getString(R.string.tip_pwdmodok),"确定","","");
					    }else{
					    	ToastUtil.showMessage(mContext, msgTip);
					    }
					} catch (JSONException e) {
						e.printStackTrace();
					}
	    		
	    		} else if(msgid.equals(msgid_retrivepwd)){
	    			// A status of -1 is shown using the response object's own error message, and
	    			// the body is not parsed.
	    			if(status == -1){
	    				ToastUtil.showMessage(mContext, rsp.getErrMsg());
	    			}else{
					try {
						JSONObject jsobj = new JSONObject(msg);
						int errcode = Integer.parseInt(jsobj.getString("errcode"));
						String msgTip = jsobj.getString("msg");
						if(errcode == 809){
							ToastUtil.showMessage(mContext, msgTip);
						}else{
							ToastUtil.showMessage(mContext, msgTip);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
	    			}
	    		} else if(msgid.equals(MyRegisterFirstActivity.msgid_getCaptca)) {

	    		}
            }
        }
    };
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops replies from reaching a destroyed activity, and cancelling the timer
		// stops it from updating btnRegCode afterwards.
		NotifyCenter.unregister(notifyname, retrivePwdObserver);
		if(mc != null){
			mc.cancel();
		}
	}

	@Override  
    protected void onCreate(Bundle savedInstanceState) {     
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        initView();
        // Registration comes after initView so that any reply finds the views already bound.
        NotifyCenter.register(notifyname, retrivePwdObserver);
    }

   
    private void initView(){
    	titleview = (TitleViewSimple)findViewById(R.id.title);
		titleview.setTitle(R.drawable.title_back, -1, getString(R.string.forget_pwd), "");
		titleview.setOnTitleActed(this);	
		
		et_account = (EditText) findViewById(R.id.regist_accounts_et);
		et_pwd= (EditText)findViewById(R.id.regist_pwd_et);
		et_checkcode = (EditText)findViewById(R.id.regist_verification_et);
		tv_regNotReceive = (TextView)findViewById(R.id.regist_not_received);
		btnRegCode = (Button)findViewById(R.id.regist01_code_btn);
		// The number passed by the login screen prefills the field only if it passes the
		// mobile-number check.
		String phone = this.getIntent().getStringExtra("phone");
		if(phone != null && MatchUtils.isMobileRight(phone)){
			et_account.setText(phone);
		}
	}
    
    public void  initData(){
    	
    }
	
	@Override
	public void onClickLeftButton() {
		finish();	
	}
	
	@Override
	public void onClickRightButton() {
	}
	public void onClickAccClear(View v){
		 et_account.setText("");
	}
	public void onClickPwdClear(View v){
		 et_pwd.setText("");
	}
	public void onClickCodeClear(View v){
		 et_checkcode.setText("");
	}
	
	public void onClickBtnGetCode(View v){
		String account = et_account.getText().toString();
		// An empty string already fails the 11-character test; the MatchUtils check then rejects
		// 11-character strings that are not valid mobile numbers.
		if(account.length() == 0 || account.length()!=11 || !MatchUtils.isMobileRight(account)){
			ToastUtil.showMessage(this, "请输入正确手机号");
			return;
		}
		
		// Builds the GET path as doGetCaptcha/<phone>?channelId=..., tagged with the registration
		// screen's code message id.
		gsxHttp().xUtilGet(notifyname, MyRegisterFirstActivity.msgid_getCaptca, HttpConstant.BaseUrl, HttpConstant.doGetCaptcha
				+"/"+account+"?channelId="+HttpConstant.channelId);
		tv_regNotReceive.setVisibility(View.GONE);
		// Any running countdown is cancelled first so that two timers never drive the button at
		// once.
		if(mc != null){
			mc.cancel();
			mc = null;
		}
		// 60 second countdown on the code button, ticking every second
		mc = new MyCountTimer(btnRegCode, 60000L, 1*1000) {

			@Override
			public void onTimeTenSecond(long msec) {
				LogUtil.print(Log.WARN,LOGTAG,"onTimeTenSecond:" + msec);
				// Once the countdown reports via onTimeTenSecond, the "not received" link hidden
				// at request time becomes visible; the isShown test skips a redundant visibility
				// change.
				if(!tv_regNotReceive.isShown()){
					tv_regNotReceive.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onTimerFinish() {
			}
		};
		mc.start();
	}
	
	public void OnClickRegNotReceive(View v){
		LogUtil.print(Log.WARN,LOGTAG,"OnClickRegNotReceive");
		showNotice(getString(R.string.tips_voicecode),"确定","取消","提示");
	}


	/**
	   * 点击确定按钮时的回调
	   *
	   * @param view
	   */
	  @Override
	  public void onDialogClickLeftButton(View view) {
		  super.onDialogClickLeftButton(view);
		  LogUtil.print(Log.WARN,LOGTAG,"onDialogClickLeftButton");
		  mDialogNoticeMessage.dismiss();
		    // The message text shows which notice was confirmed. The success notice finishes the
		    // screen; for any other notice, the left-button tag chooses between opening
		    // registration and requesting a voice code, which covers the voice-code prompt from
		    // OnClickRegNotReceive.
		    if(mDialogNoticeMessage.getTextMessage().equals(getString(R.string.tip_pwdmodok))){
		    	finish();
		    }else{
		    	String leftString = view.getTag(DialogNoticeMessage.LEFT_STATIC).toString();
		  		System.out.println("onDialogClickLeftButton(View view) "+leftString);
		  		if("去注册".equals(leftString)){
		  			Intent intent = new Intent();
		  			intent.setClass(this, MyRegisterFirstActivity.class);
		  			startActivity(intent);
		  			finish();
		  		}else{
		  			getVoiceCaptach();
		  		}
		    }
	  }
	  
	  /**
	   * 点击取消按钮时的回调
	   *
	   * @param view
	   */
	  @Override
	  public void onDialogClickRightButton(View view) {
	    super.onDialogClickRightButton(view);
	    LogUtil.print(Log.WARN,LOGTAG,"onDialogClickRightButton");
	    if (mDialogNoticeMessage != null) {
	      mDialogNoticeMessage.dismiss();
	    }
	  }
	
	private void getVoiceCaptach(){
		// Reads the current account text without re-validating it, so edits made after the SMS
		// request are used as typed.
		gsxHttp().xUtilGet(notifyname, MyRegisterFirstActivity.msgid_getVoiceCaptca, HttpConstant.BaseUrl, 
				HttpConstant.getVoiceCode+"/"+et_account.getText().toString()+ "?channelId="+HttpConstant.channelId);
	}
	public void OnClickBtnOk(View v){
		String account = et_account.getText().toString();
		String pwd = et_pwd.getText().toString();
		String checkcode = et_checkcode.getText().toString();
		// && short-circuits, so only the first failing check (account, then code, then password)
		// shows its toast.
		if(CheckAccount(account) && CheckCode(checkcode) && CheckPWD(pwd)){
			if(!NetWorkTool.isNetworkAvailable(this)){
				 ToastUtil.showMessage(this, getString(R.string.net_err));
		}else{
			// The observer dismisses this loading indicator when the reset reply arrives.
			showLoading("", false);
			doForgetPwd();
				}
			}
	}
	
	private void doForgetPwd(){
	    String account = et_account.getText().toString();
	    String pwd = et_pwd.getText().toString();
	    String checkcode = et_checkcode.getText().toString();
	    // Only the MD5 digest of the new password is sent; the plain text never leaves the device.
	    pwd = MD5Util.MD5(pwd);
			Map<String, String> map = new TreeMap<String, String>();
			map.put("phoneNumber",account);
			map.put("newPassword", pwd);
			map.put("captcha", checkcode);
			gsxHttp().xUtilPost(notifyname, msgid_retrivepwd, HttpConstant.BaseUrl, HttpConstant.doRetrivePwd, map);;
	}
	
	private boolean CheckAccount(String account){
		boolean bRsp = false;
		account.replaceAll(" ", "");
		if(account.length() == 0 || account.length()!=11 || !MatchUtils.isMobileRight(account)){
			ToastUtil.showMessage(this, "请输入正确手机号");
			return bRsp;
		}
		bRsp = true;
		
		return bRsp;
	}
	
	private boolean CheckCode(String checkcode){
		boolean bRsp = false;
		// The code must be exactly 4 characters: "" gets the enter-code toast and "123" gets the
		// wrong-code toast.
		if(checkcode.length() == 0){
			ToastUtil.showMessage(this, "请输入短信验证码");
		}else if(checkcode.length() != 4){
			ToastUtil.showMessage(this, "验证码输入错误");
		}else{
			bRsp = true;
		}
		return bRsp;
	}
	
	private boolean CheckPWD(String pwd){
		boolean bRsp = false;
		// Length is checked before format, so "abc" reports the length error even if its
		// characters would pass isPwdRight.
		if(pwd.length() < 6){
			ToastUtil.showMessage(this, R.string.pwd_length_error);
		}else if(!MatchUtils.isPwdRight(pwd)){
			ToastUtil.showMessage(this, R.string.pwd_format_error);
		}else{
			bRsp = true;
		}
		return bRsp;
	}
}
