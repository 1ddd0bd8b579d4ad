package com.tencent.tauth;

/**
 * Stand-in for the QQ connect SDK's com.tencent.tauth.IUiListener (QQ sign-in; no registry serves
 * it): the answer of a sign-in.
 */
public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
