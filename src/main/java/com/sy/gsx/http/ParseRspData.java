/*
 * Turns raw HTTP response bodies into result objects and hands them to listeners through
 * NotifyCenter. Most bodies go first through parseRspComm, which reads the errcode/msg envelope
 * and, for a chosen kind, pulls out the payload stored under the key of the same name. Most public
 * parse methods then check the status, convert the payload with Gson or the LoginUserInfo
 * builders, tag it with a message id and notify the given name. The login-related methods also
 * save the user through SQLiteManager and tell SysConfig to refresh, and parseUpdateToken drains
 * gsxHttpClient's waiting queue to resend requests with the new token.
 */
package com.sy.gsx.http;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sy.gsx.activity.HomeMainActivity;
import com.sy.gsx.activity.mall.StoreActivity;
import com.sy.gsx.activity.my.AddressDetailActivity;
import com.sy.gsx.activity.my.OrderChildActivity;
import com.sy.gsx.bean.AddressBean;
import com.sy.gsx.bean.ApplyBean;
import com.sy.gsx.bean.BindingBean;
import com.sy.gsx.bean.DataGridBean;
import com.sy.gsx.bean.GoodDetailBean;
import com.sy.gsx.bean.Goods;
import com.sy.gsx.bean.LoginUserInfo;
import com.sy.gsx.bean.MallHomeBean;
import com.sy.gsx.bean.Order;
import com.sy.gsx.bean.Seller;
import com.sy.gsx.bean.StagePayBean;
import com.sy.gsx.config.SysConfig;
import com.sy.gsx.db.SQLiteManager;
import com.sy.gsx.gsxApplication;
import com.sy.gsx.notify.NotifyCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.zalvilor.utils.LogUtil;

import z.ext.base.ZGlobalMgr;

/**
 * 功能：http解析
 */
public class ParseRspData {
    /**
     * Single shared parser, created on the first getInstance call and returned by every later
     * call.
     */
    private static ParseRspData instance = null;
    private String LOGTAG = "ParseRspData";

    public static ParseRspData getInstance() {
        if (instance == null) {
            instance = new ParseRspData();
        }
        return instance;
    }

    /**
     * Builds a result with no payload and notifies it. This overload also carries the message id
     * and the original request value, which parseUpdateToken uses to fail queued requests under
     * their own notify name.
     */
    public void OnHttpReqErr(String notifyname, int errcode, String errMsg, String msgid, String requestVal) {

        HttpRspObject httpResult = new HttpRspObject();
        httpResult.setStatus(errcode);
        httpResult.setErrMsg(errMsg);
        httpResult.setStrMsgID(msgid);
        httpResult.setmRequestObj(requestVal);
        NotifyCenter.notify(notifyname, httpResult, true);
    }

    public void OnHttpReqErr(String notifyname, int errcode, String errMsg, String msgid) {

        HttpRspObject httpResult = new HttpRspObject();
        httpResult.setStatus(errcode);
        httpResult.setErrMsg(errMsg);
        httpResult.setStrMsgID(msgid);
        NotifyCenter.notify(notifyname, httpResult, true);
    }

    /**
     * Shortest overload: the listener gets only the status and message, with no message id to tell
     * requests apart.
     */
    public void OnHttpReqErr(String notifyname, int errcode, String errMsg) {

        HttpRspObject httpResult = new HttpRspObject();
        httpResult.setStatus(errcode);
        httpResult.setErrMsg(errMsg);
        NotifyCenter.notify(notifyname, httpResult, true);
    }


