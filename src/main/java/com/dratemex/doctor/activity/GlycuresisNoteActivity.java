/*
 * Drives a six-page form for one blood-glucose follow-up visit and posts it to the server as a
 * single JSON record. init binds the views and registers listeners that turn radio, checkbox and
 * spinner choices into code strings kept in fields. It then reads patient ids from the launching
 * intent and asks the server for the patient's height and the next planned visit date. The next
 * button validates the page indexed by num, copies its inputs into fields and advances; the
 * previous button only moves back. Save copies those fields into a GlyRecordDetailHbpms, embeds
 * both drug lists as JSON text, posts it and finishes on success. Blood pressure arrives from a
 * Bluetooth screen through onActivityResult, and glucose through GlobalVar.glyValue, read in
 * onRestart.
 */
package com.dratemex.doctor.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.IdRes;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.dratemex.doctor.R;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.model.GLYSuiFangPatient;
import com.dratemex.doctor.model.GlyRecord;
import com.dratemex.doctor.model.GlyRecordDetailHbpms;
import com.dratemex.doctor.model.GlyRecordDrugs;
import com.dratemex.doctor.model.HbpSuiFangPatient;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;
import com.dratemex.doctor.view.CustomProgressDialog;
import com.dratemex.measureGLY.DeviceScanActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so every clickable view that init registers routes to onClick,
 * which switches on the view id.
 */
public class GlycuresisNoteActivity extends BaseActivity implements View.OnClickListener{
	private ImageView iv_glyzz,iv_glytz,iv_glysh,iv_glyfl,glyim_cuoshi;
	private LinearLayout ll_table1,ll_table2,ll_table3,ll_table4;
	private TextView glc_shangyibu,glc_xiayibu,glc_save1;
	private ImageButton glc_back;
	private CheckBox gly_gongwei,glc_wuzhengzhuang,glc_duoyin,glc_duoshi,glc_duoniao,glc_shilimohu,glc_ganran,glc_shoujiaomamu,glc_xiazhifuzhong,glc_tizhongxiajiang,glc_qita;
	private RadioGroup glc_flup_methodGroup,glc_xiaoshi,glc_jianruo,glc_bodong,glc_dixuetangfanying,glc_xinlitiaozheng,glc_zunyixingwei,glc_fuyaoyicongxing,gly_rg_BadDrugReaction,
	glc_suifangleibie,gly_suifangcuoshi,rb_zhuanzhendaowei;
	private  TextView glc_patientName,glc_jianyitzzs,glc_tizhizhishu,glc_flupDate,glc_shousuoya,glc_shuzhangya,glc_xinlv;
	private EditText glc_zhengzhuang_qita,glc_tizhong,glc_mubiaotz,glc_tizheng_qita,glc_chouyanliang,glc_jianyircyl,glc_yinjiuliang,
	glc_jianyiryjl,glc_yundongliang_week,glc_yundongliang_minute,glc_jianyiydl_week,glc_jianyiydl_minute,glc_xuetangzhi,glc_xuehongdanbai,glc_yue,glc_ri,et_zhushi,et_mubiaozhushi,
	glc_qitajiancha,glc_zhongyijiankangzhidao,glc_yaowubuliangfanying_qita;
	private Spinner gly_spinner0,spinner1,spinner2,spinner3,spinner4,spinner_mg1,spinner_mg2,spinner_mg3,spinner_mg4,yongyao_select,yongyao_select2,
	yongyao_select3,yongyao_select4,spinner_select,spinner_select2,spinner_select3,spinner_select4;
	private ArrayAdapter<String> adapter,madapter,drugAdapter;
	private EditText glc_yaowu_1,glc_yaowu_1_day,glc_yaowu_1_mg,glc_yaowu_2,glc_yaowu_2_day,
	glc_yaowu_2_mg,glc_yaowu_3,glc_yaowu_3_day,glc_yaowu_3_mg,glc_yaowu_qita,glc_yaowu_qita_day,glc_yaowu_qita_mg,
	ed_meiri_1,ed_meiri_2,ed_meiri_3,ed_meiri_4,ed_meici_1,ed_meici_2,ed_meici_3,ed_meici_4,
	ed_yaowu_1,ed_yaowu_2,ed_yaowu_3,ed_yaowu_4,ed_phone;
	private LinearLayout lv_fangwei,glynextcuoshi,glc_zhuanzhenlist,glc_nextDate,glytable_cuoshi,ll_glyzz,ll_glytz,ll_glysh,ll_glyfl
	,glc_zhengzhuanglist;
	private RadioButton rb_bodong,rb_xiaoshi,rb_jianruo;
	private EditText glyed_juminqianming, glyed_zhuanzhenlianxiren, glyed_remark, zhongleidrug, yidaoyongfadrug, zhongleijianyi , yidaoyongfajianyi;
	/**
	 * Filled from gly_info in setGlyInfo. On save it becomes the organization id, the input org
	 * code and the creating org, so it stays empty when no gly_info came with the intent.
	 */
	private String organization_id = "";
	/**
	 * Code of the follow-up result group. The default "1" is the code the listener gives the first
	 * option, so an untouched group still saves a valid code.
	 */
	private String result_type = "1";
	private Context context;
	private String result_descriptioni = "";
	/**
	 * Default visit-way code, the same code the listener assigns to the first visit-way option.
	 */
	private String visit_way = "DM04-04_1";
	/**
	 * Pulse code from the pulse group, "1" to "3". The side code below is written by whichever
	 * side group is visible. Both keep these defaults until the user picks an option.
	 */
	private String arteriopalmus = "1";
	private String arteriopalmus_addition = "DM100-55_1";
	private String other_positive = "";
	/**
	 * mentality, compiance and medication_compliance hold "1" to "3" and side_effects holds "1" or
	 * "2", each set by its group in radioGroupChange. Default "1" is the first option's code. Page
	 * 3 reads medication_compliance to decide whether drug row 1 is mandatory.
	 */
	private String mentality = "1";
	private String compiance = "1";
	private String medication_compliance = "1";
	private String side_effects = "1";
	/**
	 * Free text of the other-checks box, copied when page 2 passes.
	 */
	private String sub_check = "";
	/**
	 * dose_unit to dose_unit4 are the unit codes of the four current-drug rows, set by spinner1 to
	 * spinner4 in LoadUnit, where "1" is the first unit's code. daoweiorbudaowei is "1" or "2"
	 * from the referral-arrival group.
	 */
	private String next_visit_date,drug_name,drug_usage,drug_dose,dose_unit = "1",dose_unit2 = "1",
			dose_unit3 = "1",dose_unit4 = "1",daoweiorbudaowei = "1";
	private String happentime;
	private  GlyRecordDetailHbpms glyRecordDetailHbpms ;
	private GlyRecord glyRecord;

