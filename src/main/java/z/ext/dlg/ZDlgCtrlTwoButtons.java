package z.ext.dlg;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sy.gsx.R;

/**
 * 两个按钮的对话框：布局由子类给出（提示 tv_message，左按钮 dlg_btn_ok，右按钮 dlg_btn_cancel），
 * 文字可以是String或字符串资源id；点按钮先关闭对话框，再执行对应动作
 */
public class ZDlgCtrlTwoButtons {
	private int mLayout;

	public void setLayout(int layout) {
		mLayout = layout;
	}

	public void showAutoDismiss(Context ctx, Object aTips, Object aLeftTxt, View.OnClickListener aLeftAct,
			Object aRightTxt, View.OnClickListener aRightAct) {
		Dialog dlg = new Dialog(ctx, R.style.loading_dialog);
		View view = LayoutInflater.from(ctx).inflate(mLayout, null);
		setText((TextView) view.findViewById(R.id.tv_message), aTips);
		bindButton(dlg, (TextView) view.findViewById(R.id.dlg_btn_ok), aLeftTxt, aLeftAct);
		bindButton(dlg, (TextView) view.findViewById(R.id.dlg_btn_cancel), aRightTxt, aRightAct);
		dlg.setContentView(view);
		dlg.show();
	}

	private void bindButton(final Dialog dlg, TextView btn, Object txt, final View.OnClickListener act) {
		if (btn == null) {// 单按钮的布局
			return;
		}
		setText(btn, txt);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				if (act != null) {
					act.onClick(v);
				}
			}
		});
	}

	private void setText(TextView tv, Object txt) {
		if (txt instanceof Integer) {
			tv.setText((Integer) txt);
		} else {
			tv.setText(String.valueOf(txt));
		}
	}
}
