/*
 * Base activity group that registers itself with the application's activity manager on create and
 * removes itself on destroy, and gives subclasses shared helpers: soft-keyboard toggling, two
 * kinds of loading dialog, a notice dialog whose button clicks come back to this class, an
 * empty-data placeholder view, global service lookups through ZGlobalMgr, and logout.
 * loadingDialog is built once and then shown or dismissed on the UI thread through ZUIThread,
 * while showDialog is thrown away on dismissal and rebuilt on the next showLoading.
 * changeNoDataImage, changeNoDataText and dismissNoDataView only act once showNoDataView has
 * created the placeholder.
 */
package com.sy.gsx.activity.base;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.sy.gsx.R;
import com.sy.gsx.activity.login.MyLoginActivity;
import com.sy.gsx.config.SysConfig;
import com.sy.gsx.control.NoticeShowView;
import com.sy.gsx.db.SQLiteManager;
import com.sy.gsx.dlg.DialogLoading;
import com.sy.gsx.dlg.DialogNoticeMessage;
import com.sy.gsx.gsxApplication;
import com.sy.gsx.http.gsxHttpClient;

import net.tsz.afinal.bitmap.FinalBitmap;

import z.ext.base.ZGlobalMgr;
import z.ext.wrapper.ZUIThread;

/**
 *
 * @Description Activity的基类
 */
