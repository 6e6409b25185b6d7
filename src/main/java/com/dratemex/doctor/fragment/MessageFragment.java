/*
 * Loads the doctor's system messages from the server into a list and, on a tap, reports the
 * message as read and opens a screen chosen by its info_type. onCreateView sets up the image
 * loader, binds the click handler in initView and then calls historyRecord. Its success callback
 * parses the JSON into doctorTradeRecords and hands the same list to a new adapter, so the click
 * handler and the rows index one list by position. A receiver registered in onAttach and
 * unregistered in onDetach reruns the query on sign-in and new-message broadcasts. One lazily
 * created progress dialog serves every query.
 */
package com.dratemex.doctor.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.exception.HttpException;
import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.GeneralActivity;
import com.dratemex.doctor.activity.HyperSuiFangPatientActivity;
import com.dratemex.doctor.activity.NewFriendActivity;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.model.SystemInfo;
import com.dratemex.doctor.util.BitmapHelp;
import com.dratemex.doctor.util.CircularImage;
import com.dratemex.doctor.util.DownloadUtils;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.SharedPreferencesUtils;
import com.dratemex.doctor.util.Utils;
import com.dratemex.doctor.view.CustomProgressDialog;

import java.util.List;

public class MessageFragment extends Fragment {

	private ImageButton ib_back;
	private ListView lv_listView;
	private TextView tv_shownNull;
	private BitmapUtils bitmapUtils;
	private Context context;
	private View fragmentView;
	private LinearLayout ll_cash;
	private SystemInfo doctorTradeRecord;
	/**
	 * Replaced on each successful query. The click handler reads it by list position, so it has to
	 * be the list the current adapter shows.
	 */
	List<SystemInfo> doctorTradeRecords;
	private EnchashmentHistoryActivityAdapter enchashmentHistoryActivityAdapter;
	private Activity parentActivity;
	private CustomProgressDialog progressDialog;
	/**
	 * Transparent first layer shared by every fade-in transition in fadeInDisplay.
	 */
	private final static ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(
			android.R.color.transparent);
	private MyReceiver receiver;
	
