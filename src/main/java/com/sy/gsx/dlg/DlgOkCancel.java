/*
 * Two-button dialog on the dlg_ok_cancel layout, built on ZDlgCtrlTwoButtons. Its showAutoDismiss
 * overloads default the left label to R.string.ok and the right label to R.string.cancel, and pass
 * null as the right action.
 */
package com.sy.gsx.dlg;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.sy.gsx.R;

import z.ext.dlg.ZDlgCtrlTwoButtons;

public class DlgOkCancel extends ZDlgCtrlTwoButtons {

	public DlgOkCancel() {
		super();
		setLayout(R.layout.dlg_ok_cancel);
		Log.e("DlgOkCancel", "DlgOkCancel()");
	}

	public void showAutoDismiss(Context ctx, Object aTips, View.OnClickListener aLeftAct) {
		showAutoDismiss(ctx, aTips, R.string.ok, aLeftAct, R.string.cancel, null);
	}

	public void showAutoDismiss(Context ctx, Object aTips, Object aLeftTxt, View.OnClickListener aLeftAct) {
		showAutoDismiss(ctx, aTips, aLeftTxt, aLeftAct, R.string.cancel, null);
	}
}
