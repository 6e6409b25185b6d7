/*
 * Shows one lab report. It reads the report reference from the launching intent, fetches the
 * report from the server, and fills the header fields and an HTML body in a WebView. A
 * FormListModel extra takes priority over a HisLisReq extra. Whichever extra is used also supplies
 * hospitalCode, which both the fetch URL and the share link read. The share button builds a link
 * from the same report code and hospital code and passes it to Utils.shareToDoctorGroups.
 */
package com.dratemex.doctor.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.dratemex.doctor.R;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.model.FormListModel;
import com.dratemex.doctor.model.HisLisReq;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检验报告详情
 */
public class FormActivity extends BaseActivity {

	private FormListModel formListModel = null;
	private HisLisReq hisLisReq = null;
	private Context context;
	/**
	 * Set in onCreate from whichever extra is present. If neither is present it stays null, and
	 * string concatenation puts the text "null" into the share link.
	 */
	private String hospitalCode;

	private TextView form_name; // 姓名
	private TextView form_no; // 编号
	private TextView form_age; // 年龄
	private TextView form_gender; // 性别
	private TextView form_department; // 科室
	private TextView form_sampletype; // 标本类型
	private TextView form_doctor; // 医生
	private TextView form_surveyor; // 测量者
	private TextView form_auditor; // 审核者
	private WebView webView; // 检验报告详情
	private TextView tv_title;
	private ImageButton ib_back;
	private TextView tv_share;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FormListActivity stores its model under this same key.
		formListModel = (FormListModel) getIntent().getExtras()
				.get("FormListModel");
		hisLisReq = (HisLisReq) getIntent().getExtras().getSerializable("hisLisReq");
		setContentView(R.layout.activity_form);
		context = this;
		webView = (WebView) findViewById(R.id.form_webview);
		form_name = (TextView) findViewById(R.id.form_name);
		form_no = (TextView) findViewById(R.id.form_no);
		form_age = (TextView) findViewById(R.id.form_age);
		form_gender = (TextView) findViewById(R.id.form_gender);
		form_department = (TextView) findViewById(R.id.form_department);
		form_sampletype = (TextView) findViewById(R.id.form_sampletype);
		form_doctor = (TextView) findViewById(R.id.form_doctor);
		form_surveyor = (TextView) findViewById(R.id.form_surveyor);
		form_auditor = (TextView) findViewById(R.id.form_auditor);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("检验报告");
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// With neither extra present, nothing is fetched and the fields keep their layout
		// defaults.
		if(formListModel!=null){
			hospitalCode = formListModel.getHospitalCode();
			getCheckUpInfoBySoap(formListModel.getKeyNo()); // 获取患者检验报告
		}else if(hisLisReq!=null){
			hospitalCode = hisLisReq.getHospitalCode();
			getCheckUpInfoBySoap(hisLisReq.getHisReportId());
		}
		
		//分享功能
		tv_share = (TextView) findViewById(R.id.tv_share);
		tv_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String title = (String)tv_title.getText();//标题
				// This anonymous name is used when GlobalVar holds no doctor.
				String username="匿名";
				if(GlobalVar.doctor!=null){
					username = GlobalVar.doctor.getDocName();//用户名
				}
				String code ="";
				if(formListModel!=null){
					code = formListModel.getKeyNo();
				}else if(hisLisReq!=null){
					code = hisLisReq.getHisReportId();
				}
				// The link carries the code and the hospital code joined by a comma; for example,
				// code K1 and hospital H2 give lisreortparams=K1,H2.
				String linkUrl = GlobalVar.httpUrl+"jumpLisReport.html?lisreortparams="+code+","+hospitalCode;
				Utils.shareToDoctorGroups(context, title,username, linkUrl);
			}
		});
	}

	/**
	 * 得到页面信息
	 */
	private void getCheckUpInfoBySoap(String code) {
		// Builds the query keyNo=<code>&hospitalCode=<hospitalCode>, so hospitalCode must already
		// be set when this runs.
		String url = GlobalVar.httpUrl + "getLisReprotDetailByKeyNo.html?";
		url += "keyNo=" + code;
		url += "&hospitalCode=" + hospitalCode;
		Utils.get(this, url, new AsyncTaskInterface.OnHttpCallBack() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(String result, Boolean success, String msg) {

				// An empty result, a null result or the literal text "null" leaves the screen
				// unchanged. The equals calls on string literals are null-safe, so the order of
				// these checks does not matter.
				if (!"".equals(result) && !"null".equals(result) && result != null) {

					try {
						// The HTML report loads first. getString throws on a missing key, so one
						// absent field stops the fields after it from being filled, while earlier
						// ones stay set.
						JSONObject jsonObject = new JSONObject(result);
						// 加载报表详情
						webView.loadDataWithBaseURL(null,
								jsonObject.getString("report"), "text/html",
								"utf-8", null);

						// 加载字段
						form_name.setText(jsonObject.getString("xm"));
						form_no.setText(jsonObject.getString("keyNo"));
						form_age.setText(jsonObject.getString("nl"));
						form_gender.setText(jsonObject.getString("xb"));
						form_department.setText(jsonObject.getString("ksmc"));
						form_sampletype.setText(jsonObject.getString("lx"));
						form_doctor.setText(jsonObject.getString("ysxm"));
						form_surveyor.setText(jsonObject.getString("czy"));
						form_auditor.setText(jsonObject.getString("checker"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			// Failures and cancellation change nothing on screen.
			@Override
			public void onFailure(HttpException exception, String message) {

			}

			@Override
			public void onCancelled() {

			}
		});
	}

	public void onResume() {
		super.onResume();
	}

}
