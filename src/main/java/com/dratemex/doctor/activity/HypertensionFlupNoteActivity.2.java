package com.dratemex.doctor.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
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
import com.dratemex.doctor.R;
import com.dratemex.doctor.model.HbpRecordDetailHbpmsDrugs;
import com.dratemex.doctor.model.HbpSuiFangPatient;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 疾病随访登记表（高血压）
 */
@TargetApi(18)
public class HypertensionFlupNoteActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {

    private ImageButton hfn_back;
    private TextView hfn_save;
    private RadioButton hfn_menzhen, hfn_jiating, hfn_dianhua;
    private ImageView iv1, iv2, iv3, iv4, im_cuoshi;
    private LinearLayout ll1, ll2, ll3, ll4;
    private EditText ed_remark, ed_juminqianming, ed_zhuanzhen, hfn_jianyircyl, hfn_jianyiryjl;
    private RadioButton jianyisheyanqing, jianyisheyanzhongdu, fyycx_bufuyao, fyycx_jianduan, jianyisheyanzhong, fyycx_guilv;
    private CheckBox gongwei;
    private EditText ed_meici_1, ed_meiri_1, ed_meici_2, ed_meiri_2, ed_meici_3, ed_meiri_3, ed_meici_4, ed_meiri_4, ed_yaowu_1, ed_yaowu_2,
            ed_yaowu_3, ed_yaowu_4, hfn_zhongyijiankangzhidao;
    private LinearLayout hfn_weishuifangshow, hfn_nextDate, hfn_nextStepButton, hfn_zhengzhuanglist, hfn_zhuanzhenlist;
    private EditText hfn_jianyitz, hfn_jianyiydl_week, hfn_jianyiydl_minute, hfn_shengao;
    TextView hfn_xinlv;
    private TextView hfn_patientName, hfn_number, hfn_jianyitzzs, hfn_xiayibu, hfn_shangyibu;
    private TextView hfn_flupDate, next_flup_date;
    private RadioGroup hfn_flup_methodGroup, hfn_sheyanqingkuang, hfn_jianyisheyanqingkuang, hfn_xinlitiaozheng, hfn_zunyixingwei, hfn_fuyaoyicongxing,
            hfn_suifangleibie, hnf_suifangcuoshi;
    private CheckBox hfn_wuzhengzhuang, hfn_toutengtouyun, hfn_exinoutu, hfn_yanhuaerming, hfn_huxikunnan, hfn_xinjixiongmen, hfn_binnvchuxiebuzhi,
            hfn_sizhifama, hfn_xiazhifuzhong, hfn_qita;

    private TextView hfn_tizhong, hfn_tizhizhishu;
    private EditText hfn_tizheng_qita, hfn_yaowu_1, hfn_yaowu_1_day, hfn_yaowu_1_mg, hfn_yaowu_2, hfn_yaowu_2_day, hfn_yaowu_2_mg,
            hfn_yaowu_3, hfn_yaowu_3_day, hfn_yaowu_3_mg, hfn_yaowubuliangfanying_qita, hfn_zhengzhuang_qita, hfn_zhuanzhenyuanyin, hfn_jigoujijibie,
            hfn_chouyanliang, hfn_yinjiuliang, hfn_yundongliang_week, hfn_yundongliang_minute, hfn_yaowu_qita, hfn_yaowu_qita_day, hfn_yaowu_qita_mg,
            hfn_fuzujiancha, hfn_doctorName;

    TextView hfn_shousuoya, hfn_shuzhangya;

    private View btn_get_vital_signs;
    /**
     * type holds the first comma-separated part of the "type" extra and selects which extras are
     * read.
     */
    private String customMainId, client_id, customDetailId, type, flag;
    private String fuyaoyicongxing, jianyixyl, jianyiyjl, jianyiydcs_fen, jianyiydcs_zhou, jianyitz;
    private Context mContext;
    private HbpSuiFangPatient hbpSuiFangPatient;
    /**
     * Reused for each current-drug row on page 3; a new instance is created per row.
     */
    HbpRecordDetailHbpmsDrugs hbpdrug_1;
    /**
     * Today's date is stored in these three fields in init() for the next-visit date picker;
     * mMonth is zero-based.
     */
    private int mYear;
    private int mMonth;
    private int mDay;


