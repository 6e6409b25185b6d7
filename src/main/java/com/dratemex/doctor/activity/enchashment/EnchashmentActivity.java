/*
 * Runs the withdrawal form: on creation it fills the doctor name and the first saved account from
 * one server call and shows the withdrawable balance from another, both sent through Utils.post
 * with the doctor id from GlobalVar. The next-step click checks the account (phone or email
 * format) and the amount against that balance. It then stores a single Withdrawals entry in the
 * list obtained from WithdrawalsList.run() and posts message 0 to the handler, which opens
 * EnchashmentDetailActivity with blpAccountId and finishes. The history button returns a chosen
 * account through onActivityResult, and onResume clears the amount each time the screen comes to
 * the front.
 */
package com.dratemex.doctor.activity.enchashment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.BaseActivity;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.model.DoctorBankCard;
import com.dratemex.doctor.model.Withdrawals;
import com.dratemex.doctor.model.WithdrawalsList;
import com.dratemex.doctor.util.BankInfo;
import com.dratemex.doctor.util.BankInfoCheck;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

//提现
public class EnchashmentActivity extends BaseActivity {

	private TextView tv_enabledMoney;
	private ImageButton ib_back; 
	private TextView tv_tiqu;
	private TextView tv_enHistory;
	
	private Context context;
	private LinearLayout ll_nextStep;  //下一步
	private String alipayNum; //支付宝账号
	private String moneySum; //提款金额
	private Withdrawals withdrawals; //选择的口座
	private String money;
	private ImageButton ib_alipayHistory;  //查看支付宝历史
	private EditText et_alipayNum;
	private EditText et_moneySum;
	private EditText tv_doctorName;
	/**
	 * Emptied in onCreate and again just before the single entry is added on the valid path.
	 */
	private ArrayList<Withdrawals> arrayList = WithdrawalsList.run(); // 口座列表
	/**
	 * Set to the live instance in onCreate and kept in a static field, so other code can reach
	 * this screen.
	 */
	public static Activity intance = null;
	private TextView tv_bankCardName;
	private String doctorName;
	private String bankCardName; //银行卡名
	private String bankCardNum;   //银行卡号
	private BankInfoCheck bankInfoCheck;

	private BankInfo bankInfo;

	/**
	 * Raw balance string from the server; it is copied into tv_enabledMoney, and the checks read
	 * that view rather than this field.
	 */
	private String amount;//可提金额
	/**
	 * Tag for the account-history request; onActivityResult applies only results that carry it.
	 */
	private int requestCode = 1;
	/**
	 * onCreate overwrites the empty default with the launching extra, which may be null, and the
	 * handler forwards it unchanged.
	 */
	private String blpAccountId="";
	
