package com.dratemex.doctor.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;
import java.util.ArrayList;
import java.util.Map;

//高血压
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class HypertensionFlupNoteActivity extends BaseActivity implements
        AdapterView.OnItemSelectedListener {
    /**
     * Used as the context for the HTTP post.
     */
    private Context mContext;

    private String flupMethod;
    /**
     * Holds the date read from the last entry of the loaded list.
     */
    private String flupDate1;
    private String customMainId;

    /**
     * Stays "" until a record is loaded, and showLastRecord sets it back to "" after ticking the
     * boxes.
     */
    private String zhengzhuang = "";// 点击登记进页面默认为""
    private String zhengzhuang_qita = "";
    /**
     * These defaults hold only until showLastRecord assigns the server values, which may be null.
     */
    private String tizheng_tizhizhishu = "0.00";
    private String tizheng_tizhong = "0";
    private String tizheng_qita;

    private String shenghuofangshi_chouyanliang;
    private String shenghuofangshi_yinjiuliang;
    private String shenghuofangshi_yundong_zhou;
    private String shenghuofangshi_yundong_fen;
    private String shenghuofangshi_sheyanqingkuang;
    private String zunyixingwei;// 遵医
    private String shenhuofangshi_xinlitiaozheng;

    private String fuzujiancha;
    private String yaowubuliangfanying_qita;
    private String fuyaoyicongxing;// 服药依从性
    private String suifangleibie;// 随访类别
    private String zhongyizhidao;

    /**
     * Only drug 1 starts as "". The other drug fields start as null until a record fills them.
     */
    private String yaowu_1 = "";// 点击登记进页面默认为""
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

    private TextView hfn_flupDate;// 随访日期
    private TextView hfn_tizhizhishu;// 体质指数
    private TextView hfn_jianyitzzs;// 建议体重指数

    private EditText hfn_jianyitz;// 建议体重
    private EditText hfn_fuzujiancha;// 辅助检查

    private EditText hfn_zhengzhuang_qita;// 症状其他

    private TextView hfn_tizhong;// 体重 公斤

    private EditText hfn_tizheng_qita;// 体征其他

    /**
     * Daily cigarettes and daily drinks, as shown in the last record.
     */
    private EditText hfn_chouyanliang, hfn_yinjiuliang;// 支 天
    private EditText hfn_yundongliang_week, hfn_yundongliang_minute; // 次
    // 分钟

    private EditText hfn_jianyircyl, hfn_jianyiryjl;
    /**
     * Suggested weekly exercise count and minutes, filled from the TARGET_SPORT values.
     */
    private EditText hfn_jianyiydl_week, hfn_jianyiydl_minute;

    private EditText hfn_yaowubuliangfanying_qita;// 药物不良反应其他
    private EditText hfn_yaowu_1;// 药物1
    private EditText hfn_yaowu_2;// 药物2
    private EditText hfn_yaowu_3;// 药物3
    private EditText hfn_yaowu_qita;// 药物其他
    private EditText hfn_yaowu_1_mg;// 药物1 日 毫克
    private EditText hfn_yaowu_2_mg;// 药物2 日 毫克
    private EditText hfn_yaowu_3_mg;// 药物3 日 毫克
    private EditText hfn_yaowu_qita_mg;// 药物其他 日 毫克
    private EditText hfn_yaowu_1_day;// 药物1 日
    private EditText hfn_yaowu_2_day;// 药物2 日
    private EditText hfn_yaowu_3_day;// 药物3 日
    private EditText hfn_yaowu_qita_day;// 药物其他 日

    private EditText hfn_zhongyijiankangzhidao;// 中医体质辩识及保健指导

    /** 随访方式：门诊 家庭 电话 **/
    private RadioButton hfn_menzhen, hfn_jiating, hfn_dianhua;

    /** 症状 没有症状 **/
    private CheckBox hfn_wuzhengzhuang;
    /** 症状 眩晕头疼 **/
    private CheckBox hfn_toutengtouyun;
    /** 症状 恶心呕吐 **/
    private CheckBox hfn_exinoutu;
    /** 症状 眼花耳鸣 **/
    private CheckBox hfn_yanhuaerming;
    /** 症状 呼吸困难 **/
    private CheckBox hfn_huxikunnan;
    /** 症状 心悸胸闷 **/
    private CheckBox hfn_xinjixiongmen;
    /** 症状 鼻衄出血不止 **/
    private CheckBox hfn_binnvchuxiebuzhi;
    /** 症状 四肢发麻 **/
    private CheckBox hfn_sizhifama;
    /** 症状 下肢浮肿 **/
    private CheckBox hfn_xiazhifuzhong;
    /** 症状 其他 **/
    private CheckBox hfn_qita;
    /** 摄盐情况： 重度 中度 轻度 **/
    private RadioButton sheyanzhongdu, sheyanzhong, sheyanqing;
    /** 遵医 **/
    private RadioButton zyxw_lianghao, zyxw_yiban, zyxw_cha;
    /** 心理调整 **/
    private RadioButton xltz_lianghao, xltz_yiban, xltz_cha;
    /** 药物不良反应：有 **/
    private RadioButton rb_BadDrugReaction_yes;
    /** 随访类别 **/
    private RadioButton sffl_kongzhimanyi, sffl_kongzhibumanyi,
            sffl_buliangfanying, sffl_bingfazheng;
    /** 服药依从性 **/
    private RadioButton fyycx_guilv, fyycx_jianduan, fyycx_bufuyao;

    /**
     * 显示最新一条登记数据
     */
    private void showLastRecord() {
        // The customer and doctor ids travel in the query string, so the post body is empty.
        String url = GlobalVar.zZ + "HbpPatient/getLastHbpRecordValueByCustomerId.html"
                + "?customerId=" + customMainId + "&doctorId="
                + GlobalVar.doctor.getDoctorId();

        // The failure, cancel, start and progress callbacks do nothing, so a failed request leaves
        // the form as laid out.
        Utils.post(mContext, url, "", new AsyncTaskInterface.OnHttpCallBack() {

            @Override
            public void onSuccess(String t, Boolean needRe, String hint) {

                // Only a reply flagged by needRe is parsed. Otherwise the form keeps its defaults.
                if (needRe) {
                    Gson gson = new Gson();
                    // The reply is read as a JSON array of flat objects with string values. Each
                    // object is one entry of the last record.
                    ArrayList<Map<String, String>> lastHbpRecordList = gson
                            .fromJson(
                                    t,
                                    new TypeToken<ArrayList<Map<String, String>>>() {
                                    }.getType());

                    // The follow-up date comes from the last entry of the list, at index size - 1:
                    // one entry reads index 0, five entries read index 4. A list longer than five
                    // sets no date here.
                    if (lastHbpRecordList.size() == 1) {
                        flupDate1 = lastHbpRecordList.get(0).get("today");
                        if (flupDate1 != null && !"".equals(flupDate1)) {
                            hfn_flupDate.setText(flupDate1);
                        }
                        // With a single entry setDateTime runs even when the date is null or
                        // empty. With two to five entries it runs only after a non-empty date has
                        // been shown.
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
                    // Every field except the date and the drug rows is read from the first entry
                    // only. HBP_TYPE 1, 2 and 3 select clinic, home and phone. Any other value
                    // leaves all three buttons as they are.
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
                    // An empty suggestion leaves any text already in the field.
                    zhongyizhidao = lastHbpRecordList.get(0).get(
                            "CHINESE_MEDICINE_SUGGESTION");
                    if (zhongyizhidao != null && !zhongyizhidao.equals("")) {
                        hfn_zhongyijiankangzhidao.setText(zhongyizhidao);
                    }
                    // 症状
                    zhengzhuang = lastHbpRecordList.get(0).get("CUR_SYMPTOM");
                    // CUR_SYMPTOM is a comma-separated list of codes. For example, "2,5" ticks
                    // dizziness/headache and breathing difficulty. Codes 1 to 10 follow the order
                    // of the symptom checkboxes declared above, and other integers are skipped.
                    // Boxes are only ticked here, never cleared.
                    if (zhengzhuang != null && !zhengzhuang.equals("")) {
                        String[] s = zhengzhuang.split(",");
                        int numbersNum = s.length;
                        for (int i = 0; i < numbersNum; i++) {
                            // Each piece must parse as a plain integer with no surrounding spaces.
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
                        // The field goes back to "" once the boxes are ticked, so after loading it
                        // does not hold the server string.
                        zhengzhuang = "";
                    }
                    zhengzhuang_qita = lastHbpRecordList.get(0).get(
                            "CUR_SYMPTOM_DESCRIPTION");
                    if (zhengzhuang_qita != null && !zhengzhuang_qita.equals("")) {
                        hfn_zhengzhuang_qita.setText(zhengzhuang_qita);
                    }
                    zhengzhuang_qita = lastHbpRecordList.get(0).get(
                            "CUR_SYMPTOM_DESCRIPTION");

                    // 体征
                    tizheng_tizhizhishu = lastHbpRecordList.get(0).get("BMI");
                    tizheng_tizhong = lastHbpRecordList.get(0).get("WEIGHT");
                    tizheng_qita = lastHbpRecordList.get(0).get(
                            "PHYSICAL_SIGN_DESCRIPTION");

                    // A null or empty value never overwrites widget text, so whatever a widget
                    // already shows stays in place.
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
                    // SPORT_TIMES fills the weekly count and SPORT_QUANTITY the minutes, matching
                    // the target fields.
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
                    shenghuofangshi_sheyanqingkuang = lastHbpRecordList.get(0)
                            .get("SALT_QUANTITY");
                    if (shenghuofangshi_sheyanqingkuang != null
                            && !shenghuofangshi_sheyanqingkuang.equals("")) {
                        // Salt codes run the other way from the other groups: 3 is heavy, 2
                        // moderate and 1 light.
                        if (shenghuofangshi_sheyanqingkuang.equals("3")) {
                            sheyanzhongdu.setChecked(true);
                        } else if (shenghuofangshi_sheyanqingkuang.equals("2")) {
                            sheyanzhong.setChecked(true);
                        } else if (shenghuofangshi_sheyanqingkuang.equals("1")) {
                            sheyanqing.setChecked(true);
                        }
                    }
                    // The key is matched exactly as COMPIANCE. Code 1 is good, 2 average and 3
                    // poor. Other values leave the buttons untouched.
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
                        // Same coding as compliance: 1 good, 2 average, 3 poor.
                        if (shenhuofangshi_xinlitiaozheng.equals("1")) {
                            xltz_lianghao.setChecked(true);
                        } else if (shenhuofangshi_xinlitiaozheng.equals("2")) {
                            xltz_yiban.setChecked(true);
                        } else if (shenhuofangshi_xinlitiaozheng.equals("3")) {
                            xltz_cha.setChecked(true);
                        }
                    }
                    // The key is matched exactly as ACCESSORY_EXAMINATIO_DES.
                    fuzujiancha = lastHbpRecordList.get(0).get(
                            "ACCESSORY_EXAMINATIO_DES");

                    if (fuzujiancha != null && !fuzujiancha.equals("")) {
                        hfn_fuzujiancha.setText(fuzujiancha);
                    }
                    // 药物不良反应
                    yaowubuliangfanying_qita = lastHbpRecordList.get(0).get(
                            "ADVERSE_REACTIONS");
                    // ADVERSE_REACTIONS holds either "1", meaning no reaction, or the reaction
                    // text itself. Any other non-empty value ticks "yes", makes the description
                    // box visible and fills it with that same value. With "1", null or empty, the
                    // radio button, the box and its visibility stay as they were.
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
                    // Code 1 is regular, 2 intermittent and 3 not taking medicine.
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
                    // Code 1 is satisfactory control, 2 unsatisfactory, 3 adverse reaction and 4
                    // complication. Other values check nothing.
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

                    // Target values fill the suggestion widgets. Note the crossover below:
                    // TARGET_SPORT_QUANTITY goes to the minutes field, and TARGET_SPORT_TIMES goes
                    // to the weekly count field.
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
                    // Drug rows come one per list entry, in order: entry 0 fills drug 1, entry 1
                    // drug 2, entry 2 drug 3, entry 3 the "other" slot. Only lists of one to four
                    // entries fill drug slots, and each larger branch repeats the slots of the
                    // smaller ones. DRUG_USAGE goes to the per-day field and DRUG_DOSE to the
                    // milligram field.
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

                        // The fourth entry fills the "other" drug slot, not a fourth numbered one.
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
        /**
         * Keeps the button now checked in the medication compliance group, so its choice can be
         * read later.
         */
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The group is asked for its checked id rather than using checkedId. After a check
            // both name the same button. If the group is cleared, the id is -1 and findViewById
            // returns null.
            int radioButtonId = group.getCheckedRadioButtonId();
            // 根据ID获取RadioButton的实例
            hfn_fuyaoyicongxingButton = (RadioButton) findViewById(radioButtonId);
        }
    }

    /**
     * 随访类别
     */
    private class suifangleibie implements RadioGroup.OnCheckedChangeListener {
        /**
         * Keeps the button now checked in the follow-up category group, so its choice can be read
         * later.
         */
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // If the group is cleared, the id is -1 and the stored button becomes null.
            int radioButtonId = group.getCheckedRadioButtonId();
            // 根据ID获取RadioButton的实例
            suifangleibieButton = (RadioButton) findViewById(radioButtonId);
        }
    }

}
