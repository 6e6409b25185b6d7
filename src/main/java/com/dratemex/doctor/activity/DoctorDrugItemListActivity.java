/*
 * Shows the drug groups of the prescription given by the DOCTOR_DRUG_ID int extra, loaded from the
 * server into a list. OK wraps the loaded groups in a PatientDrug and returns it as the result.
 * Cancel and back close the screen without a result, and the adapter click callbacks do nothing.
 */
package com.dratemex.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.dratemex.doctor.R;
import com.dratemex.doctor.adapter.DrugGroupAdapter;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.interfaces.OnAdapterClickInterface;
import com.dratemex.doctor.model.PatientDrug;
import com.dratemex.doctor.model.PatientDrugGroup;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class DoctorDrugItemListActivity extends BaseActivity implements View.OnClickListener,OnAdapterClickInterface{

	private ListView lv_drugGroup;
	private DrugGroupAdapter drugGroupAdapter;
	/**
	 * Starts empty and is replaced by the parsed server list. OK returns whatever is held at that
	 * moment, which is the empty list if loading has not finished or was skipped.
	 */
	private List<PatientDrugGroup> drugGroups = new ArrayList<PatientDrugGroup>();
	private Button bt_cancel,bt_ok;
	private Context context;
	/**
	 * Holds -1 when the starting intent carries no DOCTOR_DRUG_ID.
	 */
	private int DOCTOR_DRUG_ID;
	private ImageButton ib_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctordrugitemlist);
		context = this;
		lv_drugGroup = (ListView)findViewById(R.id.lv_drugGroup);
		bt_cancel = (Button)findViewById(R.id.bt_cancel);
		bt_ok = (Button)findViewById(R.id.bt_ok);
		bt_cancel.setOnClickListener(this);
		bt_ok.setOnClickListener(this);
		ib_back = (ImageButton)findViewById(R.id.ib_back);
		ib_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Intent intent = getIntent();
		DOCTOR_DRUG_ID = intent.getIntExtra("DOCTOR_DRUG_ID", -1);
		getDrugGroupInfo(DOCTOR_DRUG_ID);
	}
	
	private void getDrugGroupInfo(int id){
		// No request is sent for the -1 default, so the list stays empty and OK returns no groups.
		if (id!=-1) {
			String url = GlobalVar.httpUrl+"drugPlatForm/findDoctorDrugItemList.html?patientDrugId="+id+"&hospitalCode="+GlobalVar.hospitalCode;
			Utils.get(context, url, new AsyncTaskInterface.OnHttpCallBack() {
				
				@Override
				public void onSuccess(String result, Boolean success, String msg) {
					// The list object is replaced rather than refilled, and the new adapter and
					// the OK handler both use this new object.
					drugGroups = new Gson().fromJson(result, new TypeToken<List<PatientDrugGroup>>(){}.getType());
					drugGroupAdapter = new DrugGroupAdapter(DoctorDrugItemListActivity.this, drugGroups, DoctorDrugItemListActivity.this,1);
					lv_drugGroup.setAdapter(drugGroupAdapter);
				}
				
				@Override
				public void onStart() {
					
				}
				
				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					
				}
				
				@Override
				public void onFailure(HttpException exception, String message) {
					
				}
				
				@Override
				public void onCancelled() {
					
				}
			});
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_ok:
			// The returned PatientDrug carries only the group list. Its other fields are left as
			// the no-argument constructor sets them.
			PatientDrug patientDrug = new PatientDrug();
			patientDrug.setPatientDrugGroupList(drugGroups);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The object crosses to the caller as a Serializable extra under the key
			// "patientDrug".
			bundle.putSerializable("patientDrug", patientDrug);
			intent.putExtras(bundle);
			setResult(RESULT_OK,intent);
			finish();
			break;
		case R.id.bt_cancel:
			// Finishing without setResult gives the caller RESULT_CANCELED.
			finish();
			break;
		}
	}

	/**
	 * Row callbacks from DrugGroupAdapter are accepted but ignored on this screen.
	 */
	@Override
	public void onClick(int position, boolean visible) {
		
	}

	@Override
	public void onClick(int position, int id, boolean visible) {
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
}
