/*
 * Loads one stored hypertension follow-up record from the server and shows it in a five-step form
 * whose inputs are mostly locked against touch. init binds the views and starts two dictionary
 * requests; their callbacks fill the reason spinner and the four drug unit spinners. init then
 * wires listeners, locks the inputs and calls editHyperFlupNote, whose success callback hands the
 * parsed parts to setValue to fill the widgets. The next button checks the current step before
 * raising num by one, and step 3 rebuilds hbpDrugsList from the four drug rows and the danwei unit
 * codes; the previous button lowers num without checks. Each date field keeps its own year, month
 * and day fields, which feed managed DatePickerDialogs opened through saleHandler, and the
 * position of spinner0, kept as weisuifangyuanyin, decides whether the required-field checks
 * apply.
 */
package com.dratemex.doctor.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
import com.dratemex.doctor.model.HbpSuiFangPatient;
import com.dratemex.doctor.model.Param;
import com.dratemex.doctor.util.DateUtil;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state lives in instance fields: the step index num, the date parts and the string copy of
 * each form value are shared by init's listeners, setValue and the dialog callbacks.
 */
public class EditHyperFlupNoteActivity extends BaseActivity {
    /**
     * Set to this in onCreate before init runs; toasts, dialogs and the HTTP helper all receive
     * it.
     */
    private Context mContext;
    /**
     * Ids for the managed dialogs: onCreateDialog builds the follow-date picker for 1 and the
     * next-date picker for 2.
     */
    private static final int DATE_DIALOG_ID = 1;
    private static final int DATE_DIALOG_ID_A = 2;
    /**
     * Follow-up date parts fed to the first picker. mMonth is 0-based like Calendar.MONTH, so the
     * text shows mMonth + 1.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * Next-follow-up date parts. They stay 0 until setTimeValue parses a date or the second picker
     * reports one, and updateDisplay treats mYear1 == 0 as no next date.
     */
    private int mYear1;
    private int mMonth1;
    private int mDay1;
    /**
     * Checked by setValue when the record's sync flag is "0" or "2", then made unclickable, so it
     * only reflects the loaded value.
     */
    private CheckBox gongwei;
    
    private ImageButton hfn_back;
    private TextView hfn_save;
    private TextView hfn_patientName;//姓名
    private TextView hfn_number;//病历号
    private TextView hfn_flupDate;//随访日期
    private TextView next_flup_date;//下次随访日期
    private LinearLayout hfn_weishuifangshow;//未随访原因
    private LinearLayout hfn_nextDate;
    private LinearLayout hfn_nextStepButton;
    private LinearLayout hfn_zhengzhuanglist;
    private LinearLayout hfn_zhuanzhenlist;
    
    private RadioButton hfn_menzhen;//门诊
    private RadioButton hfn_jiating;//家庭
    private RadioButton hfn_dianhua;//电话
    
    private RadioGroup hfn_flup_methodGroup;
    private RadioButton hfn_flup_methodButton;

    private CheckBox hfn_wuzhengzhuang;//无症状
    private CheckBox hfn_toutengtouyun;//头痛头晕
    private CheckBox hfn_exinoutu;//恶心呕吐
    private CheckBox hfn_yanhuaerming;//眼花耳鸣
    private CheckBox hfn_huxikunnan;//呼吸困难
    private CheckBox hfn_xinjixiongmen;//心悸胸闷
    private CheckBox hfn_binnvchuxiebuzhi;//鼻出血不止
    private CheckBox hfn_sizhifama;//四肢发麻
    private CheckBox hfn_xiazhifuzhong;//下肢浮肿
    private CheckBox hfn_qita;//其他
    private EditText hfn_zhengzhuang_qita;
    /**
     * Ten symptom boxes in fixed order: index 0 is the no-symptom box and index 9 the other box.
     * Those two have their own listeners, and the loop in init wires indices 1 to 8. Step 0 walks
     * this list to build the code string.
     */
    private List<CheckBox> checkBoxs = new ArrayList<CheckBox>();
    
    private TextView hfn_shousuoya;//收缩压    
    private TextView hfn_shuzhangya;//舒张压
    private TextView hfn_tizhizhishu;//体质指数
    private TextView hfn_xinlv;//心率
    private EditText hfn_tizhong;//体重
    private EditText hfn_shengao;//身高
    private EditText hfn_tizheng_qita;//其他
    /**
     * Opens the Bluetooth measuring screen, which reports back through REQ_CODE_GET_VITAL_SIGNS.
     */
    private View btn_get_vital_signs;
    
    private EditText hfn_zhongyijiankangzhidao;
    private EditText hfn_chouyanliang;//每天吸烟支数
    private EditText hfn_yinjiuliang;//日饮酒量
    private EditText hfn_yundongliang_week;//每周运动量
    private EditText hfn_yundongliang_minute;//每周运动量
    
    private RadioGroup hfn_sheyanqingkuang;//摄盐情况    
    private RadioButton hfn_sheyanqingkuangButton;
    private RadioGroup hfn_jianyisheyanqingkuang;//后续摄盐情况
    private RadioButton hfn_jianyisheyanqingkuangButton;
    private RadioGroup hfn_xinlitiaozheng ;//心理调整
    private RadioButton hfn_xinlitiaozhengButton;
    
    private EditText hfn_jianyitz;//目标体重       
    private TextView hfn_jianyitzzs;//目标体质指数
    private EditText hfn_jianyircyl;//日吸烟量
    private EditText hfn_jianyiryjl ;//日饮酒量
    private EditText hfn_jianyiydl_week;//目标运动量
    private EditText hfn_jianyiydl_minute;

    private RadioGroup hfn_zunyixingwei;//遵医行为
    private RadioButton hfn_zunyixingweiButton;

    private EditText hfn_fuzujiancha;

    private RadioGroup hfn_fuyaoyicongxing;//服药依从性
    private RadioButton hfn_fuyaoyicongxingButton;

    private RadioGroup hfn_yaowubuliangfanying;
    private RadioButton yaowubuliangfanyingButton;
    private EditText hfn_yaowubuliangfanying_qita;//药物不良反应
    
    private RadioGroup hfn_suifangleibie;//随访类别
    private RadioButton suifangleibieButton;
    
    private EditText hfn_yaowu_1;
    private EditText hfn_yaowu_1_day;
    private EditText hfn_yaowu_1_mg;
    private EditText hfn_yaowu_2;
    private EditText hfn_yaowu_2_day;
    private EditText hfn_yaowu_2_mg;
    private EditText hfn_yaowu_3;
    private EditText hfn_yaowu_3_day;
    private EditText hfn_yaowu_3_mg;
    private EditText hfn_yaowu_qita;
    private EditText hfn_yaowu_qita_day;
    private EditText hfn_yaowu_qita_mg;
    
    /**
     * Parallel lists for the four drug rows: index i of yaowuming, yaowuyongliang, yaowudanwei,
     * spinnerList and danwei all belong to row i + 1, and the last row is the other-drug row.
     */
    private List<EditText> yaowuming = new ArrayList<EditText>();
	private List<EditText> yaowuyongliang = new ArrayList<EditText>();
	private List<EditText> yaowudanwei = new ArrayList<EditText>();
    /**
     * Appended to by setValue, one id per loaded drug row, in list order.
     */
    private List<Integer> drugId = new ArrayList<Integer>();
    /**
     * Rebuilt at step 3 with one entry per drug row, four in all, once that step's checks pass.
     */
    private List<HbpRecordDetailHbpmsDrugs> hbpDrugsList;
        
    private EditText hfn_zhuanzhenyuanyin;//转诊原因    
    private EditText hfn_jigoujijibie;//机构及级别
    private EditText hfn_doctorName;//录入医生
    
    private RadioButton fyycx_jianduan,fyycx_guilv,fyycx_bufuyao;//服药依从性
    private RadioButton sffl_kongzhimanyi,sffl_kongzhibumanyi,sffl_buliangfanying,sffl_bingfazheng;//随访分类
    private RadioButton xltz_lianghao,xltz_yiban,xltz_cha;//心理调整
    private RadioButton rb_BadDrugReaction_no,rb_BadDrugReaction_yes;
    private RadioGroup rg_BadDrugReaction;//不良反应单选框
    private RadioButton zyxw_lianghao,zyxw_yiban,zyxw_cha;//遵医行为
    private RadioButton sheyanqing,sheyanzhong,sheyanzhongdu;//摄盐情况
    private RadioButton jianyisheyanqing,jianyisheyanzhong,jianyisheyanzhongdu;//后续摄盐情况
    //定义变量
    private String client_id;//病人id
    private String flupDate;//随访日期
    private String plan_item_id;//计划项id

    /**
     * Comma-terminated symptom codes from 1 to 10; e.g. headache and other checked gives "2,10,".
     * setValue consumes the loaded string and resets it to empty.
     */
    private String zhengzhuang = "";
    private String tizheng_tizhong = "0";
    private String tizheng_tizhizhishu = "0.00";
    private String tizheng_xinlv;
    private String zhengzhuang_qita = "";
    private String nextFlupDate;
    private String flupMethod;
    private String next_flup_dateString;
    private String hbp_RecorId;
    private HbpRecord hbpRecord;
    /**
     * Id of the loaded detail part, taken from the server response in setValue.
     */
    private String hbp_record_detail_hbpms_id = "";
    private HbpSuiFangPatient SuiFangPatient;
    private String number;
    private String patientName;
    private String patientIdCard = "";
    /**
     * Record to load, from the intent. editHyperFlupNote sends nothing when it is null or empty,
     * and on success the id the server returns replaces it.
     */
    private String hbpRecordId = "";
    private String customMainId;
    private String customDetailId = "";
    private String tizheng_shengao = "";
    private String tizheng_qita;
    private String danwei_1 = "";
    private String danwei_2 = "";
    private String danwei_3 = "";
    private String danwei_4 = "";
    private String shenghuofangshi_chouyanliang;
    private String shenghuofangshi_yinjiuliang;
    private String shenghuofangshi_yundong_zhou;
    private String shenghuofangshi_yundong_fen;
    private String shenghuofangshi_sheyanqingkuang,shenghuofangshi_jianyisheyanqingkuang; //摄盐情况
    private String shenhuofangshi_xinlitiaozheng;//心理调整
    private String jianyitz;
    private String jianyixyl;
    private String jianyiyjl;
    private String jianyiydcs_zhou;
    private String jianyiydcs_fen;
    private String zunyixingwei;//遵医行为
    private String fuzujiancha;
    private String fuyaoyicongxing;//服药依从性
    private String yaowubuliangfanying;//药物不良反应选项
    private String yaowubuliangfanying_qita;//药物不良反应内容
    private String suifangleibie;//随访结论
    private String yaowu_1;
    private String yaowu_1_day;
    private String yaowu_1_mg;
    private String yaowu_2;
    private String yaowu_2_day;
    private String yaowu_2_mg;
    private String yaowu_3;
    private String yaowu_3_day;
    private String yaowu_3_mg;
    private String yaowu_qita;
    private String yaowu_qita_day;
    private String yaowu_qita_mg;
    private String zhuanzhenyuanyin;
    private String jigoujijibie;
    private String zhongyizhidao;
    /**
     * Position of spinner0 as a string, written by its selection listener. Only "0" turns on the
     * required-field checks of the next button; any other position skips them.
     */
    private String weisuifangyuanyin = ""; //未随访原因
    private String jianyitzzs = "0.00";//目标体质指数
    private String type;
    private String type1;
    
