/*
 * Shared constants in one holder: preference key names, six picture-action codes, avatar and logo
 * pixel sizes, cache key names and two upload cycle values.
 */
package com.sy.gsx.config;

import com.sy.gsx.http.HttpConstant;

/**
 * 常量
 */
public class Constant {
	/** 存储为MD5 **/
	public static final boolean isMD5 = true;
	/** SharedPreferences相关key **/
	public static final String key_checkcode = "checkcode";
	/**
	 * The account and password keys are plain strings, so the saved entries are only as distinct
	 * as these names.
	 */
	public static final String key_account = "account";
	public static final String key_pwd = "pwd";



	public static final String key_obj = "keyobj";
	public static final String key_title = "title";
	public static final String key_url = "url";

	/**
	 * Copied from HttpConstant.imageURL when the class initialises, so it always matches that base
	 * URL.
	 */
	public static final String IMAGE_HOME=HttpConstant.imageURL;
	
	/**
	 * Codes 1 to 6 are distinct, so a handler can tell the six big and small picture actions apart
	 * by value.
	 */
	public static final int TAKE_BIG_PICTURE = 1; // 相机获取大图
	public static final int TAKE_SMALL_PICTURE = 2; // 相机获取小图

	public static final int CROP_BIG_PICTURE = 3; // 裁剪大图
	public static final int CROP_SMALL_PICTURE = 4; // 裁剪缩略图

	public static final int CHOOSE_BIG_PICTURE = 5; // 选择大图
	public static final int CHOOSE_SMALL_PICTURE = 6; // 选择缩略图

	/**
	 * The contact and location cycles (7 and 3) share no unit in this class; read them where they
	 * are used.
	 */
	public static final int UPLOAD_CONTACT_CYCLE = 7; // 上传通讯录周期
	
	public static final int IC_USER_HIGH = 90; // 头像高度
	public static final int IC_USER_WIDTH = 90; // 头像宽度
	
	
	public static final int LOGO_W = 178; // 图片logo的宽度
	public static final int LOGO_H = 178; // 图片logo的高度

	/**
	 * 收货地址
	 */
	public static final String DEFAULT_ADDRESS="default_address";

	/**
	 * 搜索记录
	 */
	public static final String SEARCH_RECORD="search_record";

	/**
	 * 上传通讯录
	 */
	public static final String UPLOAD_CONTACT="upload_contact";

	/**
	 * 上传坐标数据
	 */
	public static final String UPLOAD_LOCATION="upload_location";
	

	/**
	 * 百度地图 经度，纬度,完整地址 缓存名
	 */
	public static final String baidu_lon="lon";
	/**
	 * The strings "lon", "lat" and "address" are also column names in the user table.
	 */
	public static final String baidu_lat="lat";
	public static final String baidu_address="address";

    public static final int UPLOAD_LOCATION_CYCLE = 3;
}
