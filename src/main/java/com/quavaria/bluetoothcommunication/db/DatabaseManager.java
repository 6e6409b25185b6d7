/*
 * Stores each device's key settings and colour-bar maxima in two SQLite tables, and every row is
 * tagged with the device address text. Keys are read as one list and written back as a whole by
 * commitTransDatabase, which deletes and reinserts them in one transaction. Bar rows are handled
 * one at a time: isExitsIntervalInfoRecord decides whether insertIntevalInfo or updateSeekBarInfo
 * applies to an (address, id) pair. The tables declare no key, so SQLite itself accepts two rows
 * with the same address and id.
 */
package com.quavaria.bluetoothcommunication.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavaria.bluetoothcommunication.object.ButtonInfo;
import com.quavaria.bluetoothcommunication.object.IntervalInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the key settings and the bar ranges of each device (by its address) in SQLite.
 */
public class DatabaseManager extends SQLiteOpenHelper {

    private static final String DB_NAME = "bluetooth.db";

    private DatabaseManager(Context context) {
        // Version 1: onCreate runs only when the database file is first made, and onUpgrade runs
        // only when this number is above the stored one.
        super(context, DB_NAME, null, 1);
    }

    public static DatabaseManager getInstance(Context context) {
        // Passing the application context means the helper does not keep a reference to whichever
        // activity asked for it.
        return new DatabaseManager(context.getApplicationContext());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Booleans are kept as INTEGER 1 or 0, and the readers below turn only the value 1 back
        // into true.
        db.execSQL("CREATE TABLE button_info (address TEXT, id INTEGER, up_data TEXT, press_data TEXT,"
                + " rocker INTEGER, is_set INTEGER)");
        db.execSQL("CREATE TABLE seekbar_info (address TEXT, id INTEGER, max_hex TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<ButtonInfo> selectButtonInfo(String address) {
        ArrayList<ButtonInfo> list = new ArrayList<ButtonInfo>();
        // The getters below read columns by their position in this SELECT: 0 id, 1 up_data, 2
        // press_data, 3 rocker, 4 is_set. An address with no rows gives an empty list.
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT id, up_data, press_data, rocker, is_set FROM button_info WHERE address = ?",
                new String[]{address});
        while (cursor.moveToNext()) {
            // A row (5, "01", "02", 1, 0) becomes key 5 with rocker true, up data "01" and is_set
            // false. The message is left null, and the press data is set on the next line because
            // the constructor has no parameter for it.
            ButtonInfo info = new ButtonInfo(cursor.getInt(0), cursor.getInt(3) == 1, cursor.getString(1),
                    null, cursor.getInt(4) == 1);
            info.setmPressData(cursor.getString(2));
            list.add(info);
        }
        cursor.close();
        return list;
    }

    /** Replaces all the key rows of this device with the given keys, in one transaction. */
    public void commitTransDatabase(List<ButtonInfo> list, String address) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Deleting first means keys missing from the list disappear from the table. An empty
            // list therefore clears every key of the device.
            db.delete("button_info", "address = ?", new String[]{address});
            for (ButtonInfo info : list) {
                ContentValues values = new ContentValues();
                values.put("address", address);
                values.put("id", info.getId());
                values.put("up_data", info.getmUpData());
                values.put("press_data", info.getmPressData());
                values.put("rocker", info.isRocker() ? 1 : 0);
                values.put("is_set", info.ismIsSet() ? 1 : 0);
                db.insert("button_info", null, values);
            }
            // Without this mark, endTransaction rolls back, so an exception while inserting leaves
            // the previous rows unchanged.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The saved ranges of this device; max and maxHex both hold the hex text. */
    public ArrayList<IntervalInfo> selectSeekbarInfo(String address) {
        ArrayList<IntervalInfo> list = new ArrayList<IntervalInfo>();
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT id, max_hex FROM seekbar_info WHERE address = ?", new String[]{address});
        while (cursor.moveToNext()) {
            // The minimum is always "0". The max_hex text fills both max and maxHex, and column 0
            // gives the bar id.
            list.add(new IntervalInfo(cursor.getString(1), "0", cursor.getString(1), cursor.getInt(0)));
        }
        cursor.close();
        return list;
    }

    public boolean isExitsIntervalInfoRecord(String address, IntervalInfo info) {
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT 1 FROM seekbar_info WHERE address = ? AND id = ?",
                new String[]{address, String.valueOf(info.getId())});
        // moveToFirst is true as soon as one matching row exists.
        boolean exists = cursor.moveToFirst();
        cursor.close();
        return exists;
    }

    public void insertIntevalInfo(IntervalInfo info, String address) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("id", info.getId());
        values.put("max_hex", info.getMaxHex());
        getWritableDatabase().insert("seekbar_info", null, values);
    }

    public void updateSeekBarInfo(IntervalInfo info, String address) {
        ContentValues values = new ContentValues();
        values.put("max_hex", info.getMaxHex());
        // Only max_hex changes. When no row matches the address and id, nothing is written and
        // nothing is inserted.
        getWritableDatabase().update("seekbar_info", values, "address = ? AND id = ?",
                new String[]{address, String.valueOf(info.getId())});
    }

    public void deleteSeekBarInfo(IntervalInfo info, String address) {
        getWritableDatabase().delete("seekbar_info", "address = ? AND id = ?",
                new String[]{address, String.valueOf(info.getId())});
    }
}
