/*
 * Abstract base activity that lets a subclass get a picture from the camera or the album through a
 * bottom popup menu, optionally crop it to a square, shrink it, save a copy and upload it, then
 * hands upload events to three abstract callbacks. showWnd records the target (an ImageView id or
 * a list position) and the request name; the popup's buttons call onBtnLocal or onBtnCamera, and
 * onActivityResult routes camera, crop and album results by request code to getPic, which reduces
 * the picture, saves it under the image folder and uploads it on a worker thread. Upload events
 * reach uploadObserver, registered in onCreate and removed in onDestroy. imageUri, mImgID, mName
 * and isCrop are kept in the saved instance state so a result arriving after recreation still
 * targets the right item. scanLocal separately decodes a barcode from a bitmap with ZXing.
 */
package com.sy.gsx.activity.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.sy.gsx.R;
import com.sy.gsx.config.Constant;
import com.sy.gsx.config.SysConfig;
import com.sy.gsx.dlg.Dialog_drop;
import com.sy.gsx.http.HttpConstant;
import com.sy.gsx.http.XUtilsFileEx;
import com.sy.gsx.notify.NotifyCenter;
import com.sy.gsx.view.PopupPhotoMenuView;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

import org.zalvilor.utils.DeviceUtil;
import org.zalvilor.utils.FileUtils;
import org.zalvilor.utils.LogUtil;
import org.zalvilor.utils.PictureUtils;
import org.zalvilor.utils.ScreenUtil;
import org.zalvilor.utils.ToastUtil;

import z.ext.wrapper.ZWorkThread;

