/*
 * Parses user account data from server JSON into one shared LoginUserInfo held in the static obj,
 * and names the table and the key strings for that data. Each of the four static parsers creates
 * obj on first use, writes into it and returns it, so every non-null result is the same object and
 * a later parse overwrites what an earlier caller holds. fromJsonEx reads the whole profile plus
 * tokens, fromJson reads the profile but copies the tokens from the configuration's stored login
 * info, fromTokenJson replaces only the tokens, and fromRegisterJson reads userId and tokens. A
 * JSON null in a text field is stored as an empty string, and any missing key ends the parse with
 * a null result.
 */
package com.sy.gsx.bean;

import android.util.Log;

import com.sy.gsx.config.SysConfig;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.zalvilor.utils.LogUtil;

import z.ext.base.ZGlobalMgr;

public class LoginUserInfo implements Serializable {

    /**
     * Tag that the parsers pass to LogUtil.print with each message they log.
     */
    public static final String LOGTAG = "LoginUserInfo";
    
    /**
     * Leaves every field at its declared default: empty strings, m_type 0, and "0" for m_lon,
     * m_lat, m_authXuexin and m_socialSecurity.
     */
    public LoginUserInfo(){
        
    }
    
    public static final String  Tab             = "t_userinfo";                // 表名

    public static final String  _ID             = "_id";                       // 主键
    /**
     * From here down, each value equals a key string that the parsers below pass as a literal, so
     * changing a value here does not alter what they read. authXuexin holds the key xuexinName,
     * which is the source of m_authXuexin.
     */
    public static final String  id              = "id";
    public static final String  accessToken     = "accessToken";
    public static final String  refreshToken    = "refreshToken";
    public static final String  mobile          = "mobile";
    public static final String  passWord        = "passWord";
    public static final String  idCard          = "idCard";
    public static final String  customerId      = "customerId";
    public static final String  taobaoName      = "taobaoName";
    public static final String  taobaoPwd       = "taobaoPwd";
    public static final String  qqOpenId        = "qqOpenId";
    public static final String  qqAccessToken   = "qqAccessToken";
    public static final String  emailName       = "emailName";
    public static final String  emailPwd        = "emailPwd";
    public static final String  quota           = "quota";
    public static final String  surplus         = "surplus";
    public static final String  name            = "name";
    public static final String  email           = "email";
    public static final String  type            = "type";
    public static final String  school          = "school";
    public static final String  major           = "major";
    public static final String  company         = "company";
    public static final String  job             = "job";
    public static final String  regNo           = "regNo";
    public static final String  createTime      = "createTime";
    public static final String  lon             = "lon";
    public static final String  lat             = "lat";
    public static final String  address         = "address";
    public static final String  avatar          = "avatar";
    public static final String  cardId          = "cardId";
    public static final String  bankType        = "bankType";
    public static final String  branch          = "branch";
    public static final String  front           = "front";
    public static final String  back            = "back";
    public static final String  handCard        = "handCard";
    public static final String  bankName        = "bankName";
    public static final String  unionCard       = "unionCard";
    public static final String  backlogs        = "backlogs";
    public static final String  applyAudit      = "applyAudit";
    public static final String  authOperator    = "authOperator";
    public static final String  authSms         = "authSms";
    public static final String  authXuexin      = "xuexinName";
    public static final String  socialSecurity  = "socialSecurity";

    /**
     * Named int codes 1 to 3. Nothing in this class checks m_type against them, so any int found
     * under the type key is stored as it is.
     */
    public class UserType {        
        public static final int Student = 1;
        public static final int Staff   = 2;
        public static final int Boss    = 3;

    }

