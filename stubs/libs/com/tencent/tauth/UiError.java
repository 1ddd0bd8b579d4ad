package com.tencent.tauth;

/**
 * Stand-in for the QQ connect SDK's com.tencent.tauth.UiError (QQ sign-in; no registry serves it):
 * what a failed sign-in reports. The stand-in's sign-in does not fail, so it makes none.
 */
public class UiError {

	public String errorMessage;
	public String errorDetail;
}
