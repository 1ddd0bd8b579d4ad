/*
 * Stores one signed-in user's profile in a local SQLite table and reads it back, using the
 * database handle and helpers inherited from AbstractSQLManager. getInstance lazily builds one
 * shared manager from the application object, and clearInstance closes the handle and drops that
 * shared reference so that the next getInstance call builds a fresh one. saveLoginInfo empties the
 * table and writes the whole profile as a single row. saveLoginInfoByKey and saveLoginInfoByKeyArr
 * then patch columns of the row whose id matches, and getLoginUserInfo loads the row with the
 * highest _id. dbChanged hands an object to the registered observers through a runnable posted
 * with ZUIThread.
 */
package com.sy.gsx.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.sy.gsx.bean.LoginUserInfo;
import com.sy.gsx.gsxApplication;

import org.zalvilor.utils.LogUtil;

import z.ext.wrapper.ZUIThread;

public class SQLiteManager extends AbstractSQLManager {

    private static final String LOGTAG = "SQLiteManager";

    /**
     * Shared manager returned by getInstance; it stays null until the first getInstance call and
     * is set back to null by clearInstance. The constructor is public, so objects built directly
     * are separate from this one.
     */
    private static SQLiteManager instance;

    public SQLiteManager(Context context) {
        super(context);
    }

    /**
     * Closes the sqliteDB handle of the object this is called on, which need not be the shared
     * instance, and only when a shared instance exists; if getInstance was never called, nothing
     * is closed. Afterwards getInstance builds a new manager.
     */
    public void clearInstance() {
        if (instance != null) {
            if (sqliteDB != null) {
                sqliteDB.close();
            }
            instance = null;
        }
    }

    public static SQLiteManager getInstance() {
        if (instance == null) {
            instance = new SQLiteManager(gsxApplication.getInstance());
        }
        return instance;
    }

    // ====================基础数据库操作=============================

    public void createTables() {
        // Does nothing while the inherited sqliteDB field is null, so calling it before the
        // database is open creates no tables and reports nothing.
        if (sqliteDB != null) {
            createTables(sqliteDB);
        }
    }

    public void deleteLoginInfo() {
        // A null where clause deletes every row; ret is the number of rows removed, 0 on an empty
        // table.
        int ret = sqliteDB().delete(LoginUserInfo.Tab, null, null);
        LogUtil.print(Log.WARN, LOGTAG, "deleteLoginInfo:" + ret);
    }

    /**
     * Updates the one column named by key on the row whose id column equals phone, so the phone
     * argument is matched against id, not mobile. ret is the count of rows changed: 0 means no row
     * had that id and nothing was written. key must name an existing column of the table.
     */
    public void saveLoginInfoByKey(String phone, String key, String val) {
        ContentValues vs = new ContentValues();
        vs.put(key, val);
        int ret = sqliteDB().update(LoginUserInfo.Tab, vs, "id=?",
                new String[]{String.valueOf(phone)});
        // the value may be a password or token, so it is not logged
        LogUtil.print(Log.WARN, LOGTAG, "saveLoginInfoByKey id:" + phone + " key:" + key + "   ret:" + ret);
    }

    /**
     * keys and vals are read as parallel arrays by index. vals must be at least as long as keys,
     * or vals[i] throws ArrayIndexOutOfBoundsException; extra vals are ignored. With keys
     * {"name","job"} and two vals, one update sets both columns on the row whose id equals phone.
     * A key repeated later in keys overwrites the earlier value in the ContentValues.
     */
    public void saveLoginInfoByKeyArr(String phone, String keys[], String vals[]) {
        ContentValues vs = new ContentValues();
        for (int i = 0; i < keys.length; i++) {
            vs.put(keys[i], vals[i]);
        }
        // The update's row count is discarded, so callers cannot tell whether a row with that id
        // existed.
        sqliteDB().update(LoginUserInfo.Tab, vs, "id=?",
                new String[]{String.valueOf(phone)});
    }

