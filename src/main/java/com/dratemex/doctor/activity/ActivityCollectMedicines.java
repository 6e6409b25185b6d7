/*
 * Shows the doctor's saved drug groups in a list that is loaded once from the server in onCreate.
 * The adapter reports taps through onClick(position, id, isChecked). Tapping a name opens
 * DoctorDrugItemListActivity for a result and passes an OK result straight back to this screen's
 * caller. Tapping delete asks for confirmation, sends a delete request and, when it succeeds,
 * removes the entry and rebuilds the adapter.
 */
package com.dratemex.doctor.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.dratemex.doctor.R;
import com.dratemex.doctor.adapter.CollectDrugsAdapter;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.interfaces.OnAdapterClickInterface;
import com.dratemex.doctor.model.DoctorDrugListModel;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ActivityCollectMedicines extends BaseActivity implements OnAdapterClickInterface {
	private ListView CollectMedicinesList;
	private CollectDrugsAdapter collectDrugsAdapter;
	private List<DoctorDrugListModel> CollectDrugs = new ArrayList<DoctorDrugListModel>();
	/**
	 * Request code used to match the result from DoctorDrugItemListActivity in onActivityResult.
	 */
	private static final int DoctorDrugItemList = 0;
	private Intent intent;
	private Context context;
	private ImageButton ib_back;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collectmedicines);
		context = this;
		CollectMedicinesList = (ListView) findViewById(R.id.CollectMedicinesList);
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getCollectMedicinesInfo();
	}

	private void getCollectMedicinesInfo() {
		String path = GlobalVar.httpUrl + "drugPlatForm/findDoctorDrugList.html?doctorId=" + GlobalVar.doctor.getDoctorId() + "&hospitalCode="
				+ GlobalVar.hospitalCode;
		Utils.get(context, path, new AsyncTaskInterface.OnHttpCallBack() {

			@Override
			public void onSuccess(String result, Boolean b, String msg) {
				// clear empties the old list, but the next line replaces the field with the list
				// Gson returns. The adapter is then created again so it holds the new list.
				CollectDrugs.clear();
				Gson gson = new Gson();
				CollectDrugs = gson.fromJson(result, new TypeToken<List<DoctorDrugListModel>>() {
				}.getType());
				collectDrugsAdapter = new CollectDrugsAdapter(ActivityCollectMedicines.this, CollectDrugs, ActivityCollectMedicines.this);
				CollectMedicinesList.setAdapter(collectDrugsAdapter);
				collectDrugsAdapter.notifyDataSetChanged();
			}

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
			public void onStart() {

			}
		});
	}

	protected void onResume() {
		super.onResume();
	};

	@Override
	public void onClick(int position, boolean isChecked) {

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes the picked data through unchanged and closes, so an OK from the item screen also
		// ends this one; any other result keeps the list open.
		if (requestCode == DoctorDrugItemList && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	};

	@Override
	public void onClick(final int position, int id, boolean isChecked) {
		switch (id) {
		case R.id.name:
			intent = new Intent();
			// The id of the tapped entry is passed to the item screen so it can show that group.
			intent.putExtra("DOCTOR_DRUG_ID", CollectDrugs.get(position).getDOCTOR_DRUG_ID());
			intent.setClass(this, DoctorDrugItemListActivity.class);
			startActivityForResult(intent, DoctorDrugItemList);
			break;
		case R.id.tv_del:
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			// position is final because the dialog callback runs later and uses it to find the
			// entry, which the delete callback then removes.
			builder.setMessage("您确认删除名为" + CollectDrugs.get(position).getDIAGNOSIS() + "的收藏吗？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The entry is taken when the user confirms and is removed by object in the
					// success callback, not by position.
					final DoctorDrugListModel drug = CollectDrugs.get(position);
					// The group's DOCTOR_DRUG_ID is sent under the parameter name patientDrugId.
					String path = GlobalVar.httpUrl + "drugPlatForm/deleteDoctorDrugGroupInfo.html?patientDrugId="
							+ drug.getDOCTOR_DRUG_ID() + "&hospitalCode=" + GlobalVar.hospitalCode;
					Utils.get(context, path, new AsyncTaskInterface.OnHttpCallBack() {

						@Override
						public void onSuccess(String result, Boolean b, String msg) {
							Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
							CollectDrugs.remove(drug);
							collectDrugsAdapter = new CollectDrugsAdapter(ActivityCollectMedicines.this, CollectDrugs, ActivityCollectMedicines.this);
							CollectMedicinesList.setAdapter(collectDrugsAdapter);
							collectDrugsAdapter.notifyDataSetChanged();
						}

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
						public void onStart() {
						}
					});
				}
			});
			builder.setNegativeButton("取消", null);
			AlertDialog dialog = builder.create();
			// The dialog cannot be dismissed by the back key or an outside touch, so only the two
			// buttons close it.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			break;
		}
	}

}
