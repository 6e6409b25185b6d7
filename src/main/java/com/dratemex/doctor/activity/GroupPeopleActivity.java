/*
 * Shows the members of one chat group, whose id comes from the "groupId" intent extra, and lets
 * the user remove a member by long-pressing its row. initData posts to the group-member endpoint,
 * rebuilds the shared member list from the JSON array reply and tells the adapter to redraw.
 * remove posts a delete for one user id and, on success, calls initData again so the screen shows
 * the server's current list. GroupAdapter reads the very same list object the activity fills, so
 * that list must be changed in place and never replaced.
 */
package com.dratemex.doctor.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.dratemex.doctor.R;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.model.GroupPeopleBean;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;
import com.dratemex.doctor.view.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupPeopleActivity extends BaseActivity {
	
	private Context context;
	private ImageButton group_back;
	private ListView listView;
	private GroupAdapter adapter;
	/**
	 * Filled by initData and read directly by GroupAdapter. Both hold this one instance, so
	 * clearing and refilling it, then calling notifyDataSetChanged, is how the screen refreshes.
	 */
	private List<GroupPeopleBean> list = new ArrayList<GroupPeopleBean>();
	
	/**
	 * Read from the intent in onCreate. If the extra is missing this becomes null, and both
	 * request URLs then carry the text "null" as the group id.
	 */
	private String groupId = "";//群id
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_group);
		
		context = this;
		
		group_back = (ImageButton) findViewById(R.id.group_back);
		group_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		groupId = getIntent().getStringExtra("groupId");
		
		listView = (ListView) findViewById(R.id.group_listView);
		// The adapter is built before initData runs, so it already shares list when the first
		// reply arrives.
		adapter = new GroupAdapter(context, R.layout.item_group);
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
				// The row position indexes list directly, because the adapter draws exactly one
				// row per list entry in list order.
				final GroupPeopleBean target = list.get(i);
				SweetAlertDialog.Builder dialog = new SweetAlertDialog.Builder(context);
				dialog.setTitle("温馨提示");
				dialog.setMessage("是否移除该成员");
				dialog.setCancelable(true);
				dialog.setNegativeButton("取消", new SweetAlertDialog.OnDialogClickListener() {
					@Override
					public void onClick(Dialog dialog, int which) {
						dialog.dismiss(); // 取消
					}
				});
				dialog.setPositiveButton("确定", new SweetAlertDialog.OnDialogClickListener() {
					@Override
					public void onClick(Dialog dialog, int which) {
						// The member is taken when the dialog opened, not when the confirm
						// button is pressed.
						remove(target);
					}
				});
				dialog.show();
				return false;
			}
		});
		
		initData();
	}
	
	private void initData() {
		// The group id travels only in the query string and the posted body is empty. A successful
		// reply is parsed as a JSON array of objects, each with role, show_name and user_id.
		String url = GlobalVar.httpUrl + "groupChatController/getChatRelaListOfGroup.action?group_id=" + groupId; // 群成员
		Utils.post(context, url, "", new AsyncTaskInterface.OnHttpCallBack() {
			
			@Override
			public void onSuccess(String result, Boolean isSuccess, String errorMsg) {
				
				if (isSuccess) {
					JSONArray array = null;
					try {
						array = new JSONArray(result);
						// Clearing first keeps repeated loads, such as the one after a removal,
						// from adding the same members twice.
						if(list.size() > 0)
							list.clear();
						for (int i = 0; i < array.length(); i++) {
							JSONObject itemObject = array.getJSONObject(i);
							GroupPeopleBean groupData = new GroupPeopleBean();
							// getString throws JSONException when a key is missing, which ends the
							// loop at that element and skips the refresh below.
							groupData.setRole(itemObject.getString("role"));
							groupData.setShow_name(itemObject.getString("show_name"));
							groupData.setUser_id(itemObject.getString("user_id"));
							list.add(groupData);
						}
						// The redraw comes only after the whole array has been read into list.
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
			
			@Override
			public void onCancelled() {
				
			}
		});
	}
	
	// 移除用户
	private void remove(GroupPeopleBean data) {
		// The member to drop is identified by the group id together with that member's user id.
		String url = GlobalVar.httpUrl + "groupChatController/delUser.action?group_id=" + groupId + "&user_id=" + data.getUser_id();
		Utils.post(context, url, "", new AsyncTaskInterface.OnHttpCallBack() {
			
			@Override
			public void onSuccess(String result, Boolean isSuccess, String errorMsg) {
				if (isSuccess) {
					showToast("移除成功");
					// The list is reloaded from the server instead of having the entry deleted
					// locally, so what is shown matches the server's state.
					initData();
				}
			}
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
			}
			
			@Override
			public void onCancelled() {
			}
		});
	}
	
	class GroupAdapter extends BaseAdapter {
		
		private Context context;
		private List<GroupPeopleBean> data;
		private int resource;
		
		public GroupAdapter(Context context, int resource) {
			this.context = context;
			// Takes the activity's own list rather than a constructor argument, so getCount and
			// getView always see whatever initData last loaded.
			this.data = list;
			this.resource = resource;
		}
		
		@Override
		public int getCount() {
			return data.size();
		}
		
		@Override
		public Object getItem(int position) {
			return position;
		}
		
		@Override
		public long getItemId(int i) {
			return i;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Rows are recycled. A new view gets a Holder stored as its tag, and a reused view
			// returns that Holder, which avoids repeated findViewById calls.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(resource, null);
				holder = new Holder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			
			holder.group_name.setText(data.get(position).getShow_name());
			// The group-label image is made visible on every row, whatever the member's role.
			holder.iv_group.setVisibility(View.VISIBLE);
			
			return convertView;
		}
		
		/**
		 * Caches the two child views of one row layout so getView can fill a recycled row without
		 * looking them up again.
		 */
		class Holder {
			
			TextView group_name;
			ImageView iv_group;// 群标签
		
			Holder(View view) {
				group_name = (TextView) view.findViewById(R.id.group_name);
				iv_group = (ImageView) view.findViewById(R.id.iv_group);
			}
		}
	}
}
