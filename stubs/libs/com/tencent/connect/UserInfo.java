package com.tencent.connect;

/**
 * Stand-in for the QQ connect SDK's com.tencent.connect.UserInfo (QQ sign-in; no registry serves
 * it). The app only declares a field of this type.
 */
public class UserInfo {
}
