/*
 * Runs the first step of phone-number sign-up: it checks the typed number against the server,
 * requests an SMS or voice verification code, verifies the code, and then opens the second step.
 * Requests go out through gsxHttp() tagged with this screen's notifyname and a message id, and
 * answers come back through registerFirstObserver, which routes on that id. The flags bCheckMobile
 * and oldAccount are shared between the field listeners, the button handlers and the observer. The
 * observer is registered in onCreate and removed in onDestroy, and the code-resend countdown lives
 * in mc.
 */
package com.sy.gsx.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sy.gsx.R;
import com.sy.gsx.activity.base.BaseActivity;
import com.sy.gsx.config.Constant;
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
import org.zalvilor.utils.PreferencesUtils;
import org.zalvilor.utils.ToastUtil;
import org.zalvilor.view.TitleViewSimple;

import z.ext.utils.ZIntentUtil;

public class MyRegisterFirstActivity extends BaseActivity implements TitleViewSimple.OnSimpleTitleActed{
	
	private String TAG = "MyLoginActivity";
	/**
	 * Key under which registerFirstObserver is registered with NotifyCenter; every request here
	 * passes the same key so that its answer returns to this screen.
	 */
	private String notifyname = "myregfirst"; 
	/*控件*/
	private TitleViewSimple titleview;

	private EditText et_account;

	private EditText et_pwd;

	private EditText et_checkcode;

	private Button btnRegCode;

	private TextView mErrorWarnTv;
	
	private EditText et_comfirm_pwd;//确认密码框

	private TextView tv_regNotReceive; //收不到验证码TextView

	
	
	/*消息*/
	public static String msgid_checkmobile = "checkmobile";
	
	/**
	 * The message ids tag each request, and the observer compares the returned id against them to
	 * pick the handler.
	 */
	public static String msgid_getCaptca = "getCaptca";//获取短信验证码
	public static String msgid_getVoiceCaptca = "getVoiceCaptca";//获取语音验证码
	public static String msgid_checkCaptca = "checkCaptca";
	 
