package com.dratemex.doctor.adapter;

import android.content.Context;

import io.rong.imkit.widget.adapter.ConversationListAdapter;

/**
 * The rows of the messages tab's conversation list (MainActivity.initConversationList).
 */
public class ConversationListAdapterEx extends ConversationListAdapter {

	public ConversationListAdapterEx(Context context) {
		super(context);
	}
}
