/*
 * Collects a credit-card statement mailbox and its password, then authorizes it in two chained
 * requests and stores the address locally. onBtnOk joins the typed name with the chosen suffix,
 * checks the input, and posts the first request on a worker thread. Replies come back through
 * mailAuthObserver, which is registered under notifyname while the activity lives, and
 * onUpdateObserver dispatches on the message id. A first-step result of 1 starts the second POST,
 * and a successful second step saves the address and closes the screen. The str* fields filled in
 * onBtnOk are shared state that every later step reads, so they must be set before either request
 * runs.
 */
package com.sy.gsx.activity.authorize;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.sy.gsx.R;
import com.sy.gsx.activity.base.BaseActivity;
import com.sy.gsx.activity.creditpurse.LoanAgreementActivity;
import com.sy.gsx.config.Constant;
import com.sy.gsx.db.SQLiteManager;
import com.sy.gsx.http.ErrCode;
import com.sy.gsx.http.HttpConstant;
import com.sy.gsx.http.HttpRspObject;
import com.sy.gsx.notify.NotifyCenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeMap;

import org.zalvilor.utils.LogUtil;
import org.zalvilor.utils.MatchUtils;
import org.zalvilor.utils.ToastUtil;
import org.zalvilor.view.TitleViewSimple;

import z.ext.utils.ZIntentUtil;
import z.ext.wrapper.ZWorkThread;

//信用卡账单邮箱