    /**
     * Text fields start as empty strings, so a read before any parse never sees null. A successful
     * parse never stores null either, because getString returns text or throws.
     */
    public String   m_id           = "";
    public String   m_mobile       = "";
    public String   m_passWord     = "";
    public String   m_idCard       = "";
    public String   m_taobaoName   = "";
    public String   m_taobaoPwd    = "";
    public String   m_qqOpenId     = "";
    public String   m_qqAccessToken= "";
    public String   m_emailName    = "";
    public String   m_emailPwd     = "";
    public String   m_quota        = "";
    public String   m_surplus      = "";
    public String   m_name         = "";
    public String   m_email        = "";
    /**
     * Defaults to 0, which matches none of the UserType codes.
     */
    public int      m_type         = 0;
    public String   m_school       = "";
    public String   m_major        = "";
    public String   m_company      = "";
    public String   m_job          = "";
    public String   m_regNo        = "";
    public String   m_createTime   = "";
    /**
     * Defaults to "0", but a parse that meets a JSON null for lon stores "" here instead, so
     * readers may see either form. m_lat behaves the same way.
     */
    public String   m_lon          = "0";
    public String   m_lat          = "0";
    public String   m_address      = "";
    public String   m_avatar       = "";
    public String   m_customerId   = "";
    public String   m_cardId       = "";
    public String   m_bankType     = "";
    public String   m_branch       = "";
    public String   m_front        = "";
    public String   m_back         = "";
    public String   m_handCard     = "";
    public String   m_bankName     = "";
    public String   m_unionCard    = "";
    public String   m_backlogs     = "";
    public String   m_applyAudit   = "";
    public String   m_authOperator = "";
    public String   m_authSms      = "";
    /**
     * Filled from the key xuexinName. It defaults to "0", but a JSON null becomes "".
     */
    public String   m_authXuexin   = "0";
    public String   m_socialSecurity = "0";
    
    /**
     * fromJsonEx, fromTokenJson and fromRegisterJson read both tokens from the JSON. fromJson
     * copies them from the configuration's stored login info instead.
     */
    public String   m_accessToken  = "";
    public String   m_refreshToken = "";
    
    /**
     * Single instance shared by all four parsers. It is created on the first parser call, even
     * when that call gets a null argument, and this class never replaces or clears it.
     */
    public static LoginUserInfo obj = null;
    
