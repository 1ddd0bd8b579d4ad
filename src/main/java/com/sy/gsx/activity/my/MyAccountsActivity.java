/*
 * Shows the signed-in user's account page: name, avatar, bank-card and pending-task markers, and
 * links to the order, application, password, profile and card screens. The first values come from
 * the cached config in initData. Each onResume then sends a getUserInfo request, and every reply
 * for this screen reaches GetHomeObserver through NotifyCenter under notifyname. That observer
 * reruns initData on success and then, whatever the status, sends a getUserContact request; its
 * reply sets mContactMobile and may reveal the add-info row that OnBtnAddInfo depends on. The
 * observer is registered in onCreate and removed in onDestroy, and avatar uploads report back
 * through onSuccess.
 */
package com.sy.gsx.activity.my;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.sy.gsx.R;
import com.sy.gsx.activity.authorize.MoreInfoWebActivity;
import com.sy.gsx.activity.base.BasePhotoTempActivity;
import com.sy.gsx.activity.creditpurse.UploadPhotoActivity;
import com.sy.gsx.config.SysConfig;
import com.sy.gsx.db.SQLiteManager;
import com.sy.gsx.http.ErrCode;
import com.sy.gsx.http.HttpConstant;
import com.sy.gsx.http.HttpRspObject;
import com.sy.gsx.http.XUtilsFileEx;
import com.sy.gsx.notify.NotifyCenter;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;
import org.zalvilor.utils.FileUtils;
import org.zalvilor.utils.LogUtil;
import org.zalvilor.utils.ToastUtil;
import org.zalvilor.view.TitleViewSimple;

import z.ext.utils.ZIntentUtil;

/**
 * 功能描述：我的账户
 */
