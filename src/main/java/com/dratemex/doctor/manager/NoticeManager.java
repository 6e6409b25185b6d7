/*
 * Opens no database of its own: count runs queryNumEntries on MessageManager's shared helper, so
 * it sees the notices written there, and a status of 1 (UNREAD) marks an unread row.
 */
package com.dratemex.doctor.manager;

import android.content.Context;
import android.database.DatabaseUtils;

/**
 * Counts the unread notices kept beside the chat messages (MessageManager's table im_notice).
 */
public class NoticeManager {
	public static final int UNREAD = 1;
	private final Context context;

	private NoticeManager(Context context) {
		this.context = context;
	}

	public static NoticeManager getInstance(Context context) {
		return new NoticeManager(context.getApplicationContext());
	}

	public int getUnReadNoticeCountByType(int type) {
		return count("type = ? AND status = ?", String.valueOf(type), String.valueOf(UNREAD));
	}

	public int getUnReadNoticeCountByTypeAndFrom(int type, String from) {
		return count("type = ? AND notice_from = ? AND status = ?", String.valueOf(type), from, String.valueOf(UNREAD));
	}

	private int count(String selection, String... args) {
		// queryNumEntries returns a long, and the cast to int is exact for counts up to
		// Integer.MAX_VALUE.
		return (int) DatabaseUtils.queryNumEntries(MessageManager.getInstance(context).helper.getReadableDatabase(),
				"im_notice", selection, args);
	}
}