    /**
     * Next date as yyyy-MM-dd, copied in setValue.
     */
    private String next_plan_time_a = ""; //下次随访时间
    /**
     * Set by setTimeValue to the parsed next date, formatted again as yyyy-MM-dd.
     */
    private String dateStr;
    /**
     * The date view last clicked; DateButtonOnClickListener compares it with both date views.
     */
    private TextView clickedView;
    /**
     * Parsed pressures kept from step 1 so that the systolic-above-diastolic test can compare
     * them.
     */
    private Double shou;
    private Double shu;
    /**
     * Holds only spinner1 to spinner4, the drug unit spinners; spinner0 holds not-followed reasons
     * and is wired on its own.
     */
    private List<Spinner> spinnerList = new ArrayList<Spinner>();
    private Spinner spinner0;
    private Spinner spinner1;
    private Spinner spinner2;
    private Spinner spinner3;
    private Spinner spinner4;
    /**
     * Names for spinner0, filled by the first request in getUnitItem.
     */
    private List<String> off_follow = new ArrayList<String>();
    /**
     * Unit names shared by all four unit spinners through one adapter.
     */
    private List<String> unitList = new ArrayList<String>();
    /**
     * One unit code per drug row, equal to the spinner position plus one, so the list must keep
     * exactly four entries; init seeds each with "1".
     */
    private List<String> danwei = new ArrayList<String>();
    private LinearLayout table1,table2,table3,table4;
    private LinearLayout ll1,ll2,ll3,ll4;
    private ImageView iv1,iv2,iv3,iv4;
    private String doctorName;
    /**
     * onActivityResult reads the extras only when this request code and RESULT_OK both match.
     */
    public static final int REQ_CODE_GET_VITAL_SIGNS = 13;					//获取体征
    private String shousuoya;
    private String shuzhangya;
    /**
     * The five step panels in display order; num indexes into it.
     */
    private List<LinearLayout>tableContentList;
    private LinearLayout tableContent_1,tableContent_2,tableContent_3,tableContent_4,tableContent_5;
    private TextView hfn_xiayibu,hfn_shangyibu;
    
    /**
     * Current step, 0 to 4. The next button raises it by one after that step's checks and the
     * previous button lowers it by one; both then show tableContentList.get(num).
     */
    private int num = 0;
    /**
     * Message.what values posted to saleHandler. SHOW_DATAPICK is 0, the default what of a new
     * Message, so a click from any other view also opens the follow-date picker.
     */
    private static final int SHOW_DATAPICK = 0;
    private static final int SHOW_DATAPICK_A = 3;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up every view with findViewById.
        setContentView(R.layout.hypertension_flup_note_edit);
        mContext = this;
        
