/*
 * Creates table ZX in a database whose name, cursor factory and version the caller chooses; a row
 * stores the notice's sender, time, id, status and kinds and the patient's identity details.
 */
package com.dratemex.doctor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The consultation notices that arrive by chat (BaiLingApplication), one row of table ZX each.
 */
public class ZXOpenHelper extends SQLiteOpenHelper {

	public ZXOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE ZX (id INTEGER PRIMARY KEY AUTOINCREMENT, fromuserid TEXT, time TEXT, zxid TEXT,"
				+ " struts TEXT, zxtype TEXT, fromtype TEXT, idnumber TEXT, PATIENT_NAME TEXT, PATIENT_SEX TEXT,"
				+ " PATIENT_AGE TEXT, USER_PATIENT_ID TEXT)");
	}

	/**
	 * Raising the version runs this empty hook, so the ZX table keeps its old columns.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
