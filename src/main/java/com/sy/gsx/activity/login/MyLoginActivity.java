/*
 * Runs the login screen: it validates the phone and password, posts the MD5-hashed credentials and
 * opens the home screen on success. onCreate binds the two fields, registers loginObserver with
 * NotifyCenter under "dologin" and starts an update check; onDestroy unregisters the observer. A
 * successful login reply clears the logged-out flag, sends device info and replaces this screen
 * with HomeMainActivity. Status 127 offers registration through a notice, and other failures are
 * toasted. Separate handlers open the forgot-password and registration screens.
 */
package com.sy.gsx.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.sy.gsx.R;
import com.sy.gsx.activity.HomeMainActivity;
import com.sy.gsx.activity.UpdateManager;
import com.sy.gsx.activity.base.BaseActivity;
import com.sy.gsx.dlg.DialogNoticeMessage;
import com.sy.gsx.gsxApplication;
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

public class MyLoginActivity extends BaseActivity implements TitleViewSimple.OnSimpleTitleActed{
	private String TAG = "MyLoginActivity";
	private EditText et_account;
	private EditText et_pwd;	
	/**
	 * The request and the observer registration share this name, which routes the login reply back
	 * to loginObserver.
	 */
	private String notifyname = "dologin";
	public static String msgid_dologin = "msgid_dologin";
	
	Observer loginObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            if(data instanceof HttpRspObject) {
				// The loading indicator shown by onClickLogin is dismissed on every reply, whether
				// it succeeded or failed.
				dimissLoading();
	    		HttpRspObject rsp = (HttpRspObject)data;
	    		int status = rsp.getStatus();
	    		String msgid = rsp.getStrMsgID();
	    		String errmsg = rsp.getErrMsg();
	    		
	    		LogUtil.print(Log.WARN,LOGTAG,"loginObserver status:" + status + "  errmsg:" + errmsg+"  msgid:" + msgid);
	    		// Success needs both the login message id and a success status; any other
	    		// combination falls to the else branch, where status alone picks the feedback.
	    		if(msgid.equals(msgid_dologin) && status == ErrCode.err_succ) {
	    			// The logged-out flag is reset before navigating so later screens see the
	    			// session as active.
	    			getSysCfg().bLoginOut = false;
	    			gsxApplication.getInstance().sendDeviceInfo();
	    			Intent intent = new Intent();
	        		intent.setClass(MyLoginActivity.this, HomeMainActivity.class);
	        		startActivity(intent);
	        		finish();
	    		}else{
	    			// Status 127 asks whether to register, 100 shows the server's errmsg, and any
	    			// other status shows net_err with the code appended, e.g. "…错误码:500".
	    			if(status == 127){
	    				showNotice("这个手机号好陌生，要不要注册一下","注册","重填", "");
	    			}
	    			else if(status == 100){
	    				ToastUtil.showMessage(MyLoginActivity.this, errmsg);
	    			}else{
	    			ToastUtil.showMessage(MyLoginActivity.this, MyLoginActivity.this.getString(R.string.net_err)+"错误码:"+ status);
	    			}
	    		}
            }
        }
    }; 
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
		NotifyCenter.unregister(notifyname, loginObserver);
	}

    @Override  
    protected void onCreate(Bundle savedInstanceState) {     
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        NotifyCenter.register(notifyname, loginObserver);
        // The update check runs on every creation of the login screen, alongside the observer
        // registration.
        UpdateManager manager = new UpdateManager(this);
		// 检查软件更新
		manager.checkUpdate();
    }

   
    private void initView(){
    	et_account = (EditText) findViewById(R.id.login_accounts_et);
    	et_pwd = (EditText)findViewById(R.id.login_password_et);
	}
	
	@Override
	public void onClickLeftButton() {
		
	}
	
	@Override
	public void onClickRightButton() {
		
	}

	public void onClickForgetPwd(View v){
		LogUtil.print(Log.WARN,TAG,"onClickForgetPwd");
		this.dismissLoadDialog();
		String phone = et_account.getText().toString();
		Intent intent = new Intent();
		// The phone number is forwarded only when valid; MyForgetPwdActivity checks it again
		// before prefilling.
		if(MatchUtils.isMobileRight(phone)){
			intent.putExtra("phone", phone);
		}
		intent.setClass(MyLoginActivity.this, MyForgetPwdActivity.class);
		startActivity(intent);
	}
	
	public void OnClickGoReg(View v){
		LogUtil.print(Log.WARN,TAG,"OnClickGoReg");
		this.dismissLoadDialog();
		Intent intent = new Intent();
		intent.setClass(MyLoginActivity.this, MyRegisterFirstActivity.class);
		startActivity(intent);
	}
	
	
	public void onClickLogin(View v){
		LogUtil.print(Log.WARN,TAG,"onClickLogin");
		
		String phone = et_account.getText().toString();
		String pwd = et_pwd.getText().toString();
		// Checks run in order (empty phone, phone format, empty password, length under 6, password
		// format), and only the first failure is toasted.
		if (phone == null || "".equals(phone)) {
			ToastUtil.showMessage(MyLoginActivity.this, "请输入注册手机号");
		} else if (!MatchUtils.isMobileRight(phone)) {
			ToastUtil.showMessage(
					MyLoginActivity.this, R.string.mobile_error);
		} else if (pwd.length() == 0) {
			ToastUtil.showMessage(MyLoginActivity.this, "请输入登录密码");
		} else if (pwd.length() < 6) {
			ToastUtil.showMessage(MyLoginActivity.this,
					R.string.pwd_length_error);
		} else if (!MatchUtils.isPwdRight(pwd)) {
			ToastUtil.showMessage(MyLoginActivity.this,
					R.string.pwd_format_error);
		} else {
			showLoading("", true);
			Map<String, String> map = new TreeMap<String, String>();
			// Only the MD5 digest is posted, under the keys "mobile" and "passWord".
			pwd = MD5Util.MD5(pwd);
			map.put("mobile", phone);
			map.put("passWord", pwd);
			gsxHttp().xUtilPost(notifyname, msgid_dologin, HttpConstant.BaseUrl, HttpConstant.dologin, map);
		}
	}
	
	 /**
     * 点击确定按钮时的回调
     *
     * @param view
     */
    @Override
    public void onDialogClickLeftButton(View view) {
    	super.onDialogClickLeftButton(view);
    	// The label is only logged. Any left-button click opens registration and closes login,
    	// which matches the status 127 prompt, the only notice this class raises.
    	String leftString = view.getTag(DialogNoticeMessage.LEFT_STATIC).toString();
  		System.out.println("onDialogClickLeftButton(View view) "+leftString);
  		mDialogNoticeMessage.dismiss();
  		Intent intent = new Intent();
		intent.setClass(this, MyRegisterFirstActivity.class);
		startActivity(intent);
  		finish();
    }

    /**
     * 点击取消按钮时的回调
     *
     * @param view
     */
    @Override
    public void onDialogClickRightButton(View view) {
		String rightString = view.getTag(DialogNoticeMessage.RIGHT_STATIC).toString();
		System.out.println("onDialogClickRightButton(View view) "+rightString);
        // Cancelling keeps the user on the login screen with both fields intact so they can be
        // re-entered.
        mDialogNoticeMessage.cancel();
          
    }
    
}
