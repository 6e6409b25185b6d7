package com.dratemex.doctor.activity;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.dratemex.doctor.R;
import com.dratemex.doctor.model.HbpRecord;
import com.dratemex.doctor.model.HbpRecordDetailHbpmsDrugs;
import com.dratemex.doctor.model.HbpRecordSimple;
import com.dratemex.doctor.model.HbpSuiFangPatient;
import com.dratemex.doctor.view.CustomProgressDialog;
import java.util.ArrayList;
import java.util.List;

/**
 * TargetApi only silences lint for API 18 calls. It adds no runtime version check.
 */
@TargetApi(18)
public class HypertensionFlupNoteActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {
	/**
	 * The dialog ids and the message codes are separate number spaces. A dialog id is never sent
	 * as a message code, and a message code is never passed to showDialog.
	 */
	private static final int DATE_DIALOG_ID = 1;
	private static final int DATE_DIALOG_ID_A = 2;
	/**
	 * This is the request code for the vital-signs screen. onActivityResult accepts results only
	 * when they carry this value.
	 */
	public static final int REQ_CODE_GET_VITAL_SIGNS = 13;
	private static final int SHOW_DATAPICK = 0;
	private static final int SHOW_DATAPICK_A = 3;

	private Context mContext;
	/**
	 * 随访方式
	 */
	private RadioGroup hfn_flup_methodGroup;
	private RadioButton hfn_flup_methodButton;
	private RadioButton hfn_dianhua, hfn_jiating, hfn_menzhen;
	/**
	 * 随访日期
	 */
	private TextView hfn_flupDate, hfn_flupDate1;
	/**
	 * 医生签名
	 */
	private EditText hfn_doctorName;
	/**
	 * 机构级别
	 */
	private EditText hfn_jigoujijibie;
	/**
	 * 病人姓名
	 */
	private TextView hfn_patientName;
	/**
	 * 档案编号
	 */
	private TextView hfn_number;
	/**
	 * 本次随访类别
	 */
	private RadioGroup hfn_suifangleibie;
	/**
	 * 收缩压
	 */
	TextView hfn_shousuoya;
	/**
	 * 舒张压
	 */
	TextView hfn_shuzhangya;
	/**
	 * 心率
	 */
	TextView hfn_xinlv;
	private TextView XXXXXXXX;
	private ImageView iv1, iv2, iv3, iv4;
	private int mYear, mYear1;
	private int mMonth, mMonth1;
	private int mDay, mDay1;

	// 不良反应
	private RadioGroup rg_BadDrugReaction;
	private RadioButton rb_BadDrugReaction_yes;
	private RadioButton rb_BadDrugReaction_no;
	private EditText ed_zhuanzhen, ed_remark, ed_juminqianming;
	private RadioButton zhuanzhenbutton, fyycx_jianduan, fyycx_guilv, fyycx_bufuyao;
	// 转诊到
	private RadioGroup rb_zhuanzhendaowei;
	// 转诊原因
	private EditText hfn_zhuanzhenyuanyin;
	// 生活方式指导
	private EditText hfn_tizheng_qita, hfn_chouyanliang, hfn_yinjiuliang, hfn_zhongyijiankangzhidao;
	private RadioGroup hfn_jianyisheyanqingkuang, hfn_sheyanqingkuang, hfn_zunyixingwei, hfn_xinlitiaozheng, hfn_yaowubuliangfanying;
	private RadioButton hfn_jianyisheyanqingkuangButton, hfn_sheyanqingkuangButton, hfn_zunyixingweiButton, hfn_xinlitiaozhengButton, yaowubuliangfanyingButton;

