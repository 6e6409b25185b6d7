/*
 * Shows one saved diabetes follow-up record, fetched by the record id passed in the "recordid"
 * intent extra. The activity builds the screen in init(), which also starts the request. The
 * response is parsed with Gson into a detail object and a drug list, and the callback posts
 * message 0 to handler, whose handleMessage calls loadData() to fill the widgets. A record whose
 * res4 is "0" fills every pane of the five-step form and locks its inputs. Any other res4 shows
 * only the visit-failure reason, date, visit way and next date, with a leave button. The prev/next
 * buttons move one visible pane at a time through tableList, tracked by num.
 */
package com.dratemex.doctor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import android.widget.TableRow;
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
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.model.GLYSuiFangPatient;
import com.dratemex.doctor.model.GlyRecord;
import com.dratemex.doctor.model.GlyRecordDetailHbpms;
import com.dratemex.doctor.model.GlyRecordDrugs;
import com.dratemex.doctor.model.HbpSuiFangPatient;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;
import com.dratemex.measureGLY.DeviceScanActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Registered as the click listener of the navigation, save, section-header, glucose-meter and
 * vital-sign buttons, so all their taps land in the single onClick switch below.
 */
public class GlyfellowShowActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Sent as the customerMainId query parameter by getsuifangTime and getHeight; setGlyInfo is
	 * the only shown code that assigns it.
	 */
	private int customer_main_id;
	private EditText glc_chouyanliang;// 吸烟
	private EditText glc_jianyircyl;
	private EditText glc_yinjiuliang;// 饮酒
	private EditText glc_jianyiryjl;
	private EditText glc_yundongliang_week;// 运动量
	private EditText glc_yundongliang_minute;
	private EditText glc_jianyiydl_week;// 健议运动量
	private EditText glc_jianyiydl_minute;
	private EditText glc_yue;
	private EditText glc_ri;

	private TextView gly_next_flup_date;
	private ImageButton glc_back;// 返回
	private TextView glc_shangyibu;// 上一步
	private TextView glc_xiayibu;// 下一步
	private View inc_tableContent_1;
	private View inc_tableContent_2;
	private View inc_tableContent_3;
	private View inc_tableContent_4;
	private View inc_tableContent_5;
	private LinearLayout ll_glyzz;
	private LinearLayout ll_glytz;
	private LinearLayout ll_glysh;
	private LinearLayout ll_glyfl;
	private ImageView iv_glyzz;
	private ImageView iv_glytz;
	private ImageView iv_glysh;
	private ImageView iv_glyfl;
	private LinearLayout ll_table1;
	private LinearLayout ll_table2;
	private LinearLayout ll_table3;
	private LinearLayout ll_table4;
	private TextView glc_save1;
	private CheckBox gly_gongwei;
	private int synch_is_synched;

	private CheckBox glc_wuzhengzhuang;// 无症状
	private CheckBox glc_duoyin;// 多饮
	private CheckBox glc_duoshi;// 多食
	private CheckBox glc_duoniao;// 多尿
	private CheckBox glc_shilimohu;// 视力模糊
	private CheckBox glc_ganran;// 感染
	private CheckBox glc_shoujiaomamu;// 手足麻木
	private CheckBox glc_xiazhifuzhong;// 下肢浮肿
	private CheckBox glc_tizhongxiajiang;// 体重下降
	private CheckBox glc_qita;// 其它
	/**
	 * The order of this list matters: index 0 must be the no-symptom box and the last index the
	 * "other" box, because judgeZhengZhuang loops over indices 1 to size-2 and treats those two
	 * ends separately.
	 */
	private List<CheckBox> checkBoxs = new ArrayList<CheckBox>();// 将CheckBox装入一个集合当中方便遍历
	private RadioGroup glc_flup_methodGroup;
	private RadioGroup glc_bodong;
	private RadioGroup glc_dixuetangfanying;// 低血糖反应
	private RadioGroup glc_xinlitiaozheng;// 心理调整
	private RadioGroup glc_zunyixingwei;// 遵医行为
	private EditText glc_mubiaotz;// 目标体重
	private TextView glc_tizhizhishu;// 体质指数
	private TextView glc_jianyitzzs;// 目标体质指数
	private EditText et_zhushi;// 主食
	private EditText et_mubiaozhushi;// 目标主食
	private EditText glc_xuetangzhi;// 空腹血糖
	private TableRow tr_xinlv;// 心率
	private Button btn_cexuetang;
	private Button btn_get_vital_signs;
	private TextView glc_shousuoya;
	private TextView glc_shuzhangya;
	private TextView glc_xinlv;
	private EditText glc_tizhong;// 体重
	private EditText glc_xuehongdanbai;// 血红蛋白
	private EditText glc_qitajiancha;// 其它检查
	private EditText glc_zhengzhuang_qita;
	private EditText glc_zhongyijiankangzhidao;// 其它，中医健康指导
	private EditText glc_tizheng_qita;
	private RadioGroup glc_fuyaoyicongxing;// 服药依从性
	private EditText glc_yaowu_1;// 药物1，2，3，其它
	private EditText glc_yaowu_2;
	private EditText glc_yaowu_3;
	private EditText glc_yaowu_qita;
	private EditText glc_yaowu_1_day;
	private EditText glc_yaowu_2_day;
	private EditText glc_yaowu_3_day;
	private EditText glc_yaowu_qita_day;
	private EditText glc_yaowu_1_mg;
	private EditText glc_yaowu_2_mg;
	private EditText glc_yaowu_3_mg;
	private EditText glc_yaowu_qita_mg;
	private EditText glc_zhuanzhenyuanyin;// 转诊相关数据
	private EditText glc_jigoujijibie;
	private RadioGroup glc_suifangleibie;
	private TextView glc_patientName;
	private RadioGroup gly_rg_BadDrugReaction;
	private TextView glc_flupDate;
	private Spinner gly_spinner0;// 随访0原因
	private EditText glc_yaowubuliangfanying_qita;// 其它
	private Spinner spinner1;// 药1
	private Spinner spinner2;// 药2
	private Spinner spinner3;
	private Spinner spinner4;
	private ArrayAdapter<String> adapter;
	private ArrayAdapter<String> madapter;
	private LinearLayout glc_zhengzhuanglist;
	private LinearLayout glc_nextDate;
	private LinearLayout glc_zhuanzhenlist;
	private RadioButton glc_menzhen;
	private RadioButton glc_jiating;
	private RadioButton glc_dianhua;
	private RadioButton rb_wu;
	private RadioButton rb_ouer;
	private RadioButton rb_pinfan;
	private RadioButton xltz_lianghao;
	private RadioButton xltz_yiban;
	private RadioButton xltz_cha;
	private RadioButton zyxw_lianghao;
	private RadioButton zyxw_yiban;
	private RadioButton zyxw_cha;
	private RadioButton fyycx_guilv;
	private RadioButton fyycx_jianduan;
	private RadioButton fyycx_bufuyao;
	private RadioButton rb_BadDrugReaction_no;
	private RadioButton rb_BadDrugReaction_yes;
	private RadioButton sffl_kongzhimanyi;
	private RadioButton sffl_kongzhibumanyi;
	private RadioButton sffl_buliangfanying;
	private RadioButton sffl_bingfazheng;
	private RadioButton glc_chuji;// 触及
	private RadioButton glc_weichuji;// 未触及

	private String visit_date;
	private String systemtime;
	private String happentime;
	/**
	 * Index into tableList of the pane now shown; the prev/next handlers keep it between 0 and 4
	 * and show exactly that pane.
	 */
	private int num = 0;
	/**
	 * Holds the five step panes in display order; num indexes it, so the add order in init defines
	 * the step order.
	 */
	private List<View> tableList = new ArrayList<View>();
	/**
	 * Built up as comma-terminated codes when leaving step 0, e.g. "DM04-03_R63.1,DM04-03_R35.x,";
	 * returning to step 0 resets it to "" so the next pass does not append the same codes twice.
	 */
	private String cur_symptom = "";
	private String cur_symptom_description = "";
	/**
	 * This and the following code fields start at the value of the first option in their group, so
	 * a group the user never touches still holds a valid code.
	 */
	private String result_type = "1";// 随访结果分类
	private String result_descriptioni = "";// 其它分类
	/**
	 * The default matches the code the visit-way listener assigns for the "门诊" option.
	 */
	private String visit_way = "DM04-04_1";// 随访方式
	private String arteriopalmus = "1";// 动脉搏动
	private String other_positive = "";// 其它体征
	private String mentality = "1";// 心理
	private String compiance = "1";// 遵医行为
	private String medication_compliance = "1";// 服药依从性
	private String side_effects = "1";// 不良反应
	private String effects_state;// 其他
	private float target_weight;// 目标体重
	private float target_bmi;// 目标体质指数
	private float rice;// 主食
	private float target_rice;// 目标主食
	private String training;// 运动量
	private float training_min;// 运动量分钟
	private String target_training;// 目标运动量
	private float target_training_min;// 目标运动量分钟
	private float target_smoke;// 目标吸烟
	private float target_drink;// 目标饮酒
	private float fbg;// 空腹血糖
	private float hgb = 0.0F;// 血红蛋白
	private String sub_check = "";// 其它检查
	private String res0;// 日吸烟量
	private String res1;// 日饮酒量
	private String res2 = "";
	private String res3 = "";
	/**
	 * "0" is the code for the "请选择" entry of gly_spinner0, i.e. no failure reason; loadData uses
	 * it to decide between the full record view and the short failed-visit view.
	 */
	private String res4 = "0";// 随访失败原因
	private String health = "";// 其它（中医健康指导）
	private String nsfer_treatment_reson = "";// 转诊原因
	private String nsfer_treatment_organization = "";// 机构级别
	private String low_effects = "1";// 低血糖
	private List<String> dose_unitList;// 计量单位
	/**
	 * Code of the unit chosen in spinner1; "1" matches position 0 ("mg") of the LoadUnit list.
	 */
	private String dose_unit = "1";
	private String drug_name;
	private String drug_usage;
	private String drug_dose;
	private String task_id = "10060";
	private String source = "2";
	private String recordid;// 随访主表记录ID
	private String record_detail_hbpms_no = "37012410";
	private String cardid = "370126199909091235";
	private String res_doctor = "张三";
	private String next_visit_date;
	private String shousuoya;// 收缩压
	private int sbp = 150;// 收缩压
	private String shuzhangya;// 舒张压
	private int dbp = 120;// 舒张压
	private String tizheng_xinlv;// 心率
	private int heart_rate = -1;// 心率
	private String customer_name;
	private GlyRecord glyRecord;
	private GlyRecordDetailHbpms glyRecordDetailHbpms;
	private GlyRecordDrugs glyRecordDrugs;
	private ArrayList<GlyRecordDrugs> glyRecordDrugsList;
	private GLYSuiFangPatient gly_info;
	private int organization_id = 523;
	private float bmi;// 体质指数
	/**
	 * Height in centimetres used by the BMI listeners; it keeps this default until getHeight
	 * stores a value from the server.
	 */
	private float height = 175;// 身高
	private float weight;// 体重
	private float drink;// 饮酒量
	private float smoke;// 吸烟量
	private String input_man;
	/**
	 * Entries for gly_spinner0; the list position lines up with the res4 codes used in loadData
	 * and LoadFollw.
	 */
	private List<String> off_follow = new ArrayList<String>();// 随访失败原因
	/**
	 * Request code passed with startActivityForResult when the BLE measuring screen is opened from
	 * onClick.
	 */
	public static final int REQ_CODE_GET_VITAL_SIGNS = 13;
	private String input_idcard;
	private String createtime;// 创建日期

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_glycuresis_note);
		// Keeps the soft keyboard closed when the screen opens, since the form is full of EditText
		// fields that could otherwise take focus.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		init();
	}

	// 控件初始化
	private void init() {
		// A missing extra leaves recordid null, which string concatenation turns into the text
		// "null" in the request URL.
		recordid = getIntent().getStringExtra("recordid");
		// Starting the request before the views below are looked up is harmless: the result
		// reaches loadData only through handler's message queue on the main thread, which cannot
		// run until onCreate, and so init, has returned.
		getCustomerInfo();

		glc_back = (ImageButton) this.findViewById(R.id.glc_back);
		glc_back.setOnClickListener(this);
		glc_shangyibu = (TextView) this.findViewById(R.id.glc_shangyibu);
		glc_shangyibu.setOnClickListener(this);
		// The form starts on pane 0, where there is no earlier step to go back to.
		glc_shangyibu.setVisibility(View.GONE);
		glc_xiayibu = (TextView) this.findViewById(R.id.glc_xiayibu);
		glc_xiayibu.setOnClickListener(this);
		inc_tableContent_1 = (View) findViewById(R.id.inc_tableContent_1);
		inc_tableContent_2 = (View) findViewById(R.id.inc_tableContent_2);
		inc_tableContent_3 = (View) findViewById(R.id.inc_tableContent_3);
		inc_tableContent_4 = (View) findViewById(R.id.inc_tableContent_4);
		inc_tableContent_5 = (View) findViewById(R.id.inc_tableContent_5);
		// Adding in this order makes tableList.get(n) the pane of step n for both navigation
		// buttons.
		tableList.add(inc_tableContent_1);
		tableList.add(inc_tableContent_2);
		tableList.add(inc_tableContent_3);
		tableList.add(inc_tableContent_4);
		tableList.add(inc_tableContent_5);
		ll_glyzz = (LinearLayout) this.findViewById(R.id.ll_glyzz);
		ll_glyzz.setOnClickListener(this);
		ll_glytz = (LinearLayout) this.findViewById(R.id.ll_glytz);
		ll_glytz.setOnClickListener(this);
		ll_glysh = (LinearLayout) this.findViewById(R.id.ll_glysh);
		ll_glysh.setOnClickListener(this);
		ll_glyfl = (LinearLayout) this.findViewById(R.id.ll_glyfl);
		ll_glyfl.setOnClickListener(this);
		iv_glyzz = (ImageView) this.findViewById(R.id.iv_glyzz);
		iv_glytz = (ImageView) this.findViewById(R.id.iv_glytz);
		iv_glysh = (ImageView) this.findViewById(R.id.iv_glysh);
		iv_glyfl = (ImageView) this.findViewById(R.id.iv_glyfl);
		ll_table1 = (LinearLayout) this.findViewById(R.id.ll_table1);
		ll_table2 = (LinearLayout) this.findViewById(R.id.ll_table2);
		ll_table3 = (LinearLayout) this.findViewById(R.id.ll_table3);
		ll_table4 = (LinearLayout) this.findViewById(R.id.ll_table4);
		glc_save1 = (TextView) this.findViewById(R.id.glc_save1);
		glc_save1.setOnClickListener(this);
		gly_gongwei = (CheckBox) this.findViewById(R.id.gly_gongwei);
		glc_wuzhengzhuang = (CheckBox) this.findViewById(R.id.glc_wuzhengzhuang);
		glc_duoyin = (CheckBox) this.findViewById(R.id.glc_duoyin);
		glc_duoshi = (CheckBox) this.findViewById(R.id.glc_duoshi);
		glc_duoniao = (CheckBox) this.findViewById(R.id.glc_duoniao);
		glc_shilimohu = (CheckBox) this.findViewById(R.id.glc_shilimohu);
		glc_ganran = (CheckBox) this.findViewById(R.id.glc_ganran);
		glc_shoujiaomamu = (CheckBox) this.findViewById(R.id.glc_shoujiaomamu);
		glc_xiazhifuzhong = (CheckBox) this.findViewById(R.id.glc_xiazhifuzhong);
		glc_tizhongxiajiang = (CheckBox) this.findViewById(R.id.glc_tizhongxiajiang);
		glc_qita = (CheckBox) this.findViewById(R.id.glc_qita);
		// Index 0 (no symptoms) and index 9 (other) get their own listeners in judgeZhengZhuang;
		// indices 1 to 8 share one loop-built listener.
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
		glc_flup_methodGroup = (RadioGroup) this.findViewById(R.id.glc_flup_methodGroup);
		glc_bodong = (RadioGroup) this.findViewById(R.id.glc_bodong);
		glc_chuji = (RadioButton) this.findViewById(R.id.glc_chuji);
		glc_weichuji = (RadioButton) this.findViewById(R.id.glc_weichuji);
		glc_patientName = (TextView) this.findViewById(R.id.glc_patientName);
		glc_flupDate = (TextView) this.findViewById(R.id.glc_flupDate);
		gly_spinner0 = (Spinner) this.findViewById(R.id.gly_spinner0);
		glc_zhengzhuang_qita = (EditText) this.findViewById(R.id.glc_zhengzhuang_qita);
		glc_tizhong = (EditText) this.findViewById(R.id.glc_tizhong);
		glc_mubiaotz = (EditText) this.findViewById(R.id.glc_mubiaotz);
		glc_tizheng_qita = (EditText) this.findViewById(R.id.glc_tizheng_qita);
		glc_chouyanliang = (EditText) this.findViewById(R.id.glc_chouyanliang);
		glc_jianyircyl = (EditText) this.findViewById(R.id.glc_jianyircyl);
		glc_yinjiuliang = (EditText) this.findViewById(R.id.glc_yinjiuliang);
		glc_jianyiryjl = (EditText) this.findViewById(R.id.glc_jianyiryjl);
		glc_yundongliang_week = (EditText) this.findViewById(R.id.glc_yundongliang_week);
		glc_yundongliang_minute = (EditText) this.findViewById(R.id.glc_yundongliang_minute);
		glc_jianyiydl_week = (EditText) this.findViewById(R.id.glc_jianyiydl_week);
		glc_jianyiydl_minute = (EditText) this.findViewById(R.id.glc_jianyiydl_minute);
		glc_tizhizhishu = (TextView) this.findViewById(R.id.glc_tizhizhishu);
		glc_jianyitzzs = (TextView) this.findViewById(R.id.glc_jianyitzzs);
		et_zhushi = (EditText) this.findViewById(R.id.et_zhushi);
		et_mubiaozhushi = (EditText) this.findViewById(R.id.et_mubiaozhushi);
		glc_dixuetangfanying = (RadioGroup) this.findViewById(R.id.glc_dixuetangfanying);
		glc_xinlitiaozheng = (RadioGroup) this.findViewById(R.id.glc_xinlitiaozheng);
		glc_zunyixingwei = (RadioGroup) this.findViewById(R.id.glc_zunyixingwei);
		glc_xuetangzhi = (EditText) this.findViewById(R.id.glc_xuetangzhi);
		tr_xinlv = (TableRow) this.findViewById(R.id.tr_xinlv);
		btn_cexuetang = (Button) this.findViewById(R.id.btn_cexuetang);
		btn_cexuetang.setOnClickListener(this);
		btn_get_vital_signs = (Button) this
				.findViewById(R.id.btn_get_vital_signs);
		btn_get_vital_signs.setOnClickListener(this);
		glc_shousuoya = (TextView) this.findViewById(R.id.glc_shousuoya);
		glc_shuzhangya = (TextView) this.findViewById(R.id.glc_shuzhangya);
		glc_xinlv = (TextView) this.findViewById(R.id.glc_xinlv);
		glc_xuehongdanbai = (EditText) this.findViewById(R.id.glc_xuehongdanbai);
		glc_yue = (EditText) this.findViewById(R.id.glc_yue);
		glc_ri = (EditText) this.findViewById(R.id.glc_ri);
		glc_qitajiancha = (EditText) this.findViewById(R.id.glc_qitajiancha);
		glc_zhongyijiankangzhidao = (EditText) this
				.findViewById(R.id.glc_zhongyijiankangzhidao);
		glc_fuyaoyicongxing = (RadioGroup) this
				.findViewById(R.id.glc_fuyaoyicongxing);
		gly_rg_BadDrugReaction = (RadioGroup) this
				.findViewById(R.id.gly_rg_BadDrugReaction);
		glc_suifangleibie = (RadioGroup) this
				.findViewById(R.id.glc_suifangleibie);
		glc_yaowubuliangfanying_qita = (EditText) this
				.findViewById(R.id.glc_yaowubuliangfanying_qita);// 其它
		spinner1 = (Spinner) this.findViewById(R.id.spinner1);
		spinner2 = (Spinner) this.findViewById(R.id.spinner2);
		spinner3 = (Spinner) this.findViewById(R.id.spinner3);
		spinner4 = (Spinner) this.findViewById(R.id.spinner4);
		glc_yaowu_1 = (EditText) this.findViewById(R.id.glc_yaowu_1);
		glc_yaowu_1_day = (EditText) this.findViewById(R.id.glc_yaowu_1_day);
		glc_yaowu_1_mg = (EditText) this.findViewById(R.id.glc_yaowu_1_mg);
		glc_yaowu_2 = (EditText) this.findViewById(R.id.glc_yaowu_2);
		glc_yaowu_2_day = (EditText) this.findViewById(R.id.glc_yaowu_2_day);
		glc_yaowu_2_mg = (EditText) this.findViewById(R.id.glc_yaowu_2_mg);
		glc_yaowu_3 = (EditText) this.findViewById(R.id.glc_yaowu_3);
		glc_yaowu_3_day = (EditText) this.findViewById(R.id.glc_yaowu_3_day);
		glc_yaowu_3_mg = (EditText) this.findViewById(R.id.glc_yaowu_3_mg);
		glc_yaowu_qita = (EditText) this.findViewById(R.id.glc_yaowu_qita);
		glc_yaowu_qita_day = (EditText) this
				.findViewById(R.id.glc_yaowu_qita_day);
		glc_yaowu_qita_mg = (EditText) this.findViewById(R.id.glc_yaowu_qita_mg);
		gly_next_flup_date = (TextView) this.findViewById(R.id.gly_next_flup_date);
		glc_zhuanzhenyuanyin = (EditText) this
				.findViewById(R.id.glc_zhuanzhenyuanyin);
		glc_jigoujijibie = (EditText) this.findViewById(R.id.glc_jigoujijibie);
		glc_zhengzhuanglist = (LinearLayout) this.findViewById(R.id.glc_zhengzhuanglist);
		glc_nextDate = (LinearLayout) this.findViewById(R.id.glc_nextDate);
		glc_zhuanzhenlist = (LinearLayout) this.findViewById(R.id.glc_zhuanzhenlist);
		glc_menzhen = (RadioButton) this.findViewById(R.id.glc_menzhen);
		glc_jiating = (RadioButton) this.findViewById(R.id.glc_jiating);
		glc_dianhua = (RadioButton) this.findViewById(R.id.glc_dianhua);
		rb_wu = (RadioButton) this.findViewById(R.id.rb_wu);
		rb_ouer = (RadioButton) this.findViewById(R.id.rb_ouer);
		rb_pinfan = (RadioButton) this.findViewById(R.id.rb_pinfan);
		xltz_lianghao = (RadioButton) this.findViewById(R.id.xltz_lianghao);
		xltz_yiban = (RadioButton) this.findViewById(R.id.xltz_yiban);
		xltz_cha = (RadioButton) this.findViewById(R.id.xltz_cha);
		zyxw_lianghao = (RadioButton) this.findViewById(R.id.zyxw_lianghao);
		zyxw_yiban = (RadioButton) this.findViewById(R.id.zyxw_yiban);
		zyxw_cha = (RadioButton) this.findViewById(R.id.zyxw_cha);
		fyycx_guilv = (RadioButton) this.findViewById(R.id.fyycx_guilv);
		fyycx_jianduan = (RadioButton) this.findViewById(R.id.fyycx_jianduan);
		fyycx_bufuyao = (RadioButton) this.findViewById(R.id.fyycx_bufuyao);
		rb_BadDrugReaction_no = (RadioButton) this
				.findViewById(R.id.rb_BadDrugReaction_no);
		rb_BadDrugReaction_yes = (RadioButton) this
				.findViewById(R.id.rb_BadDrugReaction_yes);
		sffl_kongzhimanyi = (RadioButton) this
				.findViewById(R.id.sffl_kongzhimanyi);
		sffl_kongzhibumanyi = (RadioButton) this
				.findViewById(R.id.sffl_kongzhibumanyi);
		sffl_buliangfanying = (RadioButton) this
				.findViewById(R.id.sffl_buliangfanying);
		sffl_bingfazheng = (RadioButton) this.findViewById(R.id.sffl_bingfazheng);
		// LoadFollw and LoadUnit attach adapters to gly_spinner0 and spinner1 to spinner4, which
		// must happen before loadData calls setSelection on those spinners.
		LoadFollw();
		LoadUnit();
		// The free-text field for other symptoms starts disabled; the listener on glc_qita enables
		// it only while that box is checked.
		glc_zhengzhuang_qita.setEnabled(false);
	}

	/**
	 * Runs on the main thread from handler once getCustomerInfo has stored glyRecordDetailHbpms
	 * and glyRecordDrugsList. String fields such as visit way, symptom list and the radio codes
	 * are compared with equals directly, so each must be non-null. A code that matches no branch
	 * leaves the matching group with nothing checked.
	 */
	private void loadData() {
		glc_patientName.setText(glyRecordDetailHbpms.getCustomer_name());
		// The gly_gongwei box is ticked only when the record's sync flag is 0; any other value
		// clears it.
		if (glyRecordDetailHbpms.getSynch_is_synched() == 0) {
			gly_gongwei.setChecked(true);
		} else {
			gly_gongwei.setChecked(false);
		}

		// setSelection also sets off the gly_spinner0 listener from LoadFollw, which toggles pane
		// visibility again for the chosen entry.
		if (glyRecordDetailHbpms.getRes4().equals("0")) {
			gly_spinner0.setSelection(0);
			gly_spinner0.setEnabled(false);
			glc_flupDate.setText(glyRecordDetailHbpms.getHappentime());
			String type = glyRecordDetailHbpms.getVisit_way();
			if (type.equals("DM04-04_1")) {
				glc_menzhen.setChecked(true);
			} else if (type.equals("DM04-04_2")) {
				glc_jiating.setChecked(true);
			} else if (type.equals("DM04-04_3")) {
				glc_dianhua.setChecked(true);
			}
			// String.split drops trailing empty pieces, so the trailing comma left by the saving
			// code gives no empty entry; "DM04-03_R63.1,DM04-03_R35.x," splits into two codes.
			String[] split = glyRecordDetailHbpms.getCur_symptom().split(",");

			// Each code string is mapped back to its checkbox; the "other" code also restores the
			// saved description into the disabled text field.
			for (int i = 0; i < split.length; i++) {
				String symptom = split[i];
				if (symptom.equals("DM04-03_000.0")) {
					glc_wuzhengzhuang.setChecked(true);
				} else if (symptom.equals("DM04-03_R63.1")) {
					glc_duoyin.setChecked(true);
				} else if (symptom.equals("DM04-03_R63.2")) {
					glc_duoshi.setChecked(true);
				} else if (symptom.equals("DM04-03_R35.x")) {
					glc_duoniao.setChecked(true);
				} else if (symptom.equals("DM04-03_H53.8")) {
					glc_shilimohu.setChecked(true);
				} else if (symptom.equals("DM04-03_B34.9")) {
					glc_ganran.setChecked(true);
				} else if (symptom.equals("DM04-03_R20.8")) {
					glc_shoujiaomamu.setChecked(true);
				} else if (symptom.equals("DM04-03_R60.0")) {
					glc_xiazhifuzhong.setChecked(true);
				} else if (symptom.equals("DM04-03_E41.x")) {
					glc_tizhongxiajiang.setChecked(true);
				} else if (symptom.equals("DM04-03_999.9")) {
					glc_qita.setChecked(true);
					glc_zhengzhuang_qita.setText(glyRecordDetailHbpms
							.getCur_symptom_description());
				}
			}

			glc_shousuoya.setText(Integer.toString(glyRecordDetailHbpms.getSbp()));
			glc_shuzhangya.setText(Integer.toString(glyRecordDetailHbpms.getDbp()));
			// The heart-rate row is hidden for a shown record; only the two pressure values are
			// displayed.
			tr_xinlv.setVisibility(View.GONE);
			String arteriopalmus = glyRecordDetailHbpms.getArteriopalmus();
			if (arteriopalmus.equals("1")) {
				glc_chuji.setChecked(true);
			} else if (arteriopalmus.equals("2")) {
				glc_weichuji.setChecked(true);
			}
			glc_tizhong.setText(Float.toString(glyRecordDetailHbpms.getWeight()));
			glc_mubiaotz.setText(Float.toString(glyRecordDetailHbpms.getTarget_weight()));
			glc_tizhizhishu.setText(Float.toString(glyRecordDetailHbpms.getBmi()));
			glc_jianyitzzs.setText(Float.toString(glyRecordDetailHbpms.getTarget_bmi()));
			if (glyRecordDetailHbpms.getOther_positive() != null
					&& !glyRecordDetailHbpms.getOther_positive().equals("")) {
				glc_tizheng_qita.setText(glyRecordDetailHbpms.getOther_positive());
			}
			// Smoking amounts are cast to int before display, so a stored 3.0 shows as "3", while
			// drink values keep the Float form, e.g. "1.5".
			glc_chouyanliang.setText(Integer.toString((int) glyRecordDetailHbpms.getSmoke()));
			glc_jianyircyl.setText(Integer.toString((int) glyRecordDetailHbpms.getTarget_smoke()));
			glc_yinjiuliang.setText(Float.toString(glyRecordDetailHbpms.getDrink()));
			glc_jianyiryjl.setText(Float.toString(glyRecordDetailHbpms.getTarget_drink()));

			glc_yundongliang_week.setText(glyRecordDetailHbpms.getTraining());
			glc_yundongliang_minute.setText(Float.toString(glyRecordDetailHbpms.getTraining_min()));
			glc_jianyiydl_week.setText(glyRecordDetailHbpms.getTarget_training());
			glc_jianyiydl_minute.setText(Float.toString(glyRecordDetailHbpms.getTarget_training_min()));
			String rice = Float.toString(glyRecordDetailHbpms.getRice());
			if (rice != null && !rice.equals("")) {
				et_zhushi.setText(rice);
			}
			String target_rice = Float.toString(glyRecordDetailHbpms.getTarget_rice());
			if (target_rice != null && !target_rice.equals("")) {
				et_mubiaozhushi.setText(target_rice);
			}

			String low_effects = glyRecordDetailHbpms.getLow_effects();
			if (low_effects.equals("1")) {
				rb_wu.setChecked(true);
			} else if (low_effects.equals("2")) {
				rb_ouer.setChecked(true);
			} else if (low_effects.equals("3")) {
				rb_pinfan.setChecked(true);
			}
			String mentality = glyRecordDetailHbpms.getMentality();
			if (mentality.equals("1")) {
				xltz_lianghao.setChecked(true);
			} else if (mentality.equals("2")) {
				xltz_yiban.setChecked(true);
			} else if (mentality.equals("3")) {
				xltz_cha.setChecked(true);
			}
			String compiance = glyRecordDetailHbpms.getCompiance();
			if (compiance.equals("1")) {
				zyxw_lianghao.setChecked(true);
			} else if (compiance.equals("2")) {
				zyxw_yiban.setChecked(true);
			} else if (compiance.equals("3")) {
				zyxw_cha.setChecked(true);
			}
			glc_xuetangzhi.setText(Float.toString(glyRecordDetailHbpms.getFbg()));
			btn_cexuetang.setVisibility(View.GONE);
			// Float.toString never returns null or "", so these numeric fields are always written,
			// e.g. a stored 0 shows as "0.0".
			String hgb = Float.toString(glyRecordDetailHbpms.getHgb());
			if (hgb != null && !hgb.equals("")) {
				glc_xuehongdanbai.setText(hgb);
			}
			String res2 = glyRecordDetailHbpms.getRes2();
			if (res2 != null && !res2.equals("")) {
				glc_yue.setText(res2);
			}
			String res3 = glyRecordDetailHbpms.getRes3();
			if (res3 != null && !res3.equals("")) {
				glc_ri.setText(res3);
			}
			String sub_check = glyRecordDetailHbpms.getSub_check();
			if (sub_check != null && !sub_check.equals("")) {
				glc_qitajiancha.setText(sub_check);
			}
			String health = glyRecordDetailHbpms.getHealth();
			if (health != null && !health.equals("")) {
				glc_zhongyijiankangzhidao.setText(health);
			}
			String medication_compliance = glyRecordDetailHbpms
					.getMedication_compliance();
			if (medication_compliance.equals("1")) {
				fyycx_guilv.setChecked(true);
			} else if (medication_compliance.equals("2")) {
				fyycx_jianduan.setChecked(true);
			} else if (medication_compliance.equals("3")) {
				fyycx_bufuyao.setChecked(true);
			}
			// Only code "2" shows the adverse-reaction description; code "1" leaves the text field
			// untouched.
			String side_effects = glyRecordDetailHbpms.getSide_effects();
			if (side_effects.equals("1")) {
				rb_BadDrugReaction_no.setChecked(true);
			} else if (side_effects.equals("2")) {
				rb_BadDrugReaction_yes.setChecked(true);
				glc_yaowubuliangfanying_qita.setText(glyRecordDetailHbpms.getEffects_state());
			}
			String result_type = glyRecordDetailHbpms.getResult_type();
			if (result_type.equals("1")) {
				sffl_kongzhimanyi.setChecked(true);
			} else if (result_type.equals("2")) {
				sffl_kongzhibumanyi.setChecked(true);
			} else if (result_type.equals("3")) {
				sffl_buliangfanying.setChecked(true);
			} else if (result_type.equals("4")) {
				sffl_bingfazheng.setChecked(true);
			}
			// A record without drugs ("不服药") leaves the drug rows empty. Up to four drugs fill the
			// four drug rows, and anything beyond the fourth is not shown.
			if (!glyRecordDrugsList.isEmpty()) {
			// Drug k goes to row k; its unit code is turned into a spinner position by
			// checkDose_unit, e.g. unit "2" selects position 1.
			glc_yaowu_1.setText(glyRecordDrugsList.get(0).getDrug_name());
			glc_yaowu_1_day.setText(glyRecordDrugsList.get(0).getDrug_usage());
			glc_yaowu_1_mg.setText(glyRecordDrugsList.get(0).getDrug_dose());
			String dose_unit = glyRecordDrugsList.get(0).getDose_unit();
			checkDose_unit(dose_unit, spinner1);
			if (glyRecordDrugsList.size() > 1) {
				glc_yaowu_2.setText(glyRecordDrugsList.get(1).getDrug_name());
				glc_yaowu_2_day.setText(glyRecordDrugsList.get(1).getDrug_usage());
				glc_yaowu_2_mg.setText(glyRecordDrugsList.get(1).getDrug_dose());
				String dose_unit1 = glyRecordDrugsList.get(1).getDose_unit();
				checkDose_unit(dose_unit1, spinner2);
				if (glyRecordDrugsList.size() > 2) {
					glc_yaowu_3.setText(glyRecordDrugsList.get(2).getDrug_name());
					glc_yaowu_3_day.setText(glyRecordDrugsList.get(2).getDrug_usage());
					glc_yaowu_3_mg.setText(glyRecordDrugsList.get(2).getDrug_dose());
					String dose_unit2 = glyRecordDrugsList.get(2).getDose_unit();
					checkDose_unit(dose_unit2, spinner3);
					if (glyRecordDrugsList.size() > 3) {
						glc_yaowu_qita.setText(glyRecordDrugsList.get(3).getDrug_name());
						glc_yaowu_qita_day.setText(glyRecordDrugsList.get(3).getDrug_usage());
						glc_yaowu_qita_mg.setText(glyRecordDrugsList.get(3).getDrug_dose());
						String dose_unit3 = glyRecordDrugsList.get(3).getDose_unit();
						checkDose_unit(dose_unit3, spinner4);
					}
				}
			}
			}
			String nsfer_treatment_reson = glyRecordDetailHbpms
					.getNsfer_treatment_reson();
			if (nsfer_treatment_reson != null
					&& !nsfer_treatment_reson.equals("")) {
				glc_zhuanzhenyuanyin.setText(nsfer_treatment_reson);
			}
			String nsfer_treatment_organization = glyRecordDetailHbpms
					.getNsfer_treatment_organization();
			if (nsfer_treatment_organization != null
					&& !nsfer_treatment_organization.equals("")) {
				glc_jigoujijibie.setText(nsfer_treatment_organization);
			}
			String next_visit_date = glyRecordDetailHbpms.getNext_visit_date();
			if (next_visit_date != null && !next_visit_date.equals("")) {
				gly_next_flup_date.setText(next_visit_date);
			}
			// The record is read-only here, so the save button is hidden and the five step views
			// and the inputs inside them are set disabled.
			glc_save1.setVisibility(View.GONE);
			inc_tableContent_1.setEnabled(false);
			inc_tableContent_2.setEnabled(false);
			inc_tableContent_3.setEnabled(false);
			inc_tableContent_4.setEnabled(false);
			inc_tableContent_5.setEnabled(false);
			// The setEnabled calls above only affect the pane views themselves, so disableInputs
			// walks down each pane to reach the fields inside.
			for (View table : tableList) {
				disableInputs(table);
			}
		} else {
			// Failed visit: only pane 5 with the reason, date, way and next-visit date stays
			// visible, the step buttons are hidden and the save button becomes a leave button.
			glc_zhengzhuanglist.setVisibility(View.GONE);
			inc_tableContent_2.setVisibility(View.GONE);
			inc_tableContent_3.setVisibility(View.GONE);
			inc_tableContent_4.setVisibility(View.GONE);
			glc_zhuanzhenlist.setVisibility(View.GONE);
			glc_shangyibu.setVisibility(View.GONE);
			glc_xiayibu.setVisibility(View.GONE);
			glc_save1.setVisibility(View.VISIBLE);
			// The label changes because in this view the button only leaves; onClick handles
			// glc_save1 by calling finish().
			glc_save1.setText("离开");
			inc_tableContent_5.setVisibility(View.VISIBLE);
			glc_zhuanzhenlist.setVisibility(View.GONE);
			glc_nextDate.setVisibility(View.VISIBLE);
			// res4 codes map to spinner positions with code 4 skipped: "1" to "3" select positions
			// 1 to 3, "5" selects 4 ("迁居他处"), "6" selects 5 and "7" selects 6, matching the order
			// of LoadFollw.
			String shifang = glyRecordDetailHbpms.getRes4();
			if (shifang.equals("1")) {
				gly_spinner0.setSelection(1);
			} else if (shifang.equals("2")) {
				gly_spinner0.setSelection(2);
			} else if (shifang.equals("3")) {
				gly_spinner0.setSelection(3);
			} else if (shifang.equals("5")) {
				gly_spinner0.setSelection(4);
			} else if (shifang.equals("6")) {
				gly_spinner0.setSelection(5);
			} else if (shifang.equals("7")) {
				gly_spinner0.setSelection(6);
			}
			// The reason is shown but cannot be changed, since this screen only displays a saved
			// record.
			gly_spinner0.setEnabled(false);
			glc_flupDate.setText(glyRecordDetailHbpms.getHappentime());
			String type = glyRecordDetailHbpms.getVisit_way();
			if (type.equals("DM04-04_1")) {
				glc_menzhen.setChecked(true);
			} else if (type.equals("DM04-04_2")) {
				glc_jiating.setChecked(true);
			} else if (type.equals("DM04-04_3")) {
				glc_dianhua.setChecked(true);
			}
			String next_visit_date = glyRecordDetailHbpms.getNext_visit_date();
			if (next_visit_date != null && !next_visit_date.equals("")) {
				gly_next_flup_date.setText(next_visit_date);
			}
		}

	}

	/**
	 * Disables input widgets anywhere under the given view. CheckBox and RadioButton are
	 * subclasses of Button, so they are disabled too, while plain TextViews keep their state.
	 */
	private void disableInputs(View view) {
		// Spinner is also a ViewGroup, so it must be tested here first; otherwise the method would
		// recurse into its item views instead of disabling it.
		if (view instanceof EditText || view instanceof Button
				|| view instanceof Spinner) {
			view.setEnabled(false);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				disableInputs(group.getChildAt(i));
			}
		}
	}

	/**
	 * 下拉框赋值
	 * 
	 * @param dose_unit
	 * @param spinner
	 */
	private void checkDose_unit(String dose_unit, Spinner spinner) {
		// Unit code n from 1 to 15 selects position n-1, which matches the order of the list built
		// in LoadUnit, e.g. "5" selects position 4 ("g"). Any other code leaves the current
		// selection. A null code throws on equals.
		if (dose_unit.equals("1")) {
			spinner.setSelection(0);
		} else if (dose_unit.equals("2")) {
			spinner.setSelection(1);
		} else if (dose_unit.equals("3")) {
			spinner.setSelection(2);
		} else if (dose_unit.equals("4")) {
			spinner.setSelection(3);
		} else if (dose_unit.equals("5")) {
			spinner.setSelection(4);
		} else if (dose_unit.equals("6")) {
			spinner.setSelection(5);
		} else if (dose_unit.equals("7")) {
			spinner.setSelection(6);
		} else if (dose_unit.equals("8")) {
			spinner.setSelection(7);
		} else if (dose_unit.equals("9")) {
			spinner.setSelection(8);
		} else if (dose_unit.equals("10")) {
			spinner.setSelection(9);
		} else if (dose_unit.equals("11")) {
			spinner.setSelection(10);
		} else if (dose_unit.equals("12")) {
			spinner.setSelection(11);
		} else if (dose_unit.equals("13")) {
			spinner.setSelection(12);
		} else if (dose_unit.equals("14")) {
			spinner.setSelection(13);
		} else if (dose_unit.equals("15")) {
			spinner.setSelection(14);
		}

	}

	/**
	 * The record detail and drug list are read from one POST response. A network failure,
	 * success=false or a parse error leaves both fields unset and never sends the message, so
	 * loadData does not run and the form stays empty.
	 */
	private void getCustomerInfo() {
		String url = GlobalVar.webUrl
				+ "Gly/getGlyFollowRecordByRecordId.action?recordId="
				+ recordid;// 根据主表ID 来查询
		// 10000 is passed to the xUtils client as its timeout value.
		final HttpUtils httpUtils = new HttpUtils(10000);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String message) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String jsonStr = responseInfo.result;

				try {

					JSONObject obj = new JSONObject(jsonStr);
					// Expected shape: a boolean "success" plus a "result" object holding
					// "glyRecordDetailHbpms" and "glyRecordDrugsList".
					boolean success = obj.getBoolean("success");
					if (success) {

						JSONObject resultObj = obj.getJSONObject("result");
						// getString returns a nested object or array as its JSON text, which is
						// then handed to Gson for typed parsing.
						String result = resultObj
								.getString("glyRecordDetailHbpms");
						String drugsList = resultObj
								.getString("glyRecordDrugsList");

						// The anonymous TypeToken subclasses keep the generic type, so Gson builds
						// a GlyRecordDetailHbpms and an ArrayList of GlyRecordDrugs rather than
						// raw maps.
						glyRecordDetailHbpms = new Gson()
								.fromJson(result,
										new TypeToken<GlyRecordDetailHbpms>() {
										}.getType());
						glyRecordDrugsList = new Gson().fromJson(drugsList,
								new TypeToken<ArrayList<GlyRecordDrugs>>() {
								}.getType());

						// Goes through handler so that loadData's widget changes run on the thread
						// that created handler, the main thread where the activity is constructed.
						handler.sendEmptyMessage(0);
					}

				} catch (Exception e) {
					// Any JSON or Gson error stops here after logging, so neither model field is
					// guaranteed to be set.
					LogUtils.i("Exception - 随访患者列表失败");
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Asks the server for the next planned visit date of customer_main_id and task_id; on success
	 * the returned text is stored in next_visit_date and shown in gly_next_flup_date, otherwise a
	 * toast is shown.
	 */
	private void getsuifangTime() {

		// 确定参数
		String url = GlobalVar.webUrl
				+ "Gly/getNextPlanTime.action?customerMainId="
				+ customer_main_id + "&taskId=" + task_id;
		// Utils.post delivers the parsed success flag, result text and message to onSuccess; only
		// onSuccess and onFailure react here.
		Utils.post(this, url, "", new AsyncTaskInterface.OnHttpCallBack() {
			@Override
			public void onSuccess(String result, Boolean success, String msg) {

				if (success) {
					next_visit_date = result;
					gly_next_flup_date.setText(next_visit_date);
				} else {
					Toast.makeText(GlyfellowShowActivity.this.getApplication(),
							"下次随访时间获取失败！", Toast.LENGTH_SHORT).show();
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
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(GlyfellowShowActivity.this.getApplication(),
						"服务器异常！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Loads the patient record for customer_main_id and keeps its height, which the BMI listeners
	 * in weightFocusChange use in place of the default.
	 */
	public void getHeight() {

		// 确定参数
		String url = GlobalVar.webUrl
				+ "HbpPatient/getCustomerInfo.html?customerMainId="
				+ customer_main_id;
		Utils.post(this, url, "", new AsyncTaskInterface.OnHttpCallBack() {
			@Override
			public void onSuccess(String result, Boolean success, String msg) {

				if (success) {
					// An empty result counts as a failure and only shows a toast; height keeps its
					// previous value.
					if (result.length() > 0) {
						HbpSuiFangPatient hbpSuiFang = new Gson().fromJson(
								result, new TypeToken<HbpSuiFangPatient>() {
								}.getType());
						// Converted with Utils.getFloat, since the patient model returns the
						// height in a form that needs converting before it can be stored in the
						// float field.
						height = Utils.getFloat(hbpSuiFang.getHeight());

						Message msg1 = new Message();
						msg1.what = 0;
					} else {
						Toast.makeText(GlyfellowShowActivity.this
								.getApplication(), "身高获取失败！", Toast.LENGTH_SHORT)
								.show();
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
			public void onFailure(HttpException error, String msg) {

			}
		});
	}

	/**
	 * Copies patient name, task time, task id and the two numeric ids from gly_info. The ids are
	 * parsed with Integer.parseInt, so non-numeric text throws NumberFormatException.
	 */
	private void setGlyInfo() {
		String customername = gly_info.getCustomername();
		glc_patientName.setText(customername);
		glc_flupDate.setText(gly_info.getTasktime());
		task_id = gly_info.getTaskid();
		customer_main_id = Integer.parseInt(gly_info.getCustomermainid());
		organization_id = Integer.parseInt(gly_info.getOrganizationid());
	}

	/**
	 * Turns the checked radio button of each group into the code field sent for that question. The
	 * match is on the button's visible text, so changing a label in the layout stops its code from
	 * being set.
	 */
	private void radioGroupChange() {
		glc_flup_methodGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// E.g. checking the button labelled "家庭" sets visit_way to "DM04-04_2",
						// the same code loadData maps back to glc_jiating.
						RadioButton suifangType = (RadioButton) findViewById(checkedId);
						String type = suifangType.getText().toString();
						if (type.equals("门诊")) {
							visit_way = "DM04-04_1";
						} else if (type.equals("家庭")) {
							visit_way = "DM04-04_2";
						} else if (type.equals("电话")) {
							visit_way = "DM04-04_3";
						}
					}
				});

		gly_rg_BadDrugReaction
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup paramRadioGroup,
							int paramInt) {
						RadioButton rb = (RadioButton) findViewById(paramInt);
						String type1 = rb.getText().toString();
						// Choosing "无" also hides and clears the description field, so an earlier
						// adverse-reaction text is not kept with code "1".
						if (type1.equals("无")) {
							side_effects = "1";
							glc_yaowubuliangfanying_qita
									.setVisibility(View.INVISIBLE);
							glc_yaowubuliangfanying_qita.setText("");
						} else if (type1.equals("有")) {
							// Only the "有" choice shows the description field; loadData fills it
							// back from effects_state for code "2".
							side_effects = "2";
							glc_yaowubuliangfanying_qita
									.setVisibility(View.VISIBLE);
						}
					}

				});

		// "触及" gives "1" and "未触及" gives "2", the same codes loadData turns back into glc_chuji
		// and glc_weichuji.
		glc_bodong.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton rb = (RadioButton) findViewById(checkedId);
				String type1 = rb.getText().toString();
				if (type1.equals("触及")) {
					arteriopalmus = "1";
				} else if (type1.equals("未触及")) {
					arteriopalmus = "2";
				}
			}

		});

		// Three levels of low blood sugar reaction map to "1", "2" and "3" in the order 无, 偶尔, 频繁,
		// as loadData reads them back.
		glc_dixuetangfanying
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup paramRadioGroup,
							int paramInt) {
						RadioButton rb = (RadioButton) findViewById(paramInt);
						String type1 = rb.getText().toString();
						if (type1.equals("无")) {
							low_effects = "1";
						} else if (type1.equals("偶尔")) {
							low_effects = "2";
						} else if (type1.equals("频繁")) {
							low_effects = "3";
						}
					}
				});

		// The psychological state and the compliance groups below use the same labels 良好, 一般, 差
		// with codes "1" to "3".
		glc_xinlitiaozheng
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup paramRadioGroup,
							int paramInt) {
						RadioButton rb = (RadioButton) findViewById(paramInt);
						String type1 = rb.getText().toString();
						if (type1.equals("良好")) {
							mentality = "1";
						} else if (type1.equals("一般")) {
							mentality = "2";
						} else if (type1.equals("差")) {
							mentality = "3";
						}
					}
				});

		glc_zunyixingwei
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup paramRadioGroup,
							int paramInt) {
						RadioButton rb = (RadioButton) findViewById(paramInt);
						String type1 = rb.getText().toString();
						if (type1.equals("良好")) {
							compiance = "1";
						} else if (type1.equals("一般")) {
							compiance = "2";
						} else if (type1.equals("差")) {
							compiance = "3";
						}
					}
				});

		// Medication compliance codes "1" to "3" follow the order 规律, 间断, 不服药.
		glc_fuyaoyicongxing
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup paramRadioGroup,
							int paramInt) {
						RadioButton rb = (RadioButton) findViewById(paramInt);
						String type1 = rb.getText().toString();
						if (type1.equals("规律")) {
							medication_compliance = "1";
						} else if (type1.equals("间断")) {
							medication_compliance = "2";
						} else if (type1.equals("不服药")) {
							medication_compliance = "3";
						}
					}
				});

		// Four result classes map to "1" to "4"; loadData uses the same codes to check one of the
		// four sffl buttons.
		glc_suifangleibie
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup paramRadioGroup,
							int paramInt) {
						RadioButton rb = (RadioButton) findViewById(paramInt);
						String type1 = rb.getText().toString();
						if (type1.equals("控制满意")) {
							result_type = "1";
						} else if (type1.equals("控制不满意")) {
							result_type = "2";
						} else if (type1.equals("不良反应")) {
							result_type = "3";
						} else if (type1.equals("并发症")) {
							result_type = "4";
						}
					}
				});
	}

	/**
	 * BMI is recomputed when the weight or target weight field loses focus: value /
	 * (height/100)^2, rounded to two decimals. With the default height 175 and weight 70: 70 /
	 * 1.75^2 = 70 / 3.0625 = 22.857…, stored and shown as 22.86.
	 */
	private void weightFocusChange() {

		// 失去焦点就开始计算BMI

		glc_tizhong.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The listener fires on both gaining and losing focus; this check limits the work
				// to the moment the field is left.
				if (!glc_tizhong.hasFocus()) {

					String tz = glc_tizhong.getText().toString().trim();

					if (tz != null && !tz.equals("")) {

						Double shengao = Double.parseDouble(String
								.valueOf(height));
						Double tizhong = Double.parseDouble(tz);

						// height is in centimetres, so dividing by 100 gives metres for the BMI
						// formula.
						shengao = shengao / 100;
						Double tizhizhishuval = tizhong
								/ Math.pow(shengao, 2.0);
						DecimalFormat df = new DecimalFormat("######0.00");

						// Formatting to "######0.00" and parsing back rounds the stored float to
						// two decimals, so the field and the displayed text agree.
						bmi = Float.parseFloat(df.format(tizhizhishuval));

						glc_tizhizhishu.setText(String.valueOf(bmi));
					}
				}
			}
		});

		// Same calculation as above, applied to the target weight and stored in target_bmi.
		glc_mubiaotz.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!glc_mubiaotz.hasFocus()) {

					String bmtz = glc_mubiaotz.getText().toString().trim();

					if (bmtz != null && !bmtz.equals("")) {
						Double shengao = Double.parseDouble(String
								.valueOf(height));
						Double mbtizhong = Double.parseDouble(bmtz);
						shengao = shengao / 100;
						Double tizhizhishuval = mbtizhong
								/ Math.pow(shengao, 2.0);
						DecimalFormat df = new DecimalFormat("######0.00");
						target_bmi = Float.parseFloat(df.format(tizhizhishuval));
						glc_jianyitzzs.setText(String.valueOf(target_bmi));
					}
				}

			}

		});

	}

	/**
	 * Ties the no-symptom box to the others. Checking it unchecks indices 1 and up and clears the
	 * other-symptom text, while checking any other symptom unchecks it. The "other" box also
	 * switches its text field on and off.
	 */
	private void judgeZhengZhuang() {

		glc_wuzhengzhuang.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Starts at 1 so the no-symptom box at index 0 is not unchecked by its own
				// listener.
				for (int i = 1; i < checkBoxs.size(); i++) {
					checkBoxs.get(i).setChecked(false);
				}
				glc_zhengzhuang_qita.setText("");
				glc_wuzhengzhuang.setChecked(isChecked);

			}
		});

		// Index 9 has its own listener because, besides unchecking the no-symptom box, it must
		// enable or disable the description field.
		glc_qita.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				glc_wuzhengzhuang.setChecked(false);
				glc_qita.setChecked(arg1);
				if (arg1) {
					glc_zhengzhuang_qita.setEnabled(true);
				} else {
					glc_zhengzhuang_qita.setEnabled(false);

				}

			}

		});

		// The bound size()-1 leaves out the last box, glc_qita, which already has its own
		// listener.
		for (int i = 1; i < checkBoxs.size() - 1; i++) {
			final int index = i;
			final CheckBox checkbox = checkBoxs.get(index);
			// The index is stored as the tag so the shared listener code can find the box's
			// position from buttonView.
			checkbox.setTag(index);
			checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					int index = (Integer) buttonView.getTag();
					glc_wuzhengzhuang.setChecked(false);

					checkBoxs.get(index).setChecked(isChecked);

				}
			});
		}
	}

	/**
	 * Fills the four drug unit spinners with the same 15 units; position p corresponds to unit
	 * code p+1, e.g. "片" at position 1 is code "2", matching checkDose_unit.
	 */
	private void LoadUnit() {
		dose_unitList = new ArrayList<String>();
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
		// One adapter is shared by all four spinners, so they always show the same unit list in
		// the same order.
		madapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, ls);
		madapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner1.setAdapter(madapter);
		spinner2.setAdapter(madapter);
		spinner3.setAdapter(madapter);
		spinner4.setAdapter(madapter);

		// Only spinner1 has a selection listener, so dose_unit follows the first drug's unit only.
		spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The unit is matched by its text rather than by position, so the codes stay the
				// same if the list order changes.
				String danwei = madapter.getItem(position);
				if (danwei.equals("mg")) {
					dose_unit = "1";
				} else if (danwei.equals("片")) {
					dose_unit = "2";
				} else if (danwei.equals("粒")) {
					dose_unit = "3";
				} else if (danwei.equals("丸")) {
					dose_unit = "4";
				} else if (danwei.equals("g")) {
					dose_unit = "5";
				} else if (danwei.equals("盒")) {
					dose_unit = "6";
				} else if (danwei.equals("u")) {
					dose_unit = "7";
				} else if (danwei.equals("ui")) {
					dose_unit = "8";
				} else if (danwei.equals("ug")) {
					dose_unit = "9";
				} else if (danwei.equals("iu")) {
					dose_unit = "10";
				} else if (danwei.equals("单位")) {
					dose_unit = "11";
				} else if (danwei.equals("皮下")) {
					dose_unit = "12";
				} else if (danwei.equals("早晚")) {
					dose_unit = "13";
				} else if (danwei.equals("袋")) {
					dose_unit = "14";
				} else if (danwei.equals("包")) {
					dose_unit = "15";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
	}

	/**
	 * Builds the visit-failure reason spinner. Its listener sets res4 and switches between the
	 * stepped form (for "请选择") and the single last pane with a leave button (for any real reason).
	 */
	private void LoadFollw() {// 随访0装载
		// Position 0 is the "no failure" choice; real reasons start at position 1.
		off_follow.add("请选择");
		off_follow.add("死亡");
		off_follow.add("外出");
		off_follow.add("打工");
		off_follow.add("迁居他处");
		off_follow.add("连续数次未访问到");
		off_follow.add("由外地迁入");

		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, off_follow);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		gly_spinner0.setAdapter(adapter);
		gly_spinner0.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				String reason = adapter.getItem(position);
				// Reasons map to "1", "2", "3", "5", "6", "7"; code "4" is not used, which is why
				// loadData's position mapping skips it.
				if (reason.equals("死亡")) {
					res4 = "1";
				} else if (reason.equals("外出")) {
					res4 = "2";
				} else if (reason.equals("打工")) {
					res4 = "3";
				} else if (reason.equals("迁居他处")) {
					res4 = "5";
				} else if (reason.equals("连续数次未访问到")) {
					res4 = "6";
				} else if (reason.equals("由外地迁入")) {
					res4 = "7";
				} else if (reason.equals("请选择")) {
					res4 = "0";
				}
				// With no reason chosen, the symptom list, referral list and step buttons return
				// and pane 5 is hidden, so the visit is entered through the steps.
				if (reason.equals("请选择")) {
					glc_zhengzhuanglist.setVisibility(View.VISIBLE);
					glc_zhuanzhenlist.setVisibility(View.VISIBLE);
					glc_shangyibu.setVisibility(View.VISIBLE);
					glc_xiayibu.setVisibility(View.VISIBLE);
					glc_save1.setVisibility(View.GONE);
					glc_zhuanzhenlist.setVisibility(View.VISIBLE);
					inc_tableContent_5.setVisibility(View.GONE);
					glc_zhuanzhenlist.setVisibility(View.VISIBLE);
				} else {
					glc_zhengzhuanglist.setVisibility(View.GONE);
					inc_tableContent_2.setVisibility(View.GONE);
					inc_tableContent_3.setVisibility(View.GONE);
					inc_tableContent_4.setVisibility(View.GONE);
					glc_zhuanzhenlist.setVisibility(View.GONE);
					glc_shangyibu.setVisibility(View.GONE);
					glc_xiayibu.setVisibility(View.GONE);
					glc_save1.setVisibility(View.VISIBLE);
					inc_tableContent_5.setVisibility(View.VISIBLE);
					glc_zhuanzhenlist.setVisibility(View.GONE);
					glc_nextDate.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * One handler for all clickable views registered in init, chosen by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_vital_signs:
			// API level 18 is where Android added the Bluetooth Low Energy APIs, so older systems
			// only get a toast.
			if (Utils.getAndroidOSVersion() >= 18) {
				Intent intent = new Intent(this, BleMeasureActivity.class);
				startActivityForResult(intent, REQ_CODE_GET_VITAL_SIGNS);
			} else {
				Toast.makeText(this, "手机系统版本过低，无法打开蓝牙!", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		// The back button, the leave button (glc_save1) and the hardware back key all just close
		// the activity.
		case R.id.glc_back:
			finish();
			break;
		// Moves one pane back. Reaching pane 0 hides the back button and resets cur_symptom, since
		// step 0's next handler rebuilds it by appending.
		case R.id.glc_shangyibu:
			glc_save1.setVisibility(View.GONE);
			tableList.get(num).setVisibility(View.GONE);
			num--;
			// Leaving the last pane also needs the next button back, because it was hidden on
			// reaching pane 4.
			tableList.get(num).setVisibility(View.VISIBLE);
			if (num != 0) {
				glc_xiayibu.setVisibility(View.VISIBLE);
			} else {
				glc_shangyibu.setVisibility(View.GONE);
				cur_symptom = "";
			}

			break;
		// Checks the fields of the current step, copies them into the member fields, then moves
		// on. Each break inside the checks exits the whole switch, so a failed check shows its
		// toast and the pane does not change.
		case R.id.glc_xiayibu:
			if (num == 0) {
				input_man = glc_patientName.getText().toString();
				customer_name = glc_patientName.getText().toString();
				// Each checked box adds its code and a comma; e.g. 多饮 and 多尿 checked give
				// "DM04-03_R63.1,DM04-03_R35.x,".
				for (CheckBox cbx : checkBoxs) {
					if (cbx.isChecked()) {
						String value = cbx.getText().toString();
						// The match is on each box's visible text, so a box whose layout label
						// differs from these strings adds no code.
						if (value.equals("无症状")) {
							cur_symptom = cur_symptom + "DM04-03_000.0" + ",";
						} else if (value.equals("多饮")) {
							cur_symptom = cur_symptom + "DM04-03_R63.1" + ",";
						} else if (value.equals("多食")) {
							cur_symptom = cur_symptom + "DM04-03_R63.2" + ",";
						} else if (value.equals("多尿")) {
							cur_symptom = cur_symptom + "DM04-03_R35.x" + ",";
						} else if (value.equals("视力模糊")) {
							cur_symptom = cur_symptom + "DM04-03_H53.8" + ",";
						} else if (value.equals("感染")) {
							cur_symptom = cur_symptom + "DM04-03_B34.9" + ",";
						} else if (value.equals("手脚麻木")) {
							cur_symptom = cur_symptom + "DM04-03_R20.8" + ",";
						} else if (value.equals("下肢水肿")) {
							cur_symptom = cur_symptom + "DM04-03_R60.0" + ",";
						} else if (value.equals("体重明显下降")) {
							cur_symptom = cur_symptom + "DM04-03_E41.x" + ",";
						} else if (value.equals("其他")) {
							cur_symptom = cur_symptom + "DM04-03_999.9" + ",";
						}
					}
				}

				// An empty cur_symptom means no box gave a code, and step 0 cannot be left.
				if (cur_symptom == null || cur_symptom.equals("")) {
					Toast.makeText(this, "症状是必选项", Toast.LENGTH_SHORT).show();
					// The "other" box additionally requires a non-empty description before moving
					// on.
					break;
				} else if (glc_qita.isChecked()) {
					cur_symptom_description = glc_zhengzhuang_qita.getText()
							.toString();
					if (cur_symptom_description == null
							|| cur_symptom_description.equals("")) {
						Toast.makeText(this, "其他症状描述是必选项",
								Toast.LENGTH_SHORT).show();
						break;
					}
				}

			} else if (num == 1) {
				// Step 1: weight, target weight, daily smoking and drinking with their targets,
				// and training per week and minutes are all required. The numeric ones must parse
				// with Float.parseFloat, which throws NumberFormatException on other text.
				if (glc_tizhong.getText().toString() == null
						|| glc_tizhong.getText().toString().equals("")) {
					Toast.makeText(this, "体重为必填项", Toast.LENGTH_SHORT).show();
					break;
				} else {
					weight = Float.parseFloat(glc_tizhong.getText().toString());
					if (glc_mubiaotz.getText().toString() == null
							|| glc_mubiaotz.getText().toString().equals("")) {
						Toast.makeText(this, "目标体重为必填项",
								Toast.LENGTH_SHORT).show();
						break;
					}
					target_weight = Float.parseFloat(glc_mubiaotz.getText()
							.toString());
				}
				if (glc_tizheng_qita.getText() != null
						|| !glc_tizheng_qita.getText().equals("")) {
					other_positive = glc_tizheng_qita.getText().toString();
				}
				if (glc_chouyanliang.getText().toString() == null
						|| glc_chouyanliang.getText().toString().equals("")) {
					Toast.makeText(this, "日吸烟量为必填项", Toast.LENGTH_SHORT).show();
					break;
				}
				smoke = Float.parseFloat(glc_chouyanliang.getText().toString());

				// The flag is "0" only for the exact text "0"; "00" or "0.5" both give "1".
				if (glc_chouyanliang.getText().toString().equals("0")) {
					res0 = "0";
				} else {
					res0 = "1";
				}

				if (glc_jianyircyl.getText().toString() == null
						|| glc_jianyircyl.getText().toString().equals("")) {
					Toast.makeText(this, "日吸烟量下期随访预期目标为必填项",
							Toast.LENGTH_SHORT).show();
					break;
				}
				target_smoke = Float.parseFloat(glc_jianyircyl.getText()
						.toString());
				if (glc_yinjiuliang.getText().toString() == null
						|| glc_yinjiuliang.getText().toString().equals("")) {
					Toast.makeText(this, "日饮酒量为必填项", Toast.LENGTH_SHORT).show();
					break;
				}
				drink = Float.parseFloat(glc_yinjiuliang.getText().toString());

				if (glc_yinjiuliang.getText().toString().equals("0")) {
					res1 = "0";
				} else {
					res1 = "1";
				}

				if (glc_jianyiryjl.getText().toString() == null
						|| glc_jianyiryjl.getText().toString().equals("")) {
					Toast.makeText(this, "日饮酒量下期随访预期目标为必填项",
							Toast.LENGTH_SHORT).show();
					break;
				}
				target_drink = Float.parseFloat(glc_jianyiryjl.getText()
						.toString());

				if (glc_yundongliang_week.getText().toString() == null
						|| glc_yundongliang_week.getText().toString()
								.equals("")) {
					Toast.makeText(this, "运动量周为必填项", Toast.LENGTH_SHORT).show();
					break;
				}
				// Training per week is kept as text, while the minutes are parsed to float.
				training = glc_yundongliang_week.getText().toString();
				if (glc_yundongliang_minute.getText().toString() == null
						|| glc_yundongliang_minute.getText().toString()
								.equals("")) {
					Toast.makeText(this, "运动量分钟为必填项", Toast.LENGTH_SHORT).show();
					break;
				}
				training_min = Float.parseFloat(glc_yundongliang_minute
						.getText().toString());
				if (glc_jianyiydl_week.getText().toString() == null
						|| glc_jianyiydl_week.getText().toString().equals("")) {
					Toast.makeText(this, "目标运动量周为必填项", Toast.LENGTH_SHORT)
							.show();
					break;
				}
				target_training = glc_jianyiydl_week.getText().toString();
				if (glc_jianyiydl_minute.getText().toString() == null
						|| glc_jianyiydl_minute.getText().toString()
								.equals("")) {
					Toast.makeText(this, "目标运动量分钟为必填项", Toast.LENGTH_SHORT)
							.show();
					break;
				}
				target_training_min = Float.parseFloat(glc_jianyiydl_minute
						.getText().toString());

			} else if (num == 2) {
				if (et_zhushi.getText().toString() != null
						|| !et_zhushi.getText().toString().equals("")) {
					rice = Utils.getFloat(et_zhushi.getText().toString());// 主食
				}
				if (et_mubiaozhushi.getText().toString() != null
						|| !et_mubiaozhushi.getText().toString().equals("")) {
					target_rice = Utils.getFloat(et_mubiaozhushi.getText()
							.toString());// 目标主食
				}
				// Step 2: only fasting blood glucose is required; staple food, hemoglobin, the
				// month and day fields, other checks and health guidance are copied as they are.
				if (glc_xuetangzhi.getText().toString() == null
						|| glc_xuetangzhi.getText().toString().equals("")) {
					Toast.makeText(this, "空腹血糖值为必填项", Toast.LENGTH_SHORT).show();
					break;
				}
				// Utils.getFloat is used here instead of Float.parseFloat for the glucose, food
				// and hemoglobin values.
				fbg = Utils.getFloat(glc_xuetangzhi.getText().toString());
				if (glc_xuehongdanbai.getText() != null
						|| !glc_xuehongdanbai.getText().equals("")) {
					hgb = Utils.getFloat(glc_xuehongdanbai.getText()
							.toString());// 血红蛋白
				}
				if (glc_yue.getText() != null || !glc_yue.getText().equals("")) {
					res2 = glc_yue.getText().toString();
				}
				if (glc_ri.getText() != null || !glc_ri.getText().equals("")) {
					res3 = glc_ri.getText().toString();
				}
				if (glc_qitajiancha.getText() != null
						|| !glc_qitajiancha.getText().equals("")) {
					sub_check = glc_qitajiancha.getText().toString();
				}
				if (glc_zhongyijiankangzhidao.getText() != null
						|| !glc_zhongyijiankangzhidao.getText().equals("")) {
					health = glc_zhongyijiankangzhidao.getText().toString();
				}

			} else if (num == 3) {
				// Step 3: the first drug's name, usage and dose are required; only this first row
				// is copied into drug_name, drug_usage and drug_dose.
				if (glc_yaowu_1.getText().toString() == null
						|| glc_yaowu_1.getText().toString().equals("")) {
					Toast.makeText(this, "药物1为必填项", Toast.LENGTH_SHORT).show();
					break;
				} else {
					drug_name = glc_yaowu_1.getText().toString();
				}

				if (glc_yaowu_1_day.getText().toString() == null
						|| glc_yaowu_1_day.getText().toString().equals("")) {
					Toast.makeText(this, "药物1中用法为必填项", Toast.LENGTH_SHORT)
							.show();
					break;
				} else {
					drug_usage = glc_yaowu_1_day.getText().toString();
				}

				if (glc_yaowu_1_mg.getText().toString() == null
						|| glc_yaowu_1_mg.getText().toString().equals("")) {
					Toast.makeText(this, "药物1中用量为必填项", Toast.LENGTH_SHORT)
							.show();
					break;
				} else {
					drug_dose = glc_yaowu_1_mg.getText().toString();
				}
			}

			// Advances by hiding pane num and showing pane num+1.
			if (num < 5) {
				// Arriving at pane 4 from step 3 hides the next button, so pane 4 is the last step
				// reachable this way.
				if (num != 3) {
					glc_shangyibu.setVisibility(View.VISIBLE);
				} else {
					glc_xiayibu.setVisibility(View.GONE);
				}
				tableList.get(num).setVisibility(View.GONE);
				num++;
				tableList.get(num).setVisibility(View.VISIBLE);
			}

			break;
		// In the failed-visit view this button reads "离开"; in every case it only closes the
		// activity.
		case R.id.glc_save1:
			finish();
			break;
		// This case and the three similar header cases toggle their section and swap the icon
		// between the dian (collapsed) and pull (expanded) drawables.
		case R.id.ll_glyzz:
			if (ll_table1.getVisibility() == View.VISIBLE) {
				ll_table1.setVisibility(View.GONE);
				iv_glyzz.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.dian));
			} else {
				ll_table1.setVisibility(View.VISIBLE);
				iv_glyzz.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.pull));
			}
			break;
		case R.id.ll_glytz:
			if (ll_table2.getVisibility() == View.VISIBLE) {
				ll_table2.setVisibility(View.GONE);
				iv_glytz.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.dian));
			} else {
				ll_table2.setVisibility(View.VISIBLE);
				iv_glytz.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.pull));
			}
			break;
		case R.id.ll_glysh:
			if (ll_table3.getVisibility() == View.VISIBLE) {
				ll_table3.setVisibility(View.GONE);
				iv_glysh.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.dian));
			} else {
				ll_table3.setVisibility(View.VISIBLE);
				iv_glysh.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.pull));
			}
			break;
		// Opens the glucose meter scan screen without waiting for a result.
		case R.id.btn_cexuetang:
			Intent intent = new Intent(this, DeviceScanActivity.class);
			startActivity(intent);

			break;
		case R.id.ll_glyfl:
			if (ll_table4.getVisibility() == View.VISIBLE) {
				ll_table4.setVisibility(View.GONE);
				iv_glyfl.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.dian));
			} else {
				ll_table4.setVisibility(View.VISIBLE);
				iv_glyfl.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.pull));
			}
			break;

		default:
			break;
		}
	}

	/**
	 * The back key finishes the activity directly.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// Returning false for every key, including back, reports the event as unhandled.
		return false;
	}

	/**
	 * Closes the activity only when the dialog's positive button is pressed; other buttons do
	 * nothing.
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				GlyfellowShowActivity.this.finish();
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Created with the activity on the main thread, so its messages run there; what == 0 is the
	 * "record loaded" signal sent from getCustomerInfo.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				loadData();
			}
		}
	};
}
