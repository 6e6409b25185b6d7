/*
 * Shows one patient's stored chat messages. The messages that MessageManager keeps for the address
 * in the "to" extra are copied into row maps and shown two lines each; an empty view appears when
 * there are none.
 */
package com.dratemex.doctor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dratemex.doctor.R;
import com.dratemex.doctor.manager.MessageManager;
import com.dratemex.doctor.model.IMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The messages of one patient kept on the phone (extras "to": the patient's chat address,
 * "patientName"), oldest first: text and time.
 */
public class ChatHistoryActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_chathistory);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("patientName"));
		findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		// The list is read once in onCreate, so messages that arrive while the screen is open are
		// not added.
		for (IMMessage message : MessageManager.getInstance(this).getMessageListByFrom(getIntent().getStringExtra("to"))) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("content", message.getContent());
			row.put("time", message.getTime());
			rows.add(row);
		}
		ListView list = (ListView) findViewById(R.id.lv_chat_history);
		list.setEmptyView(findViewById(R.id.tv_empty));
		// The message text goes into text1 and its time into text2 of the platform's two-line row.
		list.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "content", "time" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}
}
