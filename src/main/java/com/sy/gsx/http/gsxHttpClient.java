/*
 * Runs every request on one daemon worker thread, in the order submitted, against one pooled
 * client that initHttpClient creates and shutDown closes. sendRequest records the call in a
 * gsxHttpParams, doRequest builds and executes it, and onResponse picks the handler from the path
 * part of exUrl. bRefreshing and the static basket are shared between the expired-token branch and
 * the refresh reply, so only one refresh is sent while one is pending.
 */
package com.sy.gsx.http;

import android.util.Log;

import com.lidroid.xutils.http.client.HttpRequest;
import com.sy.gsx.bean.LoginUserInfo;
import com.sy.gsx.config.SysConfig;
import com.sy.gsx.gsxApplication;
import com.sy.gsx.notify.NotifyCenter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.zalvilor.utils.LogUtil;

import z.ext.base.ZGlobalMgr;

/**
 * 功能：http请求。请求在工作线程上依次发出，回复按路径交给ParseRspData的解析函数，
 * 解析结果经NotifyCenter发给notifyname的观察者。token过期(456)的请求放入basket，
 * 用refreshToken换新token后由ParseRspData.parseUpdateToken重发。
 */
public class gsxHttpClient {
	private static final String LOGTAG = "gsxHttpClient";
	/**
	 * Connect timeout of 15 s and read timeout of 30 s. They apply to every client that
	 * createClient builds, including the one used for uploads.
	 */
	private static final int CONNECTION_TIMEOUT = 15 * 1000;
	private static final int SO_TIMEOUT = 30 * 1000;
	/**
	 * Captures the value of token in a query string up to the next "&". For example,
	 * "?a=1&token=abc&b=2" gives "abc".
	 */
	private static final Pattern TOKEN_IN_URL = Pattern.compile("[?&]token=([^&]*)");

	/** 等待新token重发的请求 **/
	public static Queue<gsxHttpParams> basket = new ConcurrentLinkedQueue<gsxHttpParams>();

	private CloseableHttpClient mClient;
	private ExecutorService mExecutor;
	/** 换token的请求已发出、尚未回复 **/
	private volatile boolean bRefreshing = false;

	public static class gsxHttpParams {
		public HttpRequest.HttpMethod method;
		public String notifyname;
		public String msgid;
		public String baseUrl;
		public String exUrl;
		public String reqVal;
		/** GET查询串里带的token，重发时换成新token **/
		public String lasttoken;
		public Map<String, String> params;
	}

