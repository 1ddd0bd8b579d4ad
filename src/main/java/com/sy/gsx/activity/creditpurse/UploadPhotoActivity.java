/*
 * Collects three identity-card photos (front, back and hand-held) for the logged-in user, shows
 * each upload's progress and can then submit an application. onCreate reads order fields from
 * intent extras, and initData restores the three picture ids from the login info, showing each
 * from a local .jpg when present or else from a URL. Upload callbacks are matched to a picture by
 * the ImageView id passed as mImgID; each success stores the returned id in SQLite and in a field.
 * The OK button needs all three ids, then either returns at once or posts the application, whose
 * reply reaches ApplyObserver. When fromPage is 1 the screen only displays the pictures.
 */
package com.sy.gsx.activity.creditpurse;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sy.gsx.R;
import com.sy.gsx.activity.base.BasePhotoTempActivity;
import com.sy.gsx.bean.ApplyBean;
import com.sy.gsx.bean.LoginUserInfo;
import com.sy.gsx.config.SysConfig;
import com.sy.gsx.db.SQLiteManager;
import com.sy.gsx.http.ErrCode;
import com.sy.gsx.http.HttpConstant;
import com.sy.gsx.http.HttpRspObject;
import com.sy.gsx.http.XUtilsFileEx;
import com.sy.gsx.notify.NotifyCenter;
import com.sy.gsx.view.BatteryView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeMap;

import org.apache.http.util.TextUtils;
import org.zalvilor.utils.BitmapUtils;
import org.zalvilor.utils.FileUtils;
import org.zalvilor.utils.LogUtil;
import org.zalvilor.view.TitleViewSimple;

