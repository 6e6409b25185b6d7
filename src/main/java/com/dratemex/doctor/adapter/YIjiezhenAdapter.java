/*
 * Shows accepted patients from a caller-supplied list, one row each with name, sex icons and age,
 * and handles two taps per row. Tapping the row opens GeneralActivity with a consult-list URL for
 * that patient. Tapping the add control asks the server for the doctor's patient groups and stores
 * their names and ids in fields, then posts message 0 to the handler. The handler shows those
 * groups in a dialog, and choosing one sends the request that adds the patient to that group. The
 * fields patients, groupId and patientsUserId are shared between the click callback and the
 * handler, so the dialog works with whichever row was tapped last.
 */
package com.dratemex.doctor.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.GeneralActivity;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.model.YijiezhenPaitent;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已接诊患者列表适配器
 */
public class YIjiezhenAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The list is kept by reference, so changes to it show up here after notifyDataSetChanged.
	 */
	private ArrayList<YijiezhenPaitent> yijiezhenPaitents;

	public YIjiezhenAdapter(Context context, ArrayList<YijiezhenPaitent> yijiezhenPaitents) {
		this.context = context;
		this.yijiezhenPaitents = yijiezhenPaitents;
	}

	@Override
	public int getCount() {
		return yijiezhenPaitents.size();
	}

	@Override
	public Object getItem(int i) {
		return yijiezhenPaitents.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The row position doubles as the id, so ids are stable only while the list order is
		// unchanged.
		return i;
	}

	public class ViewHolder {

		LinearLayout lv_jiezhen_patient;
		TextView nameView;
		TextView txt_time;
		TextView tv_add;
		ImageView iconView;
		ImageView feelView;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;

		// A null view means no recycled row is available: inflate one and cache its child views in
		// a holder. Otherwise reuse the holder stored in the tag.
		if (view == null) {
			LayoutInflater li=LayoutInflater.from(context);
			view =li.inflate(R.layout.fragment_yijiezhen, null);
			viewHolder = new ViewHolder();
			viewHolder.lv_jiezhen_patient = (LinearLayout)view.findViewById(R.id.lv_jiezhen_patient);
			viewHolder.tv_add = (TextView) view.findViewById(R.id.tv_add);
			viewHolder.nameView = (TextView) view.findViewById(R.id.tv_jz_name);
			viewHolder.feelView = (ImageView) view.findViewById(R.id.im_jz);
			viewHolder.iconView = (ImageView) view.findViewById(R.id.im_jz_icon);
			viewHolder.txt_time = (TextView) view.findViewById(R.id.txt_jz_time);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		viewHolder.nameView.setText(yijiezhenPaitents.get(i).getUSER_NAME());

		// Icons and age are set only when SEX contains 男 or 女. Any other value, including null or
		// empty, leaves those views cleared.
		viewHolder.iconView.setImageDrawable(null);
		viewHolder.feelView.setImageDrawable(null);
		viewHolder.txt_time.setText("");
		// Passing null to "".equals gives false, so a null SEX reaches the second test, which
		// rejects it before contains is called.
		if (!"".equals(yijiezhenPaitents.get(i).getSEX()) && yijiezhenPaitents.get(i).getSEX() != null) {
			if (yijiezhenPaitents.get(i).getSEX().contains("男")) {
				viewHolder.iconView.setImageResource(R.drawable.man_icon);
				viewHolder.feelView.setImageResource(R.drawable.man_sex);
				viewHolder.txt_time.setText(yijiezhenPaitents.get(i).getAGE());
			} else if (yijiezhenPaitents.get(i).getSEX().contains("女")) {
				viewHolder.iconView.setImageResource(R.drawable.woman_icon);
				viewHolder.feelView.setImageResource(R.drawable.woman_sex);
				viewHolder.txt_time.setText(yijiezhenPaitents.get(i).getAGE());
			}
		}
		viewHolder.tv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 添加 该患者为我的患者
				patientsUserId=yijiezhenPaitents.get(i).getUSER_ID();
				String url = GlobalVar.webUrl
						+ "friendRelation/getPatientGroup.action?doctorId="
						+ GlobalVar.doctor.getDoctorId();
				Utils.post(context,url, "", new AsyncTaskInterface.OnHttpCallBack() {

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long l, long l1, boolean b) {

					}

					@Override
					public void onCancelled() {

					}

					@Override
					public void onSuccess(String s, Boolean flag, String msg) {
						if (flag) {
							try {
								// Expects a JSON array of objects that each have groupName and
								// groupId. A missing key throws, the error is only printed, and no
								// dialog appears.
								JSONArray jsonArray = new JSONArray(s);
								// The two arrays are parallel: names at index k are shown in the
								// dialog, and groupId at the same k is sent when that item is
								// picked.
								patients= new String[jsonArray.length()];
								groupId = new String[jsonArray.length()];
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									patients[i] = jsonObject.getString("groupName");
									groupId[i] = jsonObject.getString("groupId");
								}
								// An empty array gives a toast telling the user to create a group
								// first, instead of an empty dialog.
								if(jsonArray.length()!=0){
									handler.sendEmptyMessage(0);
								}else{
									Toast.makeText(context, "没有可添加的分组，请先创建分组",
											1).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// A false flag shows the server's message.
							Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {

					}
				});
			}
		});
		viewHolder.lv_jiezhen_patient.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// This URL starts from GlobalVar.httpUrl, while the group calls start from webUrl.
				// It carries the user, doctor and user-patient ids.
				String url = GlobalVar.httpUrl
						+ "clinicConsultController/getUserConsultDoctorList.action?"+
						"userId="+yijiezhenPaitents.get(i).getUSER_ID()+
						"&doctorId="+GlobalVar.doctor
						.getDoctorId()+
						"&userPatientId="+yijiezhenPaitents.get(i).getUSERPATIENTID()
						;
				Intent intent =new Intent(context, GeneralActivity.class);

				intent.putExtra("URL", url);
				context.startActivity(intent);
			}
		});
		return view;
	}
	private String[] patients;
	private String[] groupId;
	private String patientsUserId;
	/**
	 * Receives message 0 from the group-fetch success path and builds the selection dialog from
	 * the arrays filled there.
	 */
	private Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// Theme 0 uses the context's default dialog theme.
					AlertDialog.Builder builder=new AlertDialog.Builder(context,0);
					//设置对话框标题
					builder.setTitle("可添加分组列表");
					//设置对话框显示的内容
					builder.setItems(patients, new DialogInterface.OnClickListener() {
						// The item position i indexes both patients and groupId, so for example
						// the third entry sends groupId[2].
						public void onClick(DialogInterface dialogInterface, int i) {
							String url= GlobalVar.webUrl
									+"friendRelation/addPatientRelation.action?doctorId="+
									GlobalVar.doctor.getDoctorId()+"&userId="+patientsUserId+"&groupId="
							+groupId[i];
							Utils.post(context,url, "", new AsyncTaskInterface.OnHttpCallBack() {

								@Override
								public void onStart() {

								}

								@Override
								public void onLoading(long l, long l1, boolean b) {

								}

								@Override
								public void onCancelled() {

								}

								@Override
								public void onSuccess(String s, Boolean flag, String msg) {
									if (flag) {
										Intent intent =new Intent();
										// On success the app broadcasts the action "patient.add",
										// which notifies any receiver registered for it.
										intent.setAction("patient.add");
										context.sendBroadcast(intent);
										Toast.makeText(context, "添加成功", Toast.LENGTH_LONG).show();
									} else {
										Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
									}
								}

								@Override
								public void onFailure(HttpException e, String s) {

								}
							});

						}
					});
					//显示对话框
					builder.show();
					break;

				default:
					break;
			}

			super.handleMessage(msg);
		}
	};


}
