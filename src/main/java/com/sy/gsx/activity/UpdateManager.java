package com.sy.gsx.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.sy.gsx.R;
import com.sy.gsx.config.SysConfig;
import com.sy.gsx.http.ErrCode;
import com.sy.gsx.http.HttpConstant;
import com.sy.gsx.http.HttpRspObject;
import com.sy.gsx.http.gsxHttpClient;
import com.sy.gsx.notify.NotifyCenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;
import org.zalvilor.utils.LogUtil;

import z.ext.base.ZGlobalMgr;

/**
 * 软件更新：向服务器查询最新版本，比已安装的versionCode新时提示更新，下载安装包到缓存目录后交给安装程序
 */
public class UpdateManager {
	private static final String LOGTAG = "UpdateManager";
	/* 下载中 */
	private static final int DOWNLOAD = 1;
	/* 下载结束 */
	private static final int DOWNLOAD_FINISH = 2;
	private String notifyname = "UpdateManager";
	private Context mContext;
	/* 安装包地址、下载到的文件 */
	private String mDownloadUrl;
	private File mApkFile;
	private boolean cancelUpdate = false;
	private ProgressBar mProgress;
	private Dialog mDownloadDialog;

	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				mProgress.setProgress(msg.arg1);
				break;
			case DOWNLOAD_FINISH:
				mDownloadDialog.dismiss();
				installApk();
				break;
			}
		}
	};

	/**
	 * 服务器回复 {"errcode":200,"object":{"versionCode":..,"versionName":..,"url":..}}，rspObj为原始字符串
	 */
	Observer versionObserver = new Observer() {
		@Override
		public void update(Observable observable, Object data) {
			if (data instanceof HttpRspObject) {
				NotifyCenter.unregister(notifyname, this);
				HttpRspObject rsp = (HttpRspObject) data;
				LogUtil.print(Log.WARN, LOGTAG, "checkVersion status:" + rsp.getStatus());
				if (rsp.getStatus() == ErrCode.err_succ) {
					try {
						JSONObject obj = new JSONObject((String) rsp.getRspObj()).getJSONObject("object");
						mDownloadUrl = obj.getString("url");
						if (obj.getInt("versionCode") > getVersionCode()) {
							showNoticeDialog();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * 检测软件更新
	 */
	public void checkUpdate() {
		NotifyCenter.register(notifyname, versionObserver);
		gsxHttpClient http = (gsxHttpClient) ZGlobalMgr.getGlobalObj(gsxHttpClient.class.getName());
		http.xUtilGet(notifyname, "checkVersion", HttpConstant.BaseUrl,
				HttpConstant.checkVersion + "?channelId=" + HttpConstant.channelId);
	}

	private int getVersionCode() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	private void showNoticeDialog() {
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.soft_update_title)
				.setMessage(R.string.soft_update_info)
				.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showDownloadDialog();
					}
				})
				.setNegativeButton(R.string.soft_update_cancel, null)
				.show();
	}

	private void showDownloadDialog() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		mDownloadDialog = new AlertDialog.Builder(mContext)
				.setTitle(R.string.soft_updating)
				.setView(v)
				.setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancelUpdate = true;
					}
				})
				.show();
		downloadApk();
	}

	/**
	 * 在工作线程下载安装包到缓存目录
	 */
	private void downloadApk() {
		mApkFile = new File(SysConfig.getCacheFolder(), mDownloadUrl.substring(mDownloadUrl.lastIndexOf("/") + 1));
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(mDownloadUrl).openConnection();
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					mApkFile.getParentFile().mkdirs();
					FileOutputStream fos = new FileOutputStream(mApkFile);
					int count = 0;
					byte buf[] = new byte[1024];
					int numread;
					while (!cancelUpdate && (numread = is.read(buf)) > 0) {
						fos.write(buf, 0, numread);
						count += numread;
						int progress = length > 0 ? (int) (((float) count / length) * 100) : 0;
						mHandler.obtainMessage(DOWNLOAD, progress, 0).sendToTarget();
					}
					fos.close();
					is.close();
					if (!cancelUpdate) {
						mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
					}
				} catch (Exception e) {
					LogUtil.e(e);
					mDownloadDialog.dismiss();
				}
			}
		}).start();
	}

	/**
	 * 交给安装程序
	 */
	private void installApk() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(mApkFile), "application/vnd.android.package-archive");
		mContext.startActivity(i);
	}
}