    /**
     * Full parse that also reads accessToken and refreshToken from jobj. Returns null for a null
     * argument or when parsing stops partway; otherwise returns obj.
     */
    public static LoginUserInfo fromJsonEx(JSONObject jobj){
        // Lazy creation means obj exists after the first call, whatever that call returns.
        if( null == obj ){
                obj = new LoginUserInfo();
        }
        // li aliases obj and no copy is made, so every assignment below changes the shared
        // instance directly.
        LoginUserInfo li = obj;
        if( null == jobj ){
            li = null;
                 return li;
        }
        LogUtil.print(Log.WARN, LOGTAG, "fromJson");
        try{
            // getString throws JSONException when the key is absent. It returns a JSON null as the
            // text "null", which the next line turns into "", and it returns a number such as 15
            // as "15". The literal text "null" is also emptied by the same check.
            li.m_id           = jobj.getString("id");
            if(li.m_id.equals("null"))li.m_id= "";
            // Unlike fromJson, tokens come from jobj, so a response lacking accessToken throws
            // here and the parse returns null.
            li.m_accessToken  = jobj.getString("accessToken");
            if(li.m_accessToken.equals("null"))li.m_accessToken= "";
            li.m_refreshToken   = jobj.getString("refreshToken");
            if(li.m_refreshToken.equals("null"))li.m_refreshToken= "";
            li.m_mobile         = jobj.getString("mobile");
            if(li.m_mobile.equals("null"))li.m_mobile = "";
            // Written at WARN level on every successful read of mobile, so it appears in release
            // logs filtered at that level.
            LogUtil.print(Log.WARN, LOGTAG, "fromJson m_mobile:" + li.m_mobile+  "   id:"+li.m_id);
            li.m_passWord       = jobj.getString("passWord");
            if(li.m_passWord.equals("null"))li.m_passWord = "";
            li.m_idCard         = jobj.getString("idCard");
            if(li.m_idCard.equals("null"))li.m_idCard = "";
            li.m_taobaoName     = jobj.getString("taobaoName");
            if(li.m_taobaoName.equals("null"))li.m_taobaoName = "";
            li.m_taobaoPwd      = jobj.getString("taobaoPwd");
            if(li.m_taobaoPwd.equals("null"))li.m_taobaoPwd = "";
            li.m_qqOpenId       = jobj.getString("qqOpenId");
            if(li.m_qqOpenId.equals("null"))li.m_qqOpenId = "";
            li.m_qqAccessToken  = jobj.getString("qqAccessToken");
            if(li.m_qqAccessToken.equals("null"))li.m_qqAccessToken = "";
            li.m_emailName      = jobj.getString("emailName");
            if(li.m_emailName.equals("null"))li.m_emailName = "";
            li.m_emailPwd       = jobj.getString("emailPwd");
            if(li.m_emailPwd.equals("null"))li.m_emailPwd = "";
            // quota and surplus stay as text: a JSON number 5000 is stored as "5000", and 5000.5
            // as "5000.5". Any arithmetic on them has to parse the text first.
            li.m_quota          = jobj.getString("quota");
            if(li.m_quota.equals("null"))li.m_quota = "";
            li.m_surplus        = jobj.getString("surplus");
            if(li.m_surplus.equals("null"))li.m_surplus = "";
            li.m_name           = jobj.getString("name");
            if(li.m_name.equals("null"))li.m_name = "";
            li.m_email          = jobj.getString("email");
            if(li.m_email.equals("null"))li.m_email = "";
            // getInt has no "null" fallback: a JSON null or non-numeric text throws, and the
            // parse returns null.
            li.m_type           = jobj.getInt("type");
            li.m_school         = jobj.getString("school");
            if(li.m_school.equals("null"))li.m_school = "";
            li.m_major          = jobj.getString("major");
            if(li.m_major.equals("null"))li.m_major = "";
            li.m_company        = jobj.getString("company");
            if(li.m_company.equals("null"))li.m_company = "";
            li.m_job            = jobj.getString("job");
            if(li.m_job.equals("null"))li.m_job = "";
            li.m_regNo          = jobj.getString("regNo");
            if(li.m_regNo.equals("null"))li.m_regNo = "";
            // Stored exactly as received; no date parsing takes place here.
            li.m_createTime     = jobj.getString("createTime");
            if(li.m_createTime.equals("null"))li.m_createTime = "";
            // With "lon":null the field becomes "", not the declared default "0".
            li.m_lon            = jobj.getString("lon");
            if(li.m_lon.equals("null"))li.m_lon = "";
            li.m_lat            = jobj.getString("lat");
            if(li.m_lat.equals("null"))li.m_lat = "";
            li.m_address        = jobj.getString("address");
            if(li.m_address.equals("null"))li.m_address = "";
            li.m_avatar         = jobj.getString("avatar");
            if(li.m_avatar.equals("null"))li.m_avatar = "";
            li.m_customerId     = jobj.getString("customerId");
            if(li.m_customerId.equals("null"))li.m_customerId = "";
            li.m_cardId         = jobj.getString("cardId");
            if(li.m_cardId.equals("null"))li.m_cardId = "";
            li.m_bankType       = jobj.getString("bankType");
            if(li.m_bankType.equals("null"))li.m_bankType = "";
            li.m_bankName       = jobj.getString("bankName");
            if(li.m_bankName.equals("null"))li.m_bankName = "";
            li.m_branch         = jobj.getString("branch");
            if(li.m_branch.equals("null"))li.m_branch = "";
            li.m_front          = jobj.getString("front");
            if(li.m_front.equals("null"))li.m_front = "";
            li.m_back           = jobj.getString("back");
            if(li.m_back.equals("null"))li.m_back = "";
            li.m_handCard       = jobj.getString("handCard");
            if(li.m_handCard.equals("null"))li.m_handCard = "";
            li.m_unionCard      = jobj.getString("unionCard");
            if(li.m_unionCard.equals("null"))li.m_unionCard = "";
            li.m_backlogs       = jobj.getString("backlogs");
            if(li.m_backlogs.equals("null"))li.m_backlogs = "";
            li.m_applyAudit     = jobj.getString("applyAudit");
            if(li.m_applyAudit.equals("null"))li.m_applyAudit = "";
            li.m_authOperator   = jobj.getString("authOperator");
            if(li.m_authOperator.equals("null"))li.m_authOperator = "";
            li.m_authSms        = jobj.getString("authSms");
            if(li.m_authSms.equals("null"))li.m_authSms = "";
            li.m_authXuexin     = jobj.getString("xuexinName");
            if(li.m_authXuexin.equals("null"))li.m_authXuexin = "";
            li.m_socialSecurity   = jobj.getString("socialSecurity");
            if(li.m_socialSecurity.equals("null"))li.m_socialSecurity = "";
        }catch (JSONException e){
            e.printStackTrace();
            li = null;
        }
        
        return li;
    }
    
