/*
 * Shows the fee lines for a lab request and starts an Alipay payment for their total. initView
 * reads the ids from the launching intent and calls getData. getData posts to the payment endpoint
 * and reshapes the reply into a JSON array of PaymentListModel. It binds the array to
 * TestPaymentDetailAdapter, sums the amounts into SUM and joins the autoIds. Tapping pay builds a
 * Trade from hisLisReqId, autoId, SUM and the ids and posts it as JSON; a non-empty reply is
 * opened as HTML in PayWebViewActivity. onCreate stores this activity in the static field intance.
 */
package com.dratemex.doctor.activity.patient.lis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.util.LogUtils;
import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.BaseActivity;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.model.PaymentListModel;
import com.dratemex.doctor.model.Trade;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;
import com.dratemex.doctor.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class TestPaymentDetailActivity extends BaseActivity {

	private ListView tpd_listView;// 费用列表
	private TextView tpd_payButton;// 支付宝充值
	private TextView tpd_showNull;// 空白提示
	private ImageButton ib_back;
	private TextView tpd_amout;// 总费用
	
	private String patientId;
	private String outPatId;
	private String hisLisReqId;
	private String inHospitalId;//处方流水号，查询费用的时候传这个
	private String userSysId;
	private String doctorId;//订单附加信息
	private String userId;//订单附加信息
	
	private List<PaymentListModel> PayList;// 定义总物品集
	/**
	 * Reset and recomputed by caclulateSumMoneyandShow; used both for the shown total and for the
	 * trade's total fee.
	 */
	private float SUM = 0;// 总费用


	private String MainOrderIds;
	private TestPaymentDetailAdapter adapter;
	/**
	 * Comma-joined autoIds of the fee lines, built by getAutoId; it stays empty until a load
	 * succeeds.
	 */
	private String autoId="";

	private Context context;
	private CustomProgressDialog progressDialog;
	public static Activity intance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_paymentdetail);
		context = this;
		intance = this;
		initView();
	}

	public void initView() {
		PayList = new ArrayList<PaymentListModel>();
		tpd_listView = (ListView) findViewById(R.id.tpd_listView);
		tpd_payButton = (TextView) findViewById(R.id.tpd_payButton);
		tpd_showNull = (TextView) findViewById(R.id.tpd_showNull);

		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(new back());

		tpd_payButton.setOnClickListener(new payment());
		tpd_amout = (TextView) findViewById(R.id.tpd_amout);

		outPatId = getIntent().getStringExtra("outPatId");
		hisLisReqId = getIntent().getStringExtra("hisLisReqId");
		inHospitalId = getIntent().getStringExtra("inHospitalId");
		
		userSysId = getIntent().getStringExtra("userSysId");
		userId = getIntent().getStringExtra("userId");
		patientId = getIntent().getStringExtra("patientId");
		doctorId = GlobalVar.doctor.getDoctorId();

		// These checks only warn; getData still runs with the empty or null value in its query.
		if (outPatId == null || outPatId.equals("")) {
			Toast.makeText(context, "outPatId为空！", Toast.LENGTH_SHORT).show();
		}

		if (userSysId == null || userSysId.equals("")) {
			Toast.makeText(context, "userSysId为空！", Toast.LENGTH_SHORT).show();
		}
		getData();

	}

	/**
	 * 去支付宝
	 */
	private void goAlipay(String params) {
		String url = GlobalVar.httpUrl + "alipay/TestPaymentAlipay.html";
		Utils.post(context, url, params, new AsyncTaskInterface.OnHttpCallBack() {

			@Override
			public void onCancelled() {
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String result, Boolean success, String msg) {
				// Any non-empty reply is treated as an HTML page and handed to the web view; an
				// empty reply leaves the screen as it is.
				if((result != null) && (!TextUtils.isEmpty(result))){
					Intent intent = new Intent();
					intent.setClass(context, PayWebViewActivity.class);// 跳到自定义的web请求网页
					intent.putExtra("html", result);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 获取网络数据，显示列表
	 */
	public void getData() {
		// inHospitalId is sent under the MainOrderIds parameter name.
		String url = GlobalVar.httpUrl + "formulationPay/jumpToPayment.html?"+
						"outPatId="+outPatId+
						"&userSysId="+userSysId+
						"&MainOrderIds="+inHospitalId;
		
		LogUtils.i(url);
		
		// All parameters travel in the query string, so the post body is empty.
		Utils.post(context, url, "", new AsyncTaskInterface.OnHttpCallBack() {

			@Override
			public void onCancelled() {
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Utils.dismissProgressDialog(progressDialog);
				Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onStart() {
				// The dialog is created once and reused by later requests.
				progressDialogInstance();
				Utils.showProgressDialog(context, progressDialog);
			}

			@Override
			public void onSuccess(String result, Boolean success, String msg) {
				Utils.dismissProgressDialog(progressDialog);

				tpd_listView.setVisibility(View.VISIBLE);
				tpd_showNull.setVisibility(View.GONE);

				try {
					if (success) {// 处理数据

						// Each square bracket becomes a double quote, the first and last
						// characters are dropped, and the text is wrapped in brackets again. For
						// example [{"x":[1]}] becomes "{"x":"1"}", then {"x":"1"}, then
						// [{"x":"1"}], so nested arrays arrive as strings.
						String Charstr1 = result.replace("[", "\"").replace("]", "\"");
						String charstr2 = Charstr1.substring(1,Charstr1.length() - 1);
						String json = "[" + charstr2 + "]";

						PayList = new Gson().fromJson(json, new TypeToken<List<PaymentListModel>>() {
						}.getType());
						adapter = new TestPaymentDetailAdapter(context,PayList,tpd_listView);
						tpd_listView.setAdapter(adapter);
						// The sum runs before getAutoId, so an empty list already shows the empty
						// state when the id join runs.
						caclulateSumMoneyandShow();
						getAutoId(PayList);
					}

					else {
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Appends each autoId with a trailing comma and then drops the last character. For example A
	 * and B give A,B, and then A,B. With an empty list substring(0, -1) throws, and the catch in
	 * getData absorbs it.
	 */
	private void getAutoId(List<PaymentListModel> PayList) {
		for(PaymentListModel plist : PayList){
			autoId = autoId + plist.getAutoId() + ",";
		}
		autoId=autoId.substring(0, autoId.length()-1);
	}

	/**
	 * 计算费用并显示
	 */
	private void caclulateSumMoneyandShow() {
		SUM = 0;
		if (PayList != null && PayList.size() > 0) {
			for (PaymentListModel payment : PayList) {
				// A null or non-numeric amount throws here; the exception reaches the catch in
				// getData and the total is left unset.
				float amount = Float.parseFloat(payment.getAmount());
				SUM = SUM + amount;
				adapter.refreshData(PayList);
			}

			tpd_amout.setText(makeSum(SUM) + "元");
		} else {
			tpd_listView.setVisibility(View.GONE);
			tpd_showNull.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The amount is multiplied by 1000 and truncated. Any non-zero thousandths digit rounds it up
	 * to the next hundredth. For example 0.125 gives 125, which becomes 130 and then 0.13. 2.5
	 * gives 2500 and returns 2.5, with no trailing zero.
	 */
	public String makeSum(float sum) {
		String sum1;
		int sum2 = (int) (sum * 1000);
		if (sum2 % 10 > 0) {
			sum2 = sum2 - (sum2 % 10) + 10;
			sum = (float) sum2 / 1000;
			sum1 = String.valueOf(sum);
			return sum1;
		} else {
			sum = (float) sum2 / 1000;
			sum1 = String.valueOf(sum);
			return sum1;
		}
	}

	/**
	 * 返回事件
	 */
	public class back implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			finish();
		}
	}

	/**
	 * 费用列表适配器
	 */
	public class TestPaymentDetailAdapter extends BaseAdapter {
		private Context context;
		private ListView listView;

		private List<PaymentListModel> listdate;

		public TestPaymentDetailAdapter(Context context,List<PaymentListModel> listdate,ListView listView) {
			this.context = context;
			this.listdate = listdate;
			this.listView = listView;
		}

		public List<PaymentListModel> getListdate() {
			return listdate;
		}

		public void setListdate(List<PaymentListModel> listdate) {
			this.listdate = listdate;
		}

		@Override
		public int getCount() {
			return listdate.size();
		}

		@Override
		public Object getItem(int position) {
			return listdate.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PaymentListModel mc = new PaymentListModel();
			mc = listdate.get(position);
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item_test_paymentdetail, null);

				viewHolder.tpd_testName = (TextView) convertView.findViewById(R.id.tpd_testName);
				viewHolder.tpd_testPrice = (TextView) convertView.findViewById(R.id.tpd_testPrice);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			String name = mc.getChargeName();
			String price = mc.getAmount();

			// 把值设置在文本框上
			if (!TextUtils.isEmpty(price)) {
				// Each line price goes through makeSum, so it uses the same rounding as the total.
				viewHolder.tpd_testPrice.setText(makeSum(Float.parseFloat(price)) + "元");
			}
			viewHolder.tpd_testName.setText(TextUtils.isEmpty(name) ? "" : name);

			return convertView;
		}

		/**
		 * 刷新数据
		 */
		public void refreshData(List<PaymentListModel> listdate) {
			// A null argument keeps the current list but still triggers a redraw.
			if (listdate != null) {
				this.listdate = listdate;
			}
			notifyDataSetChanged();
		}

		class ViewHolder {
			TextView tpd_testName;
			TextView tpd_testPrice;
		}
	}

	/**
	 * 去支付宝支付
	 */
	public class payment implements View.OnClickListener {// 支付宝支付点击事件

		@Override
		public void onClick(View arg0) {
			Trade trade = new Trade();
			// The trade id joins the request id and the autoId list with a semicolon, for example
			// R1;A,B.
			trade.setTradeId(hisLisReqId+";"+autoId);
			trade.setSeller("seller@merchant.example");
			trade.setSubject("处方收费---------" + doctorId + ","+ userId + "," + patientId);
			// Uses the same rounding as the shown total, so the charged amount matches the amount
			// on screen.
			trade.setTotalFee(makeSum(SUM));

			goAlipay(new Gson().toJson(trade));
		}

	}



	/**
	 * 显示progressDialog
	 */
	private void progressDialogInstance() {
		// Created on first use; later calls return at once, so the dialog instance is shared by
		// every request.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(context);
		}
	}
}
