/*
 * Lists a patient's lab test requests, fetched for the current doctor and the "userId" extra each
 * time the screen comes to the foreground. The same response carries a patient record;
 * setPatientInfo copies it into fields that the payment intent and the title button's search
 * screen later read. The adapter reports taps on a row through onClick(position, id, visible), and
 * the view id picks the action: open the form, revoke, pay, or resend. Revoking and resending call
 * the server and then update the list, either in place or by fetching it again. If the record has
 * no outpatient id, the title button is disabled.
 */
package com.dratemex.doctor.activity.patient.lis;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.BaseActivity;
import com.dratemex.doctor.activity.FormActivity;
import com.dratemex.doctor.activity.GeneralActivity;
import com.dratemex.doctor.adapter.TestApplicationAdapterForUser;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.interfaces.OnAdapterClickInterface;
import com.dratemex.doctor.model.BlDoctorVsUsers;
import com.dratemex.doctor.model.HisLisReq;
import com.dratemex.doctor.model.PictureConsult;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;
import com.dratemex.doctor.view.CustomProgressDialog;
import com.dratemex.doctor.view.PopMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * 检验申请
 */
public class TestApplicationForUserActivity extends BaseActivity implements OnAdapterClickInterface {
	/**
	 * Request code used when the title button opens the search screen.
	 */
	private static final int TEST_FORM = 5;
	private String userName;
	private List<HisLisReq> hisLisReqs;
	private PopMenu popMenu;
	private TestApplicationAdapterForUser testApplicationAdapter;
	private ImageButton btn_title_popmenu,ib_back;
	private String birth;
	private String patientId;
	private String sex;
	private String userId;
	private Context context=TestApplicationForUserActivity.this;
	private ListView listView;
	private TextView tv_empty;
	private String outPatId;
	private String userSysId;
	private String DetailId;
	private BlDoctorVsUsers DoctorVsUsers;
	/** 标题 */
	private TextView tv_title;
	protected PictureConsult pc = null;
	/**
	 * Starts from the intent extra and is replaced by the server record; it must be a decimal
	 * integer string by the time the title button is pressed.
	 */
	private String userPatientId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.simple_listviewforuser);
		hisLisReqs = new ArrayList<>();
		DoctorVsUsers= new BlDoctorVsUsers();
		/** 通过userId获取医生带入的病人的信息 */
		userId = getIntent().getStringExtra("userId");
		userPatientId=getIntent().getStringExtra("userPatientId");
		listView= (ListView) findViewById(R.id.lv_simpleListview);
		btn_title_popmenu = (ImageButton) findViewById(R.id.btn_title_popmenu);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		// setPatientInfo may later remove this listener, disabling the button.
		btn_title_popmenu.setOnClickListener(new click());
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	/**
	 * 根据医生id获得检验列表
	 */
    private CustomProgressDialog progressDialog;
	/**
	 * Shows the progress dialog, sends a GET request with a five-second timeout, and on success
	 * parses the request list and the patient record, then updates the list views.
	 */
	private void getTestApplicationInfo() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(context);
		}
		Utils.showProgressDialog(context, progressDialog);
		 // A fresh random number appended to the query makes every request URL different, e.g.
		 // "&random=-1834029117".
		 Random r = new Random();
         String rand=String.valueOf(r.nextInt());
         
		String url = GlobalVar.httpUrl + "lisReq/findLisReqByDoctorAndUserId.html?doctorId=" + GlobalVar.doctor.getDoctorId()
		+"&hospitalCode="+GlobalVar.hospitalCode + "&userId=" + userId+"&random="+rand;
		HttpUtils http = new HttpUtils(5000);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String jsonStr = responseInfo.result;
				LogUtils.i(jsonStr);
				
				try {
					JSONObject obj = new JSONObject(jsonStr);
					// getString and getBoolean throw if a key is missing, which sends control to
					// the catch block below.
					String result = obj.getString("hisLisReqlist");
					String blDoctorVsUsers = obj.getString("blDoctorVsUsers");
					boolean success = obj.getBoolean("success");
					String msg = obj.getString("msg");
					// A list value that is empty or the text "null" leaves the list, the views and
					// the patient fields as they were.
					if ("".equals(result) || "null".equals(result) || result == null) {
					} else {
						hisLisReqs = new Gson().fromJson(result, new TypeToken<List<HisLisReq>>() {
						}.getType());
						// The patient record is read only when a list came back as well.
						if ("".equals(blDoctorVsUsers) || "null".equals(blDoctorVsUsers) || blDoctorVsUsers == null) {
						} else {
							DoctorVsUsers= new Gson().fromJson(blDoctorVsUsers, new TypeToken<BlDoctorVsUsers>() {
							}.getType());
							setPatientInfo();
						}
							if(hisLisReqs.size()==0){
								tv_empty.setVisibility(View.VISIBLE);
								listView.setVisibility(View.GONE);
								}else{
									tv_empty.setVisibility(View.GONE);
									listView.setVisibility(View.VISIBLE);
									testApplicationAdapter= new TestApplicationAdapterForUser(context, hisLisReqs,
											TestApplicationForUserActivity.this);
									listView.setAdapter(testApplicationAdapter);
							}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Runs with whatever DoctorVsUsers currently holds, which is the blank object
					// from onCreate if no record has been parsed yet.
					setPatientInfo();
				}
				// Reached on both the parsed and the failed path, so the dialog always closes
				// after a response.
				Utils.dismissProgressDialog(progressDialog);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Utils.dismissProgressDialog(progressDialog);
				Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * 处理个人信息，传移动窗体需要的参数做准备
	 */
	public void setPatientInfo() {
		// Replaces the intent's userId, so later fetches from onResume use the server's value.
		userId = DoctorVsUsers.getUser_id();
		patientId = DoctorVsUsers.getPatientId();
		userName = DoctorVsUsers.getName();
		sex = DoctorVsUsers.getSex();
		birth = DoctorVsUsers.getBirth_date();
		outPatId = DoctorVsUsers.getOut_pat_id();
		
		userSysId =DoctorVsUsers.getUserSysId();
		userPatientId=DoctorVsUsers.getUserPatientId();
		// With no outpatient id, a toast is shown and the title button's listener is removed, so
		// the search screen cannot be opened.
		if(outPatId==null||outPatId.equals("")){
			Toast.makeText(context, "检验暂未开通，请联系客服！",Toast.LENGTH_LONG).show();
			btn_title_popmenu.setOnClickListener(null);
		}
		
	}
	
	@Override
	public void onClick(int position, boolean onClick) {

	}
	@Override
	public void onClick(int position, int id, final boolean visible) {
		switch (id) {
		case R.id.ll_item_testApplication:
			// Requests in state "3" open FormActivity with the whole request object; any other
			// state opens GeneralActivity showing the request's web page.
			if("3".equals(hisLisReqs.get(position).getState())){
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("hisLisReq", hisLisReqs.get(position));
				intent.putExtras(bundle);
				intent.setClass(context, FormActivity.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent(context, GeneralActivity.class);
				intent.putExtra("URL" , GlobalVar.httpUrl + "lisReq/getLisReqById.html?hisLisReqId="+hisLisReqs.get(position).getHisLisReqId()
						+"&hospitalCode="+GlobalVar.hospitalCode);
				intent.putExtra("TITLE" , "检验申请单");
				startActivity(intent);
			}
			break;
		case R.id.bt_item_testApplication_cancel:
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("确定撤回吗？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The adapter's visible flag decides whether revoking from here is allowed;
					// when it is false, only a toast is shown.
					if (visible) {
						String url = GlobalVar.httpUrl + "lisReq/revokeLisReqById.html?hisLisReqId="
								+ hisLisReqs.get(position).getHisLisReqId()+"&hospitalCode="+GlobalVar.hospitalCode;
						Utils.get(context, url, new AsyncTaskInterface.OnHttpCallBack() {
							@Override
							public void onStart() {
							}
							@Override
							public void onSuccess(String result, Boolean success, String msg) {
								if (Boolean.TRUE.equals(success)) {
									// On success the row is marked state "0" locally and redrawn,
									// without fetching the list again.
									hisLisReqs.get(position).setState("0");
									testApplicationAdapter.notifyDataSetChanged();
								}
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
					} else{
						Toast.makeText(context, "该申请发自于PC医生站，请回电脑上进行撤销。", Toast.LENGTH_SHORT).show();
					}
				}
			});
			builder.setNegativeButton("取消", null);
			AlertDialog dialog = builder.create();
			// Both settings stop the dialog from closing except through its two buttons.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			break;
		case R.id.bt_item_testApplication_payment:
			// Passes the chosen request's ids along with the patient fields that setPatientInfo
			// filled in.
			String inHospitalId = hisLisReqs.get(position).getInHospitalId();
			String hisLisReqId = hisLisReqs.get(position).getHisLisReqId();
			Intent intent = new Intent();
			intent.setClass(context, TestPaymentDetailActivity.class);
			intent.putExtra("hisLisReqId", hisLisReqId);
			intent.putExtra("inHospitalId", inHospitalId);
			intent.putExtra("outPatId", outPatId);
			intent.putExtra("userSysId", userSysId);
			intent.putExtra("userId", userId);
			intent.putExtra("patientId", patientId);
			startActivity(intent);
			break;
		case R.id.bt_item_testApplication_resend:
			String LisReqId = hisLisReqs.get(position).getHisLisReqId();
			MoveDateToInHos(LisReqId);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Emptying the list before each fetch means that changes made on other screens, such as a
		// payment, show up when the user returns.
		hisLisReqs.clear();
		getTestApplicationInfo();
	}
	//检验数据同步到院内
	public void MoveDateToInHos(String id) {
		// The request id goes in the query string and the POST body is empty.
		String url = GlobalVar.httpUrl + "lisReq/putLisMessage.html?id=" + id;
		Utils.post(context, url, "", new AsyncTaskInterface.OnHttpCallBack() {
			@Override
			public void onStart() {
				if (progressDialog == null) {
					progressDialog = CustomProgressDialog.createDialog(context);
				}
				Utils.showProgressDialog(context, progressDialog);
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onSuccess(String result, Boolean success, String msg) {
				
				Utils.dismissProgressDialog(progressDialog);
				// Only a successful response stores the returned value in DetailId; a failed one
				// shows a toast.
				if (success) {
					try {
						DetailId = result;
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {

					Toast.makeText(context, "同步检验数据到院内记录失败！", Toast.LENGTH_SHORT).show();
				}
				// 同步后刷新列表
				hisLisReqs.clear();
				getTestApplicationInfo();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A transport failure only closes the dialog; the list is not fetched again.
				Utils.dismissProgressDialog(progressDialog);
			}

			@Override
			public void onCancelled() {

			}
		});
	}
	/**
	 * 跳转到检验单查询
	 *
	 */
	public class click implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_title_popmenu:
				PictureConsult pc = new PictureConsult();
				pc.setBirth(birth);
				pc.setUserName(userName);
				pc.setUserId(userId);
				// parseInt needs a decimal integer string; an empty or null userPatientId throws
				// here.
				pc.setUserPatientId(Integer.parseInt(userPatientId));
				pc.setPatientId(patientId);
				pc.setSex(sex);
				pc.setOutPatId(outPatId);
				// 跳转到活动
				Intent intent = new Intent();
				Bundle bundle1 = new Bundle();
				bundle1.putString("chatUser", pc.getUserName());
				bundle1.putString("patientId", pc.getPatientId());
				bundle1.putSerializable("pictureConsult", pc);
				bundle1.putString("userId", pc.getUserId());
				intent.putExtras(bundle1);
				intent.setClass(context, TestFormSearchForUserActivity.class);
				// The search screen gets the patient's name, ids and the PictureConsult object
				// built above.
				startActivityForResult(intent,TEST_FORM);
				break;
			default:
				break;
			}
		}
	}
}
