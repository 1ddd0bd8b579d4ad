/*
 * Base for database access. It opens "gsx.db" through a nested SQLiteOpenHelper at VERSION 11, and
 * the constructor opens a writable connection at once. On first creation only the user table is
 * built. On any version upgrade every table is dropped and rebuilt, so all stored rows are lost.
 * Subclasses reach the connection through sqliteDB(), which reopens it only when the field is
 * null; destroy closes both the helper and the database.
 */
package com.sy.gsx.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.sy.gsx.bean.LoginUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.zalvilor.utils.LogUtil;

/**
 * 数据库的操作基类
 */
public abstract class AbstractSQLManager extends Observable {

	/**
	 * 版本号
	 */
	public static final int VERSION = 11;
	private DatabaseHelper databaseHelper;
	
	public SQLiteDatabase sqliteDB;
	
	private String LOGTAG = "AbstractSQLManager";
	
	public AbstractSQLManager(Context appContext) {
		openEPDatabase(appContext, VERSION);
	}

	/**
	 * Only the constructor calls this, so both fields are still null and both are always set here.
	 */
	private void openEPDatabase(Context appContext, int version) {

		if (databaseHelper == null) {
			databaseHelper = new DatabaseHelper(appContext, version);
		}
		if (sqliteDB == null) {
			sqliteDB = databaseHelper.getWritableDatabase();
		}
	}

