package com.sy.gsx.activity.authorize;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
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

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeMap;

import org.zalvilor.view.TitleViewSimple;

import z.ext.utils.ZIntentUtil;

/**
 * 借记卡授权：卡号与协议，绑定成功后保存卡号与开户行
 */
public class BankCardAuthAcitivty extends BaseActivity implements TitleViewSimple.OnSimpleTitleActed {
    private String notifyname = "BankCardAuthAcitivty";
    private TitleViewSimple titleViewSimple;
    private LinearLayout bankcard_error_warn_ll;
    private TextView bankcard_error_warn_tv;
    private EditText bankcard_number_et;
    private CheckBox bankcard_checkbox;
    /** 卡号前缀 -> 开户行 **/
    private Map<String, String> banksMap = new HashMap<String, String>();
    private String strCardNo, strBankName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_auth);
        NotifyCenter.register(notifyname, bankObserver);
        titleViewSimple = (TitleViewSimple) findViewById(R.id.title);
        titleViewSimple.setTitle(R.drawable.title_back, -1, "借记卡授权", null);
        titleViewSimple.setOnTitleActed(this);
        bankcard_error_warn_ll = (LinearLayout) findViewById(R.id.bankcard_error_warn_ll);
        bankcard_error_warn_tv = (TextView) findViewById(R.id.bankcard_error_warn_tv);
        bankcard_number_et = (EditText) findViewById(R.id.bankcard_number_et);
        bankcard_checkbox = (CheckBox) findViewById(R.id.bankcard_checkbox);
        gsxHttp().xUtilGet(notifyname, "banks", HttpConstant.BaseUrl, HttpConstant.banks + "?token="
                + getSysCfg().getLoginInfo().m_accessToken + "&channelId=" + HttpConstant.channelId
                + "&userId=" + getSysCfg().getUserId());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getSysCfg().bReadAgreement) {
            bankcard_checkbox.setChecked(true);
            getSysCfg().bReadAgreement = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NotifyCenter.unregister(notifyname, bankObserver);
    }

    public void onClickCommit(View v) {
        strCardNo = bankcard_number_et.getText().toString();
        if (TextUtils.isEmpty(strCardNo)) {
            showError("请输入借记卡卡号");
        } else if (!bankcard_checkbox.isChecked()) {
            showError("请同意借记卡授权协议");
        } else {
            bankcard_error_warn_ll.setVisibility(View.GONE);
            strBankName = "";
            for (Map.Entry<String, String> e : banksMap.entrySet()) {
                if (strCardNo.startsWith(e.getKey())) {
                    strBankName = e.getValue();
                }
            }
            Map<String, String> map = new TreeMap<String, String>();
            map.put("id", getSysCfg().getUserId());
            map.put("token", getSysCfg().getLoginInfo().m_accessToken);
            map.put("cardNo", strCardNo);
            map.put("bankName", strBankName);
            showLoading("", false);
            gsxHttp().xUtilPost(notifyname, "binding", HttpConstant.BaseUrl, HttpConstant.binding, map);
        }
    }

    public void onClickBankProtocol(View v) {
        Intent intent = new Intent();
        ZIntentUtil.setExtraObj(intent, Constant.key_url, HttpConstant.ProtocolUrl + "/commercialtenant/credit/bankagreement.html");
        ZIntentUtil.setExtraObj(intent, Constant.key_title, "借记卡授权协议");
        intent.setClass(this, LoanAgreementActivity.class);
        startActivity(intent);
    }

    private void showError(String msg) {
        bankcard_error_warn_tv.setText(msg);
        bankcard_error_warn_ll.setVisibility(View.VISIBLE);
    }

    Observer bankObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            if (data instanceof HttpRspObject) {
                HttpRspObject rsp = (HttpRspObject) data;
                if (rsp.getStrMsgID().equals("banks") && rsp.getStatus() == ErrCode.err_succ) {
                    banksMap = (Map<String, String>) rsp.getRspObj();
                } else if (rsp.getStrMsgID().equals("binding")) {
                    dimissLoading();
                    if (rsp.getStatus() == ErrCode.err_succ) {
                        String[] key = new String[]{"cardId", "unionCard", "bankName"};
                        String[] val = new String[]{strCardNo, strCardNo, strBankName};
                        SQLiteManager.getInstance().saveLoginInfoByKeyArr(getSysCfg().getUserId(), key, val);
                        getSysCfg().UpdateUserInfo();
                        finish();
                    } else {
                        showError(rsp.getErrMsg());
                    }
                }
            }
        }
    };

    @Override
    public void onClickLeftButton() {
        finish();
    }

    @Override
    public void onClickRightButton() {

    }
}
