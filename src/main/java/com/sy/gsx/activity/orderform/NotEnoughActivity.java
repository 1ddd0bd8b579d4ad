/*
 * Runs a screen that shows the user's current quota and lets them add credit sources before asking
 * the server to refresh that quota. The sources are mailbox, QQ, bank card, operator, xuexin and
 * social security authorizations, plus uploaded photos. onCreate registers NotEnoughObserver with
 * NotifyCenter under notifyname, sets each button from the flags in getSysCfg(), and fires the
 * quota and uploaded-photo requests. Each request passes notifyname and a message id, and the
 * observer branches on that id when a reply reaches it. Sub-activities started for a result write
 * a local flag through SQLiteManager, reload the user info, then post the authorization to the
 * server, whose reply redraws the matching button. Upload callbacks from the base class fill the
 * photo grid and toggle isUploading, which blocks the grid and the refresh button while a file is
 * in flight.
 */
package com.sy.gsx.activity.orderform;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sy.gsx.R;
import com.sy.gsx.activity.authorize.BankCardAuthAcitivty;
import com.sy.gsx.activity.authorize.MailBoxAuthActivity;
import com.sy.gsx.activity.authorize.OperatorAuthorization;
import com.sy.gsx.activity.authorize.SSAuthorization;
import com.sy.gsx.activity.authorize.TaoBaoWebViewActivity;
import com.sy.gsx.activity.authorize.XuexinAuthorizeActivity;
import com.sy.gsx.activity.base.BasePhotoTempActivity;
import com.sy.gsx.activity.mall.MallMainActivity;
import com.sy.gsx.activity.my.ApplicationRecordActivity;
import com.sy.gsx.adapter.AddPhotoAdapter;
import com.sy.gsx.bean.PhotoItem;
import com.sy.gsx.db.SQLiteManager;
import com.sy.gsx.http.ErrCode;
import com.sy.gsx.http.HttpConstant;
import com.sy.gsx.http.HttpRspObject;
import com.sy.gsx.http.XUtilsFileEx;
import com.sy.gsx.notify.NotifyCenter;
import com.sy.gsx.oauth.Util;
import com.sy.gsx.view.GridViewNoScroll;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeMap;

import org.json.JSONObject;
import org.zalvilor.utils.LogUtil;
import org.zalvilor.utils.NetWorkTool;
import org.zalvilor.utils.ToastUtil;
import org.zalvilor.view.TitleViewSimple;

import z.ext.wrapper.ZWorkThread;

public class NotEnoughActivity extends BasePhotoTempActivity implements View.OnClickListener, TitleViewSimple.OnSimpleTitleActed {

    /**
     * Permission scopes passed to the Tencent SDK login in onBtnQQAuth, joined into one
     * comma-separated string.
     */
    private static final String SCOPE = "get_user_info,"
            + "get_simple_userinfo," + "get_user_profile," + "get_app_friends,"
            + "upload_photo," + "add_share," + "add_topic,"       
            + "list_album,upload_pic,add_album,set_user_face,"
            + "get_vip_info," + "get_vip_rich_info,"                
            + "get_intimate_friends_weibo," + "match_nick_tips_weibo";
    
    private TitleViewSimple titleViewSimple;
    
    private String notifyname = "NotEnoughActivity";
    private Button btn_jxgw, btn_refresh_ed;
    private TextView tv_dqxyed;
    private LinearLayout ll_no_0, ll_0;
    private Button btnEmail, btnQQ, btnTaoBao, btnUnionCard, btn_operator_pay, btn_operator_ss;
    private GridViewNoScroll gridView;
    private double quota = 0.00d;
    private RelativeLayout ll_taobao, ll_qq, ll_operator_ss,ll_mail, ll_unioncard;
    private int quotaStatus = 0;  // 0 :good status 1: bad status(time)
    private Context mContext;
    /**
     * Together with the flags below and photoNo, a snapshot taken on each non-uploading tap of the
     * refresh button. The refresh branch of onClick compares taobao, unioncard, operator, xuexin,
     * socialsecurity and photoNo with the live flags to tell whether anything new was added since
     * the last tap.
     */
    private boolean mail = false;
    private boolean qq = false;
    private boolean taobao = false;
    private boolean unioncard = false;
    private boolean operator = false;
    private boolean xuexin = false, socialsecurity = false;
    /**
     * Number of photos already counted, taken as the adapter count minus its trailing add cell. It
     * is set when the uploaded-photo list loads and again on each refresh tap, so photos already
     * on the server do not count as new. For example, 3 photos plus the add cell give a count of 4
     * and a photoNo of 3.
     */
    private int photoNo = 0;
    private AddPhotoAdapter adapter;
    /**
     * Set in onLoading and cleared in onSuccess and onFailure; while it is true, grid taps and the
     * refresh button only show MSG_NO_DO.
     */
    private boolean isUploading = false; //uploading photo now
    
