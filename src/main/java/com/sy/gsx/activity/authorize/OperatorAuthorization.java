/*
 * Opens the carrier authorization web page for the logged-in customer and returns RESULT_OK if the
 * flow reached the success page. onCreate refuses to go on without a customer id. Otherwise it
 * builds the URL from the customer id and channel number, loads it, and installs a client that
 * watches navigations for "auth_suc.html". Success is only recorded at that point; the result is
 * set when the user leaves through the back key or the title button.
 */
package com.sy.gsx.activity.authorize;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sy.gsx.R;
import com.sy.gsx.activity.base.BaseActivity;

import org.zalvilor.utils.LogUtil;
import org.zalvilor.utils.ToastUtil;
import org.zalvilor.view.TitleViewSimple;

public class OperatorAuthorization extends BaseActivity implements TitleViewSimple.OnSimpleTitleActed {

    private TitleViewSimple titleViewSimple;
    private WebView webView;
    private String authUrl;
    private String successUrl="auth_suc.html";
    private boolean isSuccess=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operatorauthorization);

         webView = (WebView) findViewById(R.id.webView);
        titleViewSimple = (TitleViewSimple) findViewById(R.id.title);
        titleViewSimple.setTitle(R.drawable.title_back, -1, "运营商授权", null);
        titleViewSimple.setOnTitleActed(this);
        String m_customerId = getSysCfg().getLoginInfo().m_customerId;

        // With no customer id, the screen shows a toast and closes before any URL is built or
        // loaded, and return skips the rest of onCreate.
        if (TextUtils.isEmpty(m_customerId)) {
            ToastUtil.showMessage(mContext, "您无法进行运营商授权，请重新登录后重试");
            finish();
            return;
        }
        authUrl = "https://auth.app.example:8611/credit_operator.html"
                + "?custId=" + m_customerId
                + "&source=" + getResources().getString(R.string.channel_number)
                + "&channel=ios";
        LogUtil.print(android.util.Log.WARN, LOGTAG,"authUrl  == " + authUrl);
        //可以让js在webView加载页面的时候，能够被加载
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(authUrl);

        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url){
                // The view loads each navigation itself and true is always returned, so the
                // WebView does not handle it again; reaching the success page only sets the flag.
                view.loadUrl(url);
                if (url.contains(successUrl)){
                    isSuccess=true;
                }
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {

            }
        });

    }
    @Override
    public void onBackPressed() {
     if (isSuccess){
         //如果操作成功，返回时设置成功结果
         setResult(Activity.RESULT_OK);
     }
        super.onBackPressed();
    }

    @Override
    public void onClickLeftButton() {
        // Unlike the other web screens in this package, the title back button always closes the
        // screen instead of stepping back through the web history.
        if (isSuccess){
            setResult(Activity.RESULT_OK);
        }
        finish();
    }


    @Override
    public void onClickRightButton() {

    }
}