    /**
     * Parses the same profile keys as fromJsonEx, key for key. The difference is that the two
     * tokens come from getSysCfg().getLoginInfo(), so a profile response that carries no token
     * keys still parses.
     */
    public static LoginUserInfo fromJson(JSONObject jobj){
        if( null == obj ){
                obj = new LoginUserInfo();
        }
        LoginUserInfo li = obj;
        // A null argument returns null and leaves obj's fields untouched, although obj itself was
        // already created above.
        if( null == jobj ){
            li = null;
                 return li;
        }
        LogUtil.print(Log.WARN, LOGTAG, "fromJson");
        try{
            // Both tokens are copied before any key is read, so obj holds the configuration's
            // tokens even when the JSON parse then fails.
            li.m_accessToken  = getSysCfg().getLoginInfo().m_accessToken;
            li.m_refreshToken = getSysCfg().getLoginInfo().m_refreshToken;
            li.m_id           = jobj.getString("id");
            if(li.m_id.equals("null"))li.m_id= "";
            li.m_mobile         = jobj.getString("mobile");
            if(li.m_mobile.equals("null"))li.m_mobile = "";
            LogUtil.print(Log.WARN, LOGTAG, "fromJson m_mobile:" + li.m_mobile+  "   id:"+li.m_id);
            li.m_passWord       = jobj.getString("passWord");
            if(li.m_passWord.equals("null"))li.m_passWord = "";
            li.m_idCard         = jobj.getString("idCard");
            if(li.m_idCard.equals("null"))li.m_idCard = "";
            li.m_taobaoName     = jobj.getString("taobaoName");
            if(li.m_taobaoName.equals("null"))li.m_taobaoName = "";
            li.m_taobaoPwd      = jobj.getString("taobaoPwd");
            if(li.m_taobaoPwd.equals("null"))li.m_taobaoPwd = "";
            li.m_qqOpenId       = jobj.getString("qqOpenId");
            if(li.m_qqOpenId.equals("null"))li.m_qqOpenId = "";
            li.m_qqAccessToken  = jobj.getString("qqAccessToken");
            if(li.m_qqAccessToken.equals("null"))li.m_qqAccessToken = "";
            li.m_emailName      = jobj.getString("emailName");
            if(li.m_emailName.equals("null"))li.m_emailName = "";
            li.m_emailPwd       = jobj.getString("emailPwd");
            if(li.m_emailPwd.equals("null"))li.m_emailPwd = "";
            li.m_quota          = jobj.getString("quota");
            if(li.m_quota.equals("null"))li.m_quota = "";
            li.m_surplus        = jobj.getString("surplus");
            if(li.m_surplus.equals("null"))li.m_surplus = "";
            li.m_name           = jobj.getString("name");
            if(li.m_name.equals("null"))li.m_name = "";
            li.m_email          = jobj.getString("email");
            if(li.m_email.equals("null"))li.m_email = "";
            // org.json coerces a numeric string such as "2" to 2. A JSON null, or text such as
            // "x", throws and ends the parse with null.
            li.m_type           = jobj.getInt("type");
            li.m_school         = jobj.getString("school");
            if(li.m_school.equals("null"))li.m_school = "";
            li.m_major          = jobj.getString("major");
            if(li.m_major.equals("null"))li.m_major = "";
            li.m_company        = jobj.getString("company");
            if(li.m_company.equals("null"))li.m_company = "";
            li.m_job            = jobj.getString("job");
            if(li.m_job.equals("null"))li.m_job = "";
            li.m_regNo          = jobj.getString("regNo");
            if(li.m_regNo.equals("null"))li.m_regNo = "";
            li.m_createTime     = jobj.getString("createTime");
            if(li.m_createTime.equals("null"))li.m_createTime = "";
            li.m_lon            = jobj.getString("lon");
            if(li.m_lon.equals("null"))li.m_lon = "";
            li.m_lat            = jobj.getString("lat");
            if(li.m_lat.equals("null"))li.m_lat = "";
            li.m_address        = jobj.getString("address");
            if(li.m_address.equals("null"))li.m_address = "";
            li.m_avatar         = jobj.getString("avatar");
            if(li.m_avatar.equals("null"))li.m_avatar = "";
            li.m_customerId     = jobj.getString("customerId");
            if(li.m_customerId.equals("null"))li.m_customerId = "";
            li.m_cardId         = jobj.getString("cardId");
            if(li.m_cardId.equals("null"))li.m_cardId = "";
            li.m_bankType       = jobj.getString("bankType");
            if(li.m_bankType.equals("null"))li.m_bankType = "";
            li.m_bankName       = jobj.getString("bankName");
            if(li.m_bankName.equals("null"))li.m_bankName = "";
            li.m_branch         = jobj.getString("branch");
            if(li.m_branch.equals("null"))li.m_branch = "";
            li.m_front          = jobj.getString("front");
            if(li.m_front.equals("null"))li.m_front = "";
            li.m_back           = jobj.getString("back");
            if(li.m_back.equals("null"))li.m_back = "";
            li.m_handCard       = jobj.getString("handCard");
            if(li.m_handCard.equals("null"))li.m_handCard = "";
            li.m_unionCard      = jobj.getString("unionCard");
            if(li.m_unionCard.equals("null"))li.m_unionCard = "";
            li.m_backlogs       = jobj.getString("backlogs");
            if(li.m_backlogs.equals("null"))li.m_backlogs = "";
            li.m_applyAudit     = jobj.getString("applyAudit");
            if(li.m_applyAudit.equals("null"))li.m_applyAudit = "";
            li.m_authOperator   = jobj.getString("authOperator");
            if(li.m_authOperator.equals("null"))li.m_authOperator = "";
            li.m_authSms        = jobj.getString("authSms");
            if(li.m_authSms.equals("null"))li.m_authSms = "";
            li.m_authXuexin     = jobj.getString("xuexinName");
            if(li.m_authXuexin.equals("null"))li.m_authXuexin = "";
            li.m_socialSecurity   = jobj.getString("socialSecurity");
            if(li.m_socialSecurity.equals("null"))li.m_socialSecurity = "";
        }catch (JSONException e){
            e.printStackTrace();
            li = null;
        }
        
        return li;
    }
    