    //http response observer
    Observer NotEnoughObserver = new Observer() {
        
        @Override
        public void update(Observable observable, Object data) {
        
            // Only HttpRspObject payloads are handled; anything else falls straight through to
            // dimissLoading.
            if (data instanceof HttpRspObject) {
                final HttpRspObject rsp = (HttpRspObject) data;
                String msgId = rsp.getStrMsgID();
                // ParseRspData.parseQuota tags the replies of getQuota and refreshQuota "Quota".
                if (msgId.equals("Quota")) {
                    int code = rsp.getStatus();
                    LogUtil.print(Log.WARN, LOGTAG, "Quota:" + code + "  msg:"+ rsp.getErrMsg());
                    if(code == ErrCode.err_succ){
                        // The quota text is whatever the parsed reply object prints as, and it is
                        // shown only on success; a failed status leaves the previous text in
                        // place.
                        tv_dqxyed.setText(rsp.getRspObj().toString());
                    }
                } else if (msgId.equals("OtherCredit")) {
                    if (rsp.getStatus() == ErrCode.err_succ) {
                        // The reply holds the ids of photos already uploaded. Each id becomes a
                        // grid item whose path is the image URL base plus that id, with its list
                        // index as its position.
                        List<String> array = (List<String>) rsp.getRspObj();
                        List<PhotoItem> mData = new ArrayList<PhotoItem>();
                        if (array != null) {
                            for (int i = 0; i < array.size(); i++) {
                                PhotoItem item = new PhotoItem();
                                item.position = i;
                                item.id = array.get(i);
                                item.mLocalPath = HttpConstant.imageURL + item.id;
                                item.isFaild = false;
                                mData.add(item);
                            }
                            // The grid is replaced only for a non-null list. photoNo then takes
                            // the adapter count minus one, so a refresh right after loading sees
                            // no new photos; if the adapter reports 3 items after setData, photoNo
                            // becomes 2.
                            adapter.setData(mData);
                            photoNo = adapter.getCount() - 1; 
                        }
                    }                    
                }else if(msgId.equals("Auth0")){  //xuexin
                    // Auth0, Auth1 and Auth2 are the message ids that doXuexinAuth and
                    // doSocialSecurity build from kinds "0", "1" and "2". On success each branch
                    // re-reads its flag to redraw the button; on failure it only shows a toast.
                    if(rsp.getStatus() == ErrCode.err_succ){
                        Toast.makeText(mContext, "授权成功! ", Toast.LENGTH_SHORT).show();
                        updateXuexinAuthBtn();
                    }else
                        Toast.makeText(mContext, "授权失败! ", Toast.LENGTH_SHORT).show();
                }else if(msgId.equals("Auth1")){ //operator
                    if(rsp.getStatus() == ErrCode.err_succ){
                        Toast.makeText(mContext, "授权成功！", Toast.LENGTH_SHORT).show();
                        updateOperatorAuth();
                    }else
                        Toast.makeText(mContext, "授权失败! ", Toast.LENGTH_SHORT).show();
                }else if(msgId.equals("Auth2")){  //shebao
                    if(rsp.getStatus() == ErrCode.err_succ){
                        Toast.makeText(mContext, "授权成功！", Toast.LENGTH_SHORT).show();
                        updateSSAuth();
                    }else
                        Toast.makeText(mContext, "授权失败! ", Toast.LENGTH_SHORT).show();
                } else {
                    // Any other id, including msgid_qqAuth, goes to onUpdateObserver.
                    onUpdateObserver(rsp);
                }
            }
            // Runs for every notification, handled or not, so a loading indicator is closed
            // whatever the outcome.
            dimissLoading();
        }
    };

    /**
     * Notice texts used by the refresh button: nothing authorized or uploaded at all, nothing new
     * since the last tap, refresh sent, and upload still in progress.
     */
    private String MSG_EMPTY = "成功授权或上传其他资料，才可能获得信用额度，成功分期购买商品喔～";
    private String MSG_NO_NEW_ADD = "您还没有新增授权项或上传新资料，请新增后点击。";
    private String MSG_UPDATE = "我们正在飞快审核中，烦请耐心等待，审核将在30分钟内完成，请到我的账户-审批状态中查询结果。";
    private String MSG_NO_DO = "请在本次图片上传完成后继续操作";
    
    private int TAOBAOAUTH = 1000000;
    
    private String appKey = "YOUR_QQ_APP_ID";
    private UserInfo mQQInfo = null;
    public static String msgid_qqAuth = "msgid_qqAuth";
    /**
     * Static, so it is shared across instances. It is created in onBtnQQAuth and read by ready(),
     * logout() and the login callbacks, which all depend on onBtnQQAuth having run first.
     */
    public static Tencent mTencent;
    private static String TAG = "NotEnoughActivity"; 
    