    /**
     * Returns false without touching the table when u is null, and false when any step throws,
     * since the exception is caught and printed. The table is emptied first, so after a successful
     * call it holds only this row. If the write fails after the delete, the old row is already
     * gone and the method still returns false.
     */
    public boolean saveLoginInfo(LoginUserInfo u) {
        ContentValues vs = new ContentValues();
        if (u != null) {
            try {
                // Runs inside the try, so a failed delete is also reported as false.
                deleteLoginInfo();
                LogUtil.print(Log.WARN,
                        LOGTAG, "saveLoginInfo mobile:" + u.m_mobile);
                vs.put("id", u.m_id);
                vs.put("mobile", u.m_mobile);
                vs.putNull("passWord"); // passwords are not kept on the device
                vs.put("idCard", u.m_idCard);
                vs.put("taobaoName", u.m_taobaoName);
                // taobaoPwd and emailPwd are cleared the same way as passWord rather than copied
                // from u.
                vs.putNull("taobaoPwd");
                vs.put("qqOpenId", u.m_qqOpenId);
                vs.put("qqAccessToken", u.m_qqAccessToken);
                vs.put("emailName", u.m_emailName);
                vs.putNull("emailPwd");
                vs.put("quota", u.m_quota);
                vs.put("surplus", u.m_surplus);
                vs.put("name", u.m_name);
                vs.put("email", u.m_email);
                vs.put("type", u.m_type);
                vs.put("school", u.m_school);
                vs.put("major", u.m_major);
                vs.put("company", u.m_company);
                vs.put("job", u.m_job);
                vs.put("regNo", u.m_regNo);
                vs.put("createTime", u.m_createTime);
                vs.put("lon", u.m_lon);
                vs.put("lat", u.m_lat);
                vs.put("address", u.m_address);
                vs.put("avatar", u.m_avatar);
                vs.put("customerId", u.m_customerId);
                vs.put("cardId", u.m_cardId);
                vs.put("bankType", u.m_bankType);
                vs.put("branch", u.m_branch);
                vs.put("front", u.m_front);
                vs.put("back", u.m_back);
                vs.put("handCard", u.m_handCard);
                vs.put("bankName", u.m_bankName);
                vs.put("unionCard",u.m_unionCard);
                vs.put("backlogs", u.m_backlogs);
                vs.put("applyAudit", u.m_applyAudit);
                vs.put("authOperator", u.m_authOperator);
                vs.put("authSms", u.m_authSms);
                // The m_authXuexin field is stored in the column named xuexinName, and
                // getLoginUserInfo reads it from that same column, so both sides must change
                // together.
                vs.put("xuexinName", u.m_authXuexin);
                vs.put("socialSecurity", u.m_socialSecurity);
                vs.put("accessToken", u.m_accessToken);
                vs.put("refreshToken", u.m_refreshToken);
                // replaceOrThrow inserts the row, or replaces an existing one that clashes on a
                // unique key. It throws on failure instead of returning -1, which sends errors to
                // the catch below.
                sqliteDB().replaceOrThrow(LoginUserInfo.Tab, null, vs);
                LogUtil.print(Log.WARN, LOGTAG, "save LoginInfo:" + u.m_id + "  back:" + u.m_back + "  cf:" + u.m_handCard);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return false;
    }

    /**
     * Returns null when the table does not exist, when the query yields no row, or when the stored
     * id is null or empty; otherwise it fills every field from its column by name.
     * getColumnIndexOrThrow throws IllegalArgumentException if a named column is missing, and that
     * exception escapes this method uncaught.
     */
    public LoginUserInfo getLoginUserInfo() {
        LoginUserInfo info = null;
        if (tabIsExist(LoginUserInfo.Tab)) {
            // In SQLite, a bare max() combined with * returns the columns of the row that holds
            // the largest _id. On an empty table the aggregate still returns one row of NULLs,
            // which is why the id check below is needed rather than relying on moveToNext. The
            // table is named literally here, while the existence check uses LoginUserInfo.Tab.
            String sql = "SELECT max (_id),* FROM t_userinfo";
            Cursor cursor;
            cursor = sqliteDB().rawQuery(sql, null);
            if (cursor.moveToNext()) {
                info = new LoginUserInfo();
                info.m_id = cursor.getString(cursor
                        .getColumnIndexOrThrow("id"));
                info.m_mobile = cursor.getString(cursor
                        .getColumnIndexOrThrow("mobile"));
                LogUtil.print(Log.WARN,
                        LOGTAG, "getLoginUserInfo id:" + info.m_id + "  phone:" + info.m_mobile);
                // Catches the all-NULL row from an empty table and a row saved without an id. The
                // cursor is closed before this early return because the close at the end is
                // skipped.
                if (info.m_id == null || info.m_id.equals("")) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    return null;
                }
                info.m_passWord = cursor.getString(cursor
                        .getColumnIndexOrThrow("passWord"));
                info.m_idCard = cursor.getString(cursor
                        .getColumnIndexOrThrow("idCard"));
                info.m_taobaoName = cursor.getString(cursor
                        .getColumnIndexOrThrow("taobaoName"));
                info.m_taobaoPwd = cursor.getString(cursor
                        .getColumnIndexOrThrow("taobaoPwd"));
                info.m_qqOpenId = cursor.getString(cursor
                        .getColumnIndexOrThrow("qqOpenId"));
                info.m_qqAccessToken = cursor.getString(cursor
                        .getColumnIndexOrThrow("qqAccessToken"));
                info.m_emailName = cursor.getString(cursor
                        .getColumnIndexOrThrow("emailName"));
                info.m_emailPwd = cursor.getString(cursor
                        .getColumnIndexOrThrow("emailPwd"));
                info.m_quota = cursor.getString(cursor
                        .getColumnIndexOrThrow("quota"));
                info.m_surplus = cursor.getString(cursor
                        .getColumnIndexOrThrow("surplus"));
                info.m_name = cursor.getString(cursor
                        .getColumnIndexOrThrow("name"));
                info.m_email = cursor.getString(cursor
                        .getColumnIndexOrThrow("email"));
                // type is read with getInt, unlike the other columns, so m_type is an int.
                info.m_type = cursor.getInt(cursor
                        .getColumnIndexOrThrow("type"));
                info.m_school = cursor.getString(cursor
                        .getColumnIndexOrThrow("school"));
                info.m_major = cursor.getString(cursor
                        .getColumnIndexOrThrow("major"));
                info.m_company = cursor.getString(cursor
                        .getColumnIndexOrThrow("company"));
                info.m_job = cursor.getString(cursor
                        .getColumnIndexOrThrow("job"));
                info.m_regNo = cursor.getString(cursor
                        .getColumnIndexOrThrow("regNo"));
                info.m_createTime = cursor.getString(cursor.getColumnIndexOrThrow("createTime"));
                info.m_lon = cursor.getString(cursor.getColumnIndexOrThrow("lon"));
                info.m_lat = cursor.getString(cursor.getColumnIndexOrThrow("lat"));
                info.m_address = cursor.getString(cursor.getColumnIndexOrThrow("address"));
                info.m_avatar = cursor.getString(cursor
                        .getColumnIndexOrThrow("avatar"));
                info.m_customerId = cursor.getString(cursor
                        .getColumnIndexOrThrow("customerId"));
                info.m_cardId = cursor.getString(cursor
                        .getColumnIndexOrThrow("cardId"));
                info.m_bankType = cursor.getString(cursor
                        .getColumnIndexOrThrow("bankType"));
                info.m_branch = cursor.getString(cursor
                        .getColumnIndexOrThrow("branch"));
                info.m_front = cursor.getString(cursor
                        .getColumnIndexOrThrow("front"));
                info.m_back = cursor.getString(cursor
                        .getColumnIndexOrThrow("back"));
                info.m_handCard = cursor.getString(cursor
                        .getColumnIndexOrThrow("handCard"));
                info.m_bankName = cursor.getString(cursor
                        .getColumnIndexOrThrow("bankName"));
                info.m_unionCard = cursor.getString(cursor
                        .getColumnIndexOrThrow("unionCard"));
                info.m_backlogs = cursor.getString(cursor
                        .getColumnIndexOrThrow("backlogs"));
                info.m_applyAudit = cursor.getString(cursor
                        .getColumnIndexOrThrow("applyAudit"));
                info.m_authOperator = cursor.getString(cursor
                        .getColumnIndexOrThrow("authOperator"));
                info.m_authSms = cursor.getString(cursor
                        .getColumnIndexOrThrow("authSms"));
                info.m_authXuexin = cursor.getString(cursor
                        .getColumnIndexOrThrow("xuexinName"));
                info.m_socialSecurity = cursor.getString(cursor
                        .getColumnIndexOrThrow("socialSecurity"));
                info.m_accessToken = cursor.getString(
                        cursor.getColumnIndexOrThrow("accessToken"));
                info.m_refreshToken = cursor.getString(cursor.getColumnIndexOrThrow("refreshToken"));
                LogUtil.print(Log.WARN,
                        LOGTAG, "id:" + info.m_id + "mobile:" + info.m_mobile + " front:" + info.m_front + "   back:" + info.m_back + "  cf:" + info.m_handCard + " info.m_unionCard" + info.m_unionCard);
            }
            // Closes the cursor on the normal path, whether or not a row was found.
            if (cursor != null) {
                cursor.close();
            }

        }
        return info;
    }

    /**
     * Observers receive the given object unchanged; setChanged and notifyObservers run inside the
     * runnable posted through ZUIThread. The object is captured as final so the runnable can still
     * use it after this method returns.
     */
    public void dbChanged(final Object object) {
        ZUIThread.postRunnable(new Runnable() {
            @Override
            public void run() {
                setChanged();
                notifyObservers(object);
                LogUtil.print(Log.WARN, LOGTAG, "dbChanged:" + object);
            }
        });
    }
}
