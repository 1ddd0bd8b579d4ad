/*
 * Caches the logged-in user's record and answers questions about it, and builds storage paths
 * under the external storage root. getLoginInfo loads the record from SQLiteManager only when the
 * cache is null, UpdateUserInfo always reloads it, and setUserInfoNull clears it so the next
 * getLoginInfo reloads. Each b* check and getAvataID reads only the cached record and never loads
 * it, so each returns false or "" until getLoginInfo, getUserId or UpdateUserInfo has run. The
 * cache is an instance field, so each SysConfig object keeps its own copy.
 */
package com.sy.gsx.config;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.sy.gsx.bean.LoginUserInfo;
import com.sy.gsx.db.SQLiteManager;
import com.sy.gsx.http.HttpConstant;

import org.zalvilor.utils.LogUtil;

/**
 * 软件配置
 */
public class SysConfig {
	/**
	 * Public and mutable; the two folder getters read it on every call, so a change applies to
	 * later paths. With "gsx" the cache path is the external root plus "/gsx/cache/".
	 */
	public static String homeDir="gsx";
	
	public static String getCacheFolder(){
		return Environment.getExternalStorageDirectory() + "/" +homeDir + "/cache/";
	}

	public static String getImageFolder(){
		return Environment.getExternalStorageDirectory() + "/" +homeDir + "/image/";
	}

	/** 用户信息 **/
	private LoginUserInfo mUserInfo = null;
	private String LOGTAG = "SysConfig";

	/**
	 * Replaces the cache even when the database returns null, which leaves the user logged out.
	 */
	public void UpdateUserInfo() {
		mUserInfo = SQLiteManager.getInstance().getLoginUserInfo();

		LogUtil.print(Log.WARN,LOGTAG, "UpdateUserInfo:" + mUserInfo);
	}

	public void setUserInfoNull() {
		mUserInfo = null;
	}

	/**
	 * If the database holds no user, the cache stays null and every call queries again.
	 */
	public LoginUserInfo getLoginInfo() {
		if (mUserInfo == null) {
			mUserInfo = SQLiteManager.getInstance().getLoginUserInfo();
			LogUtil.print(Log.WARN,LOGTAG, "getLoginInfo:" + mUserInfo);
		}
		return mUserInfo;
	}

	/**
	 * Gives "" rather than null when no user exists, so callers can use the result without a null
	 * check.
	 */
	public String getUserId() {
		mUserInfo = getLoginInfo();
		if (mUserInfo == null)
			return "";
		return mUserInfo.m_id;
	}

	/**
	 * The flag rule is: non-empty, not the literal "null" and not "0". So "2" is true, while "0",
	 * "null" and "" are false. bApplyAudit, bOperatorAuth, bXuexinAuth and bSocialSecurityAuth use
	 * the same rule.
	 */
	public boolean bBacklogs() {
		if (mUserInfo != null){
			String backlogs = mUserInfo.m_backlogs;
			return !TextUtils.isEmpty(backlogs) && !backlogs.equals("null") && !backlogs.equals("0");
		}
		return false;
	}

	public boolean bApplyAudit() {
		if (mUserInfo != null ){
			String applyaudit = mUserInfo.m_applyAudit;
			return !TextUtils.isEmpty(applyaudit) && !applyaudit.equals("null") && !applyaudit.equals("0");
		}
		return false;
	}

	public boolean bOperatorAuth(){
		if (mUserInfo != null ){
			LogUtil.print(Log.WARN,LOGTAG,"bOperatorAuth() m_authOperator:"+mUserInfo.m_authOperator);
			String operator = mUserInfo.m_authOperator;
			return !TextUtils.isEmpty(operator) && !operator.equals("null") && !operator.equals("0");
		}
		return false;
	}

	public String getAvataID() {
		if (mUserInfo == null)
			return "";
		return mUserInfo.m_avatar;
	}

	/**
	 * Appends the id straight to the base URL with no separator, so the id must already fit that
	 * base.
	 */
	public String getImageUrlById(String imageid) {
		return HttpConstant.imageURL + imageid;
	}

	/**
	 * Only requires a non-empty value that is not "null", so "0" counts as bound here, unlike the
	 * flag rule. The QQ, credit, Taobao and union-card checks work the same way.
	 */
	public boolean bBindCard() {
		if (mUserInfo != null 
				&& mUserInfo.m_cardId.length()>0 
				&& !mUserInfo.m_cardId.equals("null")) {
			return true;
		}
		return false;
	}
	
	public boolean bQQAuth() {
		LogUtil.print(Log.WARN,LOGTAG,"bQQAuth()");
		if (mUserInfo != null) {
			LogUtil.print(Log.WARN,LOGTAG,"bQQAuth() openid:"+mUserInfo.m_qqOpenId);
			if(mUserInfo.m_qqOpenId.length()>0&& !mUserInfo.m_qqOpenId.equals("null")){
				return true;
			}
		}
		return false;
	}
	
	public boolean bXuexinAuth(){
		if (mUserInfo != null) {
			LogUtil.print(Log.WARN,LOGTAG,"bXuexinAuth() m_authXuexin:"+mUserInfo.m_authXuexin);
			String xuexin = mUserInfo.m_authXuexin;
			return !TextUtils.isEmpty(xuexin) && !xuexin.equals("null") && !xuexin.equals("0");
		}
		return false;
	}

	public boolean bSocialSecurityAuth(){
		if (mUserInfo != null) {
			LogUtil.print(Log.WARN,LOGTAG,"bSocialSecurityAuth() m_socialSecurity:"+mUserInfo.m_socialSecurity);
			String security = mUserInfo.m_socialSecurity;
			return !TextUtils.isEmpty(security) && !security.equals("null") && !security.equals("0");
		}
		return false;
	}

	public boolean bCreditAuth() {
		if(mUserInfo != null 
				&& mUserInfo.m_emailName.length()>0 
				&& !mUserInfo.m_emailName.equals("null")){
			return true;
		}
		return false;
	}
	
	public boolean bTaoBaoAuth() {
		if (mUserInfo != null) {
			LogUtil.print(Log.WARN,LOGTAG,"bTaoBaoAuth() m_taobaoName:"+mUserInfo.m_taobaoName);
			if(mUserInfo.m_taobaoName.length()>0&& !mUserInfo.m_taobaoName.equals("null")){
				return true;
			}
		}
		return false;
	}
	
	public boolean bUnionCardAuth() {
		if (mUserInfo != null) {
			LogUtil.print(Log.WARN, LOGTAG, "bUnionCardAuth() cardno:"+ mUserInfo.m_unionCard);
			if(mUserInfo.m_unionCard.length()>0 && !mUserInfo.m_unionCard.equals("null")){
				return true;
			}
		}
		return false;
	}




	/** 是否同意用户协议 **/
	public boolean bReadAgreement = false;

	public boolean bLoginOut = false;
	public boolean bExtendInfo = false;

}
