/*
 * Shows a patient's inpatient medical records, grouped into entries that each hold a list of
 * record documents, and opens one document type when a button is pressed. getInEMRInfo fetches the
 * groups for the "patientId" extra, parses them with Gson into inEMRModels, and builds an
 * INEMRAdapter that calls back through OnAdapterClickInterface. The three-argument onClick sorts
 * the clicked group's documents into four fixed slots by name. When the adapter reports the button
 * as active, it starts InEMRShowActivity with the slot index and that document's id.
 */
package com.dratemex.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.dratemex.doctor.R;
import com.dratemex.doctor.adapter.INEMRAdapter;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.interfaces.OnAdapterClickInterface;
import com.dratemex.doctor.model.HisEmrIn;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;

import java.util.List;

public class INEMRActivity extends BaseActivity implements OnAdapterClickInterface{
	
	private ListView lv_EMR_record;
	private TextView empty;
	
	private Context context;
	
	private List<com.dratemex.doctor.model.HisEmrIn> inEMRModels;
	
	private String patientId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		patientId=getIntent().getExtras().getString("patientId");
		setContentView(R.layout.activity_in_emr);
		lv_EMR_record=(ListView)findViewById(R.id.lv_EMR_record);
		empty=(TextView)findViewById(R.id.tv_empty);
		context=this;
		ImageButton ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		getInEMRInfo();
	}

	private void getInEMRInfo() {
		// Visibility is reset before each request, so the empty view shows only when this reply
		// yields no data.
		empty.setVisibility(View.GONE);
		lv_EMR_record.setVisibility(View.VISIBLE);
		String url = GlobalVar.httpUrl + "emrAndCheck/getHisEmrInType.html?patientId=" + patientId + "&hospitalCode=" + GlobalVar.hospitalCode;
		Utils.get(context, url,new AsyncTaskInterface.OnHttpCallBack() {
			
			@Override
			public void onSuccess(String result, Boolean isSuccess, String errorMsg) {
				// The body "[]", a false isSuccess, or a body that is not a list of HisEmrIn
				// counts as empty.
				List<HisEmrIn> parsed = null;
				// Only an explicit false skips parsing. A null isSuccess is treated like success
				// here.
				if (!Boolean.FALSE.equals(isSuccess) && !"[]".equals(result)) {
					try {
						parsed = new Gson().fromJson(result,
								new TypeToken< List<HisEmrIn>>() {
								}.getType());
					} catch (JsonSyntaxException e) {
						// Malformed JSON is caught and treated the same as having no records.
						parsed = null;
					}
				}
				// parsed stays null for a false isSuccess, for "[]", for malformed JSON, and for
				// any body Gson itself maps to null. All of these show the empty view.
				if (parsed != null) {
					inEMRModels = parsed;
					lv_EMR_record.setAdapter(new INEMRAdapter(
							INEMRActivity.this, inEMRModels, INEMRActivity.this));
				
				} else {
					empty.setVisibility(View.VISIBLE);
					lv_EMR_record.setVisibility(View.GONE);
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
	protected void onResume() {
		super.onResume();
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("住院病历");
	}

	@Override
	public void onClick(int id, boolean notice) {
		
	}

	/**
	 * Shared across clicks, but a new Intent and Bundle are built on every button press.
	 */
	private Intent intent;
	private Bundle bundle;

	@Override
	public void onClick(int id, int itemId, boolean notice) {
		List<HisEmrIn> eMRs = inEMRModels.get(id).getEmrList();
		// Slots 0 to 3 follow the four record names checked below, in that order. A name outside
		// those four is ignored, and a name that appears twice leaves the later document in its
		// slot. For example, documents named 病程记录 then 出院记录 fill slots 1 and 3 and leave 0 and 2
		// null.
		HisEmrIn[] models=new HisEmrIn[4];
		for(int i=0;i<eMRs.size();i++){
			if ("入院记录".equals(eMRs.get(i).getEmrName())) {
				models[0]=eMRs.get(i);
			}
			if ("病程记录".equals(eMRs.get(i).getEmrName())) {
				models[1]=eMRs.get(i);
			}
			if ("手术记录".equals(eMRs.get(i).getEmrName())) {
				models[2]=eMRs.get(i);
			}
			if ("出院记录".equals(eMRs.get(i).getEmrName())) {
				models[3]=eMRs.get(i);
			}
		}
		
		// Each button opens the slot one below its number. notice comes from the adapter and
		// chooses between opening the document and showing a toast.
		switch (itemId) {
		case R.id.bt_in_emr_record1:
			if (notice) {
				// 入院记录
				intent = new Intent();
				bundle = new Bundle();
				// The slot index is passed as "id", and InEMRShowActivity turns it into the screen
				// title, so both files must use the same 0-to-3 order.
				bundle.putInt("id", 0);
				bundle.putString("emrInId", models[0].getHisEmrInId());
				intent.putExtras(bundle);
				intent.setClass(INEMRActivity.this, InEMRShowActivity.class);
				startActivity(intent);
			}else{
				Toast.makeText(INEMRActivity.this, "没有入院记录", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.bt_in_emr_record2:
			if (notice) {
				// 病程记录
				intent = new Intent();
				bundle = new Bundle();
				bundle.putInt("id", 1);
				bundle.putString("emrInId", models[1].getHisEmrInId());
				intent.putExtras(bundle);
				intent.setClass(INEMRActivity.this, InEMRShowActivity.class);
				startActivity(intent);
			}else{
				Toast.makeText(INEMRActivity.this, "没有病程记录", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.bt_in_emr_record3:
			if (notice) {
				// 手术记录
				intent = new Intent();
				bundle = new Bundle();
				bundle.putInt("id", 2);
				bundle.putString("emrInId", models[2].getHisEmrInId());
				intent.putExtras(bundle);
				intent.setClass(INEMRActivity.this, InEMRShowActivity.class);
				startActivity(intent);
			}else{
				Toast.makeText(INEMRActivity.this, "没有手术记录", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.bt_in_emr_record4:
			if (notice) {
				// 出院记录
				intent = new Intent();
				bundle = new Bundle();
				bundle.putInt("id", 3);
				bundle.putString("emrInId", models[3].getHisEmrInId());
				intent.putExtras(bundle);
				intent.setClass(INEMRActivity.this, InEMRShowActivity.class);
				startActivity(intent);
			}else{
				Toast.makeText(INEMRActivity.this, "没有出院记录", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
		
	}

}
