/*
 * Keeps one process-wide SQLiteOpenHelper for database IMDB. saveIMMessage appends rows to
 * im_msg_his, getMessageListByFrom reads one sender's history back, and
 * getRecentContactsWithLastMsg groups that history by sender and counts each sender's unread rows
 * in im_notice. NoticeManager queries the same helper through its package-visible field. After
 * dispose, the next getInstance opens a fresh helper.
 */
package com.dratemex.doctor.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dratemex.doctor.model.ChartHisBean;
import com.dratemex.doctor.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat messages kept on the phone, in SQLite (database IMDB, table im_msg_his; the notices
 * that NoticeManager counts lie beside them in im_notice). dispose() closes it at logout.
 */
public class MessageManager {
	private static MessageManager instance;
	final SQLiteOpenHelper helper;

	private MessageManager(Context context) {
		helper = new SQLiteOpenHelper(context, "IMDB", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE im_msg_his (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT,"
						+ " msg_from TEXT, msg_type INTEGER, msg_time TEXT)");
				db.execSQL("CREATE TABLE im_notice (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER,"
						+ " notice_from TEXT, content TEXT, notice_time TEXT, status INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/**
	 * Synchronized so that two threads calling at once get the same instance; the application
	 * context keeps the singleton from holding on to an activity.
	 */
	public static synchronized MessageManager getInstance(Context context) {
		if (instance == null) {
			instance = new MessageManager(context.getApplicationContext());
		}
		return instance;
	}

	public static synchronized void dispose() {
		if (instance != null) {
			instance.helper.close();
			instance = null;
		}
	}

	public void saveIMMessage(IMMessage message) {
		ContentValues values = new ContentValues();
		values.put("content", message.getContent());
		values.put("msg_from", message.getFromSubJid());
		values.put("msg_type", message.getMsgType());
		values.put("msg_time", message.getTime());
		// Each call inserts a new row, so a message saved twice is kept twice.
		helper.getWritableDatabase().insert("im_msg_his", null, values);
	}

	/** The messages kept from one chat address, oldest first. */
	public List<IMMessage> getMessageListByFrom(String from) {
		List<IMMessage> list = new ArrayList<IMMessage>();
		// String.valueOf turns a null sender into the text "null", which matches only rows holding
		// that text. Rows are sorted by msg_time compared as text, and equal times fall back to
		// insertion order by _id.
		Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT msg_type, msg_from, content, msg_time FROM im_msg_his"
				+ " WHERE msg_from = ? ORDER BY msg_time, _id", new String[] {String.valueOf(from)});
		try {
			while (cursor.moveToNext()) {
				IMMessage message = new IMMessage();
				message.setMsgType(cursor.getInt(0));
				message.setFromSubJid(cursor.getString(1));
				message.setContent(cursor.getString(2));
				message.setTime(cursor.getString(3));
				list.add(message);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * The contacts that messages were kept from, the latest message first, each with its number
	 * of unread notices.
	 */
	public List<ChartHisBean> getRecentContactsWithLastMsg() {
		List<ChartHisBean> list = new ArrayList<ChartHisBean>();
		// Example: two messages from A and one later one from B give rows B then A, each with the
		// count of its im_notice rows whose status is UNREAD (1).
		Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT m.msg_from, (SELECT COUNT(*) FROM im_notice n"
				+ " WHERE n.notice_from = m.msg_from AND n.status = ?) FROM im_msg_his m GROUP BY m.msg_from"
				+ " ORDER BY MAX(m.msg_time) DESC", new String[] {String.valueOf(NoticeManager.UNREAD)});
		try {
			while (cursor.moveToNext()) {
				list.add(new ChartHisBean(cursor.getString(0), cursor.getInt(1)));
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
