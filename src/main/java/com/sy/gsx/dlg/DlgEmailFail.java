/*
 * Two-button dialog on the email auth failure layout. Its showAutoDismiss supplies fixed text
 * naming a wrong account or password and disabled POP3 as causes, with re-enter and
 * how-to-enable-POP3 buttons.
 */
package com.sy.gsx.dlg;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.sy.gsx.R;

import z.ext.dlg.ZDlgCtrlTwoButtons;

public class DlgEmailFail extends ZDlgCtrlTwoButtons {

	public DlgEmailFail() {
		super();
		setLayout(R.layout.dialog_email_auth_fail_layout);
		Log.e("DlgEmailFail", "DlgEmailFail()");
	}

	public void showAutoDismiss(Context ctx, View.OnClickListener aLeftAct, View.OnClickListener aRightAct) {
		showAutoDismiss(ctx, "报错原因：1.账号密码输入错误\n2.邮箱pop3协议未开启", "重新输入", aLeftAct, "如何打开pop3协议", aRightAct);
	}

}
