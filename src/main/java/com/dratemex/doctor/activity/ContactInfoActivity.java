/*
 * Shows the doctor's contact groups as a single-choice list with the friend's current group
 * checked. Tapping a group moves the friend, passed in as the "friend" extra, to that group.
 * selectIndex is the position the server is known to hold: loadGroups sets it from the friend's
 * group name, a confirmed change updates it, and a rejected or failed change puts the check back
 * on it. After any reply to a change request, a "change.friend.group.doctor" broadcast is sent.
 */
package com.dratemex.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.dratemex.doctor.R;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.model.FriendGroups;
import com.dratemex.doctor.model.FriendRelation;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ContactInfoActivity extends BaseActivity {

	private Context context;
	private ListView listview;
	private ArrayAdapter<String> adapter;
	private FriendRelation friend;
	private View ib_back, finish;
	private List<FriendGroups> groups = new ArrayList<FriendGroups>();
	/**
	 * -1 means no group matches the friend's current group, so no row is checked and any tap sends
	 * a request.
	 */
	private int selectIndex = -1;

	private View.OnClickListener finishClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_contact_info);

		friend = (FriendRelation) getIntent().getExtras().getSerializable(
				"friend");
		context = this;

		listview = (ListView) findViewById(R.id.lv_data);
		// Single choice with an activated item layout lets the list mark the tapped row itself;
		// restoreSelection undoes the mark if the change does not go through.
		listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_activated_1);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (ListView.CHOICE_MODE_SINGLE == listview.getChoiceMode()) {
					String value = (String) listview
							.getItemAtPosition(position);
					setFriendGroup(position);
				}

			}
		});

		ib_back = findViewById(R.id.ib_back);
		// Both the back button and the finish view just close the screen.
		finish = findViewById(R.id.finish);
		finish.setOnClickListener(finishClick);
		ib_back.setOnClickListener(finishClick);

		getGroups();
	}

	// 更改联系人分组
	private void setFriendGroup(final int pos) {
		// Tapping the group already held sends nothing; any other position posts the change.
		FriendGroups group = groups.get(pos);
		// 如果需要更改
		if (pos != selectIndex) {
			// The change is sent as query parameters with an empty POST body.
			String url = GlobalVar.httpUrl + "users/setFriendGroup.html?"
					+ "userId=" + GlobalVar.doctor.getDoctorId() + "&friendId="
					+ friend.getFriendId() + "&groupId=" + group.getGroupId();

			Utils.post(context, url, "", new AsyncTaskInterface.OnHttpCallBack() {

				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(String result, Boolean success, String msg) {
					if (success) {
						Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT)
								.show();
						// selectIndex moves only on a confirmed change, so a later failure
						// restores this new group.
						selectIndex = pos;
					} else {
						restoreSelection(pos);
					}
					// 广播分组已更改
					Intent intent = new Intent();
					// Sent whether or not the server accepted the change, but not when the request
					// fails outright.
					intent.setAction("change.friend.group.doctor");
					context.sendBroadcast(intent);
				}

				@Override
				public void onLoading(long total, long current,
						boolean isUploading) {

				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					restoreSelection(pos);
				}

				@Override
				public void onCancelled() {
				}
			});
		}

	}

	private void restoreSelection(int pos) {
		// Unchecks the tapped row and re-checks the last confirmed group if there is one, then
		// shows a failure toast.
		listview.setItemChecked(pos, false);
		if (selectIndex >= 0) {
			listview.setItemChecked(selectIndex, true);
		}
		Toast.makeText(context, "修改失败", Toast.LENGTH_SHORT).show();
	}

	private void getGroups() {
		String url = GlobalVar.httpUrl + "users/getGroupsById.html?userId="
				+ GlobalVar.doctor.getDoctorId();
		Utils.post(context, url, "", new AsyncTaskInterface.OnHttpCallBack() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String result, Boolean success, String msg) {
				if (success) {
					groups = new Gson().fromJson(result,
							new TypeToken<List<FriendGroups>>() {
							}.getType());
				}
				// Called even when success is false; groups then stays as it was, empty on first
				// load, and nothing is listed.
				loadGroups();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

			@Override
			public void onCancelled() {
			}
		});

	}

	private void loadGroups() {
		List<String> datas = new ArrayList<String>();
		for (int i = 0; i < groups.size(); i++) {
			FriendGroups group = groups.get(i);
			datas.add(group.getGroupName());
			// Groups are matched by name; if names repeat, the last matching position wins.
			if (group.getGroupName().equals(friend.getGroupName())) {
				selectIndex = i;
			}
		}
		// Names are appended to the adapter's existing items.
		adapter.addAll(datas);
		adapter.notifyDataSetChanged();
		if (selectIndex >= 0) {
			listview.setItemChecked(selectIndex, true);
		}
	}

}