public class MyAccountsActivity extends BasePhotoTempActivity implements
        TitleViewSimple.OnSimpleTitleActed {
    TitleViewSimple titleview;
    private RelativeLayout rl_card, rl_addinfo;// 我的银行卡
    private ImageView iv_avata, iv_card;
    private TextView tv_name;
    private TextView tv_unfinish; // 未完成补录
    private TextView tv_unfinish_apppp;

    private String LOGTAG = "MyAccountsActivity";
    /**
     * Set true when a getUserContact reply carries a usable contactMobile3. Only that branch
     * assigns it, so once true it stays true while the activity lives, and OnBtnAddInfo then shows
     * a limit toast instead of opening the web form.
     */
    private boolean  mContactMobile=false;

    /**
     * Used both as the NotifyCenter registration key and as the first argument of each xUtilGet
     * call here, which is how replies are routed to GetHomeObserver.
     */
    String notifyname = "MyAccountsActivity";
    /**
     * Dispatches HTTP replies by their message id; payloads that are not HttpRspObject are
     * ignored.
     */
    Observer GetHomeObserver = new Observer() {
        @Override
        public void update(Observable observable, Object userdata) {
            if (userdata instanceof HttpRspObject) {
                HttpRspObject hr = (HttpRspObject) userdata;
                int statusCode = hr.getStatus();
                // Hides the spinner for every reply, before any status check, since both requests
                // open it with showLoading.
                dimissLoading();
                LogUtil.print(Log.WARN, LOGTAG, "notifyname:" + statusCode + "  msg:"
                        + hr.getErrMsg());
                if (hr.getStrMsgID().equals("getUserInfo")) {
                    if (statusCode == ErrCode.err_succ) {
                        LogUtil.print(Log.WARN, LOGTAG, "  initData   +++++++++++++ ");
                        initData();
                    }
                    // Runs whatever the status, so a failed user-info request still triggers the
                    // contact lookup.
                    getContactMobile();
                } else if(hr.getStrMsgID().equals("getUserContact")){
                    if(statusCode==ErrCode.err_succ) {
                        // A missing "contactMobile1" reads as "", and "contactMobile3" is still read.
                        // A missing "contactMobile3" throws JSONException and stays "".
                        JSONObject jb = (JSONObject) hr.getRspObj();
                        String mContactMobile1 = "";
                        String mContactMobile3 = "";

                        try {
                            mContactMobile1=jb.optString("contactMobile1");
                            mContactMobile3=jb.getString("contactMobile3");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // A literal "null" string counts as absent, e.g. {"contactMobile3":"null"}
                        // leaves the flag false.
                        if (!TextUtils.isEmpty(mContactMobile3) && !mContactMobile3.equals("null")) {

                            mContactMobile = true;
                        }

                        if (!TextUtils.isEmpty(mContactMobile1) && !mContactMobile1.equals("null")) {

                            // The row is only ever made visible here, never hidden, so it stays
                            // shown once a first contact exists.
                            rl_addinfo.setVisibility(View.VISIBLE);

                        }
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myaccount);

        // Registered in onCreate, which runs before onResume sends the first request, so the
        // observer is already in place when replies come back.
        NotifyCenter.register(notifyname, GetHomeObserver);
        initView();
        // Fills the views from cached config at once; the server refresh started in onResume may
        // redraw them.
        initData();
    }

    private void initView() {
        titleview = (TitleViewSimple) findViewById(R.id.title_myaccount);
        titleview.setTitle(R.drawable.title_back, -1, getString(R.string.myaccount), "");
        titleview.setOnTitleActed(this);

        iv_avata = (ImageView) findViewById(R.id.iv_head);
        iv_card = (ImageView) findViewById(R.id.iv_card);

        rl_card = (RelativeLayout) findViewById(R.id.rl_card);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_unfinish = (TextView) findViewById(R.id.tv_unfinish);
        tv_unfinish_apppp = (TextView) findViewById(R.id.tv_unfinish_apppp);
        rl_addinfo = (RelativeLayout) findViewById(R.id.rl_addinfo); //卡片信息补录
    }

    public void initData() {
        // Without login info nothing is filled, and the layout defaults stay.
        if (getSysCfg().getLoginInfo() == null) // 未登录
        {
            return;
        }
        tv_name.setText(getSysCfg().getLoginInfo().m_name);
        if (getSysCfg().bBindCard()) // 是否已绑定了银行卡
        {
            iv_card.setVisibility(View.VISIBLE);
            rl_card.setVisibility(View.VISIBLE);
        } else {
            iv_card.setVisibility(View.GONE);
            rl_card.setVisibility(View.GONE);
        }
        if (getSysCfg().bBacklogs()) // 是否信息补录
        {
            tv_unfinish.setVisibility(View.VISIBLE);
        } else {
            tv_unfinish.setVisibility(View.GONE);
        }
        if (getSysCfg().bApplyAudit()) // 是否有一过审申请单
        {
            tv_unfinish_apppp.setVisibility(View.VISIBLE);
        } else {
            tv_unfinish_apppp.setVisibility(View.GONE);
        }

        // Both null and empty ids skip the avatar load, keeping whatever image the layout sets.
        if (getSysCfg().getAvataID() != null && !getSysCfg().getAvataID().equals("")) {
            System.out.println("getSysCfg().getAvataID() + " + getSysCfg().getAvataID());
            showAvata(getSysCfg().getAvataID());
        }

    }

    /**
     * 功能描述：点击头像执行方法
     */
    public void onClickAvata(View view) {
        // Passes "avatar" as the name; onSuccess and its error toast only act on results with that
        // name.
        showWnd(iv_avata, iv_avata, "avatar", true);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.print(Log.WARN, LOGTAG, "onResume   ++++++++++++++ ");
        // Refreshes on every return to this screen, not only on the first start.
        getUserInfo();
    }

    /**
     * 功能描述：初始化用户信息
     */
    private void getUserInfo() {
        LogUtil.print(Log.WARN, LOGTAG, "  getUserInfo   +++++++++++++ ");
        if (getSysCfg().getLoginInfo() == null) {
            return;
        }
        // 用户信息
        showLoading("", true);
        // 需要加固定参数  token  和 channelId
        gsxHttp().xUtilGet(notifyname, "getUserInfo",
                HttpConstant.BaseUrl,
                HttpConstant.getuserinfobyid + "/" + getSysCfg().getUserId() +
                        "?token=" + getSysCfg().getLoginInfo().m_accessToken +
                        "&channelId=" + HttpConstant.channelId + "&userId=" + getSysCfg().getUserId());
    }

    /**
     * 功能描述：补录
     */
    private void getContactMobile() {
        // Called only from the getUserInfo reply handler, and that request is only sent while
        // login info is present, which the token read below needs.
        showLoading("", true);

        gsxHttp().xUtilGet(notifyname,"getUserContact",
                HttpConstant.BaseUrl,
                "userInfo/getUserContact"+
                        "?token=" +getSysCfg().getLoginInfo().m_accessToken +
                        "&channelId=" + HttpConstant.channelId + "&userId=" + getSysCfg().getUserId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the same name and observer pair that onCreate registered.
        NotifyCenter.unregister(notifyname, GetHomeObserver);

    }

    public void OnClickMyOrder(View v) {
        Intent it = new Intent();
        it.setClass(this, MyOrderActivity.class);
        it.putExtra("changePage", 0);
        startActivity(it);
    }

    public void OnClickAddr(View v) {
        Intent it = new Intent();
        it.setClass(this, CardSettingActivity.class);
        startActivity(it);
    }

    /**
     * 功能描述：设置交易密码
     */
    public void OnBtnPayPwdSet(View v) {
        Intent it = new Intent();
        ZIntentUtil.setExtraObj(it, "flag", 1); // 1交易密码 0登陆密码
        it.setClass(this, MyPassWordSetActivity.class);
        startActivity(it);
    }

    /**
     * 功能描述：设置登录密码
     */
    public void OnBtnLoginPwdSet(View v) {
        Intent it = new Intent();
        ZIntentUtil.setExtraObj(it, "flag", 0);
        it.setClass(this, MyPassWordSetActivity.class);
        startActivity(it);
    }

    public void OnClickCard(View v) {
        Intent it = new Intent();
        // Unlike OnClickAddr, this opens CardSettingActivity with flag 0.
        ZIntentUtil.setExtraObj(it, "flag", 0);
        it.setClass(this, CardSettingActivity.class);
        startActivity(it);
    }

    /**
     * 功能描述：个人信息
     */
    public void OnBtnProfile(View v) {
        Intent it = new Intent();
        it.setClass(this, ProfileActivity.class);
        startActivity(it);
    }

    /**
     * 功能描述：补录
     */

    public void OnBtnAddInfo(View v) {

        // Decides by the flag from the last getUserContact reply; until that reply arrives the
        // flag is false, so the web form opens.
        if (mContactMobile) {

            ToastUtil.showMessage(mContext,"紧急联系人已达上限，如需更改请联系门店客服。");
        } else {

            Intent it = new Intent();
            it.setClass(this, MoreInfoWebActivity.class);
            startActivity(it);

        }
    }

    public void onClickBankCard(View v) {
        showNotice("请打电话给客服中心，由客服人员修改", "确定", "", "");
    }

    @Override
    public void onDialogClickLeftButton(View view) {
        super.onDialogClickLeftButton(view);
        // Decides by the dialog text. The logout prompt logs out, an empty text opens the
        // login-password screen with flag 0, and any other text, such as the bank-card notice,
        // only closes the dialog.
        if (mDialogNoticeMessage.getTextMessage() != null
                && !mDialogNoticeMessage.getTextMessage().equals("")) {
            if (mDialogNoticeMessage.getTextMessage().equals("确定退出当前账户？")) {
                onLogOut();
            }
        } else {
            // 忘记密码
            Intent it = new Intent();
            ZIntentUtil.setExtraObj(it, "flag", 0);
            it.setClass(this, MyPassWordSetActivity.class);
            startActivity(it);
        }
        // Dismissed on every path, after any screen or logout has been started.
        mDialogNoticeMessage.dismiss();
    }

    @Override
    public void onDialogClickRightButton(View view) {
        super.onDialogClickRightButton(view);
        mDialogNoticeMessage.dismiss();
    }

    /**
     * 功能描述：身份证扫描
     */
    public void OnBtnIDCardSet(View v) {
        Intent it = new Intent();
        it.setClass(this, UploadPhotoActivity.class);
        it.putExtra("fromPage", 1);
        startActivity(it);

    }

    public void OnBtnVersion(View v) {
        Intent versionIntent = new Intent(this, AppVersionActivity.class);
        startActivity(versionIntent);
    }

    @Override
    public void onClickLeftButton() {
        finish();
    }

    @Override
    public void onClickRightButton() {

    }

    /**
     * 功能描述：展示头像
     */

    private void showAvata(String mResponseid) {
        BitmapFactory.decodeResource(getResources(),
                R.drawable.user_default);
        // Prefers a local copy named after the id, e.g. id "a1" looks for imageFolder + "a1.jpg".
        // Only when that file is missing and the id is non-empty is the remote imageURL + id used.
        String pathTemp = SysConfig.getImageFolder() + mResponseid + ".jpg"; // 获取临时图片文件
        boolean fileEs = FileUtils.isFileExist(pathTemp);
        LogUtil.print(Log.WARN, "pathTemp  ====  ", pathTemp);
        if (fileEs) {
            getFbObj().display(iv_avata, pathTemp);
        } else if (!TextUtils.isEmpty(mResponseid)) {
            getFbObj().display(iv_avata, HttpConstant.imageURL + mResponseid);
        }
    }

    /**
     * 功能描述：我的订单
     */
    public void onClickOrderWait(View v) {
        Intent it = new Intent(this, MyOrderActivity.class);
        it.putExtra("changePage", 1); // 待付款
        startActivity(it);
    }

    public void onClickOrderPaying(View v) {
        LogUtil.print(Log.WARN, LOGTAG, "onClickOrderPaying");
        Intent it = new Intent(this, MyOrderActivity.class);
        it.putExtra("changePage", 2); // 还款中
        startActivity(it);

    }

    public void onClickOrderDone(View v) {
        LogUtil.print(Log.WARN, LOGTAG, "onClickOrderDone");
        Intent it = new Intent(this, MyOrderActivity.class);
        it.putExtra("changePage", 3); // 已完成
        startActivity(it);
    }

    /**
     * 功能描述：我的申请单
     */
    public void OnClickApplicationRecord(View v) {
        LogUtil.print(Log.WARN, LOGTAG, "OnClickApplicationRecord");

        Intent it = new Intent(this, ApplicationRecordActivity.class);
        it.putExtra("changePage", 0); // 全部
        startActivity(it);
    }

    public void onClickApplying(View v) {
        LogUtil.print(Log.WARN, LOGTAG, "onClickApplying");
        Intent it = new Intent(this, ApplicationRecordActivity.class);
        it.putExtra("changePage", 1); // 进行中
        startActivity(it);
    }

    public void onClickPassed(View v) {
        LogUtil.print(Log.WARN, LOGTAG, "onClickPassed");
        Intent it = new Intent(this, ApplicationRecordActivity.class);
        it.putExtra("changePage", 2); // 已通过
        startActivity(it);
    }

    public void onClickRefused(View v) {
        LogUtil.print(Log.WARN, LOGTAG, "onClickRefused");

        Intent it = new Intent(this, ApplicationRecordActivity.class);
        it.putExtra("changePage", 3); // 未通过
        startActivity(it);
    }

    public void onClickCanceled(View v) {
        LogUtil.print(Log.WARN, LOGTAG, "onClickCanceled");
        Intent it = new Intent(this, ApplicationRecordActivity.class);
        it.putExtra("changePage", 4); // 已取消
        startActivity(it);
    }

    /**
     * 功能描述：退出当前账户
     */
    public void onClickLogOut(View v) {
        LogUtil.print(Log.WARN, LOGTAG, "onClickLogOut");
        showNotice("确定退出当前账户？", "确定", "取消", "");
    }

    @Override
    public void onLoading(XUtilsFileEx.FileResult fr, int index) {
    }

    @Override
    public void onSuccess(XUtilsFileEx.FileResult fr, int index) {
        // Acts only on results named "avatar", which is the name onClickAvata passes; results with
        // other names are ignored.
        if (fr.mErrCode == ErrCode.err_succ && fr.mName.equals("avatar")) {
            System.out.println("fileResult.mResponseid + " + fr.mResponseid);
            showAvata(fr.mResponseid);
            // The new id is saved under the "avatar" key for this user before UpdateUserInfo runs.
            SQLiteManager.getInstance().saveLoginInfoByKey(
                    getSysCfg().getUserId(), "avatar", fr.mResponseid);
            getSysCfg().UpdateUserInfo();
        } else if (fr.mName.equals("avatar")) {
            // Shows the upload's own error message for failed avatar results.
            ToastUtil.showMessage(this, fr.mErrMsg);
        }
    }

    @Override
    public void onFailure(XUtilsFileEx.FileResult fr, int index) {
        LogUtils.e("onFailure:" + fr.mErrMsg);
    }

}