	/*属性*/
	private MyCountTimer mc;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_first);
		initView();
		
		// The observer is registered after initView because its handlers use et_account and the
		// other views.
		NotifyCenter.register(notifyname, registerFirstObserver);
		initData();
	}
	
	private void initView() {
		titleview = (TitleViewSimple)findViewById(R.id.title);
		titleview.setTitle(-1,-1,this.getString(R.string.register),"");
		titleview.setOnTitleActed(this);
		
		et_account = (EditText) findViewById(R.id.regist_accounts_et);
		et_pwd = (EditText) findViewById(R.id.regist_pwd_et);
		et_checkcode = (EditText) findViewById(R.id.regist_verification_et);
		et_comfirm_pwd = (EditText) findViewById(R.id.regist_comfirm_pwd_et);
		tv_regNotReceive = (TextView) findViewById(R.id.regist_not_received);
		btnRegCode = (Button) findViewById(R.id.regist01_code_btn);
		
		mErrorWarnTv = (TextView) findViewById(R.id.regist_error_warn_tv);
		
		// Leaving the phone field triggers a registration check, which catches numbers typed
		// without reaching the 11-character trigger below.
		et_account.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				LogUtil.print(Log.WARN, LOGTAG, "onFocusChange:"+hasFocus);
				if(!hasFocus){//失去焦点
					LogUtil.print(Log.WARN, LOGTAG, "setOnFocusChangeListener:"+et_account.getText());
					doCheckMobile();
						
				}
			}
		});
		et_account.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			// The check fires as soon as the text reaches exactly 11 characters, the length every
			// validator here requires, so the user need not leave the field.
			@Override
			public void afterTextChanged(Editable s) {
				String textS = s.toString();
				if(textS!=null && textS.length()==11){
					doCheckMobile();
				}
			}
		});
	}
	
	 
	
   /**
    * Last number sent for a registration check; doCheckMobile uses it to avoid asking twice about
    * the same number.
    */
   String oldAccount="";
	/**
	 * Prefills the phone field with the stored account, but only when both that value and the
	 * login info from getSysCfg() are non-null.
	 */
	public void initData() {
		String account = PreferencesUtils.getString(this, Constant.key_account);
		if(account != null && getSysCfg().getLoginInfo() != null){
		    et_account.setText(account);
		}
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
		sendCode();
	}
	
	/**
	 * The order of checks matters: a number the server already reported as registered is refused
	 * before any format check, and the code request goes out before the countdown starts.
	 */
	private void sendCode(){
		String account = et_account.getText().toString();
		//校验账号
		if(!this.bCheckMobile){
			ToastUtil.showMessage(this, "手机号已注册，请直接登录");
			et_account.setFocusable(true);
			et_account.setFocusableInTouchMode(true);
			et_account.requestFocus();
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE); 
			return;
		}
		if(account.length()== 0){
			ToastUtil.showMessage(this, "请输入正确手机号");
			return;
		}
		if(account.length()!= 11){
			ToastUtil.showMessage(this, "请输入正确手机号");
			return;
		}

		if(!MatchUtils.isMobileRight(account)){
			ToastUtil.showMessage(this, "请输入正确手机号");
			return;
		}
		// Request path: doGetCaptcha, then "/", then the number, then the channelId query.
		gsxHttp().xUtilGet(notifyname, msgid_getCaptca, HttpConstant.BaseUrl, HttpConstant.doGetCaptcha+"/"+account+ "?channelId="+HttpConstant.channelId);


		//发送后隐藏收不到验证码字样，开始60s倒计时
		tv_regNotReceive.setVisibility(View.GONE);
		// The previous countdown is cancelled before a new one is made, so a repeated tap never
		// leaves two timers driving btnRegCode.
		if(mc != null){
			mc.cancel();
			mc = null;
		}

		mc = new MyCountTimer(btnRegCode, 60*1000L, 1000L){

			@Override
			public void onTimeTenSecond(long millisUntilFinished) {
				LogUtil.print(Log.WARN, LOGTAG, "onTimeTenSecond:"+millisUntilFinished);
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
	
	
	/**
	 * Asks for confirmation in a dialog; the actual voice-code request is sent from
	 * onDialogClickLeftButton.
	 */
	public void OnClickRegNotReceive(View v){

		LogUtil.print(Log.WARN, LOGTAG, "OnClickRegNotReceive");
		String tipsStr = getString(R.string.tips_voicecode);
		showNotice(tipsStr, "确定", "取消", "提示");

	}


	/**
	 * The left dialog button confirms: it closes the dialog and requests a voice code for the
	 * current number. The right button only closes it.
	 */
	@Override
	public void onDialogClickLeftButton(View view) {
		if(mDialogNoticeMessage!=null){
			mDialogNoticeMessage.dismiss();
		}
		getVoiceCaptach();
	}


	@Override
	public void onDialogClickRightButton(View view) {
		if(mDialogNoticeMessage!=null){
			mDialogNoticeMessage.dismiss();
		}
	}
	
	
	
    /**
     * Uses the field text as it is without validation, so it relies on the number having passed
     * the earlier checks.
     */
    private  void getVoiceCaptach(){
    	gsxHttp().xUtilGet(notifyname, msgid_getVoiceCaptca, HttpConstant.BaseUrl,  HttpConstant.getVoiceCode+"/"+this.et_account.getText().toString()+ "?channelId="+HttpConstant.channelId);	
	 
    }

	//已有账号，直接登录
	public void onClickLogin(View v){
		LogUtil.print(Log.WARN, TAG, "onClickLogin");
		this.finish();
	}
	
	 /**
	  * Verification reuses the doGetCaptcha path with the code appended, for example
	  * doGetCaptcha/13800000000/1234?channelId=..., and shows a loading indicator that the
	  * observer dismisses.
	  */
	 private void doCheckCaptca(){
		 String account = et_account.getText().toString();
		 String checkcode = et_checkcode.getText().toString();
		 
		 LogUtil.print(Log.WARN, LOGTAG, "doCheckCaptca()  phone"+account);
		 if(CheckAccount(account) && CheckCode(checkcode)){
				showLoading("", false);
				gsxHttp().xUtilGet(notifyname

                        , msgid_checkCaptca, HttpConstant.BaseUrl, 
						HttpConstant.doGetCaptcha + "/"+account+"/"+checkcode+ "?channelId="+HttpConstant.channelId);
				
           }
	   
	  }
	
	boolean bCheckMobile=true ;// 校验未回复或回复解析失败时不当作已注册
	boolean bIsCheck = false;
	boolean bSendCord=false;
	boolean bCheckCaptcha = false;
	/**
	 * If the number is non-empty and equals oldAccount, no request is sent. For example, reaching
	 * 11 digits sends one check, and a later focus loss with the same text is skipped. oldAccount
	 * is recorded when the request goes out, not when its answer arrives.
	 */
	private void doCheckMobile(){
		 String account = et_account.getText().toString();
		 if(account.length()>0 && oldAccount.equals(account)){
			 bIsCheck=true;
			 return ;
		 }else if(CheckAccount(account)){
			 showLoading("", false);
			 oldAccount=account;
			 // bCheckMobile is reset before each new check, so a new number counts as unregistered
			 // until the server answers with 128.
			 bCheckMobile=true;
			 
			 Map<String, String >map = new TreeMap<String, String>();
			 map.put("mobile", account);
			 gsxHttp().xUtilPost(notifyname, msgid_checkmobile, HttpConstant.BaseUrl, HttpConstant.checkmobile, map);
	         
           }
	   
	 
	}
	

	//进行下一步注册
	public void doNext(){
		String account = et_account.getText().toString();
		String pwd = et_pwd.getText().toString();
		String checkcode = et_checkcode.getText().toString();
		 
		if(CheckAccount(account)&&CheckCode(checkcode)&&CheckPWD(pwd)){
			//校验网络
				boolean network = NetWorkTool.isNetworkAvailable(this);
				if(!network){
					ToastUtil.showMessage(this, getString(R.string.net_err));
					return;
				}
				pwd = MD5Util.MD5(pwd);
				try {
					Intent intent = new Intent();
					intent.setClass(this, MyRegisterSecondActivity.class);
					ZIntentUtil.setExtraObj(intent, Constant.key_account, account); 
					ZIntentUtil.setExtraObj(intent, Constant.key_pwd, pwd); 
					ZIntentUtil.setExtraObj(intent, Constant.key_checkcode, checkcode); 
					// Passes this activity itself to the second step as an extra.
					ZIntentUtil.setExtraObj(intent, Constant.key_obj, this); 
					startActivity(intent);
				} catch (Exception e) {
			        e.printStackTrace();
				}
		}
	
	}
	
	 
	
	/**
	 * Handles the Next button. The inputs are validated locally first, then a network check is
	 * done, and only then is the code sent to the server. Moving to the next step happens later,
	 * in the observer, through doNext.
	 */
	public void OnClickBtnNext(View v){
		String account = et_account.getText().toString();
		String pwd = et_pwd.getText().toString();
		String checkcode = et_checkcode.getText().toString();
		 
		if(CheckAccount(account)&&CheckCode(checkcode)&&CheckPWD(pwd)){
			//校验网络
				boolean network = NetWorkTool.isNetworkAvailable(this);
				if(!network){
					ToastUtil.showMessage(this, this.getString(R.string.net_err));
					return;
				}
				MD5Util.MD5(pwd);
				//验证验证码
					 doCheckCaptca();

				 
			}
		
	}
	
	/**
	 * Returns true only for an 11-character text that MatchUtils.isMobileRight accepts. Each
	 * failure shows the same toast. An empty string fails at the first test.
	 */
	private boolean CheckAccount(String account){
		boolean bOK =true;
		account.replaceAll(" ", "");

		if(account.length()== 0){
			ToastUtil.showMessage(this, "请输入正确手机号");
			bOK = false;
			return bOK;
		}
		if(account.length()!= 11){
			ToastUtil.showMessage(this, "请输入正确手机号");
			bOK = false;
			return bOK; 
		}

		if(!MatchUtils.isMobileRight(account)){
			ToastUtil.showMessage(this, "请输入正确手机号");
			bOK = false;
			return bOK;
		}
		return true;
	}
	
	/**
	 * The code must be exactly 4 characters. An empty code and a code of the wrong length get
	 * different toasts.
	 */
	private boolean CheckCode(String checkcode){
		boolean bOK =true;
		if(checkcode.length()== 0){
			ToastUtil.showMessage(this, "请输入短信验证码");
			bOK = false;
			return bOK;
		}
		
		if(checkcode.length()!= 4){
			ToastUtil.showMessage(this, "验证码输入错误");
 
			bOK = false;
			return bOK; 
		}
		return true;
	}
	
	
	/**
	 * Anything under 6 characters is rejected before the format check; any other limits come from
	 * MatchUtils.isPwdRight.
	 */
	private boolean CheckPWD(String pwd){
		boolean bOK =true;
		if(pwd.length()<6){
			ToastUtil.showMessage(this, "请设置6~20位登录密码");
			bOK = false;
			return bOK;
		}
		if(!MatchUtils.isPwdRight(pwd)){
			ToastUtil.showMessage(this, R.string.pwd_format_error);
			bOK = false;
			return bOK;
		}
		
		return true;
	}
	
	 
	 /**
	  * Every HttpRspObject clears the loading indicator first, whatever the message id. Answers to
	  * the SMS and voice code requests go no further than that log line.
	  */
	 Observer registerFirstObserver = new Observer() {
		@Override
		public void update(Observable observable, Object data) {
			if(data instanceof HttpRspObject){
				 dimissLoading();
                   int code;
                   String errMsg;
                   HttpRspObject rsp = (HttpRspObject)data;
                   code = rsp.getStatus();
                   String msgid = rsp.getStrMsgID();
                   String  msg = (String) rsp.getRspObj();
                   errMsg = rsp.getErrMsg();
                   
                   LogUtil.print(Log.WARN, LOGTAG,"registerFirstObserver:"+code + "  msg:"+rsp.getErrMsg());
                   if(msgid.equals(msgid_checkmobile)){
                	   // A network failure leaves bCheckMobile true, so a check that got no answer
                	   // never blocks sendCode.
                	   if((code == -1)||(code == ErrCode.err_net)){//网络错误
                		   LogUtil.print(Log.WARN, LOGTAG,"手机号校验网络请求失败");
                		   
                		   bCheckMobile = true;
         					 return ;
                       }
                	    try {
       				 JSONObject obj = new JSONObject(msg); 
     				  int errcode=  Integer.parseInt(obj.getString("errcode"));
     				  String msgTip=  obj.getString("msg");
                		 
     				  // In the body of the check answer, errcode 127 marks the number as free and
     				  // 128 as already registered; any other value leaves the flag unchanged.
     				  if(errcode == 127){
     					  bCheckMobile = true;
     				  }else if(errcode == 128){
     					  bCheckMobile = false;
     					 ToastUtil.showMessage(MyRegisterFirstActivity.this, "手机号已注册，请直接登录");
     					 et_account.setFocusable(true);
     					 et_account.setFocusableInTouchMode(true);
     					 et_account.requestFocus();
     					 getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE); 
                    	
      				}
                	   } catch (JSONException e) {
         				e.printStackTrace();
         			}
                	  
                }
                if(msgid.equals(msgid_checkCaptca)){
                	
                	// The transport status must be success, and then the body's errcode must also
                	// equal err_succ, before doNext runs. Otherwise the server's msg is shown.
                	if(code == ErrCode.err_succ){//验证码验证通过
                		try {
          				 JSONObject obj = new JSONObject(msg); 
        				  int errcode=  Integer.parseInt(obj.getString("errcode"));
        				  String msgTip=  obj.getString("msg");
        			     if(errcode == ErrCode.err_succ){
                    		 doNext();
                    		 
                    	 }else{
                    		 //there is error.
                    		 ToastUtil.showMessage(MyRegisterFirstActivity.this, msgTip);
                    	 }
                		} catch (JSONException e) {
        					e.printStackTrace();
        				}
                    	
                		
                	}else if(code == 805){//验证码验证失败
                		
                		try {
      				 JSONObject obj = new JSONObject(msg); 
    				  int errcode=  Integer.parseInt(obj.getString("errcode"));
    				  String msgTip=  obj.getString("msg");
                    	 ToastUtil.showMessage(MyRegisterFirstActivity.this, msgTip);
                    	 
           		   } catch (JSONException e) {
     				e.printStackTrace();
     			}
                	}else{
                   	 // Any other status is shown as a network error with the status appended.
                   	 ToastUtil.showMessage(MyRegisterFirstActivity.this, getString(R.string.net_err)+"错误码:"+code);
                   }
               }
              
		}
		

	 }
	};


	/**
	 * Unregistering stops late responses from reaching a destroyed screen, and cancelling mc stops
	 * the countdown from touching btnRegCode after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		NotifyCenter.unregister(notifyname, registerFirstObserver);
		if(mc != null){
			mc.cancel();
		}
	}

}
