package com.dratemex.doctor.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Runs inserts, updates, deletes and one-row queries on a DBManager's database, with the values
 * as parameters. Unless keepOpen is set, the database is closed after each call.
 */
public class SQLiteTemplate {

    /** Maps the cursor's current row (the index-th of the result) to an object. */
    public interface RowMapper<T> {
        T mapRow(Cursor cursor, int index);
    }

    private final DBManager dbManager;
    private final boolean keepOpen;

    private SQLiteTemplate(DBManager dbManager, boolean keepOpen) {
        this.dbManager = dbManager;
        this.keepOpen = keepOpen;
    }

    public static SQLiteTemplate getInstance(DBManager dbManager, boolean keepOpen) {
        return new SQLiteTemplate(dbManager, keepOpen);
    }

    public long insert(String table, ContentValues values) {
        try {
            return dbManager.getWritableDatabase().insert(table, null, values);
        } finally {
            done();
        }
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        try {
            return dbManager.getWritableDatabase().update(table, values, whereClause, whereArgs);
        } finally {
            done();
        }
    }

    public int deleteByCondition(String table, String whereClause, String[] whereArgs) {
        try {
            return dbManager.getWritableDatabase().delete(table, whereClause, whereArgs);
        } finally {
            done();
        }
    }

    /** The first row of the query mapped, or null when it finds none. */
    public <T> T queryForObject(RowMapper<T> rowMapper, String sql, String[] args) {
        SQLiteDatabase db = dbManager.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, args);
        try {
            return cursor.moveToFirst() ? rowMapper.mapRow(cursor, 0) : null;
        } finally {
            cursor.close();
            done();
        }
    }

    private void done() {
        if (!keepOpen) {
            dbManager.close();
        }
    }
}