	/**
	 * 创建
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 显示
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragmentView = inflater.inflate(R.layout.messagefragment, null);
		// xUtils injects any annotated views or handlers of this fragment from the inflated
		// layout.
		ViewUtils.inject(this, fragmentView);
		context = getActivity();
		// Rows show R.drawable.icon while loading and on failure. RGB_565 takes 2 bytes per pixel,
		// against 4 for ARGB_8888. scaleDown(3) caps decoded bitmaps at a third of the screen
		// size.
		bitmapUtils = BitmapHelp.getBitmapUtils(getActivity());
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		// 设置图片压缩类型
		bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils
				.getScreenSize(getActivity()).scaleDown(3));
		// Has to run before historyRecord, because the request callbacks write to lv_listView and
		// tv_shownNull.
		initView();

		historyRecord();

		return fragmentView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		lv_listView = (ListView) fragmentView.findViewById(R.id.lv_listView);
		tv_shownNull = (TextView) fragmentView.findViewById(R.id.tv_shownNull);
		ib_back = (ImageButton) fragmentView.findViewById(R.id.ib_back);

		lv_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The record at the tapped position supplies the type, user id, message id and
				// jump URL that decide the route below.
				String info_type = doctorTradeRecords.get(position).getInfo_type();
				String userid = doctorTradeRecords.get(position).getUserId();
				String systemInfo = doctorTradeRecords.get(position).getSystemInfo();

				String tmpUrl = doctorTradeRecords.get(position).getJump_url();
				// The read report is posted for every tap before routing, including types 6, 21
				// and 23, which open nothing.
				isRead(systemInfo,userid);
				if (info_type.equals("6")) {
					// 不跳转
				} else if (info_type.equals("7") || info_type.equals("8")) {
					// Types 7 and 8 only check that jump_url is non-empty. The page they open is
					// built from webUrl with the user id, type and message id, not from jump_url.
					if (!TextUtils.isEmpty(tmpUrl)) {
						String url = GlobalVar.webUrl
								+ "SystemInfo/jumpXitongInfoList.html?userId="
								+ userid
								+ "&type="
								+ info_type
								+ "&systemInfo="
								+ doctorTradeRecords.get(position)
										.getSystemInfo();
						System.out.println(url);
						Intent intent = new Intent(context,GeneralActivity.class);
						intent.putExtra("URL",url);
						// Every GeneralActivity launch here except type 31 passes an empty
						// hideTitle extra.
						intent.putExtra("hideTitle","");
						startActivity(intent);
					}
				} else if (info_type.equals("9")) {
					// An empty jump_url opens nothing; otherwise substring(1) drops its first
					// character: "/a/b.html" becomes httpUrl + "a/b.html". The fallback branch for
					// unlisted types builds its URL the same way.
					if (TextUtils.isEmpty(tmpUrl)) return;
					String url = GlobalVar.httpUrl + tmpUrl.substring(1);
					Intent intent = new Intent(context, GeneralActivity.class);
					intent.putExtra("URL", url);
					intent.putExtra("hideTitle", "");
					startActivity(intent);
				} else if (info_type.equals("20") || info_type.equals("22")) {
					// Types 20 and 22 open the friend screen only for a logged-in doctor and
					// prompt for login otherwise. Type 31 does the same before it reads the doctor
					// id from GlobalVar.doctor.
					if (GlobalVar.doctor == null) {
						Utils.alertLogin(context);
					} else {
						Intent intent = new Intent(context,
								NewFriendActivity.class);
						startActivity(intent);
					}
				} else if (info_type.equals("23") || info_type.equals("21")) {
					// 不跳转
				}else if (info_type.equals("30")) {
						// Unlike types 20, 22 and 31, type 30 opens without checking for a
						// logged-in doctor.
						Intent intent = new Intent(context,
								HyperSuiFangPatientActivity.class);
						startActivity(intent);
				}else if (info_type.equals("31")) {
					if (GlobalVar.doctor == null) {
						Utils.alertLogin(context);
						return;
					}
					Intent intent = new Intent(context, GeneralActivity.class);
					intent.putExtra(
							"URL",
							GlobalVar.httpUrl
									+ "doctorCash/myAccount.action?doctorId="
									+ GlobalVar.doctor.getDoctorId());
					startActivity(intent);
				}else{
					//对于执行动作不定，做个保险。执行调用URL，跳转到
					if (TextUtils.isEmpty(tmpUrl)) return;
					String url = GlobalVar.httpUrl + tmpUrl.substring(1);
					Intent intent = new Intent(context, GeneralActivity.class);
					intent.putExtra("URL", url);
					intent.putExtra("hideTitle", "");
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 网络请求查系统消息
	 */
	public void historyRecord() {
		// The hospital code stays empty unless GlobalVar.hospitalCode holds a non-empty value.
		String h_code = "";
		if (!"".equals(GlobalVar.hospitalCode)
				&& GlobalVar.hospitalCode != null) {
			h_code = GlobalVar.hospitalCode;
		}

		String url="";
		String doc_id = SharedPreferencesUtils.getDoctorId(context);
		// With no doctor id stored in preferences, the query sends doctorId, hospitalCode and
		// app_version all empty.
		if(TextUtils.isEmpty(doc_id)){
			url = GlobalVar.webUrl
					+ "systemInfo/getSystemInfo.html?doctorId="
					+""+"&hospitalCode="+""+"&app_version="+"";
		}else{
			// This branch takes the id from GlobalVar.doctor rather than from doc_id, and appends
			// the version code from DownloadUtils.
			url = GlobalVar.webUrl
					+ "systemInfo/getSystemInfo.html?doctorId="
					+ GlobalVar.doctor.getDoctorId()+"&hospitalCode="+h_code+"&app_version="+new DownloadUtils(context).getVersionCode();
		}
		// The dialog is created on the first query and reused by later reloads from the receiver.
		progressDialogInstance();
		Utils.showProgressDialog(context, progressDialog);
		
		Utils.post(context, url, "", new AsyncTaskInterface.OnHttpCallBack() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String result, Boolean success, String msg) {
				if (success) {
					Utils.dismissProgressDialog(progressDialog);
					tv_shownNull.setVisibility(android.view.View.GONE);
					// The result is parsed as a JSON array of SystemInfo. Each success builds a
					// new adapter rather than calling refreshData.
					doctorTradeRecords = new Gson().fromJson(result,
							new TypeToken<List<SystemInfo>>() {
							}.getType());
					enchashmentHistoryActivityAdapter = new EnchashmentHistoryActivityAdapter(
							context, lv_listView, doctorTradeRecords);
					lv_listView.setAdapter(enchashmentHistoryActivityAdapter);
				} else {
					Utils.dismissProgressDialog(progressDialog);
					// A response flagged unsuccessful shows the empty-list text. onFailure only
					// dismisses the dialog, so the list and the empty text keep their last state.
					tv_shownNull.setVisibility(TextView.VISIBLE);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Utils.dismissProgressDialog(progressDialog);
			}

			@Override
			public void onCancelled() {
			}
		});
	}

	/**
	 * Posts the message id and user id to the server's read endpoint and toasts the outcome. The
	 * list is not reloaded, so the row's red dot stays until the next query.
	 */
	public void isRead(String systemInfo,String userId) {
		String url = GlobalVar.webUrl
				+ "systemInfo/readNewSystemInfoAjax.html?systemInfo="
				+ systemInfo+ "&userId=" + userId;

		Utils.post(context, url, "", new AsyncTaskInterface.OnHttpCallBack() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String result, Boolean success, String msg) {
				if (success) {
					Toast.makeText(getActivity(),"成功",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(),"失败",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// A failed read report leaves the shared list-loading dialog alone.
			}

			@Override
			public void onCancelled() {
			}
		});
	}

	/**
	 * Cross-fades from transparent to the loaded bitmap over 500 ms, using a two-layer
	 * TransitionDrawable.
	 */
	private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
		final TransitionDrawable transitionDrawable = new TransitionDrawable(
				new Drawable[] {
						TRANSPARENT_DRAWABLE,
						new BitmapDrawable(imageView.getResources(), bitmap) });
		imageView.setImageDrawable(transitionDrawable);
		transitionDrawable.startTransition(500);
	}

	/**
	 * Passed to bitmapUtils.display for each newly inflated row, so loaded avatars fade in instead
	 * of appearing at once. onLoading is empty, so no progress is shown.
	 */
	public class CustomBitmapLoadCallBack extends
			DefaultBitmapLoadCallBack<ImageView> {

		private final EnchashmentHistoryActivityAdapter.ImageItemHolder holder;

		public CustomBitmapLoadCallBack(
				EnchashmentHistoryActivityAdapter.ImageItemHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onLoading(ImageView container, String uri,
				BitmapDisplayConfig config, long total, long current) {
		}

		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config,
				BitmapLoadFrom from) {
			// 将图片渐变显示
			fadeInDisplay(container, bitmap);
		}
	}
	
	/**
	 * Creates the dialog only once, so repeated queries show and dismiss the same instance.
	 */
	private void progressDialogInstance()
	{
		if(progressDialog==null)
		{
			progressDialog=CustomProgressDialog.createDialog(context);
		}
	}
	
	/**
	 * 订阅 推送监听
	 */
	@Override
	public void onAttach(Activity activity) {
		// The activity is kept so onDetach can unregister the receiver from the same context it
		// was registered on.
		parentActivity = activity;
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("sign.in.success.doctor");
		filter.addAction("roster.newmessage.doctor");
		// Registered for the whole attachment, so broadcasts can trigger historyRecord before
		// onCreateView has run.
		activity.registerReceiver(receiver, filter);
		
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		parentActivity.unregisterReceiver(receiver);
		super.onDetach();
	}
	
	private class MyReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context ctx, Intent intent) 
		{
			// Both actions cause the same full reload of the message list.
			String action = intent.getAction();
			if("sign.in.success.doctor".equals(action))
			{
				historyRecord();
			}
			
			if("roster.newmessage.doctor".equals(action))
			{
				historyRecord();
			}
		}
	}

	/**
	 * 消息列表适配器
	 */
	public class EnchashmentHistoryActivityAdapter extends BaseAdapter {

		/**
		 * Holds the list reference given by historyRecord, so it always matches doctorTradeRecords
		 * until refreshData replaces it.
		 */
		private List<SystemInfo> listdata;
		private Context context;
		private SystemInfo doctorTradeRecord;
		private ListView listView;

		public EnchashmentHistoryActivityAdapter(Context context,
				ListView listView, List<SystemInfo> listdata) {
			super();
			this.listdata = listdata;
			this.context = context;
			this.listView = listView;
		}

		@Override
		public int getCount() {
			return listdata.size();
		}

		@Override
		public Object getItem(int arg0) {
			return listdata.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The row id is simply the position.
			return arg0;
		}

		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			// This new holder is only filled for a fresh row. For a recycled view it is replaced
			// by the holder saved in the view's tag.
			ImageItemHolder viewHolder = new ImageItemHolder();
			// The adapter's shared doctorTradeRecord field is overwritten on every call and read
			// by the lines below.
			doctorTradeRecord = listdata.get(position);
				if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.message_item, null);
				
				viewHolder.tv_createDate = (TextView) view.findViewById(R.id.tv_createDate);
				viewHolder.tv_docName = (TextView) view.findViewById(R.id.tv_docName);
				viewHolder.tv_alipayNum = (TextView) view.findViewById(R.id.tv_alipayNum);
				viewHolder.tv_Name = (TextView) view.findViewById(R.id.tv_Name);
				viewHolder.imgAvator = (CircularImage) view.findViewById(R.id.imgAvator);
				viewHolder.redCircle = (ImageView) view.findViewById(R.id.redCircle);
				viewHolder.tv_description = (TextView) view.findViewById(R.id.tv_description);
				// The avatar loads only when a row is inflated, and always from the same fixed
				// image path under httpUrl, so recycled rows keep the image they already show.
				bitmapUtils.display(viewHolder.imgAvator, GlobalVar.httpUrl
						+ "images/docHeadImage/login_iconDoctor.png",
						new CustomBitmapLoadCallBack(viewHolder));
				view.setTag(viewHolder);
			} else {
				viewHolder = (ImageItemHolder) view.getTag();
			}

			String aaa = doctorTradeRecord.getContent();
			viewHolder.tv_Name.setText(doctorTradeRecord.getTitle());
			viewHolder.tv_description.setText(aaa);
			viewHolder.tv_createDate.setText(doctorTradeRecord
					.getSendDate().substring(5, 10));
			// isRead "0" shows the unread dot. Any other value hides it, which resets a recycled
			// row that showed the dot before.
			if(doctorTradeRecord.getIsRead().equals("0")){
				viewHolder.redCircle.setVisibility(View.VISIBLE);
			}else{
				viewHolder.redCircle.setVisibility(View.GONE);
			}
			return view;
		}

		class ImageItemHolder {
			TextView tv_Name;
			TextView tv_docName;
			TextView tv_alipayNum;
			TextView tv_createDate;
			TextView tv_description;
			ImageView redCircle;
			CircularImage imgAvator;
		}

		/**
		 * A null list keeps the current data, but the adapter still tells the view to redraw.
		 */
		public void refreshData(List<SystemInfo> listdata) {
			if (listdata != null) {
				this.listdata = listdata;
			}
			notifyDataSetChanged();
		}
	}
}
