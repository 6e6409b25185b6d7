/*
 * Shows one blood-pressure follow-up task for a patient and lets the doctor record it or view a
 * finished record. onCreate wires the views, loads the reason dictionary into the spinner through
 * getUnitItem, then fetches the task through getBaseInfo. setPatientInfoValue fills the patient
 * header, and judgeSuiFangType uses the returned reason code and sbp to choose between an editable
 * form and a frozen read-only one. Saving runs getAndSetValue, which validates, builds an
 * HbpRecordSimple and picks the create or update URL, then submitSimpleSuifangInfo posts it as
 * JSON. The reason code in weisuifangyuanyin, buttonType and the record ids are shared by these
 * steps.
 */
package com.dratemex.doctor.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.util.LogUtils;
import com.dratemex.doctor.R;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.model.DictCommDictionary;
import com.dratemex.doctor.model.HbpRecordSimple;
import com.dratemex.doctor.model.HbpSuiFangPatient;
import com.dratemex.doctor.util.DateUtil;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;
import com.dratemex.doctor.view.CustomProgressDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A single activity holds the form state in fields; the network callbacks and view listeners read
 * and write those same fields.
 */
public class SimpleSuiFangPatientActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Passed to startActivityForResult for BleMeasureActivity; onActivityResult ignores any other
	 * request code.
	 */
	public static final int REQ_CODE_GET_VITAL_SIGNS = 13;

	private ImageButton ib_back;

	private Spinner spinner0;

	private LinearLayout ll_baocun;

	private Button bn_testXueya;

	private TextView tv_healthCardId, tv_patientName, tv_patientSex,
			tv_patientBrith, tv_patientPhoneNum, tv_suifangrenwu,
			tv_xiacisuifangshijian;

	/**
	 * Filled from the dictionary response in server order. A spinner position is used directly as
	 * the reason code, so the entry at index 0 stands for code "0".
	 */
	private List<String> off_follow = new ArrayList<String>();

	/* 未随访类型 */
	private String weisuifangyuanyin = "0";

	/* 表单部分 */
	private LinearLayout ll_content, ll_xiacisuifang;
	private TextView tv_shixingshijian;
	/**
	 * et_gaoya feeds sbp, et_diya feeds dbp and et_xinlv feeds heart_rate when saving.
	 * onActivityResult can also fill them from the measurement screen.
	 */
	private TextView et_gaoya, et_diya, et_xinlv;

	private EditText et_jiandanmiaoshu;

	/* 患者基本信息 */
	private String patientName, patientSex, patientPhoneNum, brith, healthCardId,
			suifangrenwu;

	/**
	 * Kept so the anonymous HTTP callbacks and dialogs can reach the activity.
	 */
	private Context context;

	/* 请求数据 */
	private String url;
	/**
	 * 随访人员信息表
	 */
	private HbpSuiFangPatient hbpSuiFangPatient;
	/**
	 * 提交数据
	 */
	private HbpRecordSimple hbpRecordSimple;

	private String jiandanmiaoshu;

	/**
	 * Filled from the form in getAndSetValue, or from the server record in the frozen branch of
	 * judgeSuiFangType.
	 */
	private String shixingshijian, shousuoya, shuzhangya,
			xinlv;

	/**
	 * 跳转标识
	 */
	private String flag = "";

	/**
	 * Created lazily in getBaseInfo's onStart and reused on later requests.
	 */
	private CustomProgressDialog progressDialog;

	/*
	 * 跳转标识 true：保存new表；false：修改old表
	 */
	private boolean buttonType = true;

	/* 简单随访应该用的字段 */
	// 简单随访id
	private String hbp_record_id;
	// 患者细节id
	private String customer_detail_id;
	// 患者主数据id
	private String customer_main_id;
	// 随访任务id
	private String task_id;
	// 随访类型
	private String type;
	// 下次随访时间
	private String nextFollowTime;
	// 整块id
	private String record_simple_id = "", record_id = "";

	/**
	 * initView must run before the two requests, because their callbacks write into the views and
	 * read context.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_suifang_patient);
		context = this;
		// Reads flag and task_id from the Intent first. getBaseInfo needs both.
		this.initView();
		this.initData();
		getBaseInfo();
	}

	private void initView() {

		// Extras that are absent give null, which is concatenated into the query as the text null.
		flag = getIntent().getStringExtra("flag");

		task_id = getIntent().getStringExtra("task_id");

		tv_patientName = (TextView) findViewById(R.id.tv_patientName);

		tv_patientSex = (TextView) findViewById(R.id.tv_patientSex);

		tv_patientBrith = (TextView) findViewById(R.id.tv_patientBrith);

		tv_suifangrenwu = (TextView) findViewById(R.id.tv_suifangrenwu);

		tv_patientPhoneNum = (TextView) findViewById(R.id.tv_patientPhoneNum);

		tv_shixingshijian = (TextView) findViewById(R.id.tv_shixingshijian);

		ll_content = (LinearLayout) findViewById(R.id.ll_content);

		// The visit-date view gets no click handler here, so it keeps the date set by setDateTime
		// or by the frozen branch.
		tv_shixingshijian.setOnClickListener(null);

		spinner0 = (Spinner) findViewById(R.id.spinner0);
		// The spinner starts locked and grey. judgeSuiFangType locks it again for frozen records.
		spinner0.setClickable(false);
		spinner0.setBackgroundColor(getResources().getColor(R.color.darkgray));

		et_gaoya = (TextView) findViewById(R.id.et_gaoya);

		et_diya = (TextView) findViewById(R.id.et_diya);

		et_xinlv = (TextView) findViewById(R.id.et_xinlv);

		et_jiandanmiaoshu = (EditText) findViewById(R.id.et_jiandanmiaoshu);
		// The description stays non-focusable, so it only shows text that was set in code.
		et_jiandanmiaoshu.setFocusable(false);

		ll_baocun = (LinearLayout) findViewById(R.id.ll_baocun);

		tv_healthCardId = (TextView) findViewById(R.id.tv_healthCardId);

		tv_xiacisuifangshijian = (TextView) findViewById(R.id.tv_xiacisuifangshijian);

		ll_xiacisuifang = (LinearLayout) findViewById(R.id.ll_xiacisuifang);

		/* 事件监听 */
		ll_baocun.setOnClickListener(this);

		bn_testXueya = (Button) findViewById(R.id.bn_testXueya);
		bn_testXueya.setClickable(false);
		bn_testXueya.setOnClickListener(this);
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);
		// 随访时间
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		// setDateTime writes today's date into tv_shixingshijian as yyyy-MM-dd. For a new record,
		// that text becomes follow_time.
		setDateTime();
	}

	private void initData() {

		/* 获取未随访原因 */
		getUnitItem();

	}

	/**
	 * 第一次进入任务详情
	 */
	public void getBaseInfo() {

		// healthcardid is fixed at -1, so the task is found by task_id, flag and the logged-in
		// doctor's id.
		String url = GlobalVar.webUrl
				+ "HbpRecordSimple/findByCusID.html?healthcardid=-1&taskId="
				+ task_id + "&flag=" + flag + "&doctorId="
				+ GlobalVar.doctor.getDoctorId();

		Utils.postdelay(context, url, "", new AsyncTaskInterface.OnHttpCallBack() {

			@Override
			public void onSuccess(String result, Boolean success, String msg) {

				// The response is parsed only when the server reports success. Otherwise the
				// header and form keep their initial state.
				if (success == true) {
					Intent intent = new Intent();
					Gson gson = new Gson();
					hbpSuiFangPatient = gson
							.fromJson(result,
									new TypeToken<HbpSuiFangPatient>() {
									}.getType());
					// Order matters: setPatientInfoValue sets the ids and nextFollowTime, and
					// judgeSuiFangType may then overwrite them with the stored record.
					setPatientInfoValue();
					judgeSuiFangType();
				}
				// Dismissed whether or not the call succeeded.
				Utils.dismissProgressDialog(progressDialog);
			}

			@Override
			public void onStart() {
				if (progressDialog == null) {
					progressDialog = CustomProgressDialog
							.createDialog(context);
				}
				Utils.showProgressDialog(context, progressDialog);
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onCancelled() {
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// On failure the form is left unlocked by judgeSuiFangType and the page stays
				// open.
				Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
				Utils.dismissProgressDialog(progressDialog);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:// 返回
			finish();
			break;

		case R.id.bn_testXueya:// 测血压
			// The BLE measurement screen opens only when Utils.getAndroidOSVersion() reports 18 or
			// higher; otherwise a toast is shown.
			if (Utils.getAndroidOSVersion() >= 18) {
				Intent intent = new Intent(context, BleMeasureActivity.class);
				startActivityForResult(intent, REQ_CODE_GET_VITAL_SIGNS);
			} else {
				Toast.makeText(context, "手机系统版本过低，无法打开蓝牙!",
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.ll_baocun:// 保存
			getAndSetValue();
			break;

		}

	}

	/**
	 * Reads the form at click time and validates only when the reason code is "0". Examples: sbp
	 * 120 with dbp 80 passes; 25 is rejected by the lower bound of 30; 80 with 80 is rejected
	 * because sbp must exceed dbp. Heart rate and description are not checked.
	 */
	private void getAndSetValue() {
		/* 测量血压 */
		shousuoya = et_gaoya.getText().toString().trim();
		shuzhangya = et_diya.getText().toString().trim();
		xinlv = et_xinlv.getText().toString().trim();
		shixingshijian = tv_shixingshijian.getText().toString().trim();
		jiandanmiaoshu = et_jiandanmiaoshu.getText().toString().trim();

		if (weisuifangyuanyin.equals("0")) {
			if (TextUtils.isEmpty(shousuoya)) {
				Toast.makeText(this, "收缩压为必填项", Toast.LENGTH_SHORT).show();
				return;
			}
			double shou = Double.parseDouble(shousuoya);
			if (shou < 30) {
				Toast.makeText(this, "收缩压不小于30", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(shuzhangya)) {
				Toast.makeText(this, "舒张压为必填项", Toast.LENGTH_SHORT).show();
				return;
			}
			double shu = Double.parseDouble(shuzhangya);
			if (shu < 30) {
				Toast.makeText(this, "舒张压不小于30", Toast.LENGTH_SHORT).show();
				return;
			}

			if (shou <= shu) {
				Toast.makeText(this, "收缩压应大于舒张压", Toast.LENGTH_SHORT).show();
				return;
			}
		}

		// A fresh record is built on each save. The two ids stay "" unless the frozen branch
		// copied them from the server.
		hbpRecordSimple = new HbpRecordSimple();
		hbpRecordSimple.setHbp_record_simple_id(record_simple_id);
		hbpRecordSimple.setHbp_record_id(record_id);
		// The date text yyyy-MM-dd gets a midnight time appended and is used as both follow time
		// and create time.
		hbpRecordSimple.setFollow_time(shixingshijian + " 00:00:00");
		hbpRecordSimple.setCreate_time(shixingshijian + " 00:00:00");
		// Any non-zero reason sends blank measurements, even if the hidden fields still hold
		// numbers.
		if (weisuifangyuanyin.equals("0")) {
			hbpRecordSimple.setDbp(shuzhangya);
			hbpRecordSimple.setSbp(shousuoya);
			hbpRecordSimple.setDescription(jiandanmiaoshu);
			hbpRecordSimple.setHeart_rate(xinlv);
		} else {
			hbpRecordSimple.setDbp("");
			hbpRecordSimple.setSbp("");
			hbpRecordSimple.setDescription("");
			hbpRecordSimple.setHeart_rate("");
		}

		// The reason code is either the one from the server or the latest spinner position.
		hbpRecordSimple.setOff_follow_reason(weisuifangyuanyin);
		hbpRecordSimple.setCustomer_detail_id(customer_detail_id);
		hbpRecordSimple.setCustomer_main_id(customer_main_id);
		hbpRecordSimple.setTask_id(task_id);
		hbpRecordSimple.setType(type);
		// The author is always the logged-in doctor, not the task's original creator.
		hbpRecordSimple.setCreate_user(GlobalVar.doctor.getDoctorId());
		hbpRecordSimple.setSource(2);
		// nextFollowTime is only ever taken from the server record. The form never edits it.
		if (TextUtils.isEmpty(nextFollowTime)) {
			// 当出现未随访时下次应传的值
			hbpRecordSimple.setNext_follow_time("-1");
		} else {
			hbpRecordSimple.setNext_follow_time(nextFollowTime + " 00:00:00");
		}
		// buttonType comes from judgeSuiFangType: true creates a record, false updates the
		// existing one.
		if (buttonType) {// 保存new表
			url = GlobalVar.webUrl + "HbpRecordSimple/CreateHbpRecord.html";
		} else {// 修改old表
			url = GlobalVar.webUrl + "HbpRecordSimple/updateInf.html";
		}
		submitSimpleSuifangInfo();
	}

	private void submitSimpleSuifangInfo() {

		// Relies on url having been set by getAndSetValue just before this call.
		Utils.post(context, url, (new Gson()).toJson(hbpRecordSimple),
				new AsyncTaskInterface.OnHttpCallBack() {

					@Override
					public void onSuccess(String result, Boolean success,
							String msg) {
						if (success) {
							Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT)
									.show();
							// The page closes only when the save succeeded; otherwise it stays
							// open with a message.
							finish();
						} else {
							// A false success flag and a network failure both show the same toast
							// and leave the form as entered.
							Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onCancelled() {
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT)
								.show();
					}
				});

	}

	/**
	 * Decides from the server's reason code and sbp whether the form is new (buttonType true) or
	 * frozen history. Cases: reason "0" with empty sbp is a new record; reason "0" with an sbp is
	 * frozen; "1" hides content and next visit and is frozen; any other code hides content and is
	 * frozen. An exception, for example a non-numeric reason or a null sbp under reason "0", is
	 * printed and leaves the rest of the setup undone.
	 */
	private void judgeSuiFangType() {

		try {

			weisuifangyuanyin = hbpSuiFangPatient.getOff_follow_reason();
			if (!TextUtils.isEmpty(weisuifangyuanyin)) {
				// weisui becomes the spinner position. An empty reason is treated as "0", and
				// weisui keeps its default of 0.
				weisui = Integer.valueOf(weisuifangyuanyin);
			} else {
				weisuifangyuanyin = "0";
			}
			shousuoya = hbpSuiFangPatient.getSbp();
			// 按未随访原因选中下拉项
			spinner0.setSelection(weisui, true);
			if (weisuifangyuanyin.equals("0")) {
				// 末次或按次随访（历史记录）
				if (shousuoya.equals("")) {
					// 收缩压为空说明尚未填写，保存到new表
					buttonType = true;
				} else {// 历史记录=保存到old表
					buttonType = false;
				}
			} else if (weisuifangyuanyin.equals("1")) {
				// 等于1是历史记录
				ll_xiacisuifang.setVisibility(View.GONE);
				ll_content.setVisibility(View.GONE);
				buttonType = false;
			} else {
				// 按次没有选择已随访的历史记录
				ll_content.setVisibility(View.GONE);
				buttonType = false;
			}
			// In every frozen case, all inputs are disabled and both the save area and the
			// next-visit row are hidden.
			if (buttonType == false) {
				// 表单冻结
				spinner0.setClickable(false);
				spinner0.setBackgroundColor(getResources().getColor(R.color.darkgray));
				et_gaoya.setEnabled(false);
				et_diya.setEnabled(false);
				et_xinlv.setEnabled(false);
				tv_shixingshijian.setClickable(false);
				et_jiandanmiaoshu.setEnabled(false);
				bn_testXueya.setClickable(false);

				// 提交按钮不显示
				ll_baocun.setVisibility(View.GONE);
				// 下次随访时间不显示
				ll_xiacisuifang.setVisibility(View.GONE);

				// Copies the stored ids so any later save refers to the same record.
				record_simple_id = hbpSuiFangPatient.getHbp_record_simple_id();
				record_id = hbpSuiFangPatient.getHbp_record_id();
				shousuoya = hbpSuiFangPatient.getSbp();
				shuzhangya = hbpSuiFangPatient.getDbp();
				xinlv = hbpSuiFangPatient.getHeart_rate();
				shixingshijian = hbpSuiFangPatient.getFollow_time();
				jiandanmiaoshu = hbpSuiFangPatient.getDescription();
				nextFollowTime = hbpSuiFangPatient.getNext_follow_time();
				// 格式化日期
				shixingshijian = DateUtil.date2Str(DateUtil
						.str2Date(shixingshijian, "yyyy-MM-dd"), "yyyy-MM-dd");
				nextFollowTime = DateUtil.date2Str(DateUtil.str2Date(
						nextFollowTime, "yyyy-MM-dd"), "yyyy-MM-dd");
				et_gaoya.setText(shousuoya);
				et_diya.setText(shuzhangya);
				et_xinlv.setText(xinlv);
				tv_shixingshijian.setText(shixingshijian);
				et_jiandanmiaoshu.setText(jiandanmiaoshu);
				tv_xiacisuifangshijian.setText(nextFollowTime);
			} else {
				// =spinner点击事件
				spinner0.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {

						Spinner spinner = (Spinner) parent;
						weisuifangyuanyin = String.valueOf(position);
						// Position 0 shows the measurement form and next visit, 1 hides both, and
						// any other position hides only the measurement form.
						if (position == 0) {
							ll_content.setVisibility(View.VISIBLE);
							ll_xiacisuifang.setVisibility(View.VISIBLE);
						} else if (position == 1) {
							ll_xiacisuifang.setVisibility(View.GONE);
							ll_content.setVisibility(View.GONE);
						} else {
							ll_content.setVisibility(View.GONE);
							ll_xiacisuifang.setVisibility(View.VISIBLE);
						}

					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 显示患者信息
	 */
	private void setPatientInfoValue() {

		// task_id is replaced by the record's own id, so the saved record carries the server's id
		// rather than the Intent extra.
		customer_detail_id = hbpSuiFangPatient.getCustomer_detail_id();
		customer_main_id = hbpSuiFangPatient.getCustomer_main_id();
		task_id = hbpSuiFangPatient.getId();
		type = hbpSuiFangPatient.getType();
		patientName = hbpSuiFangPatient.getCustomer_name();
		patientSex = hbpSuiFangPatient.getSex();
		suifangrenwu = hbpSuiFangPatient.getItem_name();
		patientPhoneNum = hbpSuiFangPatient.getTelphone();
		brith = hbpSuiFangPatient.getBirthday();
		nextFollowTime = hbpSuiFangPatient.getNext_follow_time();
		healthCardId = hbpSuiFangPatient.getHealthCardId();

		// Date strings are parsed by DateUtil.str2Date and shown as yyyy-MM-dd. Empty values leave
		// the view's layout text in place.
		if (!TextUtils.isEmpty(nextFollowTime)) {
			Date date = DateUtil.str2Date(nextFollowTime);
			SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd");
			nextFollowTime = dateFormater.format(date);
			tv_xiacisuifangshijian.setText(nextFollowTime);
		}
		if (!TextUtils.isEmpty(healthCardId)) {
			tv_healthCardId.setText(healthCardId);
		}

		if (!TextUtils.isEmpty(brith)) {
			Date date = DateUtil.str2Date(brith);
			SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd");
			brith = dateFormater.format(date);
			tv_patientBrith.setText(brith);
		}
		if (!TextUtils.isEmpty(patientName)) {
			tv_patientName.setText(patientName);
		}
		if (!TextUtils.isEmpty(patientSex)) {
			// Code "1" and code "2" each map to one label. Any other value leaves the view
			// unchanged.
			if (patientSex.equals("1")) {
				tv_patientSex.setText("男");
			} else if (patientSex.equals("2")) {
				tv_patientSex.setText("女");
			}
		}
		if (!TextUtils.isEmpty(suifangrenwu)) {
			tv_suifangrenwu.setText(suifangrenwu);
		}
		if (!TextUtils.isEmpty(patientPhoneNum)) {
			tv_patientPhoneNum.setText(patientPhoneNum);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK answer to the measurement request is used. The extras sys, dia and pul
		// map to sbp, dbp and heart rate.
		if ((requestCode == REQ_CODE_GET_VITAL_SIGNS)
				&& (resultCode == RESULT_OK)) {
			Bundle val = data.getExtras();

			shousuoya = val.getString("sys");
			shuzhangya = val.getString("dia");
			xinlv = val.getString("pul");

			// Empty readings do not clear values already shown. Saving re-reads the views anyway.
			if (!TextUtils.isEmpty(shousuoya)) {
				et_gaoya.setText(shousuoya);
			}
			if (!TextUtils.isEmpty(shuzhangya)) {
				et_diya.setText(shuzhangya);
			}
			if (!TextUtils.isEmpty(xinlv)) {
				et_xinlv.setText(xinlv);
			}

		}
	}

	/**
	 * 获取未随访原因
	 */
	public void getUnitItem() {
		// Cleared first so that repeated calls do not append duplicate reasons.
		off_follow.clear();

		String url = GlobalVar.webUrl
				+ "DictCommDictionary/getDictCommDictionary.html?dict_code=2&flag_invalid=1";
		Utils.post(context, url, "", new AsyncTaskInterface.OnHttpCallBack() {

			@Override
			public void onSuccess(String result, Boolean success, String msg) {
				if (success == true) {
					// An empty body shows a toast but still binds the, possibly empty, list below.
					if (result.length() > 0) {
						Gson gson = new Gson();
						List<DictCommDictionary> dictCommDictionaryList = gson
								.fromJson(
										result,
										new TypeToken<List<DictCommDictionary>>() {
										}.getType());
						for (DictCommDictionary d : dictCommDictionaryList) {
							off_follow.add(d.getName());
						}

					} else {
						Toast.makeText(context, "获取失访原因失败！",
								Toast.LENGTH_SHORT).show();
					}
				}
				// Runs even when success is false, so the spinner always gets an adapter after any
				// server answer.
				LoadFollw();
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onCancelled() {
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// On network failure LoadFollw is not called, and the spinner keeps no adapter.
				Toast.makeText(context, arg0.getMessage(), Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	/**
	 * Binds a new adapter over off_follow on each call. The list object is shared, so later
	 * changes to it show after a data refresh.
	 */
	public void LoadFollw() {
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, off_follow);

		// Specify the layout to use when the list of choices appears

		arrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Apply the adapter to the spinner
		spinner0.setAdapter(arrayAdapter);
	}

	// 日期对话框
	private static final int DATE_DIALOG_ID = 1;
	/**
	 * Message code that saleHandler turns into showDialog for the date picker.
	 */
	private static final int SHOW_DATAPICK = 0;

	private int mYear;
	private int mMonth;
	/**
	 * mMonth follows Calendar's 0-based months. Only updateDisplay adds 1 for display.
	 */
	private int mDay;

	/**
	 * Spinner position derived from the server's reason code. It stays 0 when the reason is empty.
	 */
	private int weisui;

	// 设置日期为当前日期
	private void setDateTime() {
		// 获取当前日期
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		// Resets the date fields to today and rewrites the visit-date text.
		updateDisplay();
	}

	// 更新日期 格式化显示
	private void updateDisplay() {
		// Pads month and day to two digits. Example: mMonth 2 and mDay 5 give -03-05, because
		// month is 0-based.
		tv_shixingshijian.setText(new StringBuilder().append(mYear).append("-")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				.append("-").append((mDay < 10) ? "0" + mDay : mDay));
	}

	// 日期控件的事件
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		// Stores the chosen date and refreshes the visit-date text that getAndSetValue later
		// reads.
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};

	class DateButtonOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			// Sends the request through saleHandler, so the dialog is shown from the main looper
			// instead of inside the click call.
			Message msg = new Message();
			if (tv_shixingshijian.equals((TextView) v)) {
				msg.what = SHOW_DATAPICK;
			}
			saleHandler.sendMessage(msg);
		}
	}

	Handler saleHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DATAPICK:
				// The first call builds the dialog in onCreateDialog; later calls reuse it after
				// onPrepareDialog.
				showDialog(DATE_DIALOG_ID);
				break;
			}
		}
	};

	// 点击确认按钮时关闭页面
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only the positive button finishes the page; other buttons do nothing.
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				finish();
				break;
			}
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		// Managed dialogs are created once per id. Unknown ids return null.
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:

			dialog = new DatePickerDialog1(SimpleSuiFangPatientActivity.this,
					mDateSetListener, mYear, mMonth, mDay);
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}

	/**
	 * 返回键直接关闭页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back finishes directly. The method returns false without calling super for all keys, so
		// other keys get no activity-level handling here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			this.finish();

		}
		return false;
	}

	// 弹窗提示
	protected void dialog() {
		// Confirm-to-leave dialog: the positive button closes the page, and the negative one only
		// dismisses.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认退出吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Keeps the picker from settling on a day after today.
	 */
	private class DatePickerDialog1 extends DatePickerDialog {

		public DatePickerDialog1(Context context, int theme,
				OnDateSetListener callBack, int year, int monthOfYear,
				int dayOfMonth) {
			super(context, theme, callBack, year, monthOfYear, dayOfMonth);
		}

		public DatePickerDialog1(Context context, OnDateSetListener callBack,
				int year, int monthOfYear, int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);
		}

		@Override
		public void onDateChanged(DatePicker view, int year, int month, int day) {
			LogUtils.i("onDateChanged - 当前时间：" + year + "-" + month + "-" + day);
			super.onDateChanged(view, year, month, day);

			// The picked day at midnight is compared with the current instant, so today passes and
			// tomorrow or later fails.
			Calendar maxcal = Calendar.getInstance();
			long maxDate = maxcal.getTimeInMillis();
			Calendar cal = Calendar.getInstance();
			cal.set(year, month, day, 0, 0, 0);
			long date = cal.getTimeInMillis();
			// 自定义，日期不能选择超过今天的日期
			if (date > maxDate) {

				LogUtils.i("修改最大时间：" + maxcal.get(Calendar.YEAR) + "-"
						+ maxcal.get(Calendar.MONTH) + "-"
						+ maxcal.get(Calendar.DAY_OF_MONTH));
				// Moves the picker to today's month and day one year earlier, then to today. The
				// nested onDateChanged calls for those dates pass the check, so there is no
				// further correction.
				try {
					// 修改年或月
					view.updateDate(maxcal.get(Calendar.YEAR) - 1,
							maxcal.get(Calendar.MONTH),
							maxcal.get(Calendar.DAY_OF_MONTH));
					view.updateDate(maxcal.get(Calendar.YEAR),
							maxcal.get(Calendar.MONTH),
							maxcal.get(Calendar.DAY_OF_MONTH));

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}
}
