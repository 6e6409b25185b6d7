/*
 * Lets a doctor pick several drugs, starting from the doctor's collected drugs and narrowing them
 * by input-code searches. It then passes the picks to CountryAddMedicineActivity_new and relays
 * that screen's OK result back to its own caller. drugsSelected holds the picks and outlives every
 * search, and the checked flag on each StandardDrugSpec mirrors membership in it. Every
 * MedicineSearchAdapter here is built over drugsAdaper, so the list, the checkbox callback and the
 * row click all index the same objects. Whenever the shown list is rebuilt, from drugsCollected
 * for empty text or from a search result, each picked drug is moved to the front so picks stay
 * visible and checked.
 */
package com.dratemex.doctor.activity.doctorsMedical;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.BaseActivity;
import com.dratemex.doctor.interfaces.AsyncTaskInterface.OnHttpCallBack;
import com.dratemex.doctor.interfaces.OnAdapterClickInterface;
import com.dratemex.doctor.model.FindDrug;
import com.dratemex.doctor.model.StandardDrugSpec;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountryMedicineSearchActivity extends BaseActivity implements
		OnClickListener, OnAdapterClickInterface {
	private Context context;
	private Button bt_medicineSearch_cancel;
	private Button bt_medicineSearch_ok;
	private EditText et_jiansuo;
	private ListView lv_medicineSearch;
	private MedicineSearchAdapter medicineSearchAdapter;
	/**
	 * Latest search result, replaced on every accepted response.
	 */
	private List<StandardDrugSpec> hisDrugs = new ArrayList<StandardDrugSpec>();
	/**
	 * Kept as an ArrayList because it is passed whole as a Serializable extra; its items are the
	 * same instances shown in the list, with their checked flag set.
	 */
	private ArrayList<StandardDrugSpec> drugsSelected = new ArrayList<StandardDrugSpec>();
	/**
	 * Collected drugs from the first load; the empty-text path reorders this list in place, so
	 * pinned picks stay at its front.
	 */
	private List<StandardDrugSpec> drugsCollected = new ArrayList<StandardDrugSpec>();
	/**
	 * Backing list of the adapter; it is cleared and refilled rather than replaced, so
	 * notifyDataSetChanged on the current adapter sees the new rows.
	 */
	private List<StandardDrugSpec> drugsAdaper = new ArrayList<StandardDrugSpec>();
	private String userId;
	private ImageButton ib_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medicine_search);
		context = this;
		// Passed through unchanged to the next screen when the user confirms.
		userId = getIntent().getStringExtra("userId");
		et_jiansuo = (EditText) findViewById(R.id.et_jiansuo);
		lv_medicineSearch = (ListView) findViewById(R.id.lv_medicineSearch);
		bt_medicineSearch_cancel = (Button) findViewById(R.id.bt_medicineSearch_cancel);
		bt_medicineSearch_ok = (Button) findViewById(R.id.bt_medicineSearch_ok);
		et_jiansuo.addTextChangedListener(new MyTextWatcher());
		bt_medicineSearch_ok.setOnClickListener(this);
		bt_medicineSearch_cancel.setOnClickListener(this);
		// Any change of scroll state hides the soft keyboard so it doesn't cover the list.
		lv_medicineSearch.setOnScrollListener(new OnScrollListener() {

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
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		getCollectMedicines();
	}

	private void getCollectMedicines() {
		String url = GlobalVar.httpUrl
				+ "drugPlatForm/findHisDrugCollect.html?doctorId="
				+ GlobalVar.doctor.getDoctorId() + "&hospitalCode="
				+ GlobalVar.hospitalCode;
		Utils.get(context, url, new OnHttpCallBack() {

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(String result, Boolean success, String errormsg) {
				Log.i("bailing", "q1 result------" + result);
				drugsCollected = new Gson().fromJson(result,
						new TypeToken<List<StandardDrugSpec>>() {
						}.getType());
				// drugsAdaper is filled by copying, so it stays a separate list from
				// drugsCollected, which the empty-text path reorders before copying again.
				drugsAdaper.clear();
				drugsAdaper.addAll(drugsCollected);
				medicineSearchAdapter = new MedicineSearchAdapter(
						CountryMedicineSearchActivity.this, drugsAdaper,
						CountryMedicineSearchActivity.this);
				lv_medicineSearch.setAdapter(medicineSearchAdapter);
			}

			@Override
			public void onFailure(HttpException exception, String errormsg) {
				Toast.makeText(context, "获取常用药品失败", Toast.LENGTH_SHORT).show();
				// On failure an adapter is still set over the current, possibly empty, drugsAdaper
				// so later notifyDataSetChanged calls have an adapter to reach; one built by an
				// earlier success is kept.
				if (medicineSearchAdapter == null) {
					medicineSearchAdapter = new MedicineSearchAdapter(
							CountryMedicineSearchActivity.this, drugsAdaper,
							CountryMedicineSearchActivity.this);
					lv_medicineSearch.setAdapter(medicineSearchAdapter);
				}
			}

			@Override
			public void onCancelled() {
			}
		});
	}

	private class MyTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// With no text the list is rebuilt locally from drugsCollected, with no request.
			if (TextUtils.isEmpty(s)) {
				drugsAdaper.clear();
				// Each picked drug replaces its copy in drugsCollected, matched by drugSpecId, and
				// goes to the front; with no match temp stays null and the pick is still inserted.
				// For example, collected [A,B,C] with picks [B,C] gives [B,A,C] after B, then
				// [C,B,A] after C, so the latest pick comes first.
				for (StandardDrugSpec standardDrugSpec : drugsSelected) {
					StandardDrugSpec temp = null;
					for (StandardDrugSpec standardDrugSpec2 : drugsCollected) {
						if (standardDrugSpec2.getDrugSpecId().equals(standardDrugSpec
								.getDrugSpecId())) {
							temp = standardDrugSpec2;
						}
					}
					drugsCollected.remove(temp);
					drugsCollected.add(0, standardDrugSpec);
				}
				drugsAdaper.addAll(drugsCollected);
				// The adapter is created here if no request has created it yet.
				if (medicineSearchAdapter == null) {
					medicineSearchAdapter = new MedicineSearchAdapter(
							CountryMedicineSearchActivity.this, drugsAdaper,
							CountryMedicineSearchActivity.this);
					lv_medicineSearch.setAdapter(medicineSearchAdapter);
				} else {
					medicineSearchAdapter.notifyDataSetChanged();
				}
			} else {
				String url = GlobalVar.httpUrl
						+ "drugPlatForm/findDrugNew.html";
				// The code is trimmed and lowercased in the default locale, so "  AbC " is sent as
				// "abc"; the stale-response check below normalizes the field the same way before
				// comparing.
				final String name = s.toString().trim()
						.toLowerCase(Locale.getDefault());
				FindDrug findDrug = new FindDrug();
				Log.i("url", "q1 name------" + url);
				Log.i("bailing", "q1 name------" + name);
				findDrug.setInputCode(name);
				findDrug.setHospitalCode(GlobalVar.hospitalCode);
				findDrug.setDoctorId(GlobalVar.doctor.getDoctorId());
				// The query goes as a JSON body built from FindDrug, carrying the input code, the
				// cached hospital code and the doctor's id.
				Utils.post(context, url, new Gson().toJson(findDrug),
						new OnHttpCallBack() {

							@Override
							public void onStart() {
							}

							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {
							}

							@Override
							public void onSuccess(String result,
									Boolean success, String errormsg) {
								// A request goes out on every non-empty text change and none is
								// cancelled, so a response for text that has since changed is ignored.
								if (!name.equals(et_jiansuo.getText().toString().trim()
										.toLowerCase(Locale.getDefault()))) {
									return;
								}
								hisDrugs = new Gson().fromJson(result,
										new TypeToken<List<StandardDrugSpec>>() {
										}.getType());
								// Same pinning as the empty-text path, applied to the search
								// result, so a pick absent from this result still appears at the
								// top; the inserted object is the picked instance, whose checked
								// flag keeps its box ticked.
								for (StandardDrugSpec standardDrugSpec : drugsSelected) {
									StandardDrugSpec temp = new StandardDrugSpec();
									for (StandardDrugSpec standardDrugSpec2 : hisDrugs) {
										if (standardDrugSpec.getDrugSpecId().equals(standardDrugSpec2
												.getDrugSpecId())) {
											temp = standardDrugSpec2;
										}
									}
									hisDrugs.remove(temp);
									hisDrugs.add(0, standardDrugSpec);
								}
								drugsAdaper.clear();
								drugsAdaper.addAll(hisDrugs);
								// A new adapter is built here instead of notifying the old one; it
								// still wraps drugsAdaper, the list the click handlers read.
								medicineSearchAdapter = new MedicineSearchAdapter(
										CountryMedicineSearchActivity.this,
										drugsAdaper,
										CountryMedicineSearchActivity.this);
								lv_medicineSearch
										.setAdapter(medicineSearchAdapter);
							}

							@Override
							public void onFailure(HttpException exception,
									String errormsg) {
							}

							@Override
							public void onCancelled() {
							}
						});
			}
		}

		@Override
		public void afterTextChanged(Editable arg0) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Cancel closes without a result. OK needs at least one pick, then starts
	 * CountryAddMedicineActivity_new with the userId and drugsSelected under request code 11, and
	 * this screen stays open until that one returns.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_medicineSearch_cancel:
			finish();
			break;
		case R.id.bt_medicineSearch_ok:
			if (drugsSelected.size() == 0) {
				Toast.makeText(context, "请选择药品", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				intent.putExtra("userId", userId);
				bundle.putSerializable("drugsSelected", drugsSelected);
				intent.putExtras(bundle);
				intent.setClass(this, CountryAddMedicineActivity_new.class);
				startActivityForResult(intent, 11);
			}
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK from request 11 is relayed: its Intent becomes this screen's result and the
		// screen closes, while any other outcome leaves the picks in place for another try.
		if (requestCode == 11 && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	public void onClick(int position, boolean isChecked) {
	}

	/**
	 * Checkbox callback from a row; position indexes drugsAdaper, the list the adapter shows.
	 */
	@Override
	public void onClick(int position, int id, boolean isChecked) {
		switch (id) {
		case R.id.cb_medicineSelected:
			StandardDrugSpec hisDrug = drugsAdaper.get(position);
			if (isChecked) {// 若为选中状态，则将该项保存在list中
				hisDrug.setChecked(isChecked);
				// The contains checks keep drugsSelected free of repeats when the same row reports
				// the same state twice.
				if (!drugsSelected.contains(hisDrug)) {
					drugsSelected.add(hisDrug);
				}
			} else {// 若为未选中状态，则将该项移除list
				if (drugsSelected.contains(hisDrug)) {
					drugsSelected.remove(hisDrug);
				}
				hisDrug.setChecked(isChecked);
			}
			// Redraws all rows so each checkbox reflects its item's flag.
			medicineSearchAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/**
	 * Adapter over the list it is given, which in this activity is always drugsAdaper; it reads
	 * through that reference, so refilling the list and notifying shows the new rows.
	 */
	private class MedicineSearchAdapter extends BaseAdapter {
		private List<StandardDrugSpec> hisDrugs;
		private OnAdapterClickInterface onAdapterClickInterface;
		private Context context;

		public MedicineSearchAdapter(Context context,
				List<StandardDrugSpec> hisDrugs,
				OnAdapterClickInterface onAdapterClickInterface) {
			this.context = context;
			this.hisDrugs = hisDrugs;
			this.onAdapterClickInterface = onAdapterClickInterface;
		}

		@Override
		public int getCount() {
			return hisDrugs.size();
		}

		@Override
		public Object getItem(int position) {
			return hisDrugs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Rows are recycled: a new view has its child views looked up once and stored as a
			// ViewHolder tag, and a reused view takes them back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.list_item_medicine_search, null);
				holder.ll_hideinput = (LinearLayout) convertView
						.findViewById(R.id.ll_hideinput);
				holder.tv_medicineName = (TextView) convertView
						.findViewById(R.id.tv_medicineName);
				holder.tv_address = (TextView) convertView
						.findViewById(R.id.tv_address);
				holder.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);
				holder.tv_medicineSpec = (TextView) convertView
						.findViewById(R.id.tv_medicineSpec);
				holder.tv_medicinePrice = (TextView) convertView
						.findViewById(R.id.tv_medicinePrice);
				holder.tv_medicineStockVirtual = (TextView) convertView
						.findViewById(R.id.tv_medicineStockVirtual);
				holder.tv_medicineAddress = (TextView) convertView
						.findViewById(R.id.tv_medicineAddress);
				holder.cb_medicineSelected = (CheckBox) convertView
						.findViewById(R.id.cb_medicineSelected);
				holder.tv_integral = (TextView) convertView
						.findViewById(R.id.tv_integral);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (hisDrugs.size() > 0) {
				StandardDrugSpec hisDrug = hisDrugs.get(position);
				holder.tv_medicineName.setText(hisDrug.getDrugName());
				holder.tv_medicineSpec.setText("[" + hisDrug.getPackageSpec()
						+ "]");
				// These three fields are always blanked, so a recycled row keeps none of their
				// earlier text.
				holder.tv_medicinePrice.setText("");
				holder.tv_medicineAddress.setText("");
				holder.tv_medicineStockVirtual.setText("");
				holder.tv_address.setText(hisDrug.getProduc_area_name());
				// The price is followed by the yuan sign, so a price of 12.5 shows as "12.5元".
				holder.tv_price.setText(hisDrug.getPrice() + "元");
				// The box is set from the item's flag on every bind, since a recycled row still
				// carries the box state of whatever it showed before.
				holder.cb_medicineSelected.setChecked(hisDrug.isChecked());
				holder.tv_integral.setText(hisDrug.getIntegral());
				// Tapping the row area hides the keyboard and toggles the pick, reading the box's
				// current state to choose the direction. It updates the box, the flag and
				// drugsSelected together without notifying the adapter, since only this row
				// changes.
				holder.ll_hideinput.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						InputMethodManager imm = (InputMethodManager) context
								.getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						StandardDrugSpec hisDrug = drugsAdaper.get(position);
						if (holder.cb_medicineSelected.isChecked()) {
							holder.cb_medicineSelected.setChecked(false);
							if (drugsSelected.contains(hisDrug)) {
								drugsSelected.remove(hisDrug);
							}
							hisDrug.setChecked(false);
						} else {
							holder.cb_medicineSelected.setChecked(true);
							hisDrug.setChecked(true);
							if (!drugsSelected.contains(hisDrug)) {
								drugsSelected.add(hisDrug);
							}
						}
					}
				});
			}
			return convertView;
		}

		private class ViewHolder {
			TextView tv_medicineName;
			TextView tv_address;
			TextView tv_medicineSpec;
			TextView tv_price;
			TextView tv_medicinePrice;
			TextView tv_medicineStockVirtual;
			TextView tv_medicineAddress;
			CheckBox cb_medicineSelected;
			LinearLayout ll_hideinput;
			TextView tv_integral;
		}
	}
}