    /**
     * Parses the common envelope. The kind argument selects both the JSON key and the payload
     * type: "object" and "dataGrid" give a JSONObject, "array" a JSONArray, and "quota" a String.
     * Any other value, such as "" or "data", yields a status and message with no payload.
     */
    private HttpRspObject parseRspComm(String body, String data) {
        HttpRspObject httpResult = new HttpRspObject();
        //TAG,返回值解析都放在这里
        if (body == null || body.equals("")) {
            // A null or empty body never reaches the JSON parser and is reported as err_rspnull.
            httpResult.setStatus(ErrCode.err_rspnull);
            httpResult.setErrMsg(ErrCode.getErrMsg(gsxApplication.getInstance(), ErrCode.err_rspnull));
        } else {
            try {
                JSONObject jsonObj = new JSONObject(body);
                // The status is stored before "msg" is read. If "msg" is missing, the catch below
                // overwrites the server's status with err_json.
                int status = jsonObj.getInt("errcode");
                httpResult.setStatus(status);
                httpResult.setErrMsg(jsonObj.getString("msg"));
                // The payload is looked up only on success. An error reply needs nothing beyond
                // errcode and msg, so a missing payload key is not an error in that case.
                if (status == ErrCode.err_succ) {
                    // The payload key equals the kind. For example, parseRspComm(b, "dataGrid")
                    // reads b's "dataGrid" member, and a success reply without that key throws and
                    // becomes err_json.
                    if (data.equals("object") || data.equals("dataGrid")) {
                        JSONObject dataObj = jsonObj.getJSONObject(data);
                        httpResult.setRspObj(dataObj);
                    } else if (data.equals("array")) {
                        JSONArray dataObj = jsonObj.getJSONArray(data);
                        httpResult.setRspObj(dataObj);
                    } else if (data.equals("quota")) {
                        // get() accepts any JSON value, so a numeric or string quota is turned
                        // into its text form.
                        String quota = jsonObj.get(data).toString();
                        httpResult.setRspObj(quota);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Any parse failure, whether bad JSON, a missing errcode or a missing payload key,
                // ends as err_json with its localized message.
                httpResult.setStatus(ErrCode.err_json);
                httpResult.setErrMsg(ErrCode.getErrMsg(gsxApplication.getInstance(), ErrCode.err_json));
            }
        }
        return httpResult;
    }

    /**
     * 保存用户信息。回复缺少用户字段(解析得null)或没存上时，结果改为102，不当成功。
     */
    private void saveLoginInfo(HttpRspObject httpResult, LoginUserInfo info) {
        // Only the status and message change here; rspObj still holds the parsed info. Because
        // callers notify afterwards, listeners see the failure status together with that object.
        if (!SQLiteManager.getInstance().saveLoginInfo(info)) {
            httpResult.setStatus(ErrCode.err_json);
            httpResult.setErrMsg(ErrCode.getErrMsg(gsxApplication.getInstance(), ErrCode.err_json));
        }
    }

    /**
     * Same flow as parseGetUserInfo, but builds the user with fromJsonEx. The order is parse,
     * save, SysConfig refresh, then notify, so listeners run after the stored user and config are
     * updated.
     */
    public void parseGetUserInfoEx(String notifyname, String body, String msgid) {
        HttpRspObject httpResult = parseRspComm(body, "object");
        LogUtil.print(Log.WARN, LOGTAG, "parseGetUserInfo status:" + httpResult.getStatus());
        if (httpResult.getStatus() != ErrCode.err_succ) {
            NotifyCenter.notify(notifyname, httpResult, true);
            LogUtil.print(Log.WARN, LOGTAG, "parseGetUserInfo errstatus:" + httpResult.getErrMsg());
        } else {
            JSONObject obj = (JSONObject) httpResult.getRspObj();
            LogUtil.print(Log.WARN, LOGTAG, "parseGetUserInfo:" + obj.toString());
            //数据解析放入业务解析实例
            LoginUserInfo info = LoginUserInfo.fromJsonEx(obj);
            httpResult.setRspObj(info);
            httpResult.setStrMsgID(msgid);

            //保存用户信息
            saveLoginInfo(httpResult, info);
            //通知系统保存用户信息
            SysConfig syscfg = (SysConfig) ZGlobalMgr.getGlobalObj(SysConfig.class.getName());
            // SysConfig is fetched from the ZGlobalMgr registry by class name. UpdateUserInfo runs
            // even when saveLoginInfo has just switched the status to a failure.
            syscfg.UpdateUserInfo();
            NotifyCenter.notify(notifyname, httpResult, true);
        }
    }

    //由register接口获取个人信息
    public void parseGetUserInfoRegister(String notifyname, String body, String msgid) {
        // Register-reply variant: it differs from parseGetUserInfo only in building the user with
        // fromRegisterJson.
        HttpRspObject httpResult = parseRspComm(body, "object");
        LogUtil.print(Log.WARN, LOGTAG, "parseGetUserInfo status:" + httpResult.getStatus());
        if (httpResult.getStatus() != ErrCode.err_succ) {
            NotifyCenter.notify(notifyname, httpResult, true);
            LogUtil.print(Log.WARN, LOGTAG, "parseGetUserInfo errstatus:" + httpResult.getErrMsg());
        } else {
            JSONObject obj = (JSONObject) httpResult.getRspObj();
            LogUtil.print(Log.WARN, LOGTAG, "parseGetUserInfo:" + obj.toString());
            //数据解析放入业务解析实例
            LoginUserInfo info = LoginUserInfo.fromRegisterJson(obj);
            httpResult.setRspObj(info);
            httpResult.setStrMsgID(msgid);

            //保存用户信息
            saveLoginInfo(httpResult, info);
            //通知系统保存用户信息
            SysConfig syscfg = (SysConfig) ZGlobalMgr.getGlobalObj(SysConfig.class.getName());
            syscfg.UpdateUserInfo();
            NotifyCenter.notify(notifyname, httpResult, true);
        }
    }

    /**
     * Handles a user-info reply: on success the payload becomes a LoginUserInfo from fromJson and
     * carries the caller's msgid. On error the envelope result goes out without a msgid.
     */
    public void parseGetUserInfo(String notifyname, String body, String msgid) {
        HttpRspObject httpResult = parseRspComm(body, "object");
        LogUtil.print(Log.WARN, LOGTAG, "parseGetUserInfo status:" + httpResult.getStatus());
        if (httpResult.getStatus() != ErrCode.err_succ) {
            NotifyCenter.notify(notifyname, httpResult, true);
            LogUtil.print(Log.WARN, LOGTAG, "parseGetUserInfo errstatus:" + httpResult.getErrMsg());
        } else {
            JSONObject obj = (JSONObject) httpResult.getRspObj();
            LogUtil.print(Log.WARN, LOGTAG, "parseGetUserInfo:" + obj.toString());
            //数据解析放入业务解析实例
            LoginUserInfo info = LoginUserInfo.fromJson(obj);
            httpResult.setRspObj(info);
            httpResult.setStrMsgID(msgid);

            //保存用户信息
            saveLoginInfo(httpResult, info);
            //通知系统保存用户信息
            SysConfig syscfg = (SysConfig) ZGlobalMgr.getGlobalObj(SysConfig.class.getName());
            syscfg.UpdateUserInfo();
            NotifyCenter.notify(notifyname, httpResult, true);
        }
    }

    /**
     * Handles a token refresh. An err_refresh_token reply is sent to the fixed name
     * "HomeMainActivity" rather than notifyname, and other errors go to notifyname. Neither error
     * path touches the waiting queue. On success it merges the new token into the stored user,
     * saves it, and then replays every queued request.
     */
    public void parseUpdateToken(String notifyname, String body, String msgid) {
        HttpRspObject httpResult = parseRspComm(body, "object");
        LogUtil.print(Log.WARN, LOGTAG, "parseUpdateToken status:" + httpResult.getStatus());

        if (httpResult.getStatus() == ErrCode.err_refresh_token) {//token没有刷新
            httpResult.setStrMsgID("refreshtoken");
            // The msgid "refreshtoken" marks this notice so the receiver can tell it apart from
            // its other results.
            NotifyCenter.notify("HomeMainActivity", httpResult, true);
            LogUtil.print(Log.WARN, LOGTAG, "parseUpdateToken errstatus:" + httpResult.getErrMsg());
        } else if (httpResult.getStatus() != ErrCode.err_succ) {
            NotifyCenter.notify(notifyname, httpResult, true);
            LogUtil.print(Log.WARN, LOGTAG, "parseUpdateToken errstatus:" + httpResult.getErrMsg());
        } else {
            JSONObject obj = (JSONObject) httpResult.getRspObj();
            SysConfig syscfg = (SysConfig) ZGlobalMgr.getGlobalObj(SysConfig.class.getName());
            LogUtil.print(Log.WARN, LOGTAG, "parseUpdateToken:" + obj.toString());
            LoginUserInfo.obj = SQLiteManager.getInstance().getLoginUserInfo(); // 在已存用户上更新token
            // fromTokenJson runs after LoginUserInfo.obj was loaded from the database on the line
            // above, so this order must be kept.
            LoginUserInfo info = LoginUserInfo.fromTokenJson(obj);
            httpResult.setRspObj(info);
            httpResult.setStrMsgID(msgid);
            //保存用户信息
            saveLoginInfo(httpResult, info);
            // Config is refreshed before the queue is drained. The GET branch below reads the new
            // access token back through syscfg.getLoginInfo().
            syscfg.UpdateUserInfo();
            // 用新token重发等待中的请求
            gsxHttpClient gsxhttp = (gsxHttpClient) ZGlobalMgr.getGlobalObj(gsxHttpClient.class.getName());
            // Each waiting request is polled exactly once, and the loop ends when the queue is
            // empty. A request added while the loop runs is also picked up.
            while (gsxHttpClient.basket.peek() != null) {
                gsxHttpClient.gsxHttpParams params = gsxHttpClient.basket.poll();
                // Entering this branch the status was success, so only saveLoginInfo can have
                // changed it. In that case every queued request gets the same error status and
                // message.
                if (httpResult.getStatus() != ErrCode.err_succ) {// 没拿到新token：等待的请求报错，不重发
                    OnHttpReqErr(params.notifyname, httpResult.getStatus(), httpResult.getErrMsg(), params.msgid, params.reqVal);
                    continue;
                }
                // For GET, the old token is part of exUrl and is swapped out by text replacement.
                // For example, an exUrl containing lasttoken "a1" with a new token "b2" is resent
                // with "b2" in that place. Without a login info the extra URL passed on is "".
                if (params.method == HttpRequest.HttpMethod.GET) {
                    String url = "";
                    if (syscfg != null && syscfg.getLoginInfo() != null) {
                        url = params.exUrl.replace(params.lasttoken, syscfg.getLoginInfo().m_accessToken);
                    }
                    gsxhttp.sendRequest(params.method, params.notifyname, params.msgid, params.baseUrl, url, params.reqVal, params.params);
                } else if (params.method == HttpRequest.HttpMethod.POST) {
                    // For POST, exUrl is resent as stored. Requests with any other method are
                    // removed from the queue without being resent or notified.
                    gsxhttp.sendRequest(params.method, params.notifyname, params.msgid, params.baseUrl, params.exUrl, params.reqVal, params.params);
                }
            }
        }
    }

    /**
     * Same flow as parseGetUserInfo with fromJson: the saved user gets its caller msgid, and the
     * config is refreshed before the notify.
     */
    public void parseToken(String notifyname, String body, String msgid) {
        HttpRspObject httpResult = parseRspComm(body, "object");
        LogUtil.print(Log.WARN, LOGTAG, "parseGetUserInfo status:" + httpResult.getStatus());
        if (httpResult.getStatus() != ErrCode.err_succ) {
            NotifyCenter.notify(notifyname, httpResult, true);
            LogUtil.print(Log.WARN, LOGTAG, "parseGetUserInfo errstatus:" + httpResult.getErrMsg());
        } else {
            JSONObject obj = (JSONObject) httpResult.getRspObj();
            LogUtil.print(Log.WARN, LOGTAG, "parseToken:" + obj.toString());
            //数据解析放入业务解析实例
            LoginUserInfo info = LoginUserInfo.fromJson(obj);
            httpResult.setRspObj(info);
            httpResult.setStrMsgID(msgid);

            //保存用户信息
            saveLoginInfo(httpResult, info);
            //通知系统保存用户信息
            SysConfig syscfg = (SysConfig) ZGlobalMgr.getGlobalObj(SysConfig.class.getName());
            syscfg.UpdateUserInfo();
            NotifyCenter.notify(notifyname, httpResult, true);
        }
    }

    /**
     * Success payload becomes a MallHomeBean. No message id is set on either path, so the receiver
     * identifies this result by its notify name alone.
     */
    public void parseGetHome(String notifyname, String body) {
        HttpRspObject httpResult = parseRspComm(body, "object");
        LogUtil.print(Log.WARN, LOGTAG, "parseGetHome status:" + httpResult.getStatus());
        if (httpResult.getStatus() != ErrCode.err_succ) {
            NotifyCenter.notify(notifyname, httpResult, true);
            LogUtil.print(Log.WARN, LOGTAG, "parseGetHome errstatus:" + httpResult.getErrMsg());
        } else {
            JSONObject obj = (JSONObject) httpResult.getRspObj();
            //数据解析
            MallHomeBean mallHomeBean = new Gson().fromJson(obj.toString(), new TypeToken<MallHomeBean>() {
            }.getType());

            httpResult.setRspObj(mallHomeBean);
            NotifyCenter.notify(notifyname, httpResult, true);
        }
    }

    public void parseSeller(String notifyname, String body) {
        HttpRspObject httpResult = parseRspComm(body, "object");
        // The msgid is set before the status check so both error and success notices carry
        // StoreActivity.SELLER.
        httpResult.setStrMsgID(StoreActivity.SELLER);
        LogUtil.print(Log.WARN, LOGTAG, "parseSeller status:" + httpResult.getStatus());
        if (httpResult.getStatus() != ErrCode.err_succ) {
            NotifyCenter.notify(notifyname, httpResult, true);
            LogUtil.print(Log.WARN, LOGTAG, "parseSeller errstatus:" + httpResult.getErrMsg());
        } else {
            JSONObject obj = (JSONObject) httpResult.getRspObj();
            //数据解析
            Seller seller = new Gson().fromJson(obj.toString(), new TypeToken<Seller>() {
            }.getType());

            httpResult.setRspObj(seller);
            NotifyCenter.notify(notifyname, httpResult, true);
        }
    }

    /**
     * The "dataGrid" envelope is mapped into DataGridBean<Seller>. No msgid is set, unlike
     * parseSeller and parseGoods.
     */
    public void parseSellerList(String notifyname, String body) {
        HttpRspObject httpResult = parseRspComm(body, "dataGrid");
        LogUtil.print(Log.WARN, LOGTAG, "parseSellerList status:" + httpResult.getStatus());
        if (httpResult.getStatus() != ErrCode.err_succ) {
            NotifyCenter.notify(notifyname, httpResult, true);
            LogUtil.print(Log.WARN, LOGTAG, "parseSellerList errstatus:" + httpResult.getErrMsg());
        } else {
            JSONObject obj = (JSONObject) httpResult.getRspObj();
            //数据解析
            DataGridBean<Seller> sellers = new Gson().fromJson(obj.toString(), new TypeToken<DataGridBean<Seller>>() {
            }.getType());

            httpResult.setRspObj(sellers);
            NotifyCenter.notify(notifyname, httpResult, true);
        }
    }

    /**
     * The caller's msgid is attached on both paths so the receiver can match the reply to the
     * order request it sent. On success the payload becomes an Order.
     */
    public void parseCreateOrder(String notifyname, String body, String msgid) {
        HttpRspObject httpResult = parseRspComm(body, "object");
        httpResult.setStrMsgID(msgid);
        LogUtil.print(Log.WARN, LOGTAG, "parseCreateOrder status:" + httpResult.getStatus() + " msgid:" + msgid);
        if (httpResult.getStatus() != ErrCode.err_succ) {
            NotifyCenter.notify(notifyname, httpResult, true);
            LogUtil.print(Log.WARN, LOGTAG, "parseSellerList errstatus:" + httpResult.getErrMsg());
        } else {
            JSONObject obj = (JSONObject) httpResult.getRspObj();
            //数据解析
            Order order = new Gson().fromJson(obj.toString(), new TypeToken<Order>() {
            }.getType());

            httpResult.setRspObj(order);
            httpResult.setStrMsgID(msgid);
            NotifyCenter.notify(notifyname, httpResult, true);
        }
    }

    public void parseBinding(String notifyname, String body) {
        HttpRspObject httpResult = parseRspComm(body, "object");
        // The fixed msgid "binding" goes out on both paths. On success the payload becomes a
        // BindingBean.
        httpResult.setStrMsgID("binding");
        LogUtil.print(Log.WARN, LOGTAG, "parseBinding status:" + httpResult.getStatus());
        if (httpResult.getStatus() != ErrCode.err_succ) {
            NotifyCenter.notify(notifyname, httpResult, true);
            LogUtil.print(Log.WARN, LOGTAG, "parseBinding errstatus:" + httpResult.getErrMsg());
        } else {
            JSONObject obj = (JSONObject) httpResult.getRspObj();
            //数据解析
            BindingBean binding = new Gson().fromJson(obj.toString(), new TypeToken<BindingBean>() {
            }.getType());

            httpResult.setRspObj(binding);
            NotifyCenter.notify(notifyname, httpResult, true);
        }
    }

    public void parseGoods(String notifyname, String body) {
        HttpRspObject httpResult = parseRspComm(body, "dataGrid");
        // Goods lists share StoreActivity.DETAIL as their msgid on both paths. On success the grid
        // becomes DataGridBean<Goods>.
        httpResult.setStrMsgID(StoreActivity.DETAIL);
        LogUtil.print(Log.WARN, LOGTAG, "parseGoods status:" + httpResult.getStatus());
        if (httpResult.getStatus() != ErrCode.err_succ) {
            NotifyCenter.notify(notifyname, httpResult, true);
            LogUtil.print(Log.WARN, LOGTAG, "parseGoods errstatus:" + httpResult.getErrMsg());
        } else {
            JSONObject obj = (JSONObject) httpResult.getRspObj();
            //数据解析
            DataGridBean<Goods> goods = new Gson().fromJson(obj.toString(), new TypeToken<DataGridBean<Goods>>() {
            }.getType());
            httpResult.setRspObj(goods);
            NotifyCenter.notify(notifyname, httpResult, true);
        }
    }

    /**
     * Unlike the other object replies, the success payload is passed on as the raw JSONObject from
     * the envelope, with no bean conversion.
     */
    public void parseGetUserContact(String notifyname, String body) {
        HttpRspObject httpResult = parseRspComm(body, "object");
        httpResult.setStrMsgID("getUserContact");
        LogUtil.print(Log.WARN, LOGTAG, "parseGoods status:" + httpResult.getStatus());
        if (httpResult.getStatus() != ErrCode.err_succ) {
            NotifyCenter.notify(notifyname, httpResult, true);
            LogUtil.print(Log.WARN, LOGTAG, "parseGoods errstatus:" + httpResult.getErrMsg());
        } else {
            NotifyCenter.notify(notifyname, httpResult, true);
        }
    }

    public void parseDeleteAddress(String notifyname, String body) {
        // The empty kind means no payload is extracted, so the listener only learns the status and
        // message under msgid_delete.
        HttpRspObject httpResult = parseRspComm(body, "");
        httpResult.setStrMsgID(AddressDetailActivity.msgid_delete);
        LogUtil.print(Log.WARN, LOGTAG, "parseDeleteAddress status:" + httpResult.getStatus());
        if (httpResult.getStatus() != ErrCode.err_succ) {
            NotifyCenter.notify(notifyname, httpResult, true);
            LogUtil.print(Log.WARN, LOGTAG, "parseDeleteAddress errstatus:" + httpResult.getErrMsg());
        } else {
            NotifyCenter.notify(notifyname, httpResult, true);
        }
    }

    public void parseUpdateAddress(String notifyname, String body) {
        // Same status-only handling as parseDeleteAddress, tagged with msgid_update.
        HttpRspObject httpResult = parseRspComm(body, "");
        httpResult.setStrMsgID(AddressDetailActivity.msgid_update);
        LogUtil.print(Log.WARN, LOGTAG, "parseUpdateAddress status:" + httpResult.getStatus());

        if (httpResult.getStatus() != ErrCode.err_succ) {
            NotifyCenter.notify(notifyname, httpResult, true);
            LogUtil.print(Log.WARN, LOGTAG, "parseUpdateAddress errstatus:" + httpResult.getErrMsg());
        } else {
            NotifyCenter.notify(notifyname, httpResult, true);
        }
    }

    public void parseCreateAddress(String notifyname, String body) {
        // A create reply carries the new address as "object". On success it is mapped straight to
        // AddressBean through its class, with msgid_create on both paths.
        HttpRspObject httpResult = parseRspComm(body, "object");
        httpResult.setStrMsgID(AddressDetailActivity.msgid_create);
        LogUtil.print(Log.WARN, LOGTAG, "parseCreateAddress status:" + httpResult.getStatus());
        if (httpResult.getStatus() != ErrCode.err_succ) {
            NotifyCenter.notify(notifyname, httpResult, true);
            LogUtil.print(Log.WARN, LOGTAG, "parseCreateAddress errstatus:" + httpResult.getErrMsg());
        } else {
            JSONObject obj = (JSONObject) httpResult.getRspObj();
            //数据解析
            AddressBean addressBean = new Gson().fromJson(obj.toString(), AddressBean.class);

            httpResult.setRspObj(addressBean);
            NotifyCenter.notify(notifyname, httpResult, true);
        }
    }

    /**
     * The fixed msgid "getGoodsByID" goes out on both paths. On success the payload becomes a
     * GoodDetailBean.
     */
    public void parseGoodsDetail(String notifyname, String body) {
        HttpRspObject httpResult = parseRspComm(body, "object");
        httpResult.setStrMsgID("getGoodsByID");
        LogUtil.print(Log.WARN, LOGTAG, "parseGoodsDetail status:" + httpResult.getStatus());
        if (httpResult.getStatus() != ErrCode.err_succ) {
            NotifyCenter.notify(notifyname, httpResult, true);
            LogUtil.print(Log.WARN, LOGTAG, "parseGoodsDetail errstatus:" + httpResult.getErrMsg());
        } else {
            JSONObject obj = (JSONObject) httpResult.getRspObj();
            //数据解析
            GoodDetailBean goodDetailBean = new Gson().fromJson(obj.toString(), new TypeToken<GoodDetailBean>() {
            }.getType());

            httpResult.setRspObj(goodDetailBean);
            NotifyCenter.notify(notifyname, httpResult, true);
        }
    }

    /**
     * Each member of the payload object becomes one String-to-String map entry, so a reply whose
     * object has two members gives a two-entry map. The msgid "banks" is set on both paths.
     */
    public void parseBanks(String notifyname, String body) {
        HttpRspObject httpResult = parseRspComm(body, "object");
        LogUtil.print(Log.WARN, LOGTAG, "parseBanks status:" + httpResult.getStatus());
        if (httpResult.getStatus() != ErrCode.err_succ) {
            httpResult.setStrMsgID("banks");
            NotifyCenter.notify(notifyname, httpResult, true);
            LogUtil.print(Log.WARN, LOGTAG, "parseBanks errstatus:" + httpResult.getErrMsg());
        } else {
            JSONObject obj = (JSONObject) httpResult.getRspObj();
            //数据解析
            Map<String, String> banksMap = new Gson().fromJson(obj.toString(), new TypeToken<Map<String, String>>() {
            }.getType());

            httpResult.setRspObj(banksMap);
            httpResult.setStrMsgID("banks");
            NotifyCenter.notify(notifyname, httpResult, true);
        }
    }

    /**
     * The "array" payload is mapped into a List<AddressBean>. No msgid is set.
     */
    public void parseAddressList(String notifyname, String body) {
        HttpRspObject httpResult = parseRspComm(body, "array");
        LogUtil.print(Log.WARN, LOGTAG, "parseAddressList status:" + httpResult.getStatus());
        if (httpResult.getStatus() != ErrCode.err_succ) {
            NotifyCenter.notify(notifyname, httpResult, true);
            LogUtil.print(Log.WARN, LOGTAG, "parseAddressList errstatus:" + httpResult.getErrMsg());
        } else {
            JSONArray obj = (JSONArray) httpResult.getRspObj();
            //数据解析
            List<AddressBean> addressBean = new Gson().fromJson(obj.toString(), new TypeToken<List<AddressBean>>() {
            }.getType());

            httpResult.setRspObj(addressBean);
            NotifyCenter.notify(notifyname, httpResult, true);
        }
    }

    /**
     * The caller's msgid is set up front, so error notices carry it too. On success the array
     * becomes a List<StagePayBean>.
     */
    public void parseStage(String notifyname, String body, String sMsgID) {
        HttpRspObject httpResult = parseRspComm(body, "array");
        httpResult.setStrMsgID(sMsgID);
        LogUtil.print(Log.WARN, LOGTAG, "parseStage status:" + httpResult.getStatus());
        if (httpResult.getStatus() != ErrCode.err_succ) {
            NotifyCenter.notify(notifyname, httpResult, true);
            LogUtil.print(Log.WARN, LOGTAG, "parseStage errstatus:" + httpResult.getErrMsg());
        } else {
            JSONArray obj = (JSONArray) httpResult.getRspObj();
            //数据解析
            List<StagePayBean> stagePayList = new Gson().fromJson(obj.toString(), new TypeToken<List<StagePayBean>>() {
            }.getType());

            httpResult.setRspObj(stagePayList);
            NotifyCenter.notify(notifyname, httpResult, true);
        }
    }

    /**
     * 功能：解析get请求没有设置msgid的返回值(只包含自定义错误码)
     */
    public HttpRspObject parseGetNormal(String body) {

        // The kind "data" matches no branch in parseRspComm, so this call yields only status and
        // message. The raw body is kept alongside for callers that need it.
        HttpRspObject httpResult = parseRspComm(body, "data");
        httpResult.setRspBody(body);
        //对返回值再次进行解析
        if (httpResult.getStatus() == ErrCode.err_succ) {
            try {
                JSONObject json = new JSONObject(body);
                // On success the whole body, envelope fields included, is converted into nested
                // maps and lists and replaces the payload. If conversion throws, the status stays
                // success with no payload.
                httpResult.setRspObj(JSON2Map(json));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return httpResult;
    }

    /**
     * The request value is attached so the listener can tell which order query this page answers.
     * msgid_getorder is set on both paths. Unlike most methods here, errors are not logged.
     */
    public void parseOrderList(String notifyname, String body, String requestVal) {
        HttpRspObject httpResult = parseRspComm(body, "dataGrid");
        LogUtil.print(Log.WARN, LOGTAG, "parseOrderList status:" + httpResult.getStatus());
        httpResult.setmRequestObj(requestVal);
        httpResult.setStrMsgID(OrderChildActivity.msgid_getorder);
        if (httpResult.getStatus() != ErrCode.err_succ) {
            NotifyCenter.notify(notifyname, httpResult, true);
        } else {
            JSONObject obj = (JSONObject) httpResult.getRspObj();
            //数据解析
            DataGridBean<Order> orderBean = new Gson().fromJson(obj.toString(), new TypeToken<DataGridBean<Order>>() {
            }.getType());

            httpResult.setRspObj(orderBean);
            NotifyCenter.notify(notifyname, httpResult, true);
        }
    }

    /**
     * 将JSONObject转换成Map
     */
    public Map<String, Object> JSON2Map(JSONObject json) throws JSONException {
        // Walks every key and converts recursively. A nested object becomes a Map and a nested
        // array becomes the List from JSON2List, while any other value is stored as JSONObject
        // returns it.
        HashMap<String, Object> resultMap = new HashMap<>();
        Iterator<?> it = json.keys();
        while (it.hasNext()) {
            String key = it.next().toString();
            // For example, {"a":[1,{"b":2}],"c":"x"} becomes {a=[1,{b=2}], c=x}. An empty array
            // value becomes null, because JSON2List returns null for length 0.
            resultMap.put(key, json.get(key) instanceof JSONArray ? JSON2List(json.getJSONArray(key)) : (json.get(key) instanceof JSONObject ? JSON2Map(json.getJSONObject(key))
                    : json.get(key)));
        }

        return resultMap;
    }

    /**
     * Expects the "array" payload to hold plain strings, mapped into a List<String>. The msgid
     * "OtherCredit" is set on both paths.
     */
    public void parseOtherCredit(String notifyname, String body) {
        HttpRspObject httpResult = parseRspComm(body, "array");
        LogUtil.print(Log.WARN, LOGTAG, "parseOtherCredit status:" + httpResult.getStatus());
        if (httpResult.getStatus() != ErrCode.err_succ) {
            httpResult.setStrMsgID("OtherCredit");
            NotifyCenter.notify(notifyname, httpResult, true);
            LogUtil.print(Log.WARN, LOGTAG, "parseOtherCredit errstatus:" + httpResult.getErrMsg());
        } else {
            JSONArray dataOb = (JSONArray) httpResult.getRspObj();
            //数据解析
            List<String> array = new Gson().fromJson(dataOb.toString(), new TypeToken<List<String>>() {
            }.getType());
            httpResult.setRspObj(array);
            httpResult.setStrMsgID("OtherCredit");
            NotifyCenter.notify(notifyname, httpResult, true);
        }
    }

    /**
     * The fixed msgid "getApply" goes out on both paths. On success the payload becomes an
     * ApplyBean.
     */
    public void parseApply(String notifyname, String body) {
        HttpRspObject httpResult = parseRspComm(body, "object");
        httpResult.setStrMsgID("getApply");
        LogUtil.print(Log.WARN, LOGTAG, "parseApply status:" + httpResult.getStatus());
        if (httpResult.getStatus() != ErrCode.err_succ) {
            NotifyCenter.notify(notifyname, httpResult, true);
            LogUtil.print(Log.WARN, LOGTAG, "parseApply errstatus:" + httpResult.getErrMsg());
        } else {
            JSONObject dataOb = (JSONObject) httpResult.getRspObj();
            //数据解析
            ApplyBean apply = new Gson().fromJson(dataOb.toString(), new TypeToken<ApplyBean>() {
            }.getType());
            httpResult.setRspObj(apply);
            NotifyCenter.notify(notifyname, httpResult, true);
        }
    }

    /**
     * Logs the body and notifies with the envelope's status and message only.
     */
    public void parseTaoBaoCookie(String notifyname, String body) {

        // Logs under its own tag, not LOGTAG, and prints the full body. The empty kind means the
        // notice carries no payload.
        LogUtil.print(Log.WARN, "TaoBaoWebViewActivity", "parseTaoBaoCookie  body  ==================  " + body);
        NotifyCenter.notify(notifyname, parseRspComm(body, ""), true);
    }

    public void parseApplyList(String notifyname, String body) {
        // The "dataGrid" payload is mapped into DataGridBean<ApplyBean>. No msgid is set.
        HttpRspObject httpResult = parseRspComm(body, "dataGrid");
        LogUtil.print(Log.WARN, LOGTAG, "parseApplyList status:" + httpResult.getStatus());
        if (httpResult.getStatus() != ErrCode.err_succ) {
            NotifyCenter.notify(notifyname, httpResult, true);
            LogUtil.print(Log.WARN, LOGTAG, "parseApplyList errstatus:" + httpResult.getErrMsg());
        } else {
            JSONObject obj = (JSONObject) httpResult.getRspObj();
            //数据解析
            DataGridBean<ApplyBean> applies = new Gson().fromJson(obj.toString(), new TypeToken<DataGridBean<ApplyBean>>() {
            }.getType());

            httpResult.setRspObj(applies);
            NotifyCenter.notify(notifyname, httpResult, true);
        }
    }

    public void parseQuota(String notifyname, String body) {
        HttpRspObject httpResult = parseRspComm(body, "quota");
        httpResult.setStrMsgID("Quota");
        LogUtil.print(Log.WARN, LOGTAG, "parseQuota status:" + httpResult.getStatus());
        if (httpResult.getStatus() != ErrCode.err_succ) {
            LogUtil.print(Log.WARN, LOGTAG, "parseQuota errstatus:" + httpResult.getErrMsg());
        }
        // Notifies in every case; on success the payload is the quota text and on failure there is
        // none.
        NotifyCenter.notify(notifyname, httpResult, true);
    }

    /**
     * 将JSONArray转换成List
     */
    public List<Object> JSON2List(JSONArray json_arr) {
        // Returns null rather than an empty list when the array has no elements, so callers must
        // handle null.
        List<Object> list = null;
        try {
            if (json_arr.length() > 0) {
                list = new ArrayList<>();
                for (int i = 0; i < json_arr.length(); i++) {
                    Object obj = json_arr.get(i);
                    if (obj instanceof JSONObject) {
                        list.add(JSON2Map((JSONObject) obj));
                    } else {
                        // Strings, numbers, booleans, nested JSONArrays and JSONObject.NULL are
                        // added unchanged; only objects are turned into maps.
                        list.add(obj);
                    }
                }

            }
        } catch (JSONException e) {

        }
        return list;
    }

    /**
     * Reads errcode directly instead of going through parseRspComm. Success only sets
     * HomeMainActivity.isUploadContact to true and returns without notifying anyone.
     */
    public void parseContact(String notifyname, String result) {
        try {
            JSONObject json = new JSONObject(result);
            if (json.getInt("errcode") == ErrCode.err_succ) {
                HomeMainActivity.isUploadContact = true;
                return;
            }
        } catch (JSONException e) {

        }
        // Any other errcode, a missing errcode or unparsable JSON sets the flag to false. It then
        // notifies with a null payload, so the listener cannot read a status from the notice.
        HomeMainActivity.isUploadContact = false;
        NotifyCenter.notify(notifyname, null, true);
    }
}
