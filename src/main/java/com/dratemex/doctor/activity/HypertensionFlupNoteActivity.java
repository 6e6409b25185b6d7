/*
 * Runs a six-page hypertension follow-up form. init wires the views, seeds four-slot lists for the
 * drug spinners and starts server requests for dropdown dictionaries, patient height and the last
 * record; their callbacks prefill fields and, through blueHandler, attach the spinner0 and
 * measurement listeners. The next and previous buttons move num through tableContentList, checking
 * fields and collecting symptom codes and drug rows as pages are left. Radio listeners keep the
 * checked buttons in fields, and hfn_save maps their labels to codes, builds an
 * HbpRecordDetailHbpms with an HbpRecordSimple and posts it as JSON. setTimeValue keeps the next
 * follow-up date three months after the current one.
 */
package com.dratemex.doctor.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.util.LogUtils;
import com.dratemex.doctor.R;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.model.DictCommDictionary;
import com.dratemex.doctor.model.HbpRecord;
import com.dratemex.doctor.model.HbpRecordDetailHbpms;
import com.dratemex.doctor.model.HbpRecordDetailHbpmsDrugs;
import com.dratemex.doctor.model.HbpRecordSimple;
import com.dratemex.doctor.model.HbpSuiFangPatient;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;
import com.dratemex.doctor.view.CustomProgressDialog;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 疾病随访登记表（高血压）
 *
 * TargetApi only silences lint for API 18 calls. It adds no runtime version check.
 */
@TargetApi(18)
public class HypertensionFlupNoteActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {
	/**
	 * Dialog ids passed to showDialog and switched on in onCreateDialog and onPrepareDialog.
	 * Dialog 1 edits the date shown in hfn_flupDate and holds it at or before flupDate1; dialog 2
	 * edits next_flup_date and cannot go below today.
	 */
	private static final int DATE_DIALOG_ID = 1;
	private static final int DATE_DIALOG_ID_A = 2;
	/**
	 * Request code checked in onActivityResult. Both launch sites pass the literal 13, so this
	 * value and those literals must stay equal for returned readings to be applied.
	 */
	public static final int REQ_CODE_GET_VITAL_SIGNS = 13;
	/**
	 * Message codes for saleHandler: 0 opens dialog 1 and 3 opens dialog 2.
	 * DateButtonOnClickListener posts these as literals, so the two must change together.
	 */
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
	/**
	 * Date parts for the two pickers. Months are 0-based as in Calendar, so updateDisplay and
	 * setDateTime add or subtract 1 when converting to and from yyyy-MM-dd text. The fields
	 * without a suffix belong to hfn_flupDate; the ones ending in 1 belong to next_flup_date.
	 */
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
	/**
	 * Holds the last next-follow-up date computed by setTimeValue, in yyyy-MM-dd form.
	 */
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
	 *
	 * Systolic and diastolic pressure start as "0" and are sent as they stand if never reassigned.
	 */
	private String shousuoya = "0";
	private String yaowu_2;
	private String yaowu_3;
	private CustomProgressDialog progressDialog;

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
	/**
	 * Parsed pressures from the page 1 checks. Both are parsed before the order check compares
	 * them.
	 */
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
	/**
	 * Index of the visible page in tableContentList, from 0 to 5. Only the next and previous
	 * listeners change it, and each step hides the old page before showing the new one.
	 */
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
	 * Defers work reported by network callbacks. Message 0 comes from getHeight and attaches the
	 * measurement button listener again. Message 1 comes from LoadFollw once spinner0 has its
	 * adapter, so Spinners attaches the spinner0 listener only after the off-follow list is in
	 * place.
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
	/**
	 * Result of picker 1. It stores the chosen date and redraws both date views. setTimeValue then
	 * reparses hfn_flupDate and moves the next date to three months later, replacing any next date
	 * picked before.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
			setTimeValue();
		}
	};
	/**
	 * Result of picker 2. Only the next-date parts change. updateDisplay still rewrites both
	 * views, so hfn_flupDate is redrawn from the unchanged mYear, mMonth and mDay.
	 */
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
			// Opens the picker named by the message code. showDialog builds each dialog once
			// through onCreateDialog and runs onPrepareDialog before every showing, which resets
			// the dialog to the stored date.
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
    /**
     * Shared by both buttons of the back-key dialog. The positive button finishes the activity
     * without saving; the negative one only closes the dialog.
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {//按返回键跳出选择框
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case AlertDialog.BUTTON_POSITIVE:// "确认"按钮退出程序
                    finish();
                    break;
                case AlertDialog.BUTTON_NEGATIVE:// "取消"第二个按钮取消对话框
                    break;
                default:
                    break;
            }
        }
    };
	/**
	 * Adapter shared by the eight drug source spinners. LoadDrugLaiyuan builds it once during
	 * init.
	 */
	private ArrayAdapter<String> drugAdapter;

	/**
	 * Names from the dictionary requested with dict_code=2, in server order. spinner0 shows them,
	 * and its selected position becomes weisuifangyuanyin.
	 */
	private List<String> off_follow = new ArrayList<String>();

	/**
	 * Unit code for each current-drug row, index-aligned with spinnerList. Page 3 reads it by row
	 * index.
	 */
	private List<String> danwei = new ArrayList<String>();

	/**
	 * Unit spinners for current-drug rows 1 to 4, in the same order as yaowuming, so index i in
	 * each list describes the same row.
	 */
	private List<Spinner> spinnerList = new ArrayList<Spinner>();
	/**
	 * Source spinners for the current-drug rows, aligned with drugList by index.
	 */
	private List<Spinner> spinnerDurgList = new ArrayList<Spinner>();
	private List<String> unList = new ArrayList<String>();

	/**
	 * Current-drug rows collected when page 3 is left. The list is replaced on each pass, so
	 * moving back and forth keeps no old rows.
	 */
	private List<HbpRecordDetailHbpmsDrugs> hbpDrugsList = new ArrayList<HbpRecordDetailHbpmsDrugs>();
	private HbpSuiFangPatient hbpSuiFangPatient;
	/**
	 * Becomes 1 once delete has removed the first off-follow entry. The shifang listener adds it
	 * to the spinner position, so the codes keep the numbering of the full list.
	 */
	private int isdelete = 0;
	/**
	 * Pages in the order num walks them. Index 4 is tableContent_yijian, so the advice drug page
	 * sits between tableContent_4 and tableContent_5.
	 */
	private List<LinearLayout> tableContentList;
	private LinearLayout nextcuoshi;
	private String record_simple_id;
	/**
	 * Advice drug rows collected when page 4 is left. If it is still empty, hfn_save adds one
	 * blank row.
	 */
	private List<HbpRecordDetailHbpmsDrugs> hbpDrugsAdviceList = new ArrayList<HbpRecordDetailHbpmsDrugs>();
	HbpRecordDetailHbpmsDrugs hbpdrug_yijian = new HbpRecordDetailHbpmsDrugs();
	private Spinner spinner_select2;

	private Spinner spinner_select3;

	private Spinner spinner_select4;

	/**
	 * Name fields of the four advice rows. meiri and meici hold the matching usage and dose fields
	 * at the same index.
	 */
	private List<EditText> drugming = new ArrayList<EditText>();

	/**
	 * Name fields of the current-drug rows. yaowuyongliang and yaowudanwei hold the usage and dose
	 * fields at the same index, and these four rows are the ones showLastRecord fills.
	 */
	private List<EditText> yaowuming = new ArrayList<EditText>();
	// 药物用量
	private List<EditText> yaowuyongliang = new ArrayList<EditText>();

	/**
	 * Dose fields of the current-drug rows, read at page 3 as the drug dose. The unit itself comes
	 * from danwei.
	 */
	private List<EditText> yaowudanwei = new ArrayList<EditText>();

	private List<String> unitList = new ArrayList<String>();
	private Spinner yongyao_select;
	private Spinner yongyao_select2;
	private Spinner yongyao_select3;

	private Spinner yongyao_select4;

	private List<EditText> meiri = new ArrayList<EditText>();

	private List<EditText> meici = new ArrayList<EditText>();

	/**
	 * Unit spinners for the advice rows, aligned with drugmgList by index.
	 */
	private List<Spinner> spinnerDurgmgList = new ArrayList<Spinner>();

	/**
	 * Unit code for each advice row. It is seeded with one "1" per row so get(i) works before any
	 * spinner reports a selection.
	 */
	private ArrayList<String> drugmgList = new ArrayList<String>();

	/**
	 * Source spinners for the advice rows, aligned with drugyijianList by index.
	 */
	private List<Spinner> spinnerDurgyijianList = new ArrayList<Spinner>();

	/**
	 * Source code for each advice row: the raw spinner position. Position 0 is the heading item,
	 * and page 4 sends it as an empty source.
	 */
	private ArrayList<String> drugyijianList = new ArrayList<String>();

	/**
	 * Items of the shared source adapter, filled by LoadDrugLaiyuan.
	 */
	private ArrayList<String> drugLaiyuanList = new ArrayList<String>();
	private RadioButton sffl_bingfazheng, sffl_buliangfanying, sffl_kongzhibumanyi, sffl_kongzhimanyi;
	/**
	 * Source code for each current-drug row: the raw position of the matching spinnerDurgList
	 * spinner. Adapter items 1 and 2 read "1" and "2", so the stored code equals the item text.
	 */
	private ArrayList<String> drugList = new ArrayList<String>();

	private String type;
	private String type1;
	private RadioButton suifangcuoshiButton;
	private RadioGroup hnf_suifangcuoshi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before init, because init finds every view by id, and
		// findViewById returns null before a content view is set.
		setContentView(R.layout.hypertension_flup_note);
		mContext = this;

		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { // 依据获得vital_signs页面传回来的值填充血压、心率
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only the measurement screen's result. A cancelled measurement leaves the form
		// unchanged.
		if (requestCode == REQ_CODE_GET_VITAL_SIGNS) {
			if (resultCode == RESULT_OK) {
				// The extras carry "sys", "dia" and "pul" strings, and each is copied into its
				// field first. A missing key leaves that field null while its text view keeps the
				// old text; leaving page 1 reads the fields back from the views.
				Bundle val = data.getExtras();
				// ================血压
				shousuoya = val.getString("sys");
				shuzhangya = val.getString("dia");
				// ===============心率
				tizheng_xinlv = val.getString("pul");
				if (shousuoya != null && !shousuoya.equals("")) {
					hfn_shousuoya.setText(shousuoya);
				}
				if (shuzhangya != null && !shuzhangya.equals("")) {
					hfn_shuzhangya.setText(shuzhangya);
				}

				if (tizheng_xinlv != null && !tizheng_xinlv.equals("")) {
					hfn_xinlv.setText(tizheng_xinlv);

				}
				try {
					// Warns only when both readings exceed the limits: 180 over 115 shows the
					// toast, 180 over 100 does not. A null or non-numeric reading throws, the
					// exception is caught, and no toast appears.
					if (Double.parseDouble(shousuoya) > 179 && Double.parseDouble(shuzhangya) > 110) {
						Toast.makeText(this, "需要转诊", Toast.LENGTH_SHORT).show();
					}
				} catch (NumberFormatException | NullPointerException e) {
					e.printStackTrace();
				}

			}
		}
	}