        init();
    }
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // sys, dia and pul come back as strings from the measuring screen. A missing or empty
        // value leaves the view's current text, but the matching field is still overwritten, with
        // null if the key is absent.
        if(requestCode==REQ_CODE_GET_VITAL_SIGNS&&resultCode==RESULT_OK){
            Bundle val = data.getExtras();
            shousuoya = val.getString("sys");
            shuzhangya = val.getString("dia");
            tizheng_xinlv = val.getString("pul");//脉率
            if (shousuoya!= null && !shousuoya.equals("")) {
                hfn_shousuoya.setText(shousuoya);
            }
            if (shuzhangya != null && !shuzhangya.equals("")) {
                hfn_shuzhangya.setText(shuzhangya);
            }
            if (tizheng_xinlv != null && !tizheng_xinlv.equals("")) {
                hfn_xinlv.setText(tizheng_xinlv);
            }
        }
    }
	
	//点击确定按钮时关闭页面
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener () {
        // Only the positive button closes the screen; any other button leaves it open.
        public void onClick (DialogInterface dialog, int which) {
       switch (which) {  
                case DialogInterface.BUTTON_POSITIVE:  
                	EditHyperFlupNoteActivity.this.finish();
                    break;  
                default:  
                    break;  
            }  
        }
    };
    
	/**
	 * Runs once from onCreate. It reads the intent extras, binds every view, starts the dictionary
	 * requests, wires the section toggles, checkbox, BMI and step listeners, then locks most
	 * inputs and requests the record last, because setValue writes into views and lists bound
	 * here.
	 */
	public void init(){
		// Extras from the launching screen; any of them may be null, and the display checks below
		// allow for that.
		patientName = getIntent().getStringExtra("patientName");
    	client_id = getIntent().getStringExtra("client_id");
    	plan_item_id = getIntent().getStringExtra("plan_item_id");
    	hbpRecordId = getIntent().getStringExtra("hbpRecordId");
    	
    	gongwei =(CheckBox) findViewById(R.id.gongwei);
    	hfn_shengao = (EditText) findViewById(R.id.hfn_shengao);
    	hfn_zhongyijiankangzhidao = (EditText) findViewById(R.id.hfn_zhongyijiankangzhidao);
    	hfn_weishuifangshow = (LinearLayout) findViewById(R.id.hfn_weishuifangshow);
    	hfn_nextDate = (LinearLayout) findViewById(R.id.hfn_nextDate);
    	hfn_nextStepButton = (LinearLayout) findViewById(R.id.hfn_nextStepButton);
    	hfn_zhengzhuanglist = (LinearLayout) findViewById(R.id.hfn_zhengzhuanglist);
    	hfn_zhuanzhenlist = (LinearLayout) findViewById(R.id.hfn_zhuanzhenlist);
    	
    	//随访表层实现
        iv1 = (ImageView)findViewById(R.id.iv1);
        table1 = (LinearLayout)findViewById(R.id.table1);
        ll1 = (LinearLayout)findViewById(R.id.ll1);
        // Each header row toggles its table between visible and gone and swaps the arrow image to
        // match; the four sections work the same way.
        ll1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (table1.getVisibility() == View.VISIBLE) {
					table1.setVisibility(View.GONE);
					iv1.setBackgroundDrawable(getResources().getDrawable(R.drawable.dian));
				} else {
					table1.setVisibility(View.VISIBLE);
					iv1.setBackgroundDrawable(getResources().getDrawable(R.drawable.pull));
				}
			}
		});
        
        iv2 = (ImageView)findViewById(R.id.iv2);
        table2 = (LinearLayout)findViewById(R.id.table2);
        ll2 = (LinearLayout)findViewById(R.id.ll2);
        ll2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (table2.getVisibility() == View.VISIBLE) {
					table2.setVisibility(View.GONE);
					iv2.setBackgroundDrawable(getResources().getDrawable(R.drawable.dian));
				} else {
					table2.setVisibility(View.VISIBLE);
					iv2.setBackgroundDrawable(getResources().getDrawable(R.drawable.pull));
				}
			}
		});
		
        iv3 = (ImageView)findViewById(R.id.iv3);
        table3 = (LinearLayout)findViewById(R.id.table3);
        ll3 = (LinearLayout)findViewById(R.id.ll3);
        ll3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (table3.getVisibility() == View.VISIBLE) {
					table3.setVisibility(View.GONE);
					iv3.setBackgroundDrawable(getResources().getDrawable(R.drawable.dian));
				} else {
					table3.setVisibility(View.VISIBLE);
					iv3.setBackgroundDrawable(getResources().getDrawable(R.drawable.pull));
				}
			}
		});
        
        iv4 = (ImageView)findViewById(R.id.iv4);
        table4 = (LinearLayout)findViewById(R.id.table4);
        ll4 = (LinearLayout)findViewById(R.id.ll4);
        ll4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (table4.getVisibility() == View.VISIBLE) {
					table4.setVisibility(View.GONE);
					iv4.setBackgroundDrawable(getResources().getDrawable(R.drawable.dian));
				} else {
					table4.setVisibility(View.VISIBLE);
					iv4.setBackgroundDrawable(getResources().getDrawable(R.drawable.pull));
				}
			}
		});
        
        //目标体质实现
        hfn_jianyitz = (EditText) findViewById(R.id.hfn_jianyitz);
        hfn_jianyitzzs = (TextView) findViewById(R.id.hfn_jianyitzzs);
        hfn_jianyircyl = (EditText) findViewById(R.id.hfn_jianyircyl);
        hfn_jianyiryjl = (EditText) findViewById(R.id.hfn_jianyiryjl);
        hfn_jianyiydl_week = (EditText) findViewById(R.id.hfn_jianyiydl_week);
        hfn_jianyiydl_minute = (EditText) findViewById(R.id.hfn_jianyiydl_minute);

        //单位的下拉框列表实现
        spinner0 = (Spinner) findViewById(R.id.spinner0);
        spinner1 = (Spinner) findViewById(R.id.spinner1);
        spinner2 = (Spinner) findViewById(R.id.spinner2);
        spinner3 = (Spinner) findViewById(R.id.spinner3);
        spinner4 = (Spinner) findViewById(R.id.spinner4);
        // The order here fixes which unit spinner belongs to which drug row: index 0 is row 1.
        spinnerList.add(spinner1);
        spinnerList.add(spinner2);
        spinnerList.add(spinner3);
        spinnerList.add(spinner4);
        
        // Default unit code per row, equal to spinner position 0 plus one, so a row whose spinner
        // never fires still has a unit.
        danwei.add("1");
        danwei.add("1");
        danwei.add("1");
        danwei.add("1");
        
        unitList = new ArrayList<String>();
        // Fires both dictionary requests; the spinner adapters are set later, in their callbacks,
        // not here.
        getUnitItem();//加载单位下拉列表

      //未随访原因的下拉框列表操作
        spinner0.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        	@Override
        	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) { 
        		Spinner spinner=(Spinner) parent;
        		// Stores the position, not the item text; e.g. picking the third entry stores "2".
        		// The step checks compare this value with "0".
        		weisuifangyuanyin = String.valueOf(position);
        	}						
        	@Override
        	public void onNothingSelected(AdapterView<?> arg0) {
        	}
        });
        
        //单位的下拉框列表
        for (int i = 0; i < spinnerList.size(); i++) {
        	Spinner sp = spinnerList.get(i);
            // The tag carries the row index into the shared listener code, which reads it back
            // from parent.
            sp.setTag(i);
			sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
					int i = (Integer) parent.getTag();// 取得刚刚在setTag中传入的值
					// Unit codes are one-based: position 0 becomes "1" and position 2 becomes "3".
					// setValue reverses this with position - 1.
					String unitIndex = String.valueOf(position + 1);
					// Removing and then inserting at the same index replaces row i's code and
					// keeps the list at four entries.
					danwei.remove(i);
					danwei.add(i, unitIndex);
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}
        
        
        //服药依从性
        fyycx_jianduan = (RadioButton)findViewById(R.id.fyycx_jianduan);//间断
        fyycx_guilv = (RadioButton)findViewById(R.id.fyycx_guilv);//规律
        fyycx_bufuyao = (RadioButton)findViewById(R.id.fyycx_bufuyao);//不服药
      
        //随访分类
        sffl_kongzhimanyi = (RadioButton)findViewById(R.id.sffl_kongzhimanyi);//控制满意
        sffl_kongzhibumanyi = (RadioButton)findViewById(R.id.sffl_kongzhibumanyi);//控制不满意
        sffl_buliangfanying = (RadioButton)findViewById(R.id.sffl_buliangfanying);//不良反应
        sffl_bingfazheng = (RadioButton)findViewById(R.id.sffl_bingfazheng);//并发证
       
        //心理调整
        xltz_lianghao = (RadioButton)findViewById(R.id.xltz_lianghao);//良好
        xltz_yiban = (RadioButton)findViewById(R.id.xltz_yiban);//一般
        xltz_cha = (RadioButton)findViewById(R.id.xltz_cha);//差
        
        //药物不良反应 
        rg_BadDrugReaction = (RadioGroup) findViewById(R.id.rg_BadDrugReaction);
        rb_BadDrugReaction_no = (RadioButton)findViewById(R.id.rb_BadDrugReaction_no);//否
        rb_BadDrugReaction_yes = (RadioButton)findViewById(R.id.rb_BadDrugReaction_yes);//是
        // Shows or hides the reaction text box as the yes or no choice changes.
        rg_BadDrugReaction.setOnCheckedChangeListener(new yaowubuliangfanying());
        
        //遵医行为
        zyxw_lianghao = (RadioButton)findViewById(R.id.zyxw_lianghao);//良好
        zyxw_yiban = (RadioButton)findViewById(R.id.zyxw_yiban);//一般
        zyxw_cha = (RadioButton)findViewById(R.id.zyxw_cha);//差
        
        //摄盐情况
        sheyanqing = (RadioButton)findViewById(R.id.sheyanqing);//轻
        sheyanzhong  = (RadioButton)findViewById(R.id.sheyanzhong);//中
        sheyanzhongdu  = (RadioButton)findViewById(R.id.sheyanzhongdu);//中度
        
        //后续摄盐情况
        jianyisheyanqing = (RadioButton)findViewById(R.id.jianyisheyanqing);//轻
        jianyisheyanzhong  = (RadioButton)findViewById(R.id.jianyisheyanzhong);//中
        jianyisheyanzhongdu  = (RadioButton)findViewById(R.id.jianyisheyanzhongdu);//中度
        
        //随访方式
        hfn_menzhen = (RadioButton)findViewById(R.id.hfn_menzhen);//门诊
        hfn_jiating = (RadioButton)findViewById(R.id.hfn_jiating);//家庭
        hfn_dianhua = (RadioButton)findViewById(R.id.hfn_dianhua);//电话
        
        
        //返回按钮
        hfn_back = (ImageButton) findViewById(R.id.hfn_back);
        hfn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        //编辑按钮
        hfn_save = (TextView) findViewById(R.id.hfn_save);
        // This handler only finishes the activity.
        hfn_save.setOnClickListener(new hfn_save());
        
        //病人信息显示
        hfn_patientName = (TextView) findViewById(R.id.hfn_patientName);
        hfn_number = (TextView) findViewById(R.id.hfn_number);
        if(patientName != null && !patientName.equals("")){
        	hfn_patientName.setText(patientName);
        }
        // The patient number shown is the client id extra itself.
        String clientNumber ="";
        if(client_id != null && !client_id.equals("")){
        	clientNumber = client_id;
        	hfn_number.setText(clientNumber);
        }
        
        //随访日期选择实现
        hfn_flupDate = (TextView) findViewById(R.id.hfn_flupDate);
        // Both date views share one listener class, which tells them apart by the clicked view.
        hfn_flupDate.setOnClickListener(new DateButtonOnClickListener());
        
        //下次随访日期选择实现
        next_flup_date = (TextView) findViewById(R.id.next_flup_date);
        next_flup_date.setOnClickListener(new DateButtonOnClickListener());
        
        //默认日期
      //初始化本地时间
        Calendar c = Calendar.getInstance();
        // setDateTime overwrites these at once with today's date and also writes the follow-date
        // text.
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        setDateTime();
     // 随访方式默认
        hfn_flup_methodGroup = (RadioGroup) findViewById(R.id.hfn_flup_methodGroup);
        // The listener only stores the checked method button in hfn_flup_methodButton.
        hfn_flup_methodGroup.setOnCheckedChangeListener(new hfn_flup_methodGroup());
      
        //症状表后续实现(多选)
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
        // Disabled until the other box is checked; the other box's listener switches it.
        hfn_zhengzhuang_qita.setEnabled(false);
        
        // Insertion order equals symptom code minus one, and the loops below rely on index 0 and
        // the last index being the two special boxes.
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
        
        // Runs on any change of the no-symptom box, checked or unchecked. It clears the
        // other-symptom text and unchecks boxes 1 to 9. Unchecking a box that was checked fires
        // that box's listener, which unchecks this box in turn, so the last line sets this box
        // back to arg1.
        hfn_wuzhengzhuang.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// Starts at 1 to skip the no-symptom box itself.
				for (int i = 1; i < checkBoxs.size(); i++) {
					hfn_zhengzhuang_qita.setText("");
					checkBoxs.get(i).setChecked(false);
				}
				//将当前点击的复选框设置为根据实际checkbox内容重置为true或者false
				hfn_wuzhengzhuang.setChecked(arg1);
			}
		});
        
        hfn_qita.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// Other and no-symptom exclude each other. This line may fire the no-symptom
				// listener, which unchecks every box from index 1 up, this one included, and the
				// next line checks it again.
				hfn_wuzhengzhuang.setChecked(false);
				hfn_qita.setChecked(arg1);
				// The free-text field is enabled only while other is checked.
				if(arg1 == true){
					hfn_zhengzhuang_qita.setEnabled(true);
				}else{
					hfn_zhengzhuang_qita.setEnabled(false);
				}
				
			}
		});
        // Covers indices 1 to 8 only: the bound stops before the last box, which has its own
        // listener above.
        for (int i = 1; i < checkBoxs.size()-1; i++) {
        	CheckBox checkbox = checkBoxs.get(i);
			checkbox.setTag(i);
			checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
	
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					int index = (Integer) arg0.getTag();
					hfn_wuzhengzhuang.setChecked(false);
					// Unchecking no-symptom on the line above can cascade into unchecking every
					// box from index 1 up, this one included, so this line sets it again. Trace
					// with setValue loading "1,2": box 1 is checked, then checking box 2 unchecks
					// box 1, whose listener clears box 2, and this line checks box 2 again,
					// leaving only box 2.
					checkBoxs.get(index).setChecked(arg1);
					
				}
			});
        }
     
       	//获取和设置体征编辑框不让编辑
        hfn_shousuoya = (TextView) findViewById(R.id.hfn_shousuoya);
        hfn_shuzhangya = (TextView) findViewById(R.id.hfn_shuzhangya);
        hfn_tizhizhishu = (TextView) findViewById(R.id.hfn_tizhizhishu);
        hfn_xinlv = (TextView) findViewById(R.id.hfn_xinlv);
        
        hfn_tizhong = (EditText) findViewById(R.id.hfn_tizhong);
        hfn_tizheng_qita = (EditText) findViewById(R.id.hfn_tizheng_qita);
        
        //生活方式
        hfn_chouyanliang = (EditText) findViewById(R.id.hfn_chouyanliang);
        hfn_yinjiuliang = (EditText) findViewById(R.id.hfn_yinjiuliang);
        hfn_yundongliang_week= (EditText) findViewById(R.id.hfn_yundongliang_week);
        hfn_yundongliang_minute = (EditText) findViewById(R.id.hfn_yundongliang_minute);
        
        
        //体质指数自动改变
        hfn_tizhong.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Acts only when weight loses focus. It uses the stored height string, not the
				// height field, so BMI changes only once setValue or the height listener has
				// stored a height. Worked: 70 and "175" give 70 / 1.75² = 22.857, shown as
				// "22.86".
				if (!hfn_tizhong.hasFocus()) {
					tizheng_tizhong = hfn_tizhong.getText().toString().trim();
					if(tizheng_tizhong !=null&& !tizheng_tizhong.equals("")){
						if(tizheng_shengao !=null&& !tizheng_shengao.equals("")){
							Double shengao;
							Double tizhong;
							shengao = Double.parseDouble(tizheng_shengao);
							tizhong = Double.parseDouble(tizheng_tizhong);
							// Height is entered in centimetres and turned into metres before
							// squaring.
							shengao =shengao/100;
							Double tizhizhishuval = tizhong/(Math.pow(shengao,2));
							// The pattern keeps exactly two decimals and at least one integer
							// digit.
							DecimalFormat df = new DecimalFormat("######0.00");   
							tizheng_tizhizhishu = df.format(tizhizhishuval);
							hfn_tizhizhishu.setText(tizheng_tizhizhishu);
						}
					}
				}
			}
		});
        
        //身高改变情况下体质自动改变
        hfn_shengao.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				// The guard tests the weight field's focus, not the height field's, so this runs
				// on any focus change of height while weight is unfocused. It recomputes BMI from
				// weight and the new height, then target BMI from target weight.
				if(!hfn_tizhong.hasFocus()){
					tizheng_tizhong = hfn_tizhong.getText().toString().trim();
					if(tizheng_tizhong !=null&& !tizheng_tizhong.equals("")){
						tizheng_shengao = hfn_shengao.getText().toString().trim();
						if(tizheng_shengao !=null&& !tizheng_shengao.equals("")){
							Double shengao;
							Double tizhong;
							// parseDouble throws NumberFormatException on text that is not a
							// number, and nothing here catches it.
							shengao = Double.parseDouble(tizheng_shengao);
							tizhong = Double.parseDouble(tizheng_tizhong);
							shengao =shengao/100;
							Double tizhizhishuval = tizhong/(Math.pow(shengao,2));
							DecimalFormat df = new DecimalFormat("######0.00");   
							tizheng_tizhizhishu = df.format(tizhizhishuval);
							hfn_tizhizhishu.setText(tizheng_tizhizhishu);
						}
					}
					jianyitz = hfn_jianyitz.getText().toString().trim();
					if(jianyitz !=null&& !jianyitz.equals("")){
						if(tizheng_shengao !=null&& !tizheng_shengao.equals("")){
							Double shengao;
							Double jianyitizhong;
							shengao = Double.parseDouble(tizheng_shengao);
							jianyitizhong = Double.parseDouble(jianyitz);
							shengao =shengao/100;
							Double tizhizhishuval = jianyitizhong/(Math.pow(shengao,2));
							DecimalFormat df = new DecimalFormat("######0.00");   
							// Writes the target BMI into tizheng_tizhizhishu as well as into the
							// target view; step 1 reads the measured BMI back from hfn_tizhizhishu
							// before using it.
							tizheng_tizhizhishu = df.format(tizhizhishuval);
							hfn_jianyitzzs.setText(tizheng_tizhizhishu);
						}
					}
				}
			}
		});

        //目标体重改变情况下目标体质自动改变
        hfn_jianyitz.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Same formula applied to target weight: e.g. target 65 and height "170" give 65 /
				// 2.89 = 22.49. It needs the stored height, so nothing is computed before a height
				// exists.
				if(!hfn_tizhong.hasFocus()){
					jianyitz = hfn_jianyitz.getText().toString().trim();
					if(jianyitz !=null&& !jianyitz.equals("")){
						if(tizheng_shengao !=null&& !tizheng_shengao.equals("")){
							Double shengao;
							Double jianyitizhong;
							shengao = Double.parseDouble(tizheng_shengao);
							jianyitizhong = Double.parseDouble(jianyitz);
							shengao =shengao/100;
							Double tizhizhishuval = jianyitizhong/(Math.pow(shengao,2));
							DecimalFormat df = new DecimalFormat("######0.00");   
							jianyitzzs = df.format(tizhizhishuval);
							hfn_jianyitzzs.setText(jianyitzzs);
						}
					}
				}
			}
		});
        
        //摄盐情况、心理调整等
        hfn_sheyanqingkuang = (RadioGroup) findViewById(R.id.hfn_sheyanqingkuang);
        // These group listeners only store the checked button in a field; setValue checks the
        // buttons directly.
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
        
        hfn_suifangleibie = (RadioGroup) findViewById(R.id.hfn_suifangleibie);
        hfn_suifangleibie.setOnCheckedChangeListener(new suifangleibie());
        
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

        //获取体征
        btn_get_vital_signs = findViewById(R.id.btn_get_vital_signs);
        btn_get_vital_signs.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Requires an Android API level of 18 or more as reported by Utils; the result
                // arrives in onActivityResult.
                if (Utils.getAndroidOSVersion() >= 18) {
                    Intent intent = new Intent(mContext, BleMeasureActivity.class);
                    startActivityForResult(intent, REQ_CODE_GET_VITAL_SIGNS);
                } else {
                    Toast.makeText(mContext, "手机系统版本过低，无法打开蓝牙!", Toast.LENGTH_SHORT).show();
                }
            }
        });

		//随访分步实现
		tableContentList = new ArrayList<LinearLayout>();
        tableContent_1 = (LinearLayout)findViewById(R.id.tableContent_1);
        tableContent_2 = (LinearLayout)findViewById(R.id.tableContent_2);
        tableContent_3 = (LinearLayout)findViewById(R.id.tableContent_3);
        tableContent_4 = (LinearLayout)findViewById(R.id.tableContent_4);
        tableContent_5 = (LinearLayout)findViewById(R.id.tableContent_5);
       
        // List order is step order: num 0 shows tableContent_1.
        tableContentList.add(tableContent_1);
        tableContentList.add(tableContent_2);
        tableContentList.add(tableContent_3);
        tableContentList.add(tableContent_4);
        tableContentList.add(tableContent_5);
        	
        hfn_xiayibu = (TextView)findViewById(R.id.hfn_xiayibu);
        hfn_shangyibu = (TextView)findViewById(R.id.hfn_shangyibu);
        // The branches test num in the order 3, 2, 1, 0, and each passing branch raises num, so
        // one click moves at most one step: later branches see the changed num, and earlier ones
        // are not tested again. Any failed check shows a toast and returns without moving.
        hfn_xiayibu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// At step 4 a click does nothing.
				if (num != 4) {
					// Step 3 to 4 covers the drug rows; the list is rebuilt on every attempt.
					if(num == 3){	

						hfn_shangyibu.setVisibility(View.VISIBLE);
						hbpDrugsList =new ArrayList<HbpRecordDetailHbpmsDrugs>();
						
						String yao = yaowuming.get(0).getText().toString(); 
						String yongfa = yaowuyongliang.get(0).getText().toString();
						String yongliang = yaowudanwei.get(0).getText().toString();
						// Drug 1 is required only when the reason is "0" and compliance is regular
						// or intermittent; no drug taking skips this check.
						if(weisuifangyuanyin.equals("0") && (fyycx_guilv.isChecked()||fyycx_jianduan.isChecked())){
							if (yao == null || yao.equals("")){
								Toast.makeText(mContext, "药物名称1为必填项", Toast.LENGTH_SHORT).show();
								return;
							}else if (yongfa == null || yongfa.equals("")){
								Toast.makeText(mContext, "药物1中用法为必填项", Toast.LENGTH_SHORT).show();
								return;
							}else if(yongliang == null || yongliang.equals("")){
								Toast.makeText(mContext, "药物1中用量为必填项", Toast.LENGTH_SHORT).show();
								return;
							}
						}
						// Each of the four rows is checked for consistency: a name needs usage and
						// dose, and a usage or dose needs a name. A fully empty row passes and
						// still becomes an entry with empty strings, so a passing run yields four
						// entries.
						for(int i=0;i<4;i++){
							HbpRecordDetailHbpmsDrugs hbpdrug = new HbpRecordDetailHbpmsDrugs();
							String name = yaowuming.get(i).getText().toString().trim();
							String usage = yaowuyongliang.get(i).getText().toString().trim();
							String dose = yaowudanwei.get(i).getText().toString().trim();
							int drugNo=i+1;
							if(name!=null&&!name.equals("")){
								if(usage == null || usage.equals("")){
									Toast.makeText(mContext, "药物"+drugNo+"用法不能为空", Toast.LENGTH_SHORT).show();
									return;
								}else if( dose == null || dose.equals("")){
									Toast.makeText(mContext, "药物"+drugNo+"用量不能为空", Toast.LENGTH_SHORT).show();
									return;
								}
							}
							if(usage!=null&&!usage.equals("")){
								if(name==null|name.equals("")){
									Toast.makeText(mContext, "药物名称"+drugNo+"不能为空", Toast.LENGTH_SHORT).show();
									return;
								}
							}
							if(dose!=null&&!dose.equals("")){
								if(name==null|name.equals("")){
									Toast.makeText(mContext, "药物名称"+drugNo+"不能为空", Toast.LENGTH_SHORT).show();
									return;
								}
							}
							hbpdrug.setDrug_name(name);
							hbpdrug.setDrug_usage(usage);
							hbpdrug.setDrug_dose(dose);
							// The unit code comes from danwei, not from the dose text.
							hbpdrug.setDose_unit(danwei.get(i));//单位
							hbpDrugsList.add(hbpdrug);
						}
						// The panel changes only after all four rows pass, so a failure leaves num
						// at 3.
						tableContentList.get(num).setVisibility(View.GONE);
						tableContentList.get(++num).setVisibility(View.VISIBLE);
					}
					
					// Step 2 to 3 has no checks.
					if(num == 2){	
						tableContentList.get(num).setVisibility(View.GONE);
						tableContentList.get(++num).setVisibility(View.VISIBLE);
					}
					// Step 1 to 2 covers vital signs, targets and lifestyle; every value is read
					// into its field before any check runs.
					if(num == 1){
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
					
						// Required only when the reason is "0". Worked: 120 and 80 pass; 25 fails
						// the minimum of 30; systolic 80 with diastolic 120 fails the order test.
						if(weisuifangyuanyin.equals("0")){
							if(shousuoya == null || shousuoya.equals("")){
								Toast.makeText(mContext, "收缩压为必填项，小数位数不超过两位", Toast.LENGTH_SHORT).show();
								return;
							}else{
								// Text that is not a number throws from parseDouble; these fields
								// are filled from the server or from the measuring screen.
								shou = Double.parseDouble(shousuoya);
								if(shou<30){
									Toast.makeText(mContext, "收缩压不小于30", Toast.LENGTH_SHORT).show();
									return;
								}
							}
							
							if(shuzhangya == null || shuzhangya.equals("")){
								Toast.makeText(mContext, "舒张压为必填项，小数位数不超过两位", Toast.LENGTH_SHORT).show();
								return;
							}else{
								 shu = Double.parseDouble(shuzhangya);
								if(shu<30){
									Toast.makeText(mContext, "舒张压不小于30", Toast.LENGTH_SHORT).show();
									return;
								}
							}
							// Both shou and shu are set on this path, since the two blocks above
							// return unless both values parse.
							if(shou<shu){
								Toast.makeText(mContext, "收缩压应大于舒张压", Toast.LENGTH_SHORT).show();
								return;
							}
							if(tizheng_xinlv == null || tizheng_xinlv.equals("")){
								Toast.makeText(mContext, "心率为必填项", Toast.LENGTH_SHORT).show();
								return;
							}
							if(tizheng_tizhong == null || tizheng_tizhong.equals("")){
								Toast.makeText(mContext, "体重为必填项", Toast.LENGTH_SHORT).show();
								return;
							}
							if(tizheng_tizhizhishu == null || tizheng_tizhizhishu.equals("")){
								Toast.makeText(mContext, "体质指数为必填项，小数位数不超过两位", Toast.LENGTH_SHORT).show();
								return;
							}
							
						}
						
						// Target weight and target BMI are required under the same condition.
						if(weisuifangyuanyin.equals("0")){
							if(jianyitz == null || jianyitz.equals("")){
								Toast.makeText(mContext, "目标体重为必填项！", Toast.LENGTH_SHORT).show();
								return;
							}
							if(jianyitzzs == null || jianyitzzs.equals("")){
								Toast.makeText(mContext, "目标体质指数为必填项！", Toast.LENGTH_SHORT).show();
								return;
							}
						}
						
						shenghuofangshi_chouyanliang = hfn_chouyanliang.getText().toString().trim();
						shenghuofangshi_yinjiuliang = hfn_yinjiuliang.getText().toString().trim();
						shenghuofangshi_yundong_zhou = hfn_yundongliang_week.getText().toString().trim();
						shenghuofangshi_yundong_fen = hfn_yundongliang_minute.getText().toString().trim();
						
						// Current and target values for smoking, drinking and exercise are all
						// required when the reason is "0"; an entered 0 counts as filled.
						if(weisuifangyuanyin.equals("0")){
							if(shenghuofangshi_chouyanliang == null || shenghuofangshi_chouyanliang.equals("")){
								Toast.makeText(mContext, "日吸烟量为必填项", Toast.LENGTH_SHORT).show();
								return;
							}
							if(jianyixyl == null || jianyixyl.equals("")){
								Toast.makeText(mContext, "日吸烟量下期随访预期目标为必填项", Toast.LENGTH_SHORT).show();
								return;
							}
							if(shenghuofangshi_yinjiuliang == null || shenghuofangshi_yinjiuliang.equals("")){
								Toast.makeText(mContext, "日饮酒量为必填项", Toast.LENGTH_SHORT).show();
								return;
							}
							if(jianyiyjl == null || jianyiyjl.equals("")){
								Toast.makeText(mContext, "日饮酒量下期随访预期目标为必填项", Toast.LENGTH_SHORT).show();
								return;
							}
							if(shenghuofangshi_yundong_zhou == null || shenghuofangshi_yundong_zhou.equals("")){
								Toast.makeText(mContext, "运动量为必填项", Toast.LENGTH_SHORT).show();
								return;
							}
							if(shenghuofangshi_yundong_fen == null || shenghuofangshi_yundong_fen.equals("")){
								Toast.makeText(mContext, "运动量为必填项", Toast.LENGTH_SHORT).show();
								return;
							}
							if(jianyiydcs_zhou == null || jianyiydcs_zhou.equals("")){
								Toast.makeText(mContext, "目标运动量为必填项", Toast.LENGTH_SHORT).show();
								return;
							}
							if(jianyiydcs_fen == null || jianyiydcs_fen.equals("")){
								Toast.makeText(mContext, "目标运动量为必填项", Toast.LENGTH_SHORT).show();
								return;
							}
						}
						
						// Reached only when every check above passed or was skipped.
						tableContentList.get(num).setVisibility(View.GONE);
						tableContentList.get(++num).setVisibility(View.VISIBLE);
						
					}
					// Step 0 to 1 covers symptoms. The code string is rebuilt from the checked
					// boxes each time by exact label match; a checked box whose label matches none
					// of these adds nothing.
					if(num == 0){
						zhengzhuang = "";
						for(CheckBox cbx:checkBoxs){
							if(cbx.isChecked()){
								String value = (String) cbx.getText();
								if(value.equals("无症状")){
									zhengzhuang += "1,";
								}else if(value.equals("头痛头晕")){
									zhengzhuang += "2,";
								}else if(value.equals("恶心呕吐")){
									zhengzhuang += "3,";
								}else if(value.equals("眼花耳鸣")){
									zhengzhuang += "4,";
								}else if(value.equals("呼吸困难")){
									zhengzhuang += "5,";
								}else if(value.equals("心悸胸闷")){
									zhengzhuang += "6,";
								}else if(value.equals("鼻出血不止")){
									zhengzhuang += "7,";
								}else if(value.equals("四肢发麻")){
									zhengzhuang += "8,";
								}else if(value.equals("下肢水肿")){
									zhengzhuang += "9,";
								}else if(value.equals("其他")){
									zhengzhuang += "10,";
								}
							}
						}
						// At least one symptom is required only when the reason is "0"; the
						// other-text rule below applies whatever the reason.
						if (weisuifangyuanyin.equals("0")) {
							if(zhengzhuang == null || zhengzhuang.equals("")){
								Toast.makeText(mContext, "症状是必选项", Toast.LENGTH_SHORT).show();
								return;
							}
						}
						
						zhengzhuang_qita = hfn_zhengzhuang_qita.getText().toString().trim();
						if(hfn_qita.isChecked()){
							if(zhengzhuang_qita == null || zhengzhuang_qita.equals("")){
								Toast.makeText(mContext, "其他症状是必填项", Toast.LENGTH_SHORT).show();
								return;
							}
						}
						tableContentList.get(num).setVisibility(View.GONE);
						tableContentList.get(++num).setVisibility(View.VISIBLE);
						// From step 1 on, the previous button is shown.
						hfn_shangyibu.setVisibility(View.VISIBLE);
					}
					// Reached right after step 3 moves to 4, so the next button hides on the last
					// step.
					if(num == 4){
						hfn_xiayibu.setVisibility(View.GONE);
						hfn_shangyibu.setVisibility(View.VISIBLE);
					}
				}
				
			}
		});
		// Moves back one step without checks and hides the save button. Back at step 0 the
		// previous button hides; the next button is shown again in every case.
		hfn_shangyibu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0){
				if(num != 0){
					hfn_save.setVisibility(View.GONE);
					tableContentList.get(num).setVisibility(View.GONE);
					tableContentList.get(--num).setVisibility(View.VISIBLE);
					if(num == 0){
						hfn_shangyibu.setVisibility(View.GONE);
					}
					hfn_xiayibu.setVisibility(View.VISIBLE);
				}
			}
		});
		// num is still 0 here, so the screen opens on the first step with no previous button.
		if(num == 0){
			hfn_shangyibu.setVisibility(View.GONE);
		}
		// From here on, inputs are made non-focusable or non-clickable, so touch cannot change
		// them, while setText and setChecked from setValue still fill them. The date fields and
		// the step buttons stay active.
		hfn_shousuoya.setFocusable(false);
        hfn_shuzhangya.setFocusable(false);
        hfn_xinlv.setFocusable(false);
        hfn_tizhong.setFocusable(false);
        hfn_tizheng_qita.setFocusable(false);
        
        hfn_chouyanliang.setFocusable(false);
        hfn_jianyircyl.setFocusable(false);
        hfn_yinjiuliang.setFocusable(false);
        hfn_jianyiryjl.setFocusable(false);
        hfn_yundongliang_week.setFocusable(false);
        hfn_yundongliang_minute.setFocusable(false);
        hfn_jianyiydl_week.setFocusable(false);
        hfn_jianyiydl_minute.setFocusable(false);
        
        jianyisheyanqing.setClickable(false);
        jianyisheyanzhong.setClickable(false);
        jianyisheyanzhongdu.setClickable(false);
        
        hfn_fuzujiancha.setFocusable(false);
        hfn_yaowubuliangfanying_qita.setFocusable(false);
        
        sffl_kongzhibumanyi.setClickable(false);
        
        hfn_shengao.setFocusable(false);
        hfn_zhongyijiankangzhidao.setFocusable(false);
        
        hfn_jianyitz.setFocusable(false);
        hfn_jianyitzzs.setFocusable(false);
        hfn_jianyircyl.setFocusable(false);
        hfn_jianyiryjl.setFocusable(false);
        hfn_jianyiydl_week.setFocusable(false);
        hfn_jianyiydl_minute.setFocusable(false);
        
        // Non-clickable spinners keep their adapters, and setSelection still works from code.
        spinner0.setClickable(false);
        spinner1.setClickable(false);
        spinner2.setClickable(false);
        spinner3.setClickable(false);
        spinner4.setClickable(false);
        
        fyycx_jianduan.setClickable(false);//间断
        fyycx_guilv.setClickable(false);//规律
        fyycx_bufuyao.setClickable(false);//不服药
      
        //随访分类
        sffl_kongzhimanyi.setClickable(false);//控制满意
        sffl_kongzhimanyi.setClickable(false);
        sffl_buliangfanying.setClickable(false);//不良反应
        sffl_bingfazheng.setClickable(false);//并发证
       
        //心理调整
        xltz_lianghao.setClickable(false);//良好
        xltz_yiban.setClickable(false);//一般
        xltz_cha.setClickable(false);//差
        
        //遵医行为
        zyxw_lianghao.setClickable(false);//良好
        zyxw_yiban.setClickable(false);//一般
        zyxw_cha.setClickable(false);//差
        
        //摄盐情况
        sheyanqing.setClickable(false);//轻
        sheyanzhong.setClickable(false);//中
        sheyanzhongdu.setClickable(false);//中度
        
      //随访方式
        hfn_menzhen.setClickable(false);//门诊
        hfn_jiating.setClickable(false);//家庭
        hfn_dianhua.setClickable(false);//电话
        
        hfn_wuzhengzhuang.setClickable(false);//无症状
        hfn_toutengtouyun.setClickable(false);//头痛头晕
        hfn_exinoutu.setClickable(false);//恶心呕吐
        hfn_yanhuaerming.setClickable(false);//眼花耳鸣
        hfn_huxikunnan.setClickable(false);//呼吸困难
        hfn_xinjixiongmen.setClickable(false);//心悸胸闷
        hfn_binnvchuxiebuzhi.setClickable(false);//鼻出血不止
        hfn_sizhifama.setClickable(false);//四肢发麻
        hfn_xiazhifuzhong.setClickable(false);//下肢浮肿
        hfn_qita.setClickable(false);//其他
        
        hfn_fuzujiancha.setClickable(false);
        
        hfn_chouyanliang.setClickable(false);
        hfn_yinjiuliang.setClickable(false);
        hfn_yundongliang_week.setClickable(false);
        hfn_yundongliang_minute.setClickable(false);
        
        hfn_yaowubuliangfanying_qita.setClickable(false);
        
        hfn_yaowu_1.setFocusable(false);
        hfn_yaowu_1_day.setFocusable(false);
        hfn_yaowu_1_mg.setFocusable(false);
        hfn_yaowu_2.setFocusable(false);
        hfn_yaowu_2_day.setFocusable(false);
        hfn_yaowu_2_mg.setFocusable(false);
        hfn_yaowu_3.setFocusable(false);
        hfn_yaowu_3_day.setFocusable(false);
        hfn_yaowu_3_mg.setFocusable(false);
        hfn_yaowu_qita.setFocusable(false);
        hfn_yaowu_qita_day.setFocusable(false);
        hfn_yaowu_qita_mg.setFocusable(false);
        
        hfn_zhuanzhenyuanyin.setFocusable(false);
        hfn_jigoujijibie.setFocusable(false);
        hfn_doctorName.setFocusable(false);
        
        // Called last so that every view and list setValue uses is already bound.
        editHyperFlupNote();
	}
	
	/*
     * 获取编辑页面数据
     */
    private void editHyperFlupNote(){	
		// Sends the request only for a non-empty record id; otherwise the form keeps the defaults
		// set in init.
		if(hbpRecordId != null && !hbpRecordId.equals("")){
			Param param = new Param();
			// The id goes into a Param object that is serialized to JSON as the request body.
			param.setRecordid(hbpRecordId);
			
			String url = GlobalVar.webUrl+"HbpRecord/selectHbpRecord.html";
			Utils.post(mContext, url, new Gson().toJson(param), new AsyncTaskInterface.OnHttpCallBack() {
				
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

				// Both parts arrive as JSON text under "hbpRecordDetailHbpms" and "hbpRecord". A
				// JSONException on the first key also skips the second. setValue runs only when
				// success is true and both parts parsed to objects.
				@Override
				public void onSuccess(String result, Boolean success, String msg) {
					String resulta = "";
					String resultb = "";
					JSONObject obj;
					try {
						obj = new JSONObject(result);
						resulta = obj.getString("hbpRecordDetailHbpms");
						resultb = obj.getString("hbpRecord");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					if (success){    
		            	HbpRecordDetailHbpms hbpRecordDetail = new Gson().fromJson(resulta, new TypeToken<HbpRecordDetailHbpms>(){}  
		            	.getType());
		            	hbpRecord = new Gson().fromJson(resultb, new TypeToken<HbpRecord>(){}  
		            	.getType());
		            	
		            	// Both parts must be non-null. Gson returns null for an empty string, and
		            	// that is what a part stays at when the JSON lacked its key.
		            	if(hbpRecordDetail != null && !hbpRecordDetail.equals("")){
		            		if(hbpRecord != null && !hbpRecord.equals("")){
		            			// These ids replace the ones from the intent.
		            			hbpRecordId = hbpRecord.getHbp_record_id();
		            			customMainId = hbpRecord.getCustomer_main_id();
		            			customDetailId = hbpRecord.getCustomer_detail_id();
		            			// setValue reads hbpRecord from the field, so the field must be
		            			// assigned before this call.
		            			setValue(hbpRecordDetail);
		            		}
		            	}
			        }          
				}
			});
		}
	
	}
    /*
     * 设置值
     */
	public void setValue(HbpRecordDetailHbpms hbpRecordDetail){
		hbpRecordDetail.getDose_unit();
		// Sync flag "0" or "2" checks the box; any other value leaves it unchecked.
		String gongweiValue = hbpRecordDetail.getSynch_is_synched();
		if("0".equals(gongweiValue) || "2".equals(gongweiValue))
		{
			gongwei.setChecked(true);
		}
		gongwei.setClickable(false);
		hbp_record_detail_hbpms_id = hbpRecordDetail.getHbp_record_detail_hbpms_id();
		// Method code 1, 2 or 3 checks clinic, home or phone; any other code checks none.
		flupMethod = hbpRecord.getHbp_type();
		tizheng_shengao = hbpRecordDetail.getHeight();
		if(tizheng_shengao != null && !tizheng_shengao.equals("")){
			hfn_shengao.setText(tizheng_shengao);
		}
		
		if(flupMethod != null && !flupMethod.equals("")){
			if(flupMethod.equals("1")){
				hfn_menzhen.setChecked(true);
			}
			else if(flupMethod.equals("2")){
				hfn_jiating.setChecked(true);
			}
			else if(flupMethod.equals("3")){
				hfn_dianhua.setChecked(true);
			}
		}
		
		nextFlupDate = hbpRecord.getNext_plan_time();
		// Formatted again as yyyy-MM-dd. Unlike the follow date below, this step has no try block,
		// so an exception thrown while converting stops setValue and leaves every later field
		// unfilled.
		Date date1 = DateUtil.str2Date(nextFlupDate);
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		nextFlupDate = sdf1.format(date1);
		next_plan_time_a = nextFlupDate;
		if(nextFlupDate != null && !nextFlupDate.equals("")){
			next_flup_date.setText(nextFlupDate);
		}
		
		// The follow date also sets mYear, mMonth and mDay so the first picker opens on it; a
		// failure here is caught and leaves today's date from init.
		flupDate = hbpRecord.getFollow_time();
		try {
			Date date = DateUtil.str2Date(flupDate);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			flupDate = sdf.format(date);
			Calendar flupCal = Calendar.getInstance();
			flupCal.setTime(date);
			mYear = flupCal.get(Calendar.YEAR);
			mMonth = flupCal.get(Calendar.MONTH);
			mDay = flupCal.get(Calendar.DAY_OF_MONTH);
			if(flupDate != null && !flupDate.equals("")){
				hfn_flupDate.setText(flupDate);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
		
		// Must follow the next-date text above, since it parses that text into mYear1, mMonth1 and
		// mDay1. With empty text the parse fails, the fields stay 0, and updateDisplay leaves the
		// next-date text alone.
		setTimeValue();

		zhongyizhidao = hbpRecordDetail.getChinese_medicine_suggestion();
		if(zhongyizhidao != null && !zhongyizhidao.equals("")){
			hfn_zhongyijiankangzhidao.setText(zhongyizhidao);
		}
		
		
		// Codes map to boxes 1 to 10 in checkBoxs order. split drops the trailing empty piece, so
		// "2,10," yields "2" and "10"; a piece that is not a number throws NumberFormatException,
		// which is not caught. Checking boxes fires their listeners, so a stored 1 together with
		// other codes ends with only the other codes checked.
		zhengzhuang = hbpRecordDetail.getCur_symptom();
				
		if(zhengzhuang !=null && !zhengzhuang.equals("")){
			String []a;
			a=zhengzhuang.split(",");
			 for (int i = 0; i < a.length; i++) {
				switch (Integer.parseInt(a[i])) {
					case 1: hfn_wuzhengzhuang.setChecked(true);break;
					case 2: hfn_toutengtouyun.setChecked(true);break;
					case 3: hfn_exinoutu.setChecked(true);break;
					case 4: hfn_yanhuaerming.setChecked(true);break;
					case 5: hfn_huxikunnan.setChecked(true);break;
					case 6: hfn_xinjixiongmen.setChecked(true);break;
					case 7: hfn_binnvchuxiebuzhi.setChecked(true);break;
					case 8: hfn_sizhifama.setChecked(true);break;
					case 9: hfn_xiazhifuzhong.setChecked(true);break;
					case 10: hfn_qita.setChecked(true);break; 
					}
			}
			// Cleared because step 0 rebuilds it from the boxes.
			zhengzhuang = "";
		}
		zhengzhuang_qita = hbpRecordDetail.getCur_symptom_description();
		if(zhengzhuang_qita != null && !zhengzhuang_qita.equals("")){
			hfn_zhengzhuang_qita.setText(zhengzhuang_qita);
		}
		
		
		// Vital signs fill the locked text fields; an empty value leaves the layout's text.
		shousuoya = hbpRecordDetail.getSbp();
		shuzhangya = hbpRecordDetail.getDbp();
		tizheng_tizhizhishu = hbpRecordDetail.getBmi();
		tizheng_xinlv = hbpRecordDetail.getHeart_rate();
		tizheng_tizhong = hbpRecordDetail.getWeight();
		tizheng_qita = hbpRecordDetail.getPhysical_sign_description();
		if(shousuoya != null && !shousuoya.equals("")){
			hfn_shousuoya.setText(shousuoya);
		}
		if(shuzhangya != null && !shuzhangya.equals("")){
			hfn_shuzhangya.setText(shuzhangya);
		}
		if(tizheng_tizhizhishu != null && !tizheng_tizhizhishu.equals("")){
			hfn_tizhizhishu.setText(tizheng_tizhizhishu);
		}
		if(tizheng_xinlv != null && !tizheng_xinlv.equals("")){
			hfn_xinlv.setText(tizheng_xinlv);
		}
		if(tizheng_tizhong != null && !tizheng_tizhong.equals("")){
			hfn_tizhong.setText(tizheng_tizhong);
		}
		if(tizheng_qita != null && !tizheng_qita.equals("")){
			hfn_tizheng_qita.setText(tizheng_qita);
		}
		
		shenghuofangshi_chouyanliang = hbpRecordDetail.getSmoking_quantity();
		shenghuofangshi_yinjiuliang = hbpRecordDetail.getDrinking_quantity();
		shenghuofangshi_yundong_zhou = hbpRecordDetail.getSport_times();
		shenghuofangshi_yundong_fen = hbpRecordDetail.getSport_quantity();
		if(shenghuofangshi_chouyanliang != null && !shenghuofangshi_chouyanliang.equals("")){
			hfn_chouyanliang.setText(shenghuofangshi_chouyanliang);
		}
		if(shenghuofangshi_yinjiuliang != null && !shenghuofangshi_yinjiuliang.equals("")){
			hfn_yinjiuliang.setText(shenghuofangshi_yinjiuliang);		
		}
		if(shenghuofangshi_yundong_zhou != null && !shenghuofangshi_yundong_zhou.equals("")){
			hfn_yundongliang_week.setText(shenghuofangshi_yundong_zhou);
		}
		if(shenghuofangshi_yundong_fen != null && !shenghuofangshi_yundong_fen.equals("")){
			hfn_yundongliang_minute.setText(shenghuofangshi_yundong_fen);		
		}
		// Salt codes 1, 2 and 3 select the three buttons; the target salt below uses the same
		// codes.
		shenghuofangshi_sheyanqingkuang = hbpRecordDetail.getSalt_quantity();
		if(shenghuofangshi_sheyanqingkuang != null && !shenghuofangshi_sheyanqingkuang.equals("")){
			if(shenghuofangshi_sheyanqingkuang.equals("3")){
				sheyanzhongdu.setChecked(true);
			}
			else if(shenghuofangshi_sheyanqingkuang.equals("2")){
				sheyanzhong.setChecked(true);
			}
			else if(shenghuofangshi_sheyanqingkuang.equals("1")){
				sheyanqing.setChecked(true);
			}
		}
		
		shenghuofangshi_jianyisheyanqingkuang = hbpRecordDetail.getTarget_salt_quantity();
		if(shenghuofangshi_jianyisheyanqingkuang != null && !shenghuofangshi_jianyisheyanqingkuang.equals("")){
			if(shenghuofangshi_jianyisheyanqingkuang.equals("3")){
				jianyisheyanzhongdu.setChecked(true);
			}
			else if(shenghuofangshi_jianyisheyanqingkuang.equals("2")){
				jianyisheyanzhong.setChecked(true);
			}
			else if(shenghuofangshi_jianyisheyanqingkuang.equals("1")){
				jianyisheyanqing.setChecked(true);
			}
		}
		
		// Compliance and mentality below share the scale 1, 2, 3 for their three buttons.
		zunyixingwei = hbpRecordDetail.getCompiance();
		if(zunyixingwei != null && !zunyixingwei.equals("")){
			if(zunyixingwei.equals("1")){
				zyxw_lianghao.setChecked(true);
			}
			else if(zunyixingwei.equals("2")){
				zyxw_yiban.setChecked(true);
			}
			else if(zunyixingwei.equals("3")){
				zyxw_cha.setChecked(true);
			}
		}
		
		shenhuofangshi_xinlitiaozheng = hbpRecordDetail.getMentality();
		if(shenhuofangshi_xinlitiaozheng != null && !shenhuofangshi_xinlitiaozheng.equals("")){
			if(shenhuofangshi_xinlitiaozheng.equals("1")){
				xltz_lianghao.setChecked(true);
			}
			else if(shenhuofangshi_xinlitiaozheng.equals("2")){
				xltz_yiban.setChecked(true);
			}
			else if(shenhuofangshi_xinlitiaozheng.equals("3")){
				xltz_cha.setChecked(true);
			}
		}
		
		fuzujiancha = hbpRecordDetail.getAccessory_examinatio_des();
		if(fuzujiancha != null && !fuzujiancha.equals("")){
			hfn_fuzujiancha.setText(fuzujiancha);
		}
		
		yaowubuliangfanying_qita = hbpRecordDetail.getAdverse_reactions();

		// Any stored value other than null, empty or "1" selects yes and shows that value as the
		// reaction text; "1" or empty leaves no button chosen.
		if(yaowubuliangfanying_qita != null && !yaowubuliangfanying_qita.equals("1") && !yaowubuliangfanying_qita.equals("")){
			rb_BadDrugReaction_yes.setChecked(true);    
			hfn_yaowubuliangfanying_qita.setVisibility(View.VISIBLE);
			hfn_yaowubuliangfanying_qita.setText(yaowubuliangfanying_qita);

		} 
		
		// Compliance code 1 is regular, 2 intermittent and 3 none; the step 3 check looks at the
		// regular and intermittent buttons.
		fuyaoyicongxing = hbpRecordDetail.getMedication_compliance();
		if(fuyaoyicongxing != null && !fuyaoyicongxing.equals("")){
			if(fuyaoyicongxing.equals("1")){
				fyycx_guilv.setChecked(true);
			}
			else if(fuyaoyicongxing.equals("2")){
				fyycx_jianduan.setChecked(true);
			}
			else if(fuyaoyicongxing.equals("3")){
				fyycx_bufuyao.setChecked(true);
			}
		}
		
		// Result codes 1 to 4 select the four result buttons.
		suifangleibie = hbpRecordDetail.getResult_type();

		if(suifangleibie != null && !suifangleibie.equals("")){
			if(suifangleibie.equals("1")){
				sffl_kongzhimanyi.setChecked(true);
			}
			else if(suifangleibie.equals("2")){
				sffl_kongzhibumanyi.setChecked(true);
			}
			else if(suifangleibie.equals("3")){
				sffl_buliangfanying.setChecked(true);
			}
			else if(suifangleibie.equals("4")){
				sffl_bingfazheng.setChecked(true);
			}
		}
		
		
		// A null list or more than four rows throws inside this try; the catch ends the loop, so
		// rows already filled stay and the rest are skipped.
		try {
			// This local list shadows the field of the same name, which step 3 rebuilds.
			List<HbpRecordDetailHbpmsDrugs> hbpDrugsList = hbpRecordDetail.getHbpDrugsList();
			if(hbpDrugsList.size()>0){
				for( int i=0;i<hbpDrugsList.size();i++){
					String drugName = hbpDrugsList.get(i).getDrug_name();
					String yongliang =hbpDrugsList.get(i).getDrug_usage();
					String drugDose = hbpDrugsList.get(i).getDrug_dose();
					String drugunit = hbpDrugsList.get(i).getDose_unit();
					
					// An id that is not a number throws here, before the row's text is set.
					drugId.add(Integer.valueOf(hbpDrugsList.get(i).getHbp_record_detail_drugs_id()));
					yaowuming.get(i).setText(drugName);
					yaowuyongliang.get(i).setText(yongliang);
					yaowudanwei.get(i).setText(drugDose);
					if(drugunit != null && !drugunit.equals("")){
						// Unit code n selects spinner position n - 1, undoing the +1 of the
						// spinner listener; e.g. "3" selects position 2. danwei gets the code
						// directly, so it holds the right code even if the spinner listener does
						// not fire.
						int position = Integer.valueOf(drugunit);
						spinnerList.get(i).setSelection(position-1, true);
						danwei.remove(i);
						danwei.add(i, drugunit);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Referral reason and organisation come from the main record, not from the detail part.
		zhuanzhenyuanyin = hbpRecord.getNsfer_treatment_reson();
		jigoujijibie = hbpRecord.getNsfer_treatment_organization();
		if(zhuanzhenyuanyin != null && !zhuanzhenyuanyin.equals("")){
			hfn_zhuanzhenyuanyin.setText(zhuanzhenyuanyin);
		}
		if(jigoujijibie != null && !jigoujijibie.equals("")){
			hfn_jigoujijibie.setText(jigoujijibie);
		}
		
		
		// A local copy that shadows the field. Reason 0 shows the step flow with the next button;
		// reason 1 hides next date, symptoms and referral and shows the last panel with the save
		// button; any other reason does the same but keeps the next date.
		String weisuifangyuanyin = hbpRecord.getOff_follow_reason();
		if(weisuifangyuanyin != null && !weisuifangyuanyin.equals(""))
		{
			// Integer.valueOf throws on text that is not a number, and nothing here catches it.
			int weisui = Integer.valueOf(weisuifangyuanyin);
			// The field weisuifangyuanyin changes only through spinner0's listener, not here.
			spinner0.setSelection(weisui, true);
			if(weisui == 0){
				
				hfn_nextDate.setVisibility(View.VISIBLE);
				hfn_zhengzhuanglist.setVisibility(View.VISIBLE);
				hfn_xiayibu.setVisibility(View.VISIBLE);
				hfn_save.setVisibility(View.GONE);
				hfn_zhuanzhenlist.setVisibility(View.VISIBLE);
				tableContent_5.setVisibility(View.GONE);
			}
			else if(weisui == 1){
				hfn_nextDate.setVisibility(View.GONE);
				hfn_zhengzhuanglist.setVisibility(View.GONE);
				hfn_shangyibu.setVisibility(View.GONE);
				hfn_xiayibu.setVisibility(View.GONE);
				hfn_save.setVisibility(View.VISIBLE);
				tableContent_5.setVisibility(View.VISIBLE);
				hfn_zhuanzhenlist.setVisibility(View.GONE);
			}
			else{
				hfn_nextDate.setVisibility(View.VISIBLE);
				hfn_zhengzhuanglist.setVisibility(View.GONE);
				hfn_shangyibu.setVisibility(View.GONE);
				hfn_xiayibu.setVisibility(View.GONE);
				hfn_save.setVisibility(View.VISIBLE);
				tableContent_5.setVisibility(View.VISIBLE);
				hfn_zhuanzhenlist.setVisibility(View.GONE);
			}
		}
		
		String target_weight = hbpRecordDetail.getTarget_weight();
		if(target_weight != null && !target_weight.equals(""))
		{
			hfn_jianyitz.setText(target_weight);	
		}
		
		String target_bmi = hbpRecordDetail.getTarget_bmi();
		if(target_bmi != null && !target_bmi.equals(""))
		{
			hfn_jianyitzzs.setText(target_bmi);
		}
		
		String target_smoking_quantity = hbpRecordDetail.getTarget_smoking_quantity();
		if(target_smoking_quantity != null && !target_smoking_quantity.equals(""))
		{
			hfn_jianyircyl.setText(target_smoking_quantity);
		}
		String target_drinking_quantity = hbpRecordDetail.getTarget_drinking_quantity();
		if(target_drinking_quantity != null && !target_drinking_quantity.equals(""))
		{
			hfn_jianyiryjl.setText(target_drinking_quantity);
		}
		String target_sport_quantity = hbpRecordDetail.getTarget_sport_quantity();
		if(target_sport_quantity != null && !target_sport_quantity.equals(""))
		{
			// Target sport quantity goes to the minutes field and target sport times to the week
			// field.
			hfn_jianyiydl_minute.setText(target_sport_quantity);
		}
		String target__sport_times = hbpRecordDetail.getTarget_sport_times();
		if(target__sport_times != null && !target__sport_times.equals(""))
		{
			hfn_jianyiydl_week.setText(target__sport_times);
		}
	}
	/**
	 * Parses the next-date text back into mYear1, mMonth1, mDay1 and dateStr; text
	 * SimpleDateFormat cannot parse leaves all four unchanged.
	 */
	public void setTimeValue(){
		nextFlupDate = next_flup_date.getText().toString();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date;
		try {
			date = sdf.parse(nextFlupDate);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			dateStr = sdf.format(calendar.getTime());
			// Calendar.DATE is the day of the month; the month stays 0-based.
			mDay1 =calendar.get(Calendar.DATE);
			mYear1 =calendar.get(Calendar.YEAR);
			mMonth1 =calendar.get(Calendar.MONTH);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
    /*
	 * 获取未随访原因和药物单位列表
	 */
	public void getUnitItem(){
		// Both requests run at once, and each callback fills its own list and sets its own
		// adapter, so they may finish in either order.
		off_follow.clear();
		// Reasons use the GlobalVar.zZ base with dict_code 2 and the doctor id, so
		// GlobalVar.doctor must be set before this screen opens.
		String url = GlobalVar.zZ+ "HbpRecord/getDictCommDictionary.html?dict_code=2&flag_invalid=1&doctorId="+GlobalVar.doctor.getDoctorId();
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
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(mContext, arg0.getMessage(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(String result, Boolean success, String msg) {
				if(success){
					// An empty body shows a toast; "[]" is not empty and yields an empty list
					// without a toast.
					if(result.length()>0){
						List<DictCommDictionary> dictCommDictionaryList = new Gson().fromJson(result, new TypeToken<List<DictCommDictionary>>(){}.getType());
						for (DictCommDictionary d : dictCommDictionaryList) {
							off_follow.add(d.getName());
						}
					}
					else {
						Toast.makeText(mContext, "获取药物单位失败！", Toast.LENGTH_SHORT).show();
					}
				}
				// The adapter is set whatever the outcome, with the names gathered so far, which
				// may be none.
				LoadFollw();
			}
		});
		
		// Units use dict_code 1 from the webUrl base, without a doctor id.
		unitList.clear();
		String url1 = GlobalVar.webUrl+"DictCommDictionary/getDictCommDictionary.html?dict_code=1&flag_invalid=1";

		Utils.post(mContext, url1, "", new AsyncTaskInterface.OnHttpCallBack() {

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
				Toast.makeText(mContext, arg0.getMessage(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(String result, Boolean success, String msg) {
				if(success){
					if(result.length()>0){
						List<DictCommDictionary> dictCommDictionaryList = new Gson().fromJson(result, new TypeToken<List<DictCommDictionary>>(){}.getType());
						for (DictCommDictionary d : dictCommDictionaryList) {
							unitList.add(d.getName());
						}
					}
					else {
						Toast.makeText(mContext, "获取药物单位失败！", Toast.LENGTH_SHORT).show();
					}
				}
				LoadUnit();
			}
		});
	}
	
	
/**
 * Binds off_follow to spinner0; the list order fixes the positions stored in weisuifangyuanyin.
 */
public void LoadFollw(){
		
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, off_follow);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner0.setAdapter(arrayAdapter);

	}

/**
 * 加载单位下拉选择数据
 */
	public void LoadUnit(){
		// One adapter serves all four unit spinners, so they show the same units in the same order
		// and position p means unit code p + 1 in every row.
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,  
				android.R.layout.simple_spinner_item, unitList);  
		// 设置下拉列表展开时的菜单样式
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner1.setAdapter(arrayAdapter);
		spinner2.setAdapter(arrayAdapter);
		spinner3.setAdapter(arrayAdapter);
		spinner4.setAdapter(arrayAdapter);
	}
	
	/**
	 * Resets the follow-date parts to today and shows them zero-padded: month index 2 and day 5
	 * render as -03-05.
	 */
	private void setDateTime() {
    	//初始化本地时间
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        
        hfn_flupDate.setText(new StringBuilder().append(mYear).append("-")
                .append(((mMonth + 1) < 10) ? "0" + (mMonth + 1) : (mMonth + 1))
                .append("-").append((mDay < 10) ? "0" + mDay : mDay));
    }

	/**
	 * Rewrites both date fields from the stored fields, so picking one date also re-renders the
	 * other. The next date is rewritten only once its fields have been set. The other date's
	 * fields must already hold the value it displays. setTimeValue does this for the next date.
	 */
	private void updateDisplay() {
        hfn_flupDate.setText(new StringBuilder().append(mYear).append("-")
                .append(((mMonth + 1) < 10) ? "0" + (mMonth + 1) : (mMonth + 1))
                .append("-").append((mDay < 10) ? "0" + mDay : mDay));
        if (mYear1 != 0) {
        next_flup_date.setText(new StringBuilder().append(mYear1).append("-")
                .append(((mMonth1 + 1) < 10) ? "0" + (mMonth1 + 1) : (mMonth1 + 1))
                .append("-").append((mDay1 < 10) ? "0" + mDay1 : mDay1));
        }
    }
	
	/**
	 * Follow-date picker result; updateDisplay then rewrites both date texts.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDisplay();
        }
    };
    
    /**
     * Next-date picker result; once it is set, mYear1 is not 0, so updateDisplay writes the next
     * date.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear1 = year;
            mMonth1 = monthOfYear;
            mDay1 = dayOfMonth;
            updateDisplay();
        }
    };
    
    /**
     * Posts a message instead of opening the dialog directly; saleHandler opens it on a later pass
     * of the main loop.
     */
    class DateButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Message msg = new Message();
            // The cast expects a TextView, which both date views are.
            clickedView = (TextView) v;
            if (hfn_flupDate.equals(clickedView)) {
                msg.what = SHOW_DATAPICK;
            }else if (next_flup_date.equals(clickedView)) {
                msg.what =SHOW_DATAPICK_A;
			}
            saleHandler.sendMessage(msg);
        }
    }
    
    /**
     * Created on the main thread's looper, since field initialisers run while the activity is
     * built there. It maps what 0 to dialog 1 and what 3 to dialog 2.
     */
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
            }
        }
    };
    
    /**
     * Managed dialogs are built once per id and reused, and onPrepareDialog refreshes their dates
     * on each show. The follow-date dialog caps dates at now; the next-date dialog has today's
     * midnight as its minimum, so earlier days cannot be picked.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dia = null;
        DatePickerDialog dPicker;
        switch (id) {

            case DATE_DIALOG_ID:
                dPicker = new DatePickerDialog1(
                        this,
                        mDateSetListener,
                        mYear, mMonth, mDay);
                dia = dPicker;
                break;
            case DATE_DIALOG_ID_A:
                dPicker = new DatePickerDialog(
                        this,
                        mDateSetListener1,
                        mYear1, mMonth1, mDay1);
                dia = dPicker;
                
				try {
					Calendar cal = Calendar.getInstance();

					// Today at 00:00:00; the milliseconds stay as they were now, so the minimum
					// lies a fraction of a second after midnight.
					cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal
							.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
					
					long minDate = cal.getTimeInMillis();
                	
                	// Any exception here is caught, and the dialog still opens, without a minimum.
                	dPicker.getDatePicker().setMinDate(minDate);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
        }
        return dia;
    }

    /**
     * Needed because showDialog reuses the dialog built the first time; without it a reopened
     * picker would show its old date instead of the stored fields.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case DATE_DIALOG_ID:
                ((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
                break;
            case DATE_DIALOG_ID_A:
                ((DatePickerDialog) dialog).updateDate(mYear1, mMonth1, mDay1);
                break;
        }
        
    }
    
    /**
     * Follow-date picker that pulls any future day back to today. Worked: picking tomorrow gives
     * tomorrow's midnight, which is later than now, so the picker resets; picking today gives
     * today's midnight, which is not, so the choice stays.
     */
    private class DatePickerDialog1 extends DatePickerDialog {  
    	  
        public DatePickerDialog1(Context context, OnDateSetListener callBack,int year, int monthOfYear, int dayOfMonth) {  
            super(context, callBack, year, monthOfYear, dayOfMonth);  
        }  
  
        public DatePickerDialog1(Context context, int theme,OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {  
            super(context, theme, callBack, year, monthOfYear, dayOfMonth);  
        }  
          
        @Override
        public void onDateChanged(DatePicker view, int year, int month, int day) {  
        	LogUtils.i("onDateChanged - 当前时间：" + year + "-" + month + "-" + day);
              
            // The super call handles the change the usual way before the limit below is applied.
            super.onDateChanged(view, year, month, day);  
            
            //设定最大值为当前时间
            Calendar maxcal = Calendar.getInstance();                             
            long maxDate = maxcal.getTimeInMillis();
            
            //设置当前时间
            Calendar cal = Calendar.getInstance();
            // The chosen day at 00:00:00, compared with the current moment.
            cal.set(year, month, day, 0, 0, 0);
            
            long date = cal.getTimeInMillis();
            
            if(date > maxDate){
            	
            	LogUtils.i("修改最大时间：" + maxcal.get(Calendar.YEAR) + "-" + maxcal.get(Calendar.MONTH) + "-" + maxcal.get(Calendar.DAY_OF_MONTH));
            	
            	try {
            		// Steps the picker to the same day one year earlier, then to today.
            		view.updateDate(maxcal.get(Calendar.YEAR)-1, maxcal.get(Calendar.MONTH), maxcal.get(Calendar.DAY_OF_MONTH));
            		view.updateDate(maxcal.get(Calendar.YEAR), maxcal.get(Calendar.MONTH), maxcal.get(Calendar.DAY_OF_MONTH));
				} catch (Exception e) {
					e.printStackTrace();
				}
            }   
        } 
    }
    /**
     * A save click only finishes the activity; nothing is sent.
     */
    private class hfn_save implements View.OnClickListener {

        public void onClick(View arg0) {
        		EditHyperFlupNoteActivity.this.finish();
        }

    }
    /**
     * Asks for confirmation before leaving. The dialog cannot be dismissed by the back key or by a
     * touch outside it, so one of its two buttons must be pressed.
     */
    private class hfn_back implements View.OnClickListener {

        public void onClick(View arg0) {
            AlertDialog.Builder builder656 = new AlertDialog.Builder(EditHyperFlupNoteActivity.this.mContext).setTitle("提示").setMessage("是否要退出？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog, int which) {
							EditHyperFlupNoteActivity.this.finish();
							
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							return ;
							
						}
					});
            AlertDialog dialog = builder656.create();
            dialog.setCancelable(false);
    		dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

    }
    /*
     * 随访方式选择实现
     */
    private class hfn_flup_methodGroup implements RadioGroup.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(RadioGroup arg0, int arg1) {
			// getCheckedRadioButtonId gives -1 when the group is cleared, and the lookup then
			// stores null.
			int radioButtonId  = arg0.getCheckedRadioButtonId();
            hfn_flup_methodButton = (RadioButton)EditHyperFlupNoteActivity.this.findViewById(radioButtonId);
		}
    	
    }
    
    /**
     * The group listeners below follow the same pattern: look up the checked button by id and keep
     * it in a field.
     */
    private class sheyanqingkuang implements RadioGroup.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(RadioGroup arg0, int arg1) {
			int radioButtonId  = arg0.getCheckedRadioButtonId();
            hfn_sheyanqingkuangButton = (RadioButton)EditHyperFlupNoteActivity.this.findViewById(radioButtonId);
		}
    }
    
    private class jianyisheyanqingkuang implements RadioGroup.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(RadioGroup arg0, int arg1) {
			int radioButtonId  = arg0.getCheckedRadioButtonId();
            hfn_jianyisheyanqingkuangButton = (RadioButton)EditHyperFlupNoteActivity.this.findViewById(radioButtonId);
		}
    }
    
    private class xinlitiaozheng implements RadioGroup.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(RadioGroup arg0, int arg1) {
			int radioButtonId  = arg0.getCheckedRadioButtonId();
            hfn_xinlitiaozhengButton = (RadioButton)EditHyperFlupNoteActivity.this.findViewById(radioButtonId);
		}
    }
    
    private class zunyinxingwei implements RadioGroup.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(RadioGroup arg0, int arg1) {
			int radioButtonId  = arg0.getCheckedRadioButtonId();
            hfn_zunyixingweiButton = (RadioButton)EditHyperFlupNoteActivity.this.findViewById(radioButtonId);
		}
    }
    
    private class fuyaoyicongxing implements RadioGroup.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(RadioGroup arg0, int arg1) {
			int radioButtonId  = arg0.getCheckedRadioButtonId();
            hfn_fuyaoyicongxingButton = (RadioButton)EditHyperFlupNoteActivity.this.findViewById(radioButtonId);
		}
    }
    
    private class suifangleibie implements RadioGroup.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(RadioGroup arg0, int arg1) {
			int radioButtonId  = arg0.getCheckedRadioButtonId();
            suifangleibieButton = (RadioButton)EditHyperFlupNoteActivity.this.findViewById(radioButtonId);
		}
    }
	
	private class yaowubuliangfanying implements RadioGroup.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(RadioGroup arg0, int checkedId) {
			
			// 判断选中的是哪个RadioButton，获取RadioButton的id
			if(checkedId == rb_BadDrugReaction_no.getId()){	
				// INVISIBLE keeps the field's space in the layout, and the text is cleared so that
				// a later yes starts empty.
				hfn_yaowubuliangfanying_qita.setVisibility(View.INVISIBLE);
				hfn_yaowubuliangfanying_qita.setText("");
				return;
			}else{            	
				hfn_yaowubuliangfanying_qita.setVisibility(View.VISIBLE);

			}
		}
	}
}
