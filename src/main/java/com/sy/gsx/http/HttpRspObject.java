/*
 * A value object that gsxHttpClient and its helpers fill in and post through NotifyCenter. A
 * listener tells replies apart by strMsgID and can read the request's reqVal back from
 * mRequestObj.
 */
package com.sy.gsx.http;

/**
 * 一次http请求的结果：状态码、提示、解析后的数据、消息id和请求附带值
 */
public class HttpRspObject {
	private int status;
	private String errMsg;
	private Object rspObj;
	private String rspBody;
	/**
	 * Starts as an empty string, so getStrMsgID returns null only if null is set explicitly.
	 */
	private String strMsgID = "";
	private String mRequestObj;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public Object getRspObj() {
		return rspObj;
	}

	public void setRspObj(Object rspObj) {
		this.rspObj = rspObj;
	}

	public void setRspBody(String rspBody) {
		this.rspBody = rspBody;
	}

	public String getStrMsgID() {
		return strMsgID;
	}

	public void setStrMsgID(String strMsgID) {
		this.strMsgID = strMsgID;
	}

	public String getmRequestObj() {
		return mRequestObj;
	}

	public void setmRequestObj(String mRequestObj) {
		this.mRequestObj = mRequestObj;
	}
}
