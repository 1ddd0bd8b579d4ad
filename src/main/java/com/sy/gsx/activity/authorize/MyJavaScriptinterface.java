/*
 * Exposes callOnAgree to page JavaScript through @JavascriptInterface once it is registered on a
 * WebView; a call shows a short toast and logs a debug line using the given context.
 */
package com.sy.gsx.activity.authorize;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

public class MyJavaScriptinterface {
    private Context mContext;

    public MyJavaScriptinterface(Context c) { mContext = c; }
    @JavascriptInterface
    public void callOnAgree() {
        Toast.makeText(mContext, "1111111111111111", Toast.LENGTH_SHORT).show();
        Log.d("JavaScriptinterface  :  ","  =====  JavaScriptinterface");
    }
}