	private RadioButton jianyisheyanqing, jianyisheyanzhong, jianyisheyanzhongdu;
	private RadioButton sheyanqing, sheyanzhong, sheyanzhongdu;
	private RadioButton zyxw_lianghao, zyxw_yiban, zyxw_cha;
	private RadioButton xltz_lianghao, xltz_yiban, xltz_cha;
	// 食盐量
	private EditText hfn_jianyircyl;
	// 运动量
	private EditText hfn_yundongliang_week, hfn_yundongliang_minute;
	// 建议运动量
	private EditText hfn_jianyiydl_week, hfn_jianyiydl_minute;
	private EditText hfn_jianyiryjl;
	// 药物不良反应
	private EditText hfn_yaowubuliangfanying_qita;
	private EditText hfn_yaowu_1, hfn_yaowu_1_day, hfn_yaowu_1_mg, hfn_yaowu_2, hfn_yaowu_2_day, hfn_yaowu_2_mg, hfn_yaowu_3, hfn_yaowu_3_day, hfn_yaowu_3_mg, hfn_yaowu_qita, hfn_yaowu_qita_day, hfn_yaowu_qita_mg;
	// 症状
	private EditText hfn_zhengzhuang_qita;
	private LinearLayout hfn_zhengzhuanglist;
	private CheckBox hfn_wuzhengzhuang, hfn_toutengtouyun, hfn_exinoutu, hfn_binnvchuxiebuzhi, hfn_huxikunnan, hfn_yanhuaerming, hfn_sizhifama, hfn_xiazhifuzhong, hfn_xinjixiongmen, hfn_qita;
	private EditText hfn_shengao;
	/**
	 * 降压药
	 */
	private EditText ed_yaowu_1, ed_yaowu_2, ed_yaowu_3, ed_yaowu_4;
	/**
	 * 每日次数
	 */
	private EditText ed_meiri_1, ed_meiri_2, ed_meiri_3, ed_meiri_4;
	/**
	 * 每次量
	 */
	private EditText ed_meici_1, ed_meici_2, ed_meici_3, ed_meici_4;
	/**
	 * 服药依从性
	 */
	private RadioGroup hfn_fuyaoyicongxing;
	private RadioButton hfn_fuyaoyicongxingButton;
	/**
	 * 辅助检查
	 */
	private EditText hfn_fuzujiancha;
	private CheckBox gongwei;
	/**
	 * 保存
	 */
	private TextView next_flup_date, hfn_save;
	/**
	 * 下一步
	 */
	private LinearLayout hfn_nextStepButton;
	private LinearLayout hfn_nextDate;
	/**
	 * 返回
	 */
	private ImageButton hfn_back;
	private String dateStr;
	/**
	 * 上一步
	 */
	private TextView hfn_shangyibu;
	/**
	 * 下一步
	 */
	private TextView hfn_xiayibu;
	/**
	 * 随访id
	 */
	private String hbpRecordId;
	private HbpRecord hbpRecord;
	/**
	 * 随访详情id
	 */
	private String hbp_record_detail_hbpms_id = "";
	/**
	 * 任务id
	 */
	private String planOrTaskId;
	private String task_id;
	private String plan_item_id;
	private String flag;
	/**
	 * 症状
	 */
	private String zhengzhuang = "";
	private ImageView im_cuoshi;
	// 体重、身高、BMI、心率
	private String tizheng_tizhong = "0", tizheng_shengao = "", tizheng_tizhizhishu = "0.00", tizheng_xinlv = "0";
	// 降压药名称
	private String yaowu_1 = "";
	/**
	 * 症状详情
	 */
	private String zhengzhuang_qita = "";
	private String zuzhiID;
	/**
	 * 收缩压
	 */
	private String shousuoya = "0";
	private String yaowu_2;
	private String yaowu_3;
	private CustomProgressDialog progressDialog;

	/**
	 * Each drug unit selection defaults to "1" until a spinner choice replaces it.
	 */
	private String danwei_1 = "1";
	private String danwei_2 = "1";
	private String danwei_3 = "1";
	private String danwei_4 = "1";
	// 每次量
	private String yaowu_1_mg;
	private String yaowu_2_mg;
	private String yaowu_3_mg;
	// 其他药名称
	private String yaowu_qita;
	// 每次量
	private String yaowu_qita_mg;
	private HbpRecordSimple hbpRecordSimple;
	private Double shou;
	private Double shu;
	// 舒张压
	private String shuzhangya = "0";
	private String client_id;
	private String doctorName;
	private String flupDate;

	private String tizheng_xueya;