public class BaseActivity extends ActivityGroup implements DialogNoticeMessage.OnDialogClickListener {
	/* log tag */
	public String LOGTAG = getClass().getName().substring(getClass().getName().lastIndexOf(".") + 1);
	/**
	 * Created by the first showNotice overload and then reused, replaced by the Context overload,
	 * and cleared in onDestroy.
	 */
	public DialogNoticeMessage mDialogNoticeMessage; /*通知UI*/
	/**
	 * Built on the first loadingDialog call only, so a different text passed on later calls is not
	 * applied to the existing dialog.
	 */
	public ProgressDialog loadingDialog;
	/**
	 * Set by showLoading and nulled by dimissLoading, so the next showLoading after a dismissal
	 * builds a dialog with its new message and cancel flag.
	 */
	public Dialog showDialog;
	protected InputMethodManager imm;
	/* 上下文对象 */
	public Context mContext;
	/* 没有内容，显示提示图标 */
	public NoticeShowView mShowNoDataView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with removeActivity in onDestroy; onLogOut relies on this registry to finish the
		// open activities.
		gsxApplication.getInstance().getLocalActMgr().addActivity(this);
		imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        mContext = this;
	}
	protected void hideOrShowSoftInput(boolean isShowSoft, EditText ed) {

		// Showing requires the input method to be active; hiding also checks it and uses the
		// EditText's window token, so the EditText must be attached to a window.
		if (isShowSoft && imm.isActive()) {
			imm.showSoftInput(ed, 0);

		} else if (!isShowSoft) {
			if (imm.isActive()) {// 收回键盘
				imm.hideSoftInputFromWindow(ed.getWindowToken(), 0);

			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		gsxApplication.getInstance().getLocalActMgr().removeActivity(this);
		mDialogNoticeMessage = null;
		// A loading dialog still showing would leak its window.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		// Also cancels the showDialog loading dialog, so neither dialog type is left open when the
		// activity goes away.
		dimissLoading();
    }
	/***
	 * 显示正在加载的的弹出框
	 */
	public void loadingDialog(final String showtext) {
		// Posted to the UI thread so worker threads can call this; creation and show both run
		// there.
		ZUIThread.postRunnable(new Runnable() {
			@Override
			public void run() {

				if (loadingDialog == null) {
					loadingDialog = new ProgressDialog(BaseActivity.this);
					loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					// A null text falls back to the processing string resource.
					if (showtext == null) {
						loadingDialog.setMessage(getString(R.string.processing));
					} else {
						loadingDialog.setMessage(showtext);
					}
					loadingDialog.setIndeterminate(false);
					loadingDialog.setCancelable(true);
					loadingDialog.setCanceledOnTouchOutside(false);
				}
				loadingDialog.show();
			}
		});
	}
	/***
	 * 取消已经弹出的正在加载的弹出框
	 */
	public void dismissLoadDialog() {
		ZUIThread.postRunnable(new Runnable() {
			@Override
			public void run() {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
			}
		});
	}
	//返回相关全局服务
	public gsxHttpClient gsxHttp() {
		// Looks up the object registered under the class's full name and casts it; whatever was
		// registered under that key is returned.
		gsxHttpClient mclient = (gsxHttpClient) ZGlobalMgr.getGlobalObj(gsxHttpClient.class
				.getName());
		return mclient;
	}
	//返回相关全局服务
	public SysConfig getSysCfg() {
		SysConfig syscfg = (SysConfig) ZGlobalMgr
				.getGlobalObj(SysConfig.class.getName());
		return syscfg;
	}

	//返回相关图片加载服务
	public FinalBitmap getFbObj() {
		FinalBitmap fb = (FinalBitmap) ZGlobalMgr.getGlobalObj(FinalBitmap.class.getName());
		return fb;
	}
	/**
	 * 显示错误提示界面
	 * @param message
	 */
	public void showNotice(String message, String leftStr, String rightStr, String title) {
		// Reuses the existing dialog and only replaces its texts and listener.
		if (mDialogNoticeMessage == null) {
			mDialogNoticeMessage = new DialogNoticeMessage(this, R.style.loading_dialog);
		}
		mDialogNoticeMessage.setMessageText(leftStr, rightStr, message, title);
		mDialogNoticeMessage.setOnDialogClickListener(this);
		mDialogNoticeMessage.show();
	}

	/**
	 * 显示错误提示界面
	 * @param message
	 */
	public void showNotice(Context context, String message, String leftStr, String rightStr, String title) {
		// Always builds a new dialog on the given context instead of this activity, discarding the
		// previous one.
		mDialogNoticeMessage = null;
		mDialogNoticeMessage = new DialogNoticeMessage(context, R.style.loading_dialog);
		mDialogNoticeMessage.setMessageText(leftStr, rightStr, message, title);
		mDialogNoticeMessage.setOnDialogClickListener(this);
		mDialogNoticeMessage.show();
	}
	/**
	 * Empty defaults for the notice dialog buttons; subclasses override them to react to clicks.
	 */
	@Override
	public void onDialogClickLeftButton(View view) {

	}

	@Override
	public void onDialogClickRightButton(View view) {

	}
	/**
	 * 获取用户输入中text
	 */
	public String getTextMessage() {
		// Returns an empty string when no notice dialog exists, including after onDestroy cleared
		// it.
		if (mDialogNoticeMessage != null) {
			return mDialogNoticeMessage.getTextMessage();
		}
		return "";
	}
	public void showLoading(String message,boolean cancelFlag) {
		// message and cancelFlag only take effect when a new dialog is created; otherwise the
		// existing one is shown again.
		if (showDialog == null) {
			showDialog = DialogLoading.createLoadingDialog(this,
					message, cancelFlag);
		}
		showDialog.show();
	}
	public void dimissLoading() {
		// Only a showing dialog is cancelled and released; one that exists but is hidden is kept
		// for reuse.
		if (showDialog != null && showDialog.isShowing()) {
			showDialog.cancel();
			showDialog = null;
		}
	}
	/**
	 *  设置showNoDataView为空白提示图显示
	 * @param mainView 要显示的界面
	 */
	public void showNoDataView(ViewGroup hideView, ViewGroup mainView, boolean hideFlag) {
		// The placeholder is built with the first mainView passed; later calls reuse it even if a
		// different container is given.
		if (hideFlag && hideView != null) {
			hideView.setVisibility(View.GONE);
		}
		if (mShowNoDataView == null) {
			mShowNoDataView = new NoticeShowView(mainView);
		}
		mShowNoDataView.show();
	}
	/**
	 *  设置showNoDataView为空白提示图显示
	 * @param mainView 要显示的界面
	 */
	public void showNoDataView(ViewGroup hideView, Activity mainView, boolean hideFlag) {
		if (hideFlag && hideView != null) {
			hideView.setVisibility(View.GONE);
		}
		if (mShowNoDataView == null) {
			mShowNoDataView = new NoticeShowView(mainView);
		}
		mShowNoDataView.show();
	}
	/*设置空白显示数据图标*/
	public void changeNoDataImage(int imageId) {
		// Has no effect until showNoDataView has created the placeholder.
		if (mShowNoDataView != null) {
			mShowNoDataView.setImageView(imageId);
		}
	}

	public void changeNoDataText(int textId, String textStr) {
		if (mShowNoDataView != null) {
			mShowNoDataView.setTextView(textId, textStr);
		}
	}
	/**
	 *
	 * @param hideView 被隐藏的容器
	 * @param showFlag true：重新显示hideView
	 */
	public void dismissNoDataView(ViewGroup hideView, boolean showFlag) {
		// Restores the hidden container only when showFlag is set; the placeholder is hidden if it
		// exists.
		if (showFlag && hideView != null) {
			hideView.setVisibility(View.VISIBLE);
		}
		if (mShowNoDataView != null) {
			mShowNoDataView.hide();
		}
	}
	/**
	 * 功能描述：退出当前登录账户
	 */
	public void onLogOut() {
		// Clears the user info and stored login, flags the logout and shuts down the HTTP client
		// before finishing the registered activities, then reinitialises the client so the login
		// screen started next has one to use, and finally finishes this activity.
		getSysCfg().setUserInfoNull();
		SQLiteManager.getInstance().deleteLoginInfo();
		getSysCfg().bLoginOut = true;
		gsxHttp().shutDown();
		//清空所有Activity，保留最后一个
		gsxApplication.getInstance().getLocalActMgr().finishActivity();
		gsxHttp().initHttpClient();
		Intent it = new Intent();
		it.setClass(this, MyLoginActivity.class);
		startActivity(it);
		finish();
	}
}
