/*
 * Lets the doctor tick several lab test items and hands them to TestFormActivity_new. The screen
 * first lists the items loaded by getCollectTestForm, kept in inspectionItems_item. Typing
 * replaces the shown list with a server lookup, and clearing the box rebuilds the list from
 * inspectionItems_item. Rows are always drawn from inspectionItems, while
 * inspectionItems_isChecked collects ticked items across searches and puts them at the front of
 * each rebuilt list. OK forwards the selection plus three ids from this activity's own extras, and
 * a RESULT_OK from the next screen is passed back to the caller.
 */
package com.dratemex.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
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
import com.dratemex.doctor.interfaces.OnAdapterClickInterface;
import com.dratemex.doctor.model.InspectionItems;
import com.dratemex.doctor.model.PictureConsult;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TestFormSearchActivity extends BaseActivity implements View.OnClickListener,OnAdapterClickInterface {

	private EditText et_jiansuo;
	private ListView lv_testFormSearch;
	private Button bt_testFormSearch_cancel,bt_testFormSearch_ok;
	/**
	 * Holds the latest lookup result. Each parse replaces the reference instead of filling the
	 * list in place.
	 */
	private List<InspectionItems> inspectionItems_all = new ArrayList<InspectionItems>();
	/**
	 * The list every adapter is built over. It is cleared and refilled in place, so the adapter
	 * sees the changes.
	 */
	private List<InspectionItems> inspectionItems = new ArrayList<InspectionItems>();
	/**
	 * Items from the first load. They are reordered in place to rebuild the screen when the search
	 * box is emptied.
	 */
	private List<InspectionItems> inspectionItems_item = new ArrayList<InspectionItems>();
	private LinearLayout ll_jiansuo;
	private ImageButton ib_back;
	private Context context;
	private TestFormSearchAdapter testFormSearchAdapter;
	/**
	 * Ticked items in tap order. The list survives searches and is what OK sends.
	 */
	private ArrayList<InspectionItems> inspectionItems_isChecked = new ArrayList<InspectionItems>();
	private PictureConsult pictureConsult;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_testform_search);
		context = this;
		ll_jiansuo = (LinearLayout) findViewById(R.id.ll_jiansuo);
		et_jiansuo = (EditText) findViewById(R.id.et_jiansuo);
		lv_testFormSearch = (ListView) findViewById(R.id.lv_testFormSearch);
		bt_testFormSearch_cancel = (Button) findViewById(R.id.bt_testFormSearch_cancel);
		bt_testFormSearch_ok = (Button) findViewById(R.id.bt_testFormSearch_ok);
		bt_testFormSearch_cancel.setOnClickListener(this);
		bt_testFormSearch_ok.setOnClickListener(this);
		// Bound to the still-empty list so the ListView has an adapter before the first reply
		// arrives.
		testFormSearchAdapter = new TestFormSearchAdapter(this, inspectionItems, this);
		lv_testFormSearch.setAdapter(testFormSearchAdapter);
		lv_testFormSearch.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		et_jiansuo.addTextChangedListener(new MyTextWatcher());
		getCollectTestForm();
	}
	
	private void  getCollectTestForm(){
		String url = GlobalVar.httpUrl	+ "lisReq/findLisReqContentAll.html?doctorId=" + GlobalVar.doctor.getDoctorId()+"&hospitalCode="+GlobalVar.hospitalCode;
		Utils.get(context, url, new AsyncTaskInterface.OnHttpCallBack() {
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onSuccess(String result, Boolean isOk, String msg) {
				Gson gson = new Gson();
				// Parsed into its own list so that inspectionItems can be refilled from it without
				// sharing the reference.
				inspectionItems_item = gson.fromJson(result, new TypeToken<List<InspectionItems>>(){}.getType());
				inspectionItems.clear();
				inspectionItems.addAll(inspectionItems_item);
				testFormSearchAdapter = new TestFormSearchAdapter(TestFormSearchActivity.this, inspectionItems, TestFormSearchActivity.this);
				lv_testFormSearch.setAdapter(testFormSearchAdapter);
			    testFormSearchAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void onLoading(long countSize, long loadedSize, boolean isUploading) {
				
			}
			
			@Override
			public void onFailure(HttpException exception, String str) {
			}
			
			@Override
			public void onCancelled() {
			}
		});
	}
	
	/**
	 * Loads the complete item list into inspectionItems_all, replacing whatever the last search
	 * put there.
	 */
	private void  getAllTestForm(){
		String url = GlobalVar.httpUrl + "lisReq/findAllInspectItem.html";
		Utils.get(context, url, new AsyncTaskInterface.OnHttpCallBack() {
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onSuccess(String result, Boolean isOk, String msg) {
				Gson gson = new Gson();
				inspectionItems_all = gson.fromJson(result, new TypeToken<List<InspectionItems>>(){}.getType());
			}
			
			@Override
			public void onLoading(long countSize, long loadedSize, boolean isUploading) {
			}
			
			@Override
			public void onFailure(HttpException exception, String str) {
			}
			
			@Override
			public void onCancelled() {
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful reply to request 11, the OK flow, is forwarded. The next screen's
		// intent is passed back unchanged and this screen closes, so both return together. A
		// cancel leaves the current selection in place here.
		if (requestCode == 11) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK, data);
				finish();
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_testFormSearch_cancel:
			finish();
			break;
		case R.id.bt_testFormSearch_ok:
		   	// Blocks OK with a toast while nothing is ticked.
		   	if(inspectionItems_isChecked.size() == 0 || inspectionItems_isChecked.isEmpty()){
				   Toast.makeText(context, "至少选择一项检验", Toast.LENGTH_SHORT).show();
		   	} else {
			    Intent intent = new Intent();
				intent.putExtra("inspectionItems_isChecked", (ArrayList<InspectionItems>)inspectionItems_isChecked);
				// getExtras() must be non-null when OK is pressed. A missing key only yields a
				// null string.
				intent.putExtra("userId", getIntent().getExtras().getString("userId"));
				intent.putExtra("targetId", getIntent().getExtras().getString("targetId"));
				intent.putExtra("userPatientId", getIntent().getExtras().getString("userPatientId"));
			
				intent.setClass(this, TestFormActivity_new.class);
				startActivityForResult(intent, 11);
			}
		    break;
		}
	}
	
	@Override
	public void onClick(int position, boolean levelFlag) {
		
	}

	@Override
	public void onClick(int position, int id, boolean isCheck) {
		switch (id) {
		case R.id.cb_testForm:
			// Finds the tapped item in inspectionItems_all by equals and keeps that list ordered
			// with checked items first. Ticking moves the item to index 0 and unticking moves it
			// to the end. Example: [A,B,C], tick C gives [C,A,B], then untick C gives [A,B,C].
			int pos = inspectionItems_all.indexOf(inspectionItems.get(position));
			if (isCheck) {
				InspectionItems drug = inspectionItems_all.get(pos);
				drug.setChecked(true);
				inspectionItems_all.remove(drug);
				inspectionItems_all.add(0, drug);
				inspectionItems.get(position).setChecked(true);
			} else {
				InspectionItems drug = inspectionItems_all.get(pos);
				drug.setChecked(false);
				inspectionItems_all.remove(drug);
				inspectionItems_all.add(drug);
				inspectionItems.get(position).setChecked(false);
			}
			testFormSearchAdapter.notifyDataSetChanged();
			break;
		}
		
	}
	
	private class TestFormSearchAdapter extends BaseAdapter {
		private Context context;
		private List<InspectionItems> inspectionItems;
		private OnAdapterClickInterface onAdapterClickInterface;
		/**
		 * Keeps the caller's list by reference, so refilling that list and calling
		 * notifyDataSetChanged is enough to update the rows.
		 */
		public TestFormSearchAdapter(Context context,List<InspectionItems> inspectionItems,OnAdapterClickInterface onAdapterClickInterface) {
			this.context = context;
			this.inspectionItems = inspectionItems;
			this.onAdapterClickInterface = onAdapterClickInterface;
		}
		@Override
		public int getCount() {
			return inspectionItems.size();
		}

		@Override
		public Object getItem(int position) {
			return inspectionItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			ViewHolder holder = null;
			// Recycles row views through the ViewHolder tag. Each bind sets the text, the checkbox
			// state and a new click listener, so nothing from the previous row carries over.
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item_testform_search, null);
				holder = new ViewHolder();
				holder.rl_hideinput = (RelativeLayout) convertView.findViewById(R.id.rl_hideinput);
				holder.cb_testForm = (CheckBox) convertView.findViewById(R.id.cb_testForm);
				holder.tv_testFormName = (TextView) convertView.findViewById(R.id.tv_testFormName);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			if (inspectionItems.size()>0) {
				final InspectionItems drug = inspectionItems.get(position);
				
				holder.tv_testFormName.setText(drug.getReqContentName());
				holder.cb_testForm.setChecked(drug.isChecked());
				final ViewHolder finalholder  = holder;
				// Taps on the whole row are handled here. The handler hides the keyboard, flips
				// the checkbox and the item's flag, and adds the item to or removes it from
				// inspectionItems_isChecked. The contains checks keep that list free of
				// duplicates.
				holder.rl_hideinput.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
				        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
				        InspectionItems drug = inspectionItems.get(position);
						if (finalholder.cb_testForm.isChecked() == true) {//本身是选中
							finalholder.cb_testForm.setChecked(false);
							if(inspectionItems_isChecked.contains(drug))
								inspectionItems_isChecked.remove(drug);
							drug.setChecked(false);
						} else {
							finalholder.cb_testForm.setChecked(true);
							drug.setChecked(true);
							if(!inspectionItems_isChecked.contains(drug))
								inspectionItems_isChecked.add(drug);
						}
					}
				});
			
				
			}
			return convertView;
		}
		private class ViewHolder {
			RelativeLayout rl_hideinput;
			CheckBox cb_testForm;
			TextView tv_testFormName;
		}
	}
	/**
	 * EditText监听器
	 */
	private class MyTextWatcher implements TextWatcher {

		public void afterTextChanged(Editable s) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		
			// Rebuilds the default list with ticked items in front. For each ticked item, the
			// entry with the same id in inspectionItems_item (the last match if there are several)
			// is removed and the ticked object is inserted at index 0. Later ticks therefore end
			// up first. Example: items [A,B,C] with ticked [B,C] become [B,A,C], then [C,B,A].
			if (TextUtils.isEmpty(s)) {//为空的情况
				inspectionItems.clear();
				for (InspectionItems drug : inspectionItems_isChecked) {
					InspectionItems temp = null;
					for (InspectionItems hisdrug : inspectionItems_item) {
						if(hisdrug.getLisReqContentId().equals(drug.getLisReqContentId())){
							temp = hisdrug;
						}
					}
					// When no id matched, temp is null, and remove drops nothing unless the list
					// holds a null. The ticked item is still inserted, so picks made during a
					// search stay visible.
					inspectionItems_item.remove(temp);
					inspectionItems_item.add(0, drug);
				}
				inspectionItems.addAll(inspectionItems_item);
				
				// The adapter already wraps inspectionItems, so a notify is enough here, unlike
				// the search path, which rebinds.
				testFormSearchAdapter.notifyDataSetChanged();
			}else{
				// The text is trimmed and lower-cased with the default locale, then URI-encoded,
				// so " Abc " is sent as "abc".
				final String name = s.toString().trim().toLowerCase(Locale.getDefault());
				String url = GlobalVar.httpUrl + "lisReq/findItemByInputCode.html?inputcode=" + Uri.encode(name) +"&doctorId=" + GlobalVar.doctor.getDoctorId();
				// Sent as a POST with an empty body; the query travels in the URL.
				Utils.post(context,url,"", new AsyncTaskInterface.OnHttpCallBack() {
							
							@Override
							public void onStart() {
							}
							
							@Override
							public void onSuccess(String result, Boolean isOk, String msg) {
								// A reply for text no longer in the box is ignored. An empty array
								// leaves only the selected items on screen.
								if (name.equals(et_jiansuo.getText().toString().trim().toLowerCase(Locale.getDefault()))) {
									Gson gson = new Gson();
									inspectionItems_all = gson.fromJson(result, new TypeToken<List<InspectionItems>>(){}.getType());
									// Same front-loading as the empty-box case, but against the
									// search result. When no id matches, temp stays a new
									// placeholder object, and the ticked item is still inserted at
									// the front.
									for (InspectionItems drug : inspectionItems_isChecked) {
										InspectionItems temp = new InspectionItems();
										for (InspectionItems hisdrug : inspectionItems_all) {
											if(drug.getLisReqContentId().equals(hisdrug.getLisReqContentId())){
												temp = hisdrug;
											}
										}
										inspectionItems_all.remove(temp);
										inspectionItems_all.add(0, drug);
									}
									
									inspectionItems.clear();
									inspectionItems.addAll(inspectionItems_all);
									testFormSearchAdapter = new TestFormSearchAdapter(TestFormSearchActivity.this, inspectionItems, TestFormSearchActivity.this);
									lv_testFormSearch.setAdapter(testFormSearchAdapter);
								    testFormSearchAdapter.notifyDataSetChanged();
								}

							}
							
							@Override
							public void onLoading(long countSize, long loadedSize, boolean isUploading) {
							}
							
							@Override
							public void onFailure(HttpException exception, String str) {
							}
							
							@Override
							public void onCancelled() {
							}
						});
			}
		}
	}

}