	private String tizheng_qita;
	private String suiFangItemName;
	/**
	 * 任务开始时间
	 */
	private String startTime;
	private String patientIdCard = "";
	/**
	 * 转诊原因
	 */
	private String zhuanzhenyuanyin;

	private String flupMethod;

	private String flupDate1;
	private String yaowu_1_day;
	private String yaowu_2_day;
	private String yaowu_3_day;
	private String yaowu_qita_day;

	/**
	 * 服药依从性
	 */
	private String fuyaoyicongxing;
	private String yaowubuliangfanying;
	private String yaowubuliangfanying_qita;
	private String zunyixingwei;
	private String zhongyizhidao;
	private String jigoujijibie;
	// 未随访原因
	private LinearLayout hfn_weishuifangshow;
	//未随访原因
	private String weisuifangyuanyin = "0";

	private LinearLayout hfn_zhuanzhenlist, table1, table2, table3, table4, table_cuoshi;
	private String jianyixyl;
	private String jianyiyjl;
	private String jianyiydcs_zhou;
	private String jianyiydcs_fen;
	// 建议体重
	private String jianyitz;
	private String jianyitzzs = "0.00";
	private String guanlicuoshi;
	private String fuzujiancha;
	//转诊到
	private String daoweiorBudaowei;
	private TextView hfn_tizhong, hfn_tizhizhishu, hfn_jianyitzzs;
	private EditText hfn_jianyitz;

	ArrayAdapter<String> arrayAdapter;
	private String suifangleibie;
	private RadioButton suifangleibieButton;
	private Spinner spinner0;
	private Spinner spinner1;
	private Spinner spinner2;
	private Spinner spinner3;
	private Spinner spinner4;
	private Spinner spinner_mg1;
	private Spinner spinner_mg2;
	private Spinner spinner_mg3;
	private Spinner spinner_mg4;

	HbpRecordDetailHbpmsDrugs hbpdrug_1;

	private Spinner spinner_select;

	private RadioButton drugId;
	private int num = 0;
	private LinearLayout tableContent_1, tableContent_2, tableContent_3, tableContent_4, tableContent_5, tableContent_yijian;
	private View btn_get_vital_signs;

	private List<CheckBox> checkBoxs = new ArrayList<CheckBox>();

	private HbpSuiFangPatient SuiFangPatient;
	private String patientName;

	private String number;
	boolean isTrue = false;
	public int isJump = 0;

	private LinearLayout ll1, ll2, ll3, ll4;

	private String shenghuofangshi_sheyanqingkuang;

	private String shenghuofangshi_yundong_zhou;

	private String shenghuofangshi_yundong_fen;

	private String shenghuofangshi_chouyanliang;

	private String shenghuofangshi_yinjiuliang;

	private String shenhuofangshi_xinlitiaozheng;

	private String shenghuofangshi_jianyisheyanqingkuang;