	/**
	 * Message 0 is the only case handled: it opens the detail screen and finishes this one, so
	 * Back does not return to the filled form.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				
				Intent intent = new Intent();
				intent.putExtra("blpAccountId",blpAccountId);
				intent.setClass(context, EnchashmentDetailActivity.class);
				startActivity(intent);
				EnchashmentActivity.this.finish();
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enchashment);
		context = this;
		blpAccountId=getIntent().getStringExtra("blpAccountId");
		intance = this;
		// Clears the withdrawal list so no entry from an earlier visit is carried over.
		arrayList.clear();
		// Views must be bound before the two requests below, because their callbacks write into
		// them.
		initView();
		setAilpayNum();
		initData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the history screen is applied, and that screen is expected
		// to return an Intent carrying the alipayNum extra.
		if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
			String alipayNum = data.getExtras().getString("alipayNum");
			et_alipayNum.setText(alipayNum);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	//初始化界面
	@SuppressLint("ClickableViewAccessibility")
	private void initView(){
		et_alipayNum = (EditText) findViewById(R.id.et_alipayNum);
		et_alipayNum.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touch-mode focus is switched on at the first touch; returning false lets the
				// EditText still handle the touch itself.
				et_alipayNum.setFocusableInTouchMode(true);
				return  false;
			}
		});
		et_moneySum = (EditText) findViewById(R.id.et_moneySum);
		tv_doctorName = (EditText) findViewById(R.id.tv_doctorName);
		tv_doctorName.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				tv_doctorName.setFocusableInTouchMode(true);
				return  false;
			}
		});
		tv_bankCardName = (TextView) findViewById(R.id.tv_bankCardName);
		tv_enabledMoney = (TextView) findViewById(R.id.tv_enabledMoney);
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		tv_tiqu = (TextView) findViewById(R.id.tv_tiqu);
		ll_nextStep = (LinearLayout) findViewById(R.id.ll_nextStep);
		ib_alipayHistory =  (ImageButton) findViewById(R.id.ib_alipayHistory);

		//跳转提现历史记录
		tv_enHistory = (TextView) findViewById(R.id.tv_enHistory);
		tv_enHistory.setOnClickListener(new enHistory());

		ib_alipayHistory.setOnClickListener(new alipayHistory());

		//将amount设为金额
		tv_tiqu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Copies the shown balance into the amount field; an empty balance or the exact
				// text "0" leaves the field unchanged, while "0.00" would still be copied.
				money = tv_enabledMoney.getText().toString().trim();
				if(!TextUtils.isEmpty(money)&&!money.equals("0")){
					et_moneySum.setText(money);
				}
			}
		});

		ll_nextStep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				alipayNum = et_alipayNum.getText().toString().trim();
				moneySum  = et_moneySum.getText().toString().trim();

				// The checks stop at the first failure, in this order: account empty, account
				// neither phone nor email, amount empty, balance not loaded, amount above balance,
				// amount zero, amount below 50.
				if(TextUtils.isEmpty(alipayNum)) {
					Toast.makeText(context, "请输入支付宝账号",Toast.LENGTH_SHORT).show();
				}else if(!isPhoneNumber(alipayNum) && !isEmail(alipayNum)){
					Toast.makeText(context, "请输入正确的支付宝账号",Toast.LENGTH_SHORT).show();
				}else if(TextUtils.isEmpty(moneySum)) {
					Toast.makeText(context, "请输入提取金额",Toast.LENGTH_SHORT).show();
				}else {
					money = tv_enabledMoney.getText().toString().trim();
					if (TextUtils.isEmpty(money)) {
						Toast.makeText(context, "账户余额获取失败",Toast.LENGTH_SHORT).show();
						return;
					}
					// Both values are compared as floats: with a balance of 120.5, an amount of 80
					// or 50 passes, 49.99 gets the minimum dialog and 130 gets the over-balance
					// toast.
					float b = Float.parseFloat(money);
					float moneyy = Float.parseFloat(moneySum);

					if(b < moneyy){
						Toast.makeText(context, "提款金额不能大于账户余额",Toast.LENGTH_LONG).show();
					}else if(moneyy == 0){
						Toast.makeText(context, "提款金额不能为0",Toast.LENGTH_LONG).show();
					}else if (moneyy < 50) {
						// The under-50 case shows a dialog whose OK button only closes it, so the
						// form keeps what was typed.
						AlertDialog.Builder builder = new AlertDialog.Builder(EnchashmentActivity.this);
						builder.setTitle("提示");
						builder.setMessage("提款金额至少50元");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
							}
						});
						builder.show();
					}else {
						// The list is cleared first, so it holds exactly this one Withdrawals when
						// message 0 triggers the screen switch.
						arrayList.clear();
						withdrawals = new Withdrawals();
						withdrawals.setAlipayNum(alipayNum);
						withdrawals.setMoneySum(moneySum);
						withdrawals.setDoctorName(tv_doctorName.getText().toString().trim());
						arrayList.add(withdrawals);
						handler.sendEmptyMessage(0);
					}
				}
			}
		});
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	/**
	 * 得到医生可提取金额
	 */
	private void initData() {
		// On success with a body, the amount key of the JSON object becomes the shown balance. A
		// success with an empty body shows the server message instead. JSON without amount only
		// prints the stack trace, which leaves the balance blank, so the next step then stops with
		// a toast.
		String url = GlobalVar.webUrl+"doctorCash/getDoctorCashAndAlipayNum.html?doctorId="+GlobalVar.doctor.getDoctorId();
		Utils.post(context, url, "", new AsyncTaskInterface.OnHttpCallBack() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String result, Boolean success, String msg) {
				if(success){
					if(!TextUtils.isEmpty(result)){
						try {
							JSONObject object = new JSONObject(result);
							amount = object.getString("amount");
							tv_enabledMoney.setText(amount);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						Toast.makeText(context,msg, Toast.LENGTH_LONG).show();
					}
				}
			}

			// Failures are ignored, so the balance text stays empty.
			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onCancelled() {
			}
		});
	}

	/**
	 * Sets the name from the logged-in doctor first, then asks for saved accounts. When that list
	 * is not empty, its first account and that entry's doctor name overwrite the fields, including
	 * the name just set.
	 */
	public void setAilpayNum(){
		doctorName = GlobalVar.doctor.getDocName();
		if (!TextUtils.isEmpty(doctorName)){
			tv_doctorName.setText(doctorName);
		}

		String url = GlobalVar.webUrl+"doctorCash/allAlipayNum.html?doctorID="+GlobalVar.doctor.getDoctorId();
		Utils.post(context, url, "", new AsyncTaskInterface.OnHttpCallBack() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(String result, Boolean success, String msg) {
				if(success){
					// The body is parsed as a JSON array of DoctorBankCard.
					List<DoctorBankCard> doctorBankCard = new Gson().fromJson(result, new TypeToken<List<DoctorBankCard>>() {}.getType());
					// 没有历史支付宝账号时不填充
					if (doctorBankCard != null && !doctorBankCard.isEmpty()) {
						et_alipayNum.setText(doctorBankCard.get(0).getAlipayNum());
						tv_doctorName.setText(doctorBankCard.get(0).getDoctorName());
					}
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onCancelled() {

			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and again on return from the history screen, so any typed amount is
		// cleared each time.
		et_moneySum.setText("");
	}

	//验证手机格式
	public boolean isPhoneNumber(String PhoneNumbers) {
		// Accepts exactly 11 digits: a listed three-digit prefix plus eight more; for example
		// 13812345678 matches but 14612345678 does not.
		String telRegex = "^(13[0-9]|14[57]|15[0-35-9]|17[6-8]|18[0-9])[0-9]{8}$";
		Pattern p = Pattern.compile(telRegex);
		Matcher m = p.matcher(PhoneNumbers);
		return m.matches();
	}

	//邮箱验证
	public static boolean isEmail(String email) {
		boolean flag = false;
		if (null != email && !"".equals(email)) {
			// 复杂匹配
			Pattern p = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
			Matcher m = p.matcher(email);
			flag = m.matches();
		} else
			flag = false;
		return flag;
	}

	public class enHistory implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			Intent intent = new Intent();
			intent.setClass(context,EnchashmentHistoryActivity.class);
			startActivity(intent);
		}
	}

	public class alipayHistory implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			Intent intent = new Intent();
			intent.setClass(context,AlipayNumHistoryActivity.class);
			// Started for a result so that onActivityResult can copy the chosen account into the
			// field.
			startActivityForResult(intent, requestCode);
		}
	}

}