    //qq listener
    IUiListener loginListener = new BaseUiListener() {
        // Runs after BaseUiListener.onComplete has accepted a non-empty JSON reply. It copies the
        // token and openid into mTencent and sends them to the server under msgid_qqAuth.
        @Override
        protected void doComplete(JSONObject values) {
            Log.d("SDKQQAgentPref", "loginListener AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
            initOpenidAndToken(values);
            doQQAuth(mTencent.getOpenId(), mTencent.getQQToken().getAccessToken());
        }
    };
    
    //QQ Auth
    private Handler mHandler = new Handler() {
        // For what 0 (a JSONObject) it does the same follow-up as loginListener; what 1 (a
        // UiError) shows an error dialog, and what 2 only logs. Other what values are ignored.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0 : {
                    JSONObject response = (JSONObject) msg.obj;
                    LogUtil.print(Log.WARN, LOGTAG, "handleMessage ON_COMPLETE");
                    initOpenidAndToken(response);
                    doQQAuth(mTencent.getOpenId(), mTencent.getQQToken().getAccessToken());
                    Util.dismissDialog();
                    break;
                }
                case 1: {
                    UiError e = (UiError) msg.obj;
                    Util.showResultDialog(mContext, "errorMsg:" + e.errorMessage + "errorDetail:" + e.errorDetail, "onError");
                    LogUtil.print(Log.WARN, LOGTAG, "handleMessage ON_ERROR:"+e.errorMessage);
                    Util.dismissDialog();
                    break;
                }
                case 2 : {
                    LogUtil.print(Log.WARN, LOGTAG, "handleMessage onCancel:");
                    break;
                }
            }
        }

    };
    
    //operator
    private int OperatorAuth = 222222;
    //xuexin
    private int XuexinAuth = 333333;
    //shebao
    private int SSAuth = 444444;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notenough);
        mContext = this;
        // Registration comes before getCredits and getOtherCredit, so the observer is in place
        // when their replies are posted.
        NotifyCenter.register(notifyname, NotEnoughObserver);
        initView();
        updateXuexinAuthBtn();
        updateEmailAuthBtn();
        updateTaoBaoAuthBtn();
        updateUnionCardBtn();
        updateOperatorAuth();
        updateSSAuth();
        // The quota is requested from ZWorkThread, while the photo list request is issued directly
        // from this thread.
        getCredits();
        getOtherCredit();
       
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Only the email, TaoBao and bank card buttons are redrawn here, because their activities
        // are started without a result. The other flags are redrawn from onActivityResult or from
        // observer replies.
        updateEmailAuthBtn();
        updateTaoBaoAuthBtn();
        updateUnionCardBtn();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(adapter != null) adapter.destroy();
        // Pairs with the register call in onCreate under the same notifyname.
        NotifyCenter.unregister(notifyname, NotEnoughObserver);
    }

    /**
     * Handles replies that the observer does not match. Only msgid_qqAuth is acted on; other ids
     * are just logged.
     */
    private void onUpdateObserver(HttpRspObject rsp){
        final String msgid = rsp.getStrMsgID();
        final int status = rsp.getStatus();
        final String errMsg = rsp.getErrMsg();
        LogUtil.print(Log.WARN, LOGTAG, "onUpdateObserver msgid:"+msgid+" status:"+status+" errMsg:"+errMsg);
        if(msgid.equals(msgid_qqAuth)){
            if(status == ErrCode.err_succ){
                //save token & openid
                String[] key = new String[2];
                key[0] = "qqOpenId";
                key[1] = "qqAccessToken";
                String[] val = new String[2];
                val[0] = mTencent.getOpenId();
                val[1] = mTencent.getQQToken().getAccessToken();
                // On success the openid and token now held by mTencent are stored against the user
                // id. UpdateUserInfo then reloads the config before updateQQAuthBtn reads bQQAuth.
                SQLiteManager.getInstance().saveLoginInfoByKeyArr(getSysCfg().getUserId(), key, val);
                getSysCfg().UpdateUserInfo();               
                updateQQAuthBtn();// set img
            }else{
                ToastUtil.showMessage(this, errMsg);
            }
        }
    }

    private void initView() {

        titleViewSimple=(TitleViewSimple)findViewById(R.id.title_homedetail);
        titleViewSimple.setTitle(R.drawable.title_back,-1, mContext.getResources().getString(R.string.confirm_order_title),null);
        titleViewSimple.setOnTitleActed(this);
        btn_jxgw = (Button) findViewById(R.id.btn_jxgw);
        btn_refresh_ed = (Button) findViewById(R.id.btn_refresh_ed);
        tv_dqxyed = (TextView) findViewById(R.id.tv_dqxyed);
        ll_no_0 = (LinearLayout) findViewById(R.id.ll_no_0);
        ll_0 = (LinearLayout) findViewById(R.id.ll_0);
        btnEmail = (Button)  findViewById(R.id.btn_authorized_email);
        btnQQ = (Button)  findViewById(R.id.btn_authorized_qq);
        btnTaoBao = (Button) findViewById(R.id.btn_authorized_taobao);
        btnUnionCard = (Button)findViewById(R.id.btn_authorized_pay);
        btn_operator_pay = (Button) findViewById(R.id.btn_operator_pay);
        btn_operator_ss = (Button) findViewById(R.id.btn_operator_ss);
        ll_taobao = (RelativeLayout) findViewById(R.id.ll_taobao);
        ll_qq = (RelativeLayout) findViewById(R.id.ll_qq);
        ll_operator_ss = (RelativeLayout) findViewById(R.id.ll_operator_ss);
        ll_mail = (RelativeLayout) findViewById(R.id.ll_email);
        ll_unioncard = (RelativeLayout) findViewById(R.id.ll_pay);
        gridView=(GridViewNoScroll)findViewById(R.id.gv);
        
        // The adapter must exist before the grid listener and the OtherCredit reply use it;
        // initView runs in onCreate before getOtherCredit is called.
        adapter= new AddPhotoAdapter(mContext);
        gridView.setAdapter(adapter);
        btn_jxgw.setOnClickListener(this);
        btn_refresh_ed.setOnClickListener(this);
 
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Grid taps are blocked while uploading. On an earlier cell, only a failed upload
                // calls showWnd again, and successful cells do nothing. The last cell always calls
                // showWnd; with 3 items, positions 0 and 1 are photos and position 2 calls
                // showWnd.
                if(isUploading){
                  showNotice(MSG_NO_DO,"确定","","");
                }else if(adapter.getCount()>1 && position<adapter.getCount()-1){ 
                    //view up image btn
                    PhotoItem item = adapter.getPhotoItem(position);
                    if(item.isFaild){
                        showWnd(gridView, position, "other");
                    }                    
                }else if(position==adapter.getCount()-1){
                    LogUtil.print(Log.WARN, LOGTAG, "setOnItemClickListener:"+position);
                    showWnd(gridView, position, "other");
                }
               
            }
        });
        
        // quotaStatus is still 0 here, so ll_0 shows and ll_no_0 is hidden.
        refreshView();
    }

    /**
     * Switches layouts by quotaStatus: 0 shows ll_0, and any other value shows ll_no_0.
     */
    private void refreshView() {
        if (quotaStatus == 0) {
            ll_0.setVisibility(View.VISIBLE);
            ll_no_0.setVisibility(View.GONE);
        } else {
            ll_0.setVisibility(View.GONE);
            ll_no_0.setVisibility(View.VISIBLE);
        }   
    }

    /**
     * Draws btnQQ and its row ll_qq from bXuexinAuth. Granted means gray and not clickable;
     * otherwise the button is blue, clickable and enabled.
     */
    public void updateXuexinAuthBtn(){
        if (getSysCfg().bXuexinAuth()) {
            btnQQ.setText("已授权");
            btnQQ.setClickable(false);
            ll_qq.setClickable(false);
            btnQQ.setBackgroundResource(R.drawable.btn_gray_status);
        } else {
            btnQQ.setText("未授权");
            btnQQ.setClickable(true);
            btnQQ.setEnabled(true);
            ll_qq.setClickable(true);
            btnQQ.setBackgroundResource(R.drawable.btn_blue_normal);
        }
    }
    
    /**
     * Drives the same btnQQ and ll_qq as updateXuexinAuthBtn, but from bQQAuth, so whichever of
     * the two runs last decides how the button looks.
     */
    public void updateQQAuthBtn(){
        if (getSysCfg().bQQAuth()) {
            btnQQ.setText("已授权");
            btnQQ.setClickable(false);
            ll_qq.setClickable(false);
            btnQQ.setBackgroundResource(R.drawable.btn_gray_status);
        } else {
            btnQQ.setText("未授权");
            btnQQ.setClickable(true);
            btnQQ.setEnabled(true);
            ll_qq.setClickable(true);
            btnQQ.setBackgroundResource(R.drawable.btn_blue_normal);
        }
    }
    
    /**
     * Follows the same two states as the other update methods. Granted sets the already-authorized
     * text and gray background and turns off clicks on the button and its row; not granted
     * restores the text, blue background, clicks and the enabled state.
     */
    public void updateEmailAuthBtn(){
        if (getSysCfg().bCreditAuth()) {
            btnEmail.setText("已授权");
            btnEmail.setClickable(false);
            ll_mail.setClickable(false);
            btnEmail.setBackgroundResource(R.drawable.btn_gray_status);
        } else {
            btnEmail.setText("未授权");
            btnEmail.setClickable(true);
            btnEmail.setEnabled(true);
            ll_mail.setClickable(true);
            btnEmail.setBackgroundResource(R.drawable.btn_blue_normal);
        }
    }
    
    public void updateTaoBaoAuthBtn() {
        if (getSysCfg().bTaoBaoAuth()) {
            btnTaoBao.setText("已授权");
            btnTaoBao.setClickable(false);
            ll_taobao.setClickable(false);
            btnTaoBao.setBackgroundResource(R.drawable.btn_gray_status);
        } else {
            btnTaoBao.setText("未授权");
            btnTaoBao.setClickable(true);
            btnTaoBao.setEnabled(true);
            ll_taobao.setClickable(true);
            btnTaoBao.setBackgroundResource(R.drawable.btn_blue_normal);
        }
    }
    
    public void updateUnionCardBtn(){
        if (getSysCfg().bUnionCardAuth()) {
            btnUnionCard.setText("已授权");
            btnUnionCard.setClickable(false);
            ll_unioncard.setClickable(false);
            btnUnionCard.setBackgroundResource(R.drawable.btn_gray_status);
        } else {
            btnUnionCard.setText("未授权");
            btnUnionCard.setClickable(true);
            btnUnionCard.setEnabled(true);
            ll_unioncard.setClickable(true);
            btnUnionCard.setBackgroundResource(R.drawable.btn_blue_normal);
        }
    }
    
    /**
     * Only the text changes: a granted operator authorization reads as authorize again, and the
     * button stays clickable for a repeat authorization.
     */
    public void updateOperatorAuth(){
        if(getSysCfg().bOperatorAuth()){
            btn_operator_pay.setText("再次授权");
        }else
            btn_operator_pay.setText("未授权");
    }
    
    /**
     * Unlike the other buttons, the granted state here also calls setEnabled(false).
     */
    public void updateSSAuth(){
        if(getSysCfg().bSocialSecurityAuth()){
            btn_operator_ss.setText("已授权");
            btn_operator_ss.setClickable(false);
            btn_operator_ss.setEnabled(false);
            ll_operator_ss.setClickable(false);
            btn_operator_ss.setBackgroundResource(R.drawable.btn_gray_status);
        }else{
            btn_operator_ss.setText("未授权");
            btn_operator_ss.setClickable(true);
            btn_operator_ss.setEnabled(true);
            ll_operator_ss.setClickable(true);
            btn_operator_ss.setBackgroundResource(R.drawable.btn_blue_normal);  
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Opens the mall screen and finishes this one, so back does not return here.
        case R.id.btn_jxgw:
           Intent intent = new Intent(mContext,MallMainActivity.class);
           startActivity(intent);
           finish();
            break;
    
        case R.id.btn_refresh_ed:
            
            // The break skips the snapshot update below, so a tap during an upload leaves the
            // previous snapshot untouched.
            if(isUploading){
                showNotice(MSG_NO_DO,"确定","","");
                break;
            }else if (!getSysCfg().bTaoBaoAuth() && !getSysCfg().bUnionCardAuth() && !getSysCfg().bOperatorAuth()
                    && !getSysCfg().bXuexinAuth() && !getSysCfg().bSocialSecurityAuth()
                    && (adapter != null ? (adapter.getCount() - 1) : 0) == 0) {
                // Shown when none of the five server-side flags is set and the grid holds no
                // photos (count minus the add cell is 0). The mailbox and QQ flags are not checked
                // here.
                showNotice(MSG_EMPTY,"确定","","");
            } else {
                 // Nothing is new when all five flags and the photo count match the snapshot. For
                 // example, after a refresh with TaoBao authorized, a second tap with no new photo
                 // finds taobao equal to bTaoBaoAuth and photoNo equal to count minus one, so it
                 // shows MSG_NO_NEW_ADD.
                 if(taobao == getSysCfg().bTaoBaoAuth() && unioncard == getSysCfg().bUnionCardAuth()
                    && operator == getSysCfg().bOperatorAuth() && xuexin == getSysCfg().bXuexinAuth()
                    && socialsecurity ==getSysCfg().bSocialSecurityAuth() && photoNo == (adapter != null ? (adapter.getCount() - 1) : 0)){
                    showNotice(MSG_NO_NEW_ADD,"确定","","");
                }else if (getSysCfg().bTaoBaoAuth() || getSysCfg().bUnionCardAuth() || getSysCfg().bOperatorAuth()
                        || getSysCfg().bXuexinAuth() || getSysCfg().bSocialSecurityAuth() || (adapter != null &&  adapter.getCount()>1)) {
                   //refresh quota
                   refreshQuota();
                   // The refresh request runs on ZWorkThread; the notice's two buttons are handled
                   // by onDialogClickLeftButton and onDialogClickRightButton.
                   showNotice(MSG_UPDATE,"继续授信","审批状态","提示");
                } 
            }
            //update history
            mail = getSysCfg().bCreditAuth();
            // The snapshot is updated after every non-uploading tap, whichever notice was shown,
            // so the next tap compares against this one.
            qq = getSysCfg().bQQAuth();
            xuexin = getSysCfg().bXuexinAuth();
            socialsecurity = getSysCfg().bSocialSecurityAuth();
            taobao = getSysCfg().bTaoBaoAuth();
            unioncard = getSysCfg().bUnionCardAuth();
            operator = getSysCfg().bOperatorAuth();
            photoNo = (adapter != null ? (adapter.getCount() - 1) : 0);

            break;
        }
    }
    
    /**
     * 对话框左侧按钮：关闭对话框
     */
    @Override
    public void onDialogClickLeftButton(View view) {
        super.onDialogClickLeftButton(view);
        if(mDialogNoticeMessage!=null)
        mDialogNoticeMessage.dismiss();
    }
    
    /**
     * 对话框右侧按钮：打开审批状态页面
     */
    @Override
    public void onDialogClickRightButton(View view) {
        super.onDialogClickRightButton(view);
        // Passes changePage 0 to ApplicationRecordActivity and finishes this screen.
        mDialogNoticeMessage.dismiss();
        Intent intent = new Intent(mContext,ApplicationRecordActivity.class);
        intent.putExtra("changePage", 0);
        startActivity(intent);
        finish();
    }

    //email auth
    public void onBtnEmailAuth(View v){
        // Each handler that opens an authorization screen checks the network first and only shows
        // a toast when it is down.
        if (!NetWorkTool.isNetworkAvailable(mContext)) {
            ToastUtil.showMessage(mContext, "网络连接出错，请检查后重试");
        } else {
            Intent intent = new Intent();
            intent.setClass(NotEnoughActivity.this, MailBoxAuthActivity.class);
            startActivity(intent);
            
        }
        
    }
    
    //taobao auth
    public void onBtnTaoBaoAuth(View v){
         // TaoBaoWebViewActivity is started without a result; onResume reads bTaoBaoAuth again
         // when this screen comes back.
         if (!NetWorkTool.isNetworkAvailable(mContext)) {
            ToastUtil.showMessage(mContext, "网络连接出错，请检查后重试");
        } else {
            Intent intent = new Intent();
            intent.setClass(NotEnoughActivity.this, TaoBaoWebViewActivity.class);
            startActivity(intent);
           
        }
    }
    
    public void onBtnQQAuth(View v) {
        LogUtil.print(Log.WARN, TAG, "OnClickAuthQQ");
        if (!NetWorkTool.isNetworkAvailable(mContext)) {
            ToastUtil.showMessage(mContext, "网络连接出错，请检查后重试");
        } else {
            // A new Tencent instance is created on every tap and stored in the static mTencent;
            // the login reports back through loginListener.
            mTencent = Tencent.createInstance(appKey, getApplicationContext());
            mTencent.login(this, SCOPE, loginListener);
        }

    }
    
    public void logout() {
        LogUtil.print(Log.WARN, TAG, "logout");
        // Relies on mTencent from an earlier onBtnQQAuth, since it is read here without a null
        // check.
        mTencent.logout(this);

    }
    
    /**
     * Returns true only when a Tencent instance exists, its session is valid and its token carries
     * an openid.
     */
    public static boolean ready(Context context) {
        LogUtil.print(Log.WARN, TAG, "ready");
        if (mTencent == null) {
            
            return false;
            
        }
        boolean ready = mTencent.isSessionValid()
                && mTencent.getQQToken().getOpenId() != null;
        if (!ready)
            LogUtil.print(Log.WARN, TAG, "ready false");
        return ready;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.print(Log.WARN, TAG, "-->onActivityResult requestCode"+requestCode+" resultCode="+resultCode);
        // Request 10100 with result 10101 is passed to Tencent.handleResultData, which reports to
        // loginListener. Request 10102 with result 10101 only shows the login_info extra in a
        // dialog.
        if (requestCode == 10100) {
            if (resultCode == 10101) {
                Tencent.handleResultData(data, loginListener);
                LogUtil.print(Log.WARN, TAG, "-->onActivityResult handle logindata");
            }
        }else if(requestCode == 10102){
            if (resultCode == 10101) {
                Util.showResultDialog(NotEnoughActivity.this, data.getStringExtra("login_info"), "登录成功");
            }
        }else if(requestCode == OperatorAuth && resultCode == RESULT_OK){         
            //local
            SQLiteManager.getInstance().saveLoginInfoByKey(getSysCfg().getUserId(), "authOperator", "1");      
            // Each RESULT_OK branch first writes a local flag and reloads the user info with
            // UpdateUserInfo, then tells the server. Results other than RESULT_OK change nothing
            // here.
            getSysCfg().UpdateUserInfo();
            // Kind "1" makes the notification id "Auth1", which the observer routes to
            // updateOperatorAuth.
            doXuexinAuth("1");
            
        }else if(requestCode == XuexinAuth && resultCode == RESULT_OK){
            //local
            SQLiteManager.getInstance().saveLoginInfoByKey(getSysCfg().getUserId(), "xuexinName", "1");     
            // Same order as the operator branch: the local flag goes under xuexinName, then
            // doXuexinAuth with kind "0", whose Auth0 reply redraws through updateXuexinAuthBtn.
            getSysCfg().UpdateUserInfo();
            doXuexinAuth("0");
        }else if(requestCode == SSAuth && resultCode == RESULT_OK){
            //local
            SQLiteManager.getInstance().saveLoginInfoByKey(getSysCfg().getUserId(), "socialSecurity", "1");     
            getSysCfg().UpdateUserInfo();
            // Kind "2" posts to the social security endpoint with message id Auth2, which is
            // handled by updateSSAuth.
            doSocialSecurity("2");
        }
        
        // Every result, handled above or not, is still passed on to BasePhotoTempActivity.
        super.onActivityResult(requestCode, resultCode, data);
        
    }
    
    /**
     * Wraps the Tencent login callback. onComplete rejects a null or empty JSON reply with a
     * failure dialog; otherwise it shows the raw reply and calls doComplete, which does nothing
     * unless overridden, as loginListener does.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            if (null == response) {
                Util.showResultDialog(NotEnoughActivity.this, "BaseUiListener返回为空", "登录失败");
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                Util.showResultDialog(NotEnoughActivity.this, "BaseUiListener返回为空", "登录失败");
                return;
            }
            Util.showResultDialog(NotEnoughActivity.this, response.toString(),
                    "BaseUiListener登录成功");
            doComplete(jsonResponse);
        }

        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            // Errors and cancellation only show a toast and close the dialog; no server call is
            // made.
            Util.toastMessage(NotEnoughActivity.this, "BaseUiListeneronError: " + e.errorDetail);
            Util.dismissDialog();
        }

        @Override
        public void onCancel() {
            Util.toastMessage(NotEnoughActivity.this, "onCancel: ");
            Util.dismissDialog();
        }
    }

    /**
     * Posts the customer id, user id, token, channel and the given kind. The message id becomes
     * "Auth" plus the kind, so the kind decides which observer branch handles the reply; the
     * TreeMap keeps the parameters sorted by key.
     */
    private void doXuexinAuth(String kind){
        Map<String, String> map = new TreeMap<String, String>();
        map.put("customerId", getSysCfg().getLoginInfo().m_customerId);
        map.put("xuexinName", "");
        map.put("source", getResources().getString(R.string.channel_number));
        map.put("userId", getSysCfg().getUserId());
        map.put("token", getSysCfg().getLoginInfo().m_accessToken);
        map.put("kind", kind);
        gsxHttp().xUtilPost(notifyname, "Auth"+kind, HttpConstant.BaseUrl,
                HttpConstant.authXuexin, map);
    }
    
    /**
     * Sends the same parameters as doXuexinAuth, but to authSocialSecurity; with kind "2" the
     * reply arrives as Auth2.
     */
    private void doSocialSecurity(String kind){
        Map<String, String> map = new TreeMap<String, String>();
        map.put("customerId", getSysCfg().getLoginInfo().m_customerId);
        map.put("xuexinName", "");
        map.put("source", getResources().getString(R.string.channel_number));
        map.put("userId", getSysCfg().getUserId());
        map.put("token", getSysCfg().getLoginInfo().m_accessToken);
        map.put("kind", kind);
        gsxHttp().xUtilPost(notifyname, "Auth"+kind, HttpConstant.BaseUrl,
                HttpConstant.authSocialSecurity, map);
    }
    
    public void initOpenidAndToken(JSONObject jsonObject){
        try {
            // getString throws when a key is missing, and the catch swallows it, leaving mTencent
            // unchanged. The values are applied only when all three are non-empty.
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
        } catch(Exception e) {
        }
    }
    
    private void doQQAuth(String qqOpenId,String qqAccessToken){

        // Sends the user id, the QQ openid and access token, and the app token. The reply comes
        // back under msgid_qqAuth and is handled in onUpdateObserver.
        Map<String, String> map = new TreeMap<String, String>();
        map.put("id", getSysCfg().getUserId());
        map.put("qqOpenId", qqOpenId);
        map.put("qqAccessToken", qqAccessToken);
        map.put("token", getSysCfg().getLoginInfo().m_accessToken);
        gsxHttp().xUtilPost(notifyname, msgid_qqAuth, HttpConstant.BaseUrl,
                HttpConstant.authqq, map);
    }

    @Override
    public void onClickLeftButton() {
       // The title's left button closes the screen; the right one does nothing.
       finish();
        
    }

    @Override
    public void onClickRightButton() {
        
    }
    
    private void getOtherCredit(){
        // The user id is part of the path and also a query parameter, next to the token and
        // channel id. The reply is handled in the OtherCredit branch of the observer.
        gsxHttp().xUtilGet(notifyname, "OtherCredit", HttpConstant.BaseUrl, 
                HttpConstant.otherCredit+getSysCfg().getUserId()+"?token="+getSysCfg().getLoginInfo().m_accessToken
                +"&channelId="+HttpConstant.channelId+"&userId="+getSysCfg().getUserId());
    }
    
    
    private void getCredits() {
        // The request is built on ZWorkThread, using HttpConstant.getQuota both as the message id
        // and as the path prefix.
        ZWorkThread.postRunnable(new Runnable() {
            @Override
            public void run() {
                LogUtil.print(Log.WARN, LOGTAG, "getCredits");
                gsxHttp().xUtilGet(notifyname, HttpConstant.getQuota, HttpConstant.BaseUrl, 
                        HttpConstant.getQuota+getSysCfg().getUserId()+"?token="+getSysCfg().getLoginInfo().m_accessToken
                        +"&channelId="+HttpConstant.channelId+"&userId="+getSysCfg().getUserId());
            }
        });
    }
    
    /**
     * Same request shape as getCredits, but with refreshQuota as both the id and the path. Its
     * reply also lands in the Quota branch and updates tv_dqxyed.
     */
    private void refreshQuota(){
        ZWorkThread.postRunnable(new Runnable() {
            @Override
            public void run() {
                LogUtil.print(Log.WARN, LOGTAG, "getCredits");
                gsxHttp().xUtilGet(notifyname, HttpConstant.refreshQuota, HttpConstant.BaseUrl, 
                        HttpConstant.refreshQuota+getSysCfg().getUserId()+"?token="+getSysCfg().getLoginInfo().m_accessToken
                        +"&channelId="+HttpConstant.channelId+"&userId="+getSysCfg().getUserId());
            }
        });
    }


    @Override
    public void onSuccess(XUtilsFileEx.FileResult fileResult, int mImgID) {
        // When an upload finishes, this clears isUploading and replaces the cell at mImgID with an
        // item pointing at the server image for the returned id.
        isUploading = false;
        PhotoItem item = new PhotoItem();  
        item.isFaild = false;
        item.id = fileResult.mResponseid;
        item.position = mImgID;
        item.mLocalPath = HttpConstant.imageURL + item.id;
        LogUtil.print(Log.WARN, LOGTAG, "onSuccess id:"+mImgID+item.mLocalPath);
        adapter.setDataItem(item, mImgID);
        
    }

    @Override
    public void onFailure(XUtilsFileEx.FileResult fileResult, int mImgID) {
        isUploading= false; 
        PhotoItem item = new PhotoItem();
        // A failed cell has no id or path, only isFaild, which lets a tap on it call showWnd
        // again.
        item.isFaild = true;
        item.position = mImgID;
        LogUtil.print(Log.WARN, LOGTAG, "onFailure id:"+mImgID);
        adapter.setDataItem(item, mImgID);
    }

    @Override
    public void onLoading(XUtilsFileEx.FileResult fileResult, int mImgID) {
        //add
        LogUtil.print(Log.WARN, TAG, "onLoading:" + mImgID+" adapter size"+adapter.getCount());
        // An upload into the last position, the add cell, first appends an item through addData
        // before the progress item below is set.
        if(mImgID==adapter.getCount()-1){
            PhotoItem item = new PhotoItem();
            item.isFaild = false;
            item.mLocalPath = "";
            item.position = mImgID;
            LogUtil.print(Log.WARN, TAG, "onLoading addData");
            adapter.addData(item);  
        }
        
        // Set on every progress callback, so grid taps and refresh stay blocked until onSuccess or
        // onFailure clears it.
        isUploading = true;
        //progress
        double totalsize = fileResult.mTotalSize;
        double cursize = fileResult.mCurrentSize;
        DecimalFormat    df   = new DecimalFormat("###.00");  
        // The fraction is rounded to two decimals by the "###.00" pattern and then scaled to a
        // whole percent. For example, 512 of 2048 bytes gives 0.25, formatted as ".25", parsed
        // back to 0.25, then stored as 25.
        int val = (int)(100 * Double.parseDouble(df.format((cursize/totalsize))));
        PhotoItem item = new PhotoItem();   
        item.position = mImgID;
        item.percent = val;
        item.isFaild = false;
        LogUtil.print(Log.WARN, LOGTAG, "onLoading id:"+mImgID);
        adapter.setDataItem(item, mImgID); 
    }
    
    public void onBtnPayAuth(View view){
        if (!NetWorkTool.isNetworkAvailable(mContext)) {
            ToastUtil.showMessage(mContext, "网络连接出错，请检查后重试");
        } else {
            // Bank card authorization starts without a result code; updateUnionCardBtn in onResume
            // picks up its flag.
            Intent intent = new Intent(this,BankCardAuthAcitivty.class);
            startActivity(intent);
        }
    }
    
    //operator auth
    public void onBtnOperatorAuth(View view){
        if (!NetWorkTool.isNetworkAvailable(mContext)) {
            ToastUtil.showMessage(mContext, "网络连接出错，请检查后重试");
        } else{
            Intent intent = new Intent(this,OperatorAuthorization.class);   
            // Started for a result, so on RESULT_OK onActivityResult can store the authOperator
            // flag and call doXuexinAuth with kind "1".
            startActivityForResult(intent,OperatorAuth);
        }
    }
  
    public void onBtnOperatorSSAuth(View view){
        if (!NetWorkTool.isNetworkAvailable(mContext)) {
            ToastUtil.showMessage(mContext, "网络连接出错，请检查后重试");
        } else{
            Intent intent = new Intent(this,SSAuthorization.class);
            // Started for a result with SSAuth; RESULT_OK leads to the local socialSecurity flag
            // and then doSocialSecurity("2").
            startActivityForResult(intent,SSAuth);
        }
    }
}
