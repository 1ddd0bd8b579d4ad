package com.sy.gsx.dlg;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sy.gsx.R;

/**
 * The spinning "loading" dialog of BaseActivity.showLoading.
 */
public class DialogLoading {

	/**
	 * A dialog (not yet shown) with a spinner and msg under it; an empty msg shows the spinner
	 * alone. cancelable lets the back key close it.
	 */
	public static Dialog createLoadingDialog(Context context, String msg, boolean cancelable) {
		View v = LayoutInflater.from(context).inflate(R.layout.dlg_loading, null);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
		tipTextView.setText(msg);
		tipTextView.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		loadingDialog.setCancelable(cancelable);
		loadingDialog.setContentView(v);
		return loadingDialog;
	}
}
