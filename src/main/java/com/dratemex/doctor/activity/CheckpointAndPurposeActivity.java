/*
 * Lets the doctor choose one or more check items for a request content: it downloads the items,
 * shows them with name, price and a checkbox, filters them by typed prefix, and returns the
 * checked ones. list_all holds every downloaded item and list holds the ones shown. Both hold the
 * same item objects, so a checked flag set through the filtered list is seen in list_all and
 * survives changes of the filter. The adapter reads the list field on each call, so reassigning or
 * refilling list and then calling notifyDataSetChanged is enough to refresh the screen. The OK
 * button collects the checked items from list_all and returns them with RESULT_OK.
 */
package com.dratemex.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.dratemex.doctor.R;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.model.PacsReqContentList;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CheckpointAndPurposeActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	protected static final String TAG = "CheckpointAndPurposeActivity";

	private Context context;
	private Button ok;
	private ListView listview;
	private EditText jiansuo;

	private ImageButton ib_back;

	private MyTextWatcher mWatcher;
	private MyAdapter mAdapter;

	// 显示在列表当中的数据
	private ArrayList<PacsReqContentList> list = new ArrayList<PacsReqContentList>();

	/**
	 * Every item from the last download. Filtering never removes from it, and the OK button scans
	 * it for checked items.
	 */
	private ArrayList<PacsReqContentList> list_all = new ArrayList<PacsReqContentList>();
	/**
	 * Filled only when OK is pressed.
	 */
	private ArrayList<PacsReqContentList> list_checked = new ArrayList<PacsReqContentList>();

	/**
	 * The watcher and adapter are built at construction, before onCreate, so they exist when
	 * addAction attaches them; they read the list fields only when called.
	 */
	public CheckpointAndPurposeActivity() {
		super();
		mWatcher = new MyTextWatcher();
		mAdapter = new MyAdapter();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkpoint);
		context = this;
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		list = null;
		list_all = null;
		list_checked = null;
	}

	private void init() {
		jiansuo = (EditText) findViewById(R.id.et_jiansuo);
		listview = (ListView) findViewById(R.id.listview);
		ok = (Button) findViewById(R.id.bt_ok);
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		addAction();
	}

	private void addAction() {
		// The adapter is attached while list is still empty; rows appear once setListView's reply
		// arrives.
		listview.setAdapter(mAdapter);
		listview.setOnItemClickListener(this);
		// 键盘自动收起
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		setListView();
		jiansuo.addTextChangedListener(mWatcher);
		ok.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item comes from the shown list; its index in list_all is found so the toggled item
		// can be stored back there.
		PacsReqContentList pacsReqContentList = list.get(position);
		int location = list_all.indexOf(pacsReqContentList);
		// The row's tag is the ViewHolder set in getView, giving direct access to its checkbox.
		ViewHolder holder = (ViewHolder) view.getTag();

		// Each tap flips the flag on the item and the row's checkbox together, and hides the soft
		// keyboard.
		if (pacsReqContentList.isChecked()) {
			pacsReqContentList.setChecked(false);
			holder.checkbox.setChecked(false);
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(holder.checkbox.getWindowToken(), 0);
		} else {
			pacsReqContentList.setChecked(true);
			holder.checkbox.setChecked(true);
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(holder.checkbox.getWindowToken(), 0);
		}
		list_all.set(location, pacsReqContentList);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_ok:
			// Checked items are gathered from list_all, not from the shown list, so items hidden
			// by the current filter are still returned.
			for (int i = 0; i < list_all.size(); i++) {
				if (list_all.get(i).isChecked()) {
					list_checked.add(list_all.get(i));
				}
			}
			// With none checked, a short toast asks for at least one item and the screen stays
			// open.
			if (list_checked.size() == 0 || list_checked == null) {
				Toast.makeText(context, "请至少选择一项检查",
						Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				// The whole ArrayList of checked items goes out under the key
				// "PacsReqContentList".
				intent.putExtra("PacsReqContentList", list_checked);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		}
	}

	/**
	 * Caches a row's views in the row's tag so getView and onItemClick need no view lookups.
	 */
	static class ViewHolder {
		LinearLayout ll_hideinput;
		TextView name;
		TextView price;
		CheckBox checkbox;
	}

	// 显示检查的具体内容
	private void setListView() {
		// The request content id comes from the starting intent's "reqContentId" extra and is sent
		// with the doctor and hospital.
		String url = GlobalVar.httpUrl
				+ "reqPacs/reqContentListSearch.html?reqContentId="
				+ getIntent().getStringExtra("reqContentId") + "&doctorId="
				+ GlobalVar.doctor.getDoctorId() + "&hospitalCode="
				+ GlobalVar.hospitalCode;
		Utils.get(context, url, new AsyncTaskInterface.OnHttpCallBack() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onCancelled() {
			}

			@Override
			public void onSuccess(String result, Boolean success, String msg) {
				list_all = new Gson().fromJson(result,
						new TypeToken<List<PacsReqContentList>>() {
						}.getType());
				// list becomes a shallow copy of list_all: a separate ArrayList holding the same
				// item objects. It is reset to all items even if text is already in the box.
				list = (ArrayList<PacsReqContentList>) list_all.clone();
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onStart() {
			}
		});
	}

	// 根据输入的文字查询指定的结果
	private class MyTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Log.i(TAG, s.toString());
			// list is emptied and refilled in place from list_all on every change, so each filter
			// starts from all items rather than narrowing the last result.
			list.clear();
			if (TextUtils.isEmpty(s)) {
				for (int i = 0; i < list_all.size(); i++) {
					list.add(list_all.get(i));
				}
			} else {
				for (int i = 0; i < list_all.size(); i++) {
					PacsReqContentList pacsReqContentList = list_all.get(i);
					String name = pacsReqContentList.getReqContentName();
					String code1 = pacsReqContentList.getReqContentCode();
					// The code matches lowercased or as shown; the name is compared as typed. For
					// example, input "ct" or "CT" matches the code "CT01".
					String code = code1.toLowerCase(Locale.getDefault());
					// The typed text itself is not lowercased, so input "Ct" matches neither
					// "ct01" nor "CT01".
					if (code.startsWith(s.toString())
							|| code1.startsWith(s.toString())
							|| name.startsWith(s.toString())) {
						list.add(pacsReqContentList);
					}
				}
			}
			mAdapter.notifyDataSetChanged();
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; onItemClick works by position, not by id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;
			// A recycled view is reused only when it is a RelativeLayout; otherwise a new row is
			// inflated and its holder stored as the tag.
			if (convertView != null
					&& convertView instanceof RelativeLayout) {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			} else {
				view = View.inflate(CheckpointAndPurposeActivity.this,
						R.layout.item_checkpoint, null);
				holder = new ViewHolder();
				holder.ll_hideinput = (LinearLayout) view
						.findViewById(R.id.ll_hideinput);
				holder.name = (TextView) view.findViewById(R.id.tv_name);
				holder.price = (TextView) view.findViewById(R.id.tv_price);
				holder.checkbox = (CheckBox) view.findViewById(R.id.checkbox);
				view.setTag(holder);
			}
			holder.name.setText(list.get(position).getReqContentName());
			// The price is shown with the suffix 元 appended.
			holder.price.setText(list.get(position).getPrice819() + "元");
			// The checkbox is set from the item on every bind, so a recycled row never keeps the
			// checked state of the item it showed before.
			holder.checkbox.setChecked(list.get(position).isChecked());
			return view;
		}
	}
}
