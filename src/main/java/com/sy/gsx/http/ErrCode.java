/*
 * Maps the numeric error codes of the HTTP layer to user-facing messages. getErrMsg switches on
 * the code, and err_server, err_rspnull and any unlisted code all get the same server-failure
 * text.
 */
package com.sy.gsx.http;

import android.content.Context;

public class ErrCode {
	public static final int err_succ = 200;
	public static final int err_token = 456;
	public static final int err_refresh_token = 567;
	public static final int err_net = 101;
	public static final int err_encode= 100;
	public static final int err_server = 201;
	public static final int err_json = 102;
	public static final int err_nonet = 103;
	public static final int err_rspnull = 104;
	public static String getErrMsg(final Context context, final int errcode) {
		String errMsg = "";
		switch (errcode) {
		case err_encode:
			errMsg = "UnsupportedEncodingException";
			break;
		case err_net:
			errMsg = "网络连接失败";
			break;
		case err_json:
			errMsg = "解析数据失败";
			break;
		case err_nonet:
			errMsg = "网络请求失败";
			break;
		case err_rspnull:
			errMsg = "获取数据失败,请确认服务器启动是否正常";
			break;
		case err_server:
			errMsg = "获取数据失败,请确认服务器启动是否正常";
			break;
		// Codes with no case of their own reach this default, including err_succ, err_token and
		// err_refresh_token.
		default:
			errMsg = "获取数据失败,请确认服务器启动是否正常";
		}
		return errMsg;
	}

}
