/*
 * Shows a forgot-payment-password form with account, verification-code and new-password fields.
 * The toggle switches the password field between hidden and visible input, and the clear buttons
 * each empty one field. The get-code button starts a countdown on itself that later reveals a "not
 * received" link, and that link opens a tip dialog. Only one countdown is held in mc: it is
 * replaced on each request and cancelled in onDestroy.
 */
package com.sy.gsx.activity.my;

import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.sy.gsx.R;
import com.sy.gsx.activity.base.BaseActivity;
import com.sy.gsx.dlg.DlgOkCancel;

import org.zalvilor.utils.LogUtil;
import org.zalvilor.utils.MyCountTimer;
import org.zalvilor.view.TitleViewSimple;

/**
 * @功能描述 我的忘记支付密码
 */
public class MyForgetPayPwdActivity extends BaseActivity implements TitleViewSimple.OnSimpleTitleActed, CompoundButton.OnCheckedChangeListener {

    private Button btnRegCode;

    private EditText et_checkcode;
    /**
     * Holds at most one countdown; onClickBtnGetCode cancels the old one before starting a new
     * one.
     */
    private MyCountTimer mc;
    private ToggleButton togBtn_pwd;

    private ImageView iv_checkcode;


    private String TAG = "MyForgetPayPwdActivity";
    //titel
    private TitleViewSimple titleview;


    private TextView tv_regNotReceive;


    private EditText et_account;
    private EditText et_pwd;
    private ImageView iv_acc;
    private ImageView iv_pwd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pay_password);

        initView();
    }

    private void initView() {
        titleview = (TitleViewSimple) findViewById(R.id.title);
        titleview.setTitle(R.drawable.title_back, -1, getString(R.string.forget_pwd), "");
        titleview.setOnTitleActed(this);
        et_account = (EditText) findViewById(R.id.regist_accounts_et);
        et_checkcode = (EditText) findViewById(R.id.regist_verification_et);
        et_pwd = (EditText) findViewById(R.id.regist_pwd_et);
        btnRegCode = (Button) findViewById(R.id.regist01_code_btn);
        tv_regNotReceive = (TextView) findViewById(R.id.regist_not_received);
        togBtn_pwd = (ToggleButton) findViewById(R.id.regist_pass_visible_iv);
        togBtn_pwd.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when no code was ever requested; otherwise the countdown is cancelled so none
        // outlives the screen.
        if (mc != null) {
            mc.cancel();
        }
    }


    public void initData() {

    }


    @Override
    public void onClickLeftButton() {
        finish();
    }

    @Override
    public void onClickRightButton() {

    }


    /**
     * 功能描述：开关按钮状态改变监听
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


        LogUtil.print(Log.WARN, TAG, "开关按钮状态=" + isChecked);
        if (isChecked) {
            // Showing and hiding both set the text class together with the password variation.
            et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        LogUtil.print(Log.WARN, TAG, "togglebutton" + isChecked);
        // 切换后，将EditText光标置于末尾
        if (et_pwd.getText() != null) {
            et_pwd.setSelection(et_pwd.getText().length());

        }
    }


    public void onClickAccClear(View v) {
        et_account.setText("");
    }


    public void onClickPwdClear(View v) {
        et_pwd.setText("");
    }

    public void onClickCodeClear(View v) {
        et_checkcode.setText("");
    }

    public void onClickBtnGetCode(View v) {
        // Hides the link first, so it reappears only when the new countdown calls onTimeTenSecond.
        tv_regNotReceive.setVisibility(View.GONE);
        if (mc != null) {
            mc.cancel();
            mc = null;
        }
        // Counts 60000 in steps of 1000 on btnRegCode, in milliseconds like the
        // millisUntilFinished callback value.
        mc = new MyCountTimer(btnRegCode, 60000, 1000) {
            @Override
            public void onTimeTenSecond(long millisUntilFinished) {
                LogUtil.print(Log.WARN, LOGTAG, "onTimeTenSecond:" + millisUntilFinished);
                // Sets VISIBLE only when the link isn't already shown.
                if (!tv_regNotReceive.isShown())
                    tv_regNotReceive.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTimerFinish() {

            }
        };

        mc.start();
    }


    public void OnClickRegNotReceive(View v) {
        DlgOkCancel dlg = new DlgOkCancel();
        // The OK listener is empty, so pressing it triggers nothing beyond the dialog's own
        // handling.
        dlg.showAutoDismiss(this, getString(R.string.tips_voicecode),getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });
    }


    public void OnClickBtnOk() {
        String phonNum = et_account.getText().toString();
        String logPwd = et_pwd.getText().toString();
        String checkCode = et_checkcode.getText().toString();

    }


}