public class UploadPhotoActivity extends BasePhotoTempActivity implements
		TitleViewSimple.OnSimpleTitleActed, View.OnClickListener {
		
	private Button				btn_ok;
	/**
	 * Each picture has an ImageView for the image and a BatteryView for progress; onLoading hides
	 * the image while the BatteryView shows the upload.
	 */
	private ImageView iv_zheng, iv_fan, iv_cf;
	private BatteryView bv_zheng, bv_fan, bv_cf;
	/**
	 * The goods id, stage, count, every, attr and color come from intent extras and are only
	 * forwarded as request parameters in getApply.
	 */
	private int count;
	private double every;
	private String id = "";
	private String attr;
	private String color;
	private TextView tv_description, tv_color_tip;
	private int fromPage;
	private Context mContext;
	/**
	 * Used both as the NotifyCenter key for ApplyObserver and as the first argument of the
	 * application post, so the two uses must stay identical.
	 */
	String notifyname = "UploadPhotoActivity";
	private TitleViewSimple titleViewSimple;
	/**
	 * Set when an upload first reaches 1% so the label change and image hiding happen once per
	 * upload; onSuccess and onFailure clear them for the next attempt.
	 */
	boolean bShowZheng = false;
	boolean bShowFan = false;
	boolean bShowcF = false;
	private String str_stage_num; 

	/**
	 * Handles the application reply; data that is not an HttpRspObject is ignored. On success with
	 * a bean status other than "4", the bean goes back to the caller with RESULT_OK; with status
	 * "4" only the loading view is dismissed and the screen stays open.
	 */
	Observer ApplyObserver = new Observer() {
		@Override
		public void update(Observable observable, Object data) {
			if (data instanceof HttpRspObject) {
				HttpRspObject rsp = (HttpRspObject) data;
				int code = rsp.getStatus();
				LogUtil.print(Log.WARN, LOGTAG, "ApplyObserver:" + code + "  msg:"
						+ rsp.getErrMsg());
				if (code == ErrCode.err_succ) {
					dimissLoading();
					ApplyBean applyBean = (ApplyBean) rsp.getRspObj();
					if(!applyBean.getStatus().equals("4")){
						Intent intent = new Intent();
						intent.putExtra("applyBean", applyBean);
						setResult(RESULT_OK, intent);
						finish();
					}
				} else{
					// Codes 132, 133 and 134 finish with result codes 1, 2 and 3 and the server
					// message under "text"; any other code only shows a toast with the code
					// number.
					if(code == 132){
						Intent intent = new Intent();
						intent.putExtra("text", rsp.getErrMsg());
						setResult(1, intent);
						finish();
					}else if(code == 133){
						Intent intent = new Intent();
						intent.putExtra("text", rsp.getErrMsg());
						setResult(2, intent);
						finish();
					}else if(code == 134){
						Intent intent = new Intent();
						intent.putExtra("text", rsp.getErrMsg());
						setResult(3, intent);
						finish();
					}else{
						Toast.makeText(mContext, getString(R.string.net_err) + "错误码:"
								+ code, Toast.LENGTH_SHORT).show();
					}
					dimissLoading();
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uploadphoto);
		// Registered before any request can be sent and removed in onDestroy.
		NotifyCenter.register(notifyname, ApplyObserver);
		Intent intent = getIntent();
		id = intent.getStringExtra("goodsId");
		str_stage_num = intent.getStringExtra("stage");
		// Defaults when extras are missing: count 1, fromPage 0 (editable mode) and every 0.
		count = intent.getIntExtra("count", 1);
		fromPage = intent.getIntExtra("fromPage", 0);
		every = intent.getDoubleExtra("every", 0);
		color = intent.getStringExtra("color");
		attr = intent.getStringExtra("attr");
		mContext = this;
		// initWidget must run first because initData writes into the image views it finds.
		initWidget();
		initData();
	}

	private void initWidget() {
		titleViewSimple = (TitleViewSimple) findViewById(R.id.title);
		if(fromPage==1){
			titleViewSimple.setTitle(R.drawable.title_back, -1, "查看身份证", "");
		}else{
			titleViewSimple.setTitle(R.drawable.title_back, -1, "上传身份证", "");
		}
		
		titleViewSimple.setOnTitleActed(this);
		iv_zheng = (ImageView) findViewById(R.id.iv_zheng);
		iv_fan = (ImageView) findViewById(R.id.iv_fan);
		iv_cf = (ImageView) findViewById(R.id.iv_cf);
		bv_zheng = (BatteryView) findViewById(R.id.bv_zheng);
		bv_fan = (BatteryView) findViewById(R.id.bv_fan);
		bv_cf = (BatteryView) findViewById(R.id.bv_cf);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		tv_description = (TextView) findViewById(R.id.tv_descript);
		tv_color_tip = (TextView) findViewById(R.id.tv_color_tip);
		// In view-only mode the submit button and both tips are hidden; onClick also ignores every
		// tap.
		if(fromPage==1){
			btn_ok.setVisibility(View.GONE);
			tv_description.setVisibility(View.GONE);
			tv_color_tip.setVisibility(View.GONE);
		}
		// All three bars start at 0 with a fixed label until onLoading reports progress.
		bv_zheng.setData(0);
		bv_zheng.setText("身份证正面");
		bv_fan.setData(0);
		bv_fan.setText("身份证反面");
		bv_cf.setData(0);
		bv_cf.setText("本人手持身份证");

		iv_zheng.setOnClickListener(this);
		iv_fan.setOnClickListener(this);
		iv_cf.setOnClickListener(this);

		bv_zheng.setOnClickListener(this);
		bv_fan.setOnClickListener(this);
		bv_cf.setOnClickListener(this);

		btn_ok.setOnClickListener(this);

	}

	@Override
	public void onBtnCamera(View v) {
		super.onBtnCamera(v);
	}
	@Override
	public void onBtnLocal(View v) {
		super.onBtnLocal(v);
	}
	
	@Override
	public void onClick(View v) {
		if(fromPage!=1){
		switch (v.getId()) {
		case R.id.iv_zheng:
		case R.id.bv_zheng:
			// The view tapped, the target ImageView and a per-picture string go to showWnd; the
			// target's id is what the upload callbacks later compare against.
			showWnd(v,iv_zheng, "icf", false);
			break;
		case R.id.bv_fan:
		case R.id.iv_fan:
			showWnd(v,iv_fan, "icb", false);
			break;
		case R.id.bv_cf:
		case R.id.iv_cf:
			showWnd(v,iv_cf, "fc", false);
			break;

		case R.id.btn_ok:
			// Checks run front, back, then hand-held, and only the first missing picture is
			// reported.
			if (TextUtils.isEmpty(zId)) {
				showNotice("请上传身份证正面。", "确定", "", "");
			} else if (TextUtils.isEmpty(fId)) {
				showNotice("请上传身份证反面。", "确定", "", "");
			} else if (TextUtils.isEmpty(cId)) {
				showNotice("请上传本人手持身份证。", "确定", "", "");
			} else {
				// The three ids are copied into the login info object from getSysCfg() before the
				// screen returns or posts.
				LoginUserInfo userInfo = getSysCfg().getLoginInfo();
				userInfo.m_front = zId;
				userInfo.m_back = fId;
				userInfo.m_handCard = cId;
				// TextUtils.isEmpty is true for null or "", so a screen opened without a goodsId
				// just returns RESULT_OK with no request.
				if (TextUtils.isEmpty(id)) {
					setResult(RESULT_OK);
					finish();
				} else {
					getApply();
				}
			}
			break;

		default:
			break;
		}
		}
	}

	@Override
	public void onDialogClickLeftButton(View v) {
		super.onDialogClickLeftButton(v);
		// The base handler runs first; the null check covers a notice dialog that was never
		// created.
		if (mDialogNoticeMessage != null)
			mDialogNoticeMessage.dismiss();
	}

	/**
	 * 申请信用钱包
	 */
	private void getApply() {
		// The loading view stays until ApplyObserver dismisses it.
		showLoading("", true);
		// TreeMap keeps the parameters in key order; count and every become strings with
		// String.valueOf, for example every 0 gives "0.0", and channel is always "3".
		Map<String, String> map = new TreeMap<String, String>();
		map.put("userId", getSysCfg().getUserId());
		map.put("goodsId", id);
		map.put("stage", str_stage_num );
		map.put("count", String.valueOf(count));
		map.put("every", String.valueOf(every));
		map.put("attr", attr);
		map.put("color", color);
		map.put("channel", String.valueOf(3));
		gsxHttp().xUtilPost(notifyname, "", HttpConstant.BaseUrl,
				HttpConstant.applyAdd, map);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without unregistering, the observer would stay in NotifyCenter after the screen is
		// destroyed.
		NotifyCenter.unregister(notifyname, ApplyObserver);

	}

	@Override
	public void onClickLeftButton() {
		finish();
	}

	/**
	 * The title's right text is empty, so this button does nothing.
	 */
	@Override
	public void onClickRightButton() {
	}

	/**
	 * Fills zId, fId and cId from the login info; when it is null they keep "". For each non-empty
	 * id, the file at image folder + id + ".jpg" is shown if it exists; otherwise the image is
	 * loaded from getImageUrlById(id).
	 */
	public void initData() {
		if (getSysCfg().getLoginInfo() != null) {
			zId = getSysCfg().getLoginInfo().m_front;
			fId = getSysCfg().getLoginInfo().m_back;
			cId = getSysCfg().getLoginInfo().m_handCard;

			if (!TextUtils.isEmpty(zId) && !zId.equals("")) {
				iv_zheng.setVisibility(View.VISIBLE);
				String path = SysConfig.getImageFolder() + zId + ".jpg";
				boolean isFile = FileUtils.isFileExist(path);
				if (isFile) {
					getFbObj().display(iv_zheng, path);
				} else {
					getFbObj().display(iv_zheng,
							getSysCfg().getImageUrlById(zId), null, null);
				}
			}
			if (!TextUtils.isEmpty(fId) && !fId.equals("")) {
				iv_fan.setVisibility(View.VISIBLE);
				String path = SysConfig.getImageFolder() + fId + ".jpg";
				boolean isFile = FileUtils.isFileExist(path);
				if (isFile) {
					getFbObj().display(iv_fan, path);
				} else {
					getFbObj().display(iv_fan,
							getSysCfg().getImageUrlById(fId), null, null);
				}
			}
			if (cId != null && !cId.equals("")) {
				iv_cf.setVisibility(View.VISIBLE);
				String path = SysConfig.getImageFolder() + cId + ".jpg";
				boolean isFile = FileUtils.isFileExist(path);
				if (isFile) {
					getFbObj().display(iv_cf, path);
				} else {
					getFbObj().display(iv_cf,
							getSysCfg().getImageUrlById(cId), null, null);
				}
			}
		}
	}
	/**
	 * Returns early unless the login info already holds a front id, which saveImageToDb stores
	 * just before this call. The decoded local picture is passed twice to display, for both the
	 * loading and the failure image of the URL load. The cache path uses the parameter, while the
	 * URL uses the stored id.
	 */
	public void updateDataZheng(String localpath, String zId) {
		String zId2 = getSysCfg().getLoginInfo().m_front;
		if (zId2 == null || zId2.equals(""))
			return;
		iv_zheng.setImageDrawable(null);
		Bitmap failbitmap = BitmapUtils.getimage(localpath);
		iv_zheng.setVisibility(View.VISIBLE);
		String path = SysConfig.getImageFolder() + zId + ".jpg";
		boolean isFile = FileUtils.isFileExist(path);
		if (isFile) {
			getFbObj().display(iv_zheng, path);
		} else {
			getFbObj().display(iv_zheng, getSysCfg().getImageUrlById(zId2),
					failbitmap, failbitmap);
		}
	}

	/**
	 * Same steps as updateDataZheng for the back picture, without first clearing the image.
	 */
	public void updateDataFan(String localpath, String fId) {
		String fId2 = getSysCfg().getLoginInfo().m_back;
		if (fId2 == null || fId2.equals(""))
			return;
		Bitmap failbitmap = BitmapUtils.getimage(localpath);
		iv_fan.setVisibility(View.VISIBLE);
		String path = SysConfig.getImageFolder() + fId + ".jpg";
		boolean isFile = FileUtils.isFileExist(path);
		if (isFile) {
			getFbObj().display(iv_fan, path);
		} else {
			getFbObj().display(iv_fan, getSysCfg().getImageUrlById(fId2),
					failbitmap, failbitmap);
		}
	}

	/**
	 * Same steps as updateDataFan for the hand-held picture, reading m_handCard.
	 */
	public void updateDataCF(String localpath, String cId) {
		String cId2 = getSysCfg().getLoginInfo().m_handCard;
		if (cId2 == null || cId2.equals(""))
			return;
		Bitmap failbitmap = BitmapUtils.getimage(localpath);
		iv_cf.setVisibility(View.VISIBLE);
		String path = SysConfig.getImageFolder() + cId + ".jpg";
		boolean isFile = FileUtils.isFileExist(path);
		if (isFile) {
			getFbObj().display(iv_cf, path);
		} else {
			getFbObj().display(iv_cf, getSysCfg().getImageUrlById(cId2),
					failbitmap, failbitmap);
		}
	}

	/**
	 * Latest picture ids, "" until initData or onSuccess fills them; btn_ok requires all three.
	 */
	private String zId = "";
	private String fId = "";
	private String cId = "";

	/**
	 * Each branch saves the id before updating the view, because the updateData methods read it
	 * back from the login info.
	 */
	@Override
	public void onSuccess(XUtilsFileEx.FileResult fileResult, int mImgID) {
		if (mImgID == iv_zheng.getId()) {
			bShowZheng = false;
			zId = fileResult.mResponseid;
			LogUtil.print(Log.WARN, LOGTAG, "身份证正:" + zId);

			saveImageToDb("front",zId);
			updateDataZheng(fileResult.mLocalPath, zId);
			Toast.makeText(mContext, "正面上传成功", Toast.LENGTH_SHORT).show();
		} else if (mImgID == iv_fan.getId()) {
			fId = fileResult.mResponseid;
			saveImageToDb("back",fId);
			bShowFan = false;
			updateDataFan(fileResult.mLocalPath, fId);
			LogUtil.print(Log.WARN, LOGTAG, "身份证反:" + fId);
			Toast.makeText(mContext, "反面上传成功", Toast.LENGTH_SHORT).show();
		} else if (mImgID == iv_cf.getId()) {
			cId = fileResult.mResponseid;
			saveImageToDb("handCard",cId);
			bShowcF = false;
			updateDataCF(fileResult.mLocalPath, cId);
			LogUtil.print(Log.WARN, LOGTAG, "手持身份证:" + cId);
			Toast.makeText(mContext, "手持身份证上传成功", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Stores the value under "front", "back" or "handCard" for the current user id, then calls
	 * UpdateUserInfo before the login info is read again here and in the updateData methods.
	 */
	private void saveImageToDb(String key, String val) {
		
		LogUtil.print(Log.WARN, LOGTAG, "saveImageToDb  key:" + key + "   val:" + val);
		
		SQLiteManager.getInstance().saveLoginInfoByKey(getSysCfg().getUserId(),
				key, val);
		getSysCfg().UpdateUserInfo();
		LogUtil.print(Log.WARN, LOGTAG, "saveImageToDb zheng:" + getSysCfg().getLoginInfo().m_front);
		LogUtil.print(Log.WARN, LOGTAG, "saveImageToDb fan:" + getSysCfg().getLoginInfo().m_back);
		LogUtil.print(Log.WARN, LOGTAG, "saveImageToDb cf:" + getSysCfg().getLoginInfo().m_handCard);
	}

	/**
	 * A failure hides the image, marks the bar as failed and clears the flag, so the next upload
	 * shows "正在上传" again; stored ids are left unchanged.
	 */
	@Override
	public void onFailure(XUtilsFileEx.FileResult fileResult, int mImgID) {
		if (mImgID == iv_zheng.getId()) {
			iv_zheng.setVisibility(View.GONE);
			bv_zheng.setFaild(true);
			bShowZheng = false;
		} else if (mImgID == iv_fan.getId()) {
			iv_fan.setVisibility(View.GONE);
			bv_fan.setFaild(true);
			bShowFan = false;
		} else if (mImgID == iv_cf.getId()) {
			iv_cf.setVisibility(View.GONE);
			bv_cf.setFaild(true);
			bShowcF = false;
		}
	}

	@Override
	public void onLoading(XUtilsFileEx.FileResult fileResult, int mImgID) {
		if (mImgID == iv_zheng.getId()) {
			double totalsize = fileResult.mTotalSize;
			double cursize = fileResult.mCurrentSize;

			// Progress is rounded to two decimals (with a dot, whatever the device locale) and scaled
			// to a percentage. For example, 512 of 2048 bytes gives 0.25, then 25.
			DecimalFormat df = new DecimalFormat("###.00", new DecimalFormatSymbols(Locale.US));
			int val = (int) (Double.parseDouble(df.format(cursize / totalsize)) * 100);
			// Below 1% nothing changes except the bar value: 3 of 1000 bytes gives 0.003,
			// formatted ".00", so val is 0.
			if (val >= 1 && !bShowZheng) {
				iv_zheng.setVisibility(View.GONE);
				bv_zheng.setText("正在上传");
				bShowZheng = true;
			}
			// Every progress report updates the value and clears any earlier failure mark on the
			// bar.
			bv_zheng.setData(val);
			bv_zheng.setFaild(false);
		} else if (mImgID == iv_fan.getId()) {
			// Same calculation for the back picture, which also logs each value.
			double totalsize = fileResult.mTotalSize;
			double cursize = fileResult.mCurrentSize;

			DecimalFormat df = new DecimalFormat("###.00", new DecimalFormatSymbols(Locale.US));
			int val = (int) (Double.parseDouble(df.format(cursize / totalsize)) * 100);
			if (val >= 1 && !bShowFan) {
				bv_fan.setText("正在上传");
				iv_fan.setVisibility(View.GONE);
				bShowFan = true;
			}
			
			LogUtil.print(Log.WARN, LOGTAG, "onLoading  val:" + val);
			bv_fan.setData(val);
			bv_fan.setFaild(false);
		} else if (mImgID == iv_cf.getId()) {
			// Same calculation for the hand-held picture.
			double totalsize = fileResult.mTotalSize;
			double cursize = fileResult.mCurrentSize;

			DecimalFormat df = new DecimalFormat("###.00", new DecimalFormatSymbols(Locale.US));
			int val = (int) (Double.parseDouble(df.format(cursize / totalsize)) * 100);
			if (val >= 1 && !bShowcF) {
				bv_cf.setText("正在上传");
				iv_cf.setVisibility(View.GONE);
				bShowcF = true;
			}
			bv_cf.setData(val);
			bv_cf.setFaild(false);
		}

	}

	
	
	
	
}
