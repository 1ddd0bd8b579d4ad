package com.sy.gsx.activity.authorize;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.sy.gsx.R;
import com.sy.gsx.activity.base.BaseActivity;
import com.sy.gsx.db.SQLiteManager;
import com.sy.gsx.http.ErrCode;
import com.sy.gsx.http.HttpConstant;
import com.sy.gsx.http.HttpRspObject;
import com.sy.gsx.notify.NotifyCenter;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.zalvilor.utils.LogUtil;
import org.zalvilor.utils.ToastUtil;

/**
 * 淘宝授权：网页登录淘宝，登录后的页面的 cookie 交给服务器；服务器接受后保存淘宝账号并关闭，
 * 否则提示服务器的消息并留在本页
 */
public class TaoBaoWebViewActivity extends BaseActivity {

    private String notifyname = "TaoBaoWebViewActivity";
    private WebView webView;
    private ProgressBar progressBar;
    private String taobaoName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taobaowebview);
        NotifyCenter.register(notifyname, taobaoObserver);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // 到达登录后的地址即登录成功
                if (url.startsWith(getString(R.string.TaoBaoHomeUrl))) {
                    sendCookie(url);
                }
            }
        });
        webView.loadUrl(getString(R.string.TaoBaoUrl));
    }

    /**
     * 淘宝账号取自 cookie 的 tracknick
     */
    private void sendCookie(String url) {
        String cookie = CookieManager.getInstance().getCookie(url);
        LogUtil.print(Log.WARN, LOGTAG, "sendCookie:" + cookie);
        Matcher matcher = Pattern.compile("tracknick=([^;]+)").matcher(cookie == null ? "" : cookie);
        if (!matcher.find()) {
            return;
        }
        Map<String, String> map = new TreeMap<String, String>();
        map.put("id", getSysCfg().getUserId());
        map.put("token", getSysCfg().getLoginInfo().m_accessToken);
        taobaoName = matcher.group(1);
        map.put("taobaoName", taobaoName);
        map.put("cookie", cookie);
        showLoading("", false);
        gsxHttp().xUtilPost(notifyname, "taobaoCookie", HttpConstant.BaseUrl, HttpConstant.taobaoCookie, map);
    }

    Observer taobaoObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            if (data instanceof HttpRspObject) {
                HttpRspObject rsp = (HttpRspObject) data;
                dimissLoading();
                if (rsp.getStatus() == ErrCode.err_succ) {
                    SQLiteManager.getInstance().saveLoginInfoByKey(getSysCfg().getUserId(), "taobaoName", taobaoName);
                    getSysCfg().UpdateUserInfo();
                    finish();
                } else {
                    ToastUtil.showMessage(mContext, rsp.getErrMsg());
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NotifyCenter.unregister(notifyname, taobaoObserver);
    }

    public void onClickBack(View v) {
        finish();
    }
}
