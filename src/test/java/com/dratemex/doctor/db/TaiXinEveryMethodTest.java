/*
 * Checks that records stored by TaiXinEveryMethod under a serverKey can be added, read, updated
 * and deleted. Some columns are read straight from the txHistory table of TaiXin.db, to see what
 * was actually stored and not only what the class returns.
 */
package com.dratemex.doctor.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dratemex.doctor.BackendTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class TaiXinEveryMethodTest extends BackendTest {

    private String stored(String column, String serverKey) {
        // Opens the database read-only for each call and closes it again, returning null when no
        // row has the key; the column name is put into the SQL as written, so it must name a real
        // column.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("TaiXin.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery("SELECT " + column + " FROM txHistory WHERE serverKey = ?", new String[]{serverKey});
        String value = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        db.close();
        return value;
    }

    @Test
    public void recordIsAddedReadUpdatedAndDeleted() {
        TaiXinEveryMethod records = new TaiXinEveryMethod(context);
        // Two records under k1 and k2 are added through two different insert methods, so the later
        // checks show that each key is changed alone.
        records.StopInsertData("140", "3", "20:15", "左下", "/sdcard/tx1.amr", "2024-05-01", "0", "k1");
        records.doctorNoKeyInsertData("150", "2", "21:00", "右下", "/sdcard/tx2.amr", "2024-05-02", "0", "k2");
        assertEquals("/sdcard/tx1.amr", records.DoctorQueryData("k1").getSoundfilepath());
        assertEquals("20:15", stored("txDate", "k1"));
        assertEquals("左下", stored("tdLoction", "k1"));

        records.UpdateShengYin("/sdcard/tx1b.amr", "k1");
        // After this call, k1's state is 1 while k2 keeps the 0 it was added with.
        records.ZiXunUpdateData("k1");
        assertEquals("/sdcard/tx1b.amr", records.DoctorQueryData("k1").getSoundfilepath());
        assertEquals("1", stored("state", "k1"));
        assertEquals("0", stored("state", "k2"));

        records.deleteData("k1");
        // Once k1 is deleted, reading it returns null and k2 is unchanged.
        assertNull(records.DoctorQueryData("k1"));
        assertEquals("/sdcard/tx2.amr", records.DoctorQueryData("k2").getSoundfilepath());
    }
}
