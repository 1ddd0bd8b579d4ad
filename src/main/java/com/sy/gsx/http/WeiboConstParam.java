package com.sy.gsx.http;

/**
 * 申请的应用Application的全局参数
 * 
 */
public interface WeiboConstParam{
	/**
	 * App Key及App Secret
	 */
	public static final String CONSUMER_KEY="YOUR_APP_KEY";
	/**
	 * These are compile-time constants and get inlined into the classes that use them. Changing a
	 * value means recompiling those classes.
	 */
	public static final String CONSUMER_SECRET="YOUR_APP_SECRET";
	
	/**
	 * Oauth2.0	/oauth2/access_token 获取 Access Code的URL
	 */
	public static final String OAUTH2_ACCESS_TOKEN_URL="https://open.weibo.cn/oauth2/access_token";

	/**
	 * 获取用户信息
	 */
	public static final String GET_USER = "https://api.weibo.com/2/users/show.json";

	/** String 授权回调页，当 OAuth2.0 完成授权流程后被重定向到该 URL 上，
	 * 如果是CODE模式，那么会在url增加一个code参数。 */
	public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";

	/** String scope：申请scope权限所需参数，可一次申请多个scope权限，用逗号分隔。 */
	public static final String SCOPE = "email,"
			+ "direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,"
			+ "statuses_to_me_read,follow_app_official_microblog,"
			+ "invitation_write";
}