public abstract class BasePhotoTempActivity extends BaseActivity {
	/*临时图片保存路径*/
	public static String PATH_ROOT = Environment.getExternalStorageDirectory() + File.separator;
	protected ImageView mImg;
	/**
	 * Identifies which target the picture is for; it is the ImageView id or a list position, and
	 * is passed unchanged to every upload callback.
	 */
	protected int mImgID;
	/**
	 * Request name sent with the upload.
	 */
	protected String mName;
	/**
	 * Camera output location; set to the tmp1 file just before the camera starts.
	 */
	private Uri imageUri;
	/**
	 * Where crop results and the in-app album's pick are written; parsed from previewStr in
	 * onCreate.
	 */
	private Uri previewUri;
	private String imagefilepath = "file://" + Environment.getExternalStorageDirectory() + "/" + "tmp1" + ".jpg";
	private String previewStr =  "file://" + Environment.getExternalStorageDirectory()
			+ "/" + "tmp2" + ".jpg";
	/**
	 * Non-null only while the menu is open; showWnd does nothing while it is set and hideWnd
	 * clears it.
	 */
	protected PopupPhotoMenuView popupWindow;
	/**
	 * Created once and reused for every no-storage warning.
	 */
	private Dialog_drop dialogNoSdCard;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before any pick or crop starts, since getlocalPic, cropImageUri and the
		// result handling all use previewUri.
		previewUri = Uri.parse(previewStr);
		// A pick in progress survives the activity being recreated while the camera or album is open.
		if (savedInstanceState != null) {
			imageUri = savedInstanceState.getParcelable("imageUri");
			mImgID = savedInstanceState.getInt("mImgID");
			mName = savedInstanceState.getString("mName");
			isCrop = savedInstanceState.getBoolean("isCrop");
		}
		// Upload events for the uploadAvata key reach uploadObserver from here until onDestroy
		// unregisters it.
		NotifyCenter.register(HttpConstant.uploadAvata, uploadObserver);
	}
	/**
	 * Returns the last segment of the package name, e.g. a.b.app gives app; with no dot
	 * lastIndexOf is -1 and the whole name is returned.
	 */
	public String getFileName(){
		String filename="";
		String packname=getPackageName();
		int index=packname.lastIndexOf(".");
		filename=packname.substring(index+1,packname.length());
		return filename;
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("imageUri", imageUri);
		outState.putInt("mImgID", mImgID);
		outState.putString("mName", mName);
		outState.putBoolean("isCrop", isCrop);
	}
	@Override
	protected void onPause() {
		super.onPause();
		Log.d(LOGTAG, "onPause()");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(LOGTAG, "onDestroy()");
		NotifyCenter.unregister(HttpConstant.uploadAvata, uploadObserver);
	}

	/**
	 * Opens the menu only when none is open, recording the ImageView and request name first so the
	 * later result is attributed to them.
	 */
	public void showWnd(View view, ImageView imgv, String reqName) {
		if (popupWindow == null) {
			mImg = imgv;
			mImgID = imgv.getId();
			mName = reqName;
			popupWindow = new PopupPhotoMenuView(this, R.layout.popwnd_photo);
			popupWindow.setAnimationStyle(R.style.animation);
			popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);// 设置layout在PopupWindow中显示的位置
			// 注入处理键盘事件
			popupWindow.setOutsideTouchable(true);
			// A background drawable is needed for the outside-touch setting to close the popup;
			// update then stretches it to the full screen size.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.update(0, 0, ScreenUtil.getWidth(this), ScreenUtil.getHeight(this));
		}
	}
	/**
	 * Same as the three-argument version but also sets isCrop; the other overloads leave isCrop at
	 * whatever it was last set to.
	 */
	public void showWnd(View view, ImageView imgv, String reqName,boolean isCrop) {
		if (popupWindow == null) {
			mImg = imgv;
			mImgID = imgv.getId();
			mName = reqName;
			popupWindow = new PopupPhotoMenuView(this, R.layout.popwnd_photo);
			popupWindow.setAnimationStyle(R.style.animation);
			popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);// 设置layout在PopupWindow中显示的位置
			// 注入处理键盘事件
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.update(0, 0, ScreenUtil.getWidth(this), ScreenUtil.getHeight(this));
			this.isCrop=isCrop;
		}
	}
	/**
	 * Uses a list position as the target id and leaves mImg unchanged.
	 */
	public void showWnd(View view, int position, String reqName) {
		if (popupWindow == null) {
			mImgID = position;
			mName = reqName;
			popupWindow = new PopupPhotoMenuView(this, R.layout.popwnd_photo);
			popupWindow.setAnimationStyle(R.style.animation);
			popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);// 设置layout在PopupWindow中显示的位置
			// 注入处理键盘事件
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.update(0, 0, ScreenUtil.getWidth(this), ScreenUtil.getHeight(this));
		}
	}

	public void onBtnCancel(View view) {
		LogUtil.print(Log.WARN, LOGTAG, "onBtnCancel");
		hideWnd();
	}

	public void onBtnLocal(View view) {
		LogUtil.print(Log.WARN, LOGTAG, "OnBtnLocal");
		hideWnd();
		getlocalPic();
	}
	public void onBtnCamera(View view) {
		hideWnd();
		// The camera is only started when external storage is present and reports non-zero free
		// space; otherwise a warning dialog is shown.
		if (DeviceUtil.checkSDCard() && DeviceUtil.getAvailaleSize() != 0) {
			getCamera();
		} else {
			showNoSdCardDialog();
		}

	}
	public void hideWnd() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed: it closes an open menu, otherwise finishes the activity; other
		// keys go to the default handling.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (popupWindow != null) {
				hideWnd();
			}else{
				finish();
			}
		}
		else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	private void showNoSdCardDialog() {
		if (dialogNoSdCard == null) {
			dialogNoSdCard = new Dialog_drop(this,R.style.FloatDialog);
		}
		// The texts and listener are set again on each show; the left button dismisses and the
		// right button has no label and no action.
		dialogNoSdCard
				.setMessageText(getString(R.string.ok), null, getString(R.string.sdcard_error),getString(R.string.camera_error_title));
		dialogNoSdCard
				.setOnDialogClickListener(new Dialog_drop.OnDialogClickListener() {

					@Override
					public void onClickRightButton() {
					}

					@Override
					public void onClickLeftButton() {
						if (dialogNoSdCard != null && dialogNoSdCard.isShowing())
							dialogNoSdCard.dismiss();
					}
				});
		dialogNoSdCard.show();
	}
	/** Create a file Uri for saving an image or video */
	private static Uri getOutputMediaFileUri(int type) {
		return Uri.fromFile(getOutputMediaFile(type));
	}
	/** Create a File for saving an image or video */
	private static File getOutputMediaFile(int type) {
		// To be safe, you should check that the SDCard is mounted
		// using Environment.getExternalStorageState() before doing this.

		File mediaStorageDir = new File(
				Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_PICTURES), "MyCameraApp");
		// This location works best if you want the created images to be shared
		// between applications and persist after your app has been uninstalled.

		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				Log.d("MyCameraApp", "failed to create directory");
				return null;
			}
		}

		// Create a media file name
		String timeStamp = System.currentTimeMillis() + "";
		File mediaFile;
		if (type == MEDIA_TYPE_IMAGE) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "IMG_" + timeStamp + ".jpg");
		} else if (type == MEDIA_TYPE_VIDEO) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "VID_" + timeStamp + ".mp4");
		} else {
			return null;
		}

		return mediaFile;
	}
	/** Media types for getOutputMediaFile */
	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;
	private void getCamera() {
		if (imageUri == null) {
			LogUtil.e(LOGTAG,"image uri can't be null");
		}
		// The camera is started with TAKE_BIG_PICTURE and writes its full image to tmp1 through
		// EXTRA_OUTPUT.
		imageUri = Uri.parse(imagefilepath);
		// For this manufacturer, the secure capture action replaces the normal one, but only when
		// a default activity resolves the normal capture intent.
		boolean is_huwei = Build.MANUFACTURER.equals("HUAWEI");

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); /**
		 * action
		 * must
		 * be
		 * action_image_capture
		 * ,
		 * which
		 * is
		 * for
		 * camera
		 */



		/**
		 * 重写 if 条件，判断 是否是 huwei机型
		 */
		if (is_huwei) {
			// 设置拍照输出方式
			if (getPackageManager().
					resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null){
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE_SECURE);
			}
		}

		// EXTRA_OUTPUT makes the camera write the full image to the tmp1 file, which the
		// TAKE_BIG_PICTURE result then reads from imageUri.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, Constant.TAKE_BIG_PICTURE);
	}

	private void getlocalPic() {
		// The listed models use the in-app album activity instead of the system picker.
		if (Build.MODEL.equals("Lenovo A60") || Build.MODEL.equals("GT-S5660")
				|| Build.MODEL.equals("GT-I9300") || Build.MODEL.equals("LT18i") || Build.MODEL.equals("HTC 802w")) {
			// These models use the in-app album, which receives a path string rather than a Uri.
			// CHOOSE_BIG_PICTURE is shared with the gallery.
			Intent localPhotoIntent = new Intent(this, PhotoAblumActivity.class);
			localPhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, previewUri.getPath());
			localPhotoIntent.putExtra("return-data", true);
			startActivityForResult(localPhotoIntent, Constant.CHOOSE_BIG_PICTURE);
			return;
		}
		Intent localPhotoIntent = new Intent(Intent.ACTION_PICK);
		localPhotoIntent.setType("image/*");
		// When cropping, the picker is asked for a 1:1 crop at the configured user-image size; one
		// model returns the bitmap in the data extra, the others write it to previewUri.
		if (isCrop) {
			localPhotoIntent.putExtra("crop", "true");
			localPhotoIntent.putExtra("aspectX", 1);
			localPhotoIntent.putExtra("aspectY", 1);
			localPhotoIntent.putExtra("outputX", Constant.IC_USER_WIDTH);
			localPhotoIntent.putExtra("outputY", Constant.IC_USER_HIGH);
			localPhotoIntent.putExtra("scale", true);
			if (Build.MODEL.equals("ME863")) {
				localPhotoIntent.putExtra("return-data", true);
			} else {
				localPhotoIntent.putExtra("return-data", false);
				localPhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, previewUri);
			}
			localPhotoIntent.putExtra("noFaceDetection", false);
		}
		localPhotoIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		// A device with no activity for the pick intent gets a toast instead of a crash.
		try {
			startActivityForResult(localPhotoIntent, Constant.CHOOSE_BIG_PICTURE);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			ToastUtil.showMessage(this, "相册打开有误");
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.print(Log.VERBOSE, LOGTAG, "onActivityResult requestCode = " + requestCode);
		LogUtil.print(Log.VERBOSE, LOGTAG, "onActivityResult resultCode = " + resultCode);
		LogUtil.print(Log.VERBOSE, LOGTAG, "onActivityResult data = " + data);
		// Results that are not OK are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode){
				case Constant.TAKE_BIG_PICTURE:
					// 这些机型不裁剪，直接缩小照片
					if (Build.MODEL.equals("Lenovo A60") || Build.MODEL.equals("GT-S5660")
							|| Build.MODEL.equals("GT-I9300")) {
						if (imageUri != null) {
							Bitmap bitmap = PictureUtils.decodeUriAsBitmap(imageUri);
							PictureUtils.reducePicSize(bitmap, 94, 94);
						}
					} else if (isCrop) {
						//裁剪图片照片
						cropImageUri(imageUri, Constant.IC_USER_WIDTH, Constant.IC_USER_HIGH, Constant.CROP_BIG_PICTURE);
						// With cropping on, nothing is uploaded here; the crop returns with
						// CROP_BIG_PICTURE and that case uploads previewUri's file.
						break; // 裁剪后在CROP_BIG_PICTURE上传
					}
					if (imageUri.getPath() != null) {
						getPic(imageUri.getPath());
					}
					break;
				// Crop result: saving the returned bitmap when data is present, then uploading the
				// file at previewUri's path.
				case Constant.CROP_BIG_PICTURE:
					// The model that returns bitmap data has its crop saved where the others write it.
					if (data != null)
						PictureUtils.savePictrueToSDCard(previewUri.getPath(), (Bitmap) data.getParcelableExtra("data"));
					getPic(previewUri.getPath());
					break;

				case Constant.CHOOSE_BIG_PICTURE:
					// When cropping, the gallery wrote to previewUri (or returned bitmap data, saved
					// there). Otherwise the path comes from the content Uri's DATA column, or from
					// the result's action string when there is no Uri.
					String path = "";
					// Either way the crop ends up at previewUri's path, so that path is uploaded.
					if (isCrop) {
						if (data != null)
							PictureUtils.savePictrueToSDCard(previewUri.getPath(), (Bitmap) data.getParcelableExtra("data"));
						path = previewUri.getPath();
					}
					else{
						Uri originalUri = data.getData(); //获得图片的uri
						if(originalUri == null){
							path = data.getAction();
						}
						else{
							path=getPathByUri(originalUri);
						}
					}
					getPic(path);
					break;

				default:
					break;
			}
		}
	}

	//根据Uri得到相应的Path
	private String getPathByUri(Uri originalUri) {
		// Queries the media DATA column for the Uri and reads the first row; a null Uri yields an
		// empty string.
		String path = "";
		if(originalUri == null){
			path = "";
		}
		else {
			String[] proj = { MediaStore.Images.Media.DATA };
			@SuppressWarnings("deprecation")
			Cursor cursor = managedQuery(originalUri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			path = cursor.getString(column_index);
		}
		return path;
	}

	private void getPic(String localpath) {
		LogUtil.print(Log.WARN, localpath, "getPic:" + localpath);
		// A null or empty path stops here, so nothing is saved or uploaded.
		if ((localpath == null) || (localpath.equals(""))) {
			return;
		}

		// The picture is reduced with 480 by 480 limits; if decoding fails the result is null and
		// nothing is uploaded.
		Bitmap bitmap = PictureUtils.reducePic(localpath, 480, 480);
		if (bitmap != null) {
			// Each copy is named after the current time, e.g. <image folder>1700000000000.jpg, so
			// successive picks do not overwrite each other.
			String GetPicPath = SysConfig.getImageFolder()+System.currentTimeMillis() + ".jpg";
			PictureUtils.savePictrueToSDCard(GetPicPath, bitmap);
			LogUtil.print(Log.WARN, LOGTAG, "getPic:" + GetPicPath + "\tmName:" + mName);
			FileUtils.isFileExist(GetPicPath);
			savePath = GetPicPath;
			UploadFile(GetPicPath);
		}
	}
	/**
	 * Off by default; set by the four-argument showWnd and restored from the saved state.
	 */
	private boolean isCrop = false;
	/**
	 * The upload runs on a worker thread, keyed by HttpConstant.uploadAvata, the same key
	 * uploadObserver is registered under.
	 */
	private void UploadFile(final String localpath) {
		ZWorkThread.postRunnable(new Runnable() {
			@Override
			public void run() {
				XUtilsFileEx.getInsance().UpLoadFile(HttpConstant.uploadAvata, localpath, mName,HttpConstant.uploadurl);
			}
		});
	}
	/**
	 * 裁剪原图
	 *
	 * @param uri
	 */
	private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
		// Starts the crop activity on the camera image with a square aspect and the given output
		// size; the result returns under requestCode.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		if (Build.MODEL.equals("ME863")) {
			intent.putExtra("return-data", true);
		} else {
			intent.putExtra("return-data", false);
			// Except on the one model that returns bitmap data, the crop is written to previewUri,
			// which the CROP_BIG_PICTURE case then reads.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, previewUri);
		}
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Dispatches upload events by mFileStat: 0 is only logged, 1 reports progress, 2 reports
	 * failure and 3 reports success; each callback gets the mImgID current at delivery time.
	 */
	Observer uploadObserver = new Observer() {

		@Override
		public void update(Observable observable, final Object data) {
			if (data instanceof XUtilsFileEx.FileResult) {
				XUtilsFileEx.FileResult res = (XUtilsFileEx.FileResult) data;
				switch (res.mFileStat) {
					case 0:
						Log.e(LOGTAG, "onStatrt()");
						break;
					case 1:
						Log.e(LOGTAG, "onLoading():" + res.mTotalSize + "  cur:" + res.mCurrentSize + "  isUploading:"
								+ res.mBUpload);
						onLoading(res,mImgID);
						break;
					case 2:
						Log.e(LOGTAG, "onFailure() code:" + res.mErrCode + " errMsg:" + res.mErrMsg);
						onFailure(res,mImgID);
						break;
					case 3:
						Log.e(LOGTAG, "onSuccess():" + res.mReponse.result);
						// On success the uploaded local file is decoded and saved again as <image
						// folder><response id>.jpg before the subclass is notified.
						savePath = res.mLocalPath;
						String path = SysConfig.getImageFolder() + res.mResponseid+".jpg";
						Uri imageUri=Uri.parse(savePath);
						Bitmap bitmap=PictureUtils.decodeUriAsBitmap(imageUri);
						PictureUtils.savePictrueToSDCard(path,bitmap);
						onSuccess(res,mImgID);

						break;
				}
			}
		}
	};
	/**
	 * Last saved or uploaded local file path, set in getPic and again on upload success.
	 */
	private String savePath;
	/**
	 * Subclass hooks for progress, failure and success; mImgID tells which target the upload
	 * belongs to.
	 */
	public abstract void onLoading(XUtilsFileEx.FileResult res, int mImgID);
	public abstract void onFailure(XUtilsFileEx.FileResult res, int mImgID);
	public abstract void onSuccess(XUtilsFileEx.FileResult res,int mImgID);
	/**
	 * Copies the bitmap's pixels into an int array (width times height, e.g. 100 by 50 gives 5000
	 * entries) and then recycles the bitmap, so the caller must not use it afterwards. Returns
	 * null for a null bitmap or when decoding throws because no code is found.
	 */
	public Result scanLocal(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		bitmap.recycle();
		RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
		BinaryBitmap bBitmap = new BinaryBitmap(new HybridBinarizer(source));
		MultiFormatReader reader = new MultiFormatReader();
		try {
			Result result = reader.decode(bBitmap);
			Log.e("scanLocal", "result:" + result);
			return result;
		} catch (Exception e) {
			Log.e("scanLocal", "decode exception", e);
		}
		return null;
	}
}
