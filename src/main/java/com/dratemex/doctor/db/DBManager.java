/*
 * Builds helpers for named local databases at schema version 1; each getInstance call makes a new
 * helper on the application context, so callers of the same database do not share one helper or
 * its open connection.
 */
package com.dratemex.doctor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens a local database by name: TaiXin.db holds the fetal-heart records (table txHistory).
 */
public class DBManager extends SQLiteOpenHelper {

    private DBManager(Context context, String name) {
        super(context, name, null, 1);
    }

    public static DBManager getInstance(Context context, String name) {
        return new DBManager(context.getApplicationContext(), name);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE txHistory (_id INTEGER PRIMARY KEY AUTOINCREMENT, txValue TEXT, tdValue TEXT,"
                + " txDate TEXT, tdLoction TEXT, voiceLoction TEXT, createTime TEXT, state TEXT, serverKey TEXT)");
    }

    /**
     * The version stays 1, so this hook has no work and an existing txHistory table keeps its
     * columns.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