	/**
	 * The fields keep their values after closing, and openDB only reopens when sqliteDB is null,
	 * so an instance must not be used after destroy.
	 */
	public void destroy() {
		try {
			if (databaseHelper != null) {
				databaseHelper.close();
			}
			if (sqliteDB != null) {
				sqliteDB.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The only caller passes false, so the connection opened this way is always writable.
	 */
	private void openDB(boolean readOnly) {
		if (sqliteDB == null) {
			if (readOnly) {
				sqliteDB = databaseHelper.getReadableDatabase();
			} else
				sqliteDB = databaseHelper.getWritableDatabase();
		}
		return;
	}

	protected final SQLiteDatabase sqliteDB() {
		openDB(false);
		return sqliteDB;
	}

	private void updateTables(int oldversion, int newVersion,
                                         SQLiteDatabase db) {
	}

	/**
	 * Builds an ADD-column statement and adds a default clause only when deft is non-empty. For
	 * example ("t", "c", "VARCHAR", "0") runs "alter table t add c VARCHAR default 0". Any error,
	 * such as a duplicate column, is logged and swallowed.
	 */
	public void alterTable(SQLiteDatabase db, String table, String colname,
                           String type,String deft) {
		try {
			String sql = "";
			if (deft != null && !deft.equals("")) {
				sql = "alter table " + table + " add " + colname + " " + type
						+ " default " + deft;
			} else {
				sql = "alter table " + table + " add " + colname + " " + type;
			}

			Log.v(LOGTAG, "alterTable" + sql);
			db.execSQL(sql);
		} catch (Exception ex) {
			LogUtil.e(ex);
		}
	}

	/**
	 * 创建表
	 */
	protected void createTables(SQLiteDatabase db) {
		// Called from onCreate and again from onUpgrade after every table is dropped.
		createTableUser(db);
	}

	/**
	 * 用户表
	 */
	private void createTableUser(SQLiteDatabase db) {
		// IF NOT EXISTS makes a repeated call harmless. _id is the local autoincrement key, and
		// every other column is VARCHAR.
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE IF NOT EXISTS ").append(LoginUserInfo.Tab).append(" (");
		sql.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		// UNIQUE means a second row with the same id fails to insert.
		sql.append("id").append(" VARCHAR UNIQUE,");
		sql.append("mobile").append(" VARCHAR,");
		sql.append("passWord").append(" VARCHAR,");
		sql.append("idCard").append(" VARCHAR,");
		sql.append("taobaoName").append(" VARCHAR,");
		sql.append("taobaoPwd").append(" VARCHAR,");
		sql.append("qqOpenId").append(" VARCHAR,");
		sql.append("qqAccessToken").append(" VARCHAR,");
		sql.append("emailName").append(" VARCHAR,");
		sql.append("emailPwd").append(" VARCHAR,");
		sql.append("quota").append(" VARCHAR,");
		sql.append("surplus").append(" VARCHAR,");
		sql.append("name").append(" VARCHAR,");
		sql.append("email").append(" VARCHAR,");
		sql.append("type").append(" VARCHAR,");
		sql.append("school").append(" VARCHAR,");
		sql.append("major").append(" VARCHAR,");
		sql.append("company").append(" VARCHAR,");
		sql.append("job").append(" VARCHAR,");
		sql.append("regNo").append(" VARCHAR, ");
		sql.append("createTime").append(" VARCHAR, ");
		sql.append("lon").append(" VARCHAR, ");
		sql.append("lat").append(" VARCHAR, ");
		sql.append("address").append(" VARCHAR, ");
		sql.append("avatar").append(" VARCHAR, ");
		sql.append("customerId").append(" VARCHAR, ");
		sql.append("cardId").append(" VARCHAR, ");
		sql.append("bankType").append(" VARCHAR, ");
		sql.append("branch").append(" VARCHAR, ");
		sql.append("front").append(" VARCHAR, ");
		sql.append("back").append(" VARCHAR, ");
		sql.append("handCard").append(" VARCHAR, ");
		sql.append("unionCard").append(" VARCHAR, ");
		sql.append("bankName").append(" VARCHAR, ");
		sql.append("backlogs").append(" VARCHAR, ");
		sql.append("authOperator").append(" VARCHAR, ");
		sql.append("authSms").append(" VARCHAR, ");
		sql.append("applyAudit").append(" VARCHAR,");
		sql.append("xuexinName").append(" VARCHAR,");
		sql.append("socialSecurity").append(" VARCHAR,");
		sql.append("accessToken").append(" VARCHAR,");
		// The last column has no trailing comma, so it must stay last or gain one.
		sql.append("refreshToken").append(" VARCHAR ");
		sql.append(")");

		db.execSQL(sql.toString());
	}

	/**
	 * 删除数据库中所有的表
	 * */
	private void dropTableByTableName(SQLiteDatabase db) {
		List<String> allTables = getAllTables(db);
		if (allTables == null) {
			return;
		}
		StringBuffer sql = new StringBuffer();
		sql.append("DROP TABLE IF EXISTS ");
		// startIndex marks the end of the "DROP TABLE IF EXISTS " prefix. The finally block cuts
		// back to it, so each table name replaces the previous one. A failed drop does not stop
		// the rest.
		int startIndex = sql.length();

		for (String tableName : allTables) {
			try {
				sql.append(tableName);
				db.execSQL(sql.toString());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				sql.delete(startIndex, sql.length());
			}
		}
	}

	/**
	 * 获取数据库 table集合
	 * 
	 * */
	private List<String> getAllTables(SQLiteDatabase db) {
		List<String> list = new ArrayList<String>();
		String tabName = "name";
		// Lists every user table by name. sqlite_sequence is skipped because it is SQLite's
		// internal table for AUTOINCREMENT counters.
		String sqlStr = "select name from sqlite_master where type='table' order by name";
		Cursor cur = db.rawQuery(sqlStr, null);
		if (cur != null) {
			while (cur.moveToNext()) {
				String tableName = cur.getString(cur.getColumnIndex(tabName));
				if (!tableName.equals("sqlite_sequence")) {
					list.add(tableName);
				}
			}
			cur.close();
		}
		return list;
	}

	/**
	 * A non-static inner class, so its callbacks run the outer instance's createTables and
	 * dropTableByTableName, including any subclass override of createTables.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {

		private static final String DATEBASE_NAME = "gsx.db";

		public DatabaseHelper(Context context, int version) {
			super(context, DATEBASE_NAME, null, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			createTables(db);
		}

		/**
		 * Fires when the stored version is below VERSION. Raising VERSION therefore wipes all
		 * local data.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			LogUtil.print(Log.WARN, LOGTAG, "onUpgrade oldversion:"+oldVersion+ "newVersion:"+newVersion);

			dropTableByTableName(db);
			createTables(db);

		}
	}

	/**
	 * 判断某张表是否存在
	 * 
	 * @param tabName
	 *            表名
	 */
	public boolean tabIsExist(String tabName) {
		// A null name gives false. The name is trimmed and bound as a parameter, and any exception
		// also gives false. It uses sqliteDB(), which reopens the connection if the field is null.
		boolean result = false;
		if (tabName == null) {
			return false;
		}
		try {
			String sql = "select count(*) as c from sqlite_master where type ='table' and name = ? ";
			Cursor cursor = sqliteDB().rawQuery(sql, new String[] { tabName.trim() });
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
			cursor.close();
		} catch (Exception e) {
		}
		return result;
	}

}
