/*
 * Builds a prescription for one patient and hands it back to the calling screen as a private chat
 * text message. Patient details load on a worker thread, and the diagnosis and drug groups come
 * back from child screens through onActivityResult. Sending runs in order: a hospital lookup, a
 * hospital picked from a dialog, a save request whose returned id is kept, then handler message 0
 * rebuilds the PatientDrug and message 1 wraps it in the chat message, sets the result and
 * finishes. State is shared through fields: the group list, the current PatientDrug, the chosen
 * hospital code, the saved id and the fromMyDrug flag. A 45-second timer dismisses the progress
 * dialog if the lookup does not answer.
 */
package com.dratemex.doctor.activity.doctorsMedical;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.ActivityCollectMedicines;
import com.dratemex.doctor.activity.BaseActivity;
import com.dratemex.doctor.adapter.DrugGroupAdapter;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.interfaces.OnAdapterClickInterface;
import com.dratemex.doctor.model.Doctor;
import com.dratemex.doctor.model.HisDiagnosis;
import com.dratemex.doctor.model.PatientDrug;
import com.dratemex.doctor.model.PatientDrugGroup;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;
import com.dratemex.doctor.view.CustomProgressDialog;

import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCountryDoctorAdvice extends BaseActivity implements View.OnClickListener,OnAdapterClickInterface, View.OnLongClickListener {

	/**
	 * Holds the diagnosis text. Later code compares it with the selected HisDiagnosis name to
	 * decide whether the diagnosis id goes into the payload.
	 */
	private EditText et_result;
	private Context context;
	private ImageButton ib_back;
	private ListView medicinesList;
	private Button addMedicine, collectMedicines, sendMedicines, collectAndSendMedicines;
	private LinearLayout ll_buttons;

	private DrugGroupAdapter drugGroupAdapter;

	private Intent intent;
	private Bundle bundle;
	private Timer timer;
	/**
	 * Parallel arrays filled from the same JSON element at each index, so the index picked in the
	 * hospital dialog selects both the name and the code.
	 */
	private String [] hospitalNames,hospitalCords;
	private String patientId=null;
	/**
	 * Comes from the "userId" extra. It is passed to the drug search and becomes the target id of
	 * the chat message.
	 */
	private String userId,chatUser="";
	/**
	 * Backs the list adapter and is changed in place by add, edit, delete and favorite loading.
	 * The same list object is set into every PatientDrug built here.
	 */
	private List<PatientDrugGroup> patientDrugGroups = new ArrayList<PatientDrugGroup>();
	private String drugId = null;
	/**
	 * Comes from the "userPatientId" extra and goes into the payload and the message extra.
	 * Patient details are fetched with GlobalVar.USER_PATIENT_ID instead.
	 */
	private String UserpatientId="";
	/**
	 * Null until a diagnosis is chosen from the search screen.
	 */
	private HisDiagnosis diagnosis = null;
	private Doctor doctor;
	private io.rong.imlib.model.Message message;

	/**
	 * Set from the hospital picked in the dialog. drugFirmId receives the same code.
	 */
	private String hosipatlCode="";
	private PatientDrug patientDrug;
	private String drugFirmId="";
	private TextView userName, userGender, userAge, totalPrice;
	/**
	 * ADD, MOD, MY and SEARCH are request codes for startActivityForResult. DEL is a result code
	 * returned by the edit screen.
	 */
	private final static int ADD = 1;
	private final static int MOD = 2;
	private final static int MY = 3;
	private final static int SEARCH = 4;
	private final static int DEL = 10;
	private CustomProgressDialog progressDialog;
	private String hospitalName="";
	/**
	 * Empty until the save request returns an "id". It is then copied into the payload and the
	 * message extra.
	 */
	private String patientDurId="";
	/**
	 * 0 after a group is added by search and 1 after a favorite is loaded. It decides whether the
	 * message body is rebuilt from scratch or taken from the loaded favorite object.
	 */
	private int fromMyDrug = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctoradvice);
		context = this;

		userName = (TextView) findViewById(R.id.userName);
		// The name field first shows the doctor's name and is overwritten once the patient details
		// arrive.
		userName.setText(GlobalVar.doctor.getDocName());
		userGender = (TextView) findViewById(R.id.userGender);
		userAge = (TextView) findViewById(R.id.userAge);
		totalPrice = (TextView) findViewById(R.id.totalPrice);
		et_result = (EditText) findViewById(R.id.et_result);
		et_result.setOnClickListener(this);

		medicinesList = (ListView) findViewById(R.id.medicinesList);

		addMedicine = (Button) findViewById(R.id.addMedicine);
		collectMedicines = (Button) findViewById(R.id.collectMedicines);
		sendMedicines = (Button) findViewById(R.id.sendMedicines);
		collectAndSendMedicines = (Button) findViewById(R.id.collectAndSendMedicines);
		ll_buttons = (LinearLayout) findViewById(R.id.ll_buttons);
		collectAndSendMedicines.setOnClickListener(this);
		addMedicine.setOnClickListener(this);
		collectMedicines.setOnClickListener(this);
		sendMedicines.setOnClickListener(this);
		ib_back = (ImageButton) findViewById(R.id.ib_back);

		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityCountryDoctorAdvice.this.finish();
			}
		});

		// Reads the chat target and patient ids. When there are no extras, both stay at their
		// defaults.
		if (getIntent() !=null){
			bundle = getIntent().getExtras();
			if (bundle !=null){
				userId=bundle.getString("userId");
				UserpatientId=bundle.getString("userPatientId");
			}
		}

		// Tapping a row opens the edit screen for that group with request code MOD.
		medicinesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Log.i("onItemClickP",""+position);
				intent = new Intent();
				bundle = new Bundle();
				bundle.putInt("position", position);
				// The position travels with the group so the edit screen can return it with the
				// edited group, or with DEL for removal.
				bundle.putSerializable("PatientDrugGroup", patientDrugGroups.get(position));
				intent.putExtras(bundle);
				intent.setClass(ActivityCountryDoctorAdvice.this, CountryAddMedicineActivity_new.class);
				startActivityForResult(intent, MOD);
			}
		});


		// The handler was created on the main thread, so message 2, sent from this worker thread
		// inside getUserInfo, is still handled on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				getUserInfo();
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Loads the patient's name, gender and age, then opens the diagnosis search.
	 */
	private void getUserInfo() {
		final String url = GlobalVar.httpUrl + "UsersPatientInformation/getPatientInfoByUPI.action?userPatientId=" + GlobalVar.USER_PATIENT_ID;


		Utils.post(context, url, "", new AsyncTaskInterface.OnHttpCallBack() {

			@Override
			public void onSuccess(String result, Boolean isSuccess, String msg) {
				// Skips bodies of "[]", "null" or empty text, so the name, gender and age fields
				// keep their current values.
				if (isSuccess && !"[]".equals(result) && !"null".equals(result) && !TextUtils.isEmpty(result)) {

					try {
						JSONObject jsonObject = new JSONObject(result);
						userName.setText(jsonObject.getString("user_name"));
						// Uses contains rather than equals, so "1" and any value containing "1"
						// map to the first label, and "2" to the second. Any other value is shown
						// as it is.
						if(jsonObject.getString("sex").contains("1")){
							userGender.setText("男");
						}else if(jsonObject.getString("sex").contains("2")){
							userGender.setText("女");
						}else{
							userGender.setText(jsonObject.getString("sex"));
						}

						// The age gets the suffix 岁 appended. Code that builds payloads strips it
						// again by searching for that character.
						userAge.setText(Utils.getAgeByBirthday(jsonObject.getString("birth")) + "岁");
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

		// Sent from outside the callback, so the diagnosis search opens whether or not the request
		// succeeds.
		handler.sendEmptyMessage(2);


	}



	public String getSum() {
		String sum = "";
		return sum;
	}

	@Override
	public void onClick(View v) {
		// Each case starts a child screen, except the favorite and send cases, which post to the
		// server.
		switch (v.getId()) {
			case R.id.et_result:
				intent = new Intent();
				intent.setClass(this, CountryDoctorAdaviceResultSearch.class);
				startActivityForResult(intent, SEARCH);

				break;
			case R.id.addMedicine:
				intent = new Intent();
				intent.putExtra("userId", userId);
				intent.setClass(this, CountryMedicineSearchActivity.class);
				startActivityForResult(intent, ADD);

				break;
			case R.id.collectMedicines:
				intent = new Intent();
				intent.setClass(this, ActivityCollectMedicines.class);
				startActivityForResult(intent, MY);
				break;
			case R.id.collectAndSendMedicines:
				// A favorite with no drug groups is refused with a toast.
				if (patientDrugGroups.isEmpty()) {
					Toast.makeText(context, "请不要收藏空的用药！", Toast.LENGTH_SHORT).show();
					break;
				}
				// The favorite name is prefilled with the diagnosis text and fully selected, so
				// typing replaces it.
				final EditText editText = new EditText(this);
				editText.setText(et_result.getText().toString().trim());
				editText.setBackgroundResource(R.drawable.edittext_background2);
				editText.setSelectAllOnFocus(true);
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setView(editText);
				builder.setTitle("修改收藏名");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Only a non-blank name goes on to the request. Otherwise a toast asks for
						// a name.
						if (editText.getText().toString().trim() != null && !"".equals(editText.getText().toString().trim())) {
						patientDrug = new PatientDrug();
						patientDrug.setAllSum(totalPrice.getText().toString().trim());
						patientDrug.setDoctorId(GlobalVar.doctor.getDoctorId());
						patientDrug.setDoctorName(GlobalVar.doctor.getDocName());
						if (TextUtils.isEmpty(userAge.getText().toString().trim())) {
							patientDrug.setPatientAge("");
						} else {
							// Removes the age suffix, for example "35岁" gives indexOf 2 and
							// substring(0, 2) gives "35".
							int i = userAge.getText().toString().trim().indexOf("岁");
							patientDrug.setPatientAge(userAge.getText().toString().trim().substring(0, i));
						}
						patientDrug.setDiagnosis(editText.getText().toString().trim());

						patientDrug.setPatientDrugGroupList(patientDrugGroups);
						// Favorites carry an empty patient id and the global hospital code, unlike
						// the send path's payloads.
						patientDrug.setPatientId("");
						patientDrug.setPatientName(userName.getText().toString());
						patientDrug.setPatientSex(userGender.getText().toString());
						patientDrug.setHospitalCode(GlobalVar.hospitalCode);

						String url = GlobalVar.httpUrl + "drugPlatForm/inserDoctorDrug.html";
						Utils.post(context, url, new Gson().toJson(patientDrug), new AsyncTaskInterface.OnHttpCallBack() {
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

							@Override
							public void onSuccess(String result, Boolean isSuccess, String msg) {
								if (isSuccess) {
									Toast.makeText(context, "收藏成功！", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(context, "收藏失败！", Toast.LENGTH_SHORT).show();
								}
							}
						});
						}else{
							Toast.makeText(context, "请填写收藏名称", Toast.LENGTH_SHORT).show();

						}
					}
				});
				builder.setNegativeButton("取消", null);
				AlertDialog dialog = builder.create();
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				break;

			case R.id.sendMedicines:
				// Builds the lookup body with the doctor's own hospital code before the group and
				// diagnosis checks run.
				patientDrug =HospitalPateintDrug();
				if (patientDrugGroups.isEmpty()) {
					Toast.makeText(context, "请不要发送空医嘱！", Toast.LENGTH_SHORT).show();
					break;
				}

				// Sending needs diagnosis text. Without it, only a toast appears.
				if ("".equals(et_result.getText().toString().trim())||et_result.getText().toString().trim()==null){
					Toast.makeText(context, "请填写诊断结果", Toast.LENGTH_SHORT).show();
				}else {
					String url = GlobalVar.httpUrl + "drugPlatForm/getHospitalAndDrugFirm.html";
					// The request timeout and the timer started in onStart are both 45 000 ms, so
					// the timer fires only if no answer arrives first.
					Utils.posWithOutTime(context, url, 1000*45, new Gson().toJson(patientDrug), new AsyncTaskInterface.OnHttpCallBack() {
						@Override
						public void onStart() {
							// The progress dialog is created once and reused on later sends.
							if (progressDialog == null) {
								progressDialog = CustomProgressDialog.createDialog(ActivityCountryDoctorAdvice.this);
							}

							Utils.showProgressDialog(context, progressDialog);
							checkTimeOut();

						}

						@Override
						public void onLoading(long total, long current, boolean isUploading) {
							Log.d("currentdrug", "ssssssssssss");

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.d("currentdrug", String.valueOf(msg));

						}

						@Override
						public void onCancelled() {
							Log.d("currentdrug", "onCancelled");

						}

						@Override
						public void onSuccess(String result, Boolean isSuccess, String msg) {
							if (isSuccess) {
								// Cancelling the timer stops the timeout message 5000 from
								// dismissing the dialog and showing the timeout toast.
								if (timer!=null){
									timer.cancel();
								}
								if (!"[]".equals(result) && !"null".equals(result) && !TextUtils.isEmpty(result)) {
									try {
										JSONArray jsonArray = new JSONArray(result);
										// Arrays are sized to the JSON length. An element without
										// "hospitalName" or "hospitalCode" leaves a null at that
										// index.
										hospitalNames=new String [jsonArray.length()];
										hospitalCords=new String [jsonArray.length()];
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject jsonObject = jsonArray.getJSONObject(i);
											if (jsonObject.has("hospitalName")) {
												hospitalNames[i]=jsonObject.getString("hospitalName");
											}
											if (jsonObject.has("hospitalCode")){
												hospitalCords[i]=jsonObject.getString("hospitalCode");
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
									AlertDialog.Builder builder = new AlertDialog.Builder(context, 0);
									builder.setTitle("请选择医院");
									builder.setItems(hospitalNames, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// The chosen code is written to the hospital code, the
											// drug firm id and GlobalVar.searchHospitalCode.
											// createMessage puts the global one into the message
											// extra.
											hosipatlCode =hospitalCords[which];
											drugFirmId=hospitalCords[which];
											GlobalVar.searchHospitalCode= hosipatlCode;
											hospitalName=hospitalNames[which];
											// The progress dialog stays up through the save, and
											// sendMessge's callback dismisses it.
											sendMessge();
										}
									});
									builder.show();
								}else {
									// An empty result or a failed request dismisses the dialog and
									// shows the same no-hospital toast.
									if (progressDialog != null) {
										Utils.dismissProgressDialog(progressDialog);
									}
									Toast.makeText(context,"未找到匹配的医院",Toast.LENGTH_LONG).show();
								}
							} else {
								if (progressDialog != null) {
									Utils.dismissProgressDialog(progressDialog);
								}
								Toast.makeText(context,"未找到匹配的医院", Toast.LENGTH_LONG).show();

							}
						}
					});


				}
				break;

		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Showing the diagnosis name makes the text match diagnosis, so payloads include its id
		// until the doctor edits the text.
		if (requestCode == SEARCH && resultCode == RESULT_OK) {
			bundle = data.getExtras();
			diagnosis = (HisDiagnosis) bundle.getSerializable("HisDiagnosis");
			et_result.setText(diagnosis.getDiagnosisName());
		}else if (requestCode == ADD && resultCode == RESULT_OK) {
			// Appends the new group and builds a new adapter over the same list.
			fromMyDrug = 0;
			bundle = data.getExtras();
			PatientDrugGroup patientDrugGroup = (PatientDrugGroup) bundle.getSerializable("patientDrugGroup");
			patientDrugGroups.add(patientDrugGroup);
			drugGroupAdapter = new DrugGroupAdapter(this, patientDrugGroups, this, 0);
			medicinesList.setAdapter(drugGroupAdapter);
			drugGroupAdapter.notifyDataSetChanged();
			totalPrice.setText(getSum());

		} else if (requestCode == MOD && resultCode == RESULT_OK) {
			// An edited group takes the place of the one tapped.
			patientDrugGroups.set(data.getIntExtra("position", -1), (PatientDrugGroup) data.getExtras().getSerializable("patientDrugGroup"));
			// The edited group replaces the entry in place, so the existing adapter only needs a
			// refresh.
			drugGroupAdapter.notifyDataSetChanged();
		} else if (requestCode == MOD && resultCode == DEL) {
			// A missing position reads as -1, and nothing is removed.
			int position = data.getIntExtra("position", -1);
			if (position != -1) {
				patientDrugGroups.remove(position);
				drugGroupAdapter = new DrugGroupAdapter(this, patientDrugGroups, this, 0);
				medicinesList.setAdapter(drugGroupAdapter);
				drugGroupAdapter.notifyDataSetChanged();
				totalPrice.setText(getSum());
			}
		}else if(requestCode ==MY&&resultCode==RESULT_OK){
			// Appends the favorite's groups to the current list and keeps the favorite object
			// itself in patientDrug for the message body.
			fromMyDrug = 1;
			patientDrug=(PatientDrug)data.getExtras().getSerializable("patientDrug");
			patientDrugGroups.addAll(patientDrug.getPatientDrugGroupList());
			drugGroupAdapter = new DrugGroupAdapter(this,patientDrugGroups, this, 0);
			medicinesList.setAdapter(drugGroupAdapter);
			drugGroupAdapter.notifyDataSetChanged();
			totalPrice.setText(getSum());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(int position, boolean visible) {
		
	}

	/**
	 * Adapter callback for row buttons. The delete-group button asks for confirmation, then
	 * removes that position from the shared list.
	 */
	@Override
	public void onClick(final int position, final int id,boolean visible) {
		switch (id) {

			case R.id.tv_delGroup:
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("删除本组用药");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						patientDrugGroups.remove(position);
						drugGroupAdapter.notifyDataSetChanged();
						totalPrice.setText(getSum());

					}
				});
				builder.setNegativeButton("取消", null);
				AlertDialog dialog = builder.create();
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				break;

			default:
				break;
		}

	}

	/**
	 * Long-pressing the diagnosis field opens the same search as a tap, with request code SEARCH.
	 */
	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
			case R.id.et_result:
				intent = new Intent();
				intent.setClass(this, CountryDoctorAdaviceResultSearch.class);
				startActivityForResult(intent, SEARCH);
				break;

			default:
				break;
		}
		return true;
	}
	/**
	 * Builds the save payload from the current fields: the chosen hospital and drug firm codes,
	 * the saved id, and the age with its suffix kept.
	 */
	public PatientDrug createPatientDrug(){
		patientDrug =new PatientDrug();
		patientDrug.setPatientDrugId(patientDurId);
		patientDrug.setAllSum(totalPrice.getText().toString().trim());
		patientDrug.setDoctorId(GlobalVar.doctor.getDoctorId());
		patientDrug.setDoctorName(GlobalVar.doctor.getDocName());
		patientDrug.setHospitalCode(hosipatlCode);
		patientDrug.setDrugFirmId(drugFirmId);
		if (TextUtils.isEmpty(userAge.getText().toString().trim())) {
			patientDrug.setPatientAge("");
		} else {
			patientDrug.setPatientAge(userAge.getText().toString().trim());

		}
		// 确保导诊数据存在
		if(diagnosis!=null&&et_result.getText().toString().trim().equals(diagnosis.getDiagnosisName())){
			patientDrug.setDiagnosis(diagnosis.getDiagnosisId() + "," + et_result.getText().toString().trim());
		}else{
			patientDrug.setDiagnosis("," + et_result.getText().toString().trim());
		}
		patientDrug.setConsultId(GlobalVar.zxid);
		patientDrug.setPatientDrugId(patientDurId);
		patientDrug.setPatientDrugGroupList(patientDrugGroups);
		patientDrug.setPatientId("-1");
		patientDrug.setPatientName(userName.getText().toString());
		patientDrug.setPatientSex(userGender.getText().toString());
		patientDrug.setPatientAddress("");
		patientDrug.setUserId(userId);
		patientDrug.setUserspatientId(UserpatientId);
		patientDrug.setPatientServerId("");
		return patientDrug;
	}
	/**
	 * Same shape as createPatientDrug, but it takes the hospital code from the doctor record and
	 * sets no drug firm. It is the body of the hospital lookup.
	 */
	public PatientDrug HospitalPateintDrug(){
		patientDrug =new PatientDrug();
		patientDrug.setPatientDrugId(patientDurId);
		patientDrug.setAllSum(totalPrice.getText().toString().trim());
		patientDrug.setDoctorId(GlobalVar.doctor.getDoctorId());
		patientDrug.setDoctorName(GlobalVar.doctor.getDocName());
		patientDrug.setHospitalCode(GlobalVar.doctor.getHospitalCode());
		if (TextUtils.isEmpty(userAge.getText().toString().trim())) {
			patientDrug.setPatientAge("");
		} else {
			patientDrug.setPatientAge(userAge.getText().toString().trim());
		}
		patientDrug.setConsultId(GlobalVar.zxid);
		// 确保导诊数据存在
		if(diagnosis!=null&&et_result.getText().toString().trim().equals(diagnosis.getDiagnosisName())){
			patientDrug.setDiagnosis(diagnosis.getDiagnosisId() + "," + et_result.getText().toString().trim());
		}else{
			patientDrug.setDiagnosis("," + et_result.getText().toString().trim());
		}
		patientDrug.setPatientDrugId(patientDurId);
		patientDrug.setPatientDrugGroupList(patientDrugGroups);
		patientDrug.setPatientId("-1");
		patientDrug.setPatientName(userName.getText().toString());
		patientDrug.setPatientSex(userGender.getText().toString());
		patientDrug.setPatientAddress("");
		patientDrug.setUserId(userId);
		patientDrug.setUserspatientId(UserpatientId);
		patientDrug.setPatientServerId("");
		return patientDrug;
	}
	/**
	 * The message text is PatientDrug.toString(): freshly built when fromMyDrug is 0, or the
	 * favorite object updated by handler case 0 when it is 1.
	 */
	public io.rong.imlib.model.Message createMessage(){
		io.rong.imlib.model.Message message =new io.rong.imlib.model.Message();
		TextMessage myTextMessage;
		if (fromMyDrug==0){
			myTextMessage = TextMessage.obtain(createPatientDrug().toString());
		}else {
			myTextMessage = TextMessage.obtain(patientDrug.toString());
		}
		// The extra joins three values with commas, for example patient "u7", hospital "H3" and
		// saved id "55" give "u7,H3,55".
		myTextMessage.setExtra( UserpatientId+ "," +GlobalVar.searchHospitalCode+","+patientDurId);
		message = io.rong.imlib.model.Message.obtain(userId, Conversation.ConversationType.PRIVATE, myTextMessage);
		return message;
	}
	/**
	 * Saves the prescription. On success it stores the returned "id" and posts message 0 to the
	 * handler to build the outgoing message.
	 */
	public void sendMessge(){
		patientDrug = createPatientDrug();
		String url = GlobalVar.httpUrl + "drugPlatForm/inserPatientDrug.html";
		Utils.post(context, url, new Gson().toJson(patientDrug), new AsyncTaskInterface.OnHttpCallBack() {
			@Override
			public void onStart() {


			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Utils.dismissProgressDialog(progressDialog);
				Toast.makeText(context, "保存失败", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onCancelled() {

			}

			@Override
			public void onSuccess(String result, Boolean isSuccess, String msg) {
				if (progressDialog != null) {
					Utils.dismissProgressDialog(progressDialog);
				}
				if (isSuccess) {
					try {
						// If parsing fails, patientDurId keeps its old value and message 0 is
						// still sent.
						JSONObject obj = new JSONObject(result);
						patientDurId = obj.getString("id");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(0);

				} else {
					Toast.makeText(context, "保存失败", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	/**
	 * Schedules one timeout check 45 000 ms ahead. A successful lookup cancels it.
	 */
	public void checkTimeOut(){
		  try {  
		       timer = new Timer();  
		       MyTimerTask task = new MyTimerTask();
		       timer.schedule(task, 1000*45);
		   } catch (Exception e) {  
		       Toast.makeText(context,"请求超时",Toast.LENGTH_LONG).show();
		   }  
		    
	}
	 /**
	  * Runs on the Timer's own thread, so it only posts 5000 to the handler, which does the UI
	  * work.
	  */
	 class MyTimerTask extends TimerTask {  
		   @Override
		   public void run() {  
			   handler.sendEmptyMessage(5000);
		   }  
		}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 0 rebuilds the payload after a save, 1 returns the message and finishes, 2 opens the
			// diagnosis search, and 5000 handles the timeout.
			switch (msg.what) {
				case 0:

					// createPatientDrug picks up the new saved id. For a favorite, the loaded
					// object is updated field by field instead, and its other fields are kept.
					if (fromMyDrug==0){
						patientDrug = createPatientDrug();

					}else {
						patientDrug.setPatientDrugId(patientDurId);
						patientDrug.setAllSum(totalPrice.getText().toString().trim());
						patientDrug.setDoctorId(GlobalVar.doctor.getDoctorId());
						patientDrug.setDoctorName(GlobalVar.doctor.getDocName());
						patientDrug.setHospitalCode(hosipatlCode);
						patientDrug.setDrugFirmId(drugFirmId);
						patientDrug.setConsultId(GlobalVar.zxid);

						if (TextUtils.isEmpty(userAge.getText().toString().trim())) {
							patientDrug.setPatientAge("");
						} else {
							// Unlike createPatientDrug, this branch strips the age suffix, so
							// "35岁" becomes "35".
							int i = userAge.getText().toString().trim().indexOf("岁");
							patientDrug.setPatientAge(userAge.getText().toString().trim().substring(0, i));
						}
						// 确保导诊数据存在
						if(diagnosis!=null&&et_result.getText().toString().trim().equals(diagnosis.getDiagnosisName())){
							patientDrug.setDiagnosis(diagnosis.getDiagnosisId() + "," + et_result.getText().toString().trim());
						}else{
							patientDrug.setDiagnosis("," + et_result.getText().toString().trim());
						}
						patientDrug.setPatientDrugId(patientDurId);
						patientDrug.setPatientDrugGroupList(patientDrugGroups);
						patientDrug.setPatientId("-1");
						patientDrug.setPatientName(userName.getText().toString());
						patientDrug.setPatientSex(userGender.getText().toString());
						patientDrug.setPatientAddress("");
						patientDrug.setUserId(userId);
						patientDrug.setUserspatientId(UserpatientId);
					patientDrug.setPatientServerId("");
					}
					// An empty patient name shows a toast and closes the screen.
					if (TextUtils.isEmpty(userName.getText().toString())){
						Toast.makeText(context,"获取患者信息失败，请重新开药",Toast.LENGTH_LONG).show();
						finish();
					}
					handler.sendEmptyMessage(1);
					break;
				case 1:
					// The message travels back to the caller under the key "Message" with
					// RESULT_OK.
					message =createMessage();
					intent = new Intent();
					bundle = new Bundle();
					bundle.putParcelable("Message", message);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
					break;
				case 2:
					intent = new Intent();
					intent.setClass(ActivityCountryDoctorAdvice.this, CountryDoctorAdaviceResultSearch.class);
					startActivityForResult(intent, SEARCH);
					break;
				// Cancels the timer, hides the progress dialog and shows the timeout toast.
				case 5000:
					if (timer!=null){
						timer.cancel();

					}
					if (progressDialog!=null){
						Utils.dismissProgressDialog(progressDialog);
					}
					Toast.makeText(context,"请求超时",Toast.LENGTH_LONG).show();
					break;
			}
		}
	};

}