	public void initHttpClient() {
		mClient = createClient();
		// basket is static, so without this a new client would inherit requests still waiting from
		// an earlier client.
		basket.clear();
		mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, LOGTAG);
				// A daemon thread, so the worker does not keep the JVM from exiting.
				t.setDaemon(true);
				return t;
			}
		});
	}

	/**
	 * 服务器是http；只登记http，这样不会加载httpclient的SSL工厂（它与Android框架自带的
	 * org.apache.http.conn.ssl类冲突）
	 */
	static CloseableHttpClient createClient() {
		Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
				.register("http", PlainConnectionSocketFactory.getSocketFactory()).build();
		RequestConfig config = RequestConfig.custom().setConnectTimeout(CONNECTION_TIMEOUT)
				.setSocketTimeout(SO_TIMEOUT).build();
		return HttpClients.custom().setConnectionManager(new PoolingHttpClientConnectionManager(registry))
				.setDefaultRequestConfig(config).build();
	}

	public void shutDown() {
		// shutdownNow drops any queued requests. After this, sendRequest is rejected by the
		// stopped executor until initHttpClient runs again.
		mExecutor.shutdownNow();
		try {
			mClient.close();
		} catch (IOException e) {
			LogUtil.e(e);
		}
		// Cleared so that a later client is not blocked from sending its own refresh.
		bRefreshing = false;
	}

	public void xUtilGet(String notifyname, String msgid, String baseUrl, String exUrl) {
		sendRequest(HttpRequest.HttpMethod.GET, notifyname, msgid, baseUrl, exUrl, null, null);
	}

	public void xUtilPost(String notifyname, String msgid, String baseUrl, String exUrl, Map<String, String> params) {
		sendRequest(HttpRequest.HttpMethod.POST, notifyname, msgid, baseUrl, exUrl, null, params);
	}

	public void sendRequest(HttpRequest.HttpMethod method, String notifyname, String msgid, String baseUrl,
			String exUrl, String reqVal, Map<String, String> params) {
		final gsxHttpParams p = new gsxHttpParams();
		p.method = method;
		p.notifyname = notifyname;
		p.msgid = msgid;
		p.baseUrl = baseUrl;
		p.exUrl = exUrl;
		p.reqVal = reqVal;
		p.params = params;
		// Returns at once, and the result arrives only through NotifyCenter. Requests wait behind
		// each other, so a slow request delays every later one.
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				doRequest(p);
			}
		});
	}

	private void doRequest(gsxHttpParams p) {
		// Adds "/" only when exUrl lacks one. For example, base + "mall/goods" gives base +
		// "/mall/goods".
		String url = p.baseUrl + (p.exUrl.startsWith("/") ? "" : "/") + p.exUrl;
		String body;
		try {
			HttpUriRequest request;
			if (p.method == HttpRequest.HttpMethod.POST) {
				HttpPost post = new HttpPost(url);
				post.setEntity(new UrlEncodedFormEntity(formOf(p), "UTF-8"));
				request = post;
			} else {
				Matcher m = TOKEN_IN_URL.matcher(p.exUrl);
				// Records the GET token so that a resend can swap it. POST bodies get the current
				// token from formOf instead.
				p.lasttoken = m.find() ? m.group(1) : null;
				request = new HttpGet(url);
			}
			LogUtil.print(Log.WARN, LOGTAG, p.method + " " + pathOf(p.exUrl));// 查询串里有token，不记
			body = execute(request);
		} catch (Exception e) {
			// Any failure, including a non-200 status, reaches listeners as status -1 with the
			// network error text, and no parser runs.
			LogUtil.e(e);
			ParseRspData.getInstance().OnHttpReqErr(p.notifyname, -1,
					ErrCode.getErrMsg(gsxApplication.getInstance(), ErrCode.err_net), p.msgid, p.reqVal);
			// A failed refresh clears the flag, so the next expired-token reply can start a new
			// refresh.
			if (isPath(pathOf(p.exUrl), HttpConstant.refreshToken)) {
				bRefreshing = false;
			}
			return;
		}
		onResponse(p, body);
	}

	/**
	 * POST的参数（值为null的不发）；token一项总带当前的token，这样重发的请求用的是新token
	 */
	private List<NameValuePair> formOf(gsxHttpParams p) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// POST needs a non-null params map. A null map throws here, and doRequest reports that as
		// a network error.
		for (Map.Entry<String, String> e : p.params.entrySet()) {
			String val = e.getValue();
			// The token is swapped only when someone is logged in; otherwise the caller's own
			// value is sent.
			if (e.getKey().equals("token") && getLoginInfo() != null) {
				val = getLoginInfo().m_accessToken;
			}
			// A pair whose value is null after the token swap is left out.
			if (val != null) {
				pairs.add(new BasicNameValuePair(e.getKey(), val));
			}
		}
		return pairs;
	}

	private String execute(HttpUriRequest request) throws IOException {
		CloseableHttpResponse response = mClient.execute(request);
		try {
			int code = response.getStatusLine().getStatusCode();
			// Any status other than 200 becomes an IOException, so callers handle it like a
			// transport error.
			if (code != 200) {
				throw new IOException("http status " + code);
			}
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} finally {
			response.close();
		}
	}

	private void onResponse(gsxHttpParams p, String body) {
		String path = pathOf(p.exUrl);
		// The refresh call itself is excluded, so its own expired reply goes to parseUpdateToken
		// instead of waiting in basket for a refresh that would never come.
		if (errcodeOf(body) == ErrCode.err_token && !isPath(path, HttpConstant.refreshToken)) {
			// token过期：请求等新token，只发一次换token的请求
			basket.add(p);
			if (!bRefreshing) {
				// Set before sending, so further expired replies only join basket. The refresh
				// request is queued behind the requests already waiting for the worker thread.
				bRefreshing = true;
				LoginUserInfo info = getLoginInfo();
				// Its notifyname is the refreshToken path itself. Without login info, refreshToken
				// and userId are sent empty.
				sendRequest(HttpRequest.HttpMethod.GET, HttpConstant.refreshToken, "refreshtoken", HttpConstant.BaseUrl,
						HttpConstant.refreshToken + "?refreshToken=" + (info == null ? "" : info.m_refreshToken)
								+ "&channelId=" + HttpConstant.channelId
								+ "&userId=" + (info == null ? "" : info.m_id), null, null);
			}
			return;
		}
		ParseRspData prd = ParseRspData.getInstance();
		String n = p.notifyname;
		// Matching goes through isPath, so an id or sub-path after the API still picks its parser.
		// "/mall/seller/" and "/mall/sellersearch" never match each other's paths, so the order of
		// these checks does not decide between them.
		if (isPath(path, HttpConstant.dologin)) {
			prd.parseGetUserInfoEx(n, body, p.msgid);
		} else if (isPath(path, HttpConstant.register)) {
			prd.parseGetUserInfoRegister(n, body, p.msgid);
		} else if (isPath(path, HttpConstant.getuserinfobyid)) {
			prd.parseGetUserInfo(n, body, p.msgid);
		} else if (isPath(path, HttpConstant.refreshToken)) {
			prd.parseUpdateToken(n, body, p.msgid);
			// Cleared after the handler has run, whatever the reply held, so a later expired-token
			// reply can start a new refresh.
			bRefreshing = false;
		} else if (isPath(path, HttpConstant.getmallhome)) {
			prd.parseGetHome(n, body);
		} else if (isPath(path, HttpConstant.seller)) {
			prd.parseSeller(n, body);
		} else if (isPath(path, HttpConstant.sellersearch)) {
			prd.parseSellerList(n, body);
		} else if (isPath(path, HttpConstant.goods)) {
			prd.parseGoods(n, body);
		} else if (isPath(path, HttpConstant.goodsDetail)) {
			prd.parseGoodsDetail(n, body);
		} else if (isPath(path, HttpConstant.createOrder) || isPath(path, HttpConstant.offlinePaymentConfirmation)) {
			prd.parseCreateOrder(n, body, p.msgid);
		} else if (isPath(path, HttpConstant.getOrderList)) {
			prd.parseOrderList(n, body, p.reqVal);
		} else if (isPath(path, HttpConstant.getStage)) {
			prd.parseStage(n, body, p.msgid);
		} else if (isPath(path, HttpConstant.binding)) {
			prd.parseBinding(n, body);
		} else if (isPath(path, HttpConstant.banks)) {
			prd.parseBanks(n, body);
		} else if (isPath(path, HttpConstant.getUserContact)) {
			prd.parseGetUserContact(n, body);
		} else if (isPath(path, HttpConstant.uploadContact)) {
			prd.parseContact(n, body);
		} else if (isPath(path, HttpConstant.locationfindbyuserid)) {
			prd.parseAddressList(n, body);
		} else if (isPath(path, HttpConstant.locationcreate)) {
			prd.parseCreateAddress(n, body);
		} else if (isPath(path, HttpConstant.doModLocation)) {
			prd.parseUpdateAddress(n, body);
		} else if (isPath(path, HttpConstant.doDelLocation)) {
			prd.parseDeleteAddress(n, body);
		} else if (isPath(path, HttpConstant.applyAdd)) {
			prd.parseApply(n, body);
		} else if (isPath(path, HttpConstant.applyList)) {
			prd.parseApplyList(n, body);
		} else if (isPath(path, HttpConstant.getQuota) || isPath(path, HttpConstant.refreshQuota)) {
			prd.parseQuota(n, body);
		} else if (isPath(path, HttpConstant.otherCredit)) {
			prd.parseOtherCredit(n, body);
		} else if (isPath(path, HttpConstant.taobaoCookie)) {
			prd.parseTaoBaoCookie(n, body);
		} else {
			// 没有专用解析的接口：状态为errcode，数据为原始返回串
			HttpRspObject httpResult = prd.parseGetNormal(body);
			// rspObj is replaced with the raw body, so listeners parse it themselves.
			httpResult.setRspObj(body);
			httpResult.setStrMsgID(p.msgid);
			httpResult.setmRequestObj(p.reqVal);
			NotifyCenter.notify(n, httpResult, true);
		}
	}

	/**
	 * 邮箱授权第一步：问征信服务邮箱和密码是否正确（同步调用，需在工作线程上）。
	 * 结果以msgid "createCreditBankBindRequest"、状态200发给notifyname，rspObj为"1"（正确）或"0"（不正确）
	 */
	public void createCreditCardAuthBindRequest(String notifyname, String mailUser, String mailPwd, String mail) {
		// Runs on the caller's thread with the shared client, outside the worker queue. It is not
		// delayed by queued requests and never goes through the token refresh.
		String msgid = "createCreditBankBindRequest";
		try {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("mailUser", mailUser));
			pairs.add(new BasicNameValuePair("mailPwd", mailPwd));
			pairs.add(new BasicNameValuePair("mail", mail));
			HttpPost post = new HttpPost(HttpConstant.BaseUrl + HttpConstant.creditMailCheck);
			post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			String body = execute(post);
			HttpRspObject httpResult = new HttpRspObject();
			httpResult.setStatus(ErrCode.err_succ);
			httpResult.setStrMsgID(msgid);
			// The status is success whenever the HTTP call worked; only rspObj tells whether the
			// mailbox check passed.
			httpResult.setRspObj(errcodeOf(body) == ErrCode.err_succ ? "1" : "0");
			NotifyCenter.notify(notifyname, httpResult, true);
		} catch (Exception e) {
			LogUtil.e(e);
			// Unlike the error path in doRequest, no reqVal is passed here.
			ParseRspData.getInstance().OnHttpReqErr(notifyname, -1,
					ErrCode.getErrMsg(gsxApplication.getInstance(), ErrCode.err_net), msgid);
		}
	}

	private LoginUserInfo getLoginInfo() {
		SysConfig syscfg = (SysConfig) ZGlobalMgr.getGlobalObj(SysConfig.class.getName());
		// The callers in this class handle a null result.
		return syscfg.getLoginInfo();
	}

	/** 接口路径：去掉查询串，以/开头（MyAccountsActivity的路径不带/） **/
	private static String pathOf(String exUrl) {
		int q = exUrl.indexOf('?');
		// For example, "mall/goods?page=1" gives "/mall/goods". A string without "?" is used
		// whole.
		String path = q < 0 ? exUrl : exUrl.substring(0, q);
		return path.startsWith("/") ? path : "/" + path;
	}

	/** path是接口api本身，或在api之下（api/xxx） **/
	private static boolean isPath(String path, String api) {
		// An api that ends in "/" is used as the prefix as is; otherwise "/" is added. So
		// "/mall/goods" matches "/mall/goods" and "/mall/goods/3" but not "/mall/goodsDetail/3".
		return path.equals(api) || path.startsWith(api.endsWith("/") ? api : api + "/");
	}

	private static int errcodeOf(String body) {
		try {
			// A body that is not JSON, or that lacks errcode, yields 0 instead of throwing.
			return new JSONObject(body).getInt("errcode");
		} catch (Exception e) {
			return 0;
		}
	}
}
