/*
 * Shows a supplementary-information web page for the logged-in user and reports RESULT_OK to the
 * caller once the flow reaches a URL containing "finished". The URL carries the user id, channel
 * id and access token, and opens at the contact route. The WebViewClient sets isSuccess when such
 * a URL is navigated to, and it finishes the activity when such a page finishes loading. Both back
 * paths pass the result on.
 */
package com.sy.gsx.activity.authorize;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sy.gsx.R;
import com.sy.gsx.activity.base.BaseActivity;
import com.sy.gsx.http.HttpConstant;

import org.zalvilor.view.TitleViewSimple;

public class MoreInfoWebActivity extends BaseActivity implements TitleViewSimple.OnSimpleTitleActed {

    private TitleViewSimple titleViewSimple;
    private WebView webView;
    private String url;
    /**
     * Substring matched against each URL that is navigated to or finishes loading.
     */
    private String successUrl = "finished";
    private boolean isSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operatorauthorization);

        String channel_id = getResources().getString(R.string.channel_id);
        String token = getSysCfg().getLoginInfo().m_accessToken;
        String userId = getSysCfg().getUserId();

        url = HttpConstant.ProtocolUrl + "/app_h5/add_information_step_android.html?userId=" + userId + "&channelId=" + channel_id + "&token=" + token + "#/contact";
        webView = (WebView) findViewById(R.id.webView);
        titleViewSimple = (TitleViewSimple) findViewById(R.id.title);
        titleViewSimple.setTitle(R.drawable.title_back, -1, "添加补充信息页", null);
        titleViewSimple.setOnTitleActed(this);
        //可以让js在webView加载页面的时候，能够被加载
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);

        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                // The view loads the URL itself. The return value follows isSuccess, which never
                // goes back to false, so once a "finished" URL is seen every later navigation
                // returns true.
                view.loadUrl(url);
                if (url.contains(successUrl)) {
                    isSuccess = true;
                }
                return isSuccess;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // A matching page ends the screen with RESULT_OK as soon as it loads, without
                // waiting for the user.
                if (url.contains(successUrl)) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        });


    }

    @Override
    public void onBackPressed() {
        if (isSuccess) {
            //如果操作成功，返回时设置成功结果
            setResult(Activity.RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    public void onClickLeftButton() {
        // Before success, the title back button steps back through the web history and closes the
        // screen only when there is no history left.
        if (isSuccess) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onClickRightButton() {

    }
}
