/*
 * Completes sign-up using the account, password and verification code passed from the first
 * sign-up screen, plus a real name, an ID card number and one of three identities (student, staff
 * or boss), each with its own form. The three identity rows act as a radio group through view
 * visibility: tapping one shows its check mark and form and hides the other two, and later checks
 * read that visibility to decide which form to validate. Commit validates the name, then the ID
 * card, then the chosen form, then posts the register request under notifyname. The reply arrives
 * through NotifyCenter at RegisterObserver, which is registered in onCreate and removed in
 * onDestroy.
 */
package com.sy.gsx.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sy.gsx.R;
import com.sy.gsx.activity.HomeMainActivity;
import com.sy.gsx.activity.base.BaseActivity;
import com.sy.gsx.activity.creditpurse.LoanAgreementActivity;
import com.sy.gsx.bean.LoginUserInfo;
import com.sy.gsx.config.Constant;
import com.sy.gsx.dlg.Dialog_ok;
import com.sy.gsx.gsxApplication;
import com.sy.gsx.http.ErrCode;
import com.sy.gsx.http.HttpConstant;
import com.sy.gsx.http.HttpRspObject;
import com.sy.gsx.notify.NotifyCenter;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeMap;

import org.zalvilor.utils.IDCardUtils;
import org.zalvilor.utils.LogUtil;
import org.zalvilor.utils.NetWorkTool;
import org.zalvilor.utils.PreferencesUtils;
import org.zalvilor.utils.StringUtils;
import org.zalvilor.utils.ToastUtil;
import org.zalvilor.view.TitleViewSimple;

import z.ext.utils.ZContextUtil;
import z.ext.utils.ZIntentUtil;

//完善注册信息
public class MyRegisterSecondActivity extends BaseActivity implements TitleViewSimple.OnSimpleTitleActed,View.OnClickListener {
    String TAG = "MyRegisterSecondActivity";
    private TitleViewSimple titleview;
    private Button regist02_next_btn;

    private EditText et_name,et_idcard;
    private ImageView iv_Boss_Check,iv_Staff_Check,iv_Student_Check;
    private LinearLayout ll_include_boss,ll_include_staff,ll_include_student;
    /**
     * Only the account goes to preferences; the password and check code stay in memory. This runs
     * from onCreate after the extras are read, so strAccount is already set.
     */
    private void saveRegFirstInfo(){
        PreferencesUtils.putString(this, Constant.key_account,  strAccount);
    }

    private TextView tv_agreement;

