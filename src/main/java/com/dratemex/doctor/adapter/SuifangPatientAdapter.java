/*
 * Binds follow-up patient records to list rows and starts the follow-up screens for one patient.
 * getView fills each row, using placeholders for empty fields, and stores the bound item in hsfp.
 * Every jump and request method reads hsfp, so they act on whichever patient was bound last. The
 * start sequence is getConfigName, whose response sets isTrue and posts a message to blueHandler,
 * which calls jumpSuiFangOrCollection. That either opens the follow-up screen directly or calls
 * isGet, whose fingerprint lookup picks between the collection screen and the Bluetooth screen. A
 * failed or unsuccessful response ends the sequence silently, because those callbacks are empty.
 */
package com.dratemex.doctor.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fgtit.bluetoothreader.Biaoshi;
import com.fgtit.bluetoothreader.BiaoshiList;
import com.fgtit.bluetoothreader.BlueIdList;
import com.fgtit.bluetoothreader.BluetoothActivity;
import com.fgtit.bluetoothreader.CollectionActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.PhotoauthenticationActivity;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.model.HbpCustomerDetail;
import com.dratemex.doctor.model.HbpSuiFangPatient;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SuifangPatientAdapter  extends BaseAdapter {
	private Context context;
	private List<HbpSuiFangPatient> listDate;
	/**
	 * List obtained from BlueIdList.run(); each jump method clears it and leaves one entry that
	 * carries only the current patient's customer_main_id.
	 */
	private ArrayList<HbpSuiFangPatient> arrayList =BlueIdList.run();
	/**
	 * Item from the most recent getView call; the jump and request methods read it, so it must be
	 * set before they run.
	 */
	HbpSuiFangPatient hsfp;
	ArrayList<Biaoshi> BiaoshiArrayList=BiaoshiList.run();
	/**
	 * 是否是全部随访
	 */
	private boolean mIsAll = false;

	/**
	 * Set by getConfigName from the server's organization list; true sends jumpSuiFangOrCollection
	 * to the fingerprint check in isGet.
	 */
	private boolean isTrue =false;

	private String zuzhiID=null;
	
	
	public SuifangPatientAdapter(Context context, List<HbpSuiFangPatient> listDate,
                                 boolean isAll) {
		this.context = context;
		this.listDate = listDate;
		mIsAll = isAll;
	}

	



	public List<HbpSuiFangPatient> getListDate() {
		return listDate;
	}
	public void setListDate(List<HbpSuiFangPatient> listDate) {
		this.listDate = listDate;
	}
	/**
	 * Assumes listDate is non-null; refreshData keeps the old list when given null, so only the
	 * constructor or setListDate can make it null.
	 */
	public int getCount() {
		return listDate.size();
	}

	public Object getItem(int i) {
		return  listDate.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	/**
	 * The row's ViewHolder is reused when convertView is recycled, so every view must be rewritten
	 * on each call or it keeps the previous patient's values.
	 */
	public View getView(int i, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		hsfp = listDate.get(i);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_suifangpatient, null);
			viewHolder.sf_paitentName = (TextView)convertView.findViewById(R.id.sf_paitentName);
			viewHolder.sf_lasttime= (TextView)convertView.findViewById(R.id.sf_lasttime);
			viewHolder.sf_thisplan = (TextView)convertView.findViewById(R.id.sf_thisplan);
			viewHolder.sf_patientAge = (TextView)convertView.findViewById(R.id.sf_patientAge);
			viewHolder.sf_icon = (ImageView) convertView.findViewById(R.id.sf_icon);
			viewHolder.sf_sex = (ImageView) convertView.findViewById(R.id.sf_sex);
			convertView.setTag(viewHolder);  
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		String patientName = hsfp.getCustomer_name() ;
		String patientSex = hsfp.getSex();
		String patientAge = hsfp.getAge();
		String before_start_time = hsfp.getBefore_start_time();
		String start_time = hsfp.getStart_time();
		// Null and empty strings both fall back to a placeholder, and an empty age shows as 0 with
		// the age suffix.
		if (patientName!= null && !patientName.equals("")) {
			viewHolder.sf_paitentName.setText(patientName);
		} else {
			viewHolder.sf_paitentName.setText("暂无");
		}
		if (patientAge != null && !patientAge.equals("")) {
			viewHolder.sf_patientAge.setText(patientAge + "岁");
		} else {
			viewHolder.sf_patientAge.setText("0岁");
		}

		if (before_start_time != null && !before_start_time.equals("")) {
			viewHolder.sf_lasttime.setText(before_start_time);
		} else {
			viewHolder.sf_lasttime.setText("无");
		}

		if (start_time != null && !start_time.equals("")) {
			viewHolder.sf_thisplan.setText(start_time);
		} else {
			viewHolder.sf_thisplan.setText("无");
		}

		// A sex other than "1" or "2", or an empty one, leaves both icons empty.
		viewHolder.sf_icon.setImageDrawable(null);
		viewHolder.sf_sex.setImageDrawable(null);
		if (patientSex != null && !patientSex.equals("")) {
			if (patientSex.equals("1")) {
				viewHolder.sf_icon.setImageResource(R.drawable.man_icon);
				viewHolder.sf_sex.setImageResource(R.drawable.man_sex);
			}else if (patientSex.equals("2")) {
				viewHolder.sf_icon.setImageResource(R.drawable.woman_icon);
				viewHolder.sf_sex.setImageResource(R.drawable.woman_sex);
			}
		}
		
		return convertView;
	}

	static final class ViewHolder {
		TextView sf_paitentName;
		TextView sf_lasttime;
		TextView sf_thisplan;
		TextView sf_patientAge;
		ImageView sf_icon;
		ImageView sf_sex;

	}
	
	/**
	 * A null list keeps the current data but still updates mIsAll and redraws the list.
	 */
	public void refreshData(List<HbpSuiFangPatient> list, boolean isAll) {
		if (list != null) {
			listDate = list;
		}
		mIsAll = isAll;
		notifyDataSetChanged();
	}

	/**
	 * Opens PhotoauthenticationActivity for hsfp with the same extras as jumpToCollection and
	 * jumpToBlue, plus isjumpToSuifang set to "1"; task_id and planOrTaskId both carry the item
	 * id.
	 */
	public void jumpToFuZaSuiFang() {
		Intent intent = new Intent();
		intent.setClass(context, PhotoauthenticationActivity.class);
		intent.putExtra("task_id", hsfp.getId());
		intent.putExtra("flag", "1");
		intent.putExtra("type",hsfp.getType());
		intent.putExtra("hbpRecordId", hsfp.getHbp_record_id());
		intent.putExtra("patientName", hsfp.getCustomer_name());
		intent.putExtra("customer_main_id", hsfp.getCustomer_main_id());
		// Resets the BlueIdList list to a single record that holds only this patient's main id,
		// before the activity starts.
		arrayList.clear();
		HbpSuiFangPatient hbp = new HbpSuiFangPatient();
		hbp.setCustomer_main_id(hsfp.getCustomer_main_id());
		arrayList.add(hbp);
		intent.putExtra("client_id", hsfp.getClient_id());
		intent.putExtra("plan_item_id",hsfp.getPlan_item_id());
		intent.putExtra("customDetailId", hsfp.getCustomer_detail_id());
		intent.putExtra("suiFangItemName", hsfp.getItem_name());
		intent.putExtra("startTime", hsfp.getStart_time());
		intent.putExtra("planOrTaskId", hsfp.getId());
		intent.putExtra("isjumpToSuifang","1");
		context.startActivity(intent);
	}

	/**
	 * Used by isGet when the patient has no fingerprint on record; the extras match
	 * jumpToFuZaSuiFang except that isjumpToSuifang is absent.
	 */
	public void jumpToCollection() {
		Intent intent = new Intent();
		intent.setClass(context, CollectionActivity.class);
		intent.putExtra("task_id", hsfp.getId());
		intent.putExtra("flag", "1");
		intent.putExtra("type", hsfp.getType());
		intent.putExtra("hbpRecordId", hsfp.getHbp_record_id());
		intent.putExtra("patientName", hsfp.getCustomer_name());
		intent.putExtra("customer_main_id", hsfp.getCustomer_main_id());
		arrayList.clear();
		HbpSuiFangPatient hbp = new HbpSuiFangPatient();
		hbp.setCustomer_main_id(hsfp.getCustomer_main_id());
		arrayList.add(hbp);
		intent.putExtra("client_id", hsfp.getClient_id());
		intent.putExtra("plan_item_id",hsfp.getPlan_item_id());
		intent.putExtra("customDetailId",hsfp.getCustomer_detail_id());
		intent.putExtra("suiFangItemName", hsfp.getItem_name());
		intent.putExtra("startTime", hsfp.getStart_time());
		intent.putExtra("planOrTaskId", hsfp.getId());
		context.startActivity(intent);
	}
	/**
	 * Used by isGet once at least one of the three fingerprint fields is non-null.
	 */
	public void jumpToBlue() {
		Intent intent = new Intent();
		intent.setClass(context, BluetoothActivity.class);
		intent.putExtra("task_id", hsfp.getId());
		intent.putExtra("flag", "1");
		intent.putExtra("type", hsfp.getType());
		intent.putExtra("hbpRecordId", hsfp.getHbp_record_id());
		intent.putExtra("patientName", hsfp.getCustomer_name());
		intent.putExtra("customer_main_id", hsfp.getCustomer_main_id());
		arrayList.clear();
		HbpSuiFangPatient hbp = new HbpSuiFangPatient();
		hbp.setCustomer_main_id(hsfp.getCustomer_main_id());
		arrayList.add(hbp);
		intent.putExtra("client_id", hsfp.getClient_id());
		intent.putExtra("plan_item_id",hsfp.getPlan_item_id());
		intent.putExtra("customDetailId",hsfp.getCustomer_detail_id());
		intent.putExtra("suiFangItemName", hsfp.getItem_name());
		intent.putExtra("startTime", hsfp.getStart_time());
		intent.putExtra("planOrTaskId", hsfp.getId());
		context.startActivity(intent);
	}
	public void isGet(){
		Random random=new Random();
		BlueIdList.run();
		// The query uses hsfp's customer_main_id, and the sdf parameter is a fresh random int, so
		// each request URL differs from the last.
		Utils.get(context, GlobalVar.webUrl+"HbpPatient/getHbpCustomerDetailFingerPrint.html?hbpCustomerMainId="+hsfp.getCustomer_main_id()+"&sdf="+random.nextInt(), new AsyncTaskInterface.OnHttpCallBack() {
			@Override
			public void onStart() {

			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onSuccess(String result, Boolean flag, String msg) {
				// A false flag or an empty body does nothing, and so do the empty failure and
				// cancel callbacks.
				if(flag&&!TextUtils.isEmpty(result)){
					HbpCustomerDetail hbpCustomerDetail = (HbpCustomerDetail) new Gson().fromJson(result, new TypeToken<HbpCustomerDetail>() {
					}.getType());
					// Only when all three fingerprint fields are null does it show the toast and
					// go to collection; a single recorded print is enough for the Bluetooth
					// screen.
					if(hbpCustomerDetail.getFingerprintfir()==null&&hbpCustomerDetail.getFingerprintsecond()==null&&hbpCustomerDetail.getFingerprintthird()==null){
						Toast.makeText(context,"请先采集指纹",Toast.LENGTH_LONG).show();
						jumpToCollection();
					}else{
						jumpToBlue();
					}
				}
			}

			@Override
			public void onCancelled() {

			}

			@Override
			public void onFailure(HttpException e, String msg) {

			}
		});
	}

	/**
	 * Starts the whole sequence by fetching the fingerprintauthority config, which is treated as
	 * comma-separated organization ids, and checking the patient's organization against it.
	 */
	public void getConfigName(){
		zuzhiID = hsfp.getOrganization_id();// 患者所属机构，与配置的有指纹权限的机构比对
		Utils.get(context, GlobalVar.webUrl + "sysConfig/getSysConfigDetailById.html?ConfigName=fingerprintauthority&hospitalCode=1", new AsyncTaskInterface.OnHttpCallBack() {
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
			public void onFailure(HttpException e, String msg) {

			}

			@Override
			public void onSuccess(String result, Boolean bo, String msg) {
				if (bo) {
					//这个“，”缺一不可。
					String Result = "," + result + ",";
					// With a result of 12,345 the padded text is ,12,345,; organization 345
					// matches but 34 does not, because the padding forces a whole-entry match at
					// both ends. A null zuzhiID is searched as the text null.
					isTrue = Result.contains("," + zuzhiID + ","); //这样就可以比较字符串了。
					// The jump goes through blueHandler instead of being called here; the handler
					// runs jumpSuiFangOrCollection on the thread whose Looper it was created on.
					Message msg1=new Message();
					msg1.what=0;
					blueHandler.sendMessage(msg1);
				}
			}
		});
	}
	private Handler blueHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// Code 0 is the only one handled; any other message is ignored.
				case 0:
					jumpSuiFangOrCollection();
					break;

				default:
					break;
			}
		};
	};
	/**
	 * If Utils.getAndroidOSVersion returns less than 18, only a toast is shown and there is no
	 * navigation. Otherwise isTrue picks either the fingerprint path through isGet or the direct
	 * follow-up screen.
	 */
	public void jumpSuiFangOrCollection(){
		if(Utils.getAndroidOSVersion()>=18) {
			if(isTrue){
				isGet();
			}else if(!isTrue){
				jumpToFuZaSuiFang();
			}
		}else {
			Toast.makeText(context, "手机系统版本过低，无法打开蓝牙!", Toast.LENGTH_SHORT).show();
		}
	}

}