public class MailBoxAuthActivity extends BaseActivity implements TitleViewSimple.OnSimpleTitleActed {
    private Context mContext;
    private TitleViewSimple titleViewSimple;
    private EditText et_mail, et_mailpwd;
    private TextView tv_mailsuffix, tv_mailpro;
    /**
     * Ticked by onResume when the shared agreement flag is set, and checked by onBtnOk before any
     * request is sent.
     */
    public CheckBox mailpro_ischeck;
    private Button btn_ok;
    /**
     * Filled by onBtnOk and read by createCreditAuth, createBankCardAuth and dodestroy;
     * strRealMail is strMailBox followed by strSuffix.
     */
    private String strMailBox, strMailPwd, strSuffix, strRealMail;
    /**
     * Set only by the suffix dialog callback.
     */
    private boolean isSuffix = false;
    /**
     * Message ids that onUpdateObserver compares with rsp.getStrMsgID(); the second is also passed
     * to xUtilPost, so its reply reaches the bank-card branch.
     */
    public static String createCreditBankBindRequest = "createCreditBankBindRequest";//信用卡授权的接口
    public static String createBankCardBindRequest = "createBankCardBindRequest";
    /**
     * Channel name used both for the NotifyCenter registration and for both requests, so that
     * replies reach mailAuthObserver.
     */
    public static String notifyname = "mailbox";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mailbox_verification);
        mContext = this;
        // Registered here and unregistered in onDestroy under the same name, so replies reach this
        // screen only while it exists.
        NotifyCenter.register(notifyname, mailAuthObserver);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shared config flag is consumed once: the box is ticked and the flag cleared, so a
        // later resume leaves the box as the user set it.
        if (getSysCfg().bReadAgreement) {
            mailpro_ischeck.setChecked(true);
            getSysCfg().bReadAgreement = false;
        }
    }

    private void initView() {
        titleViewSimple = (TitleViewSimple) findViewById(R.id.title);
        titleViewSimple.setTitle(R.drawable.title_back, -1, "信用卡账单邮箱", null);
        titleViewSimple.setOnTitleActed(this);
        et_mail = (EditText) findViewById(R.id.et_mailbox);
        et_mailpwd = (EditText) findViewById(R.id.etEmailPwd);
        tv_mailsuffix = (TextView) findViewById(R.id.emailSuffix);
        mailpro_ischeck = (CheckBox) findViewById(R.id.mail_ischeck);
        tv_mailpro = (TextView) findViewById(R.id.mailbox_xieyi);
    }

    private void initData() {
        et_mail.setText("");
        et_mailpwd.setText("");
        // Default suffix, the same as the first entry of getTextValueObs.
        tv_mailsuffix.setText("@163.com");
        tv_mailpro.setText("《信用卡账单信息授权协议》");
    }

    public void onBtnOk(View v) {//下一步按钮
        strMailBox = et_mail.getText().toString();
        strMailPwd = et_mailpwd.getText().toString();
        strSuffix = tv_mailsuffix.getText().toString();
        strRealMail = strMailBox + strSuffix;
        LogUtil.print(android.util.Log.WARN, LOGTAG, "isValidEmail:" + strRealMail);
        // The checks run left to right and && stops at the first failure, so only one toast shows.
        // An empty name shows only the empty-mailbox message, and the password is checked only
        // when the joined address is valid.
        if (!isEmailFor(strMailBox) && isValidEmail(strRealMail) && !ispwdFor(strMailPwd)) {
            if (!mailpro_ischeck.isChecked()) {
                ToastUtil.showMessage(this, "请同意信用卡账单信息授权协议");
            } else {
                createCreditAuth();//电子邮箱授权的时候先到征信系统
            }

        }
    }

    private void createCreditAuth() {
        // The loading indicator stays up across both requests, and each branch of onUpdateObserver
        // that ends the flow dismisses it.
        showLoading("", false);
        // The request runs on a worker thread and reads the str* fields captured by onBtnOk.
        ZWorkThread.postRunnable(new Runnable() {
            @Override
            public void run() {
                gsxHttp().createCreditCardAuthBindRequest(notifyname, strMailBox, strMailPwd, strRealMail);
            }
        });

    }

    private void createBankCardAuth() {
        LogUtil.print(android.util.Log.WARN, LOGTAG, "createBankCardAuth");
        // TreeMap keeps its keys sorted, so the parameters go out in the order emailName,
        // emailPwd, id.
        Map<String, String> map = new TreeMap<String, String>();
        map.put("id", getSysCfg().getUserId());
        map.put("emailName", strRealMail);
        map.put("emailPwd", strMailPwd);
        // Sends createBankCardBindRequest as the message id, which onUpdateObserver matches in
        // order to finish the flow.
        gsxHttp().xUtilPost(notifyname, createBankCardBindRequest, HttpConstant.BaseUrl, HttpConstant.authemail, map);

    }


    /**
     * Callback handed to CommonSingleSelectedDialog for when a suffix is picked.
     */
    public interface SelectInterface {
        public void select(int id_, String data);
    }

    private class SelectInterfaceImpl implements SelectInterface {
        @Override
        public void select(int id, String data) {
            // Records only that a choice was made; the id and data are not used here.
            isSuffix = true;

        }
    }

    public void onClickMailSuffix(View v) {//邮箱后缀的弹出框
        CommonSingleSelectedDialog selectedDialog = new CommonSingleSelectedDialog(this);
        // The dialog receives the suffix TextView, the full suffix list and the callback.
        selectedDialog.showDialog(this, getTextValueObs(), tv_mailsuffix, new SelectInterfaceImpl());

    }

    public void onClickCreditAuthProtocol(View v) {//信用卡授权协议
        LogUtil.print(android.util.Log.WARN, LOGTAG, "onClickMailBoxProtocol");
        String url = "http://www.app.example/wx/creditagreement.html";
        Intent intent = new Intent();
        ZIntentUtil.setExtraObj(intent, Constant.key_url, url);
        ZIntentUtil.setExtraObj(intent, Constant.key_title, "信用卡账单信息授权协议");
        intent.setClass(this, LoanAgreementActivity.class);
        startActivity(intent);
    }

    /**
     * Builds a new list of 28 suffixes on each call, kept in the array's order.
     */
    public List<TextValueObj> getTextValueObs() {
        String[] emailSuffixs_ = new String[]{
                "@163.com", "@139.com", "@126.com", "@gmail.com", "@21cn.com", "@sina.com.cn",
                "@tom.com", "@263.net", "@yahoo.com", "@qq.com", "@vip.qq.com", "@china.com", "@aiyun.com",
                "@189.cn", "@live.com", "@263.net.cn", "@vip.sina.com", "@sohu.com", "@x263.net", "@yahoo.com.cn",
                "@exmail.qq.com", "@yeah.net", "@foxmail.com", "@188.com", "@eyou.com", "@2980.com", "@sina.cn", "@sina.com"};
        List<TextValueObj> emailSuffixs = new ArrayList<TextValueObj>();
        for (int i = 0; i < emailSuffixs_.length; i++) {
            TextValueObj textValueObj = new TextValueObj(emailSuffixs_[i]);
            emailSuffixs.add(textValueObj);
        }

        return emailSuffixs;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NotifyCenter.unregister(notifyname, mailAuthObserver);
    }

    Observer mailAuthObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            // Notifications that carry anything other than an HttpRspObject are ignored.
            if (data instanceof HttpRspObject) {
                HttpRspObject rsp = (HttpRspObject) data;
                onUpdateObserver(rsp);
            }
        }
    };

    private void onUpdateObserver(HttpRspObject rsp) {
        String msgid = rsp.getStrMsgID();
        int status = rsp.getStatus();
        LogUtil.print(android.util.Log.WARN, LOGTAG, "mailBoxObserver msgid:" + msgid + " status:" + status);
        if (msgid.equals(createCreditBankBindRequest)) {
            if (status == ErrCode.err_succ) {
                String result = null;
                try {
                    result = String.valueOf(rsp.getRspObj());
                    LogUtil.print(android.util.Log.WARN, LOGTAG, "onUpdateObserver:" + result);
                    if (!TextUtils.isEmpty(result)) {
                        // For the string value, "1" moves on to the second request and "0" marks
                        // both fields red and shows the pop3 notice. Any other number shows the
                        // format toast. A null response object becomes the string "null", which
                        // fails parseInt and lands in the catch with the failure toast.
                        int type = Integer.parseInt(result);//1为正确，0为账号密码错误
                        if (type == 1) {
                            // The loading indicator is left up here; the bank-card branch
                            // dismisses it.
                            createBankCardAuth();
                        } else if (type == 0) {//信用卡账单密码有误
                            dimissLoading();
                            et_mail.setTextColor(Color.RED);
                            et_mailpwd.setTextColor(Color.RED);
                            String msg = "报错原因：1.账号密码输入错误\n2.邮箱pop3协议未开启";
                            showNotice(msg, "重新输入", "如何打开pop3协议", "提示");
                        } else {
                            dimissLoading();
                            ToastUtil.showMessage(this, "邮箱格式不正确");
                        }
                    } else {
                        dimissLoading();
                        ToastUtil.showMessage(this, "授权失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dimissLoading();
                    ToastUtil.showMessage(this, "授权失败");
                }
            } else {
                dimissLoading();
                ToastUtil.showMessage(this, "授权失败");
            }
        } else if (msgid.equals(createBankCardBindRequest)) {//银行账单邮箱授权
            // Dismissed before the status is checked, because this step ends the flow either way.
            dimissLoading();
            if (status == ErrCode.err_succ) {
                // Only a successful second step saves the address and closes the screen.
                dodestroy();
            } else {
                ToastUtil.showMessage(this, "授权失败");
            }
        }
    }

    @Override
    public void onDialogClickLeftButton(View view) {
        // The notice dialog's left button only closes it, so the user can type again.
        if (mDialogNoticeMessage != null) {
            mDialogNoticeMessage.dismiss();
        }
    }

    @Override
    public void onDialogClickRightButton(View view) {
        // Opens the pop3 help page in LoanAgreementActivity.
        openPop3();
    }

    private void openPop3() {//打开pop3协议
        Intent intent = new Intent();
        String url = "http://wap.app.example/android/pop3Agreement.html";
        ZIntentUtil.setExtraObj(intent, Constant.key_url, url);
        ZIntentUtil.setExtraObj(intent, Constant.key_title, "如何打开pop3协议");
        intent.setClass(this, LoanAgreementActivity.class);
        startActivity(intent);
    }

    private void dodestroy() {//邮箱授权+修改
        LogUtil.print(android.util.Log.WARN, LOGTAG, "dodestroy()");
        String[] key = new String[]{"emailName", "emailPwd"};
        String[] val = new String[]{strRealMail, null};// 密码不存在本机
        // Stores emailName with a null emailPwd under the current user id, then UpdateUserInfo
        // reloads the user info before the screen closes.
        SQLiteManager.getInstance().saveLoginInfoByKeyArr(getSysCfg().getUserId(), key, val);
        getSysCfg().UpdateUserInfo();
        finish();
    }

    @Override
    public void onClickLeftButton() {
        finish();
    }

    @Override
    public void onClickRightButton() {

    }

    /**
     * 验证是否为合适的邮箱地址
     */
    private boolean isValidEmail(String email) {
        LogUtil.print(android.util.Log.WARN, LOGTAG, "isValidEmail:" + email);
        // On failure the mailbox field turns red and a toast shows; the result is just the
        // MatchUtils verdict.
        boolean isValidEmail = MatchUtils.isEmialRight(email);
        if (isValidEmail != true) {
            isValidEmail = false;
            et_mail.setTextColor(Color.RED);
            ToastUtil.showMessage(this, "邮箱不合法");
        } else {
            isValidEmail = true;
        }
        return isValidEmail;
    }

    /*
    返回true是为空
     */
    private boolean isEmailFor(String email) {
        // Returns true when the name is empty, the reverse of a validity check, which is why
        // onBtnOk negates it.
        boolean isFlag = false;
        if (!TextUtils.isEmpty(email)) {
            isFlag = false;
        } else {
            ToastUtil.showMessage(this, "邮箱不能为空");
            isFlag = true;
        }
        return isFlag;
    }

    private boolean ispwdFor(String pwd) {
        // Same inverted sense as isEmailFor: true means the password is empty, after the toast has
        // been shown.
        boolean isFlag = false;
        if (!TextUtils.isEmpty(pwd)) {
            isFlag = false;
        } else {
            ToastUtil.showMessage(this, "密码不能为空");
            isFlag = true;
        }
        return isFlag;
    }

}