    /**
     * Updates only the two tokens in the shared obj. Every profile field keeps whatever an earlier
     * parse or the defaults left there.
     */
    public static LoginUserInfo fromTokenJson(JSONObject jobj){
        if( null == obj ){
                obj = new LoginUserInfo();
        }
        LoginUserInfo li = obj;
        if( null == jobj ){
            li = null;
                 return li;
        }
        // All four parsers log the same "fromJson" text, so the log line alone does not show which
        // parser ran.
        LogUtil.print(Log.WARN, LOGTAG, "fromJson");
        try{
            // If accessToken is missing, refreshToken is not read either and null is returned.
            li.m_accessToken  = jobj.getString("accessToken");
            if(li.m_accessToken.equals("null"))li.m_accessToken= "";
            li.m_refreshToken   = jobj.getString("refreshToken");
            if(li.m_refreshToken.equals("null"))li.m_refreshToken= "";
        }catch (JSONException e){
            e.printStackTrace();
            li = null;
        }
        
        return li;
    }
    
    /**
     * Reads the user id from the key userId, not from id as the profile parsers do, and then both
     * tokens. All other fields in obj stay as they were.
     */
    public static LoginUserInfo fromRegisterJson(JSONObject jobj){
        if( null == obj ){
                obj = new LoginUserInfo();
        }
        LoginUserInfo li = obj;
        if( null == jobj ){
            li = null;
                 return li;
        }
        LogUtil.print(Log.WARN, LOGTAG, "fromJson");
        try{
            // A missing userId throws before the tokens are read, and null is returned.
            li.m_id           = jobj.getString("userId");
            if(li.m_id.equals("null"))li.m_id= "";
            li.m_accessToken  = jobj.getString("accessToken");
            if(li.m_accessToken.equals("null"))li.m_accessToken= "";
            li.m_refreshToken   = jobj.getString("refreshToken");
            if(li.m_refreshToken.equals("null"))li.m_refreshToken= "";
        }catch (JSONException e){
            e.printStackTrace();
            li = null;
        }
        
        return li;
    }
    
    /**
     * Looks up the global object registered under SysConfig's fully qualified class name and casts
     * it. An object of another type stored under that name makes the cast throw
     * ClassCastException.
     */
    public static SysConfig getSysCfg() {
        SysConfig syscfg = (SysConfig) ZGlobalMgr.getGlobalObj(SysConfig.class.getName());
        return syscfg;
    }
}
