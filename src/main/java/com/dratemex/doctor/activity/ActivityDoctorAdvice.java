/*
 * Builds a prescription for a picture consult: the doctor picks a diagnosis and adds, edits,
 * deletes or imports drug groups through child screens started for a result, then either saves the
 * set as a named favourite or sends it. onCreate reads the consult extras, then either loads an
 * existing order by drugId (shown read-only with the button row hidden) or loads the patient by
 * userId and opens the diagnosis search right away. patientDrugGroups is the one list behind the
 * adapter; onActivityResult and the delete dialog change it, and both the favourite and the sent
 * order are built from it. A sent order gets its server id and goes back to the caller as the
 * result.
 */
package com.dratemex.doctor.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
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
import com.dratemex.doctor.adapter.DrugGroupAdapter;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.interfaces.AsyncTaskInterface.OnHttpCallBack;
import com.dratemex.doctor.interfaces.OnAdapterClickInterface;
import com.dratemex.doctor.model.Doctor;
import com.dratemex.doctor.model.HisDiagnosis;
import com.dratemex.doctor.model.Patient;
import com.dratemex.doctor.model.PatientDrug;
import com.dratemex.doctor.model.PatientDrugGroup;
import com.dratemex.doctor.model.PictureConsult;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;
import com.dratemex.doctor.view.CustomProgressDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDoctorAdvice extends BaseActivity implements OnClickListener, OnAdapterClickInterface,OnLongClickListener {

	/**
	 * ADD, MOD, MY and SEARCH are request codes given to startActivityForResult and told apart
	 * again in onActivityResult.
	 */
	private static final int ADD = 1;
	private static final int MOD = 2;
	private static final int MY = 3;
	private static final int SEARCH = 4;
	private static final int DEL = 10;
	private Button collectAndSendMedicines, addMedicine, collectMedicines, sendMedicines;
	private ImageButton ib_back;
	private EditText et_result;
	private Context context;
	private TextView userName, userGender, userAge, totalPrice;// 用户信息
	private CustomProgressDialog progressDialog;
	/**
	 * intent and bundle are reused by every launch and result handler, so bundle holds the last
	 * extras read or built, not the ones this screen was started with.
	 */
	private Intent intent = null;
	private Bundle bundle = null;
	private ListView medicinesList;// 药品列表
	/**
	 * The adapter indexes into this list, so a row position from a tap or the delete callback is
	 * an index here; the adapter is sometimes rebuilt around the same list.
	 */
	private List<PatientDrugGroup> patientDrugGroups = new ArrayList<PatientDrugGroup>();// 药品集合
	private DrugGroupAdapter drugGroupAdapter;// 药品列表适配器
	private PictureConsult pictureConsult;
	private LinearLayout ll_buttons;

	/**
	 * Rebuilt on each save or send; the send callback writes the server id into this object before
	 * handing it back to the caller.
	 */
	private PatientDrug patientDrug;// 具体用药实体
	private Doctor doctor;
	private String patientId = null;
	private String chatUser = "";
	private String drugId;
	private String userId;
	/**
	 * Stays null until getUserInfo succeeds; sending is refused while it is null.
	 */
	private Patient patient = null;
	/**
	 * The last diagnosis picked on the search screen; send uses its id only while the text still
	 * equals its name.
	 */
	private HisDiagnosis diagnosis = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctoradvice);
		context = this;
		userName = (TextView) findViewById(R.id.userName);
		// The doctor's name shows first and is replaced once the patient or the stored order has
		// loaded.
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
		ib_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		if (getIntent() != null) {
			bundle = getIntent().getExtras();
			if (bundle != null) {
				// Any extras this screen gets must carry a pictureConsult, since its patient id is
				// read at once and send reads its user-patient id.
				pictureConsult = (PictureConsult) bundle.getSerializable("pictureConsult");
				patientId = pictureConsult.getPatientId();
				chatUser = bundle.getString("chatUser");
				drugId = bundle.getString("drugId");
				userId = bundle.getString("userId");
			}
		}

		medicinesList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.i("onItemClickP", position + "");
				intent = new Intent();
				bundle = new Bundle();
				bundle.putInt("position", position);
				// The position travels with the group so that the edited group, or a DEL result,
				// comes back to the same index.
				bundle.putSerializable("PatientDrugGroup", (Serializable) patientDrugGroups.get(position));
				intent.putExtras(bundle);
				intent.setClass(ActivityDoctorAdvice.this, AddMedicineActivity_new.class);
				startActivityForResult(intent, MOD);
			}
		});
		
		// A non-empty drugId means an existing order is being viewed; otherwise the patient is
		// looked up, and a null userId falls back to the chat user's name.
		if(drugId!=null && !"".equals(drugId)){
			getDrugInfo(drugId);
		}else{
			getUserInfo(getIntent().getStringExtra("userId"));
		}
	}

	/**
	 * Fetches a stored order by id and fills the list, diagnosis, total and patient fields from
	 * it; the diagnosis field is disabled and the button row hidden, so the order is only shown.
	 * Failures are ignored and leave the screen empty.
	 */
	private void getDrugInfo(String drugId) {
		ll_buttons.setVisibility(View.GONE);
		String url = GlobalVar.httpUrl + "drug/getPatientDrugById.html?patientDrugId=" + drugId+"&hospitalCode="+GlobalVar.hospitalCode;
		Utils.get(context, url, new OnHttpCallBack() {
			
			@Override
			public void onCancelled() {
			}
			
			@Override
			public void onFailure(HttpException exception, String message) {
			}
			
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onSuccess(String result, Boolean success, String msg) {
				// The response body is parsed straight into a PatientDrug; its group list is added
				// to patientDrugGroups rather than replacing it.
				PatientDrug drug = new Gson().fromJson(result, new TypeToken<PatientDrug>() {
				}.getType());
				// The loaded order's groups are the screen's groups, so that a tapped or deleted
				// row is found in patientDrugGroups.
				patientDrugGroups.addAll(drug.getPatientDrugGroupList());
				drugGroupAdapter = new DrugGroupAdapter(ActivityDoctorAdvice.this, patientDrugGroups, ActivityDoctorAdvice.this, 0);
				medicinesList.setAdapter(drugGroupAdapter);
				et_result.setText(drug.getDiagnosis());
				et_result.setEnabled(false);
				totalPrice.setText(drug.getAllSum());
				userName.setText(drug.getPatientName());
				userAge.setText(drug.getPatientAge() + "岁");
				userGender.setText(drug.getPatientSex());
				
			}
		});
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * With a userId, posts for the patient record, fills name, age and sex, keeps the record in
	 * patient and then opens the diagnosis search. With null, only the chat user's name is shown,
	 * patient stays null and send will refuse.
	 */
	private void getUserInfo(String Code) {
		if (Code != null) {
			String url = GlobalVar.httpUrl + "patient/getPatientByUserId.html?userId=" + Code+"&hospitalCode="+GlobalVar.hospitalCode;
			Utils.post(context, url, "", new OnHttpCallBack() {

				@Override
				public void onCancelled() {
				}

				@Override
				public void onFailure(HttpException exception, String message) {
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
				}

				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(String result, Boolean success, String msg) {
					patient = new Patient();
					patient = new Gson().fromJson(result, new TypeToken<Patient>() {
					}.getType());
					userName.setText(patient.getPatientName());
					// An age of 0 hides the age view instead of showing "0岁".
					int age = Utils.getAgeByBirthday(patient.getBirthdate());
					if (age == 0 ){
						userAge.setVisibility(View.INVISIBLE);
					}else{
						userAge.setText(String.valueOf(age) + "岁");
					}
					userGender.setText(patient.getSex());

					// The diagnosis search opens by itself once the patient has loaded, so the
					// doctor picks a diagnosis first.
					intent = new Intent();
					intent.setClass(ActivityDoctorAdvice.this, DoctorAdaviceResultSearch.class);
					startActivityForResult(intent, SEARCH);

				}
			});
		} else {
			userName.setText(chatUser);
			userGender.setText("");
			userAge.setText("");
		}
	}

	/**
	 * Returns an empty string, so after ADD, DEL and MY results and after the delete dialog the
	 * total text becomes empty, and a later save or send carries an empty allSum.
	 */
	public String getSum() {
		return "";
	}

	@Override
	public void onClick(View v) {
		// Taps on the diagnosis field and the three buttons open child screens or post the
		// prescription; each child screen's result comes back in onActivityResult under its
		// request code.
		switch (v.getId()) {
		case R.id.et_result:
			intent = new Intent();
			intent.setClass(ActivityDoctorAdvice.this, DoctorAdaviceResultSearch.class);
			startActivityForResult(intent, SEARCH);
			break;
		case R.id.addMedicine:
			intent = new Intent();
			intent.setClass(ActivityDoctorAdvice.this, MedicineSearchActivity.class);
			this.startActivityForResult(intent, ADD);
			break;
		case R.id.collectMedicines:
			intent = new Intent();
			intent.setClass(ActivityDoctorAdvice.this, ActivityCollectMedicines.class);
			startActivityForResult(intent, MY);
			break;
		case R.id.collectAndSendMedicines:
			if (patientDrugGroups.isEmpty()) {
				Toast.makeText(context, "请不要收藏空的用药！", Toast.LENGTH_SHORT).show();
				return;
			}

			// The favourite name defaults to the current diagnosis text, all selected on focus so
			// it can be typed over.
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

					// An empty name shows a toast and returns; the dialog has already been
					// dismissed by then, so the doctor must tap the button again.
					if (editText.getText().toString().trim() == null || "".equals(editText.getText().toString().trim())) {
						Toast.makeText(context, "请填写收藏名称", Toast.LENGTH_SHORT).show();
						return;
					}

					patientDrug = new PatientDrug();
					patientDrug.setAllSum(totalPrice.getText().toString().trim());
					patientDrug.setDoctorId(GlobalVar.doctor.getDoctorId());
					patientDrug.setDoctorName(GlobalVar.doctor.getDocName());
					// Age is shown as digits plus "岁"; for "30岁" indexOf gives 2 and substring(0,
					// 2) gives "30". An empty age view gives "".
					if (TextUtils.isEmpty(userAge.getText().toString().trim())) {
						patientDrug.setPatientAge("");
					} else {
						int i = userAge.getText().toString().trim().indexOf("岁");
						patientDrug.setPatientAge(userAge.getText().toString().trim().substring(0, i));
					}
					patientDrug.setDiagnosis(editText.getText().toString().trim());
					patientDrug.setPatientDrugGroupList(patientDrugGroups);
					// patient is only set by getUserInfo's success callback; without it the
					// favourite is kept without the patient's id, name and sex.
					if (patient != null) {
						patientDrug.setPatientId(patient.getPatientId());
						patientDrug.setPatientName(patient.getPatientName());
						patientDrug.setPatientSex(patient.getSex());
					}
					patientDrug.setHospitalCode(GlobalVar.hospitalCode);
					String url = GlobalVar.httpUrl + "drugPlatForm/inserDoctorDrug.html";
					// Posts the favourite as JSON; only success or failure is shown, and the
					// screen stays open.
					Utils.post(context, url, new Gson().toJson(patientDrug), new AsyncTaskInterface.OnHttpCallBack() {

						@Override
						public void onCancelled() {
						}

						@Override
						public void onFailure(HttpException exception, String message) {
						}

						@Override
						public void onLoading(long total, long current, boolean isUploading) {
						}

						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(String result, Boolean success, String msg) {
							if (success) {
								Toast.makeText(context, "收藏成功！", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(context, "收藏失败！", Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			});
			
			builder.setNegativeButton("取消", null);
			AlertDialog dialog = builder.create();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			break;
		case R.id.sendMedicines:
			// Send checks in order: at least one group, a non-empty diagnosis, then a loaded
			// patient; the first failed check shows a toast and nothing is posted.
			if (patientDrugGroups.isEmpty()) {
				Toast.makeText(context, "请不要发送空医嘱！", Toast.LENGTH_SHORT).show();
				return;
			}

			if ("".equals(et_result.getText().toString().trim()) || (et_result.getText().toString().trim() == null)) {
				Toast.makeText(context, "请填写诊断结果", Toast.LENGTH_SHORT).show();
				return;
			}

			if (patient == null) {
				Toast.makeText(context, "患者信息未加载", Toast.LENGTH_SHORT).show();
				return;
			}

			patientDrug = new PatientDrug();
			patientDrug.setAllSum(totalPrice.getText().toString().trim());
			patientDrug.setDoctorId(GlobalVar.doctor.getDoctorId());
			patientDrug.setDoctorName(GlobalVar.doctor.getDocName());
			if (TextUtils.isEmpty(userAge.getText().toString().trim())) {
				patientDrug.setPatientAge("");
			} else {
				int i = userAge.getText().toString().trim().indexOf("岁");
				patientDrug.setPatientAge(userAge.getText().toString().trim().substring(0, i));
			}
			// The diagnosis goes as "id,name". If diagnosis 12 was picked as "Fever" and left
			// unchanged, this gives "12,Fever"; if the text was edited to "Cold", it gives ",Cold"
			// with an empty id part.
			if(diagnosis!=null && et_result.getText().toString().trim().equals(diagnosis.getDiagnosisName())){
				patientDrug.setDiagnosis(diagnosis.getDiagnosisId()+","+et_result.getText().toString().trim());
			}else{
				patientDrug.setDiagnosis(","+et_result.getText().toString().trim()); 
			}
			patientDrug.setPatientDrugGroupList(patientDrugGroups);
			patientDrug.setPatientId(patient.getPatientId());
			patientDrug.setPatientName(patient.getPatientName());
			patientDrug.setPatientSex(patient.getSex());
			patientDrug.setPatientAddress(patient.getAddress());
			patientDrug.setHospitalCode(GlobalVar.hospitalCode); 
			patientDrug.setUserId(userId);
			// Reads the user-patient id from the consult passed in the extras, so that consult
			// must be present here.
			patientDrug.setUserspatientId(pictureConsult.getUserPatientId().toString()); 
			String url = GlobalVar.httpUrl + "drugPlatForm/inserPatientDrug.html";

			System.out.println(new Gson().toJson(patientDrug));

			Utils.post(context, url, new Gson().toJson(patientDrug), new OnHttpCallBack() {

				@Override
				public void onCancelled() {
				}

				@Override
				public void onFailure(com.lidroid.xutils.exception.HttpException exception, String message) {
					Utils.dismissProgressDialog(progressDialog);
					Toast.makeText(context, "发送失败", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
				}

				// The progress dialog is made once and reused on later sends; onFailure and
				// onSuccess both dismiss it.
				@Override
				public void onStart() {
					if (progressDialog == null) {
						progressDialog = CustomProgressDialog.createDialog(ActivityDoctorAdvice.this);
					}
					Utils.showProgressDialog(context, progressDialog);
				}

				@Override
				public void onSuccess(String result, Boolean success, String msg) {
					// The response must hold an "id" field; it becomes the order's id, and the
					// whole order goes back to the caller with RESULT_OK before this screen
					// closes. If "id" is missing, a toast shows and the screen stays open.
					Utils.dismissProgressDialog(progressDialog);
					try {
						JSONObject obj = new JSONObject(result);
						patientDrug.setPatientDrugId(obj.getString("id"));
						intent = new Intent();
						bundle = new Bundle();
						bundle.putSerializable("patientDrug", patientDrug);
						intent.putExtras(bundle);
						setResult(RESULT_OK, intent);
						finish();
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(context, "发送失败", Toast.LENGTH_SHORT).show();
					}
				}
			});
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A picked diagnosis fills the field and is kept in diagnosis so that send can add its id.
		if (requestCode == SEARCH && resultCode == RESULT_OK) {

			bundle = data.getExtras();
			diagnosis = (HisDiagnosis) bundle.getSerializable("HisDiagnosis");
			et_result.setText(diagnosis.getDiagnosisName());
		}

		// A new group is appended and the adapter rebuilt around the same list.
		if (requestCode == ADD && resultCode == RESULT_OK) {
			bundle = data.getExtras();
			PatientDrugGroup patientDrugGroup = (PatientDrugGroup) bundle.getSerializable("patientDrugGroup");
			patientDrugGroups.add(patientDrugGroup);
			drugGroupAdapter = new DrugGroupAdapter(this, patientDrugGroups, this, 0);
			medicinesList.setAdapter(drugGroupAdapter);
			drugGroupAdapter.notifyDataSetChanged();
			totalPrice.setText(getSum());
		}
		// An edited group takes the place of the one tapped.
		if (requestCode == MOD && resultCode == RESULT_OK) {
			// Uses the existing adapter, which is set by then because the list already had a row
			// to tap.
			patientDrugGroups.set(data.getIntExtra("position", -1), (PatientDrugGroup) data.getExtras().getSerializable("patientDrugGroup"));
			drugGroupAdapter.notifyDataSetChanged();
		}
		// DEL is a result code, not a request code, returned with the position passed in
		// onItemClick; -1 means no position came back.
		if (requestCode == MOD && resultCode == DEL) {
			int position = data.getIntExtra("position", -1);
			if (position != -1) {
				patientDrugGroups.remove(position);
				drugGroupAdapter = new DrugGroupAdapter(this, patientDrugGroups, this, 0);
				medicinesList.setAdapter(drugGroupAdapter);
				drugGroupAdapter.notifyDataSetChanged();
				totalPrice.setText(getSum());
			}
		}
		// Adds every group of the chosen favourite after the groups already listed, so importing
		// the same favourite twice lists its groups twice.
		if (requestCode == MY && resultCode == RESULT_OK) {
			PatientDrug userDrug = (PatientDrug) data.getExtras().getSerializable("patientDrug");
			patientDrugGroups.addAll(userDrug.getPatientDrugGroupList());
			drugGroupAdapter = new DrugGroupAdapter(this, patientDrugGroups, this, 0);
			medicinesList.setAdapter(drugGroupAdapter);
			drugGroupAdapter.notifyDataSetChanged();
			totalPrice.setText(getSum());
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The callback without a view id is left empty; row actions come through the three-argument
	 * form.
	 */
	@Override
	public void onClick(int position, boolean visible) {
	}

	/**
	 * Callback from DrugGroupAdapter with a row position and the id of the tapped view; only the
	 * delete-group view is handled, after a confirm dialog.
	 */
	@Override
	public void onClick(int position, int id, boolean visible) {
		switch (id) {

		case R.id.tv_delGroup:
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("删除本组用药");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					// The removal happens only on confirm, using the position captured when the
					// row was tapped.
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
	 * Opens the same diagnosis search as a tap on the field; returning true tells Android the long
	 * press was handled, so no normal click follows it.
	 */
	@Override
	public boolean onLongClick(View v) {
		   switch (v.getId()) { 
        	case  R.id.et_result:
    		intent = new Intent();
			intent.setClass(ActivityDoctorAdvice.this, DoctorAdaviceResultSearch.class);
			startActivityForResult(intent, SEARCH);
        	break;
		
        default:
			break;
		}
		return true; 
	}
}