	private GlyRecordDrugs glyRecordDrugs;
	private GlyRecordDrugs glyRecordDrugs1;
	private GlyRecordDrugs glyRecordDrugs2;
	private GlyRecordDrugs glyRecordDrugs3;
	private GlyRecordDrugs glyRecordDrugsDrugs;
	/**
	 * bmi and target_bmi are recomputed by the focus listeners in weightFocusChange and stay 0
	 * until a weight is entered.
	 */
	private float bmi;
	private float target_bmi;
	private float rice;
	private float target_rice;
	private float fbg;
	private float hgb;
	private String target_training;
	private float target_training_min;
	private float target_weight;
	private float weight;
	private String cur_symptom = "";
	private String cur_symptom_description = "";
	/**
	 * suifangtime holds the server's date for today. cuoshi stays null until a next-measure option
	 * is checked, and save copies it to next_manage as is.
	 */
	private String suifangtime,cuoshi;
	/**
	 * customer_main_id and task_id are replaced in setGlyInfo and then used in the two request
	 * urls and in the saved record.
	 */
	private String customer_main_id = "";
	private String task_id = "10060";
	private String source = "2";
	private float smoke;
	private float target_smoke;
	private float drink;
	private float target_drink;
	/**
	 * Height in centimetres used for BMI until getHeight's reply replaces it. A weight entered
	 * before the reply arrives is divided by this 175 default.
	 */
	private float height = 175;
	/**
	 * Stays -1 until page 1 parses the heart rate, so a record saved on the lost-follow-up path
	 * carries -1.
	 */
	private int heart_rate = -1;
	private String training;
	private float training_min;
	private String effects_state;
	private String low_effects = "1";
	private String customer_name;
	/**
	 * Items of the lost-follow-up spinner, filled once by LoadFollw.
	 */
	private List<String> off_follow = new ArrayList<String>();
	/**
	 * res0 and res1 are the smoking and drinking flags from page 1. res2 and res3 come from page
	 * 2. res4 is the lost-follow-up reason code, where "0" means the prompt is selected.
	 */
	private String res1,res2 = "",res3 = "",res4=	"0",res0,health = "",nsfer_treatment_reson = "",nsfer_treatment_organization = "";
	private  String urlPtient, urlDoctor;
	private GLYSuiFangPatient gly_info;
	private View inc_tableContent_1,inc_tableContent_2,inc_tableContent_3,inc_tableContent_4,inc_tableContent_5,tableContent_yijian;
	/**
	 * Symptom boxes in a fixed order. Index 0 is the no-symptom box and the last index is the
	 * 'other' box; judgeZhengZhuang and the page-0 check both rely on this order.
	 */
	private List<CheckBox> checkBoxs = new ArrayList<CheckBox>();
	private List<EditText> yaowuming = new ArrayList<EditText>();
	private List<EditText> yaowuyongliang = new ArrayList<EditText>();
	private List<EditText> yaowudanwei = new ArrayList<EditText>();
	/**
	 * Index into tableList of the page now shown, 0 to 5. Only the previous and next branches of
	 * onClick change it. sbp and dbp are set on page 1 and stay 0 until then.
	 */
	private int num = 0 ,dbp,sbp;
	/**
	 * The wizard's pages in order. Index n is the page validated by the num == n branch of the
	 * next handler.
	 */
	private List<View> tableList = new ArrayList<View>();
	private String shousuoya,shuzhangya,tizheng_xinlv;
	private TextView gly_next_flup_date;
	 private EditText glc_zhuanzhenyuanyin,glc_jigoujijibie;
	 /**
	  * Current-drug rows gathered on page 3, rebuilt on each attempt to leave that page.
	  */
	 private ArrayList<GlyRecordDrugs> glyRecordDrugsList = new ArrayList<GlyRecordDrugs>();
	 /**
	  * Advice-drug rows gathered on page 4, rebuilt on each attempt to leave that page.
	  */
	 private ArrayList<GlyRecordDrugs> glyRecordDrugsListYijian = new ArrayList<GlyRecordDrugs>();
	 /**
	  * Source spinners of the four current-drug rows. drugList holds each spinner's last selected
	  * position as text, at the same index.
	  */
	 private List<Spinner> spinnerDurgList = new ArrayList<Spinner>();
	 /**
	  * Items of the source adapter shared by all eight source spinners. Position 0 is a prompt and
	  * positions 1 and 2 are choices.
	  */
	 private ArrayList<String> drugLaiyuanList = new ArrayList<String>();
	 private ArrayList<String> drugList = new ArrayList<String>();
	 /**
	  * Name, per-day and per-time boxes of the four advice rows, read together by index on page 4.
	  */
	 private List<EditText> drugming = new ArrayList<>();
	 private List<EditText> meiri = new ArrayList<>();
	 private List<EditText> meici = new ArrayList<>();
	 /**
	  * Unit spinners of the advice rows. drugmgList holds their selected positions as text, and
	  * that text is saved as the dose unit unchanged.
	  */
	 private List<Spinner> spinnerDurgmgList = new ArrayList<Spinner>();
	 private ArrayList<String> drugmgList = new ArrayList<String>();
	 /**
	  * Source spinners of the advice rows. A stored position of "0", the prompt, is saved as an
	  * empty source.
	  */
	 private List<Spinner> spinnerDurgyijianList = new ArrayList<Spinner>();
	 private ArrayList<String> drugyijianList = new ArrayList<String>();
	 private CustomProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_glycuresis_note);
		context = this;
		// init has to run after setContentView, because every findViewById in it needs the
		// inflated layout.
		init();
	}

	/**
	 * Request code for the blood-pressure screen started from btn_get_vital_signs, matched in
	 * onActivityResult.
	 */
	public static final int REQ_CODE_GET_VITAL_SIGNS = 13;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply to the vital-signs request is read. The readings come back as
		// extras named sys, dia and pul.
		if(requestCode == REQ_CODE_GET_VITAL_SIGNS && resultCode == RESULT_OK) {
			Bundle val = data.getExtras();
			shousuoya = val.getString("sys");
			shuzhangya = val.getString("dia");
			tizheng_xinlv = val.getString("pul");
			// Each reading replaces its label only when non-empty, so a missing reading leaves the
			// earlier value in place for page 1 to validate.
			if(shousuoya!= null && !shousuoya.equals(""))
			glc_shousuoya.setText(shousuoya);
			if(shuzhangya!= null && !shuzhangya.equals(""))
			glc_shuzhangya.setText(shuzhangya);
			if(tizheng_xinlv!= null && !tizheng_xinlv.equals(""))
			glc_xinlv.setText(tizheng_xinlv);
			// Shows the referral hint only when both readings are above the limits: 180/111 shows
			// it, while 180/110 or 179/120 do not. Both values must be integer text here, because
			// Integer.parseInt throws on anything else.
			if(shousuoya!= null && !shousuoya.equals("") && shuzhangya!= null && !shuzhangya.equals("")
					&& Integer.parseInt(shousuoya) > 179 && Integer.parseInt(shuzhangya)> 110){
				Toast.makeText(GlycuresisNoteActivity.this, "需要转诊", Toast.LENGTH_SHORT).show();
			}
		}
		
		
	}

    @Override
    protected void onRestart() {
        super.onRestart();
        // The glucose meter screen started by btn_cexuetang returns no result. Its reading is
        // picked up here from GlobalVar.glyValue whenever this activity comes back to the front,
        // and only a non-empty value overwrites the box.
        if(GlobalVar.glyValue!= null && !GlobalVar.glyValue.equals(""))
		glc_xuetangzhi.setText(GlobalVar.glyValue);
    }
	/**
	 * 初始化
	 */
	private void init(){
		// gly_tag decides what the intent carries. "0" and "1" both load the patient summary and
		// the two picture urls and set GlobalVar.offPhoto. "2" loads only a GlyRecord. Any other
		// tag leaves all of them null.
		String gly_tag = getIntent().getStringExtra("gly_tag");
		if(gly_tag.equals("0")){
			GlobalVar.offPhoto = "1";
			gly_info = (GLYSuiFangPatient) getIntent().getSerializableExtra("gly_info");
			urlPtient = getIntent().getStringExtra("urlPtient");
			urlDoctor = getIntent().getStringExtra("urlDoctor");
		}else if(gly_tag.equals("1")){
			GlobalVar.offPhoto = "1";
			gly_info = (GLYSuiFangPatient) getIntent().getSerializableExtra("gly_info");
			urlPtient = getIntent().getStringExtra("urlPtient");
			urlDoctor = getIntent().getStringExtra("urlDoctor");
		}else if(gly_tag.equals("2")){
			glyRecord = (GlyRecord) getIntent().getSerializableExtra("glyRecord");
		
		}
		// Each clickable view registered with this becomes a case in onClick.
		glc_back = (ImageButton) findViewById(R.id.glc_back);
        glc_back.setOnClickListener(this);
        glc_shangyibu = (TextView) findViewById(R.id.glc_shangyibu);
		glc_shangyibu.setOnClickListener(this);
		// Page 0 comes first, so the previous button starts hidden. The next and previous branches
		// show and hide it afterwards.
		glc_shangyibu.setVisibility(View.GONE);
		lv_fangwei = (LinearLayout) findViewById(R.id.lv_fangwei);
		glc_xiayibu = (TextView) findViewById(R.id.glc_xiayibu);
		glc_xiayibu.setOnClickListener(this);
		inc_tableContent_1 = findViewById(R.id.inc_tableContent_1);
		inc_tableContent_2 = findViewById(R.id.inc_tableContent_2);
		inc_tableContent_3 = findViewById(R.id.inc_tableContent_3);
		inc_tableContent_4 = findViewById(R.id.inc_tableContent_4);
		tableContent_yijian = findViewById(R.id.tableContent_yijian);
		inc_tableContent_5 = findViewById(R.id.inc_tableContent_5);
		// The order of these adds fixes what num means in onClick, so pages must not be reordered
		// without changing the branches that validate them.
		tableList.add(inc_tableContent_1);
		tableList.add(inc_tableContent_2);
		tableList.add(inc_tableContent_3);
		tableList.add(inc_tableContent_4);
		tableList.add(tableContent_yijian);
		tableList.add(inc_tableContent_5);
		zhongleidrug = (EditText) findViewById(R.id.zhongleidrug);
		yidaoyongfadrug = (EditText) findViewById(R.id.yidaoyongfadrug);
		zhongleijianyi = (EditText) findViewById(R.id.zhongleijianyi);
		yidaoyongfajianyi = (EditText) findViewById(R.id.yidaoyongfajianyi);
		ll_glyzz = (LinearLayout) findViewById(R.id.ll_glyzz);
		ll_glyzz.setOnClickListener(this);
		ll_glytz=(LinearLayout) findViewById(R.id.ll_glytz);
		ll_glytz.setOnClickListener(this);
		ll_glysh=(LinearLayout) findViewById(R.id.ll_glysh);
		ll_glysh.setOnClickListener(this);
		ll_glyfl=(LinearLayout) findViewById(R.id.ll_glyfl);
		ll_glyfl.setOnClickListener(this);
		glynextcuoshi = (LinearLayout) findViewById(R.id.glynextcuoshi);
		glynextcuoshi.setOnClickListener(this);
		glytable_cuoshi = (LinearLayout) findViewById(R.id.glytable_cuoshi);
		iv_glyzz = (ImageView) findViewById(R.id.iv_glyzz);
		iv_glytz = (ImageView) findViewById(R.id.iv_glytz);
		iv_glysh = (ImageView) findViewById(R.id.iv_glysh);
		iv_glyfl = (ImageView) findViewById(R.id.iv_glyfl);
		glyim_cuoshi = (ImageView) findViewById(R.id.glyim_cuoshi);
		ll_table1 = (LinearLayout) findViewById(R.id.ll_table1);
		ll_table2 = (LinearLayout) findViewById(R.id.ll_table2);
		ll_table3 = (LinearLayout) findViewById(R.id.ll_table3);
		ll_table4 = (LinearLayout) findViewById(R.id.ll_table4);
		glc_save1 = (TextView) findViewById(R.id.glc_save1);
		glc_save1.setOnClickListener(this);
		// gly_gongwei is not in checkBoxs. It only drives the sync flag written on save.
		gly_gongwei = (CheckBox) findViewById(R.id.gly_gongwei);
		glc_wuzhengzhuang = (CheckBox) findViewById(R.id.glc_wuzhengzhuang);
		glc_duoyin = (CheckBox) findViewById(R.id.glc_duoyin);
		glc_duoshi = (CheckBox) findViewById(R.id.glc_duoshi);
		glc_duoniao = (CheckBox) findViewById(R.id.glc_duoniao);
		glc_shilimohu = (CheckBox) findViewById(R.id.glc_shilimohu);
		glc_ganran = (CheckBox) findViewById(R.id.glc_ganran);
		glc_shoujiaomamu = (CheckBox) findViewById(R.id.glc_shoujiaomamu);
		glc_xiazhifuzhong = (CheckBox) findViewById(R.id.glc_xiazhifuzhong);
		glc_tizhongxiajiang = (CheckBox) findViewById(R.id.glc_tizhongxiajiang);
		glc_qita = (CheckBox) findViewById(R.id.glc_qita);
		// The order of these adds matters. judgeZhengZhuang treats index 0 as the no-symptom box
		// and the last index as 'other', and page 0 walks this list in order to build cur_symptom.
		checkBoxs.add(glc_wuzhengzhuang);
		checkBoxs.add(glc_duoyin);
		checkBoxs.add(glc_duoshi);
		checkBoxs.add(glc_duoniao);
		checkBoxs.add(glc_shilimohu);
		checkBoxs.add(glc_ganran);
		checkBoxs.add(glc_shoujiaomamu);
		checkBoxs.add(glc_xiazhifuzhong);
		checkBoxs.add(glc_tizhongxiajiang);
		checkBoxs.add(glc_qita);
		glc_flup_methodGroup = (RadioGroup) findViewById(R.id.glc_flup_methodGroup);
		glc_bodong = (RadioGroup) findViewById(R.id.glc_bodong);
		// Pulse group. The first option hides the side choice. The other two show lv_fangwei with
		// only their own side group visible. The listener runs only when the selection changes, so
		// the starting visibility comes from the layout.
		glc_bodong.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
				// The option is found by its label text, so these strings must match the layout
				// exactly. A label that matches no branch leaves arteriopalmus unchanged.
				RadioButton rb = (RadioButton) findViewById(i);
				String type = rb.getText().toString();
				if(type.equals("触及")){
					arteriopalmus = "1";
					lv_fangwei.setVisibility(View.GONE);
				}else if(type.equals("减弱")){
					arteriopalmus = "2";
					lv_fangwei.setVisibility(View.VISIBLE);
					glc_xiaoshi.setVisibility(View.GONE);
					glc_jianruo.setVisibility(View.VISIBLE);
				}else if (type.equals("消失")){
					arteriopalmus = "3";
					lv_fangwei.setVisibility(View.VISIBLE);
					glc_xiaoshi.setVisibility(View.VISIBLE);
					glc_jianruo.setVisibility(View.GONE);
				}
				
			}
		});
		glc_patientName = (TextView) findViewById(R.id.glc_patientName);
		glc_flupDate = (TextView) findViewById(R.id.glc_flupDate);
		gly_spinner0 = (Spinner) findViewById(R.id.gly_spinner0);
		glc_zhengzhuang_qita = (EditText) findViewById(R.id.glc_zhengzhuang_qita);
		glc_tizhong = (EditText) findViewById(R.id.glc_tizhong);
		glc_mubiaotz = (EditText) findViewById(R.id.glc_mubiaotz);
		glc_tizheng_qita = (EditText) findViewById(R.id.glc_tizheng_qita);
		glc_chouyanliang = (EditText) findViewById(R.id.glc_chouyanliang);
		glc_jianyircyl = (EditText) findViewById(R.id.glc_jianyircyl);
		glc_yinjiuliang = (EditText) findViewById(R.id.glc_yinjiuliang);
		glc_jianyiryjl = (EditText) findViewById(R.id.glc_jianyiryjl);
		glc_yundongliang_week = (EditText) findViewById(R.id.glc_yundongliang_week);
		glc_yundongliang_minute = (EditText) findViewById(R.id.glc_yundongliang_minute);
		glc_jianyiydl_week = (EditText) findViewById(R.id.glc_jianyiydl_week);
		glc_jianyiydl_minute = (EditText) findViewById(R.id.glc_jianyiydl_minute);
		glc_tizhizhishu = (TextView) findViewById(R.id.glc_tizhizhishu);
		glc_jianyitzzs = (TextView) findViewById(R.id.glc_jianyitzzs);
		et_zhushi = (EditText) findViewById(R.id.et_zhushi);
		et_mubiaozhushi = (EditText) findViewById(R.id.et_mubiaozhushi);
		glc_dixuetangfanying = (RadioGroup) findViewById(R.id.glc_dixuetangfanying);
		glc_xinlitiaozheng = (RadioGroup) findViewById(R.id.glc_xinlitiaozheng);
		glc_zunyixingwei = (RadioGroup) findViewById(R.id.glc_zunyixingwei);
		glc_xuetangzhi = (EditText) findViewById(R.id.glc_xuetangzhi);
		btn_cexuetang = (Button) findViewById(R.id.btn_cexuetang);
		btn_cexuetang.setOnClickListener(this);
		btn_get_vital_signs = (Button) findViewById(R.id.btn_get_vital_signs);
		btn_get_vital_signs.setOnClickListener(this);
		glc_shousuoya = (TextView) findViewById(R.id.glc_shousuoya);
		glc_shuzhangya = (TextView) findViewById(R.id.glc_shuzhangya);
		glc_xinlv = (TextView) findViewById(R.id.glc_xinlv);
		glc_xuehongdanbai = (EditText) findViewById(R.id.glc_xuehongdanbai);
		glc_yue = (EditText) findViewById(R.id.glc_yue);
		glc_ri = (EditText) findViewById(R.id.glc_ri);
		glc_qitajiancha = (EditText) findViewById(R.id.glc_qitajiancha);
		glc_zhongyijiankangzhidao = (EditText) findViewById(R.id.glc_zhongyijiankangzhidao);
		glc_fuyaoyicongxing = (RadioGroup) findViewById(R.id.glc_fuyaoyicongxing);
		gly_rg_BadDrugReaction = (RadioGroup) findViewById(R.id.gly_rg_BadDrugReaction);
		glc_suifangleibie = (RadioGroup) findViewById(R.id.glc_suifangleibie);
		// Wiring of the four current-drug source spinners. Their adapter is set later in
		// LoadDrugLaiyuan.
		spinner_select = (Spinner) findViewById(R.id.spinner_select);
		spinner_select2 = (Spinner) findViewById(R.id.spinner_select2);
		spinner_select3 = (Spinner) findViewById(R.id.spinner_select3);
		spinner_select4 = (Spinner) findViewById(R.id.spinner_select4);
		spinnerDurgList.add(spinner_select);
		spinnerDurgList.add(spinner_select2);
		spinnerDurgList.add(spinner_select3);
		spinnerDurgList.add(spinner_select4);
		// One seed entry per spinner lets the listeners replace by index. On an empty list,
		// remove(b) would throw IndexOutOfBoundsException.
		drugList.add("1");
		drugList.add("1");
		drugList.add("1");
		drugList.add("1");
		for (int i = 0; i < spinnerDurgList.size(); i++) {
			final Spinner sp = spinnerDurgList.get(i);
			// The tag carries the row index, because one listener body serves every spinner and
			// needs to know which slot to update.
			sp.setTag(i);
			sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	            @Override
	            public void onItemSelected( AdapterView<?> arg0, View arg1,	int arg2, long arg3)
	            {
	            	// Replaces slot b with the selected position as text, not the item label. For
	            	// example, picking position 2 on the second spinner sets drugList[1] to "2".
	            	int b = (int) arg0.getTag();
	            	String  a = String.valueOf(arg2);
	            	drugList.remove(b);
	            	drugList.add(b,a);
	            }

	            @Override
	            public void onNothingSelected(AdapterView<?> arg0)
	            {

	            }
	        });
		}

		gly_suifangcuoshi = (RadioGroup) findViewById(R.id.gly_suifangcuoshi);
		glc_yaowubuliangfanying_qita = (EditText) findViewById(R.id.glc_yaowubuliangfanying_qita);
		ed_phone = (EditText) findViewById(R.id.ed_phone);
		rb_zhuanzhendaowei = (RadioGroup) findViewById(R.id.rb_zhuanzhendaowei);
		// Referral-arrival group, mapped by label to "1" or "2" and saved as the referral result.
		rb_zhuanzhendaowei.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup arg0, @IdRes int arg1) {
				RadioButton rb = (RadioButton) findViewById(arg1);
				String type = rb.getText().toString();
				if(type.equals("到位")){
					daoweiorbudaowei = "1";
				}else if(type.equals("不到位")){
					daoweiorbudaowei = "2";
				}
			}
		});
		glyed_juminqianming = (EditText) findViewById(R.id.glyed_juminqianming);
		glyed_zhuanzhenlianxiren = (EditText) findViewById(R.id.glyed_zhuanzhenlianxiren);
		glyed_remark = (EditText) findViewById(R.id.glyed_remark);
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
		// drugming, meiri and meici stay parallel: index i of each list belongs to advice row i +
		// 1, and page 4 reads them together.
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
		spinner_mg1 = (Spinner) findViewById(R.id.spinner_mg1);
		spinner_mg2 = (Spinner) findViewById(R.id.spinner_mg2);
		spinner_mg3 = (Spinner) findViewById(R.id.spinner_mg3);
		spinner_mg4 = (Spinner) findViewById(R.id.spinner_mg4);
		spinnerDurgmgList.add(spinner_mg1);
		spinnerDurgmgList.add(spinner_mg2);
		spinnerDurgmgList.add(spinner_mg3);
		spinnerDurgmgList.add(spinner_mg4);
		// Seed entries for the advice unit positions, replaced by index in the same way as
		// drugList.
		drugmgList.add("1");
		drugmgList.add("1");
		drugmgList.add("1");
		drugmgList.add("1");
		for (int i = 0; i < spinnerDurgmgList.size(); i++) {
			final Spinner sp = spinnerDurgmgList.get(i);
			sp.setTag(i);
			sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	            @Override
	            public void onItemSelected( AdapterView<?> arg0, View arg1,	int arg2, long arg3)
	            {
	            	int b = (int) arg0.getTag();
	            	String  a = String.valueOf(arg2);
	            	// Same slot replacement as for drugList. The stored position becomes the dose
	            	// unit of advice row b on page 4.
	            	drugmgList.remove(b);
	            	drugmgList.add(b,a);
	            }

	            @Override
	            public void onNothingSelected(AdapterView<?> arg0)
	            {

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
		// Seed entries for the advice source positions. Page 4 reads slot i for row i.
		drugyijianList.add("1");
		drugyijianList.add("1");
		drugyijianList.add("1");
		drugyijianList.add("1");
		for (int i = 0; i < spinnerDurgyijianList.size(); i++) {
			final Spinner sp = spinnerDurgyijianList.get(i);
			sp.setTag(i);
			sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	            @Override
	            public void onItemSelected( AdapterView<?> arg0, View arg1,	int arg2, long arg3)
	            {
	            	int b = (int) arg0.getTag();
	            	String  a = String.valueOf(arg2);
	            	// Slot b becomes this advice row's source, and page 4 turns a "0" into an
	            	// empty source.
	            	drugyijianList.remove(b);
	            	drugyijianList.add(b,a);
	            }

	            @Override
	            public void onNothingSelected(AdapterView<?> arg0)
	            {

	            }
	        });
		}
		// Runs after the eight source spinners are found, because it sets their shared adapter.
		LoadDrugLaiyuan();
		glc_xiaoshi = (RadioGroup) findViewById(R.id.glc_xiaoshi);
		glc_jianruo = (RadioGroup) findViewById(R.id.glc_jianruo);
		// Both side groups map the same three labels to the same codes, so whichever group is
		// visible writes arteriopalmus_addition. Switching the pulse option does not reset the
		// side code.
		glc_jianruo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup arg0, @IdRes int arg1) {
				RadioButton rb = (RadioButton) findViewById(arg1);
				String type = rb.getText().toString();
				if(type.equals("双侧")){
					arteriopalmus_addition = "DM100-55_1";
				}else if(type.equals("左侧")){
					arteriopalmus_addition = "DM100-55_2";
				}else if(type.equals("右侧")){
					arteriopalmus_addition = "DM100-55_3";
				}
			}
		});
		glc_xiaoshi.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup arg0, @IdRes int arg1) {
				RadioButton rb = (RadioButton) findViewById(arg1);
				String type = rb.getText().toString();
				if(type.equals("双侧")){
					arteriopalmus_addition = "DM100-55_1";
				}else if(type.equals("左侧")){
					arteriopalmus_addition = "DM100-55_2";
				}else if(type.equals("右侧")){
					arteriopalmus_addition = "DM100-55_3";
				}
			}
		});
		spinner1 = (Spinner) findViewById(R.id.spinner1);
		spinner2 = (Spinner) findViewById(R.id.spinner2);
		spinner3 = (Spinner) findViewById(R.id.spinner3);
		spinner4 = (Spinner) findViewById(R.id.spinner4);
		glc_yaowu_1 = (EditText) findViewById(R.id.glc_yaowu_1);
		glc_yaowu_1_day = (EditText) findViewById(R.id.glc_yaowu_1_day);
		glc_yaowu_1_mg = (EditText) findViewById(R.id.glc_yaowu_1_mg);
		glc_yaowu_2 = (EditText) findViewById(R.id.glc_yaowu_2);
		glc_yaowu_2_day = (EditText) findViewById(R.id.glc_yaowu_2_day);
		glc_yaowu_2_mg = (EditText) findViewById(R.id.glc_yaowu_2_mg);
		glc_yaowu_3 = (EditText) findViewById(R.id.glc_yaowu_3);
		glc_yaowu_3_day = (EditText) findViewById(R.id.glc_yaowu_3_day);
		glc_yaowu_3_mg = (EditText) findViewById(R.id.glc_yaowu_3_mg);
		glc_yaowu_qita = (EditText) findViewById(R.id.glc_yaowu_qita);
		glc_yaowu_qita_day = (EditText) findViewById(R.id.glc_yaowu_qita_day);
		glc_yaowu_qita_mg = (EditText) findViewById(R.id.glc_yaowu_qita_mg);
		// Current-drug rows in order. Index 3 is the 'other' row, whose boxes page 3 checks as
		// drug 4.
		yaowuming.add(glc_yaowu_1);
		yaowuming.add(glc_yaowu_2);
		yaowuming.add(glc_yaowu_3);
		yaowuming.add(glc_yaowu_qita);
		yaowuyongliang.add(glc_yaowu_1_day);
		yaowuyongliang.add(glc_yaowu_2_day);
		yaowuyongliang.add(glc_yaowu_3_day);
		yaowuyongliang.add(glc_yaowu_qita_day);
		yaowudanwei.add(glc_yaowu_1_mg);
		yaowudanwei.add(glc_yaowu_2_mg);
		yaowudanwei.add(glc_yaowu_3_mg);
		yaowudanwei.add(glc_yaowu_qita_mg);
		gly_next_flup_date = (TextView) findViewById(R.id.gly_next_flup_date);
		glc_zhuanzhenyuanyin = (EditText) findViewById(R.id.glc_zhuanzhenyuanyin);
		glc_jigoujijibie = (EditText) findViewById(R.id.glc_jigoujijibie);

		
		//初始化其他数据
		glc_zhengzhuanglist = (LinearLayout) findViewById(R.id.glc_zhengzhuanglist);
		glc_nextDate = (LinearLayout) findViewById(R.id.glc_nextDate);
		glc_zhuanzhenlist = (LinearLayout) findViewById(R.id.glc_zhuanzhenlist);

		// Order matters here. setGlyInfo fills customer_main_id and task_id before getHeight and
		// getsuifangTime put them into their request urls. The listener setup in between only
		// needs the views found above.
		setGlyInfo();
		LoadFollw();
		judgeZhengZhuang();//判断症状是否正常
		weightFocusChange();//体重、目标体重焦点移除事件
		radioGroupChange();
		LoadUnit();
		getHeight();
		getsuifangTime();
	}
	/**
	 * 获取下次随访时间
	 * 
	 */
	private void getsuifangTime() {
		// Asks the server for today's date and the next planned visit for this patient, task and
		// doctor. The reply arrives later through the callback, and until then both date labels
		// keep their layout text.
		String url = GlobalVar.zZ+"dataInterface/getNextPlanTime.action?customerMainId="+customer_main_id+"&taskId="+task_id+"&doctorId="+GlobalVar.doctor.getDoctorId();
		Utils.post(this,url,"",new AsyncTaskInterface.OnHttpCallBack() {
			
			@Override
			public void onSuccess(String result, Boolean success, String msg) {
				if(success){
					try {
						JSONObject obj = new JSONObject(result);
						suifangtime = obj.getString("today");
						next_visit_date = obj.getString("NextPlanTime");
						// A JSON null comes back from getString as the text "null", hence the
						// extra check. The visit date label is set only when a next date exists.
						// Otherwise save reads happentime from whatever that label already shows.
						if(next_visit_date != null && !next_visit_date.equals("") && !next_visit_date.equals("null") ){
							glc_flupDate.setText(suifangtime);
							gly_next_flup_date.setText(next_visit_date);
						}else{
							gly_next_flup_date.setText("");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					// A reply flagged unsuccessful gets its own toast. A transport failure gets
					// the generic server toast in onFailure.
					Toast.makeText(GlycuresisNoteActivity.this.getApplication(), "下次随访时间获取失败！", Toast.LENGTH_SHORT).show();
				}
				
			}
			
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
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(GlycuresisNoteActivity.this.getApplication(), "服务器异常！", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * 身高
	 */
	public void getHeight(){
		// Fetches the patient's profile and keeps only its height for the BMI labels. The reply
		// lands after init has returned, so any weight entered before then is divided by the 175
		// default.
		String url = GlobalVar.zZ+"HbpPatient/getCustomerInfo.html?customerMainId="+customer_main_id+"&doctorId="+GlobalVar.doctor.getDoctorId();
		Utils.post(this,url,"",new AsyncTaskInterface.OnHttpCallBack() {
			
			@Override
			public void onSuccess(String result, Boolean success, String msg) {
				if(success){
					if(result.length()>0){
						HbpSuiFangPatient hbpSuiFang=null ;
						// Gson parses the whole profile into HbpSuiFangPatient. Only its height is
						// read.
						hbpSuiFang =  new Gson().fromJson(result, new TypeToken<HbpSuiFangPatient>() {}.getType());
						// Utils.getFloat turns the height text into the float that both focus
						// listeners in weightFocusChange divide by.
						height = Utils.getFloat(hbpSuiFang.getHeight());
						Message msg1 = new Message();
						msg1.what = 0;
					}else{
						Toast.makeText(GlycuresisNoteActivity.this.getApplication(),
								"身高获取失败！",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
			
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
			public void onFailure(HttpException arg0, String arg1) {
			}
		});
	}
	/**
	 * Copies name, task, patient and organization ids from gly_info. Does nothing unless gly_info is set, which
	 * happens only for gly_tag "0" or "1".
	 */
	private void setGlyInfo() {
		if (gly_info == null) {
			return;
		}
		String customername = gly_info.getCustomername();
		glc_patientName.setText(customername);
		// task_id and customer_main_id replace their field defaults here and flow into the request
		// urls and the saved record.
		task_id = gly_info.getTaskid();
		customer_main_id = gly_info.getCustomermainid();
		organization_id = gly_info.getOrganizationid();
	}
	/**
	 * Registers one listener per radio group. Each maps the checked button's label to a code
	 * string in a field that save later copies into the record. A label that matches no branch
	 * leaves that field as it was.
	 */
	private void radioGroupChange() {
		glc_flup_methodGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton suifangType = (RadioButton) findViewById(checkedId);
				String type = suifangType.getText().toString();
				// Three visit-way labels map to three codes. The first code is also the field's
				// default.
				if(type.equals("门诊")){
					visit_way="DM04-04_1";
				}else if(type.equals("家庭")){
					visit_way="DM04-04_2";
				}else if (type.equals("电话")) {
					visit_way="DM04-04_3";
				}
			}
		});
		gly_rg_BadDrugReaction.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton rb = (RadioButton) findViewById(checkedId);
				String type = rb.getText().toString();
				// The no-reaction option also hides and clears the description box, so text typed
				// earlier does not linger. The other option shows the box again.
				if(type.equals("无")){
					side_effects="1";
					glc_yaowubuliangfanying_qita.setVisibility(View.INVISIBLE);
					glc_yaowubuliangfanying_qita.setText("");
				}else if(type.equals("有"))
				{
					side_effects="2";
					glc_yaowubuliangfanying_qita.setVisibility(View.VISIBLE);
				}

		}
		});
		
		glc_dixuetangfanying.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton rb = (RadioButton) findViewById(checkedId);
				String type = rb.getText().toString();
				// Low-glucose reactions map to "1" to "3" in option order.
				if(type.equals("无"))
				{
					low_effects="1";
				}else if(type.equals("偶尔"))
				{
					low_effects="2";
				}else if(type.equals("频繁"))
				{
					low_effects="3";
				}
			}
		});
		glc_xinlitiaozheng.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton rb = (RadioButton) findViewById(checkedId);
				String type = rb.getText().toString();
				if(type.equals("良好"))
				{
					mentality="1";
				}else if(type.equals("一般"))
				{
					mentality="2";
				}
				else if(type.equals("差"))
				{
					mentality="3";
				}
			}
		});
		glc_zunyixingwei.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton rb = (RadioButton) findViewById(checkedId);
				String type = rb.getText().toString();
				if(type.equals("良好"))
				{
					compiance="1";
				}else if(type.equals("一般"))
				{
					compiance="2";
				}
				else if(type.equals("差"))
				{
					compiance="3";
				}
			}
		});
		glc_fuyaoyicongxing.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton rb = (RadioButton) findViewById(checkedId);
				String type = rb.getText().toString();
				if(type.equals("规律"))
				{
					medication_compliance="1";
				}else if(type.equals("间断"))
				{
					medication_compliance="2";
				}
				else if(type.equals("不服药"))
				{
					medication_compliance="3";
				}
			}
		});
		glc_suifangleibie.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				RadioButton suifangType = (RadioButton) findViewById(checkedId);
				String type = suifangType.getText().toString();
				// The four result labels map to "1" to "4". The field starts at "1", so an
				// untouched group is saved as the first result.
				if(type.equals("控制满意")){
					result_type="1";
				}else if(type.equals("控制不满意")){
					result_type="2";
				}else if(type.equals("不良反应")){
					result_type="3";
				}else if(type.equals("并发症"))
				{
					result_type="4";
				}
			}
		});
		gly_suifangcuoshi.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
				RadioButton rb = (RadioButton) findViewById(checkedId);
				String type = rb.getText().toString();
				// cuoshi stays null until one of these four labels is checked. Save copies it to
				// next_manage as is.
				if(type.equals("常规随访"))
				{
					cuoshi="1";
				}else if(type.equals("第一次控制不满意2周随访"))
				{
					cuoshi="2";
				}else if(type.equals("两次控制不满意转诊随访"))
				{
					cuoshi="3";
				}else if(type.equals("紧急转诊"))
				{
					cuoshi="4";
				}
			}
		});
	}
	
	
	/**
	 * 焦点移除事件
	 */
	private void weightFocusChange() {
		// BMI is recomputed each time the weight box loses focus: weight divided by the square of
		// height in metres, rounded to two decimals. With the default 175 cm and 70 kg, 70 / 1.75²
		// = 70 / 3.0625 = 22.857…, shown as 22.86.
		glc_tizhong.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Only the focus-lost case does any work. An empty box leaves bmi and its label at
				// their last values.
				if(!glc_tizhong.hasFocus()){
					String tz = glc_tizhong.getText().toString().trim();//获取当前体重
					if(tz != null && !tz.equals("")){
						Double shengao = Double.parseDouble(String.valueOf(height));//获取身高
						Double tizhong = Double.parseDouble(tz);//体重
						// Dividing by 100 converts the height from centimetres to metres before
						// squaring.
						shengao = shengao/100;//身高 除以100 
						Double tizhizhishuval = tizhong/Math.pow(shengao, 2);//体重指数
						// The pattern keeps exactly two decimals and at least one integer digit.
						// Parsing the formatted text back gives the rounded float that save sends.
						DecimalFormat df = new DecimalFormat("######0.00");
						bmi = Float.parseFloat(df.format(tizhizhishuval));//当前体重指数
						glc_tizhizhishu.setText(String.valueOf(bmi));
					}
					
				}
			}
		});
		
		// Same formula applied to the target weight. The result goes to target_bmi and the label
		// next to it.
		glc_mubiaotz.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!glc_mubiaotz.hasFocus()){
					String bmtz = glc_mubiaotz.getText().toString().trim();//获取目标体重
					if(bmtz!=null&&!bmtz.equals("")){
						Double shengao = Double.parseDouble(String.valueOf(height));//获取身高
						Double mbtizhong = Double.parseDouble(bmtz);//目标体重
						shengao = shengao/100;//身高 除以100 
						Double tizhizhishuval = mbtizhong/Math.pow(shengao, 2);//体重指数
						DecimalFormat df = new DecimalFormat("######0.00");
						target_bmi = Float.parseFloat(df.format(tizhizhishuval));//目标体重指数
						glc_jianyitzzs.setText(String.valueOf(target_bmi));
					}
					
				}
			}
		});
	}
	/**
	 * 判断是否选择的是主要症状
	 */
	private void judgeZhengZhuang() {
		// The 'other' description can be edited only while the 'other' box is checked, so it
		// starts disabled.
		glc_zhengzhuang_qita.setEnabled(false);
		// Checking or unchecking the no-symptom box clears every other box and the description.
		// Each cleared box fires its own listener, which unchecks the no-symptom box. The final
		// setChecked(arg1) therefore restores the state the user chose.
		glc_wuzhengzhuang.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				for (int i = 1; i < checkBoxs.size(); i++) {
					checkBoxs.get(i).setChecked(false);
				}
				glc_zhengzhuang_qita.setText("");
				glc_wuzhengzhuang.setChecked(arg1);
				glc_zhengzhuang_qita.setEnabled(false);
			}
		});
		glc_qita.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// Checking 'other' clears the no-symptom box first. setChecked(arg1) on itself
				// changes nothing, because the state already equals arg1. The description box then
				// follows the checked state.
				glc_wuzhengzhuang.setChecked(false);
				glc_qita.setChecked(arg1);
				if (arg1) {
					glc_zhengzhuang_qita.setEnabled(true);
				} else {
					glc_zhengzhuang_qita.setEnabled(false);
				}
			}
		});
		// Indexes 1 to size - 2 are the plain symptoms, since the first and last boxes have their
		// own listeners above. With ten boxes that is indexes 1 to 8.
		for (int i = 1; i < checkBoxs.size()-1; i++) {
			CheckBox checkbox = checkBoxs.get(i);
			checkbox.setTag(i);
			checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					// A plain symptom clears the no-symptom box. Setting the box found by its tag
					// to arg1 leaves its own state as the user set it.
					int a = (int) arg0.getTag();
					glc_wuzhengzhuang.setChecked(false);
					checkBoxs.get(a).setChecked(arg1);
				}
			});
		}
	}
	/**
	 * 单位
	 */
	private void LoadUnit() {
		// Unit labels in list order. Each listener below maps a label to a code equal to its
		// position plus one, from "1" to "15"; the second label gives "2". The mapping goes by
		// label text, so renaming a label here needs the same change in all four listeners.
		List<String> ls = new ArrayList<String>();
		ls.add("mg");
		ls.add("片");
		ls.add("粒");
		ls.add("丸");
		ls.add("g");
		ls.add("盒");
		ls.add("u");
		ls.add("ui");
		ls.add("ug");
		ls.add("iu");
		ls.add("单位");
		ls.add("皮下");
		ls.add("早晚");
		ls.add("袋");
		ls.add("包");
		// One adapter is shared by the four current-drug unit spinners. Each spinner keeps its own
		// selection.
		madapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,ls);
		madapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner1.setAdapter(madapter);  		
		spinner2.setAdapter(madapter);  		
		spinner3.setAdapter(madapter);  		
		spinner4.setAdapter(madapter);  		
		// spinner1 to spinner4 write dose_unit to dose_unit4 respectively, and page 3 attaches
		// these to drug rows 1 to 4.
		spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() { 		    
			@Override 		  
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) { 		
				String danwei = (String) madapter.getItem(arg2);
				if(danwei.equals("mg")){
					dose_unit = "1";
				}else if(danwei.equals("片")){
					dose_unit = "2";
				}else if(danwei.equals("粒")){
					dose_unit = "3";
				}else if(danwei.equals("丸")){
					dose_unit = "4";
				}else if(danwei.equals("g")){
					dose_unit = "5";
				}else if(danwei.equals("盒")){
					dose_unit = "6";
				}else if(danwei.equals("u")){
					dose_unit = "7";
				}else if(danwei.equals("ui")){
					dose_unit = "8";
				}else if(danwei.equals("ug")){
					dose_unit = "9";
				}else if(danwei.equals("iu")){
					dose_unit = "10";
				}else if(danwei.equals("单位")){
					dose_unit = "11";
				}else if(danwei.equals("皮下")){
					dose_unit = "12";
				}else if(danwei.equals("早晚")){
					dose_unit = "13";
				}else if(danwei.equals("袋")){
					dose_unit = "14";
				}else if(danwei.equals("包")){
					dose_unit = "15";
				}
			} 	  
			
			@Override 		  
			public void onNothingSelected(AdapterView<?> arg0) {   
				
			} 		
			}); 		
		spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() { 		    
			@Override 		  
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) { 	
				String danwei = (String) madapter.getItem(arg2);
				if(danwei.equals("mg")){
					dose_unit2 = "1";
				}else if(danwei.equals("片")){
					dose_unit2 = "2";
				}else if(danwei.equals("粒")){
					dose_unit2 = "3";
				}else if(danwei.equals("丸")){
					dose_unit2 = "4";
				}else if(danwei.equals("g")){
					dose_unit2 = "5";
				}else if(danwei.equals("盒")){
					dose_unit2 = "6";
				}else if(danwei.equals("u")){
					dose_unit2 = "7";
				}else if(danwei.equals("ui")){
					dose_unit2 = "8";
				}else if(danwei.equals("ug")){
					dose_unit2 = "9";
				}else if(danwei.equals("iu")){
					dose_unit2 = "10";
				}else if(danwei.equals("单位")){
					dose_unit2 = "11";
				}else if(danwei.equals("皮下")){
					dose_unit2 = "12";
				}else if(danwei.equals("早晚")){
					dose_unit2 = "13";
				}else if(danwei.equals("袋")){
					dose_unit2 = "14";
				}else if(danwei.equals("包")){
					dose_unit2 = "15";
				}
			} 	  
			
			@Override 		  
			public void onNothingSelected(AdapterView<?> arg0) {   
				
			} 		
			});

		spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() { 		    
			@Override 		  
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) { 	
				String danwei = (String) madapter.getItem(arg2);
				if(danwei.equals("mg")){
					dose_unit3 = "1";
				}else if(danwei.equals("片")){
					dose_unit3 = "2";
				}else if(danwei.equals("粒")){
					dose_unit3 = "3";
				}else if(danwei.equals("丸")){
					dose_unit3 = "4";
				}else if(danwei.equals("g")){
					dose_unit3 = "5";
				}else if(danwei.equals("盒")){
					dose_unit3 = "6";
				}else if(danwei.equals("u")){
					dose_unit3 = "7";
				}else if(danwei.equals("ui")){
					dose_unit3 = "8";
				}else if(danwei.equals("ug")){
					dose_unit3 = "9";
				}else if(danwei.equals("iu")){
					dose_unit3 = "10";
				}else if(danwei.equals("单位")){
					dose_unit3 = "11";
				}else if(danwei.equals("皮下")){
					dose_unit3 = "12";
				}else if(danwei.equals("早晚")){
					dose_unit3 = "13";
				}else if(danwei.equals("袋")){
					dose_unit3 = "14";
				}else if(danwei.equals("包")){
					dose_unit3 = "15";
				}
			} 	  
			
			@Override 		  
			public void onNothingSelected(AdapterView<?> arg0) {   
				
			} 		
			});

		spinner4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() { 		    
			@Override 		  
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) { 	
				String danwei = (String) madapter.getItem(arg2);
				if(danwei.equals("mg")){
					dose_unit4 = "1";
				}else if(danwei.equals("片")){
					dose_unit4 = "2";
				}else if(danwei.equals("粒")){
					dose_unit4 = "3";
				}else if(danwei.equals("丸")){
					dose_unit4 = "4";
				}else if(danwei.equals("g")){
					dose_unit4 = "5";
				}else if(danwei.equals("盒")){
					dose_unit4 = "6";
				}else if(danwei.equals("u")){
					dose_unit4 = "7";
				}else if(danwei.equals("ui")){
					dose_unit4 = "8";
				}else if(danwei.equals("ug")){
					dose_unit4 = "9";
				}else if(danwei.equals("iu")){
					dose_unit4 = "10";
				}else if(danwei.equals("单位")){
					dose_unit4 = "11";
				}else if(danwei.equals("皮下")){
					dose_unit4 = "12";
				}else if(danwei.equals("早晚")){
					dose_unit4 = "13";
				}else if(danwei.equals("袋")){
					dose_unit4 = "14";
				}else if(danwei.equals("包")){
					dose_unit4 = "15";
				}
			} 	  
			
			@Override 		  
			public void onNothingSelected(AdapterView<?> arg0) {   
				
			} 		
		});
	}
	//失访原因下拉框
	private void LoadFollw() {
		// Lost-follow-up reasons. Index 0 is the prompt, meaning the visit took place.
		off_follow.add("请选择");
		off_follow.add("死亡");
		off_follow.add("外出");
		off_follow.add("打工");
		off_follow.add("迁居他处");
		off_follow.add("连续数次未访问到");
		off_follow.add("由外地迁入");
		adapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,off_follow);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);    
		gly_spinner0.setAdapter(adapter);    
		gly_spinner0.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() { 		    
			@Override 		  
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) { 	
				// Reason codes are assigned by label. The prompt gives "0", and the six reasons
				// give 1, 2, 3, 5, 6 and 7 in list order.
				String reason = (String) adapter.getItem(arg2);
				if(reason.equals("死亡")){
					res4 = "1";
				}else if(reason.equals("外出")){
					res4 = "2";
				}else if(reason.equals("打工")){
					res4 = "3";
				}else if(reason.equals("迁居他处")){
					res4 = "5";
				}else if(reason.equals("连续数次未访问到")){
					res4 = "6";
				}else if(reason.equals("由外地迁入")){
					res4 = "7";
				}else if(reason.equals("请选择")){
					res4 = "0";
				}
				// With the prompt selected the normal wizard applies: next is visible, while save
				// and the final page are hidden.
				if(reason.equals("请选择")){
					glc_zhengzhuanglist.setVisibility(View.VISIBLE);
					glc_zhuanzhenlist.setVisibility(View.VISIBLE);
					glc_xiayibu.setVisibility(View.VISIBLE);
					glc_save1.setVisibility(View.GONE);
					glc_zhuanzhenlist.setVisibility(View.VISIBLE);
					inc_tableContent_5.setVisibility(View.GONE);
					glc_zhuanzhenlist.setVisibility(View.VISIBLE);
				}else{
					glc_zhengzhuanglist.setVisibility(View.GONE);
					inc_tableContent_2.setVisibility(View.GONE);
					inc_tableContent_3.setVisibility(View.GONE);
					inc_tableContent_4.setVisibility(View.GONE);
					tableContent_yijian.setVisibility(View.GONE);
					glc_zhuanzhenlist.setVisibility(View.GONE);//转诊
					glc_shangyibu.setVisibility(View.GONE);
					glc_xiayibu.setVisibility(View.GONE);//下一步
					glc_save1.setVisibility(View.VISIBLE);//保存按钮显示
					inc_tableContent_5.setVisibility(View.VISIBLE);
					glc_zhuanzhenlist.setVisibility(View.GONE);//转诊隐藏
					glc_nextDate.setVisibility(View.VISIBLE);
				}
			} 	  
			
			@Override 		  
			public void onNothingSelected(AdapterView<?> arg0) {
				
			} 		
			});
	}
	/**
	 * 点击事件触发
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_vital_signs:
			// Bluetooth Low Energy needs API level 18 or later, so older systems only get a toast.
			// The measuring screen returns its readings to onActivityResult.
			int version = Utils.getAndroidOSVersion();
			if(version >= 18){
				Intent intent = new Intent(this, BleMeasureActivity.class);
				startActivityForResult(intent, REQ_CODE_GET_VITAL_SIGNS);
			}else{
				Toast.makeText(this, "手机系统版本过低，无法打开蓝牙!", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.glc_back:
			// Leaving through the on-screen back button asks for confirmation first. Only the
			// positive button finishes.
			AlertDialog.Builder builder = new AlertDialog.Builder(this); 
			builder.setTitle("提示");
			builder.setMessage("您还未保存随访记录，是否要退出？"); 
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog,int which) {
					finish();
				}
			});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
						}
					});
			final AlertDialog dialog = builder.create();
			// Back and outside touches cannot close the dialog, so one of its two buttons has to
			// be chosen.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			break;
		// Moves one page back. The button is hidden on page 0, so num does not drop below 0 here.
		// Returning to page 0 also clears cur_symptom, which the next branch rebuilds from the
		// boxes.
		case R.id.glc_shangyibu:
			// The page being returned to is never the last one, so save is hidden.
			glc_save1.setVisibility(View.GONE);
			tableList.get(num).setVisibility(View.GONE);
			tableList.get(--num).setVisibility(View.VISIBLE);
			if (num==0) {
				glc_shangyibu.setVisibility(View.GONE);
				cur_symptom = "";
			}else {
				glc_xiayibu.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.glc_xiayibu:
			// Page 0. cur_symptom is rebuilt from scratch on every attempt as codes in checkBoxs
			// order, each followed by a comma; two checked boxes give two codes and two commas.
			if(num == 0){
				glc_shangyibu.setVisibility(View.VISIBLE);
				// customer_name is set only here. It is later saved as both the patient name and
				// the input name.
				customer_name = glc_patientName.getText().toString();//获取患者姓名
				cur_symptom = "";
				for (CheckBox cbx :checkBoxs) {
					if(cbx .isChecked()){
						String value = cbx.getText().toString();
						if(value.equals("无症状")){
							cur_symptom += "DM04-03_000.0,";
						}else if(value.equals("多饮")){
							cur_symptom += "DM04-03_R63.1,";
						}else if (value.equals("多食")) {
							cur_symptom += "DM04-03_R63.2,";
						}else if (value.equals("多尿")) {
							cur_symptom += "DM04-03_R35.x,";
						}else if (value.equals("视力模糊")) {
							cur_symptom += "DM04-03_H53.8,";
						}else if (value.equals("感染")) {
							cur_symptom += "DM04-03_B34.9,";
						}else if (value.equals("手脚麻木")) {
							cur_symptom += "DM04-03_R20.8,";
						}else if (value.equals("下肢水肿")) {
							cur_symptom += "DM04-03_R60.0,";
						}else if (value.equals("体重明显下降")) {
							cur_symptom += "DM04-03_E41.x,";
						}else if (value.equals("其他")) {
							cur_symptom += "DM04-03_999.9,";
						}
					}
				}
				// At least one box must be checked. If 'other' is checked its description must
				// also be filled, and break leaves the switch without advancing.
				if (cur_symptom==null||cur_symptom.equals("")) {
					Toast.makeText(this, "症状是必选项", Toast.LENGTH_SHORT).show();
				}else {
					if(glc_qita.isChecked())//点击其他症状
					{
						cur_symptom_description = glc_zhengzhuang_qita.getText().toString();
						if (cur_symptom_description == null || cur_symptom_description.equals("")) {
							Toast.makeText(this, "其他症状描述是必选项", Toast.LENGTH_SHORT).show();
							break;
						}
					}else
					{
						glc_zhengzhuang_qita.setEnabled(false);
					}
					// Hides the current page and shows the next; ++num updates the index before
					// the lookup.
					tableList.get(num).setVisibility(View.GONE);
					tableList.get(++num).setVisibility(View.VISIBLE);
				}
			}else if(num == 1){
				// Page 1. The checks run in a fixed order and the first empty field stops with a
				// toast, so the page advances only once all of them are filled. Values are parsed
				// as they pass, so a failed attempt may already have updated sbp, weight and
				// others.
				glc_shangyibu.setVisibility(View.VISIBLE);
				String gaoya = glc_shousuoya.getText().toString();
				String diya = glc_shuzhangya.getText().toString();
				String xinlv = glc_xinlv.getText().toString();
				if(gaoya == null || gaoya.equals("") 
						|| diya == null || diya.equals("")
						|| xinlv == null || xinlv.equals("")){
					Toast.makeText(this, "请测量血压", Toast.LENGTH_SHORT).show();
				}else {
					// The three readings must be integer text for Integer.parseInt. They normally
					// come from the vital-signs screen.
					sbp = Integer.parseInt(gaoya);
					dbp = Integer.parseInt(diya);
					heart_rate = Integer.parseInt(xinlv);
					if (glc_tizhong.getText().toString() == null || glc_tizhong.getText().toString().equals("")) {
						Toast.makeText(this, "体重为必填项", Toast.LENGTH_SHORT).show();
					}else {
						// Float.parseFloat needs numeric text in each required box on this page.
						weight = Float.parseFloat(glc_tizhong.getText().toString());
						if (glc_mubiaotz.getText().toString() == null || glc_mubiaotz.getText().toString().equals("")) {
							Toast.makeText(this, "目标体重为必填项", Toast.LENGTH_SHORT).show();
						}else {
							target_weight = Float.parseFloat(glc_mubiaotz.getText().toString());
							if (glc_tizheng_qita.getText() != null || !glc_tizheng_qita.getText().equals("")) {
								// other_positive takes the free-text findings as they are, empty
								// text included.
								other_positive = glc_tizheng_qita.getText().toString();
							}
							if (glc_chouyanliang.getText().toString() == null || glc_chouyanliang.getText().toString().equals("")) {
								Toast.makeText(this, "日吸烟量为必填项", Toast.LENGTH_SHORT).show();
							}else {
								smoke = Float.parseFloat(glc_chouyanliang.getText().toString());
								// The smoking flag compares the text, not the number. "0" gives
								// res0 "0", while "0.0" or "00" gives "1". The drinking flag below
								// works the same way.
								if (glc_chouyanliang.getText().toString().equals("0")) {
									res0 = "0";//未吸烟
								}else {
									res0 = "1";//吸烟
								}
								if (glc_jianyircyl.getText().toString() == null || glc_jianyircyl.getText().toString().equals("")) {
									Toast.makeText(this, "日吸烟量下期随访预期目标为必填项", Toast.LENGTH_SHORT).show();
								}else {
									target_smoke = Float.parseFloat(glc_jianyircyl.getText().toString());
									if (glc_yinjiuliang.getText().toString() == null || glc_yinjiuliang.getText().toString().equals("")) {
										Toast.makeText(this, "日饮酒量为必填项", Toast.LENGTH_SHORT).show();
									}else {
										drink = Float.parseFloat(glc_yinjiuliang.getText().toString());
										if (glc_yinjiuliang.getText().toString().equals("0")) {
											res1 = "0";//未饮酒
										}else {
											res1 = "1";//饮酒
										}
										if (glc_jianyiryjl.getText().toString() == null || glc_jianyiryjl.getText().toString().equals("")) {
											Toast.makeText(this, "日饮酒量下期随访预期目标为必填项", Toast.LENGTH_SHORT).show();
										}else {
											target_drink = Float.parseFloat(glc_jianyiryjl.getText().toString());
											if (glc_yundongliang_week.getText().toString() == null || glc_yundongliang_week.getText().toString().equals(""))
											{
												Toast.makeText(this, "运动量周为必填项", Toast.LENGTH_SHORT).show();
											}else {
												// The weekly exercise counts are kept as text, while
												// the minute values are parsed as floats.
												training = glc_yundongliang_week.getText().toString();
												if (glc_yundongliang_minute.getText().toString() == null || glc_yundongliang_minute.getText().toString().equals("")) {
													Toast.makeText(this, "运动量分钟为必填项", Toast.LENGTH_SHORT).show();
												}else {
													training_min = Float.parseFloat(glc_yundongliang_minute.getText().toString());
													if (glc_jianyiydl_week.getText().toString() == null || glc_jianyiydl_week.getText().toString().equals("")) {
														Toast.makeText(this, "目标运动量周为必填项", Toast.LENGTH_SHORT).show();
													}else {
														target_training = glc_jianyiydl_week.getText().toString();
														if (glc_jianyiydl_minute.getText().toString() == null || glc_jianyiydl_minute.getText().toString().equals("")) {
															Toast.makeText(this, "目标运动量分钟为必填项", Toast.LENGTH_SHORT).show();
														}else {
															target_training_min = Float.parseFloat(glc_jianyiydl_minute.getText().toString());
															// The page advances only once the last target check
															// passes.
															tableList.get(num).setVisibility(View.GONE);
															tableList.get(++num).setVisibility(View.VISIBLE);
														}
													}
												}
												
											}
										}
									}
								}
							}
						}
					}
				}
			}else if(num == 2){
				glc_shangyibu.setVisibility(View.VISIBLE);
				// Page 2. Only the fasting glucose box is required. Staple-food amounts go through
				// Utils.getFloat before it is checked.
				if (et_zhushi.getText().toString() != null || !et_zhushi.getText().toString().equals("")) {
					rice = Utils.getFloat(et_zhushi.getText().toString());
				}
				if (et_mubiaozhushi.getText().toString() != null || !et_mubiaozhushi.getText().toString().equals("")) {
					target_rice = Utils.getFloat(et_mubiaozhushi.getText().toString());
				}
				if (glc_xuetangzhi.getText().toString() == null || glc_xuetangzhi.getText().toString().equals("")) {
					Toast.makeText(this, "空腹血糖值为必填项", Toast.LENGTH_SHORT).show();
				}else {
					// The glucose text may have been typed or filled from the meter through
					// onRestart.
					fbg = Utils.getFloat(glc_xuetangzhi.getText().toString());//空腹血糖值
					if (glc_xuehongdanbai.getText() == null || glc_xuehongdanbai.getText().equals("")) {
					}else {
						// The optional lab and advice boxes are copied each time this page passes,
						// into hgb, res2, res3, sub_check and health.
						hgb = Utils.getFloat(glc_xuehongdanbai.getText().toString());//糖化血红蛋白
					}
					if (glc_yue.getText() == null || glc_yue.getText().equals("")) {
					}else {
						res2 = glc_yue.getText().toString();
					}
					if (glc_ri.getText() == null || glc_ri.getText().equals("")) {
					}else {
						res3 = glc_ri.getText().toString();
					}
					if (glc_qitajiancha.getText() == null || glc_qitajiancha.getText().equals("")) {
					}else {
						sub_check = glc_qitajiancha.getText().toString();
					}
					if (glc_zhongyijiankangzhidao.getText() == null || glc_zhongyijiankangzhidao.getText().equals("")) {
					}else {
						health = glc_zhongyijiankangzhidao.getText().toString();
					}
					// Moves on to the current-drug page.
					tableList.get(num).setVisibility(View.GONE);
					tableList.get(++num).setVisibility(View.VISIBLE);
				}
			}else if(num == 3){
				glc_shangyibu.setVisibility(View.VISIBLE);
				// With "不服药", drug 1 becomes optional, but once any of its three fields has text,
				// all three are required. Other compliance choices make drug 1 mandatory. Drugs 2
				// to 4 below are always all-or-nothing. The list is rebuilt on every check.
				glyRecordDrugsList.clear();
				if(medication_compliance.equals("3"))//不服药
				{
					// Under the no-medication choice, row 1 goes through the same all-or-nothing
					// check as rows 2 to 4 below.
					String drug_name1 = glc_yaowu_1.getText().toString();
					String drug_usage1 = glc_yaowu_1_day.getText().toString();
					String drug_dose1 = glc_yaowu_1_mg.getText().toString();
					if((drug_name1 != null & !drug_name1.equals(""))
							|(drug_usage1 != null & !drug_usage1.equals(""))
							|(drug_dose1 != null & !drug_dose1.equals("")))
					{
								if((drug_name1==null|drug_name1.equals("")))
								{
									Toast.makeText(this, "请填写药物1", Toast.LENGTH_SHORT).show();
									break;
								}else if((drug_usage1==null|drug_usage1.equals("")))
								{
									Toast.makeText(this, "请填写药物1用法", Toast.LENGTH_SHORT).show();
									break;
								}else if((drug_dose1==null|drug_dose1.equals("")))
								{
									Toast.makeText(this, "请填写药物1用量", Toast.LENGTH_SHORT).show();
									break;
								}else
								{
									glyRecordDrugs = new GlyRecordDrugs();
									glyRecordDrugs.setDrug_name(drug_name1);
									glyRecordDrugs.setDrug_usage(drug_usage1);
									glyRecordDrugs.setDrug_dose(drug_dose1);
									glyRecordDrugs.setDose_unit(dose_unit);
									// The source is slot 0 of drugList, which holds the selected
									// position of the first source spinner.
									if (drugList.size()!=0) {
										glyRecordDrugs.setDrug_source(drugList.get(0).toString());
									}else {
										glyRecordDrugs.setDrug_source("1");
									}
									glyRecordDrugsList.add(glyRecordDrugs);
								}
					}
				}else//间断或规律服药
				{
					// With regular or intermittent compliance, row 1 is checked field by field.
					// Its values are also kept in drug_name, drug_usage and drug_dose.
					if (glc_yaowu_1.getText().toString() == null || glc_yaowu_1.getText().toString().equals("")) {
						Toast.makeText(this, "药物1为必填项", Toast.LENGTH_SHORT).show();
						break;
					}else {
						drug_name = glc_yaowu_1.getText().toString();
						if (glc_yaowu_1_day.getText().toString() == null || glc_yaowu_1_day.getText().toString().equals("")) {
							Toast.makeText(this, "药物1中用法为必填项", Toast.LENGTH_SHORT).show();
							break;
						}else {
							drug_usage = glc_yaowu_1_day.getText().toString();
							if (glc_yaowu_1_mg.getText().toString() == null || glc_yaowu_1_mg.getText().toString().equals("")) {
								Toast.makeText(this, "药物1中用量为必填项", Toast.LENGTH_SHORT).show();
								break;
							}else {
								drug_dose = glc_yaowu_1_mg.getText().toString();
								glyRecordDrugs = new GlyRecordDrugs();
								glyRecordDrugs.setDrug_name(drug_name);
								glyRecordDrugs.setDrug_usage(drug_usage);
								glyRecordDrugs.setDrug_dose(drug_dose);
								glyRecordDrugs.setDose_unit(dose_unit);
								if (drugList.size()!=0) {
									glyRecordDrugs.setDrug_source(drugList.get(0).toString());
								}else {
									glyRecordDrugs.setDrug_source("1");
								}
								glyRecordDrugsList.add(glyRecordDrugs);
							}
						}
					}
				}
				// Rows 2 to 4 are all-or-nothing: if any of the three boxes has text, all three
				// are needed; if all are empty, the row is left out. A failed row leaves earlier
				// rows in the list, but the clear at the top drops them on the next try.
				String drug_name2 = glc_yaowu_2.getText().toString();
				String drug_usage2 = glc_yaowu_2_day.getText().toString();
				String drug_dose2 = glc_yaowu_2_mg.getText().toString();
				if((drug_name2 != null & !drug_name2.equals(""))
						|(drug_usage2 != null & !drug_usage2.equals(""))
						|(drug_dose2 != null & !drug_dose2.equals("")))
				{
							if((drug_name2==null|drug_name2.equals("")))
							{
								Toast.makeText(this, "请填写药物2", Toast.LENGTH_SHORT).show();
								break;
							}else if((drug_usage2==null|drug_usage2.equals("")))
							{
								Toast.makeText(this, "请填写药物2用法", Toast.LENGTH_SHORT).show();
								break;
							}else if((drug_dose2==null|drug_dose2.equals("")))
							{
								Toast.makeText(this, "请填写药物2用量", Toast.LENGTH_SHORT).show();
								break;
							}else
							{
								glyRecordDrugs1 = new GlyRecordDrugs();
								glyRecordDrugs1.setDrug_name(drug_name2);
								glyRecordDrugs1.setDrug_usage(drug_usage2);
								glyRecordDrugs1.setDrug_dose(drug_dose2);
								glyRecordDrugs1.setDose_unit(dose_unit2);
								// Each row reads its own slot of drugList, guarded by the list
								// size, and its own dose-unit field.
								if (drugList.size()>1) {
									glyRecordDrugs1.setDrug_source(drugList.get(1).toString());
								}else {
									glyRecordDrugs1.setDrug_source("1");
								}
								glyRecordDrugsList.add(glyRecordDrugs1);
							}
				}
				String drug_name3 = glc_yaowu_3.getText().toString();
				String drug_usage3 = glc_yaowu_3_day.getText().toString();
				String drug_dose3 = glc_yaowu_3_mg.getText().toString();
				if((drug_name3 != null & !drug_name3.equals(""))
						|(drug_usage3 != null & !drug_usage3.equals(""))
						|(drug_dose3 != null & !drug_dose3.equals("")))
				{
							if((drug_name3==null|drug_name3.equals("")))
							{
								Toast.makeText(this, "请填写药物3", Toast.LENGTH_SHORT).show();
								break;
							}else if((drug_usage3==null|drug_usage3.equals("")))
							{
								Toast.makeText(this, "请填写药物3用法", Toast.LENGTH_SHORT).show();
								break;
							}else if((drug_dose3==null|drug_dose3.equals("")))
							{
								Toast.makeText(this, "请填写药物3用量", Toast.LENGTH_SHORT).show();
								break;
							}else
							{
								glyRecordDrugs2 = new GlyRecordDrugs();
								glyRecordDrugs2.setDrug_name(drug_name3);
								glyRecordDrugs2.setDrug_usage(drug_usage3);
								glyRecordDrugs2.setDrug_dose(drug_dose3);
								glyRecordDrugs2.setDose_unit(dose_unit3);
								if (drugList.size()>2) {
									glyRecordDrugs2.setDrug_source(drugList.get(2).toString());
								}else {
									glyRecordDrugs2.setDrug_source("1");
								}
								glyRecordDrugsList.add(glyRecordDrugs2);
							}
				}
				String drug_name4 = glc_yaowu_qita.getText().toString();
				String drug_usage4 = glc_yaowu_qita_day.getText().toString();
				String drug_dose4 = glc_yaowu_qita_mg.getText().toString();
				if((drug_name4 != null & !drug_name4.equals(""))
						|(drug_usage4 != null & !drug_usage4.equals(""))
						|(drug_dose4 != null & !drug_dose4.equals("")))
				{
							if((drug_name4==null|drug_name4.equals("")))
							{
								Toast.makeText(this, "请填写药物4", Toast.LENGTH_SHORT).show();
								break;
							}else if((drug_usage4==null|drug_usage4.equals("")))
							{
								Toast.makeText(this, "请填写药物4用法", Toast.LENGTH_SHORT).show();
								break;
							}else if((drug_dose4==null|drug_dose4.equals("")))
							{
								Toast.makeText(this, "请填写药物4用量", Toast.LENGTH_SHORT).show();
								break;
							}else
							{
								glyRecordDrugs3 = new GlyRecordDrugs();
								glyRecordDrugs3.setDrug_name(drug_name4);
								glyRecordDrugs3.setDrug_usage(drug_usage4);
								glyRecordDrugs3.setDrug_dose(drug_dose4);
								glyRecordDrugs3.setDose_unit(dose_unit4);
								if (drugList.size()>3) {
									glyRecordDrugs3.setDrug_source(drugList.get(3).toString());
								}else {
									glyRecordDrugs3.setDrug_source("1");
								}
								glyRecordDrugsList.add(glyRecordDrugs3);
							}
				}
				// Reached only when every filled row is complete. The list then holds zero to four
				// drugs in row order; zero happens under no-medication with row 1 empty.
				tableList.get(num).setVisibility(View.GONE);
				tableList.get(++num).setVisibility(View.VISIBLE);
			}else if (num == 4) {
				// Page 4. Advice drugs are optional, and a row with any blank field is skipped
				// without a message, unlike page 3. The list is rebuilt on each pass.
				glc_shangyibu.setVisibility(View.VISIBLE);
				glyRecordDrugsListYijian.clear();
				drugming.get(0).getText().toString();
				meiri.get(0).getText().toString();
				meici.get(0).getText().toString();

				for (int i = 0; i <4; i++) {
					// Values are trimmed here, so a box holding only spaces counts as blank.
					String name = drugming.get(i).getText().toString().trim();
					String usage = meiri.get(i).getText().toString().trim();
					String dose= meici.get(i).getText().toString().trim();
					if (name == null || name.equals("") || usage == null || usage.equals("") ||dose== null || dose.equals("")) {
					}else {
						glyRecordDrugsDrugs = new GlyRecordDrugs();
						glyRecordDrugsDrugs.setDrug_name(name);
						glyRecordDrugsDrugs.setDrug_usage(usage);
						glyRecordDrugsDrugs.setDrug_dose(dose);
						// The dose unit is the selected position of this row's unit spinner,
						// stored as is.
						glyRecordDrugsDrugs.setDose_unit(drugmgList.get(i));
						if (drugyijianList.size() == 0) {
							glyRecordDrugsDrugs.setDrug_source("");
						}else {
							// Position "0" is the source prompt, so it is saved as an empty
							// source. Positions "1" and "2" pass through.
							String source = drugyijianList.get(i).toString();
							if (source.equals("0")) {
								glyRecordDrugsDrugs.setDrug_source("");
							}else {
								glyRecordDrugsDrugs.setDrug_source(drugyijianList.get(i).toString());
							}
						}
						glyRecordDrugsListYijian.add(glyRecordDrugsDrugs);
					}
				}
				// From page 4 the wizard reaches the final page, where save replaces next and
				// previous stays available.
				tableList.get(num).setVisibility(View.GONE);
				tableList.get(++num).setVisibility(View.VISIBLE);
				glc_xiayibu.setVisibility(View.GONE);
				glc_save1.setVisibility(View.VISIBLE);
				glc_shangyibu.setVisibility(View.VISIBLE);
			}
			break;
		// Save reads the fields filled by earlier pages rather than their views, apart from the
		// final-page boxes read here. The button stays disabled and a progress dialog shows until
		// the server answers.
		case R.id.glc_save1:
			progressDialog = CustomProgressDialog.createDialog(context);
			Utils.showProgressDialog(context,progressDialog);
			glc_save1.setEnabled(false);
			glyRecordDetailHbpms = new GlyRecordDetailHbpms();
			// Takes the next visit date from its label, which getsuifangTime may have filled.
			next_visit_date = gly_next_flup_date.getText().toString();
			
			// The referral reason and organization boxes are copied as they are, empty text
			// included.
			if (glc_zhuanzhenyuanyin.getText() != null || !glc_zhuanzhenyuanyin.getText().equals("")) {
				nsfer_treatment_reson = glc_zhuanzhenyuanyin.getText().toString();
			}
			
			if (glc_jigoujijibie.getText() != null || !glc_jigoujijibie.getText().equals("")) {
				nsfer_treatment_organization = glc_jigoujijibie.getText().toString();
			}
			glyRecordDetailHbpms.setInput_man(customer_name);
			glyRecordDetailHbpms.setCustomer_name(customer_name);
			// The checkbox maps to an inverted flag: checked saves 0 and unchecked saves 1.
			if(gly_gongwei.isChecked())
				glyRecordDetailHbpms.setSynch_is_synched(0);
			else
				glyRecordDetailHbpms.setSynch_is_synched(1);
			
			// The visit date is taken from the date label set by getsuifangTime.
			happentime = glc_flupDate.getText().toString();
			
			glyRecordDetailHbpms.setYds_type(zhongleidrug.getText().toString());
			glyRecordDetailHbpms.setYds_usage_dosage(yidaoyongfadrug.getText().toString());
			glyRecordDetailHbpms.setYds_type_advice(zhongleijianyi.getText().toString());
			glyRecordDetailHbpms.setYds_usage_dosage_advice(yidaoyongfajianyi.getText().toString());
			glyRecordDetailHbpms.setRemarks(glyed_remark.getText().toString());
			glyRecordDetailHbpms.setNsfer_treatment_contact(glyed_zhuanzhenlianxiren.getText().toString());
			glyRecordDetailHbpms.setCustomer_sign(glyed_juminqianming.getText().toString());
			glyRecordDetailHbpms.setNsfer_treatment_result(daoweiorbudaowei);
			glyRecordDetailHbpms.setNsfer_treatment_contact_pho(ed_phone.getText().toString());
			glyRecordDetailHbpms.setNext_manage(cuoshi);
			glyRecordDetailHbpms.setArteriopalmus_addition(arteriopalmus_addition);
			
			glyRecordDetailHbpms.setHappentime(happentime);
			glyRecordDetailHbpms.setVisit_way(visit_way);
			glyRecordDetailHbpms.setCur_symptom(cur_symptom);
			glyRecordDetailHbpms.setCustomer_main_id(customer_main_id);
			glyRecordDetailHbpms.setCustomer_detail_id(-1);
			// The record number and both id-card fields come from gly_info, which is set only for
			// gly_tag "0" or "1".
			glyRecordDetailHbpms.setRecord_detail_hbpms_no(gly_info.getRecorddetailhbpmsno());
			glyRecordDetailHbpms.setCur_symptom(cur_symptom);
			glyRecordDetailHbpms.setCur_symptom_description(cur_symptom_description);
			glyRecordDetailHbpms.setSbp(sbp);
			glyRecordDetailHbpms.setDbp(dbp);
			// height is the server value when getHeight answered, otherwise the 175 default.
			glyRecordDetailHbpms.setHeight(height);
			glyRecordDetailHbpms.setWeight(weight);
			glyRecordDetailHbpms.setHeart_rate(heart_rate);
			glyRecordDetailHbpms.setResult_type(result_type);
			glyRecordDetailHbpms.setResult_descriptioni(result_descriptioni);
			glyRecordDetailHbpms.setOrganization_id(organization_id);
			glyRecordDetailHbpms.setTarget_weight(target_weight);
			glyRecordDetailHbpms.setTarget_bmi(target_bmi);
			glyRecordDetailHbpms.setData_soure("1");
			glyRecordDetailHbpms.setBmi(bmi);
			glyRecordDetailHbpms.setCardid(gly_info.getIdcard());
			glyRecordDetailHbpms.setRes_doctor(GlobalVar.doctor.getDocName());
			glyRecordDetailHbpms.setVisit_date("");
			glyRecordDetailHbpms.setVisit_way(visit_way);
			glyRecordDetailHbpms.setArteriopalmus(arteriopalmus);
			glyRecordDetailHbpms.setOther_positive(other_positive);
			glyRecordDetailHbpms.setSmoke(smoke);
			glyRecordDetailHbpms.setTarget_smoke(target_smoke);
			glyRecordDetailHbpms.setDrink(drink);
			glyRecordDetailHbpms.setTarget_drink(target_drink);
			glyRecordDetailHbpms.setTraining(training);
			glyRecordDetailHbpms.setTarget_training(target_training);
			glyRecordDetailHbpms.setTraining_min(training_min);
			glyRecordDetailHbpms.setTarget_training_min(target_training_min);
			glyRecordDetailHbpms.setRice(rice);
			glyRecordDetailHbpms.setTarget_rice(target_rice);
			glyRecordDetailHbpms.setMentality(mentality);
			glyRecordDetailHbpms.setCompiance(compiance);
			glyRecordDetailHbpms.setFbg(fbg);
			glyRecordDetailHbpms.setLow_effects(low_effects);
			glyRecordDetailHbpms.setHgb(hgb);
			glyRecordDetailHbpms.setMedication_compliance(medication_compliance);
			glyRecordDetailHbpms.setSide_effects(side_effects);
			glyRecordDetailHbpms.setSub_check(sub_check);
			glyRecordDetailHbpms.setEffects_state(effects_state);
			glyRecordDetailHbpms.setNext_visit_date(next_visit_date);
			glyRecordDetailHbpms.setInput_organcode(String.valueOf(organization_id));
			glyRecordDetailHbpms.setInput_idcard(gly_info.getIdcard());
			glyRecordDetailHbpms.setCreatetime("");
			glyRecordDetailHbpms.setCreateorg(String.valueOf(organization_id));
			// 保存六个字段
			glyRecordDetailHbpms.setRes1(res1);
			glyRecordDetailHbpms.setRes2(res2);
			glyRecordDetailHbpms.setRes3(res3);
			glyRecordDetailHbpms.setRes4(res4);
			glyRecordDetailHbpms.setRes0(res0);
			glyRecordDetailHbpms.setHealth(health);
			
			glyRecordDetailHbpms.setSystemtime("");
			glyRecordDetailHbpms.setNsfer_treatment_reson(nsfer_treatment_reson);
			glyRecordDetailHbpms.setNsfer_treatment_organization(nsfer_treatment_organization);
			glyRecordDetailHbpms.setTask_id(task_id);
			glyRecordDetailHbpms.setSource(source);
			glyRecordDetailHbpms.setInvalid("0");
			glyRecordDetailHbpms.setCreater(GlobalVar.creater);
			
			// The two picture urls come from the intent for gly_tag "0" and "1".
			glyRecordDetailHbpms.setPictureUrl(urlPtient);
			glyRecordDetailHbpms.setPictureUrl2(urlDoctor);
		
			// Both drug lists are serialized to JSON text and stored in string fields, so the
			// posted body carries them as JSON strings inside the outer JSON object.
			String jsonList = new Gson().toJson(glyRecordDrugsList);
			glyRecordDetailHbpms.setGlyRecordDrugsList(jsonList);
			
			String DurgYijian = new Gson().toJson(glyRecordDrugsListYijian);
			glyRecordDetailHbpms.setGlyRecordAdviceDrugsList(DurgYijian);
			
			
			glyRecordDetailHbpms.setDoctorId(GlobalVar.doctor.getDoctorId());//获取医生ID
			
			// The whole record is posted as one JSON body. On success the activity finishes. A
			// reported failure or a network error re-enables the button and dismisses the dialog,
			// so the user can retry with the same inputs.
			String url = GlobalVar.zZ + "Gly/saveGlyRecord.action";
			Utils.post(this, url, new Gson().toJson(glyRecordDetailHbpms), new AsyncTaskInterface.OnHttpCallBack() {
				
				@Override
				public void onSuccess(String result, Boolean success, String msg) {
					if (success) {
						Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
						glc_save1.setEnabled(true);
						Utils.dismissProgressDialog(progressDialog);
						finish();
					}
					else {
						Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
						System.out.println("msg====="+msg);
						glc_save1.setEnabled(true);
						Utils.dismissProgressDialog(progressDialog);
						
					}
					
				}
				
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
				public void onFailure(HttpException arg0, String arg1) {
					Toast.makeText(getApplicationContext(), "保存失败，请检查网络", Toast.LENGTH_SHORT).show();
					glc_save1.setEnabled(true);
					Utils.dismissProgressDialog(progressDialog);
				}
			});
			
			break;
		// The section headers each toggle one section and swap the arrow drawable to match. Each
		// click flips the current state.
		case R.id.ll_glyzz:
			if(ll_table1.getVisibility()==View.VISIBLE){
				ll_table1.setVisibility(View.GONE);
				iv_glyzz.setBackgroundDrawable(getResources().getDrawable(R.drawable.dian));
			}else{
				ll_table1.setVisibility(View.VISIBLE);
				iv_glyzz.setBackgroundDrawable(getResources().getDrawable(R.drawable.pull));
			}
			break;
		case R.id.ll_glytz:
			if(ll_table2.getVisibility()==View.VISIBLE){
				ll_table2.setVisibility(View.GONE);
				iv_glytz.setBackgroundDrawable(getResources().getDrawable(R.drawable.dian));
			}else{
				ll_table2.setVisibility(View.VISIBLE);
				iv_glytz.setBackgroundDrawable(getResources().getDrawable(R.drawable.pull));
			}
			break;
		case R.id.ll_glysh:
			if(ll_table3.getVisibility()==View.VISIBLE){
				ll_table3.setVisibility(View.GONE);
				iv_glysh.setBackgroundDrawable(getResources().getDrawable(R.drawable.dian));
			}else{
				ll_table3.setVisibility(View.VISIBLE);
				iv_glysh.setBackgroundDrawable(getResources().getDrawable(R.drawable.pull));
			}
			break;
			// The meter screen is started without a result. Its value is read back in onRestart
			// through GlobalVar.glyValue.
			case R.id.btn_cexuetang:
				int version2 = Utils.getAndroidOSVersion();
				if(version2 >= 18){
					Intent intent = new Intent(this, DeviceScanActivity.class);
					startActivity(intent);
				}else{
					Toast.makeText(this, "手机系统版本过低，无法打开蓝牙!", Toast.LENGTH_SHORT).show();
				}
				break;
		case R.id.ll_glyfl:
			if(ll_table4.getVisibility()==View.VISIBLE){
				ll_table4.setVisibility(View.GONE);
				iv_glyfl.setBackgroundDrawable(getResources().getDrawable(R.drawable.dian));
			}else{
				ll_table4.setVisibility(View.VISIBLE);
				iv_glyfl.setBackgroundDrawable(getResources().getDrawable(R.drawable.pull));
			}
			break;
		case R.id.glynextcuoshi:
			if(glytable_cuoshi.getVisibility()==View.VISIBLE){
				glytable_cuoshi.setVisibility(View.GONE);
				glyim_cuoshi.setBackgroundDrawable(getResources().getDrawable(R.drawable.dian));
			}else{
				glytable_cuoshi.setVisibility(View.VISIBLE);
				glyim_cuoshi.setBackgroundDrawable(getResources().getDrawable(R.drawable.pull));
			}
			break;

		default:
			break;
		}
	}
	/**
	 * 手机返回监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key opens the same exit question as the on-screen back button, handled
		// by the shared listener below. The method returns false for every key and does not call
		// super.
		if (keyCode == event.KEYCODE_BACK) {
			// 创建退出对话框
			AlertDialog isExit = new AlertDialog.Builder(this).create();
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

	/** 监听对话框里面的button点击事件 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int i) {
			switch (i) {
			case AlertDialog.BUTTON_POSITIVE:// "确定"按钮退出页面
				finish();
				break;
			case AlertDialog.BUTTON_NEGATIVE:// "取消"第二个按钮取消对话框
				break;
			default:
				break;
			}
		}
	};
	
	
	@Override
	protected void onResume() {
		// getCreater runs on a new thread on every resume, and super.onResume is called after the
		// thread starts.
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
	private Button btn_get_vital_signs,btn_cexuetang;
	/**
	 * 加载药品来源
	 */
	public void LoadDrugLaiyuan() {
		// One adapter serves all eight source spinners. The listeners in init store positions, not
		// labels, so position 0, the prompt, is stored as "0", while positions 1 and 2 store "1"
		// and "2", matching their labels.
		drugLaiyuanList.add("药品来源");
		drugLaiyuanList.add("1");
		drugLaiyuanList.add("2");
		drugAdapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,drugLaiyuanList);
		drugAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_select.setAdapter(drugAdapter);
		spinner_select2.setAdapter(drugAdapter);
		spinner_select3.setAdapter(drugAdapter);
		spinner_select4.setAdapter(drugAdapter);
		yongyao_select.setAdapter(drugAdapter);
		yongyao_select2.setAdapter(drugAdapter);
		yongyao_select3.setAdapter(drugAdapter);
		yongyao_select4.setAdapter(drugAdapter);
	}
	
}