	private String customDetailId;
	private String customMainId;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the activity, which is
	 * the main thread. So work posted here from other threads runs where views may be touched.
	 * Message 0 jumps away; message 1 rebuilds the spinners. Other codes are ignored.
	 */
	private Handler blueHandler = new Handler() {

		@Override
		public void handleMessage(Message msg1) {
			super.handleMessage(msg1);
			switch (msg1.what) {
				case 0:
					jumpToBlueActivity();
					break;
				case 1:
					Spinners();
					break;
				default:
					break;
			}
		}
	};
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		// DatePicker months are zero-based (0 to 11), and mMonth keeps that form. Anything that
		// formats it must add one, so a March pick stores 2.
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			// Only the first picker also calls setTimeValue after refreshing the display. The
			// second picker only updates the display.
			updateDisplay();
			setTimeValue();
		}
	};
	private DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear1 = year;
			mMonth1 = monthOfYear;
			mDay1 = dayOfMonth;
			updateDisplay();

		}
	};
	// 打开日期选择对话框
	Handler saleHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SHOW_DATAPICK:
					showDialog(DATE_DIALOG_ID);
					break;
				case SHOW_DATAPICK_A:
					showDialog(DATE_DIALOG_ID_A);
					break;
				default:
					break;
			}
		}
	};
	// 点击确定按钮时关闭页面
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					finish();
					break;
				default:
					break;
			}
		}
	};
	private ArrayAdapter<String> drugAdapter;

	private List<String> off_follow = new ArrayList<String>();

	private List<String> danwei = new ArrayList<String>();

	private List<Spinner> spinnerList = new ArrayList<Spinner>();
	private List<Spinner> spinnerDurgList = new ArrayList<Spinner>();
	private List<String> unList = new ArrayList<String>();

	private List<HbpRecordDetailHbpmsDrugs> hbpDrugsList = new ArrayList<HbpRecordDetailHbpmsDrugs>();
	private HbpSuiFangPatient hbpSuiFangPatient;
	private int isdelete = 0;
	private List<LinearLayout> tableContentList;
	private LinearLayout nextcuoshi;
	private String record_simple_id;
	private List<HbpRecordDetailHbpmsDrugs> hbpDrugsAdviceList = new ArrayList<HbpRecordDetailHbpmsDrugs>();
	HbpRecordDetailHbpmsDrugs hbpdrug_yijian = new HbpRecordDetailHbpmsDrugs();
	private Spinner spinner_select2;

	private Spinner spinner_select3;

	private Spinner spinner_select4;

	private List<EditText> drugming = new ArrayList<EditText>();

	private List<EditText> yaowuming = new ArrayList<EditText>();
	// 药物用量
	private List<EditText> yaowuyongliang = new ArrayList<EditText>();

	private List<EditText> yaowudanwei = new ArrayList<EditText>();

	private List<String> unitList = new ArrayList<String>();
	private Spinner yongyao_select;
	private Spinner yongyao_select2;
	private Spinner yongyao_select3;

	private Spinner yongyao_select4;

	private List<EditText> meiri = new ArrayList<EditText>();

	private List<EditText> meici = new ArrayList<EditText>();

	private List<Spinner> spinnerDurgmgList = new ArrayList<Spinner>();

	private ArrayList<String> drugmgList = new ArrayList<String>();

	private List<Spinner> spinnerDurgyijianList = new ArrayList<Spinner>();

	private ArrayList<String> drugyijianList = new ArrayList<String>();

	private ArrayList<String> drugLaiyuanList = new ArrayList<String>();
	private RadioButton sffl_bingfazheng, sffl_buliangfanying, sffl_kongzhibumanyi, sffl_kongzhimanyi;
	private ArrayList<String> drugList = new ArrayList<String>();

	private String type;
	private String type1;
	private RadioButton suifangcuoshiButton;
	private RadioGroup hnf_suifangcuoshi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hypertension_flup_note);
		// mContext is assigned before init(), so it is already non-null for anything init() does.
		mContext = this;

		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { // 依据获得vital_signs页面传回来的值填充血压、心率
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for this request code are handled here. A cancelled or failed return leaves
		// the blood pressure and heart rate views untouched.
		if (requestCode == REQ_CODE_GET_VITAL_SIGNS) {
			if (resultCode == RESULT_OK) {
				Bundle val = data.getExtras();
				// ================血压
				shousuoya = val.getString("sys");
				shuzhangya = val.getString("dia");
				// ===============心率
				tizheng_xinlv = val.getString("pul");
				// A null or empty reading leaves the on-screen text as it was, but the string
				// field has already been overwritten with that value above.
				if (shousuoya != null && !shousuoya.equals("")) {
					hfn_shousuoya.setText(shousuoya);
				}
				if (shuzhangya != null && !shuzhangya.equals("")) {
					hfn_shuzhangya.setText(shuzhangya);
				}

				if (tizheng_xinlv != null && !tizheng_xinlv.equals("")) {
					hfn_xinlv.setText(tizheng_xinlv);

				}
				// Referral is suggested only when both readings are high: 180/111 shows the toast,
				// but 180/100 and 170/115 do not. The limits are strict, so 179/110 does not
				// trigger it.
				if (Integer.parseInt(shousuoya) > 179 && Integer.parseInt(shuzhangya) > 110) {
					Toast.makeText(this, "需要转诊", Toast.LENGTH_SHORT).show();
				}

			}
		}
	}
}
