/*
 * Shows a patient's health record page in a WebView and offers a drop-down menu of follow-up
 * actions for that patient. onCreate takes the app user id from the intent, or looks it up from
 * customer_main_id; once a user id is known, handler message 0 runs getCustomerIdAndPatientId,
 * which refreshes customer_main_id and userPatientId asynchronously. Intent extras are encoded
 * into the record URL that initGetMessage loads. init builds the menu items from the "type" extra
 * and onItemClickDown maps menu positions back with the same "type" switch, so both lists must
 * stay in step. The title back button and the back key share one rule for leaving the screen.
 */
package com.dratemex.doctor.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.util.LogUtils;
import com.dratemex.doctor.R;
import com.dratemex.doctor.application.BaiLingApplication;
import com.dratemex.doctor.db.ZXOpenHelper;
import com.dratemex.doctor.gravida.TaiXinActivity;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.model.Patient;
import com.dratemex.doctor.model.UsersPatientInformation;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;
import com.dratemex.doctor.view.CustomProgressDialog;
import com.dratemex.doctor.view.PopMenu;
import com.dratemex.doctor.view.PopMenu1;

import io.rong.imlib.model.Conversation;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthRecordsActivity extends BaseActivity implements PopMenu.OnItemClickListener,
		PopMenu1.OnItemClickListener {
	private ImageButton hr_title_back;
	private String idCard;
	private Context context;
	private WebView wb_health;
	private SQLiteDatabase db;
	/**
	 * sex holds the raw extra for the "女" checks in init; name, age, sex_utf and docname hold
	 * double-encoded copies for URLs.
	 */
	private String name, sex, age, sort, docname, sex_utf;
	private String url;
	/**
	 * Starts as the intent extra; getCustomerIdAndPatientId later replaces it with the server
	 * value, or "" when the server reports no success.
	 */
	private String customer_main_id;
	private CustomProgressDialog progressDialog;
	private Patient patient;
	private LinearLayout ll_MenuMore;

	private String userId;
	private PopMenu popMenu;
	private PopMenu1 popMenu1;
	/**
	 * Set only by the patient-info reply in getCustomerIdAndPatientId, so it stays null until that
	 * request succeeds.
	 */
	private String userPatientId;
	/**
	 * Request code passed with MedicalRecordActivity launches.
	 */
	private int HANDLE_FRIEND_REQUEST = 1;
	/**
	 * Created without a Looper on the UI thread, so messages sent from network callbacks or
	 * GetUserIdThread are handled on the main thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 根据customerId去获取userId
				new GetUserIdThread().start();
				break;
			case 0:
				// 获取完UserId再去获取customerId
				getCustomerIdAndPatientId();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_health_records);
		customer_main_id = getIntent().getStringExtra("customer_main_id");
		// 接收跳转传过来的userId
		userId = getIntent().getStringExtra("userId");
		// Both paths end in getCustomerIdAndPatientId: directly via message 0, or after
		// GetUserIdThread gets a user id and sends message 0 itself.
		if (userId == null) {
			// 百灵ID不存在，则重新获取
			new GetUserIdThread().start();
		} else {
			handler.sendEmptyMessage(0);
		}
		// Callers that know only the user (a search, a recommended person) leave some of these out:
		// they count as "".
		for (String key : new String[] { "id_card", "name", "age", "sex", "type" }) {
			if (getIntent().getStringExtra(key) == null) {
				getIntent().putExtra(key, "");
			}
		}
		// Opened readable here and closed in onDestroy.
		ZXOpenHelper zxqh = new ZXOpenHelper(context, "ZXDB", null, 1);
		db = zxqh.getReadableDatabase();
		try {
			// Each text extra is encoded twice, so the server receives it still percent-encoded
			// once: "张" becomes "%E5%BC%A0" and then "%25E5%25BC%25A0". The "id_card", "name",
			// "age" and "sex" extras are present (see above), because getBytes and encode are
			// called on them directly.
			idCard = new String(getIntent().getStringExtra("id_card").getBytes(
					"iso-8859-1"), "utf-8");
			name = URLEncoder.encode(getIntent().getStringExtra("name"),
					"utf-8");
			name = URLEncoder.encode(name, "utf-8");
			age = URLEncoder.encode(getIntent().getStringExtra("age"), "utf-8");
			age = URLEncoder.encode(age, "utf-8");
			// sex is kept unencoded because init searches it for "女"; sex_utf is the copy that
			// goes into the URL.
			sex = getIntent().getStringExtra("sex");
			sex_utf = URLEncoder.encode(getIntent().getStringExtra("sex"),
					"utf-8");
			sex_utf = URLEncoder.encode(sex_utf, "utf-8");
			// The doctor name is only appended to the URL for the "laoganbu" type.
			docname = URLEncoder
					.encode(GlobalVar.doctor.getDocName(), "utf-8");
			docname = URLEncoder.encode(docname, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		ViewUtils.inject(this);
		// initGetMessage needs the encoded fields from the block above, and init reads url and
		// sex, so this order must hold.
		initGetMessage();
		init();
	}

	public void initGetMessage() {
		wb_health = (WebView) findViewById(R.id.wb_health);
		// The url field built here is also the "home" address that back navigation compares
		// against.
		if (getIntent().getStringExtra("type").equals("laoganbu")) {
			// The "laoganbu" entry also sends visitType=1 and the double-encoded doctor name. The
			// "type" extra is present (see onCreate), because equals is called on it directly.
			url = GlobalVar.HealthUrl
					+ "mms/citizen/getCitizen.action?certCode=" + idCard
					+ "&certType=01&patname=" + name + "&sex=" + sex_utf
					+ "&age=" + age + "&visitType=1&doctorName=" + docname;
		} else {
			url = GlobalVar.HealthUrl
					+ "mms/citizen/getCitizen.action?certCode=" + idCard
					+ "&certType=01&patname=" + name + "&sex=" + sex_utf
					+ "&age=" + age;
		}
		com.lidroid.xutils.util.LogUtils.i(url);

		WebSettings settings = wb_health.getSettings();
		settings.setJavaScriptEnabled(true);
		wb_health.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		wb_health.getSettings().setJavaScriptEnabled(true); // 设置支持javascript脚本
		wb_health.getSettings().setUseWideViewPort(true); // 将图片调整到适合webview的大小
		wb_health.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
		wb_health.getSettings().setBuiltInZoomControls(true);
		wb_health.getSettings().setSupportZoom(true);

		wb_health.setWebViewClient(new WebViewClient() {
			// The progress dialog is created once on the first page start and then shown again for
			// every later page, including redirects.
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressDialogInstance();
				Utils.showProgressDialog(context, progressDialog);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Utils.dismissProgressDialog(progressDialog);
				super.onPageFinished(view, url);
				// When the loaded page is the ECG drawing page, the view is loaded again from
				// data, with that page URL as both the base URL and the content.
				if (url
						.contains("/MobileDoctorBackStage/MobileDoctor/Canvas/DrawEcgLine.html")) {
					wb_health
							.loadDataWithBaseURL(url, url, "text/html", "utf-8",
									null);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// url here is the activity's record URL field, because this callback has no
				// parameter with that name.
				wb_health.loadDataWithBaseURL(url, url, "text/html", "utf-8",
						null);
			}
		});
		wb_health.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, final String title) {
				HealthRecordsActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
					}
				});
				super.onReceivedTitle(view, title);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, final JsResult result) {
				// Returning true makes the page wait for result; since the dialog cannot be
				// dismissed, the only way out is through one of the two buttons, so confirm or
				// cancel always runs.
				AlertDialog.Builder builder = new AlertDialog.Builder(
						HealthRecordsActivity.this);
				builder.setTitle("提示");
				builder.setMessage(message);
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								result.confirm();
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								result.cancel();
							}
						});
				// 设置不可以点击对话框外关闭对话框
				AlertDialog dialog = builder.create();
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				return true;
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				// The single button resolves the alert with cancel, which is enough to let the
				// page continue; the dialog cannot be dismissed any other way.
				AlertDialog.Builder builder = new AlertDialog.Builder(
						HealthRecordsActivity.this);
				builder.setTitle("提示");
				builder.setMessage(message);
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								result.cancel();
							}
						});
				// 设置不可以点击对话框外关闭对话框
				AlertDialog dialog = builder.create();
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				return true;// 返回true,不再弹出系统对话框
			}
		});
		wb_health.loadUrl(url);
	}

	/**
	 * Sets up the back button and the two menus; it must run after initGetMessage because the back
	 * logic reads url.
	 */
	public void init() {
		hr_title_back = (ImageButton) findViewById(R.id.hr_title_back);
		hr_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (wb_health.canGoBack()) {
					com.lidroid.xutils.util.LogUtils.i(wb_health
							.getOriginalUrl());
					if (wb_health.getOriginalUrl() != null) {
						// The record URL is cut at "?", so for ".../getCitizen.action?certCode=…"
						// the prefix is ".../getCitizen.action"; a page starting with it counts as
						// the first page and closes the screen even if history exists, while any
						// other page steps back.
						if (wb_health.getOriginalUrl().startsWith(
								url.contains("?") ? url.split("\\?")[0] : url)) {
							finish();
						} else {
							wb_health.goBack();
						}
					} else {
						finish();
					}
				} else {
					finish();
				}
			}
		});
		ImageButton popmenu = (ImageButton) findViewById(R.id.btn_popmenu);
		popmenu.setOnClickListener(onViewClick);
		popMenu = new PopMenu(this);
		// Item order here defines the positions onItemClickDown receives: for "xueya" position 0
		// is 高血压随访, while the other types put 问诊 at 0. The images and the items are added as
		// separate arrays, so they must keep the same length and order.
		if (getIntent().getStringExtra("type").equals("xueya")) {

			// sex is "" when the extra was missing, so the female-only 胎心监护 item is simply left
			// out.
			if (sex.contains("女")) {
				popMenu.addImages(new int[] { R.drawable.xialasuifang,
						R.drawable.xialaquanbu, R.drawable.xialabingli,
						R.drawable.xialabingli, R.drawable.yunfugravada });
				popMenu.addItems(new String[] { "高血压随访", "糖尿病随访", "补录档案", "会诊申请",
						"胎心监护" });
			} else {
				popMenu.addImages(new int[] { R.drawable.xialasuifang,
						R.drawable.xialaquanbu, R.drawable.xialabingli,
						R.drawable.xialabingli });
				popMenu.addItems(new String[] { "高血压随访", "糖尿病随访", "补录档案",
						"会诊申请" });
			}

		} else if (getIntent().getStringExtra("type").equals("Contract")) {
			popMenu.addImages(new int[] { R.drawable.xialajiancha,
					R.drawable.xialasuifang });
			popMenu.addItems(new String[] { "问诊", "签约记录" });
		} else if (getIntent().getStringExtra("type").equals("laoganbu")
				|| getIntent().getStringExtra("type").equals("menzhen")) {
			// 从门诊大厅、老干部跳转过来时只显示：问诊
			popMenu.addImages(new int[] { R.drawable.xialajiancha });
			popMenu.addItems(new String[] { "问诊" });
		} else {
			// 其他界面显示：问诊 | 高血压随访 | 糖尿病随访 | 补录档案 | 会诊申请，女性另加胎心监护
			if (sex.contains("女")) {
				popMenu.addImages(new int[] { R.drawable.xialajiancha,
						R.drawable.xialasuifang, R.drawable.xialaquanbu,
						R.drawable.xialabingli, R.drawable.xialabingli,
						R.drawable.yunfugravada });
				popMenu.addItems(new String[] { "问诊", "高血压随访", "糖尿病随访", "补录档案",
						"会诊申请", "胎心监护" });
			} else {
				popMenu.addImages(new int[] { R.drawable.xialajiancha,
						R.drawable.xialasuifang, R.drawable.xialaquanbu,
						R.drawable.xialabingli, R.drawable.xialabingli });
				popMenu.addItems(new String[] { "问诊", "高血压随访", "糖尿病随访", "补录档案",
						"会诊申请" });
			}

		}
		popMenu.setOnItemClickListener(this);
		// Holds the two referral items; this activity handles their clicks through the same
		// onItemClickDown.
		popMenu1 = new PopMenu1(this);
		popMenu1.addImages(new int[] { R.drawable.xialajiancha,
				R.drawable.xialajianyan });
		popMenu1.addItems(new String[] { "转诊申请", "转诊确认" });
		popMenu1.setOnItemClickListener(this);

	}

	View.OnClickListener onViewClick = new View.OnClickListener() {
		public void onClick(View v) {
			// 点击右边显示的下拉框
			if (v.getId() == R.id.btn_popmenu) {
				popMenu.showAsDropDown(v);
			}
		}

	};

	@Override
	public void onItemClickUp(int position) {
	}

	/**
	 * Keeps a single dialog per activity, so repeated page starts reuse it instead of stacking new
	 * ones.
	 */
	private void progressDialogInstance() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);

		}
	}

	@Override
	public void onItemClickDown(int position) {
		// Positions are read with the same "type" switch as init: "xueya" uses its own list,
		// "menzhen" always starts a consultation chat, and "Contract", "laoganbu" and the rest
		// share the else branch with 问诊 at position 0.
		if (getIntent().getStringExtra("type").equals("xueya")) {
			if (position == 0) {
				Intent intent = new Intent();
				intent.setClass(this, HyperFlupNoteListActivity.class);
				intent.putExtra("userPatientId", userPatientId);
				intent.putExtra("customer_main_id", customer_main_id);
				startActivity(intent);
			} else if (position == 1) {
				Intent intent = new Intent();
				intent.setClass(this, GlyFlupNoteListActivity.class);
				intent.putExtra("customer_main_id", customer_main_id);
				startActivity(intent);
			} else if (position == 2) {
				// An empty userId means the lookup found no app user, and null means it is unknown
				// or failed; both block the actions that need a user.
				if (userId != null && !userId.equals("")) {
					Intent intent = new Intent();
					intent.setClass(context, MedicalRecordActivity.class);
					intent.putExtra("userPatientId", userPatientId);
					intent.putExtra("userId", userId);
					intent.putExtra("doctorId", GlobalVar.doctor.getDoctorId());
					intent.putExtra("type", "1");
					startActivityForResult(intent, HANDLE_FRIEND_REQUEST);
				} else {
					Toast.makeText(context, "该患者不是百灵用户！", Toast.LENGTH_SHORT)
							.show();
				}
			} else if (position == 3) {
				if (userId != null && !userId.equals("")) {
					getPatientInfo();
				} else {
					Toast.makeText(context, "该患者不是百灵用户！", Toast.LENGTH_SHORT)
							.show();
				}
			} else if (position == 4) {
				if (userId != null && !userId.equals("")) {
					Intent intent = new Intent(context, TaiXinActivity.class);
					intent.putExtra("userId", userId);
					com.lidroid.xutils.util.LogUtils.d("健康界面的userId==========="
							+ userId);
					startActivity(intent);
				} else {
					Toast.makeText(context, "该患者不是百灵用户！", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				// Reached for positions that have no item in the current "xueya" list.
				Toast.makeText(context, "此项暂不支持筛选！", Toast.LENGTH_SHORT)
						.show();
			}
		} else if (getIntent().getStringExtra("type").equals("menzhen")) {
			jumpDoctor();
		} else {
			if (position == 0) {
				if (userId != null && !userId.equals("")) {
					// These globals are set before the chat opens; the chat screen is expected to
					// read them.
					GlobalVar.USER_PATIENT_ID = userPatientId;
					GlobalVar.PATIENT_NAME = "";
					GlobalVar.zxtype = "";
					startConversation(context,
							Conversation.ConversationType.PRIVATE, userId,
							"");
				} else {
					Toast.makeText(context, "该患者不是百灵用户！", Toast.LENGTH_SHORT)
							.show();
				}
			} else if (position == 1) {
				if (getIntent().getStringExtra("type").equals("Contract")) {
					// This local url shadows the record URL field; idCard goes in without URL
					// encoding.
					String url = GlobalVar.dsignNew
							+ "dsignResident/getOneAgreement.action?cardId="
							+ idCard;
					Intent intent = new Intent();
					intent.setClass(this, GeneralActivity.class);
					intent.putExtra("URL", url);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(this, HyperFlupNoteListActivity.class);
					intent.putExtra("userPatientId", userPatientId);
					intent.putExtra("customer_main_id", customer_main_id);
					startActivity(intent);
				}

			} else if (position == 2) {
				Intent intent = new Intent();
				intent.setClass(this, GlyFlupNoteListActivity.class);
				intent.putExtra("customer_main_id", customer_main_id);
				startActivity(intent);
			} else if (position == 3) {
				if (userId != null && !userId.equals("")) {
					Intent intent = new Intent();
					intent.setClass(context, MedicalRecordActivity.class);
					intent.putExtra("userPatientId", userPatientId);
					intent.putExtra("userId", userId);
					intent.putExtra("doctorId", GlobalVar.doctor.getDoctorId());
					intent.putExtra("type", "1");
					startActivityForResult(intent, HANDLE_FRIEND_REQUEST);
				} else {
					Toast.makeText(context, "该患者不是百灵用户！", Toast.LENGTH_SHORT)
							.show();
				}
			} else if (position == 4) {
				if (userId != null && !userId.equals("")) {
					getPatientInfo();
				} else {
					Toast.makeText(context, "该患者不是百灵用户！", Toast.LENGTH_SHORT)
							.show();
				}
			} else if (position == 5) {
				if (userId != null && !userId.equals("")) {
					Intent intent = new Intent(context, TaiXinActivity.class);
					intent.putExtra("userId", userId);
					com.lidroid.xutils.util.LogUtils.d("健康界面的userId==========="
							+ userId);
					startActivity(intent);
				} else {
					Toast.makeText(context, "该患者不是百灵用户！", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(context, "此项暂不支持筛选！", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Sends two independent requests with no order between their replies. Until they return, menu
	 * actions use the previous customer_main_id and userPatientId; a failed request leaves its
	 * value unchanged.
	 */
	public void getCustomerIdAndPatientId() {
		String url = GlobalVar.webUrl
				+ "friendRelation/getHbpCustomerIdByUserId.action?UserId="
				+ userId;
		Utils.post(context, url, "", new AsyncTaskInterface.OnHttpCallBack() {
			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long count, long current, boolean isDone) {
			}

			@Override
			public void onCancelled() {
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onSuccess(String result, Boolean success, String msg) {
				if (success) {
					customer_main_id = result;
				} else {
					// "" marks that the server gave no customer id for this user.
					customer_main_id = "";
				}
			}
		});
		String urlpatient = GlobalVar.httpUrl
				+ "patient/getUserPatientInfobyUserId.html?userId=" + userId;
		Utils.post(context, urlpatient, "", new AsyncTaskInterface.OnHttpCallBack() {
			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long count, long current, boolean isDone) {
			}

			@Override
			public void onCancelled() {
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onSuccess(String result, Boolean success, String msg) {
				if (success) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						// A reply without "userspatient_id" throws, is logged, and leaves
						// userPatientId as it was.
						userPatientId = jsonObject.getString("userspatient_id");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Looks up the app user id for customer_main_id. On failure userId becomes null and nothing
	 * else happens; on a reply without success it becomes "", which the menu treats as not an app
	 * user; on success message 0 continues the chain.
	 */
	private class GetUserIdThread extends Thread {
		@Override
		public void run() {
			String url = GlobalVar.webUrl
					+ "friendRelation/getUserIdByHbpCustomerId.html?hbpCustomerId="
					+ customer_main_id;
			Utils.get(context, url, new AsyncTaskInterface.OnHttpCallBack() {
				@Override
				public void onStart() {
				}

				@Override
				public void onLoading(long count, long currentCount,
						boolean isDone) {
				}

				@Override
				public void onFailure(HttpException e, String msg) {
					userId = null;
				}

				@Override
				public void onCancelled() {
				}

				@Override
				public void onSuccess(String result, Boolean encryptionStatus,
						String msg) {
					if (encryptionStatus) {
						userId = result;
						// 拿到userId后获取customerId和userPatientId
						handler.sendEmptyMessage(0);
					} else {
						userId = "";
					}
				}
			});
		}
	}

	/**
	 * 启动一个聊天会话。
	 * 
	 * @param context
	 *            应用上下文。
	 * @param conversationType
	 *            会话类型。
	 * @param targetId
	 *            要聊天的对象Id。
	 * @param title
	 *            聊天的标题。
	 */
	public void startConversation(Context context,
			Conversation.ConversationType conversationType, String targetId, String title) {
		// 先初始化扩展模块
		BaiLingApplication.ExtensionModule();
		// Checked after the extension module is initialised, so that step runs even when the
		// arguments are rejected.
		if (context == null || TextUtils.isEmpty(targetId)
				|| conversationType == null) {
			throw new IllegalArgumentException();
		}
		Uri uri = Uri.parse("rong://" + context.getApplicationInfo().processName)
				.buildUpon().appendPath("conversation")
				.appendPath(conversationType.getName().toLowerCase())
				.appendQueryParameter("targetId", targetId)
				.appendQueryParameter("title", title).build();
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		//给出判断，判断从会话列表还是从会话界面启动的的conversationActivity
		intent.putExtra("jump", "isList");
		intent.putExtra("userId", targetId);
		// NEW_TASK lets the launch work when context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	// 获取患者信息
	public void getPatientInfo() {
		// patientId is fixed at -1, so the patient is found by hospitalCode and userspatient_id
		// alone.
		String url = GlobalVar.httpUrl
				+ "patient/getPatientByPatientIdAndUsersPatientId.html?patientId=-1&hospitalCode="
				+ GlobalVar.hospitalCode + "&userspatient_id="
				+ userPatientId;
		Utils.get(context, url, new AsyncTaskInterface.OnHttpCallBack() {

			@Override
			public void onStart() {

			}

			@Override
			public void onLoading(long count, long current, boolean isDone) {

			}

			@Override
			public void onSuccess(String result, Boolean success, String msg) {
				// The success flag is not checked: any reply that parses as a JSON object opens
				// DoctorSearchActivity, while a reply that fails to parse is logged and nothing
				// opens.
				try {
					JSONObject object = new JSONObject(result);
					patient = new Gson().fromJson(object.toString(),
							new TypeToken<Patient>() {
							}.getType());
					Intent intent = new Intent();
					intent.setClass(context, DoctorSearchActivity.class);
					intent.putExtra("userId", userId);
					intent.putExtra("userPatientId", userPatientId);
					intent.putExtra("customer_main_id", customer_main_id);
					intent.putExtra("patient", patient);
					// age is the double-encoded value built in onCreate, not the raw extra.
					intent.putExtra("age", age);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {

			}

			@Override
			public void onCancelled() {

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Follows the same rule as the title back button: leave on the first page or when there is
		// no history or URL, otherwise step back in the WebView.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (wb_health.canGoBack()) {
				com.lidroid.xutils.util.LogUtils.i(wb_health.getOriginalUrl());
				if (wb_health.getOriginalUrl() != null) {
					if (wb_health.getOriginalUrl().startsWith(
							url.contains("?") ? url.split("\\?")[0] : url)) {
						finish();
					} else {
						// Returning true here keeps the default back handling from closing the
						// screen after stepping back.
						wb_health.goBack();
						// Handled here: passed on, the key would also close the screen.
						return true;
					}
				} else {
					finish();
				}
			} else {
				finish();
			}
		}
		// In the finish paths the key also reaches the default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Replaces the WebView's private zoom controller with one whose zoom controls are hidden, so
	 * built-in zoom keeps working without the on-screen buttons. Any reflection failure is logged
	 * and leaves the view unchanged.
	 */
	public void setZoomControlGone(View view) {
		Class classType;
		Field field;
		try {
			classType = WebView.class;

			field = classType.getDeclaredField("mZoomButtonsController");
			field.setAccessible(true);
			ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(
					view);
			mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
			try {
				field.set(view, mZoomButtonsController);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onDestroy() {
		// Closes the database opened in onCreate.
		if (db != null) {
			db.close();
		}
		super.onDestroy();
	}

	/**
	 * Registers a consultation chat on the server for the current outpatient, using the globals
	 * userspatientId and outPatId. patient_name gets the double-encoded name field, while the chat
	 * title later uses the raw "name" extra.
	 */
	public void jumpDoctor(){
		String url = GlobalVar.httpUrl
				+ "clinicConsultController/addDoctorPatientChat.action";
		UsersPatientInformation usersPatientInformation = new UsersPatientInformation();
		usersPatientInformation.setUserspatient_id(GlobalVar.userspatientId);
		usersPatientInformation.setHis_out_pat_id(GlobalVar.outPatId);
		usersPatientInformation.setPatient_name(name);
		usersPatientInformation.setUser_id(userId);
		usersPatientInformation.setDoctorId(GlobalVar.doctor.getDoctorId());
		Utils.post(context, url, new Gson().toJson(usersPatientInformation),
				new AsyncTaskInterface.OnHttpCallBack() {
					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long count, long current,
							boolean isDone) {

					}

					@Override
					public void onSuccess(String result, Boolean success,
							String msg) {
						// The conversation opens only after the server reports success and only for
						// an app user (a toast says otherwise); on failure nothing is shown.
						if (success && !TextUtils.isEmpty(userId)) {
							startConversation(context, Conversation.ConversationType.PRIVATE, userId,
									getIntent().getStringExtra("name"));
						} else if (success) {
							Toast.makeText(context, "该患者不是百灵用户！", Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onCancelled() {

					}
				});
	}
}
