/*
 * Uploads one image file per call and reports each stage as a FileResult notification. UpLoadFile
 * sends a start notice and builds a multipart body. It wraps that body so every chunk written to
 * the connection raises a progress notice, then posts it with a client of its own that is closed
 * at the end. The reply JSON becomes one success notice. Any exception, including a non-200
 * status, becomes one failure notice instead.
 */
package com.sy.gsx.http;

import com.lidroid.xutils.http.ResponseInfo;
import com.sy.gsx.config.SysConfig;
import com.sy.gsx.notify.NotifyCenter;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.zalvilor.utils.LogUtil;

import z.ext.base.ZGlobalMgr;

/**
 * 文件上传：multipart POST到 HttpConstant.BaseUrl + url（文件在"file"，用途在"name"，用户在"userId"），
 * 开始、进度、成功、失败都以FileResult经NotifyCenter发给notifyname
 */
public class XUtilsFileEx {
	private static final String LOGTAG = "XUtilsFileEx";
	private static XUtilsFileEx instance;

	/**
	 * Creates the shared instance on first use; synchronized so that two threads cannot create two
	 * instances.
	 */
	public static synchronized XUtilsFileEx getInsance() {
		if (instance == null) {
			instance = new XUtilsFileEx();
		}
		return instance;
	}

	public static class FileResult {
		/** 0开始 1上传中 2失败 3成功 **/
		public int mFileStat;
		public long mTotalSize;
		public long mCurrentSize;
		public boolean mBUpload;
		/** 成功时为服务器的errcode，失败时为-1 **/
		public int mErrCode;
		public String mErrMsg;
		public ResponseInfo<String> mReponse;
		public String mLocalPath;
		public String mName;
		/** 服务器给的图片id **/
		public String mResponseid;

		/**
		 * Only the state, the path and the name are set here. The size, error and response fields
		 * keep their defaults (0, false, null) unless the caller fills them in.
		 */
		FileResult(int stat, String localPath, String name) {
			mFileStat = stat;
			mLocalPath = localPath;
			mName = name;
		}
	}

	/**
	 * 同步上传（在工作线程上调用）
	 */
	public void UpLoadFile(final String notifyname, final String localPath, final String name, String url) {
		// Sent before any network work, so listeners see state 0 even when the upload then fails.
		NotifyCenter.notify(notifyname, new FileResult(0, localPath, name), true);
		CloseableHttpClient client = gsxHttpClient.createClient();
		try {
			SysConfig syscfg = (SysConfig) ZGlobalMgr.getGlobalObj(SysConfig.class.getName());
			File file = new File(localPath);
			final HttpEntity entity = MultipartEntityBuilder.create()
					.addBinaryBody("file", file, ContentType.create("image/jpeg"), file.getName())
					.addTextBody("name", name)
					.addTextBody("userId", syscfg.getUserId())
					.build();
			HttpPost post = new HttpPost(HttpConstant.BaseUrl + url);
			// The wrapper counts bytes as the multipart entity writes them. Each chunk goes to the
			// wrapped stream directly and then adds len to the running count.
			post.setEntity(new HttpEntityWrapper(entity) {
				@Override
				public void writeTo(OutputStream out) throws IOException {
					entity.writeTo(new FilterOutputStream(out) {
						long current = 0;

						@Override
						public void write(byte[] b, int off, int len) throws IOException {
							out.write(b, off, len);
							current += len;
							FileResult loading = new FileResult(1, localPath, name);
							// Each notice carries the cumulative count. For example, chunks of
							// 4096 and 2048 bytes give mCurrentSize 4096 and then 6144. mTotalSize
							// is the length of the whole body, text parts included.
							loading.mTotalSize = entity.getContentLength();
							loading.mCurrentSize = current;
							loading.mBUpload = true;
							NotifyCenter.notify(notifyname, loading, true);
						}
					});
				}
			});
			CloseableHttpResponse response = client.execute(post);
			try {
				int code = response.getStatusLine().getStatusCode();
				if (code != 200) {
					throw new IOException("http status " + code);
				}
				String body = EntityUtils.toString(response.getEntity(), "UTF-8");
				JSONObject json = new JSONObject(body);
				FileResult success = new FileResult(3, localPath, name);
				success.mReponse = new ResponseInfo<String>(body);
				// getInt throws when errcode is absent. That sends the catch branch's failure
				// notice instead of a success.
				success.mErrCode = json.getInt("errcode");
				success.mErrMsg = json.optString("msg");
				JSONObject obj = json.optJSONObject("object");
				// A reply without an object gives an empty id rather than null.
				success.mResponseid = obj == null ? "" : obj.optString("id");
				NotifyCenter.notify(notifyname, success, true);
			} finally {
				// Releases the connection even when the status check or the JSON parsing throws.
				response.close();
			}
		} catch (Exception e) {
			LogUtil.e(e);
			FileResult failure = new FileResult(2, localPath, name);
			// -1 marks a local or transport failure, whereas a success notice carries the server's
			// errcode.
			failure.mErrCode = -1;
			failure.mErrMsg = e.getMessage();
			NotifyCenter.notify(notifyname, failure, true);
		} finally {
			try {
				client.close();
			} catch (IOException e) {
				LogUtil.e(e);
			}
		}
	}
}
