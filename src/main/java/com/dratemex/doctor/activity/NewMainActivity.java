package com.dratemex.doctor.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.util.LogUtils;
import com.dratemex.doctor.R;
import com.dratemex.doctor.fragment.ContactFragment;
import com.dratemex.doctor.fragment.MessageFragment;
import com.dratemex.doctor.fragment.NewPatientFragment;
import com.dratemex.doctor.fragment.PatientFragment;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.interfaces.HttpInterFace;
import com.dratemex.doctor.model.Doctor;
import com.dratemex.doctor.model.HbpSuiFangPatient;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Jscript;
import com.dratemex.doctor.util.SharedPreferencesUtils;
import com.dratemex.doctor.util.Utils;
import com.dratemex.doctor.view.CustomProgressDialog;
import com.dratemex.doctor.view.DragPointView;
import com.dratemex.zxing.activity.CaptureActivity;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewMainActivity extends BaseActivity implements
		View.OnClickListener, IUnReadMessageObserver, DragPointView.OnDragListencer{
	private static final int SCAN_REQ_CODE = 31;
	private static final int SCAN = 77;
	
	private LinearLayout ln_tongxun;
	private LinearLayout ln_faxian;
	private RelativeLayout ln_msg;
	private LinearLayout ln_me;
	public TextView tv_title;
	public ImageView im_msg;
	public ImageView im_tongxun;
	public ImageView im_faxian;
	public ImageView im_me;
	private TextView tv_msg;
	private FrameLayout lv_title;
	private TextView tv_tongxun;
	private TextView tv_faxian;
	private TextView tv_me;
	private static Fragment homeFragment;
	private static Fragment newPatientFragment;
	private static Fragment contrcsfragment;
	private static Fragment iFragment;
	private static FragmentManager fragmentManager;
	private Context context;
	private static Context mContext;
	private ImageButton imb_scan;
	private ImageButton imb_search;
	private ImageButton imb_addfrend;
	private ImageButton imb_addPatient;
    private ConversationListFragment mConversationListFragment = null;
    private Conversation.ConversationType[] mConversationsTypes = null;
    private DragPointView mUnreadNumView;
    private static Jscript jscript;
	private CustomProgressDialog customProgressDialog;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lv_msg:
			tv_title.setText(titleArray[0]);
			select(0);
			fragmentqiehuan(0);
			imb_search.setVisibility(View.GONE);
			imb_addfrend.setVisibility(View.GONE);
			imb_addPatient.setVisibility(View.GONE);
			imb_scan.setVisibility(View.VISIBLE);
			break;
		case R.id.lv_tongxun:
			if(SharedPreferencesUtils.getDoctorType(context).equals("1")){
				Toast.makeText(context, "您没有该权限", Toast.LENGTH_LONG).show();
			}else{
				tv_title.setText(titleArray[1]);
				select(1);
				fragmentqiehuan(1);
				imb_scan.setVisibility(View.GONE);
				imb_search.setVisibility(View.GONE);
				imb_addPatient.setVisibility(View.VISIBLE);
				imb_addfrend.setVisibility(View.GONE);
			}

			break;
		case R.id.lv_faxian:
			if(SharedPreferencesUtils.getDoctorType(context).equals("1")){
				Toast.makeText(context, "您没有该权限", Toast.LENGTH_LONG).show();
			}else{
				imb_scan.setVisibility(View.GONE);
				imb_addPatient.setVisibility(View.GONE);
				imb_search.setVisibility(View.VISIBLE);
				imb_addfrend.setVisibility(View.VISIBLE);
				tv_title.setText(titleArray[2]);
				select(2);
				fragmentqiehuan(2);
			}
		
			break;
		case R.id.lv_me:
			imb_scan.setVisibility(View.GONE);
			imb_search.setVisibility(View.GONE);
			imb_addPatient.setVisibility(View.GONE);
			imb_addfrend.setVisibility(View.GONE);
			tv_title.setText(titleArray[3]);
			select(3);
			fragmentqiehuan(3);
			break;
		}
	}

	private String[] titleArray = {"消息","患者","同行","我"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		context=this;
		mContext=this;
		fragmentManager=getSupportFragmentManager();
		jscript = new Jscript(mContext, this);
		if(GlobalVar.doctor==null){
			Utils.logininfo(context);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				getNcdmsAndMms();
				getNcdms();
			}
		}).start();

		//连接融云
		getRongIM();
		init();
	}


	private void init() {
		newPatientFragment=new NewPatientFragment();
		contrcsfragment=new ContactFragment();
		iFragment=new PatientFragment();
		imb_scan = (ImageButton) findViewById(R.id.imb_scan);
		imb_scan.setVisibility(View.VISIBLE);
		imb_scan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(context, CaptureActivity.class);
				startActivityForResult(intent, SCAN);
			}
		});
		lv_title = (FrameLayout) findViewById(R.id.lv_title);
		tv_title = (TextView) findViewById(R.id.tv_title_message);
		tv_title.setText(titleArray[0]);
		tv_msg = (TextView) findViewById(R.id.tv_msg);

		imb_addPatient = (ImageButton) findViewById(R.id.imb_addPatient);

		tv_tongxun = (TextView) findViewById(R.id.tv_tongxun);
		tv_faxian = (TextView) findViewById(R.id.tv_faxian);
		tv_me = (TextView) findViewById(R.id.tv_me);
		im_msg = (ImageView) findViewById(R.id.im_msg);
		im_tongxun = (ImageView) findViewById(R.id.im_tongxun);
		im_faxian = (ImageView) findViewById(R.id.im_faxian);
		im_me = (ImageView) findViewById(R.id.im_me);

		ln_msg = (RelativeLayout) findViewById(R.id.lv_msg);
		ln_msg.setOnClickListener(this);
		ln_tongxun = (LinearLayout) findViewById(R.id.lv_tongxun);
		ln_tongxun.setOnClickListener(this);
		ln_faxian = (LinearLayout) findViewById(R.id.lv_faxian);
		ln_faxian.setOnClickListener(this);
		ln_me = (LinearLayout) findViewById(R.id.lv_me);
		ln_me.setOnClickListener(this);

		imb_search = (ImageButton) findViewById(R.id.imb_search);
		imb_addfrend = (ImageButton) findViewById(R.id.imb_addFriend);
        Conversation.ConversationType[] conversationTypes = {Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP, Conversation.ConversationType.SYSTEM, Conversation.ConversationType.PUBLIC_SERVICE, Conversation.ConversationType.APP_PUBLIC_SERVICE};
        RongIM.getInstance().addUnReadMessageCountChangedObserver(this, conversationTypes);
		mUnreadNumView = (DragPointView) findViewById(R.id.seal_num);
		mUnreadNumView.setOnClickListener(this);
		mUnreadNumView.setDragListencer(this);
	}

	@Override
	protected void onDestroy() {
		RongIM.getInstance().removeUnReadMessageCountChangedObserver(this);
        super.onDestroy();
	}
	private long waitTime = 2000;
	private long touchTime = 0;
	@Override
	public void onBackPressed() {
		// 重写back方法，实现双击退出
		long currentTime = System.currentTimeMillis();
		if ((currentTime - touchTime) >= waitTime) {
			Toast.makeText(this, "再按一次退出百灵", Toast.LENGTH_SHORT).show();
			touchTime = currentTime;
		} else {
			finish();
			super.onBackPressed();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(GlobalVar.doctor==null){
			Utils.logininfo(context);
		}
		if(GlobalVar.isFinish){
			finish();
		}
	}

	/**
	 * 保存全局数据
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 保存数据
		outState.putString("hospitalCode", GlobalVar.hospitalCode);
		outState.putString("hospitalName", GlobalVar.hospitalName);
		outState.putString("city_current", GlobalVar.city_current);
		try {
			outState.putSerializable("doctor", GlobalVar.doctor);
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtils.i("onSaveInstanceState");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		GlobalVar.hospitalCode = savedInstanceState.getString("hospitalCode");
		GlobalVar.hospitalName = savedInstanceState.getString("hospitalName");
		GlobalVar.city_current = savedInstanceState.getString("city_current");
		try {
			GlobalVar.doctor = (Doctor) savedInstanceState.getSerializable("doctor");
		} catch (Exception e) {
			Log.i("mainactivity", "doctor错误");
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case SCAN_REQ_CODE:
				if (RESULT_OK == resultCode) {
					if (data != null) {
						String scanResult = data.getExtras().getString("result");
						jumpToSimpleSuifang(scanResult);
					} else {
						Toast.makeText(mContext, "data为空", Toast.LENGTH_LONG).show();
					}
				}
				break;
			case SCAN:
				if (RESULT_OK == resultCode) {
					if (data != null) {
						String scanResult = data.getExtras().getString("result");
						Intent intent = new Intent(context, GeneralActivity.class);
						String urlDoc = GlobalVar.httpUrl + "personCenter/doctorScan.action?doctorId="+ GlobalVar.doctor.getDoctorId()+"&param="+Uri.encode(scanResult);
						intent.putExtra("URL", urlDoc);
						startActivity(intent);
					} else {
						Toast.makeText(mContext, "data为空", Toast.LENGTH_LONG).show();
					}
				}
				break;
			default:
				break;
		}
	}

	private void jumpToSimpleSuifang(String scanResult) {
		String url = GlobalVar.webUrl + "HbpRecordSimple/findByCusID.html?healthcardid="+Uri.encode(scanResult)+"&taskId=-1&flag=1&doctorId=" + GlobalVar.doctor.getDoctorId();
		Utils.post(mContext, url, "", new AsyncTaskInterface.OnHttpCallBack() {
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
			public void onSuccess(String result, Boolean isSuc, String msg) {
				if(isSuc){

					Intent intent=new Intent();
					HbpSuiFangPatient hbpSuiFangPatient = new Gson().fromJson(result,new TypeToken<HbpSuiFangPatient>(){}.getType());
					intent.setClass(mContext, SimpleSuiFangPatientActivity.class);

					intent.putExtra("task_id",hbpSuiFangPatient.getId());
					intent.putExtra("flag", "1");
					startActivity(intent);
				}else{
					Toast.makeText(mContext, "暂无随访任务或就诊卡不存在", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@SuppressLint("NewApi")
	public void select(int i) {
		if (i == 0) {
			tv_msg.setTextColor(getResources().getColor(R.color.title_backgroudcolor));
			im_msg.setBackground(getResources().getDrawable(R.drawable.tab_icon0_doctorselect));
			tv_tongxun.setTextColor(getResources().getColor(R.color.black_light));
			im_tongxun.setBackground(getResources().getDrawable(R.drawable.tab_photo_2));
			tv_faxian.setTextColor(getResources().getColor(R.color.black_light));
			im_faxian.setBackground(getResources().getDrawable(R.drawable.tab_icon1));
			tv_me.setTextColor(getResources().getColor(R.color.black_light));
			im_me.setBackground(getResources().getDrawable(R.drawable.tab_icon4));
		} else if (i == 1) {
			tv_msg.setTextColor(getResources().getColor(R.color.black_light));
			im_msg.setBackground(getResources().getDrawable(R.drawable.tab_icon0));
			tv_tongxun.setTextColor(getResources().getColor(R.color.title_backgroudcolor));
			im_tongxun.setBackground(getResources().getDrawable(R.drawable.tab_photo_2_select));
			tv_faxian.setTextColor(getResources().getColor(R.color.black_light));
			im_faxian.setBackground(getResources().getDrawable(R.drawable.tab_icon1));
			tv_me.setTextColor(getResources().getColor(R.color.black_light));
			im_me.setBackground(getResources().getDrawable(R.drawable.tab_icon4));

		} else if (i == 2) {
			tv_msg.setTextColor(getResources().getColor(R.color.black_light));
			im_msg.setBackground(getResources().getDrawable(R.drawable.tab_icon0));
			tv_tongxun.setTextColor(getResources().getColor(R.color.black_light));
			im_tongxun.setBackground(getResources().getDrawable(R.drawable.tab_photo_2));
			tv_faxian.setTextColor(getResources().getColor(R.color.title_backgroudcolor));
			im_faxian.setBackground(getResources().getDrawable(R.drawable.tab_icon1_selected));
			tv_me.setTextColor(getResources().getColor(R.color.black_light));
			im_me.setBackground(getResources().getDrawable(R.drawable.tab_icon4));

		} else if (i == 3) {
			tv_msg.setTextColor(getResources().getColor(R.color.black_light));
			im_msg.setBackground(getResources().getDrawable(R.drawable.tab_icon0));
			tv_tongxun.setTextColor(getResources().getColor(R.color.black_light));
			im_tongxun.setBackground(getResources().getDrawable(R.drawable.tab_photo_2));
			tv_faxian.setTextColor(getResources().getColor(R.color.black_light));
			im_faxian.setBackground(getResources().getDrawable(R.drawable.tab_icon1));
			tv_me.setTextColor(getResources().getColor(R.color.title_backgroudcolor));
			im_me.setBackground(getResources().getDrawable(R.drawable.tab_icon4_selected));


		}

	}

	/**
	 * 未读消息监听的回调
	 */
	@Override
	public void onCountChanged(int count) {
		if(count==0){
			mUnreadNumView.setVisibility(View.GONE);
		}else if(count>0&&count<100){
			mUnreadNumView.setVisibility(View.VISIBLE);
			mUnreadNumView.setText(String.valueOf(count));
		}else{
			mUnreadNumView.setVisibility(View.VISIBLE);
			mUnreadNumView.setText("···");
		}
	}
	/**
	 * DragPointView的拖拽触摸事件的监听
	 */
	@Override
	public void onDragOut() {
		mUnreadNumView.setVisibility(View.GONE);
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                if (conversations != null && conversations.size() > 0) {
                    for (Conversation c : conversations) {
                        RongIM.getInstance().clearMessagesUnreadStatus(c.getConversationType(), c.getTargetId(), null);
                    }
                }
            }
            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        }, mConversationsTypes);
	}

	public static void fragmentqiehuan(int sway){
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		switch (sway) {
			case 0:
				if (homeFragment == null) return;
				transaction.replace(R.id.realtabcontent, homeFragment);
				break;
			case 1:
				transaction.replace(R.id.realtabcontent, newPatientFragment);
				break;
			case 2:
				transaction.replace(R.id.realtabcontent, contrcsfragment);
				break;
			case 3:
				transaction.replace(R.id.realtabcontent, iFragment);
				break;

		}
		transaction.commit();
	}

	/**
	 * 退出登录，跳转到登录页面
	 */

	public static void logout() {
		Intent intent = new Intent(mContext, GeneralActivity.class);
		String url = GlobalVar.webUrl + "personCenter/jumpToLogin.html";
		intent.putExtra("URL", url);
		mContext.startActivity(intent);
		jscript.finishCurrentActivity();
		Utils.finshAll();

	}



	/**
	 * 获取健康的请求地址
	 */

	public void getNcdmsAndMms() {
		String url = GlobalVar.httpUrl+"appConfig/selectPath.action?param=mms,ncdms,dsign";
		Utils.post(context, url, "", new AsyncTaskInterface.OnHttpCallBack() {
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
			public void onSuccess(String result, Boolean isSuc, String msg) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					GlobalVar.HealthUrl = jsonObject.getString("mms");
					GlobalVar.dsignUrl = jsonObject.getString("dsign");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 *  差异同步系统
	 *  访问接口
	 *  将ucenter userid传递，返回mb_ip(ncdms系统)和mb_type用户类型(0:bd_user，1:mb_user)
	 */
	public void getNcdms() {
		String url = GlobalVar.baseUrl + "dataBus/getUserByBlUserIdGet/"+ GlobalVar.doctor.getDoctorId();
		Utils.getNoresult(context, url, new HttpInterFace.HttpCallBack() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String jsstr = jsonObject.getString("obj");
					JSONObject js = new JSONObject(jsstr);
					if (js != null) {
						GlobalVar.photoUrl = js.getString("mbIp");
						GlobalVar.mbType = js.getString("mbType");
						if(GlobalVar.mbType.equals("0")){
							GlobalVar.creater = js.getString("bduserid");
						}else if(GlobalVar.mbType.equals("1")){
							GlobalVar.creater = js.getString("mbuserid");
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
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
			public void onFailure(HttpException error, String msg) {

			}

			@Override
			public void onCancelled() {
			}
		});
	}


	private void gotoAuthority() {
		String str_authority = SharedPreferencesUtils.getGotoAuthority(context);
		if (!str_authority.equals("goto")) {
			final AlertDialog.Builder normalDialog =
					new AlertDialog.Builder(this);
			normalDialog.setTitle("推送开启");
			normalDialog.setMessage("请开启自启动应用与通知栏权限，这样可以及时的接收消息");
			normalDialog.setPositiveButton("前往设置",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							SharedPreferencesUtils.setAuthority(context, "goto");
							Intent localIntent = new Intent();
							localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							if (Build.VERSION.SDK_INT >= 9) {
								localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
								localIntent.setData(Uri.fromParts("package", getPackageName(), null));
							} else if (Build.VERSION.SDK_INT <= 8) {
								localIntent.setAction(Intent.ACTION_VIEW);
								localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
								localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
							}
							startActivity(localIntent);


						}
					});
			normalDialog.setNegativeButton("不开启",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							SharedPreferencesUtils.setAuthority(context, "goto");
						}
					});
			// 显示
			normalDialog.show();
		}
	}

	private static int checkCount = 10;
	private static final int DELAY_CERT_CHECK = 0x03;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					homeFragment = new MessageFragment();
					tv_title.setText(titleArray[0]);
					select(0);
					fragmentqiehuan(0);
					break;
				default:
					break;

			}
		}

	};

	public void getRongIM() {
		if (GlobalVar.token == null) {
			getToken();
		} else {
			RongIM.connect(GlobalVar.token, new RongIMClient.ConnectCallback() {
				@Override
				public void onTokenIncorrect() {
					getToken();
				}

				@Override
				public void onSuccess(String s) {
					handler.sendEmptyMessage(0);
				}

				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {
					Toast.makeText(mContext, "连接融云失败", Toast.LENGTH_SHORT).show();
				}
			});

		}
	}

	public void getToken() {
		String doc_id = SharedPreferencesUtils.getDoctorId(context);
		String url = GlobalVar.httpUrl + "rongyun/getToken.html?userId=" + doc_id;

		Utils.post(context, url, "", new AsyncTaskInterface.OnHttpCallBack() {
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
			public void onSuccess(String result, Boolean isSuc, String msg) {
				if (isSuc) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						GlobalVar.token = jsonObject.getString("token");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					getRongIM();
				}
			}
		});
	}

}
