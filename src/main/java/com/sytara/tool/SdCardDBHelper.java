package com.sytara.tool;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sytara.entity.NamePwd;

/**
 * The accounts that logged in on this device; the newest one is used for the next login.
 */
public class SdCardDBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "sytara_account.db";
	private static final String TABLE = "account";
	private static SdCardDBHelper instance;

	private SdCardDBHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	public static synchronized SdCardDBHelper getInstance(Context context) {
		if (instance == null) {
			instance = new SdCardDBHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, pwd TEXT, type TEXT, time TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Saves the account as the newest, replacing an older row of the same name.
	 */
	public synchronized void saveAccountInfo(String name, String pwd, String type, String time) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE, "name = ?", new String[] { name });
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("pwd", pwd);
		values.put("type", type);
		values.put("time", time);
		db.insert(TABLE, null, values);
	}

	/**
	 * The newest saved account, or null when none has logged in here.
	 */
	public synchronized NamePwd getLastAccountInfo() {
		Cursor cursor = getReadableDatabase().query(TABLE, new String[] { "name", "pwd", "type" },
				null, null, null, null, "_id DESC", "1");
		try {
			if (cursor.moveToFirst()) {
				return new NamePwd(cursor.getString(0), cursor.getString(1), cursor.getString(2));
			}
			return null;
		} finally {
			cursor.close();
		}
	}
}
