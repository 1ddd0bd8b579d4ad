package com.sy.gsx.activity.authorize;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sy.gsx.R;
import com.sy.gsx.activity.base.BaseActivity;

import org.zalvilor.view.TitleViewSimple;

/**
 * 学信网授权：网页走到成功地址时以 RESULT_OK 结束
 */
public class XuexinAuthorizeActivity extends BaseActivity implements TitleViewSimple.OnSimpleTitleActed {

    private TitleViewSimple titleViewSimple;
    private WebView webView;
    private String successUrl = "auth_suc.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xuexinauthorization);

        titleViewSimple = (TitleViewSimple) findViewById(R.id.title);
        titleViewSimple.setTitle(R.drawable.title_back, -1, "学信网授权", null);
        titleViewSimple.setOnTitleActed(this);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (url.contains(successUrl)) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        });
        webView.loadUrl(getString(R.string.XuexinUrl) + "?custId=" + getSysCfg().getLoginInfo().m_customerId
                + "&source=" + getString(R.string.channel_number));
    }

    @Override
    public void onClickLeftButton() {
        finish();
    }

    @Override
    public void onClickRightButton() {

    }
}