    /**
     * Builds the whole form and must run after setContentView. The first comma-separated part of
     * the "type" extra picks which patient extras are read: "3" reads the name and id card, "1" or
     * "2" read the name and the plan and customer ids, and any other value reads none. The
     * dictionary, height and last-record requests started here answer after init returns, in any
     * order.
     */
    public void init() {
        GlobalVar.offPhoto = "1";
        flag = getIntent().getStringExtra("flag");
        task_id = getIntent().getStringExtra("task_id");
        type1 = getIntent().getStringExtra("type");
        // type1 is kept whole for the saved record, while type, the part before the first comma,
        // drives the branches here and in hfn_save. For example, "2,5" gives type "2".
        String[] types = type1.split(",");
        type = types[0];
        hbpSuiFangPatient = new HbpSuiFangPatient();
        if (type.equals("3")) {
            patientName = getIntent().getStringExtra("patientName");
            patientIdCard = getIntent().getStringExtra("patientIdCard");
        } else if (type.equals("1") || type.equals("2")) {
            patientName = getIntent().getStringExtra("patientName");
            customMainId = getIntent().getStringExtra("customer_main_id");
            client_id = getIntent().getStringExtra("client_id");
            plan_item_id = getIntent().getStringExtra("plan_item_id");
            customDetailId = getIntent().getStringExtra("customDetailId");
            suiFangItemName = getIntent().getStringExtra("suiFangItemName");
            startTime = getIntent().getStringExtra("startTime");
            planOrTaskId = getIntent().getStringExtra("planOrTaskId");
        }

        hfn_menzhen = (RadioButton) findViewById(R.id.hfn_menzhen);
        hfn_jiating = (RadioButton) findViewById(R.id.hfn_jiating);
        hfn_dianhua = (RadioButton) findViewById(R.id.hfn_dianhua);
        sheyanzhongdu = (RadioButton) findViewById(R.id.sheyanzhongdu);

        //问卷调查
        iv1 = (ImageView) findViewById(R.id.iv1);
        table1 = (LinearLayout) findViewById(R.id.table1);
        ll1 = (LinearLayout) findViewById(R.id.ll1);
        // Each of these header rows toggles its table between VISIBLE and GONE and swaps the arrow
        // image to match. The other toggles below follow the same pattern for their own tables.
        ll1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (table1.getVisibility() == View.VISIBLE) {
                    table1.setVisibility(View.GONE);
                    iv1.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.dian));
                } else {
                    table1.setVisibility(View.VISIBLE);
                    iv1.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.pull));
                }

            }
        });

        iv2 = (ImageView) findViewById(R.id.iv2);
        table2 = (LinearLayout) findViewById(R.id.table2);
        ll2 = (LinearLayout) findViewById(R.id.ll2);
        ll2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (table2.getVisibility() == View.VISIBLE) {
                    table2.setVisibility(View.GONE);
                    iv2.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.dian));
                } else {
                    table2.setVisibility(View.VISIBLE);
                    iv2.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.pull));
                }
            }
        });

        //辅助治疗
        im_cuoshi = (ImageView) findViewById(R.id.im_cuoshi);
        table_cuoshi = (LinearLayout) findViewById(R.id.table_cuoshi);
        nextcuoshi = (LinearLayout) findViewById(R.id.nextcuoshi);
        nextcuoshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (table_cuoshi.getVisibility() == View.VISIBLE) {
                    table_cuoshi.setVisibility(View.GONE);
                    im_cuoshi.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.dian));
                } else {
                    table_cuoshi.setVisibility(View.VISIBLE);
                    im_cuoshi.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.pull));
                }
            }
        });

        /******服药一致性评估******/
        iv3 = (ImageView) findViewById(R.id.iv3);
        table3 = (LinearLayout) findViewById(R.id.table3);
        ll3 = (LinearLayout) findViewById(R.id.ll3);
        ll3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (table3.getVisibility() == View.VISIBLE) {
                    table3.setVisibility(View.GONE);
                    iv3.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.dian));
                } else {
                    table3.setVisibility(View.VISIBLE);
                    iv3.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.pull));
                }
            }
        });

        /******采取的干预措施或减药方案******/
        iv4 = (ImageView) findViewById(R.id.iv4);
        table4 = (LinearLayout) findViewById(R.id.table4);
        ll4 = (LinearLayout) findViewById(R.id.ll4);
        ll4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (table4.getVisibility() == View.VISIBLE) {
                    table4.setVisibility(View.GONE);
                    iv4.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.dian));
                } else {
                    table4.setVisibility(View.VISIBLE);
                    iv4.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.pull));
                }
            }
        });

        ed_remark = (EditText) findViewById(R.id.ed_remark);
        ed_juminqianming = (EditText) findViewById(R.id.ed_juminqianming);
        ed_zhuanzhen = (EditText) findViewById(R.id.ed_zhuanzhen);

        jianyisheyanqing = (RadioButton) findViewById(R.id.jianyisheyanqing);
        jianyisheyanzhongdu = (RadioButton) findViewById(R.id.jianyisheyanzhongdu);

        fyycx_bufuyao = (RadioButton) findViewById(R.id.fyycx_bufuyao);

        zyxw_lianghao = (RadioButton) findViewById(R.id.zyxw_lianghao);
        sheyanqing = (RadioButton) findViewById(R.id.sheyanqing);
        xltz_lianghao = (RadioButton) findViewById(R.id.xltz_lianghao);

        fyycx_jianduan = (RadioButton) findViewById(R.id.fyycx_jianduan);
        sheyanzhong = (RadioButton) findViewById(R.id.sheyanzhong);
        jianyisheyanzhong = (RadioButton) findViewById(R.id.jianyisheyanzhong);

        zyxw_cha = (RadioButton) findViewById(R.id.zyxw_cha);
        xltz_cha = (RadioButton) findViewById(R.id.xltz_cha);
        sffl_kongzhimanyi = (RadioButton) findViewById(R.id.sffl_kongzhimanyi);

        zyxw_yiban = (RadioButton) findViewById(R.id.zyxw_yiban);
        fyycx_guilv = (RadioButton) findViewById(R.id.fyycx_guilv);
        xltz_yiban = (RadioButton) findViewById(R.id.xltz_yiban);
        sffl_kongzhibumanyi = (RadioButton) findViewById(R.id.sffl_kongzhibumanyi);
        sffl_buliangfanying = (RadioButton) findViewById(R.id.sffl_buliangfanying);
        sffl_bingfazheng = (RadioButton) findViewById(R.id.sffl_bingfazheng);
        gongwei = (CheckBox) findViewById(R.id.gongwei);

        hfn_zhongyijiankangzhidao = (EditText) findViewById(R.id.hfn_zhongyijiankangzhidao);
        hfn_weishuifangshow = (LinearLayout) findViewById(R.id.hfn_weishuifangshow);
        hfn_nextDate = (LinearLayout) findViewById(R.id.hfn_nextDate);
        hfn_nextStepButton = (LinearLayout) findViewById(R.id.hfn_nextStepButton);
        hfn_zhengzhuanglist = (LinearLayout) findViewById(R.id.hfn_zhengzhuanglist);
        hfn_zhuanzhenlist = (LinearLayout) findViewById(R.id.hfn_zhuanzhenlist);

        hfn_jianyitz = (EditText) findViewById(R.id.hfn_jianyitz);
        hfn_jianyitzzs = (TextView) findViewById(R.id.hfn_jianyitzzs);

        hfn_jianyircyl = (EditText) findViewById(R.id.hfn_jianyircyl);
        hfn_jianyiryjl = (EditText) findViewById(R.id.hfn_jianyiryjl);
        hfn_jianyiydl_week = (EditText) findViewById(R.id.hfn_jianyiydl_week);
        hfn_jianyiydl_minute = (EditText) findViewById(R.id.hfn_jianyiydl_minute);

        hfn_shengao = (EditText) findViewById(R.id.hfn_shengao);
        spinner0 = (Spinner) findViewById(R.id.spinner0);
        spinner1 = (Spinner) findViewById(R.id.spinner1);
        spinner2 = (Spinner) findViewById(R.id.spinner2);
        spinner3 = (Spinner) findViewById(R.id.spinner3);
        spinner4 = (Spinner) findViewById(R.id.spinner4);
        spinner_select = (Spinner) findViewById(R.id.spinner_select);
        spinner_select2 = (Spinner) findViewById(R.id.spinner_select2);
        spinner_select3 = (Spinner) findViewById(R.id.spinner_select3);
        spinner_select4 = (Spinner) findViewById(R.id.spinner_select4);
        spinner_mg1 = (Spinner) findViewById(R.id.spinner_mg1);
        spinner_mg2 = (Spinner) findViewById(R.id.spinner_mg2);
        spinner_mg3 = (Spinner) findViewById(R.id.spinner_mg3);
        spinner_mg4= (Spinner) findViewById(R.id.spinner_mg4);

        // Unit spinners for the advice rows and their codes. Each remove is followed by an add at
        // the same index, so the list stays at four entries and every tag index stays valid.
        spinnerDurgmgList.add(spinner_mg1);
        spinnerDurgmgList.add(spinner_mg2);
        spinnerDurgmgList.add(spinner_mg3);
        spinnerDurgmgList.add(spinner_mg4);
        drugmgList.add("1");
        drugmgList.add("1");
        drugmgList.add("1");
        drugmgList.add("1");

        for(int i = 0;i<spinnerDurgmgList.size();i++){
            Spinner sp = spinnerDurgmgList.get(i);
            sp.setTag(i);
            sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                    // The tag set above is this spinner's index in the parallel list. Removing at
                    // that index and inserting at the same index replaces one entry and keeps the
                    // list at four items. The stored value is the unit code, position + 1, as for
                    // the current drugs' units: picking the third item stores "3".
                    int poi = (int) arg0.getTag();
                    String itemId = String.valueOf(arg2+1);
                    drugmgList.remove(poi);
                    drugmgList.add(poi,itemId);
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
        }

        yongyao_select = (Spinner) findViewById(R.id.yongyao_select);
        yongyao_select2 = (Spinner) findViewById(R.id.yongyao_select2);
        yongyao_select3 = (Spinner) findViewById(R.id.yongyao_select3);
        yongyao_select4 = (Spinner) findViewById(R.id.yongyao_select4);

        spinnerDurgyijianList.add(yongyao_select);
        spinnerDurgyijianList.add(yongyao_select2);
        spinnerDurgyijianList.add(yongyao_select3);
        spinnerDurgyijianList.add(yongyao_select4);

        drugyijianList.add("1");
        drugyijianList.add("1");
        drugyijianList.add("1");
        drugyijianList.add("1");

        // Source spinners for the advice rows. Each listener stores the raw position, so the
        // heading item at position 0 yields "0", which page 4 turns into an empty source.
        for(int i = 0;i<spinnerDurgyijianList.size();i++){
            Spinner sp = spinnerDurgyijianList.get(i);
            sp.setTag(i);
            sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                    int poi = (int) arg0.getTag();
                    String itemId = String.valueOf(arg2);
                    drugyijianList.remove(poi);
                    drugyijianList.add(poi,itemId);
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
        }


        // Same pattern for the current-drug source spinners; page 3 reads these codes.
        spinnerDurgList.add(spinner_select);
        spinnerDurgList.add(spinner_select2);
        spinnerDurgList.add(spinner_select3);
        spinnerDurgList.add(spinner_select4);

        drugList.add("1");
        drugList.add("1");
        drugList.add("1");
        drugList.add("1");

        for(int i = 0;i<spinnerDurgList.size();i++){
            Spinner sp = spinnerDurgList.get(i);
            sp.setTag(i);
            sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                    int poi = (int) arg0.getTag();
                    String itemId = String.valueOf(arg2);
                    drugList.remove(poi);
                    drugList.add(poi,itemId);
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
        }

        // Unit spinners for the current-drug rows. Their adapter arrives later from LoadUnit, and
        // until a spinner reports a selection its code stays at the seeded "1".
        spinnerList.add(spinner1);
        spinnerList.add(spinner2);
        spinnerList.add(spinner3);
        spinnerList.add(spinner4);

        danwei.add("1");
        danwei.add("1");
        danwei.add("1");
        danwei.add("1");
        unitList=new ArrayList<String>();
        // Starts both dictionary requests. Their callbacks set the adapters of spinner0 and of the
        // eight unit spinners when the responses arrive, after init has returned.
        getUnitItem();

        // Fills the source spinners from local data right away, unlike the unit spinners, which
        // wait for the dictionary response.
        LoadDrugLaiyuan();
        for(int i = 0;i<spinnerList.size();i++){
            Spinner sp = spinnerList.get(i);
            sp.setTag(i);
            sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                    int poi = (int) arg0.getTag();
                    // Unit codes are position + 1, as in drugmgList: picking the third unit
                    // stores "3".
                    String itemId = String.valueOf(arg2+1);
                    danwei.remove(poi);
                    danwei.add(poi,itemId);
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
        }

        // 返回
        hfn_back = (ImageButton) findViewById(R.id.hfn_back);
        // The back button asks for confirmation before finishing. The save button starts the
        // submit built in hfn_save.
        hfn_back.setOnClickListener(new hfn_back());
        hfn_save = (TextView) findViewById(R.id.hfn_save);
        hfn_save.setOnClickListener(new hfn_save());

        //患者姓名
        hfn_patientName = (TextView) findViewById(R.id.hfn_patientName);
        hfn_number = (TextView) findViewById(R.id.hfn_number);
        // The header shows the name and client_id only when the intent supplied them. client_id is
        // read only for types "1" and "2", so type "3" leaves hfn_number as the layout set it.
        if(patientName!=null && !patientName.equals("") ){
            hfn_patientName.setText(patientName);
        }
        if(client_id!=null && !client_id.equals("")){
            String cliID;
            cliID = client_id;
            hfn_number.setText(cliID);
        }

        //当前访视日期
        hfn_flupDate = (TextView) findViewById(R.id.hfn_flupDate);
        Calendar.getInstance();
        //下次访视日期
        next_flup_date = (TextView) findViewById(R.id.next_flup_date);
        // next_flup_date opens picker 2 through saleHandler; its listener posts code 3.
        next_flup_date.setOnClickListener(new DateButtonOnClickListener());// 绑定 事件
        // 获取 当前年月日
        final Calendar c = Calendar.getInstance();
        // Picker 1 starts on today until showLastRecord or a selection replaces these values.
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        // The method group's listener records the checked button for hfn_save. The other radio
        // groups below use the same pattern.
        hfn_flup_methodGroup = (RadioGroup) findViewById(R.id.hfn_flup_methodGroup);
        hfn_flup_methodGroup.setOnCheckedChangeListener(new hfn_flup_methodGroup());

        // 症状
        hfn_wuzhengzhuang = (CheckBox) findViewById(R.id.hfn_wuzhengzhuang);
        hfn_toutengtouyun = (CheckBox) findViewById(R.id.hfn_toutengtouyun);
        hfn_exinoutu = (CheckBox) findViewById(R.id.hfn_exinoutu);
        hfn_yanhuaerming = (CheckBox) findViewById(R.id.hfn_yanhuaerming);
        hfn_huxikunnan = (CheckBox) findViewById(R.id.hfn_huxikunnan);
        hfn_xinjixiongmen = (CheckBox) findViewById(R.id.hfn_xinjixiongmen);
        hfn_binnvchuxiebuzhi = (CheckBox) findViewById(R.id.hfn_binnvchuxiebuzhi);
        hfn_sizhifama = (CheckBox) findViewById(R.id.hfn_sizhifama);
        hfn_xiazhifuzhong = (CheckBox) findViewById(R.id.hfn_xiazhifuzhong);
        hfn_qita = (CheckBox) findViewById(R.id.hfn_qita);
        hfn_zhengzhuang_qita = (EditText) findViewById(R.id.hfn_zhengzhuang_qita);
        // The free-text symptom field stays disabled until the last checkbox is checked.
        hfn_zhengzhuang_qita.setEnabled(false);
        // The order matters. Index 0 is the exclusive first box, the last index has its own
        // free-text listener, and the indexes in between get the shared listener in the loop
        // below.
        checkBoxs.add(hfn_wuzhengzhuang);
        checkBoxs.add(hfn_toutengtouyun);
        checkBoxs.add(hfn_exinoutu);
        checkBoxs.add(hfn_yanhuaerming);
        checkBoxs.add(hfn_huxikunnan);
        checkBoxs.add(hfn_xinjixiongmen);
        checkBoxs.add(hfn_binnvchuxiebuzhi);
        checkBoxs.add(hfn_sizhifama);
        checkBoxs.add(hfn_xiazhifuzhong);
        checkBoxs.add(hfn_qita);
        // Any change to the first box unchecks every other box and clears the free text.
        hfn_wuzhengzhuang.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                for (int i = 1; i < checkBoxs.size(); i++) {
                    checkBoxs.get(i).setChecked(false);
                }
                hfn_zhengzhuang_qita.setText("");
                // Unchecking the other boxes fires their listeners, which uncheck this box and
                // re-enter this listener. Setting it back to isChecked restores what the user
                // chose.
                hfn_wuzhengzhuang.setChecked(isChecked);
            }
        });
        // Any change to the last box clears the first box and enables or disables the free-text
        // field to match.
        hfn_qita.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hfn_wuzhengzhuang.setChecked(false);
                // If the first box was checked, clearing it re-enters that box's listener, which
                // unchecks this box too. This line checks it again.
                hfn_qita.setChecked(isChecked);
                if (isChecked) {
                    hfn_zhengzhuang_qita.setEnabled(true);
                } else {
                    hfn_zhengzhuang_qita.setEnabled(false);
                }
            }
        });
        // The middle boxes share one listener that clears the first box. The tag holds each box's
        // index in checkBoxs.
        for (int i = 1; i < checkBoxs.size() - 1; i++) {
            CheckBox checkbox = checkBoxs.get(i);
            checkbox.setTag(i);
            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int checkItem = (int) buttonView.getTag();
                    hfn_wuzhengzhuang.setChecked(false);
                    // Restores this box after the first box is cleared, because the first box's
                    // listener unchecks every other box when it fires.
                    checkBoxs.get(checkItem).setChecked(isChecked);
                }
            });
        }

        // 体征
        hfn_shousuoya = (TextView) findViewById(R.id.hfn_shousuoya);
        hfn_shuzhangya = (TextView) findViewById(R.id.hfn_shuzhangya);
        hfn_tizhizhishu = (TextView) findViewById(R.id.hfn_tizhizhishu);
        hfn_xinlv = (TextView) findViewById(R.id.hfn_xinlv);

        hfn_tizhong = (EditText) findViewById(R.id.hfn_tizhong);
        hfn_tizheng_qita = (EditText) findViewById(R.id.hfn_tizheng_qita);

        // Height comes from the server and is needed by the BMI listeners below. A BMI value
        // appears only once both weight and height are filled.
        getHeight();
        // 体重、身高变化时重新计算体质指数
        hfn_tizhong.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs when the weight field loses focus. BMI is weight over height in metres
                // squared, rounded to two decimals: weight 65 and height 170 give 65 / 1.7² = 65 /
                // 2.89 = 22.49. Text that is not a number makes parseDouble throw
                // NumberFormatException.
                if (!hfn_tizhong.hasFocus()) {
                    tizheng_tizhong = hfn_tizhong.getText().toString().trim();
                    if (tizheng_tizhong != null && !tizheng_tizhong.equals("")) {
                        tizheng_shengao = hfn_shengao.getText().toString().trim();
                        if (tizheng_shengao != null && !tizheng_shengao.equals("")) {
                            Double shengao = Double.parseDouble(tizheng_shengao);
                            Double tizhong = Double.parseDouble(tizheng_tizhong);
                            shengao = shengao / 100;
                            Double tizhizhishuval = tizhong / Math.pow(shengao, 2.0);
                            // The pattern keeps at least one integer digit and exactly two
                            // decimals, so 22.5 shows as 22.50.
                            DecimalFormat df = new DecimalFormat("######0.00");
                            tizheng_tizhizhishu = df.format(tizhizhishuval);
                            hfn_tizhizhishu.setText(tizheng_tizhizhishu);
                        }
                    }
                }
            }
        });
        hfn_shengao.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The guard tests the weight field's focus, not this field's, so this recomputes
                // whenever height gains or loses focus while weight is not focused. Besides the
                // current BMI, it recomputes the target BMI from hfn_jianyitz with the same
                // formula.
                if (!hfn_tizhong.hasFocus()) {
                    tizheng_tizhong = hfn_tizhong.getText().toString().trim();
                    if (tizheng_tizhong != null && !tizheng_tizhong.equals("")) {
                        tizheng_shengao = hfn_shengao.getText().toString().trim();
                        if (tizheng_shengao != null && !tizheng_shengao.equals("")) {
                            Double shengao = Double.parseDouble(tizheng_shengao);
                            Double tizhong = Double.parseDouble(tizheng_tizhong);
                            shengao = shengao / 100;
                            Double tizhizhishuval = tizhong / Math.pow(shengao, 2.0);
                            DecimalFormat df = new DecimalFormat("######0.00");
                            tizheng_tizhizhishu = df.format(tizhizhishuval);
                            hfn_tizhizhishu.setText(tizheng_tizhizhishu);
                        }
                    }

                    // Uses tizheng_shengao, which is set just above only when a weight was
                    // entered. With no weight, it still holds its earlier value.
                    jianyitz = hfn_jianyitz.getText().toString().trim();
                    if (jianyitz != null && !jianyitz.equals("")) {
                        if (tizheng_shengao != null && !tizheng_shengao.equals("")) {
                            Double shengao = Double.parseDouble(tizheng_shengao);
                            Double jianyitizhong = Double.parseDouble(jianyitz);
                            shengao = shengao / 100;
                            Double tizhizhishuval = jianyitizhong / Math.pow(shengao, 2.0);
                            DecimalFormat df = new DecimalFormat("######0.00");
                            jianyitzzs = df.format(tizhizhishuval);
                            hfn_jianyitzzs.setText(jianyitzzs);
                        }
                    }

                }
            }
        });

        hfn_jianyitz.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Target BMI uses the target weight and the stored tizheng_shengao. Only the two
                // listeners above set that field, so it stays empty and no target BMI is computed
                // until one of them has run with a weight present. Target weight 60 with height
                // 170 gives 60 / 2.89 = 20.76.
                if (!hfn_tizhong.hasFocus()) {
                    jianyitz = hfn_jianyitz.getText().toString().trim();
                    if (jianyitz != null && !jianyitz.equals("")) {
                        if (tizheng_shengao != null && !tizheng_shengao.equals("")) {
                            Double shengao = Double.parseDouble(tizheng_shengao);
                            Double jianyitizhong = Double.parseDouble(jianyitz);
                            shengao = shengao / 100;
                            Double tizhizhishuval = jianyitizhong / Math.pow(shengao, 2.0);
                            DecimalFormat df = new DecimalFormat("######0.00");
                            jianyitzzs = df.format(tizhizhishuval);
                            hfn_jianyitzzs.setText(jianyitzzs);
                        }
                    }

                }
            }


        });