    /**
     * Taken from intent extras and sent unchanged by sendRegister as mobile, passWord and captcha.
     */
    private String strAccount,strPWD,strCheckCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_second);

        strAccount = (String) ZIntentUtil.fetchExtraObj(getIntent(), Constant.key_account);
        strPWD = (String) ZIntentUtil.fetchExtraObj(getIntent(), Constant.key_pwd);
        strCheckCode = (String) ZIntentUtil.fetchExtraObj(getIntent(), Constant.key_checkcode);
        // This is the previous screen's instance. The success branch of RegisterObserver calls
        // finish on it, so this extra must be present.
        firstActivity = (MyRegisterFirstActivity) ZIntentUtil.fetchExtraObj(getIntent(), Constant.key_obj);

        saveRegFirstInfo();//save data
        initView();
        initBoss();
        initStaff();
        initStudent();
        // Responses to requests posted under the same notifyname reach RegisterObserver; this
        // registration is removed in onDestroy.
        NotifyCenter.register(notifyname, RegisterObserver);
    }

    private void initView() {
        titleview=(TitleViewSimple) findViewById(R.id.title);
        titleview.setTitle(R.drawable.title_back, -1, getString(R.string.register), "");
        titleview.setOnTitleActed(this);

        regist02_next_btn = (Button) findViewById(R.id.regist02_next_btn);
        et_name = (EditText) findViewById(R.id.regist02_name_et);
        et_idcard = (EditText) findViewById(R.id.regist02_idcard_et);
        iv_Student_Check = (ImageView) findViewById(R.id.regist02_select_student_iv);
        iv_Staff_Check = (ImageView) findViewById(R.id.regist02_select_staff_iv);
        iv_Boss_Check = (ImageView) findViewById(R.id.regist02_select_boss_iv);
        ll_include_boss = (LinearLayout) findViewById(R.id.include_boss);
        ll_include_staff = (LinearLayout) findViewById(R.id.include_staff);
        ll_include_student = (LinearLayout) findViewById(R.id.include_student);

        tv_agreement = (TextView) findViewById(R.id.regist03_xieyi);
        tv_agreement.setOnClickListener(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The shared config flag ticks all three agreement boxes once and is then cleared.
        // onClickAgreement clears it before opening the agreement page, so only a true value set
        // after that point ticks the boxes here.
        if( getSysCfg().bReadAgreement){
            regist03_student_checkbox.setChecked(true);
            regist03_boss_checkbox.setChecked(true);
            regist03_staff_checkbox.setChecked(true);
            getSysCfg().bReadAgreement=false;
        }
    }

    /**
     * The boss form holds company name, registration number and email; CheckShenFen copies these
     * into strCompany, strRegNo and strEmail.
     */
    private EditText et_boss_name ,et_boss_reg, et_boss_mail;
    private CheckBox regist03_boss_checkbox;
    private void initBoss(){
        et_boss_name = (EditText) findViewById(R.id.regist03_boss_01_et);
        et_boss_reg = (EditText) findViewById(R.id.regist03_boss_02_et);
        et_boss_mail = (EditText) findViewById(R.id.regist03_boss_03_et);
        regist03_boss_checkbox = (CheckBox) findViewById(R.id.regist03_boss_checkbox);
    }
    public void OnRegBoss01Clear(View v){et_boss_name.setText("");}
    public void OnRegBoss02Clear(View v){et_boss_reg.setText("");}
    public void OnRegBoss03Clear(View v){et_boss_mail.setText("");}

    private EditText et_staff_name,et_staff_job,et_staff_mail;
    private CheckBox regist03_staff_checkbox;
    private void initStaff(){
        et_staff_name = (EditText) findViewById(R.id.regist03_staff_01_et);
        et_staff_job = (EditText) findViewById(R.id.regist03_staff_02_et);
        et_staff_mail = (EditText) findViewById(R.id.regist03_staff_03_et);
        regist03_staff_checkbox = (CheckBox) findViewById(R.id.regist03_staff_checkbox);
    }
    public void OnRegStaff01Clear(View v){et_staff_name.setText("");}
    public void OnRegStaff02Clear(View v){et_staff_job.setText("");}
    public void OnRegStaff03Clear(View v){et_staff_mail.setText("");}

    private EditText et_stu_schname,et_stu_major,et_stu_mail;
    private CheckBox regist03_student_checkbox;
    private void initStudent(){
        et_stu_schname = (EditText) findViewById(R.id.regist03_student_01_et);
        et_stu_major = (EditText) findViewById(R.id.regist03_student_02_et);
        et_stu_mail = (EditText) findViewById(R.id.regist03_student_03_et);
        regist03_student_checkbox = (CheckBox) findViewById(R.id.regist03_student_checkbox);
    }
    public void OnRegStu01Clear(View v){et_stu_schname.setText("");}
    public void OnRegStu02Clear(View v){et_stu_major.setText("");}
    public void OnRegStu03Clear(View v){et_stu_mail.setText("");}

    public void OnClickClear_IDCard(View v){et_idcard.setText("");}
    public void OnClickClear_Name(View v){et_name.setText("");}

    /**
     * Any tap hides the next button. isShown is true only when the mark and all its ancestors are
     * visible, so a repeat tap on the selected row changes nothing else.
     */
    public void onClickStudent_bg(View v){
        regist02_next_btn.setVisibility(View.GONE);
        if(!iv_Student_Check.isShown()){
            iv_Student_Check.setVisibility(View.VISIBLE);
            iv_Boss_Check.setVisibility(View.GONE);
            iv_Staff_Check.setVisibility(View.GONE);
            ll_include_student.setVisibility(View.VISIBLE);
            ll_include_boss.setVisibility(View.GONE);
            ll_include_staff.setVisibility(View.GONE);
        }
    }

    public void onClickStaff_bg(View v){
        regist02_next_btn.setVisibility(View.GONE);
        if(!iv_Staff_Check.isShown()){
            iv_Staff_Check.setVisibility(View.VISIBLE);
            iv_Student_Check.setVisibility(View.GONE);
            iv_Boss_Check.setVisibility(View.GONE);
            ll_include_staff.setVisibility(View.VISIBLE);
            ll_include_boss.setVisibility(View.GONE);
            ll_include_student.setVisibility(View.GONE);
        }
    }

    public void onClickBoss_bg(View v){
        regist02_next_btn.setVisibility(View.GONE);
        if(!iv_Boss_Check.isShown()){
            iv_Boss_Check.setVisibility(View.VISIBLE);
            iv_Student_Check.setVisibility(View.GONE);
            iv_Staff_Check.setVisibility(View.GONE);
            ll_include_boss.setVisibility(View.VISIBLE);
            ll_include_staff.setVisibility(View.GONE);
            ll_include_student.setVisibility(View.GONE);
        }
    }

    /**
     * Gives only feedback: once the name and ID card pass, it shows a toast if no identity row is
     * selected.
     */
    public void OnClickReg2BtnNext(View v){
        LogUtil.print(Log.WARN, TAG, "OnClickReg2BtnNext");
        strName = et_name.getText().toString().trim();

        // All spaces are removed, so a number typed in digit groups is validated as one string.
        strIdCard = et_idcard.getText().toString().replaceAll(" ", "");
        if (CheckName(strName) && CheckIDCard(strIdCard)) {
            if (iv_Boss_Check.isShown() || iv_Staff_Check.isShown() || iv_Student_Check.isShown())
            { }else{
                ToastUtil.showMessage(this, getString(R.string.toast_reg2_shenfen));
            }
        }
    }

    //提交按钮
    public void OnClickCommit(){
        LogUtil.print(Log.WARN, TAG, "OnClickCommit");

        strName = et_name.getText().toString().trim();

        strIdCard = et_idcard.getText().toString().replaceAll(" ", "");
        if (CheckName(strName) && CheckIDCard(strIdCard)) {
            if (iv_Boss_Check.isShown() || iv_Staff_Check.isShown() || iv_Student_Check.isShown())
            {
                if( CheckShenFen()){
                    if( !NetWorkTool.isNetworkAvailable(this) ){
                        ToastUtil.showMessage(this, getString(R.string.net_err) );
                    }else{
                        sendRegister();
                    }
                }
            }else{
                ToastUtil.showMessage(this, getString(R.string.toast_reg2_shenfen));
            }
        }
    }

    /**
     * The loading indicator is closed by RegisterObserver when a response arrives. The TreeMap
     * keeps the parameters in key order. Location values come from preferences, defaulting to
     * "0.00" for lon and lat and an empty address. Identity fields hold whatever CheckShenFen last
     * read, and those of a form never validated are still null.
     */
    private void sendRegister(){
        showLoading("", true);
        Map<String, String> map = new TreeMap<String, String>();

        String lon = PreferencesUtils.getString(ZContextUtil.getApp(), Constant.baidu_lon, "0.00");
        String lat = PreferencesUtils.getString(ZContextUtil.getApp(), Constant.baidu_lat, "0.00");
        String addr = PreferencesUtils.getString(ZContextUtil.getApp(), Constant.baidu_address, "");
        map.put("mobile", strAccount);
        map.put("passWord", strPWD);
        map.put("idCard", strIdCard);
        map.put("name", strName);
        map.put("email", strEmail);
        map.put("school", strSchool);
        map.put("major", strMajor);
        map.put("company", strCompany);
        map.put("job", strJob);
        map.put("type", String.valueOf(mType));
        map.put("regNo", strRegNo);
        map.put("lon", lon);
        map.put("lat", lat);
        map.put("address", addr);
        map.put("captcha", strCheckCode);
        // The response is published under notifyname, which is how RegisterObserver receives it.
        gsxHttp().xUtilPost(notifyname, "register", HttpConstant.BaseUrl, HttpConstant.register, map);
    }

    private String strName,strIdCard,strEmail,strSchool,strMajor,strCompany,strJob,strRegNo;
    /**
     * Stays -1 until CheckShenFen assigns a LoginUserInfo.UserType value for the selected
     * identity.
     */
    private int mType=-1;
    /**
     * Reads the visible form into the shared string fields and returns false, with a toast, at the
     * first broken rule. Names, majors and jobs need at least 2 characters. Emails need at least 2
     * characters and must pass StringUtils.isEmail. The agreement box must be ticked. If no mark
     * is visible it returns true, but OnClickCommit only calls it after confirming that a mark is
     * shown.
     */
    private boolean CheckShenFen(){
        if(iv_Student_Check.isShown())
        {
            LogUtil.print(Log.WARN, TAG, "CheckShenFen student");
            strSchool = et_stu_schname.getText().toString();
            strMajor = et_stu_major.getText().toString();
            strEmail = et_stu_mail.getText().toString();

            mType = LoginUserInfo.UserType.Student;
            if(strSchool.length()<2){
                ToastUtil.showMessage(this, "请输入正确的名称"); return false;
            }else if(strMajor.length()<2){
                ToastUtil.showMessage(this, "请准确输入专业"); return false;
            }else if(strEmail.length()<2 || !StringUtils.isEmail(strEmail)){
                ToastUtil.showMessage(this, "请准确输入常用邮箱"); return false;
            }else if(!regist03_student_checkbox.isChecked()){
                ToastUtil.showMessage(this, "请先同意《服务与隐私协议》"); return false;
            }
        }else if(iv_Staff_Check.isShown())
        {
            LogUtil.print(Log.WARN, TAG, "CheckShenFen staff");
            mType = LoginUserInfo.UserType.Staff;
            strCompany = et_staff_name.getText().toString();
            strJob = et_staff_job.getText().toString();
            strEmail = et_staff_mail.getText().toString();
            if(strCompany.length()<2){
                ToastUtil.showMessage(this, "请输入正确的名称"); return false;
            }else if(strJob.length()<2){
                ToastUtil.showMessage(this, "请准确输入职位"); return false;
            }else if(strEmail.length()<2 || !StringUtils.isEmail(strEmail)){
                ToastUtil.showMessage(this, "请准确输入公司邮箱/常用邮箱"); return false;
            }else if(!regist03_staff_checkbox.isChecked()){
                ToastUtil.showMessage(this, "请先同意《服务与隐私协议》"); return false;
            }
        }
        // This is a separate if, not an else-if. The selection handlers show one mark and hide the
        // other two, so at most one branch assigns mType.
        if(iv_Boss_Check.isShown())
        {
            LogUtil.print(Log.WARN, TAG, "CheckShenFen boss");
            mType = LoginUserInfo.UserType.Boss;
            strCompany = et_boss_name.getText().toString();
            strRegNo = et_boss_reg.getText().toString();
            strEmail = et_boss_mail.getText().toString();
            if(strCompany.length()<2){
                ToastUtil.showMessage(this, "请输入正确的名称"); return false;
            }else if(strRegNo.length() != 15){
                ToastUtil.showMessage(this, "请准确输入公司注册号"); return false;
            }else if(strEmail.length()<2 || !StringUtils.isEmail(strEmail)){
                ToastUtil.showMessage(this, "请准确输入公司邮箱/常用邮箱"); return false;
            }else if(!regist03_boss_checkbox.isChecked()){
                ToastUtil.showMessage(this, "请先同意《服务与隐私协议》"); return false;
            }
        }
        return true;
    }

    /**
     * The lower bound counts bytes in the default charset and the upper bound counts chars. In
     * UTF-8 a single Chinese character is 3 bytes and passes, while a single Latin letter is 1
     * byte and fails. Any name over 20 chars fails.
     */
    private boolean CheckName(String name){
        boolean bRet = false;
        name.replaceAll(" ", "");

        LogUtil.print(Log.WARN, LOGTAG, "CheckName:" + name + " len:" + name.length() + " bytes:" + name.getBytes().length);
        if (name.getBytes().length >= 2 && name.length() <= 20) {
            bRet = true;
        }else{
            bRet = false;
            ToastUtil.showMessage(this, "请输入真实姓名");
        }
        return bRet;
    }

    /**
     * IDCardUtils.IDCardValidate returns an empty string for a valid number, or a message that is
     * shown as the toast. If it throws, the result stays false and no toast appears.
     */
    private boolean CheckIDCard(String idCard){
        boolean bRet = false;
        idCard = idCard.replaceAll(" ", "");

        LogUtil.print(Log.WARN, LOGTAG, "CheckIDCard:" + idCard + " len:" + idCard.length());

        try{
            if(!TextUtils.isEmpty( IDCardUtils.IDCardValidate(idCard) )) {
                ToastUtil.showMessage(this, IDCardUtils.IDCardValidate(idCard));
            }else{
                bRet = true;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return bRet;
    }

    /**
     * All three commit buttons share one path. The identity submitted is decided by which check
     * mark is visible, not by which button was pressed.
     */
    public void OnClickCommitStudent(View v){
        LogUtil.print(Log.WARN, TAG, "OnClickCommitStudent");
        OnClickCommit();
    }
    public void OnClickCommitStaff(View v){
        LogUtil.print(Log.WARN, TAG, "OnClickCommitStaff");
        OnClickCommit();
    }
    public void OnClickCommitBoss(View v){
        LogUtil.print(Log.WARN, TAG, "OnClickCommitBoss");
        OnClickCommit();
    }

    @Override
    public void onClick(View v) {
        // Only the agreement link is routed here; other ids fall through with no action.
        switch (v.getId()){
            case R.id.regist03_xieyi:
                onClickAgreement(v);
                break;
        }
    }

    /**
     * The app name and company string are appended as query parameters to the agreement page.
     * LoanAgreementActivity receives the URL and title through extras.
     */
    public void onClickAgreement(View v){
        LogUtil.print(Log.WARN, TAG, "onClickAgreement");

        String url = HttpConstant.ProtocolUrl + "/commercialtenant/credit/loginagreement.html?name=" + getResources().getString(R.string.app_name) + "&companyName=" + getResources().getString(R.string.protocol_company);
        getSysCfg().bReadAgreement=false;
        Intent intent = new Intent();
        ZIntentUtil.setExtraObj(intent, Constant.key_url, url);
        ZIntentUtil.setExtraObj(intent, Constant.key_title, "服务与隐私协议");
        intent.setClass(this, LoanAgreementActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClickLeftButton() { finish(); }

    @Override
    public void onClickRightButton() {}

    /**
     * This shared key ties the request posted in sendRegister to the observer registered in
     * onCreate.
     */
    String notifyname="MyRegisterSecondActivity";
    MyRegisterFirstActivity firstActivity;
    /**
     * Data that is not an HttpRspObject is ignored. For every response the loading indicator is
     * closed before the status is examined.
     */
    Observer RegisterObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            if (data instanceof HttpRspObject) {
                dimissLoading();
                HttpRspObject rsp = (HttpRspObject) data;  // 强制类型转换
                int code = rsp.getStatus();
                LogUtil.print(Log.WARN, LOGTAG, "RegisterObserver:" + code + "  msg:" + rsp.getErrMsg());
                // On success the device info is sent and the logged-out flag is cleared before the
                // home screen opens. Both sign-up screens are then finished, and the first is also
                // dropped from the app's activity manager.
                if (code == ErrCode.err_succ) {
                    gsxApplication.getInstance().sendDeviceInfo();
                    getSysCfg().bLoginOut = false;
                    Intent intent = new Intent();
                    intent.setClass(MyRegisterSecondActivity.this, HomeMainActivity.class);
                    startActivity(intent);

                    firstActivity.finish();
                    gsxApplication.getInstance().getLocalActMgr().removeActivity(firstActivity);

                    finish();
                }else if( code==128 ){
                    Dialog_ok dlg=new Dialog_ok();
                    dlg.showAutoDismiss(MyRegisterSecondActivity.this, "该手机号已注册", "确定", null);
                }else if(code == 151){
                    ToastUtil.showMessage(MyRegisterSecondActivity.this, rsp.getErrMsg());

                }else {
                    ToastUtil.showMessage(MyRegisterSecondActivity.this, getString(R.string.net_err) + "错误码:" + rsp.getStatus() );
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops updates once the screen is destroyed, so the observer no longer receives
        // responses.
        NotifyCenter.unregister(notifyname, RegisterObserver);
    }
}
