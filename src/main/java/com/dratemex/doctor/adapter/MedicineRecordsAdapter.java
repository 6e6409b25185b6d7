/*
 * Lists a doctor's drug prescription records. Each row shows the patient, a date, the address, the
 * diagnosis, points earned and a state label taken from the numeric state string. State decides
 * which action bar is shown. State 1 offers a withdraw button behind a confirmation dialog, and
 * state 5 offers a confirm-receipt button. Both send a request through Utils and change the
 * model's state locally when it succeeds. Tapping a row in any state other than 0 or 1 opens the
 * prescription page in GeneralActivity. The payment button stores a one-item PatientPay list in
 * GlobalVar.patientPays, then opens a drug-firm page there.
 */
package com.dratemex.doctor.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.GeneralActivity;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.interfaces.OnAdapterClickInterface;
import com.dratemex.doctor.model.PatientDrug;
import com.dratemex.doctor.model.PatientPay;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class MedicineRecordsAdapter extends BaseAdapter {
	private OnAdapterClickInterface onAdapterClickInterface;
	private Context context;
	/**
	 * The empty list is replaced by the constructor argument. The adapter keeps the caller's list
	 * by reference, and the model updates in the callbacks write into those same objects.
	 */
	private List<PatientDrug> patientDrugs = new ArrayList<PatientDrug>();

	public MedicineRecordsAdapter(Context context, List<PatientDrug> patientDrugs) {

		this.context = context;
		this.patientDrugs = patientDrugs;

	}

	/**
	 * Holds every child view of a row so that recycled rows skip the lookups. All listeners are
	 * reattached on each bind because a holder moves between positions.
	 */
	private class ViewHolder {
		TextView 
		tv_item_medicineRecords_name, tv_item_medicineRecords_date, 
		tv_item_medicineRecords_address, tv_item_medicineRecords_state,
		tv_item_medicineRecords_result;
		Button bt_item_medicineRecords_cancel, 
						bt_item_medicineRecords_payment,
						bt_item_medicineRecords_confirm;
		LinearLayout 
		ll_item_medicineRecords_cancel,
		ll_item_medicineRecords_confirm,
		ll_item_medicineRecords;
		TextView tv_exponent_num;
	}

	@Override
	public int getCount() {
		return patientDrugs.size();
	}

	@Override
	public Object getItem(int position) {
		return patientDrugs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		/**
		 * { 已撤回，未付费，已付费，已出报告，支付失败，已发货，配送完成 } 0 1 2 3 4 5 6 
		 */
		final String[] state1 = {"已撤回", "未付费", "已付费", "已出报告", "支付失败", "已发货", "配送完成" };
		// Final so that the click listeners and HTTP callbacks below act on this row's record.
		final PatientDrug model = patientDrugs.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_medicinerecords, null);
			viewHolder.tv_item_medicineRecords_name = (TextView) convertView
					.findViewById(R.id.tv_item_medicineRecords_name);
			viewHolder.tv_item_medicineRecords_date = (TextView) convertView
					.findViewById(R.id.tv_item_medicineRecords_date);
			viewHolder.tv_item_medicineRecords_address = (TextView) convertView
					.findViewById(R.id.tv_item_medicineRecords_address);
			viewHolder.tv_item_medicineRecords_state = (TextView) convertView
					.findViewById(R.id.tv_item_medicineRecords_state);
			viewHolder.bt_item_medicineRecords_cancel = (Button) convertView
					.findViewById(R.id.bt_item_medicineRecords_cancel);
			viewHolder.ll_item_medicineRecords_cancel = (LinearLayout) convertView
					.findViewById(R.id.ll_item_medicineRecords_cancel);
			viewHolder.ll_item_medicineRecords = (LinearLayout) convertView
					.findViewById(R.id.ll_item_medicineRecords);
			viewHolder.tv_item_medicineRecords_result = (TextView) convertView.findViewById(R.id.tv_item_medicineRecords_result);
			viewHolder.bt_item_medicineRecords_payment = (Button) convertView.findViewById(R.id.bt_item_medicineRecords_payment);
			viewHolder.ll_item_medicineRecords_confirm =(LinearLayout) convertView.findViewById(R.id.ll_item_medicineRecords_confirm);
			viewHolder.bt_item_medicineRecords_confirm = (Button) convertView.findViewById(R.id.bt_item_medicineRecords_confirm);
			viewHolder.tv_exponent_num = (TextView) convertView.findViewById(R.id.tv_exponent_num);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A null points value is shown as "0", so the label never reads "null".
		viewHolder.tv_exponent_num.setText("获得积分："+(model.getExponent_num()==null?"0":model.getExponent_num()));
		
		viewHolder.tv_item_medicineRecords_result.setText("初步诊断："+(model.getDiagnosis()==null?"":model.getDiagnosis()));
		
		viewHolder.tv_item_medicineRecords_address.setText(model.getPatientAddress() == null ? "" : model.getPatientAddress());
		
		// Keeps the first 16 characters, so a value shaped like yyyy-MM-dd HH:mm:ss shows up to
		// the minutes. Any non-null date must be at least 16 characters long, or substring throws.
		viewHolder.tv_item_medicineRecords_date.setText(model.getCreateDate() == null ? "" : model.getCreateDate().substring(0, 16));
		
		viewHolder.tv_item_medicineRecords_name.setText(model.getPatientName() == null ? "" : model.getPatientName());

		// The state must parse as a non-negative integer. For example, "3" shows state1[3], while
		// "7" is not below the length of 7 and leaves the label empty.
		if (model.getState() != null && (Integer.parseInt(model.getState()) < state1.length)) {
			viewHolder.tv_item_medicineRecords_state.setText(state1[Integer.parseInt(model.getState())]);
		} else
			viewHolder.tv_item_medicineRecords_state.setText("");
		if(model.getState() != null)
		if(!"0".equals(model.getState()) && !"1".equals(model.getState())){
			viewHolder.tv_item_medicineRecords_state.setTextColor(context.getResources().getColor(R.color.recordState));
		}else{
			viewHolder.tv_item_medicineRecords_state.setTextColor(Color.RED);
		}
		// A withdrawn record has its withdraw bar hidden and its label set to red again,
		// regardless of the branch above.
		if("0".equals(model.getState())){
			viewHolder.ll_item_medicineRecords_cancel.setVisibility(View.GONE);
			viewHolder.tv_item_medicineRecords_state.setTextColor(Color.RED);
		}
		
		// Only one bar can be visible at a time: state 1 shows withdraw, state 5 shows
		// confirm-receipt, and every other state hides both, so a recycled row never keeps a bar
		// from its previous record.
		if ("1".equals(model.getState())) {
			viewHolder.ll_item_medicineRecords_cancel.setVisibility(View.VISIBLE);
			viewHolder.ll_item_medicineRecords_confirm.setVisibility(View.GONE);
		} else if ("5".equals(model.getState())) {
			viewHolder.ll_item_medicineRecords_cancel.setVisibility(View.GONE);
			viewHolder.ll_item_medicineRecords_confirm.setVisibility(View.VISIBLE);
			// A final copy is needed because the anonymous callback can capture only effectively
			// final locals, and viewHolder is assigned in two branches.
			final ViewHolder holder = viewHolder;
			viewHolder.bt_item_medicineRecords_confirm.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					String patientDrugId = model.getPatientDrugId();
					// The record id and the qrsh action travel as query parameters, and the POST
					// body is empty.
					String url = GlobalVar.httpUrl + "drugPlatForm/changePatientDrugState.html?patientDrugId="+ patientDrugId + "&state=qrsh";
					Utils.post(context, url, "",
							new AsyncTaskInterface.OnHttpCallBack() {
								@Override
								public void onFailure(HttpException error,
										String msg) {
									Toast.makeText(context,
											"确认收货请求失败！", Toast.LENGTH_LONG).show();
								}
								@Override
								public void onStart() {
								}
								@Override
								public void onSuccess(String result, Boolean state, String msg) {
									// On success the label jumps to state1[6] (配送完成) and the
									// confirm bar hides. The model's own state is set to 6 and
									// the list is redrawn.
									if (state) {
										holder.tv_item_medicineRecords_state.setText(state1[6]);
										holder.ll_item_medicineRecords_confirm.setVisibility(View.GONE);
										model.setState("6");
										notifyDataSetChanged();
									}else{
										Toast.makeText(context, "乡医生确认派送失败", Toast.LENGTH_LONG).show();
									}
								}
								@Override
								public void onLoading(long total, long current,
										boolean isUploading) {
								}

								@Override
								public void onCancelled() {
								}
							});					
				}
			});

		} else {
			viewHolder.ll_item_medicineRecords_cancel.setVisibility(View.GONE);
			viewHolder.ll_item_medicineRecords_confirm.setVisibility(View.GONE);
		}

		// Attached on every row, but the button can only be reached while the withdraw bar is
		// shown, which happens only in state 1.
		viewHolder.bt_item_medicineRecords_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("确定撤回吗？");
				builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The id is read from the list at the moment of confirmation using the
						// captured position, not from model.
						String url = GlobalVar.httpUrl
								+ "drugPlatForm/revokePatientDrugById.html?patientDrugId="
								+ patientDrugs.get(position).getPatientDrugId()
								+ "&hospitalCode=" + GlobalVar.hospitalCode;
						Utils.get(context, url, new AsyncTaskInterface.OnHttpCallBack() {
							@Override
							public void onSuccess(String result, Boolean state, String msg) {
								// A refused withdrawal only shows a toast. Otherwise the model is
								// set to withdrawn (0) locally. This path does not
								// call notifyDataSetChanged, so the row redraws only when
								// something refreshes the list. The drug_chehui broadcast is sent
								// for that purpose.
								if (!state) {
									Toast.makeText(context, "撤回请求失败！", Toast.LENGTH_LONG).show();
									return;
								}
								model.setState("0");
								Intent intent = new Intent();
								intent.setAction("drug_chehui");
								context.sendBroadcast(intent);
							}
							@Override
							public void onStart() {
							}

							@Override
							public void onLoading(long total, long current, boolean isUploading) {
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								Toast.makeText(context, "撤回请求失败！", Toast.LENGTH_LONG).show();
							}

							@Override
							public void onCancelled() {
							}
						});
					}
				});
				builder.setNegativeButton("取消", null);
				AlertDialog dialog = builder.create();
				// Back presses and outside touches are ignored, so only the 确定 and 取消 buttons
				// close the dialog.
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
		});

		viewHolder.ll_item_medicineRecords.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// getState must be non-null here, since equals is called on it directly. Taps on
				// withdrawn or unpaid rows do nothing.
				if(model.getState().equals("0")||model.getState().equals("1")){
					//状态已撤回或未付款
				}else{
				Intent intent = new Intent(context, GeneralActivity.class);
				intent.putExtra("URL", GlobalVar.httpUrl
						+ "drugPlatForm/getDrugById.html?patientDrugId="
						+ patientDrugs.get(position).getPatientDrugId()
						+ "&hospitalCode=" + GlobalVar.hospitalCode);
				intent.putExtra("TITLE", "用药建议");
				context.startActivity(intent);
				}
			}
		});
		// The choice of hospital code decides the request. If the record's code is null or only
		// spaces, for example "  " which becomes "" after removing spaces, the search code from
		// GlobalVar is used. Otherwise a record whose medicalOrgType is "hospital" only shows a
		// toast, and any other type uses the record's own code. medicalOrgType must be non-null
		// when a code is present.
		viewHolder.bt_item_medicineRecords_payment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String patientDrugId = model.getPatientDrugId();
				String userPatient = model.getUserspatientId();
				String hospitalCode = model.getHospitalCode();
				String medicalOrgType = model.getMedicalOrgType();
				if (hospitalCode==null||hospitalCode.replace(" ", "").equals("")) {
					String url = GlobalVar.httpUrl + "drugPlatForm/getAllAvaliableDrugFirmInfo_YW.html?patientDrugId="
							+ patientDrugId + 
							"&hospitalCode="
							+ GlobalVar.searchHospitalCode 
							+ "&latitudeLongitude="
							+ GlobalVar.longitude_latitude
							+ "&userPatientId=" 
							+ userPatient 
							+ "&doctorId="
							+ GlobalVar.doctor.getDoctorId();
					findDrugInfo(url, patientDrugs.get(position));
				} else {
					if(medicalOrgType.equals("hospital")){
						Utils.showToast(context, "院内处方只能由患者支付");
					}else{
					String url = GlobalVar.httpUrl + "drugPlatForm/getAllAvaliableDrugFirmInfo_YW.html?patientDrugId="
							+ patientDrugId + "&hospitalCode="
							+ hospitalCode + "&latitudeLongitude="
							+ GlobalVar.longitude_latitude
							+ "&userPatientId="
							+ userPatient 
							+ "&doctorId="
							+ GlobalVar.doctor.getDoctorId();
					findDrugInfo(url, patientDrugs.get(position));
					}
				}
			}
		});

		return convertView;
	}

	/**
	 * Wraps the record in a single PatientPay of type "drug" with the state 待付费 and its total
	 * price. That list replaces whatever GlobalVar.patientPays held before, and it is set before
	 * startActivity so the opened page can read it.
	 */
	public void findDrugInfo(String url, PatientDrug patientDrug) {
		ArrayList<PatientPay> patientPays_checked = new ArrayList<PatientPay>();
		PatientPay patientPay = new PatientPay();
		patientPay.setId(patientDrug.getPatientDrugId());
		patientPay.setPrice(patientDrug.getAllSum());
		patientPay.setType("drug");
		patientPay.setState("待付费");
		patientPay.setCreatDate(patientDrug.getCreateDate());
		patientPays_checked.add(patientPay);
		Intent intent2 = new Intent();
		intent2.setClass(context, GeneralActivity.class);
		intent2.putExtra("URL", url);
		GlobalVar.patientPays = patientPays_checked;
		context.startActivity(intent2);
	}
}