    /**
     * Reads the launch extras, binds every view and listener, sets up the six-page form navigation
     * and finally loads the last saved record. showLastRecord() runs last, after every view field
     * above has been assigned.
     */
    public void init() {
        GlobalVar.offPhoto = "1";
        flag = getIntent().getStringExtra("flag");
        task_id = getIntent().getStringExtra("task_id");
        type1 = getIntent().getStringExtra("type");
        // Only the first comma-separated part of the "type" extra chooses the mode; a value
        // without a comma is used whole. The extra must be present, or split() throws
        // NullPointerException.
        String[] types = type1.split(",");
        type = types[0];
        hbpSuiFangPatient = new HbpSuiFangPatient();
        // "3" reads only the name and ID card. "1" and "2" read the plan and task fields. Any
        // other type reads no patient extras.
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
        ll1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each section header toggles its table. The icon shows "pull" when the table is
                // open and "dian" when it is closed.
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

        spinnerDurgmgList.add(spinner_mg1);
        spinnerDurgmgList.add(spinner_mg2);
        spinnerDurgmgList.add(spinner_mg3);
        spinnerDurgmgList.add(spinner_mg4);
        // Four placeholder entries are added so that remove(poi)/add(poi, …) in the listener
        // always has an entry at indices 0–3. An empty list would make remove(poi) throw
        // IndexOutOfBoundsException.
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
                    // list at four items. The stored value is the zero-based position, e.g.
                    // picking the third item stores "2".
                    int poi = (int) arg0.getTag();
                    String itemId = String.valueOf(arg2);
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

        spinnerList.add(spinner1);
        spinnerList.add(spinner2);
        spinnerList.add(spinner3);
        spinnerList.add(spinner4);

        danwei.add("1");
        danwei.add("1");
        danwei.add("1");
        danwei.add("1");
        // A fresh list is assigned before getUnitItem() is called.
        unitList=new ArrayList<String>();
        getUnitItem();

        LoadDrugLaiyuan();
        for(int i = 0;i<spinnerList.size();i++){
            Spinner sp = spinnerList.get(i);
            sp.setTag(i);
            sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                    int poi = (int) arg0.getTag();
                    // Unlike the other three spinner groups, this stores position + 1. Picking the
                    // third unit stores "3", while a third choice in drugmgList stores "2".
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
        hfn_back.setOnClickListener(new hfn_back());
        hfn_save = (TextView) findViewById(R.id.hfn_save);
        hfn_save.setOnClickListener(new hfn_save());

        //患者姓名
        hfn_patientName = (TextView) findViewById(R.id.hfn_patientName);
        hfn_number = (TextView) findViewById(R.id.hfn_number);
        if(patientName!=null && !patientName.equals("") ){
            hfn_patientName.setText(patientName);
        }
        // client_id is read only for types 1 and 2, so for type 3 the number view keeps its layout
        // text.
        if(client_id!=null && !client_id.equals("")){
            String cliID;
            // The client id is shown as given, without changes.
            cliID = client_id;
            hfn_number.setText(cliID);
        }

        //当前访视日期
        hfn_flupDate = (TextView) findViewById(R.id.hfn_flupDate);
        Calendar.getInstance();
        //下次访视日期
        next_flup_date = (TextView) findViewById(R.id.next_flup_date);
        next_flup_date.setOnClickListener(new DateButtonOnClickListener());// 绑定 事件
        // 获取 当前年月日
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January is stored as 0 in mMonth.
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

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
        // Stays disabled until "其他" is checked.
        hfn_zhengzhuang_qita.setEnabled(false);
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
        hfn_wuzhengzhuang.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Starts at 1 so the "无症状" box at index 0 is not touched by its own clearing loop.
                // The range includes "其他", so its text field is emptied too.
                for (int i = 1; i < checkBoxs.size(); i++) {
                    checkBoxs.get(i).setChecked(false);
                }
                hfn_zhengzhuang_qita.setText("");
                // Unchecking each other box fires that box's own listener, and those listeners
                // uncheck this box, so this line restores the state the user actually chose.
                // Without it, ticking "无症状" while another symptom is ticked would leave nothing
                // checked.
                hfn_wuzhengzhuang.setChecked(isChecked);
            }
        });
        hfn_qita.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hfn_wuzhengzhuang.setChecked(false);
                // Unchecking "无症状" on the line above runs its listener, which clears every box
                // from index 1 up, including this one. Re-applying isChecked here keeps "其他" in
                // the state the user chose.
                hfn_qita.setChecked(isChecked);
                if (isChecked) {
                    hfn_zhengzhuang_qita.setEnabled(true);
                } else {
                    hfn_zhengzhuang_qita.setEnabled(false);
                }
            }
        });
        // Covers indices 1 to size()-2 only, i.e. 1..8 for the ten boxes. Index 0 ("无症状") and the
        // last index ("其他") have their own listeners above.
        for (int i = 1; i < checkBoxs.size() - 1; i++) {
            CheckBox checkbox = checkBoxs.get(i);
            checkbox.setTag(i);
            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int checkItem = (int) buttonView.getTag();
                    hfn_wuzhengzhuang.setChecked(false);
                    // Unchecking "无症状" cascades through its listener and clears every other box,
                    // including this one. Setting the box again by its tagged index restores the
                    // user's choice.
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

        getHeight();
        // 体重、身高变化时重新计算体质指数
        hfn_tizhong.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // This tests the weight field's focus directly rather than the hasFocus argument,
                // so the index is recomputed only once weight has lost focus.
                if (!hfn_tizhong.hasFocus()) {
                    tizheng_tizhong = hfn_tizhong.getText().toString().trim();
                    if (tizheng_tizhong != null && !tizheng_tizhong.equals("")) {
                        tizheng_shengao = hfn_shengao.getText().toString().trim();
                        if (tizheng_shengao != null && !tizheng_shengao.equals("")) {
                            Double shengao = Double.parseDouble(tizheng_shengao);
                            Double tizhong = Double.parseDouble(tizheng_tizhong);
                            // Height is entered in centimetres and converted to metres for the
                            // index. Example: 170 cm and 65 kg give 65 / 1.7² = 65 / 2.89 ≈ 22.49.
                            // Text that is not a number makes parseDouble throw
                            // NumberFormatException. A height of 0 divides by zero, which for
                            // doubles gives Infinity rather than an exception.
                            shengao = shengao / 100;
                            Double tizhizhishuval = tizhong / Math.pow(shengao, 2.0);
                            // The pattern always prints at least one integer digit and exactly two
                            // decimals, e.g. 22.4913 becomes "22.49".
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
                // Recomputes both the current index and the target-weight index whenever the
                // weight field is not the one holding focus.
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

                    jianyitz = hfn_jianyitz.getText().toString().trim();
                    if (jianyitz != null && !jianyitz.equals("")) {
                        if (tizheng_shengao != null && !tizheng_shengao.equals("")) {
                            Double shengao = Double.parseDouble(tizheng_shengao);
                            Double jianyitizhong = Double.parseDouble(jianyitz);
                            shengao = shengao / 100;
                            Double tizhizhishuval = jianyitizhong / Math.pow(shengao, 2.0);
                            DecimalFormat df = new DecimalFormat("######0.00");
                            // This overwrites tizheng_tizhizhishu with the target-weight index.
                            // The current index is taken again from hfn_tizhizhishu when page 1 is
                            // checked, so the shared field does not leak into the saved vital
                            // signs.
                            tizheng_tizhizhishu = df.format(tizhizhishuval);
                            hfn_jianyitzzs.setText(tizheng_tizhizhishu);
                        }
                    }

                }
            }
        });

        hfn_jianyitz.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hfn_tizhong.hasFocus()) {
                    jianyitz = hfn_jianyitz.getText().toString().trim();
                    if (jianyitz != null && !jianyitz.equals("")) {
                        // Uses the height cached by the last weight/height recalculation, not the
                        // height field itself. If neither of those has run yet, no target index is
                        // shown.
                        if (tizheng_shengao != null && !tizheng_shengao.equals("")) {
                            Double shengao = Double.parseDouble(tizheng_shengao);
                            Double jianyitizhong = Double.parseDouble(jianyitz);
                            shengao = shengao / 100;
                            Double tizhizhishuval = jianyitizhong / Math.pow(shengao, 2.0);
                            DecimalFormat df = new DecimalFormat("######0.00");
                            tizheng_tizhizhishu = df.format(tizhizhishuval);
                            hfn_jianyitzzs.setText(tizheng_tizhizhishu);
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
        rg_BadDrugReaction.setOnCheckedChangeListener(new yaowubuliangfanying());
        /************4. 操作************/
        hfn_suifangleibie = (RadioGroup) findViewById(R.id.hfn_suifangleibie);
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


        btn_get_vital_signs = findViewById(R.id.btn_get_vital_signs);
        btn_get_vital_signs.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Bluetooth Low Energy measurement needs API level 18. The result comes back with
                // request code 13.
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
        tableContentList.add(tableContent_1);
        tableContentList.add(tableContent_2);
        tableContentList.add(tableContent_3);
        tableContentList.add(tableContent_4);
        tableContentList.add(tableContent_yijian);
        tableContentList.add(tableContent_5);

        hfn_xiayibu = (TextView) findViewById(R.id.hfn_xiayibu);
        hfn_shangyibu = (TextView) findViewById(R.id.hfn_shangyibu);
        hfn_xiayibu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // num is the index into tableContentList, from 0 to 5. Page 5 is the last one, so
                // Next does nothing there.
                if (num == 5) {
                    return;
                }
                // The page checks run in descending order (4, 3, 2, 1, 0) and each one may
                // increment num. Because of that order, a block that moves num forward can never
                // land on a block that has already been checked. One click therefore advances at
                // most one page; if the checks ran in ascending order, a single click could skip
                // through several pages.
                if (num == 4) {
                    hfn_shangyibu.setVisibility(View.VISIBLE);
                    for (int i = 0; i < 4; i++) {
                        String drugmin = drugming.get(i).getText().toString().trim();
                        String yongfa = meiri.get(i).getText().toString().trim();
                        String yongliang = meici.get(i).getText().toString().trim();
                        int j = i + 1;
                        // A row is kept only when name, usage and dose are all non-empty. Partly
                        // filled rows are ignored.
                        if (drugmin != null && !drugmin.equals("") && yongfa != null && !yongfa.equals("") && yongliang != null && !yongliang.equals("")) {
                            hbpdrug_yijian = new HbpRecordDetailHbpmsDrugs();
                            hbpdrug_yijian.setDrug_name(drugmin);
                            hbpdrug_yijian.setDrug_usage(yongfa);
                            hbpdrug_yijian.setDrug_dose(yongliang);
                            // The unit for advised drugs comes from drugmgList, which holds
                            // zero-based positions. The unit for current drugs at page 3 comes
                            // from danwei, which holds position + 1.
                            hbpdrug_yijian.setDose_unit(drugmgList.get(i));
                            if(drugyijianList.size()==0){
                                hbpdrug_yijian.setDrug_source("");
                            }else {
                                // Source position "0" is saved as an empty source; any other
                                // position is saved as its index string.
                                if(drugyijianList.get(i).toString().equals("0")){
                                    hbpdrug_yijian.setDrug_source("");
                                }else {
                                    hbpdrug_yijian.setDrug_source(drugyijianList.get(i).toString());
                                }
                            }
                            hbpDrugsAdviceList.add(hbpdrug_yijian);
                        } else {
                            if(i==3) {
                                tableContentList.get(num).setVisibility(View.GONE);
                                num++;
                                tableContentList.get(num).setVisibility(View.VISIBLE);
                            }
                        }
                    }

                }

                if (num == 3) {
                    hfn_shangyibu.setVisibility(View.VISIBLE);
                    // A new list is created every time page 3 is checked, so going back and
                    // forward again rebuilds the current drugs instead of adding to the old ones.
                    hbpDrugsList = new ArrayList<HbpRecordDetailHbpmsDrugs>();
                    String besta = yaowuming.get(0).getText().toString();
                    String bestb = yaowuyongliang.get(0).getText().toString();
                    String bestc = yaowudanwei.get(0).getText().toString();
                    // Drug row 1 is mandatory only when weisuifangyuanyin is "0" and medication
                    // compliance is regular or intermittent.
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
                            hbpdrug_1.setDose_unit(danwei.get(i));
                            if(drugList.size()==0){
                                hbpdrug_1.setDrug_source("");
                            }else {
                                // As with the advised drugs, source position "0" is stored as ""
                                // and any other position is stored as-is.
                                if(drugList.get(i).toString().equals("0")){
                                    hbpdrug_1.setDrug_source("");
                                }else {
                                    hbpdrug_1.setDrug_source(drugList.get(i).toString());
                                }
                            }
                            hbpDrugsList.add(hbpdrug_1);
                        } else {
                            if(i==3) {
                                tableContentList.get(num).setVisibility(View.GONE);
                                num++;
                                tableContentList.get(num).setVisibility(View.VISIBLE);
                            }
                        }
                    }

                }
                if (num == 2) {
                    tableContentList.get(num).setVisibility(View.GONE);
                    num++;
                    tableContentList.get(num).setVisibility(View.VISIBLE);
                }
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
                    // Reread from the view because the focus listeners may have left the field
                    // holding the target-weight index.
                    tizheng_tizhizhishu = hfn_tizhizhishu.getText().toString().trim();
                    tizheng_xinlv = hfn_xinlv.getText().toString().trim();
                    tizheng_tizhong = hfn_tizhong.getText().toString().trim();
                    tizheng_qita = hfn_tizheng_qita.getText().toString().trim();

                    // All required-field checks on this page apply only when weisuifangyuanyin is
                    // "0". Otherwise the page advances without them.
                    if (weisuifangyuanyin.equals("0")) {
                        if (shousuoya == null || shousuoya.equals("")) {
                            Toast.makeText(mContext, "收缩压为必填项，小数位数不超过两位", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            // Any non-numeric text here throws NumberFormatException from
                            // parseDouble.
                            shou = Double.parseDouble(shousuoya);
                            // Both pressures must be at least 30. For example, 29 is rejected and
                            // 30 passes.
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
                        // Equal values pass because only a strictly lower systolic value is
                        // rejected. For example, 120/80 and 80/80 both pass, while 80/120 fails.
                        // shou and shu are both assigned just above, within the same gated block.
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
                    shenghuofangshi_chouyanliang = hfn_chouyanliang.getText().toString().trim();
                    shenghuofangshi_yinjiuliang = hfn_yinjiuliang.getText().toString().trim();
                    shenghuofangshi_yundong_zhou = hfn_yundongliang_week.getText().toString().trim();
                    shenghuofangshi_yundong_fen = hfn_yundongliang_minute.getText().toString().trim();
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
                if (num == 0) {
                    // The codes are rebuilt from scratch on every click, each followed by a comma.
                    // For example, "头痛头晕" plus "其他" gives "2,10,". Matching is done on the box's
                    // displayed label, so changing a label's text drops its code.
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
                    if (weisuifangyuanyin.equals("0") && (zhengzhuang == null || zhengzhuang.equals(""))) {
                        Toast.makeText(mContext, "症状是必选项", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    zhengzhuang_qita = hfn_zhengzhuang_qita.getText().toString().trim();
                    // "其他" text is required whenever that box is checked, even when
                    // weisuifangyuanyin is not "0".
                    if (hfn_qita.isChecked()) {
                        if (zhengzhuang_qita == null || zhengzhuang_qita.equals("")) {
                            Toast.makeText(mContext, "其他症状是必填项", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    tableContentList.get(num).setVisibility(View.GONE);
                    num++;
                    tableContentList.get(num).setVisibility(View.VISIBLE);
                    hfn_shangyibu.setVisibility(View.VISIBLE);
                }
                // This is checked after the page blocks, so reaching page 5 in this same click
                // shows Save and swaps Next for Back.
                if(num==5){
                    hfn_save.setVisibility(View.VISIBLE);
                    hfn_xiayibu.setVisibility(View.GONE);
                    hfn_shangyibu.setVisibility(View.VISIBLE);
                }
            }
        });

        hfn_shangyibu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first page Back does nothing. Otherwise it hides Save, moves back one
                // page and always shows Next again.
                if (num == 0) {
                } else {
                    hfn_save.setVisibility(View.GONE);
                    tableContentList.get(num).setVisibility(View.GONE);
                    num--;
                    tableContentList.get(num).setVisibility(View.VISIBLE);
                    // Back is hidden only on page 0.
                    if (num == 0) {
                        hfn_shangyibu.setVisibility(View.GONE);
                    }
                    hfn_xiayibu.setVisibility(View.VISIBLE);
                }
            }
        });

        // num starts on the first page, so Back starts hidden.
        if (num == 0) {
            hfn_shangyibu.setVisibility(View.GONE);
        }
        //************************** 查询最后一次填写 *****************************

        showLastRecord();
    }

}
