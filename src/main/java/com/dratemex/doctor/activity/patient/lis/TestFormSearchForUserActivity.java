/*
 * Lets the user pick inspection items from a server-loaded list, filter them by typing, and send
 * the checked ones to TestFormActivity_newForUser. onCreate wires the views and calls
 * getAllTestForm. On success the JSON is parsed into inspectionItems_all, the master list whose
 * items carry the checked flag, and copied into inspectionItems, the list the adapter shows.
 * MyTextWatcher rebuilds the shown list from the master list on every edit. Row taps flip the flag
 * on master items and move them to the front or back. OK gathers the checked master items and
 * starts the next screen with request code 11; a RESULT_OK reply from it is passed back to this
 * screen's caller and this screen closes.
 */
package com.dratemex.doctor.activity.patient.lis;

import android.content.Context;
import android.content.Intent;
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
import com.dratemex.doctor.activity.BaseActivity;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.interfaces.OnAdapterClickInterface;
import com.dratemex.doctor.model.InspectionItems;
import com.dratemex.doctor.model.PictureConsult;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 医生端或用户端检验搜索
 */
public class TestFormSearchForUserActivity extends BaseActivity implements
		View.OnClickListener,OnAdapterClickInterface {
	private EditText et_jiansuo;
	private LinearLayout ll_jiansuo;
	private ListView lv_testFormSearch;
	private Context context;
	private Button bt_testFormSearch_cancel;
	private Button bt_testFormSearch_ok;

	private TestFormSearchAdapter testFormSearchAdapter;
	private List<InspectionItems> inspectionItems_all = new ArrayList<InspectionItems>();// 所有的数据，修改选中状态
	private List<InspectionItems> inspectionItems = new ArrayList<InspectionItems>();// 动态加载的数据，也用于展示
	/**
	 * Filled only when OK is pressed; onResume empties it so items gathered by an earlier OK press
	 * are not added a second time when the user comes back.
	 */
	private ArrayList<InspectionItems> inspectionItems_isChecked = new ArrayList<InspectionItems>();// 被选中的数据

	private PictureConsult pictureConsult;
	
	private ImageButton ib_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_testform_search);
		context=this;
		
		ll_jiansuo=(LinearLayout) findViewById(R.id.ll_jiansuo);
		et_jiansuo = (EditText) findViewById(R.id.et_jiansuo);
		lv_testFormSearch = (ListView) findViewById(R.id.lv_testFormSearch);
		bt_testFormSearch_cancel = (Button) findViewById(R.id.bt_testFormSearch_cancel);
		bt_testFormSearch_ok = (Button) findViewById(R.id.bt_testFormSearch_ok);

		bt_testFormSearch_cancel.setOnClickListener(this);
		bt_testFormSearch_ok.setOnClickListener(this);
		
		
		// Any change in scroll state hides the soft keyboard, so the list is not covered while the
		// user scrolls through results.
		lv_testFormSearch.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(),0);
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
		

		getAllTestForm();
	}

	/**
	 * 查询常用的检验检查
	 */
	private void getCollectTestForm() {
		// Same query parameters as getAllTestForm, sent to the endpoint for the doctor's saved
		// items.
		String url = GlobalVar.httpUrl + "lisReq/findLisReqContentCollect.html?doctorId="
				+ GlobalVar.doctor.getDoctorId() + "&hospitalCode=" + GlobalVar.hospitalCode;
		Utils.get(context, url, new AsyncTaskInterface.OnHttpCallBack() {

			@Override
			public void onCancelled() {
			}

			@Override
			public void onFailure(HttpException exception, String string) {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String result, Boolean isSucceed, String msg) {
				Gson gson = new Gson();
				inspectionItems_all = gson.fromJson(result,
						new TypeToken<List<InspectionItems>>() {
						}.getType());

				// Appends to the shown list without clearing it first, then binds a new adapter to
				// that same list object.
				inspectionItems.addAll(inspectionItems_all);

				testFormSearchAdapter = new TestFormSearchAdapter(
						TestFormSearchForUserActivity.this,
						inspectionItems, TestFormSearchForUserActivity.this);
				lv_testFormSearch.setAdapter(testFormSearchAdapter);
			}
		});
	}
	
	
	/**
	 * 查询所有的检查检验
	 */
	private void getAllTestForm() {
		String url = GlobalVar.httpUrl + "lisReq/findLisReqContentAll.html?doctorId="
				+ GlobalVar.doctor.getDoctorId() + "&hospitalCode=" + GlobalVar.hospitalCode;
		Utils.get(context, url, new AsyncTaskInterface.OnHttpCallBack() {

			@Override
			public void onCancelled() {
			}

			@Override
			public void onFailure(HttpException exception, String string) {
				Toast.makeText(context, "加载失败，请重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String result, Boolean isSucceed, String msg) {
				// Boolean.FALSE.equals treats a null isSucceed as success instead of failing on
				// unboxing.
				if (Boolean.FALSE.equals(isSucceed)) {
					Toast.makeText(context, TextUtils.isEmpty(msg) ? "加载失败，请重试" : msg, Toast.LENGTH_SHORT).show();
					return;
				}
				// The watcher is added only after a successful load, so onTextChanged never runs
				// before testFormSearchAdapter exists.
				et_jiansuo.addTextChangedListener(new MyTextWatcher());
				Gson gson = new Gson();
				List<InspectionItems> parsed = gson.fromJson(result,
						new TypeToken<List<InspectionItems>>() {
						}.getType());
				// Gson returns null for an empty body; an empty list is used instead so later
				// loops and the adapter do not meet null.
				inspectionItems_all = parsed != null ? parsed : new ArrayList<InspectionItems>();
				
				// Clears and refills in place rather than reassigning, because the adapter keeps a
				// reference to this exact list object.
				inspectionItems.clear();
				inspectionItems.addAll(inspectionItems_all);

				testFormSearchAdapter = new TestFormSearchAdapter(
						TestFormSearchForUserActivity.this,
						inspectionItems, TestFormSearchForUserActivity.this);
				lv_testFormSearch.setAdapter(testFormSearchAdapter);
				
				testFormSearchAdapter.notifyDataSetChanged();
			}
		});
	}
	
	
	
	/**
	 * 搜索框的监听事件
	 */
	private class MyTextWatcher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			// Every keystroke rebuilds the shown list from the master list, so deleting characters
			// brings earlier matches back.
			inspectionItems.clear();
			if(TextUtils.isEmpty(s)){
				inspectionItems.addAll(inspectionItems_all);
			}else{
				// Checked items are always kept, each inserted at index 0, so they lead the list
				// in reverse master order. Unchecked items follow only if the raw code, the
				// lower-cased code or the name starts with the typed text. For example, with codes
				// XCG and NCG and NCG checked, typing x gives NCG then XCG; XCG matches through
				// its lower-cased code xcg.
				for(InspectionItems item:inspectionItems_all){
					String code=item.getReqContentCode();
					String pinyinlowercase=code.toLowerCase(Locale.getDefault());
					if(item.isChecked()){
						//将之前被选中的排列在前面
						inspectionItems.add(0, item);
					}
					if(code.startsWith(s.toString())
							|| pinyinlowercase.startsWith(s.toString())
							|| item.getReqContentName().startsWith(s.toString())){
						// Checked items were already inserted above whether or not they match, so
						// they are skipped here to avoid listing them twice.
						if(!item.isChecked()){
							inspectionItems.add(item);
						}
					}
				}
			}
			
			testFormSearchAdapter.notifyDataSetChanged();
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		inspectionItems_isChecked.clear();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 11 is the request code used when OK starts the next screen. Forwarding its data with
		// setResult lets this screen's caller receive the final result.
		if(requestCode==11 && resultCode==RESULT_OK){
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_testFormSearch_cancel:
			finish();
			break;

		case R.id.bt_testFormSearch_ok:
			// Reads the master list rather than the shown list, so checked items hidden by the
			// current filter are still sent.
			for (InspectionItems it : inspectionItems_all) {
				if (it.isChecked()) {
					inspectionItems_isChecked.add(it);
				}
			}
			
			if(inspectionItems_isChecked.size()==0 || inspectionItems_isChecked.isEmpty()){
				Toast.makeText(context, "至少选择一项检验", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent();
				
				intent.putExtra("inspectionItems_isChecked",
						inspectionItems_isChecked);
				
				//信息需要收集，得带到最后一步
				intent.putExtra("patientId",getIntent().getExtras().getString("patientId"));
				// Requires the launching intent to carry extras; getExtras() returns null
				// otherwise and these calls throw.
				intent.putExtra("pictureConsult", getIntent().getExtras().getSerializable("pictureConsult"));
				intent.putExtra("userId", getIntent().getExtras().getString("userId"));
				
				
				intent.setClass(this, TestFormActivity_newForUser.class);
				startActivityForResult(intent, 11);
			}
			

			break;

		default:
			break;
		}
	}

	/**
	 * Binds one checkbox row per entry of the list it is given, which is the activity's
	 * inspectionItems object. Rows write the checked state back to the activity's master list.
	 */
	private class TestFormSearchAdapter extends BaseAdapter {
		private Context context;
		private List<InspectionItems> inspectionItems;

		private  OnAdapterClickInterface onAdapterClickInterface;

		public TestFormSearchAdapter(Context context,List<InspectionItems> inspectionItems,OnAdapterClickInterface onAdapterClickInterface) {
			this.context = context;
			this.inspectionItems = inspectionItems;
			this.onAdapterClickInterface=onAdapterClickInterface;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder; 
			if(convertView==null){
				convertView=LayoutInflater.from(context).inflate(R.layout.list_item_testform_search, null);
				holder=new ViewHolder();
				holder.rl_hideinput=(RelativeLayout) convertView.findViewById(R.id.rl_hideinput);
				holder.cb_testForm = (CheckBox) convertView.findViewById(R.id.cb_testForm);
				holder.tv_testFormName = (TextView) convertView.findViewById(R.id.tv_testFormName);
				
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			
			InspectionItems item = inspectionItems.get(position);
			holder.tv_testFormName.setText(item.getReqContentName());
			// Set from the model on every bind because recycled rows would otherwise keep the
			// previous row's checkbox state.
			holder.cb_testForm.setChecked(item.isChecked());
			
			// A new listener is attached on each bind so it captures the current position and
			// holder.
			holder.rl_hideinput.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(),0);
					
					// The toggle follows the checkbox's current state. Checking moves the master
					// item to the front and unchecking moves it to the end. The shown list keeps
					// its order until the next filter pass. The flag is also set on the shown
					// entry, which matters if it is a different object from the master one.
					int index=inspectionItems_all.indexOf(inspectionItems.get(position));
					if(holder.cb_testForm.isChecked()){
						holder.cb_testForm.setChecked(false);
						InspectionItems item=inspectionItems_all.get(index);
						item.setChecked(false);
						inspectionItems_all.remove(item);
						inspectionItems_all.add(item);
						inspectionItems.get(position).setChecked(false);
					}else{
						holder.cb_testForm.setChecked(true);
						InspectionItems item=inspectionItems_all.get(index);
						item.setChecked(true);
						inspectionItems_all.remove(item);
						inspectionItems_all.add(0, item);
						inspectionItems.get(position).setChecked(true);
					}
				}
			});
			
			
			return convertView;
		}

		private class ViewHolder{
			CheckBox cb_testForm;
			TextView tv_testFormName;
			RelativeLayout rl_hideinput;
		}

	}

	@Override
	public void onClick(int position, boolean isClick) {
		
	}

	/**
	 * For cb_testForm this moves the item to the front of the master list when checked and to the
	 * end when unchecked, as a row tap does, then redraws the list.
	 */
	@Override
	public void onClick(int position, int itemId, boolean isChecked) {
		switch (itemId){
		case R.id.cb_testForm:
			int index=inspectionItems_all.indexOf(inspectionItems.get(position));
			if(isChecked){
				InspectionItems item=inspectionItems_all.get(index);
				item.setChecked(true);
				inspectionItems_all.remove(item);
				inspectionItems_all.add(0, item);
				inspectionItems.get(position).setChecked(true);
			}else{
				InspectionItems item=inspectionItems_all.get(index);
				item.setChecked(false);
				inspectionItems_all.remove(item);
				inspectionItems_all.add(item);
				inspectionItems.get(position).setChecked(false);
			}
			testFormSearchAdapter.notifyDataSetChanged();
			
			break;

		default:
			break;
		}
		
	}


}
