/*
 * Collects usage, frequency and day count for one group of drugs and returns them to the caller as
 * a PatientDrugGroup. onCreate turns the extras into PatientDrugItem rows, which
 * AddMedicineAdapter shows. After that, three things recompute quantities: the day field's
 * watcher, a frequency picked in UasgeRateActivity, and action codes sent back by the adapter.
 * Each runs Count() or the one-row branch, which reads a row's dose field and writes a package
 * count through getPackageCount. Rows are reached with lv_addDrug.getChildAt(i), so item i in
 * patientDrugItems must match child i of the list. Pressing OK runs checkDrugs(), which copies the
 * row fields into the items before the group is built.
 */
package com.dratemex.doctor.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratemex.doctor.R;
import com.dratemex.doctor.adapter.AddMedicineAdapter;
import com.dratemex.doctor.interfaces.OnAdapterClickInterface;
import com.dratemex.doctor.model.DrugRate;
import com.dratemex.doctor.model.DrugUsage;
import com.dratemex.doctor.model.PatientDrugGroup;
import com.dratemex.doctor.model.PatientDrugItem;
import com.dratemex.doctor.model.StandardDrugSpec;
import com.dratemex.doctor.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class AddMedicineActivity_new extends BaseActivity implements View.OnClickListener, OnAdapterClickInterface {

	private LinearLayout ll_medicineUsage;
	private LinearLayout ll_usageRate;
	private ImageButton ib_back;
	private Button bt_addDrug_cancel;
	private Button bt_addDrug_ok;

	private ListView lv_addDrug;

	private TextView tv_medicineUsage;// 用法
	private TextView tv_usageRate;// 频率
	private EditText et_usageDay;// 天数
	private EditText et_beizhu;// 备注
	/**
	 * Multiplier from the chosen frequency, kept as a string and parsed for each calculation;
	 * Count() and the one-row branch set it to "2" while no frequency is picked.
	 */
	private String AOTU_ARGS;// 自动生成数量参数

	private Intent intent;
	private Bundle bundle;
	/**
	 * Drug specs passed in as "drugsSelected"; each one becomes a new row in patientDrugItems.
	 */
	private List<StandardDrugSpec> hisDrugs = new ArrayList<StandardDrugSpec>();
	/**
	 * Row models behind the adapter; this same list object goes into the returned group, and a
	 * deleted row is removed here before the adapter is refreshed.
	 */
	private List<PatientDrugItem> patientDrugItems = new ArrayList<PatientDrugItem>();
	private PatientDrugGroup drugGroup;
	private DrugUsage drugUsage;
	/**
	 * Stays null until a frequency comes back under request code 11; the OK path reads its id and
	 * name.
	 */
	private DrugRate drugRate = null;
	private ArrayAdapter<String> adapter;
	private AddMedicineAdapter addMedicineAdapter;

	private Context context;
	/**
	 * Turns false after the first tap on a prefilled usage; after that every tap opens the picker.
	 */
	private boolean yongfa_isFirstCheck = true;
	private boolean pinlv_isFirstCheck = true;
	/**
	 * Chooses the startup branch below: false posts the day "1", true clears usage, frequency and
	 * days instead.
	 */
	private boolean isCailiao = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adddrug_new);
		context = this;

		// 界面组件
		{
			// 布局
			{
				ll_medicineUsage = (LinearLayout) findViewById(R.id.ll_medicineUsage);
				ll_usageRate = (LinearLayout) findViewById(R.id.ll_usageRate);
			}

			// 列表
			{
				lv_addDrug = (ListView) findViewById(R.id.lv_addDrug);
			}

			// 文本
			{
				tv_usageRate = (TextView) findViewById(R.id.tv_usageRate);
				ll_usageRate.setOnClickListener(this);
				tv_medicineUsage = (TextView) findViewById(R.id.tv_medicineUsage);
				ll_medicineUsage.setOnClickListener(this);

				// 返回
				ib_back = (ImageButton) findViewById(R.id.ib_back);
				ib_back.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}

			// 编辑框
			{
				et_usageDay = (EditText) findViewById(R.id.et_usageDay);
				et_beizhu = (EditText) findViewById(R.id.et_beizhu);
			}

			// 按钮
			{
				bt_addDrug_cancel = (Button) findViewById(R.id.bt_addDrug_cancel);
				bt_addDrug_ok = (Button) findViewById(R.id.bt_addDrug_ok);

				// 用法及疗程监听
				{
					// Gaining focus turns the days black, which checkDrugs() takes as confirmed.
					// Leaving the field with a value over 7 shows a dialog that only its button
					// closes; the button puts "1" back, and the watcher then recomputes every
					// quantity.
					et_usageDay.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						/**
						 * 检验天数
						 */
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (hasFocus) {
								et_usageDay.setTextColor(getResources().getColor(R.color.black_dark));
							} else {
								if ((et_usageDay.getText().toString().trim() != null) && (!"".equals(et_usageDay.getText().toString().trim()))) {
									if (Integer.parseInt(et_usageDay.getText().toString().trim()) > 7) {
										AlertDialog.Builder builder = new AlertDialog.Builder(context);
										builder.setMessage("处方天数不能大于7天");
										builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												et_usageDay.setText("1");
											}
										});
										AlertDialog dialog = builder.create();
										dialog.setCancelable(false);
										dialog.setCanceledOnTouchOutside(false);
										dialog.show();
									}
								}
							}
						}
					});
					et_usageDay.addTextChangedListener(et_usageDayWatcher);

					bt_addDrug_cancel.setOnClickListener(this);
					bt_addDrug_ok.setOnClickListener(this);
				}
			}
		}

		// 获取已选药品列表
		bundle = this.getIntent().getExtras();
		if (bundle != null) {
			hisDrugs = (List<StandardDrugSpec>) bundle.getSerializable("drugsSelected");
			// A group tapped in the prescription comes as "PatientDrugGroup" to be edited: its drugs
			// are the rows as they were.
			if (hisDrugs == null) {
				hisDrugs = new ArrayList<StandardDrugSpec>();
				// The group's own item list becomes the row list, and the empty hisDrugs makes the
				// loop below add nothing.
				patientDrugItems = ((PatientDrugGroup) bundle.getSerializable("PatientDrugGroup")).getPatientDrugItemList();
			}
			// Fields the spec does not supply start as empty strings; amountPerPackage "" is not
			// null, so Count() does not skip these rows and getPackageCount divides by 1.
			for (StandardDrugSpec drug : hisDrugs) {
				PatientDrugItem item = new PatientDrugItem();
				item.setDrugName(drug.getDrugName());
				item.setPackageSpec(drug.getPackageSpec());
				item.setProducAreaName("");
				item.setPackageUnit(drug.getPackageUnit());
				item.setPrice("");
				item.setDoseUnit(drug.getDoseUnitName());
				item.setHisDrugId(drug.getDrugSpecId());
				item.setAmountPerPackage("");
				item.setDosePerUnit(drug.getDosePerUnit());
				item.setInHospitalStockVirtual("");
				item.setDoseAuto("");
				item.setDoseForm("");
				item.setDrugUsage("");
				item.setDeptId("");// 判断科室用于区别是材料还是药品
				patientDrugItems.add(item);
				if ("37".equals(item.getDeptId())) {
					isCailiao = true;
				}
			}
			addMedicineAdapter = new AddMedicineAdapter(this, patientDrugItems, this);
			lv_addDrug.setAdapter(addMedicineAdapter);
			Utils.setListViewHeightBasedOnChildren(lv_addDrug);
		}

		// The first row decides the initial usage text; rows built from drugsSelected carry ""
		// here, and an empty text is shown black.
		tv_medicineUsage.setText(patientDrugItems.get(0).getDrugUsage());//设置一进入界面时默认的药品用法
		if (tv_medicineUsage.getText().toString().trim() == null || "".equals(tv_medicineUsage.getText().toString().trim())) {
			tv_medicineUsage.setTextColor(getResources().getColor(R.color.black_dark));
		}

		if (!isCailiao) {
			// Count() reads the rows through getChildAt, so the change is posted to the list: it
			// runs once the list has laid out its rows, however long the delay. Setting "1" fires
			// the watcher, so quantities start out as one day's worth.
			new Thread() {
				public void run() {
					SystemClock.sleep(300);
					lv_addDrug.post(new Runnable() {
						@Override
						public void run() {
							et_usageDay.setText("1");
						}
					});
				}}.start();
			} else {
				// The sleeping thread may not touch views, so the clearing is handed to the UI
				// thread.
				new Thread() {
					public void run() {
						SystemClock.sleep(300);
						AddMedicineActivity_new.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								tv_medicineUsage.setText("");
								tv_usageRate.setText("");
								et_usageDay.setText("");
							}
						});
					}}.start();
			}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 天数变化时重新计算
	 */
	private TextWatcher et_usageDayWatcher = new TextWatcher() {

		// Runs on every change, typed or set in code, so the setText("1") calls at startup, in the
		// over-7 dialog and in checkDrugs() all recompute every row.
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Count();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * 重新计算各药品的数量
	 */
	private void Count() {
		// Empty days count as 1 and a missing frequency as 2, so with neither set a dose needing 3
		// units per use gives 3 × 2 × 1 = 6 units before dividing by the package size.
		String day = et_usageDay.getText().toString().trim();
		// With no rows the user is asked to pick drugs again and nothing is computed.
		if (patientDrugItems.size() < 1) {
			Toast.makeText(context, "请重新选择药品", Toast.LENGTH_SHORT).show();
			return;
		}
		if ("".equals(day) || day == null)
		{
			day = "1";
		}
		// 如果"频率"为空的时候,自动生成药品数量的参数=2
		if (drugRate == null) {
			AOTU_ARGS = "2";
		} else {
			AOTU_ARGS = drugRate.getAotuArgs();
		}
		for (int i = 0; i < patientDrugItems.size(); i++) {
			PatientDrugItem item = patientDrugItems.get(i);
			// 校验数据是否不全
			if ((item.getAmountPerPackage() == null) || (item.getDosePerUnit() == null)) {
				continue;
			}
			// 取得实体控件
			LinearLayout ll_addMedicne = (LinearLayout) lv_addDrug.getChildAt(i);
			// Child i of the list is taken as the view of item i; the list height is set from its
			// children in onCreate and after each delete.
			EditText et_medicineNum = (EditText) ll_addMedicne.findViewById(R.id.et_medicineNum);// 数量
			EditText et_medicineDoseNum = (EditText) ll_addMedicne.findViewById(R.id.et_medicineDoseNum);// 剂量
			// 剂量不为空时计算数量
			if (!TextUtils.isEmpty(et_medicineDoseNum.getText().toString().trim())) {
				// Rows with an empty dose are skipped and their quantity field keeps what it held;
				// otherwise the typed dose is copied into the item first.
				item.setDoseNum(et_medicineDoseNum.getText().toString().trim());
				// If parsing fails, the package count is cleared before it is written to the field.
				try {
					// Days that are not a whole number, such as "1.5", make parseInt throw, and
					// the catch below clears the count.
					item.setPackageNum(getPackageCount(Double.parseDouble(item.getDoseNum()), Double.parseDouble(AOTU_ARGS), Integer.parseInt(day), item));
				} catch (NumberFormatException e) {
					item.setPackageNum("");
				} catch (Exception e) {
					item.setPackageNum("");
				}
				et_medicineNum.setText(item.getPackageNum());
			}
		}
	}

	/**
	 * 计算一个药品的数量
	 * 
	 * @param doseNum 每次用量
	 * @param aotuArgs 频率的自动计算参数
	 * @param usageDay 天数
	 * @param item 药品数据实体类
	 * @return 药品的数量
	 * @throws Exception
	 */
	private String getPackageCount(double doseNum, double aotuArgs, int usageDay, PatientDrugItem item) throws Exception {
		// Example: dose 2, dosePerUnit "0.5", multiplier 3, 2 days, 10 per package: ceil(2 / 0.5)
		// = 4 units per use, 4 × 3 × 2 = 24 units, ceil(24 / 10) = 3 packages, returned as "3".
		String packageNumString = "";
		// A zero dose returns "", so the caller writes an empty quantity.
		if (doseNum != 0) {
			// Each use is rounded up to whole units, so 1.2 units per use counts as 2 before
			// multiplying; a null dosePerUnit counts as 1.
			int doseAuto = (int) Math.ceil(doseNum / Double.parseDouble(item.getDosePerUnit() == null ? "1"
					: item.getDosePerUnit()));
			double packageNum = doseAuto * aotuArgs * usageDay;
			// The package count is rounded up again; an empty or null package size counts as 1,
			// which leaves the unit total as the count.
			int packageNumInt = (int) Math.ceil(packageNum
					/ Double.parseDouble(TextUtils.isEmpty(item.getAmountPerPackage()) ? "1" : item.getAmountPerPackage()));
			packageNumString = String.valueOf(packageNumInt);// 如果药品数量为0.5的化,则在,处理后的数量为1
		}
		return packageNumString;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 11 is the frequency picker and changes the multiplier, so quantities are
		// recomputed; code 22, the usage picker, only changes the label.
		if (requestCode == 11 && resultCode == RESULT_OK) {
			drugRate = (DrugRate) data.getExtras().getSerializable("drugRate");
			tv_usageRate.setText(drugRate.getFrequencyName());
			Count();
		}
		if (requestCode == 22 && resultCode == RESULT_OK) {
			drugUsage = (DrugUsage) data.getExtras().getSerializable("drugUsage");
			tv_medicineUsage.setText(drugUsage.getUsageName());
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_addDrug_cancel:
			this.finish();
			break;
		case R.id.bt_addDrug_ok:
			// The group is built only after checkDrugs() passes, and it reads the picked frequency
			// object and the picked usage, or the usage shown when none was picked.
			if (checkDrugs()) {
				drugGroup = new PatientDrugGroup();
				drugGroup.setComments(et_beizhu.getText().toString().trim());
				if (drugUsage != null) {
					drugGroup.setStandardDrugUsageId(drugUsage.getStandardDrugUsageId());
					drugGroup.setUsageName(drugUsage.getUsageName());
				} else {
					drugGroup.setUsageName(tv_medicineUsage.getText().toString().trim());
				}
				drugGroup.setUsageDay(et_usageDay.getText().toString().trim());
				drugGroup.setStandardDrugFrequencyId(drugRate.getStandardDrugFrequencyId());
				drugGroup.setFrequencyName(drugRate.getFrequencyName());
				drugGroup.setPatientDrugItemList(patientDrugItems);
				// 返回值设置
				intent = new Intent();
				bundle = new Bundle();
				bundle.putSerializable("patientDrugGroup", drugGroup);
				// An edited group goes back with the position it came with.
				bundle.putInt("position", getIntent().getIntExtra("position", -1));
				intent.putExtras(bundle);
				// 返回值
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		case R.id.ll_medicineUsage:
			// The first tap on a filled usage only turns it black, and that is how a usage
			// prefilled from the rows gets confirmed, since checkDrugs() rejects a red one; an
			// empty usage opens the picker at once.
			if (yongfa_isFirstCheck) {
				if (TextUtils.isEmpty(tv_medicineUsage.getText().toString().trim())) {
					tv_medicineUsage.setTextColor(getResources().getColor(R.color.black_dark));
					intent = new Intent();
					intent.setClass(this, MedicineUsageActivity.class);
					startActivityForResult(intent, 22);
				} else {
					tv_medicineUsage.setTextColor(getResources().getColor(R.color.black_dark));
					// Only reached while the flag is true, so this sets it to false.
					yongfa_isFirstCheck = yongfa_isFirstCheck ? false : true;
				}
			} else {

				// 进入用法
				intent = new Intent();
				intent.setClass(this, MedicineUsageActivity.class);
				startActivityForResult(intent, 22);
			}
			break;
		case R.id.ll_usageRate:
			// Same two-step rule as usage, applied to the frequency and request code 11.
			if (pinlv_isFirstCheck) {
				if (TextUtils.isEmpty(tv_usageRate.getText().toString().trim())) {
					tv_usageRate.setTextColor(getResources().getColor(R.color.black_dark));
					intent = new Intent();
					intent.setClass(this, UasgeRateActivity.class);
					startActivityForResult(intent, 11);
				} else {
					tv_usageRate.setTextColor(getResources().getColor(R.color.black_dark));
					pinlv_isFirstCheck = pinlv_isFirstCheck ? false : true;
				}
			} else {
				// 进入频率
				intent = new Intent();
				intent.setClass(this, UasgeRateActivity.class);
				startActivityForResult(intent, 11);
			}
			break;
		}
	}

	/**
	 * 检验药品以及药品的关联检验
	 * 
	 * @return true表示通过 false表示不通过
	 */
	private boolean checkDrugs() {
		// Checks run in order and stop at the first failure with a toast; rows already checked
		// keep the quantity and dose copied into them.
		if (patientDrugItems.size() < 1) {
			Toast.makeText(context, "请重新选择药品", Toast.LENGTH_SHORT).show();
			return false;
		}
		// A day count over 7 is reset to "1", which fires the watcher and recomputes, and OK has
		// to be pressed again.
		if ((et_usageDay.getText().toString().trim() != null) && (!"".equals(et_usageDay.getText().toString().trim()))) {
			if (Integer.parseInt(et_usageDay.getText().toString().trim()) > 7) {
				Toast.makeText(context, "处方天数不能大于7天", Toast.LENGTH_SHORT).show();
				et_usageDay.setText("1");
				return false;
			}
		}

		for (int i = 0; i < patientDrugItems.size(); i++) {
			// 取得数据实体
			PatientDrugItem item = patientDrugItems.get(i);
			// 取得实体控件
			LinearLayout ll_addMedicne = (LinearLayout) lv_addDrug.getChildAt(i);
			EditText et_medicineNum = (EditText) ll_addMedicne.findViewById(R.id.et_medicineNum);// 数量
			EditText et_medicineDoseNum = (EditText) ll_addMedicne.findViewById(R.id.et_medicineDoseNum);// 剂量
			// 材料
			if ("37".equals(item.getDeptId())) {
				// Rows of dept "37" need only a quantity; their dose and dose confirmation are not
				// checked.
				if (!TextUtils.isEmpty(et_medicineNum.getText().toString().trim())) {
					item.setPackageNum(et_medicineNum.getText().toString().trim());
					continue;
				} else {
					Toast.makeText(context, "材料的数量不能为空", Toast.LENGTH_SHORT).show();
					return false;
				}
			}
			// Every other row needs both fields filled and a dose the row marks as confirmed
			// through isJiliang_isNotRed().
			if (TextUtils.isEmpty(et_medicineDoseNum.getText().toString().trim()) || TextUtils.isEmpty(et_medicineNum.getText().toString().trim())) {
				Toast.makeText(context, "请将用药信息填写完整", Toast.LENGTH_SHORT).show();
				return false;
			}
			// 检测剂量是否已确认
			if (!item.isJiliang_isNotRed()) {
				Toast.makeText(context, "(" + item.getDrugName() + ")的每次剂量未确认", Toast.LENGTH_SHORT).show();
				return false;
			}
			// The returned group carries what is in the fields, so typed quantities win over
			// computed ones.
			item.setPackageNum(et_medicineNum.getText().toString().trim());
			item.setDoseNum(et_medicineDoseNum.getText().toString().trim());
			patientDrugItems.set(i, item);
		}

		// Usage, frequency and days must each be non-empty, and a value still drawn in red counts
		// as unconfirmed.
		if (!("".equals(tv_medicineUsage.getText().toString().trim())) && (tv_medicineUsage.getText().toString().trim() != null)) {
			if (!("".equals(tv_usageRate.getText().toString().trim())) && (tv_usageRate.getText().toString().trim() != null)) {
				if (!("".equals(et_usageDay.getText().toString().trim())) && (et_usageDay.getText().toString().trim() != null)) {
					if (tv_medicineUsage.getCurrentTextColor() == getResources().getColor(R.color.red)) {
						Toast.makeText(context, "用法未确认", Toast.LENGTH_SHORT).show();
						return false;
					}
					if (tv_usageRate.getCurrentTextColor() == getResources().getColor(R.color.red)) {
						Toast.makeText(context, "频率未确认", Toast.LENGTH_SHORT).show();
						return false;
					}
					if (et_usageDay.getCurrentTextColor() == getResources().getColor(R.color.red)) {
						Toast.makeText(context, "天数未确认", Toast.LENGTH_SHORT).show();
						return false;
					}
				} else {
					Toast.makeText(context, "请填写天数", Toast.LENGTH_SHORT).show();
					return false;
				}
			} else {
				Toast.makeText(context, "请填写频率", Toast.LENGTH_SHORT).show();
				return false;
			}

		} else {
			Toast.makeText(context, "请填写用法", Toast.LENGTH_SHORT).show();
			return false;
		}

		return true;
	}

	@Override
	public void onClick(int position, boolean isChecked) {
	}

	@Override
	public void onClick(int parentPosition, int position, boolean isChecked) {
		// position carries an action code from the adapter and parentPosition the row index: 11
		// toggles one row, 22 recomputes all rows, and R.id.tv_del deletes the row.
		switch (position) {
		case 11:
			String day = et_usageDay.getText().toString().trim();

			Log.i("position", parentPosition + "");
			// 如果"频率"为空的时候,自动生成药品数量的参数=2
			if (drugRate == null) {
				AOTU_ARGS = "2";
			} else {
				AOTU_ARGS = drugRate.getAotuArgs();
			}
			// 如果"天数"为空的时候,自动生成药品数量的天数=1
			if (et_usageDay.getText().toString().trim() == null || "".equals(et_usageDay.getText().toString().trim())) {
				day = "1";
			}

			// A null child means the row has no view right now, so the event is ignored.
			LinearLayout ll_addMedicne = (LinearLayout) lv_addDrug.getChildAt(parentPosition);
			if (ll_addMedicne != null) {
				EditText et_medicineNum = (EditText) ll_addMedicne.findViewById(R.id.et_medicineNum);// 数量
				EditText et_medicineDoseNum = (EditText) ll_addMedicne.findViewById(R.id.et_medicineDoseNum);// 剂量
				// Checked computes this row alone with the same formula as Count(); unchecked
				// empties its quantity field but leaves the item's stored count.
				if (isChecked) {
					PatientDrugItem item = patientDrugItems.get(parentPosition);
					item.setDoseNum(et_medicineDoseNum.getText().toString().trim());
					try {
						item.setPackageNum(getPackageCount(Double.parseDouble(item.getDoseNum()), Double.parseDouble(AOTU_ARGS), Integer.parseInt(day), item));
					} catch (Exception e) {
						// On failure the item keeps its earlier package count, and that value is
						// written back to the field.
						e.printStackTrace();
					}
					et_medicineNum.setText(item.getPackageNum());
				} // 未选中时清空数量
				else {
					et_medicineNum.setText("");
				}
			}
			break;
		case 22:
			Count();
			break;
		case R.id.tv_del:
			// The item leaves the shared list before the adapter and list height are refreshed, so
			// the index of each later row drops by one.
			patientDrugItems.remove(parentPosition);
			addMedicineAdapter.notifyDataSetChanged();
			Utils.setListViewHeightBasedOnChildren(lv_addDrug);//从新计算listView的高度，自动生成滚动条
			break;
		default:
			break;
		}
	}
}
