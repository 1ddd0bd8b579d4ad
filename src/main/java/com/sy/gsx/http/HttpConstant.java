/*
 * Holds the server addresses and the API paths that requests append to them. The four addresses
 * are read from string resources when the class first loads. The paths are plain constants:
 * gsxHttpClient builds URLs from them and also uses them to pick a reply parser through isPath.
 */
package com.sy.gsx.http;

import com.sy.gsx.R;
import com.sy.gsx.gsxApplication;

/**
 * 服务器地址与接口路径。地址取自 res/values/settings.xml。
 */
public class HttpConstant {
	/**
	 * Class loading calls setting, so this class must not be touched before
	 * gsxApplication.onCreate has stored the instance.
	 */
	public static final String BaseUrl = setting(R.string.BaseUrl);
	public static final String ProtocolUrl = setting(R.string.ProtocolUrl);
	public static final String PushUrl = setting(R.string.PushUrl);
	public static final String imageURL = setting(R.string.imageURL);
	/**
	 * Sent as the channelId query value of the token refresh request in gsxHttpClient.
	 */
	public static final String channelId = "1";
	/**
	 * With its trailing "/", appending an id such as "12" gives "/mall/goodsDetail/12", which
	 * gsxHttpClient.isPath still matches to this path. The same holds for getStage, seller,
	 * getQuota, refreshQuota, otherCredit and doDelLocation.
	 */
	public static final String goodsDetail = "/mall/goodsDetail/";
	public static final String creditMailCheck = "/creditreport/mailCheck";
	public static final String createOrder = "/order/createOrder";
	public static final String getOrderList = "/order/getOrderList";
	public static final String cancelOrder = "/order/cancelOrder";
	public static final String removeOrder = "/order/removeOrder";
	public static final String getStage = "/order/getStage/";
	public static final String doModPwd = "/user/doModPwd";
	public static final String checkVersion = "/version/checkVersion";
	public static final String uploadContact = "/userInfo/uploadContact";
	public static final String applyList = "/apply/applyList";
	public static final String applyCancel = "/apply/applyCancel";
	public static final String applyDelete = "/apply/applyDelete";
	public static final String reApply = "/apply/reApply";
	public static final String taobaoCookie = "/auth/taobaoCookie";
	public static final String banks = "/bank/banks";
	public static final String binding = "/bank/binding";

	public static final String dologin = "/user/dologin";
	public static final String register = "/user/register";
	/**
	 * This is the one request that gsxHttpClient never puts in basket when its reply says the
	 * token expired.
	 */
	public static final String refreshToken = "/user/refreshToken";
	public static final String getuserinfobyid = "/user/getuserinfobyid";
	public static final String checkmobile = "/user/checkmobile";
	public static final String doGetCaptcha = "/user/doGetCaptcha";
	public static final String getVoiceCode = "/user/getVoiceCode";
	public static final String doRetrivePwd = "/user/doRetrivePwd";
	public static final String getUserContact = "/userInfo/getUserContact";
	public static final String uploadurl = "/file/upload";
	public static final String uploadAvata = "/user/uploadAvata";
	/**
	 * gsxApplication.sendDeviceInfo appends this path to PushUrl, not to BaseUrl.
	 */
	public static final String pushregisterid = "/pushregisterid";
	public static final String getmallhome = "/mall/getmallhome";
	public static final String seller = "/mall/seller/";
	public static final String sellersearch = "/mall/sellersearch";
	public static final String goods = "/mall/goods";
	public static final String applyAdd = "/apply/applyAdd";
	public static final String getQuota = "/credit/getQuota/";
	public static final String refreshQuota = "/credit/refreshQuota/";
	public static final String otherCredit = "/credit/otherCredit/";
	public static final String authemail = "/auth/authemail";
	public static final String authXuexin = "/auth/authXuexin";
	public static final String authSocialSecurity = "/auth/authSocialSecurity";
	public static final String authqq = "/auth/authqq";
	public static final String locationfindbyuserid = "/location/findbyuserid";
	public static final String locationcreate = "/location/create";
	public static final String doModLocation = "/location/doModLocation";
	public static final String doDelLocation = "/location/doDelLocation/";
	public static final String offlinePaymentConfirmation = "/order/offlinePaymentConfirmation";

	/**
	 * Reads a resource string through the application instance. It fails with a
	 * NullPointerException if the instance has not been set yet.
	 */
	private static String setting(int id) {
		return gsxApplication.getInstance().getString(id);
	}
}