/******生活方式******/
        hfn_chouyanliang = (EditText) findViewById(R.id.hfn_chouyanliang);
        hfn_yinjiuliang = (EditText) findViewById(R.id.hfn_yinjiuliang);
        hfn_yundongliang_week = (EditText) findViewById(R.id.hfn_yundongliang_week);
        hfn_yundongliang_minute = (EditText) findViewById(R.id.hfn_yundongliang_minute);

        // The lifestyle groups record their checked buttons for hfn_save, which maps the labels to
        // codes 1 to 3.
        hfn_sheyanqingkuang = (RadioGroup) findViewById(R.id.hfn_sheyanqingkuang);
        hfn_sheyanqingkuang.setOnCheckedChangeListener(new sheyanqingkuang());
        hfn_jianyisheyanqingkuang = (RadioGroup) findViewById(R.id.hfn_jianyisheyanqingkuang);
        hfn_jianyisheyanqingkuang.setOnCheckedChangeListener(new jianyisheyanqingkuang());

        hfn_xinlitiaozheng = (RadioGroup) findViewById(R.id.hfn_xinlitiaozheng);
        hfn_xinlitiaozheng.setOnCheckedChangeListener(new xinlitiaozheng());

        hfn_zunyixingwei = (RadioGroup) findViewById(R.id.hfn_zunyixingwei);
        hfn_zunyixingwei.setOnCheckedChangeListener(new zunyinxingwei());
        hfn_fuzujiancha = (EditText) findViewById(R.id.hfn_fuzujiancha);

        hfn_fuyaoyicongxing = (RadioGroup) findViewById(R.id.hfn_fuyaoyicongxing);
        hfn_fuyaoyicongxing.setOnCheckedChangeListener(new fuyaoyicongxing());

        hfn_yaowubuliangfanying_qita = (EditText) findViewById(R.id.hfn_yaowubuliangfanying_qita);

        rg_BadDrugReaction = (RadioGroup) findViewById(R.id.rg_BadDrugReaction);
        rb_BadDrugReaction_no = (RadioButton) findViewById(R.id.rb_BadDrugReaction_no);
        rb_BadDrugReaction_yes = (RadioButton) findViewById(R.id.rb_BadDrugReaction_yes);
        // Besides recording the choice, this group shows the reaction text field, and clears it
        // when the negative option is picked.
        rg_BadDrugReaction.setOnCheckedChangeListener(new yaowubuliangfanying());
        /************4. 操作************/
        hfn_suifangleibie = (RadioGroup) findViewById(R.id.hfn_suifangleibie);
        // The category, management-measure and referral groups record their checked buttons.
        // hfn_save maps them to codes and falls back to "1" when none is checked.
        hfn_suifangleibie.setOnCheckedChangeListener(new suifangleibie());
        hnf_suifangcuoshi = (RadioGroup) findViewById(R.id.hnf_suifangcuoshi);
        hnf_suifangcuoshi.setOnCheckedChangeListener(new cuoshi());
        rb_zhuanzhendaowei = (RadioGroup) findViewById(R.id.rb_zhuanzhendaowei);
        rb_zhuanzhendaowei.setOnCheckedChangeListener(new zhuanzhendaowei());

        ed_yaowu_1 = (EditText) findViewById(R.id.ed_yaowu_1);
        ed_meiri_1 = (EditText) findViewById(R.id.ed_meiri_1);
        ed_meici_1 = (EditText) findViewById(R.id.ed_meici_1);

        ed_yaowu_2 = (EditText) findViewById(R.id.ed_yaowu_2);
        ed_meiri_2 = (EditText) findViewById(R.id.ed_meiri_2);
        ed_meici_2 = (EditText) findViewById(R.id.ed_meici_2);

        ed_yaowu_3 = (EditText) findViewById(R.id.ed_yaowu_3);
        ed_meiri_3 = (EditText) findViewById(R.id.ed_meiri_3);
        ed_meici_3 = (EditText) findViewById(R.id.ed_meici_3);

        ed_yaowu_4 = (EditText) findViewById(R.id.ed_yaowu_4);
        ed_meiri_4 = (EditText) findViewById(R.id.ed_meiri_4);
        ed_meici_4 = (EditText) findViewById(R.id.ed_meici_4);

        // Advice row fields are grouped by index so page 4 can walk rows 0 to 3.
        drugming.add(ed_yaowu_1);
        drugming.add(ed_yaowu_2);
        drugming.add(ed_yaowu_3);
        drugming.add(ed_yaowu_4);
        meiri.add(ed_meiri_1);
        meiri.add(ed_meiri_2);
        meiri.add(ed_meiri_3);
        meiri.add(ed_meiri_4);

        meici.add(ed_meici_1);
        meici.add(ed_meici_2);
        meici.add(ed_meici_3);
        meici.add(ed_meici_4);

        hfn_yaowu_1 = (EditText) findViewById(R.id.hfn_yaowu_1);
        hfn_yaowu_1_day = (EditText) findViewById(R.id.hfn_yaowu_1_day);
        hfn_yaowu_1_mg = (EditText) findViewById(R.id.hfn_yaowu_1_mg);

        hfn_yaowu_2 = (EditText) findViewById(R.id.hfn_yaowu_2);
        hfn_yaowu_2_day = (EditText) findViewById(R.id.hfn_yaowu_2_day);
        hfn_yaowu_2_mg = (EditText) findViewById(R.id.hfn_yaowu_2_mg);

        hfn_yaowu_3 = (EditText) findViewById(R.id.hfn_yaowu_3);
        hfn_yaowu_3_day = (EditText) findViewById(R.id.hfn_yaowu_3_day);
        hfn_yaowu_3_mg = (EditText) findViewById(R.id.hfn_yaowu_3_mg);

        hfn_yaowu_qita = (EditText) findViewById(R.id.hfn_yaowu_qita);
        hfn_yaowu_qita_day = (EditText) findViewById(R.id.hfn_yaowu_qita_day);
        hfn_yaowu_qita_mg = (EditText) findViewById(R.id.hfn_yaowu_qita_mg);

        // Current-drug fields are grouped by index so page 3 can walk rows 0 to 3 together with
        // the matching spinner codes.
        yaowuming.add(hfn_yaowu_1);
        yaowuming.add(hfn_yaowu_2);
        yaowuming.add(hfn_yaowu_3);
        yaowuming.add(hfn_yaowu_qita);

        yaowuyongliang.add(hfn_yaowu_1_day);
        yaowuyongliang.add(hfn_yaowu_2_day);
        yaowuyongliang.add(hfn_yaowu_3_day);
        yaowuyongliang.add(hfn_yaowu_qita_day);

        yaowudanwei.add(hfn_yaowu_1_mg);
        yaowudanwei.add(hfn_yaowu_2_mg);
        yaowudanwei.add(hfn_yaowu_3_mg);
        yaowudanwei.add(hfn_yaowu_qita_mg);


        hfn_zhuanzhenyuanyin = (EditText) findViewById(R.id.hfn_zhuanzhenyuanyin);
        hfn_jigoujijibie = (EditText) findViewById(R.id.hfn_jigoujijibie);
        hfn_doctorName = (EditText) findViewById(R.id.hfn_doctorName);


        // Opens the measurement screen for a result; readings come back in onActivityResult. When
        // Utils.getAndroidOSVersion() reports less than 18, a toast is shown instead.
        // jumpToBlueActivity attaches the same behaviour again once the height response arrives.
        btn_get_vital_signs = findViewById(R.id.btn_get_vital_signs);
        btn_get_vital_signs.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (Utils.getAndroidOSVersion() >= 18) {
                    Intent intent = new Intent(mContext, BleMeasureActivity.class);
                    startActivityForResult(intent, 13);
                } else {
                    Toast.makeText(mContext, "手机系统版本过低，无法打开蓝牙!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        /***************************分页检测*****************************/
        tableContentList = new ArrayList<LinearLayout>();
        tableContent_1 = (LinearLayout) findViewById(R.id.tableContent_1);
        tableContent_2 = (LinearLayout) findViewById(R.id.tableContent_2);
        tableContent_3 = (LinearLayout) findViewById(R.id.tableContent_3);
        tableContent_4 = (LinearLayout) findViewById(R.id.tableContent_4);
        tableContent_yijian = (LinearLayout) findViewById(R.id.tableContent_yijian);
        tableContent_5 = (LinearLayout) findViewById(R.id.tableContent_5);
        // The order added here is the page order that num walks.
        tableContentList.add(tableContent_1);
        tableContentList.add(tableContent_2);
        tableContentList.add(tableContent_3);
        tableContentList.add(tableContent_4);
        tableContentList.add(tableContent_yijian);
        tableContentList.add(tableContent_5);

        hfn_xiayibu = (TextView) findViewById(R.id.hfn_xiayibu);
        hfn_shangyibu = (TextView) findViewById(R.id.hfn_shangyibu);
        // Advances one page once the checks for the current page pass. The blocks test num in
        // descending order, so once a block increments num, no later block matches in the same
        // click. In ascending order, one click would run each following page's checks and skip
        // pages.
        hfn_xiayibu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the last page there is nothing further to show.
                if (num == 5) {
                    return;
                }
                // Leaving page 4 has no required fields; it only collects the advice rows.
                if (num == 4) {
                    hfn_shangyibu.setVisibility(View.VISIBLE);
                    // Rebuilt on every check of page 4, as the current drugs are on page 3.
                    hbpDrugsAdviceList = new ArrayList<HbpRecordDetailHbpmsDrugs>();
                    // A row is kept only when name, usage and dose are all filled. With rows 1 and
                    // 3 filled, the list holds two entries, and the second uses the unit and
                    // source codes at index 2.
                    for (int i = 0; i < 4; i++) {
                        String drugmin = drugming.get(i).getText().toString().trim();
                        String yongfa = meiri.get(i).getText().toString().trim();
                        String yongliang = meici.get(i).getText().toString().trim();
                        int j = i + 1;
                        if (drugmin != null && !drugmin.equals("") && yongfa != null && !yongfa.equals("") && yongliang != null && !yongliang.equals("")) {
                            hbpdrug_yijian = new HbpRecordDetailHbpmsDrugs();
                            hbpdrug_yijian.setDrug_name(drugmin);
                            hbpdrug_yijian.setDrug_usage(yongfa);
                            hbpdrug_yijian.setDrug_dose(yongliang);
                            // The unit for advised drugs comes from drugmgList, which holds the
                            // same unit codes (position + 1) as danwei for the current drugs.
                            hbpdrug_yijian.setDose_unit(drugmgList.get(i));
                            if(drugyijianList.size()==0){
                                hbpdrug_yijian.setDrug_source("");
                            }else {
                                // A stored "0", from the heading item, becomes an empty source.
                                // Any other code is sent unchanged.
                                if(drugyijianList.get(i).toString().equals("0")){
                                    hbpdrug_yijian.setDrug_source("");
                                }else {
                                    hbpdrug_yijian.setDrug_source(drugyijianList.get(i).toString());
                                }
                            }
                            hbpDrugsAdviceList.add(hbpdrug_yijian);
                        }
                    }
                    // Each page change hides the current layout, moves num, then shows the layout
                    // at the new index.
                    tableContentList.get(num).setVisibility(View.GONE);
                    num++;
                    tableContentList.get(num).setVisibility(View.VISIBLE);

                }

                // Leaving page 3 requires drug row 1's name, usage and dose only when the
                // off-follow code is "0" and the checked compliance button is fyycx_guilv or
                // fyycx_jianduan.
                if (num == 3) {
                    hfn_shangyibu.setVisibility(View.VISIBLE);
                    // Rebuilt on each pass so rows edited or cleared since an earlier visit are
                    // not kept.
                    hbpDrugsList = new ArrayList<HbpRecordDetailHbpmsDrugs>();
                    String besta = yaowuming.get(0).getText().toString();
                    String bestb = yaowuyongliang.get(0).getText().toString();
                    String bestc = yaowudanwei.get(0).getText().toString();
                    if (weisuifangyuanyin.equals("0") && (fyycx_guilv.isChecked() || fyycx_jianduan.isChecked())) {
                        if (besta == null || besta.equals("")) {
                            Toast.makeText(mContext, "药物名称1为必填项", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (bestb == null || bestb.equals("")) {
                            Toast.makeText(mContext, "药物1中用法为必填项", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (bestc == null || bestc.equals("")) {
                            Toast.makeText(mContext, "药物1中用量为必填项", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    // Same filtering as the advice rows: a row needs all three fields, and its
                    // unit and source come from the lists at the same index.
                    for (int i = 0; i < 4; i++) {
                        String drugmin = yaowuming.get(i).getText().toString().trim();
                        String yongfa = yaowuyongliang.get(i).getText().toString().trim();
                        String yongliang = yaowudanwei.get(i).getText().toString().trim();
                        int j = i + 1;
                        if (drugmin != null && !drugmin.equals("") && yongfa != null && !yongfa.equals("") && yongliang != null && !yongliang.equals("")) {
                            hbpdrug_1 = new HbpRecordDetailHbpmsDrugs();
                            hbpdrug_1.setDrug_name(drugmin);
                            hbpdrug_1.setDrug_usage(yongfa);
                            hbpdrug_1.setDrug_dose(yongliang);
                            // danwei.get(i) is the unit chosen on the unit spinner of this same
                            // row.
                            hbpdrug_1.setDose_unit(danwei.get(i));
                            if(drugList.size()==0){
                                hbpdrug_1.setDrug_source("");
                            }else {
                                if(drugList.get(i).toString().equals("0")){
                                    hbpdrug_1.setDrug_source("");
                                }else {
                                    hbpdrug_1.setDrug_source(drugList.get(i).toString());
                                }
                            }
                            hbpDrugsList.add(hbpdrug_1);
                        }
                    }
                    tableContentList.get(num).setVisibility(View.GONE);
                    num++;
                    tableContentList.get(num).setVisibility(View.VISIBLE);

                }
                // Page 2 has no checks and only advances.
                if (num == 2) {
                    tableContentList.get(num).setVisibility(View.GONE);
                    num++;
                    tableContentList.get(num).setVisibility(View.VISIBLE);
                }
                // Leaving page 1 copies the vital signs and target values into the fields hfn_save
                // reads, then checks them only when the off-follow code is "0". Because the copies
                // come first, a failed check still leaves the fields updated.
                if (num == 1) {
                    hfn_shangyibu.setVisibility(View.VISIBLE);
                    jianyitz = hfn_jianyitz.getText().toString().trim();
                    jianyitzzs = hfn_jianyitzzs.getText().toString().trim();
                    jianyixyl = hfn_jianyircyl.getText().toString().trim();
                    jianyiyjl = hfn_jianyiryjl.getText().toString().trim();
                    jianyiydcs_zhou = hfn_jianyiydl_week.getText().toString().trim();
                    jianyiydcs_fen = hfn_jianyiydl_minute.getText().toString().trim();
                    shousuoya = hfn_shousuoya.getText().toString().trim();
                    shuzhangya = hfn_shuzhangya.getText().toString().trim();
                    tizheng_tizhizhishu = hfn_tizhizhishu.getText().toString().trim();
                    tizheng_xinlv = hfn_xinlv.getText().toString().trim();
                    tizheng_tizhong = hfn_tizhong.getText().toString().trim();
                    tizheng_qita = hfn_tizheng_qita.getText().toString().trim();

                    if (weisuifangyuanyin.equals("0")) {
                        if (shousuoya == null || shousuoya.equals("")) {
                            Toast.makeText(mContext, "收缩压为必填项，小数位数不超过两位", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            // Both pressures must be at least 30, and systolic must not be below
                            // diastolic. 120 over 80 passes, 25 over 20 fails the first check, 80
                            // over 90 fails the order check, and equal values pass. Text that is
                            // not a number makes parseDouble throw.
                            shou = Double.parseDouble(shousuoya);
                            if (shou < 30) {
                                Toast.makeText(mContext, "收缩压不小于30", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        if (shuzhangya == null || shuzhangya.equals("")) {
                            Toast.makeText(mContext, "舒张压为必填项，小数位数不超过两位", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            shu = Double.parseDouble(shuzhangya);
                            if (shu < 30) {
                                Toast.makeText(mContext, "舒张压不小于30", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        if (shou < shu) {
                            Toast.makeText(mContext, "收缩压应大于舒张压", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (tizheng_xinlv == null || tizheng_xinlv.equals("")) {
                            Toast.makeText(mContext, "心率为必填项", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (tizheng_tizhong == null || tizheng_tizhong.equals("")) {
                            Toast.makeText(mContext, "体重为必填项", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (tizheng_tizhizhishu == null || tizheng_tizhizhishu.equals("")) {
                            Toast.makeText(mContext, "体质指数为必填项，小数位数不超过两位", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // Lifestyle values are read outside the check, so they are sent even when the
                    // off-follow code is not "0".
                    shenghuofangshi_chouyanliang = hfn_chouyanliang.getText().toString().trim();
                    shenghuofangshi_yinjiuliang = hfn_yinjiuliang.getText().toString().trim();
                    shenghuofangshi_yundong_zhou = hfn_yundongliang_week.getText().toString().trim();
                    shenghuofangshi_yundong_fen = hfn_yundongliang_minute.getText().toString().trim();
                    // Lifestyle checks apply only for off-follow code "0". Both parts of each
                    // exercise pair, times and minutes, are required.
                    if (weisuifangyuanyin.equals("0")) {
                        if (shenghuofangshi_chouyanliang == null || shenghuofangshi_chouyanliang.equals("")) {
                            Toast.makeText(mContext, "日吸烟量为必填项", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (jianyixyl == null || jianyixyl.equals("")) {
                            Toast.makeText(mContext, "日吸烟量下期随访预期目标为必填项", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (shenghuofangshi_yinjiuliang == null || shenghuofangshi_yinjiuliang.equals("")) {
                            Toast.makeText(mContext, "日饮酒量为必填项", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (jianyiyjl == null || jianyiyjl.equals("")) {
                            Toast.makeText(mContext, "日饮酒量下期随访预期目标为必填项", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (shenghuofangshi_yundong_zhou == null || shenghuofangshi_yundong_zhou.equals("")) {
                            Toast.makeText(mContext, "运动量为必填项", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (shenghuofangshi_yundong_fen == null || shenghuofangshi_yundong_fen.equals("")) {
                            Toast.makeText(mContext, "运动量为必填项", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (jianyiydcs_zhou == null || jianyiydcs_zhou.equals("")) {
                            Toast.makeText(mContext, "目标运动量为必填项", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (jianyiydcs_fen == null || jianyiydcs_fen.equals("")) {
                            Toast.makeText(mContext, "目标运动量为必填项", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    tableContentList.get(num).setVisibility(View.GONE);
                    num++;
                    tableContentList.get(num).setVisibility(View.VISIBLE);
                }
                // Leaving page 0 builds the symptom string from the labels of the checked boxes,
                // in checkBoxs order. Labels map to codes 1 to 10, each followed by a comma: boxes
                // whose labels map to 2 and 6 give "2,6,". A label that matches none adds nothing.
                if (num == 0) {
                    zhengzhuang = "";
                    for (CheckBox cbx : checkBoxs) {
                        if (cbx.isChecked()) {
                            String checkedBoxValue = (String) cbx.getText();
                            if (checkedBoxValue.equals("无症状")) {
                                zhengzhuang += "1,";
                            } else if (checkedBoxValue.equals("头痛头晕")) {
                                zhengzhuang += "2,";
                            } else if (checkedBoxValue.equals("恶心呕吐")) {
                                zhengzhuang += "3,";
                            } else if (checkedBoxValue.equals("眼花耳鸣")) {
                                zhengzhuang += "4,";
                            } else if (checkedBoxValue.equals("呼吸困难")) {
                                zhengzhuang += "5,";
                            } else if (checkedBoxValue.equals("心悸胸闷")) {
                                zhengzhuang += "6,";
                            } else if (checkedBoxValue.equals("鼻出血不止")) {
                                zhengzhuang += "7,";
                            } else if (checkedBoxValue.equals("四肢发麻")) {
                                zhengzhuang += "8,";
                            } else if (checkedBoxValue.equals("下肢水肿")) {
                                zhengzhuang += "9,";
                            } else if (checkedBoxValue.equals("其他")) {
                                zhengzhuang += "10,";
                            }
                        }
                    }
                    // An empty string here means no box is checked, or no checked label matched.
                    // It blocks advancing only when the off-follow code is "0".
                    if (weisuifangyuanyin.equals("0") && (zhengzhuang == null || zhengzhuang.equals(""))) {
                        Toast.makeText(mContext, "症状是必选项", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    zhengzhuang_qita = hfn_zhengzhuang_qita.getText().toString().trim();
                    // The free-text symptom is required whenever the last box is checked, whatever
                    // the off-follow code.
                    if (hfn_qita.isChecked()) {
                        if (zhengzhuang_qita == null || zhengzhuang_qita.equals("")) {
                            Toast.makeText(mContext, "其他症状是必填项", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    // Unlike the other pages, leaving page 0 also reveals the previous button.
                    tableContentList.get(num).setVisibility(View.GONE);
                    num++;
                    tableContentList.get(num).setVisibility(View.VISIBLE);
                    hfn_shangyibu.setVisibility(View.VISIBLE);
                }
                // On the last page the save button replaces the next button.
                if(num==5){
                    hfn_save.setVisibility(View.VISIBLE);
                    hfn_xiayibu.setVisibility(View.GONE);
                    hfn_shangyibu.setVisibility(View.VISIBLE);
                }
            }
        });

        // Steps back one page without any checks. It hides save and hides itself again on reaching
        // page 0.
        hfn_shangyibu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 0 has no previous page, so the click does nothing.
                if (num == 0) {
                } else {
                    hfn_save.setVisibility(View.GONE);
                    tableContentList.get(num).setVisibility(View.GONE);
                    num--;
                    tableContentList.get(num).setVisibility(View.VISIBLE);
                    if (num == 0) {
                        hfn_shangyibu.setVisibility(View.GONE);
                    }
                    hfn_xiayibu.setVisibility(View.VISIBLE);
                }
            }
        });

        // num is still 0 here, so the previous button starts hidden.
        if (num == 0) {
            hfn_shangyibu.setVisibility(View.GONE);
        }
        //************************** 查询最后一次填写 *****************************

        showLastRecord();
    }

    /**
     * 显示最新一条登记数据
     */
    private void showLastRecord() {
        // Asks the server for the patient's last record as a JSON array of string maps.
        // customMainId is read from the intent only for types "1" and "2", so for type "3" the
        // query carries "null".
        String url = GlobalVar.zZ + "HbpPatient/getLastHbpRecordValueByCustomerId.html"
                + "?customerId=" + customMainId + "&doctorId="
                + GlobalVar.doctor.getDoctorId();

        // Posts with an empty body; all parameters are in the query string.
        Utils.post(mContext, url, "", new AsyncTaskInterface.OnHttpCallBack() {

            @Override
            public void onSuccess(String t, Boolean needRe, String hint) {

                // Only a response flagged by needRe is parsed. An empty array leaves the form as
                // it is.
                if (needRe) {
                    Gson gson = new Gson();
                    // Each element is parsed as a map of string values, and keys missing from an
                    // element read as null.
                    ArrayList<Map<String, String>> lastHbpRecordList = gson
                            .fromJson(
                                    t,
                                    new TypeToken<ArrayList<Map<String, String>>>() {
                                    }.getType());
                    if (lastHbpRecordList.isEmpty()) {
                        return;
                    }

                    // The follow date comes from the last element for sizes 1 to 5, and the drug
                    // rows below read element i for row i. Most other fields come from element 0.
                    // setDateTime then fills the picker 1 fields and moves the next date three
                    // months on.
                    if (lastHbpRecordList.size() == 1) {
                        flupDate1 = lastHbpRecordList.get(0).get("today");
                        if (flupDate1 != null && !"".equals(flupDate1)) {
                            hfn_flupDate.setText(flupDate1);
                        }
                        setDateTime();
                    }
                    if (lastHbpRecordList.size() == 2) {
                        flupDate1 = lastHbpRecordList.get(1).get("today");
                        if (flupDate1 != null && !"".equals(flupDate1)) {
                            hfn_flupDate.setText(flupDate1);// 随访日期
                            setDateTime();
                        }
                    }
                    if (lastHbpRecordList.size() == 3) {
                        flupDate1 = lastHbpRecordList.get(2).get("today");
                        if (flupDate1 != null && !"".equals(flupDate1)) {
                            hfn_flupDate.setText(flupDate1);// 随访日期
                            setDateTime();
                        }
                    }
                    if (lastHbpRecordList.size() == 4) {
                        flupDate1 = lastHbpRecordList.get(3).get("today");
                        if (flupDate1 != null && !"".equals(flupDate1)) {
                            hfn_flupDate.setText(flupDate1);// 随访日期
                            setDateTime();
                        }
                    }
                    if (lastHbpRecordList.size() == 5) {
                        flupDate1 = lastHbpRecordList.get(4).get("today");
                        if (flupDate1 != null && !"".equals(flupDate1)) {
                            hfn_flupDate.setText(flupDate1);// 随访日期
                            setDateTime();
                        }
                    }
                    // Codes 1, 2 and 3 check the matching method buttons. Checking a button fires
                    // its group's listener, so hfn_save sees the prefilled choice as if the user
                    // had picked it.
                    flupMethod = lastHbpRecordList.get(0).get("HBP_TYPE");
                    if (flupMethod != null && !flupMethod.equals("")) {
                        if (flupMethod.equals("1")) {
                            hfn_menzhen.setChecked(true);
                        } else if (flupMethod.equals("2")) {
                            hfn_jiating.setChecked(true);
                        } else if (flupMethod.equals("3")) {
                            hfn_dianhua.setChecked(true);
                        }
                    }
                    zhongyizhidao = lastHbpRecordList.get(0).get(
                            "CHINESE_MEDICINE_SUGGESTION");
                    if (zhongyizhidao != null && !zhongyizhidao.equals("")) {
                        hfn_zhongyijiankangzhidao.setText(zhongyizhidao);
                    }
                    // 症状
                    zhengzhuang = lastHbpRecordList.get(0).get("CUR_SYMPTOM");
                    // The stored string is split on commas: "2,6," gives ["2", "6"], since split
                    // drops trailing empty parts, and each code checks its box. The box listeners
                    // fire as if clicked, so "1,2," ends with only the second box checked, because
                    // checking it clears the first.
                    if (zhengzhuang != null && !zhengzhuang.equals("")) {
                        String[] s = zhengzhuang.split(",");
                        int numbersNum = s.length;
                        for (int i = 0; i < numbersNum; i++) {
                            // Each part must be an integer; codes outside 1 to 10 are skipped.
                            int k = Integer.parseInt(s[i]);
                            switch (k) {
                                case 1:
                                    hfn_wuzhengzhuang.setChecked(true);
                                    break;
                                case 2:
                                    hfn_toutengtouyun.setChecked(true);
                                    break;
                                case 3:
                                    hfn_exinoutu.setChecked(true);
                                    break;
                                case 4:
                                    hfn_yanhuaerming.setChecked(true);
                                    break;
                                case 5:
                                    hfn_huxikunnan.setChecked(true);
                                    break;
                                case 6:
                                    hfn_xinjixiongmen.setChecked(true);
                                    break;
                                case 7:
                                    hfn_binnvchuxiebuzhi.setChecked(true);
                                    break;
                                case 8:
                                    hfn_sizhifama.setChecked(true);
                                    break;
                                case 9:
                                    hfn_xiazhifuzhong.setChecked(true);
                                    break;
                                case 10:
                                    hfn_qita.setChecked(true);
                                    break;
                                default:
                                    break;
                            }
                        }
                        // Cleared after use, so a save that never leaves page 0 sends an empty
                        // symptom string rather than the fetched one.
                        zhengzhuang = "";
                    }
                    zhengzhuang_qita = lastHbpRecordList.get(0).get(
                            "CUR_SYMPTOM_DESCRIPTION");
                    if (zhengzhuang_qita != null && !zhengzhuang_qita.equals("")) {
                        hfn_zhengzhuang_qita.setText(zhengzhuang_qita);
                    }
                    // Kept in the field as well, so hfn_save sends the fetched description unless
                    // leaving page 0 reads the text view again.
                    zhengzhuang_qita = lastHbpRecordList.get(0).get(
                            "CUR_SYMPTOM_DESCRIPTION");

                    // 体征
                    tizheng_tizhizhishu = lastHbpRecordList.get(0).get("BMI");
                    tizheng_tizhong = lastHbpRecordList.get(0).get("WEIGHT");
                    tizheng_qita = lastHbpRecordList.get(0).get(
                            "PHYSICAL_SIGN_DESCRIPTION");

                    // Only non-empty values overwrite the views; missing keys leave whatever the
                    // layout or the user entered.
                    if (tizheng_tizhizhishu != null
                            && !tizheng_tizhizhishu.equals("")) {
                        hfn_tizhizhishu.setText(tizheng_tizhizhishu);
                    }
                    if (tizheng_tizhong != null && !tizheng_tizhong.equals("")) {
                        hfn_tizhong.setText(tizheng_tizhong);
                    }
                    if (tizheng_qita != null && !tizheng_qita.equals("")) {
                        hfn_tizheng_qita.setText(tizheng_qita);
                    }
                    // 生活方式指导情况
                    shenghuofangshi_chouyanliang = lastHbpRecordList.get(0)
                            .get("SMOKING_QUANTITY");
                    shenghuofangshi_yinjiuliang = lastHbpRecordList.get(0).get(
                            "DRINKING_QUANTITY");
                    shenghuofangshi_yundong_zhou = lastHbpRecordList.get(0).get(
                            "SPORT_TIMES");
                    shenghuofangshi_yundong_fen = lastHbpRecordList.get(0).get(
                            "SPORT_QUANTITY");
                    if (shenghuofangshi_chouyanliang != null
                            && !shenghuofangshi_chouyanliang.equals("")) {
                        hfn_chouyanliang.setText(shenghuofangshi_chouyanliang);
                    }
                    if (shenghuofangshi_yinjiuliang != null
                            && !shenghuofangshi_yinjiuliang.equals("")) {
                        hfn_yinjiuliang.setText(shenghuofangshi_yinjiuliang);
                    }
                    if (shenghuofangshi_yundong_zhou != null
                            && !shenghuofangshi_yundong_zhou.equals("")) {
                        hfn_yundongliang_week.setText(shenghuofangshi_yundong_zhou);
                    }
                    if (shenghuofangshi_yundong_fen != null
                            && !shenghuofangshi_yundong_fen.equals("")) {
                        hfn_yundongliang_minute
                                .setText(shenghuofangshi_yundong_fen);
                    }
                    // Server codes 1 to 3 map back to the three buttons, mirroring the
                    // label-to-code mapping in hfn_save.
                    shenghuofangshi_sheyanqingkuang = lastHbpRecordList.get(0)
                            .get("SALT_QUANTITY");
                    if (shenghuofangshi_sheyanqingkuang != null
                            && !shenghuofangshi_sheyanqingkuang.equals("")) {
                        if (shenghuofangshi_sheyanqingkuang.equals("3")) {
                            sheyanzhongdu.setChecked(true);
                        } else if (shenghuofangshi_sheyanqingkuang.equals("2")) {
                            sheyanzhong.setChecked(true);
                        } else if (shenghuofangshi_sheyanqingkuang.equals("1")) {
                            sheyanqing.setChecked(true);
                        }
                    }
                    // Same back-mapping for COMPIANCE; checking the button fires the group
                    // listener, so hfn_save sends the same code if nothing changes.
                    zunyixingwei = lastHbpRecordList.get(0).get("COMPIANCE");
                    if (zunyixingwei != null && !zunyixingwei.equals("")) {
                        if (zunyixingwei.equals("1")) {
                            zyxw_lianghao.setChecked(true);
                        } else if (zunyixingwei.equals("2")) {
                            zyxw_yiban.setChecked(true);
                        } else if (zunyixingwei.equals("3")) {
                            zyxw_cha.setChecked(true);
                        }
                    }
                    shenhuofangshi_xinlitiaozheng = lastHbpRecordList.get(0)
                            .get("MENTALITY");
                    if (shenhuofangshi_xinlitiaozheng != null
                            && !shenhuofangshi_xinlitiaozheng.equals("")) {
                        if (shenhuofangshi_xinlitiaozheng.equals("1")) {
                            xltz_lianghao.setChecked(true);
                        } else if (shenhuofangshi_xinlitiaozheng.equals("2")) {
                            xltz_yiban.setChecked(true);
                        } else if (shenhuofangshi_xinlitiaozheng.equals("3")) {
                            xltz_cha.setChecked(true);
                        }
                    }
                    fuzujiancha = lastHbpRecordList.get(0).get(
                            "ACCESSORY_EXAMINATIO_DES");

                    if (fuzujiancha != null && !fuzujiancha.equals("")) {
                        hfn_fuzujiancha.setText(fuzujiancha);
                    }
                    // 药物不良反应
                    yaowubuliangfanying_qita = lastHbpRecordList.get(0).get(
                            "ADVERSE_REACTIONS");
                    // Any value other than empty or "1" is treated as reaction text: the yes
                    // button is checked and the text is shown.
                    if (yaowubuliangfanying_qita != null
                            && !yaowubuliangfanying_qita.equals("1")
                            && !yaowubuliangfanying_qita.equals("")) {
                        rb_BadDrugReaction_yes.setChecked(true);
                        hfn_yaowubuliangfanying_qita.setVisibility(View.VISIBLE);
                        hfn_yaowubuliangfanying_qita
                                .setText(yaowubuliangfanying_qita);
                    }

                    // 服药依从性
                    fuyaoyicongxing = lastHbpRecordList.get(0).get(
                            "MEDICATION_COMPLIANCE");
                    // The prefilled compliance matters for leaving page 3, where codes 1 and 2
                    // make drug row 1 required.
                    if (fuyaoyicongxing != null && !fuyaoyicongxing.equals("")) {
                        if (fuyaoyicongxing.equals("1")) {
                            fyycx_guilv.setChecked(true);
                        } else if (fuyaoyicongxing.equals("2")) {
                            fyycx_jianduan.setChecked(true);
                        } else if (fuyaoyicongxing.equals("3")) {
                            fyycx_bufuyao.setChecked(true);
                        }
                    }
                    // 随访类别
                    suifangleibie = lastHbpRecordList.get(0).get("RESULT_TYPE");
                    if (suifangleibie != null && !suifangleibie.equals("")) {
                        if (suifangleibie.equals("1")) {
                            sffl_kongzhimanyi.setChecked(true);
                        } else if (suifangleibie.equals("2")) {
                            sffl_kongzhibumanyi.setChecked(true);
                        } else if (suifangleibie.equals("3")) {
                            sffl_buliangfanying.setChecked(true);
                        } else if (suifangleibie.equals("4")) {
                            sffl_bingfazheng.setChecked(true);
                        }
                    }

                    // These locals shadow the fields of the same names, so only the views change
                    // here. Leaving page 1 copies the views into the fields.
                    String jianyitz = lastHbpRecordList.get(0).get("TARGET_WEIGHT");
                    if (jianyitz != null && !jianyitz.equals("")) {
                        hfn_jianyitz.setText(jianyitz);
                    }
                    String jianyitzzs = lastHbpRecordList.get(0).get("TARGET_BMI");
                    if (jianyitzzs != null && !jianyitzzs.equals("")) {
                        hfn_jianyitzzs.setText(jianyitzzs);
                    }
                    String jianyircyl = lastHbpRecordList.get(0).get(
                            "TARGET_SMOKING_QUANTITY");
                    if (jianyircyl != null && !jianyircyl.equals("")) {
                        hfn_jianyircyl.setText(jianyircyl);
                    }
                    String jianyiryjl = lastHbpRecordList.get(0).get(
                            "TARGET_DRINKING_QUANTITY");
                    if (jianyiryjl != null && !jianyiryjl.equals("")) {
                        hfn_jianyiryjl.setText(jianyiryjl);
                    }
                    String jianyiydl_minute = lastHbpRecordList.get(0).get(
                            "TARGET_SPORT_QUANTITY");
                    if (jianyiydl_minute != null && !jianyiydl_minute.equals("")) {
                        hfn_jianyiydl_minute.setText(jianyiydl_minute);
                    }
                    String jianyiydl_week = lastHbpRecordList.get(0).get(
                            "TARGET_SPORT_TIMES");
                    if (jianyiydl_week != null && !jianyiydl_week.equals("")) {
                        hfn_jianyiydl_week.setText(jianyiydl_week);
                    }
                    // Drug rows: a response of n elements fills rows 1 to n for n up to 4, with
                    // row 4 using the qita fields. A five-element response fills no drug row.
                    if (lastHbpRecordList.size() == 1) {

                        yaowu_1 = lastHbpRecordList.get(0).get("DRUG_NAME");
                        if (yaowu_1 != null && !yaowu_1.equals("")) {
                            hfn_yaowu_1.setText(yaowu_1);
                        }
                        yaowu_1_day = lastHbpRecordList.get(0).get("DRUG_USAGE");
                        if (yaowu_1_day != null && !yaowu_1_day.equals("")) {
                            hfn_yaowu_1_day.setText(yaowu_1_day);
                        }
                        yaowu_1_mg = lastHbpRecordList.get(0).get("DRUG_DOSE");
                        if (yaowu_1_mg != null && !yaowu_1_mg.equals("")) {
                            hfn_yaowu_1_mg.setText(yaowu_1_mg);
                        }
                    }
                    if (lastHbpRecordList.size() == 2) {

                        yaowu_1 = lastHbpRecordList.get(0).get("DRUG_NAME");
                        if (yaowu_1 != null && !yaowu_1.equals("")) {
                            hfn_yaowu_1.setText(yaowu_1);
                        }
                        yaowu_1_day = lastHbpRecordList.get(0).get("DRUG_USAGE");
                        if (yaowu_1_day != null && !yaowu_1_day.equals("")) {
                            hfn_yaowu_1_day.setText(yaowu_1_day);
                        }
                        yaowu_1_mg = lastHbpRecordList.get(0).get("DRUG_DOSE");
                        if (yaowu_1_mg != null && !yaowu_1_mg.equals("")) {
                            hfn_yaowu_1_mg.setText(yaowu_1_mg);
                        }

                        yaowu_2 = lastHbpRecordList.get(1).get("DRUG_NAME");
                        if (yaowu_2 != null && !yaowu_2.equals("")) {
                            hfn_yaowu_2.setText(yaowu_2);
                        }
                        yaowu_2_day = lastHbpRecordList.get(1).get("DRUG_USAGE");
                        if (yaowu_2_day != null && !yaowu_2_day.equals("")) {
                            hfn_yaowu_2_day.setText(yaowu_2_day);
                        }
                        yaowu_2_mg = lastHbpRecordList.get(1).get("DRUG_DOSE");
                        if (yaowu_2_mg != null && !yaowu_2_mg.equals("")) {
                            hfn_yaowu_2_mg.setText(yaowu_2_mg);
                        }

                    }
                    if (lastHbpRecordList.size() == 3) {
                        yaowu_1 = lastHbpRecordList.get(0).get("DRUG_NAME");
                        if (yaowu_1 != null && !yaowu_1.equals("")) {
                            hfn_yaowu_1.setText(yaowu_1);
                        }
                        yaowu_1_day = lastHbpRecordList.get(0).get("DRUG_USAGE");
                        if (yaowu_1_day != null && !yaowu_1_day.equals("")) {
                            hfn_yaowu_1_day.setText(yaowu_1_day);
                        }
                        yaowu_1_mg = lastHbpRecordList.get(0).get("DRUG_DOSE");
                        if (yaowu_1_mg != null && !yaowu_1_mg.equals("")) {
                            hfn_yaowu_1_mg.setText(yaowu_1_mg);
                        }

                        yaowu_2 = lastHbpRecordList.get(1).get("DRUG_NAME");
                        if (yaowu_2 != null && !yaowu_2.equals("")) {
                            hfn_yaowu_2.setText(yaowu_2);
                        }
                        yaowu_2_day = lastHbpRecordList.get(1).get("DRUG_USAGE");
                        if (yaowu_2_day != null && !yaowu_2_day.equals("")) {
                            hfn_yaowu_2_day.setText(yaowu_2_day);
                        }
                        yaowu_2_mg = lastHbpRecordList.get(1).get("DRUG_DOSE");
                        if (yaowu_2_mg != null && !yaowu_2_mg.equals("")) {
                            hfn_yaowu_2_mg.setText(yaowu_2_mg);
                        }

                        yaowu_3 = lastHbpRecordList.get(2).get("DRUG_NAME");
                        if (yaowu_3 != null && !yaowu_3.equals("")) {
                            hfn_yaowu_3.setText(yaowu_3);
                        }
                        yaowu_3_day = lastHbpRecordList.get(2).get("DRUG_USAGE");
                        if (yaowu_3_day != null && !yaowu_3_day.equals("")) {
                            hfn_yaowu_3_day.setText(yaowu_3_day);
                        }
                        yaowu_3_mg = lastHbpRecordList.get(2).get("DRUG_DOSE");
                        if (yaowu_3_mg != null && !yaowu_3_mg.equals("")) {
                            hfn_yaowu_3_mg.setText(yaowu_3_mg);
                        }

                    }
                    if (lastHbpRecordList.size() == 4) {
                        yaowu_1 = lastHbpRecordList.get(0).get("DRUG_NAME");
                        if (yaowu_1 != null && !yaowu_1.equals("")) {
                            hfn_yaowu_1.setText(yaowu_1);
                        }
                        yaowu_1_day = lastHbpRecordList.get(0).get("DRUG_USAGE");
                        if (yaowu_1_day != null && !yaowu_1_day.equals("")) {
                            hfn_yaowu_1_day.setText(yaowu_1_day);
                        }
                        yaowu_1_mg = lastHbpRecordList.get(0).get("DRUG_DOSE");
                        if (yaowu_1_mg != null && !yaowu_1_mg.equals("")) {
                            hfn_yaowu_1_mg.setText(yaowu_1_mg);
                        }

                        yaowu_2 = lastHbpRecordList.get(1).get("DRUG_NAME");
                        if (yaowu_2 != null && !yaowu_2.equals("")) {
                            hfn_yaowu_2.setText(yaowu_2);
                        }
                        yaowu_2_day = lastHbpRecordList.get(1).get("DRUG_USAGE");
                        if (yaowu_2_day != null && !yaowu_2_day.equals("")) {
                            hfn_yaowu_2_day.setText(yaowu_2_day);
                        }
                        yaowu_2_mg = lastHbpRecordList.get(1).get("DRUG_DOSE");
                        if (yaowu_2_mg != null && !yaowu_2_mg.equals("")) {
                            hfn_yaowu_2_mg.setText(yaowu_2_mg);
                        }

                        yaowu_3 = lastHbpRecordList.get(2).get("DRUG_NAME");
                        if (yaowu_3 != null && !yaowu_3.equals("")) {
                            hfn_yaowu_3.setText(yaowu_3);
                        }
                        yaowu_3_day = lastHbpRecordList.get(2).get("DRUG_USAGE");
                        if (yaowu_3_day != null && !yaowu_3_day.equals("")) {
                            hfn_yaowu_3_day.setText(yaowu_3_day);
                        }
                        yaowu_3_mg = lastHbpRecordList.get(2).get("DRUG_DOSE");
                        if (yaowu_3_mg != null && !yaowu_3_mg.equals("")) {
                            hfn_yaowu_3_mg.setText(yaowu_3_mg);
                        }

                        yaowu_qita = lastHbpRecordList.get(3).get("DRUG_NAME");
                        if (yaowu_qita != null && !yaowu_qita.equals("")) {
                            hfn_yaowu_qita.setText(yaowu_qita);
                        }
                        yaowu_qita_day = lastHbpRecordList.get(3).get(
                                "DRUG_USAGE");
                        if (yaowu_qita_day != null && !yaowu_qita_day.equals("")) {
                            hfn_yaowu_qita_day.setText(yaowu_qita_day);
                        }
                        yaowu_qita_mg = lastHbpRecordList.get(3).get("DRUG_DOSE");
                        if (yaowu_qita_mg != null && !yaowu_qita_mg.equals("")) {
                            hfn_yaowu_qita_mg.setText(yaowu_qita_mg);
                        }
                    }
                }
            }

            // Progress, failure, cancel and start are all ignored, so a failed request leaves the
            // form unfilled without a message.
            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onFailure(HttpException e, String s) {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * 服药依从性
     */
    private class fuyaoyicongxing implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Keeps the checked button for hfn_save, which maps its text to a code and sends "1"
            // while this field is null.
            int radioButtonId = group.getCheckedRadioButtonId();
            // 根据ID获取RadioButton的实例
            hfn_fuyaoyicongxingButton = (RadioButton) findViewById(radioButtonId);
        }
    }

    //按月变更随访时间的方法
    public void setTimeValue() {
        // Reads hfn_flupDate as yyyy-MM-dd and writes the date three months later to
        // next_flup_date and to the picker 2 fields. Text that does not parse is only logged and
        // leaves both dates unchanged.
        flupDate = hfn_flupDate.getText().toString();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date;
        try {
            date = sdf.parse(flupDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Calendar rolls the year and clamps the day: month index 10 plus 3 gives month index
            // 1 of the next year, and a 31st lands on the 30th when the target month has 30 days.
            calendar.add(calendar.MONTH, 3);
            dateStr = sdf.format(calendar.getTime());
            next_flup_date.setText(dateStr);
            // The picker 2 fields are updated too, so picker 2 opens on the computed date.
            mDay1=calendar.get(Calendar.DAY_OF_MONTH);
            mYear1=calendar.get(Calendar.YEAR);
            mMonth1=calendar.get(Calendar.MONTH);
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    //获取失访原因和药品单位的下拉选数据
    public void getUnitItem() {
        // Starts two independent requests, off-follow reasons and drug units. Each list is cleared
        // right before its request and filled in its own success callback, and either request may
        // finish first.
        off_follow.clear();
        String url = GlobalVar.zZ +"HbpRecord/getDictCommDictionary.action?dict_code=2&flag_invalid=1&doctorId="
                + GlobalVar.doctor.getDoctorId();
        Utils.post(mContext, url, "", new AsyncTaskInterface.OnHttpCallBack() {//获取失访原因的下拉选
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(String result, Boolean success, String msg) {
                if (success) {
                    if (result.length() > 0) {
                        List<DictCommDictionary> dictCommDictionaryList = new Gson().fromJson(result,
                                new TypeToken<List< DictCommDictionary>>(){}.getType());
                        for (DictCommDictionary d : dictCommDictionaryList){
                            off_follow.add(d.getName());
                        }
                    } else {
                        Toast.makeText(mContext, "获取失访原因失败！", Toast.LENGTH_SHORT).show();
                    }
                }
                // LoadFollw runs on each success callback, even when success is false or the body
                // is empty, so spinner0 is bound to whatever the list holds. The failure callback
                // only shows the error and never binds spinner0, so Spinners then never runs.
                LoadFollw();
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFailure(HttpException exception, String message) {
                // The failure toast shows the exception's message as it is.
                Toast.makeText(mContext, exception.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        // Unit names fill all eight unit spinners through LoadUnit, and their codes are the
        // position plus 1 in this list's order.
        unitList.clear();
        String url1 = GlobalVar.zZ +"HbpRecord/getDictCommDictionary.action?dict_code=1&flag_invalid=1&doctorId="
                + GlobalVar.doctor.getDoctorId();
        Utils.post(mContext, url1, "", new AsyncTaskInterface.OnHttpCallBack() {//获取药品单位的下拉选
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(String result, Boolean success, String msg) {
                if (success) {
                    if (result.length() > 0) {
                        List<DictCommDictionary> dictCommDictionaryList = new Gson().fromJson(result,
                                new TypeToken<List< DictCommDictionary>>(){}.getType());
                        for (DictCommDictionary d : dictCommDictionaryList){
                            unitList.add(d.getName());
                        }
                    } else {
                        Toast.makeText(mContext, "获取药物单位失败！", Toast.LENGTH_SHORT).show();
                    }
                }
                // LoadUnit likewise runs on each success callback, whatever the success flag.
                LoadUnit();
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFailure(HttpException exception, String message) {
                Toast.makeText(mContext, exception.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    //加载失访原因的下拉选
    public void LoadFollw() {
        // Binds spinner0, then posts message 1 so blueHandler attaches the spinner0 listener after
        // the adapter is set. LoadUnit also reassigns arrayAdapter, but spinner0 keeps its own
        // reference, which is why delete reads the adapter back from spinner0.
        arrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, off_follow);
        // 设置下拉列表的风格
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // 将adapter 添加到spinner中
        spinner0.setAdapter(arrayAdapter);
        Message msg1 = new Message();
        msg1.what = 1;
        blueHandler.sendMessage(msg1);
    }

    //加载药物单位的下拉选
    public void LoadUnit() {
        // One adapter serves all eight unit spinners, current and advice rows alike, so both sides
        // share the same position-to-code numbering.
        arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, unitList);
        // 设置下拉列表的风格
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // 将adapter 添加到spinner中
        spinner1.setAdapter(arrayAdapter);
        spinner2.setAdapter(arrayAdapter);
        spinner3.setAdapter(arrayAdapter);
        spinner4.setAdapter(arrayAdapter);

        spinner_mg1.setAdapter(arrayAdapter);
        spinner_mg2.setAdapter(arrayAdapter);
        spinner_mg3.setAdapter(arrayAdapter);
        spinner_mg4.setAdapter(arrayAdapter);

    }
    //加载药品来源的下拉选
    public void LoadDrugLaiyuan() {
        // The first item is a heading at position 0, which the source listeners store as "0" and
        // the page checks send as an empty source. Positions 1 and 2 store "1" and "2", the same
        // as their item text.
        drugLaiyuanList.add("药品来源");
        drugLaiyuanList.add("1");
        drugLaiyuanList.add("2");

        drugAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                drugLaiyuanList);
        // 设置下拉列表的风格
        drugAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // 将adapter 添加到spinner中
        spinner_select.setAdapter(drugAdapter);
        spinner_select2.setAdapter(drugAdapter);
        spinner_select3.setAdapter(drugAdapter);
        spinner_select4.setAdapter(drugAdapter);

        yongyao_select.setAdapter(drugAdapter);
        yongyao_select2.setAdapter(drugAdapter);
        yongyao_select3.setAdapter(drugAdapter);
        yongyao_select4.setAdapter(drugAdapter);
    }

    /**
     * 获取身高
     */
    public void getHeight() {
        // Requests the patient record for its height and organization id. On success the height
        // fills hfn_shengao for the BMI listeners, and message 0 attaches the measurement listener
        // again. customMainId is null for type "3", as in showLastRecord.
        String url = GlobalVar.zZ +"HbpPatient/getCustomerInfo.html?customerMainId="
                + customMainId + "&doctorId=" + GlobalVar.doctor.getDoctorId();
        Utils.post(mContext, url, "", new AsyncTaskInterface.OnHttpCallBack() {//获取身高信息(接到组织Id)
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(String result, Boolean success, String msg) {
                if (success) {

                    // An empty body shows a toast and sends no message.
                    if (result.length() > 0) {
                        HbpSuiFangPatient hbpSuiFang = new Gson().fromJson(result,
                                new TypeToken<HbpSuiFangPatient>(){}.getType());
                        // setText does not change focus, and the BMI listeners react only to focus
                        // changes, so the fetched height is used at the next focus change.
                        hfn_shengao.setText(hbpSuiFang.getHeight());
                        LogUtils.i(tizheng_shengao);
                        zuzhiID = hbpSuiFang.getOrganization_id();//获取身高后通知blueHandler
                        Message msg1 = new Message();
                        msg1.what = 0;
                        blueHandler.sendMessage(msg1);
                    } else {
                        Toast.makeText(mContext, "身高获取失败！", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFailure(HttpException exception, String message) {
            }
        });

    }

    // 下拉框的事件
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    //设置年月日
    private void setDateTime(){
        final Calendar c = Calendar.getInstance();
        // Parses hfn_flupDate by fixed positions, so the text must be exactly yyyy-MM-dd:
        // characters 0-3 are the year, 5-6 the month, 8-9 the day. The month becomes 0-based, so
        // "07" gives 6; the text is then rewritten zero-padded and setTimeValue updates the next
        // date.
        mYear = Integer.parseInt(hfn_flupDate.getText().toString().substring(0, 4));
        mMonth = Integer.parseInt(hfn_flupDate.getText().toString().substring(5, 7)) - 1;
        mDay = Integer.parseInt(hfn_flupDate.getText().toString().substring(8, 10));

        hfn_flupDate.setText(new StringBuilder()
                .append(mYear).append("-")
                .append( (mMonth + 1 < 10) ?"0"+(mMonth + 1) : (mMonth + 1) ).append("-")
                .append( (mDay < 10) ? "0" + mDay : mDay));
        setTimeValue();

    }

    /**
     * 点击变更日期
     */
    private void updateDisplay() {//随访日期变更方法
        // Writes both dates as yyyy-MM-dd, adding 1 to the 0-based months and padding single
        // digits: month index 2 and day 7 give "-03-07".
        hfn_flupDate.setText(
                new StringBuilder()
                        // Month is 0 based so add 1
                        .append(mYear).append("-")
                        .append((mMonth + 1 < 10) ? "0"+(mMonth + 1) : (mMonth + 1)).append("-")
                        .append((mDay < 10) ? "0" + mDay : mDay));
        // next_flup_date is redrawn from the picker 2 fields. After picker 1, setTimeValue
        // overwrites it straight away.
        next_flup_date.setText(
                new StringBuilder()
                        .append(mYear1).append("-")
                        .append((mMonth1 + 1 < 10) ? "0"+(mMonth1 + 1) : (mMonth1 + 1)).append("-")
                        .append((mDay1 < 10) ? "0" + mDay1 : mDay1));

    }

    /**
     * showDialog calls this once per id. Dialog 1 uses DatePickerDialog1, which holds its date at
     * or before flupDate1; dialog 2 gets a minimum of today at midnight. Any other id gets null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        DatePickerDialog dp ;
        switch (id) {
            case 1:
                dp = new DatePickerDialog1(this,mDateSetListener, mYear, mMonth, mDay);
                break;
            case 2:
                dp = new DatePickerDialog(this,mDateSetListener1, mYear1, mMonth1, mDay1);
                try {//下次随访时间不能早于今天
                    Calendar cal = Calendar.getInstance();
                    cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal
                            .get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                    long minDate = cal.getTimeInMillis();
                    // Setting the minimum is wrapped in a try block; a failure is only logged, and
                    // the picker then opens without a lower limit.
                    dp.getDatePicker().setMinDate(minDate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                dp = null;
                break;
        }
        return dp;
    }

    /**
     * Runs before each showing, so a reopened picker starts on the stored date instead of wherever
     * it was last scrolled.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case 1://显示年月日
                ((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
                break;
            case 2:
                ((DatePickerDialog) dialog).updateDate(mYear1, mMonth1, mDay1);
                break;
            default:
                break;
        }
    }


    /**
     * 按返回键时提示是否退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key shows the confirm dialog, whose buttons both use listener. The method
        // returns false for every key code.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //弹出提示，可以有多种方式
            AlertDialog isExit = new AlertDialog.Builder(
                    HypertensionFlupNoteActivity.this).create();
            // 设置对话框标题
            isExit.setTitle("提示");
            // 设置对话框消息
            isExit.setMessage("您还未保存随访记录，是否要退出？");
            // 添加选择按钮并注册监听
            isExit.setButton("确定", listener);
            isExit.setButton2("取消", listener);
            // 显示对话框
            isExit.show();

        }
        return false;
    }

    /**
     * Sets on btn_get_vital_signs a listener that does the same as the one init attached,
     * replacing it. blueHandler runs this once the height response arrives.
     */
    public void jumpToBlueActivity() {
        btn_get_vital_signs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.getAndroidOSVersion() >= 18) {
                    Intent intent = new Intent(mContext, BleMeasureActivity.class);
                    startActivityForResult(intent, 13);
                } else {
                    Toast.makeText(mContext, "手机系统版本过低，无法打开蓝牙!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

	/**
	 * 为spinner0附加事件
	 */
	public void Spinners() {

		// Without a shifang extra, the full off-follow list is used and position 0 keeps the paged
		// form. With it, the form switches to the single-page layout here, position 1 is
		// preselected, and the first list entry is removed at the first reported selection.
		if (getIntent().getStringExtra("shifang") == null) {
			spinner0.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					@SuppressWarnings("unused")
					Spinner spinner = (Spinner) parent;
					setTimeValue();
					// The position becomes the off-follow code. "0" turns on the required-field
					// checks in the page listeners and puts the pressures into the summary record.
					// setTimeValue first refreshes the next date from the current one.
					weisuifangyuanyin = String.valueOf(position);
					// Position 0 restores the paged form. Position 1 shows only the last page,
					// with save, and hides the next date. Any other position does the same but
					// keeps the next date visible.
					if (position == 0) {
						hfn_zhengzhuanglist.setVisibility(View.VISIBLE);
						hfn_xiayibu.setVisibility(View.VISIBLE);
						hfn_save.setVisibility(View.GONE);
						hfn_zhuanzhenlist.setVisibility(View.VISIBLE);
						tableContent_5.setVisibility(View.GONE);
						hfn_nextDate.setVisibility(View.VISIBLE);
					} else if (position == 1) {
						tableContent_5.setVisibility(View.VISIBLE);
						hfn_zhengzhuanglist.setVisibility(View.GONE);
						hfn_nextDate.setVisibility(View.GONE);
						hfn_shangyibu.setVisibility(View.GONE);
						hfn_xiayibu.setVisibility(View.GONE);
						hfn_save.setVisibility(View.VISIBLE);
						hfn_zhuanzhenlist.setVisibility(View.GONE);
					} else {
						tableContent_5.setVisibility(View.VISIBLE);
						hfn_zhengzhuanglist.setVisibility(View.GONE);
						hfn_shangyibu.setVisibility(View.GONE);
						hfn_xiayibu.setVisibility(View.GONE);
						hfn_save.setVisibility(View.VISIBLE);
						hfn_zhuanzhenlist.setVisibility(View.GONE);
						hfn_nextDate.setVisibility(View.VISIBLE);
					}
				}

				public void onNothingSelected(AdapterView<?> parent) {

				}

			});
		} else {
			spinner0.setSelection(1, true);
			// The single-page layout is shown at once, before the spinner reports any selection.
			tableContent_5.setVisibility(View.VISIBLE);
			hfn_zhengzhuanglist.setVisibility(View.GONE);
			hfn_shangyibu.setVisibility(View.GONE);
			hfn_xiayibu.setVisibility(View.GONE);
			hfn_save.setVisibility(View.VISIBLE);
			hfn_zhuanzhenlist.setVisibility(View.GONE);
			hfn_nextDate.setVisibility(View.VISIBLE);

			spinner0.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					@SuppressWarnings("unused")
					Spinner spinner = (Spinner) parent;
					setTimeValue();
					// The first callback sees isdelete 0 and stores the raw position; delete then
					// removes the first entry. Later callbacks add 1, so the remaining items keep
					// the codes they had in the full list: the new first item, formerly second,
					// gives "1".
					weisuifangyuanyin = String.valueOf(position + isdelete);

					if (isdelete == 0) {
						delete();
					}

					// With the first entry removed, every position shows the single-page layout;
					// only the visibility of the next date differs.
					if (position == 0) {
						tableContent_5.setVisibility(View.VISIBLE);
						hfn_zhengzhuanglist.setVisibility(View.GONE);
						hfn_nextDate.setVisibility(View.GONE);
						hfn_shangyibu.setVisibility(View.GONE);
						hfn_xiayibu.setVisibility(View.GONE);
						hfn_save.setVisibility(View.VISIBLE);
						hfn_zhuanzhenlist.setVisibility(View.GONE);
					} else {
						tableContent_5.setVisibility(View.VISIBLE);
						hfn_zhengzhuanglist.setVisibility(View.GONE);
						hfn_shangyibu.setVisibility(View.GONE);
						hfn_xiayibu.setVisibility(View.GONE);
						hfn_save.setVisibility(View.VISIBLE);
						hfn_zhuanzhenlist.setVisibility(View.GONE);
						hfn_nextDate.setVisibility(View.VISIBLE);
					}
				}

				public void onNothingSelected(AdapterView<?> parent) {

				}

			});
		}

	}

	/**
	 * Removes the first off-follow entry from spinner0's own adapter and sets isdelete, so the
	 * removal happens once.
	 */
	public void delete() {
		@SuppressWarnings("unchecked")
		ArrayAdapter<String> followAdapter = (ArrayAdapter<String>) spinner0.getAdapter();
		followAdapter.remove(followAdapter.getItem(0).toString());
		isdelete = 1;
	}

	protected void onResume() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				getCreater();

			}
		}).start();

		super.onResume();
	}

	public void getCreater() {
	}

	/**
	 * Date picker for hfn_flupDate that will not rest on a day after flupDate1, the date taken
	 * from the last record.
	 */
	private class DatePickerDialog1 extends DatePickerDialog {

		public DatePickerDialog1(Context context, OnDateSetListener callBack,
				int year, int monthOfYear, int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);
		}

		public DatePickerDialog1(Context context, int theme,
				OnDateSetListener callBack, int year, int monthOfYear,
				int dayOfMonth) {
			super(context, theme, callBack, year, monthOfYear, dayOfMonth);
		}

		/**
		 * After each change, the chosen day at midnight is compared with flupDate1, and a later
		 * day resets the picker to flupDate1. When flupDate1 is null or not in yyyy-MM-dd form,
		 * the parse fails, maxDate stays 0 and maxCalendar stays at the current moment, so any
		 * choice is reset to today.
		 */
		@Override
		public void onDateChanged(DatePicker view, int year, int month, int day) {
			super.onDateChanged(view, year, month, day);
			Calendar maxCalendar = Calendar.getInstance();
			// 解析最大时间
			String maxDateStr = flupDate1;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			long maxDate = 0;
			maxCalendar = Calendar.getInstance();

			try {
				Date maxD = sdf.parse(maxDateStr);
				maxDate = maxD.getTime();
				maxCalendar.setTime(maxD);
				maxCalendar.set(Calendar.HOUR, 0);
				maxCalendar.set(Calendar.MINUTE, 0);
				maxCalendar.set(Calendar.SECOND, 0);
				maxDate = maxCalendar.getTimeInMillis();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 当前选择时间
			Calendar cal = Calendar.getInstance();
			// The six-argument set zeroes hours, minutes and seconds; milliseconds are cleared
			// separately so the comparison uses whole days.
			cal.set(year, month, day, 0, 0, 0);
			cal.set(Calendar.HOUR, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			long chioceTime = cal.getTimeInMillis();
			if (chioceTime > maxDate) {
				LogUtils.i("修改最大时间："+ maxCalendar.get(Calendar.YEAR) + "-"
						+ (maxCalendar.get(Calendar.MONTH) + 1) + "-"
						+ maxCalendar.get(Calendar.DAY_OF_MONTH));

				// view.init moves the picker to the limit date and registers this dialog again as
				// its change listener.
				try {
					view.init(maxCalendar.get(Calendar.YEAR),
							maxCalendar.get(Calendar.MONTH),
							maxCalendar.get(Calendar.DAY_OF_MONTH), this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 随访日期，下次随访日期按钮监听
	class DateButtonOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Picks the dialog code from the clicked view. A view that is neither date view leaves
			// what at 0, which opens picker 1.
			Message msg = new Message();
			XXXXXXXX = (TextView) v;

			/* 随访日期 */
			if (hfn_flupDate.equals(XXXXXXXX)) {
				msg.what = 0;
			}

			else if (next_flup_date.equals(XXXXXXXX)) {
				// 下次随访日期
				msg.what = 3;
			}
			// The dialog opens through saleHandler rather than directly from the click.
			saleHandler.sendMessage(msg);
		}

	}

	/**
	 * Referral result group: keeps the checked button, whose label hfn_save maps to "1" or "2".
	 */
	private class zhuanzhendaowei implements RadioGroup.OnCheckedChangeListener {
		@SuppressWarnings("static-access")
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			int radioButtonId = group.getCheckedRadioButtonId();
			zhuanzhenbutton = (RadioButton) HypertensionFlupNoteActivity.this
					.findViewById(radioButtonId);

		}
	}

	/**
	 * Management measure group: hfn_save maps the checked label to codes 1 to 4.
	 */
	private class cuoshi implements RadioGroup.OnCheckedChangeListener {
		@SuppressWarnings("static-access")
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			int radioButtonId = group.getCheckedRadioButtonId();
			suifangcuoshiButton = (RadioButton) HypertensionFlupNoteActivity.this
					.findViewById(radioButtonId);

		}
	}


	private class yaowubuliangfanying implements
			RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The negative option hides the text field with INVISIBLE, not GONE, and empties it,
			// so hfn_save sends an empty reaction text.
			if (checkedId == rb_BadDrugReaction_no.getId()) {
				hfn_yaowubuliangfanying_qita.setVisibility(View.INVISIBLE);
				hfn_yaowubuliangfanying_qita.setText("");
			} else {
				hfn_yaowubuliangfanying_qita.setVisibility(View.VISIBLE);
			}
		}
	}


	/**
	 * Keeps the checked button for the COMPIANCE code that hfn_save maps from its label.
	 */
	private class zunyinxingwei implements RadioGroup.OnCheckedChangeListener {
		@SuppressWarnings("static-access")
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			int radioButtonId = group.getCheckedRadioButtonId();

			hfn_zunyixingweiButton = (RadioButton) HypertensionFlupNoteActivity.this
					.findViewById(radioButtonId);

		}

	}

	/**
	 * Keeps the checked button for the MENTALITY code that hfn_save maps from its label.
	 */
	private class xinlitiaozheng implements RadioGroup.OnCheckedChangeListener {
		@SuppressWarnings("static-access")
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			int radioButtonId = group.getCheckedRadioButtonId();

			hfn_xinlitiaozhengButton = (RadioButton) HypertensionFlupNoteActivity.this
					.findViewById(radioButtonId);

		}

	}

	/**
	 * Keeps the checked button for the target salt code; hfn_save maps it the same way as the
	 * current salt code.
	 */
	private class jianyisheyanqingkuang implements
			RadioGroup.OnCheckedChangeListener {
		@SuppressWarnings("static-access")
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			int radioButtonId = group.getCheckedRadioButtonId();

			hfn_jianyisheyanqingkuangButton = (RadioButton) HypertensionFlupNoteActivity.this
					.findViewById(radioButtonId);

		}

	}

	private class sheyanqingkuang implements RadioGroup.OnCheckedChangeListener {
		@SuppressWarnings("static-access")
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			int radioButtonId = group.getCheckedRadioButtonId();

			hfn_sheyanqingkuangButton = (RadioButton) HypertensionFlupNoteActivity.this
					.findViewById(radioButtonId);

		}

	}

	/**
	 * Keeps the checked method button; hfn_save maps its label to HBP_TYPE codes 1 to 3.
	 */
	private class hfn_flup_methodGroup implements
			RadioGroup.OnCheckedChangeListener {
		@SuppressWarnings("static-access")
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			int radioButtonId = group.getCheckedRadioButtonId();

			hfn_flup_methodButton = (RadioButton) HypertensionFlupNoteActivity.this
					.findViewById(radioButtonId);

		}

	}

    /**
     * Keeps the checked category button; hfn_save maps its label to RESULT_TYPE codes 1 to 4.
     */
    private class suifangleibie implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            int radioButtonId = group.getCheckedRadioButtonId();
            suifangleibieButton = (RadioButton) findViewById(radioButtonId);

        }

    }

    /**
     * Collects the whole form into one HbpRecordDetailHbpms and posts it. The button is disabled
     * first so a second tap cannot send a duplicate; the id-card check and the result and failure
     * callbacks enable it again.
     */
    private class hfn_save implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            hfn_save.setEnabled(false);
            final HbpRecordDetailHbpms hbp = new HbpRecordDetailHbpms();
            hfn_save.setBackgroundColor(getResources().getColor(R.color.chocolate));

            hbp.setPlan_item_id(plan_item_id);
            // 患者姓名
            patientName = hfn_patientName.getText().toString().trim();
            // 门诊号
            number = hfn_number.getText().toString().trim();
            // 随访时间
            flupDate = hfn_flupDate.getText().toString().trim();
            // The hfn_flupDate text is sent as it is, and also becomes the summary times with "
            // 00:00:00" appended.
            hbp.setFollow_time(flupDate);
            // 中医药建议
            zhongyizhidao = hfn_zhongyijiankangzhidao.getText().toString()
                    .trim();
            hbp.setChinese_medicine_suggestion(zhongyizhidao);
            // 随访方式
            if (hfn_flup_methodButton != null
                    && !hfn_flup_methodButton.equals("")) {
                // Radio labels map to codes. A missing button falls back to "1", and a label not
                // in the list is sent as its own text.
                flupMethod = hfn_flup_methodButton.getText().toString().trim();
                if (flupMethod.equals("门诊")) {
                    flupMethod = "1";
                } else if (flupMethod.equals("家庭")) {
                    flupMethod = "2";
                } else if (flupMethod.equals("电话")) {
                    flupMethod = "3";
                }
            } else {
                // With no method chosen and nothing prefilled, "1" is sent.
                flupMethod = "1";
            }
            // 摄盐情况
            if (hfn_sheyanqingkuangButton != null
                    && !hfn_sheyanqingkuangButton.equals("")) {
                shenghuofangshi_sheyanqingkuang = hfn_sheyanqingkuangButton.getText().toString().trim();
                if (shenghuofangshi_sheyanqingkuang.equals("轻")) {
                    shenghuofangshi_sheyanqingkuang = "1";
                } else if (shenghuofangshi_sheyanqingkuang.equals("中")) {
                    shenghuofangshi_sheyanqingkuang = "2";
                } else if (shenghuofangshi_sheyanqingkuang.equals("重")) {
                    shenghuofangshi_sheyanqingkuang = "3";
                }
            } else {
                shenghuofangshi_sheyanqingkuang = "1";
            }
            // 建议摄盐情况
            if (hfn_jianyisheyanqingkuangButton != null
                    && !hfn_jianyisheyanqingkuangButton.equals("")) {
                shenghuofangshi_jianyisheyanqingkuang = hfn_jianyisheyanqingkuangButton.getText().toString().trim();
                if (shenghuofangshi_jianyisheyanqingkuang.equals("轻")) {
                    shenghuofangshi_jianyisheyanqingkuang = "1";
                } else if (shenghuofangshi_jianyisheyanqingkuang.equals("中")) {
                    shenghuofangshi_jianyisheyanqingkuang = "2";
                } else if (shenghuofangshi_jianyisheyanqingkuang.equals("重")) {
                    shenghuofangshi_jianyisheyanqingkuang = "3";
                }
            } else {
                shenghuofangshi_jianyisheyanqingkuang = "1";
            }
            // 心理调整
            if (hfn_xinlitiaozhengButton != null
                    && !hfn_xinlitiaozhengButton.equals("")) {
                shenhuofangshi_xinlitiaozheng = hfn_xinlitiaozhengButton.getText().toString().trim();
                if (shenhuofangshi_xinlitiaozheng.equals("良好")) {
                    shenhuofangshi_xinlitiaozheng = "1";
                } else if (shenhuofangshi_xinlitiaozheng.equals("一般")) {
                    shenhuofangshi_xinlitiaozheng = "2";
                } else if (shenhuofangshi_xinlitiaozheng.equals("差")) {
                    shenhuofangshi_xinlitiaozheng = "3";
                }
            } else {
                shenhuofangshi_xinlitiaozheng = "1";
            }
            // 遵医行为
            if (hfn_zunyixingweiButton != null
                    && !hfn_zunyixingweiButton.equals("")) {
                zunyixingwei = hfn_zunyixingweiButton.getText().toString()
                        .trim();
                if (zunyixingwei.equals("良好")) {
                    zunyixingwei = "1";
                } else if (zunyixingwei.equals("一般")) {
                    zunyixingwei = "2";
                } else if (zunyixingwei.equals("差")) {
                    zunyixingwei = "3";
                }
            } else {
                zunyixingwei = "1";
            }
            // 辅助检查
            fuzujiancha = hfn_fuzujiancha.getText().toString().trim();
            // 服药依从性
            if (hfn_fuyaoyicongxingButton != null
                    && !hfn_fuyaoyicongxingButton.equals("")) {
                fuyaoyicongxing = hfn_fuyaoyicongxingButton.getText()
                        .toString().trim();
                // These three tests are separate ifs. A mapped code never equals a later label, so
                // the result matches an else-if chain.
                if (fuyaoyicongxing.equals("规律")) {
                    fuyaoyicongxing = "1";
                }
                if (fuyaoyicongxing.equals("间断")) {
                    fuyaoyicongxing = "2";
                }
                if (fuyaoyicongxing.equals("不服药")) {
                    fuyaoyicongxing = "3";
                }
            } else {
                fuyaoyicongxing = "1";
            }
            // 药物不良反应
            if (yaowubuliangfanyingButton != null
                    && !yaowubuliangfanyingButton.equals("")) {
                yaowubuliangfanying = yaowubuliangfanyingButton.getText()
                        .toString().trim();
                if (yaowubuliangfanying.equals("无")) {
                    yaowubuliangfanying = "1";
                } else if (yaowubuliangfanying.equals("有")) {
                    yaowubuliangfanying = "2";
                }
            } else {
                yaowubuliangfanying = "1";
            }

            // The reaction text is sent as entered; an empty field sends an empty string.
            yaowubuliangfanying_qita = hfn_yaowubuliangfanying_qita.getText()
                    .toString().trim();
            // 随访类别
            if (suifangleibieButton != null
                    && !suifangleibieButton.equals("")) {
                suifangleibie = suifangleibieButton.getText().toString().trim();

                if (suifangleibie.equals("控制满意")) {
                    suifangleibie = "1";
                } else if (suifangleibie.equals("控制不满意")) {
                    suifangleibie = "2";
                } else if (suifangleibie.equals("不良反应")) {
                    suifangleibie = "3";
                } else if (suifangleibie.equals("并发症")) {
                    suifangleibie = "4";
                }

            } else {
                suifangleibie = "1";
            }
            // 管理措施
            if (suifangcuoshiButton != null
                    && !suifangcuoshiButton.equals("")) {
                guanlicuoshi = suifangcuoshiButton.getText().toString().trim();
                if (guanlicuoshi.equals("常规随访")) {
                    guanlicuoshi = "1";
                } else if (guanlicuoshi.equals("第一次控制不满意")) {
                    guanlicuoshi = "2";
                } else if (guanlicuoshi.equals("两次控制不满意转诊随访")) {
                    guanlicuoshi = "3";
                } else if (guanlicuoshi.equals("紧急转诊")) {
                    guanlicuoshi = "4";
                }
            } else {
                guanlicuoshi = "1";
            }
            // The referral result maps its two labels to "1" and "2", with "1" when nothing is
            // checked.
            if (zhuanzhenbutton != null && !zhuanzhenbutton.equals("")) {
                daoweiorBudaowei = zhuanzhenbutton.getText().toString().trim();
                if (daoweiorBudaowei.equals("到位")) {
                    daoweiorBudaowei = "1";
                } else if (daoweiorBudaowei.equals("不到位")) {
                    daoweiorBudaowei = "2";
                }
            } else {
                daoweiorBudaowei = "1";
            }

            // The drug text fields are read into fields here, but the rows sent come from
            // hbpDrugsList, built when page 3 was left.
            yaowu_1 = hfn_yaowu_1.getText().toString().trim();
            yaowu_1_day = hfn_yaowu_1_day.getText().toString().trim();
            yaowu_1_mg = hfn_yaowu_1_mg.getText().toString().trim();
            yaowu_2 = hfn_yaowu_2.getText().toString().trim();
            yaowu_2_day = hfn_yaowu_2_day.getText().toString().trim();
            yaowu_2_mg = hfn_yaowu_2_mg.getText().toString().trim();
            yaowu_3 = hfn_yaowu_3.getText().toString().trim();
            yaowu_3_day = hfn_yaowu_3_day.getText().toString().trim();
            yaowu_3_mg = hfn_yaowu_3_mg.getText().toString().trim();
            yaowu_qita = hfn_yaowu_qita.getText().toString().trim();
            yaowu_qita_day = hfn_yaowu_qita_day.getText().toString().trim();
            yaowu_qita_mg = hfn_yaowu_qita_mg.getText().toString().trim();

            zhuanzhenyuanyin = hfn_zhuanzhenyuanyin.getText().toString().trim();
            jigoujijibie = hfn_jigoujijibie.getText().toString().trim();
            doctorName = hfn_doctorName.getText().toString().trim();


            // task_id comes from the intent for every type.
            hbp.setTask_id(task_id);
            hbp.setRemarks(ed_remark.getText().toString().trim());
            hbp.setCustomer_sign(ed_juminqianming.getText().toString().trim());
            hbp.setNsfer_treatment_result(daoweiorBudaowei);
            String phone = ed_zhuanzhen.getText().toString().trim();
            hbp.setNsfer_treatment_contact_pho(phone);
            hbp.setNext_manage(guanlicuoshi);
            // With no advice rows collected, one row of empty strings is sent, so the advice list
            // is never empty.
            if (hbpDrugsAdviceList.size() == 0) {
                hbpdrug_yijian = new HbpRecordDetailHbpmsDrugs();
                hbpdrug_yijian.setDrug_source("");
                hbpdrug_yijian.setDrug_name("");
                hbpdrug_yijian.setDrug_dose("");
                hbpdrug_yijian.setDose_unit("");
                hbpDrugsAdviceList.add(hbpdrug_yijian);
            }
            hbp.setHbpDrugsAdviceList(hbpDrugsAdviceList);
            // Target values come from the fields set when page 1 was left or by the focus
            // listeners. When neither has run, they hold their initial values, null for the ones
            // without an initializer.
            hbp.setTarget_weight(jianyitz);

            // The off-follow code from spinner0, where "0" is the first entry of the full list.
            hbp.setOff_follow_reason(weisuifangyuanyin);
            hbp.setTarget_bmi(jianyitzzs);
            hbp.setTarget_smoking_quantity(jianyixyl);
            hbp.setTarget_drinking_quantity(jianyiyjl);
            hbp.setTarget_sport_quantity(jianyiydcs_fen);
            hbp.setTarget_sport_times(jianyiydcs_zhou);
            hbp.setHbp_type(flupMethod);
            hbp.setCur_symptom(zhengzhuang);
            hbp.setCur_symptom_description(zhengzhuang_qita);
            // Pressures and heart rate come from page 1 or from the measurement result, whichever
            // wrote last. With neither, they are the initial "0".
            hbp.setSbp(shousuoya);
            hbp.setDbp(shuzhangya);
            hbp.setBmi(tizheng_tizhizhishu);
            hbp.setHeart_rate(tizheng_xinlv);
            hbp.setWeight(tizheng_tizhong);
            hbp.setPhysical_sign_description(tizheng_qita);
            hbp.setSmoking_quantity(shenghuofangshi_chouyanliang);
            hbp.setDrinking_quantity(shenghuofangshi_yinjiuliang);
            hbp.setSport_times(shenghuofangshi_yundong_zhou);
            hbp.setSport_quantity(shenghuofangshi_yundong_fen);
            hbp.setSalt_quantity(shenghuofangshi_sheyanqingkuang);
            hbp.setTarget_salt_quantity(shenghuofangshi_jianyisheyanqingkuang);
            hbp.setMentality(shenhuofangshi_xinlitiaozheng);
            hbp.setCompiance(zunyixingwei);
            hbp.setAccessory_examinatio_des(fuzujiancha);
            hbp.setMedication_compliance(fuyaoyicongxing);
            hbp.setAdverse_reactions(yaowubuliangfanying_qita);
            hbp.setResult_type(suifangleibie);
            // Current drug rows as collected at page 3; empty if that page was never left.
            hbp.setHbpDrugsList(hbpDrugsList);
            hbp.setNsfer_treatment_reson(zhuanzhenyuanyin);
            hbp.setNsfer_treatment_organization(jigoujijibie);
            hbp.setCreate_user(GlobalVar.creater);
            hbp.setHospitalCode(GlobalVar.doctor.getHospitalCode());
            hbp.setDoc_userId(GlobalVar.doctor.getUserId());
            // " 00:00:00" is appended even when the next date text is empty.
            hbp.setNext_plan_time(next_flup_date.getText().toString().trim()
                    + " 00:00:00");

            // Types "1" and "2" carry the plan and customer ids from the intent. Type "3" requires
            // the id card, and stops the save with a toast and a re-enabled button when it is
            // empty.
            if (type.equals("1") || type.equals("2")) {

                hbp.setCustomer_detail_id(customDetailId);
                hbp.setCustomer_main_id(customMainId);
                hbp.setSuiFangItemName(suiFangItemName);
                hbp.setStart_time(startTime);
                hbp.setPlanOrTaskId(planOrTaskId);

            } else if (type.equals("3")) {

                if (patientIdCard == null || patientIdCard.equals("")) {
                    Toast.makeText(mContext, "身份证号为空！", Toast.LENGTH_SHORT)
                            .show();
                    hfn_save.setEnabled(true);
                    return;
                } else {
                    hbp.setCustomer_sfzh(patientIdCard);
                }
            }
            // Height is read from the view at save time, whether it came from the server or was
            // typed in.
            hbp.setHeight(hfn_shengao.getText().toString().trim());

            hbp.setType(type1);

            // A checked box sends "0", an unchecked one "1".
            if (gongwei.isChecked()) {
                hbp.setSynch_is_synched("0");
            } else {
                hbp.setSynch_is_synched("1");
            }

            // 随访记录摘要
            hbpRecordSimple = new HbpRecordSimple();
            // record_simple_id comes from a freshly constructed HbpSuiFangPatient, not from one
            // fetched earlier.
            hbpSuiFangPatient = new HbpSuiFangPatient();
            record_simple_id = hbpSuiFangPatient.getHbp_record_simple_id();
            hbpRecordSimple.setHbp_record_simple_id(record_simple_id);
            hbpRecordSimple.setFollow_time(flupDate + " 00:00:00");
            hbpRecordSimple.setCreate_time(flupDate + " 00:00:00");
            // Pressures and heart rate go into the summary only for off-follow code "0"; otherwise
            // those fields are empty strings.
            if (weisuifangyuanyin.equals("0")) {
                hbpRecordSimple.setDbp(shuzhangya);
                hbpRecordSimple.setSbp(shousuoya);
                hbpRecordSimple.setDescription("");
                hbpRecordSimple.setHeart_rate(tizheng_xinlv);
            } else {
                hbpRecordSimple.setDbp("");
                hbpRecordSimple.setSbp("");
                hbpRecordSimple.setDescription("");
                hbpRecordSimple.setHeart_rate("");
            }
            hbpRecordSimple.setOff_follow_reason(weisuifangyuanyin);
            hbpRecordSimple.setCustomer_detail_id(customDetailId);
            hbpRecordSimple.setCustomer_main_id(customMainId);
            hbpRecordSimple.setTask_id(task_id);
            hbpRecordSimple.setType(type);
            // The picture urls and confidence come straight from intent extras.
            hbpRecordSimple.setPicture_url(getIntent().getStringExtra("urlPtient"));
            hbpRecordSimple.setPicture_url2(getIntent().getStringExtra("urlDoctor"));
            hbpRecordSimple.setMaxConfidence(getIntent().getStringExtra("MaxConfidence"));
            hbpRecordSimple.setCreate_user(GlobalVar.creater);
            // An empty next date is sent as "-1"; a filled one gets " 00:00:00" appended.
            if (TextUtils.isEmpty(next_flup_date.getText().toString().trim())) {
                hbpRecordSimple.setNext_follow_time("-1");
            } else {
                hbpRecordSimple.setNext_follow_time(next_flup_date.getText().toString().trim() + " 00:00:00");
            }
           hbpRecordSimple.setSource(2);

            hbp.setHbpRecordSimple(hbpRecordSimple);

            // This second call replaces the user id set earlier with the doctor id, so the doctor
            // id is what the record carries.
            hbp.setDoc_userId(GlobalVar.doctor.getDoctorId());

            String url = GlobalVar.zZ + "HbpRecord/newCreateHbpRecord.html";
           // The record is serialized with Gson and posted. onStart shows a progress dialog,
           // created on first use and reused after that.
           Utils.post(mContext, url, new Gson().toJson(hbp), new AsyncTaskInterface.OnHttpCallBack() {

                @Override
                public void onSuccess(String result, Boolean success, String msg) {
                    // On success the activity returns RESULT_OK and finishes. When the server
                    // refuses, its message is shown and the form stays open for another try.
                    if (success) {
                        setResult(RESULT_OK);
                        finish();
                        Toast.makeText(mContext, "保存成功！", Toast.LENGTH_SHORT)
                                .show();
                        hfn_save.setEnabled(true);
                        Utils.dismissProgressDialog(progressDialog);

                    } else {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT)
                                .show();
                        hfn_save.setEnabled(true);
                        Utils.dismissProgressDialog(progressDialog);
                    }

                }

                @Override
                public void onStart() {
                    if (progressDialog == null) {
                        progressDialog = CustomProgressDialog
                                .createDialog(mContext);
                    }
                    Utils.showProgressDialog(mContext, progressDialog);
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                }

                @Override
                public void onCancelled() {
                }

                @Override
                public void onFailure(HttpException error, String message) {
                    // A transport failure shows a network message, hides the progress dialog and
                    // re-enables the button.
                    Toast.makeText(mContext, "保存失败，请检查网络", Toast.LENGTH_SHORT)
                            .show();
                    hfn_save.setEnabled(true);
                    Utils.dismissProgressDialog(progressDialog);

                }

            });

        }
    }

    /**
     * Toolbar back button. The dialog cannot be cancelled by touching outside or pressing back, so
     * the user must pick a button, and only the positive one finishes.
     */
    private class hfn_back implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("提示");
            builder.setMessage("您还未保存随访记录，是否要退出？");
            builder.setPositiveButton("确定",
                    new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
            builder.setNegativeButton("取消",
                    new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            final AlertDialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

        }

    }


}
