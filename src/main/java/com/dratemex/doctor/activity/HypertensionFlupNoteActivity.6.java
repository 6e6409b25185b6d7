package com.dratemex.doctor.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.dratemex.doctor.R;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.model.HbpRecordDetailHbpms;
import com.dratemex.doctor.model.HbpRecordDetailHbpmsDrugs;
import com.dratemex.doctor.model.HbpRecordSimple;
import com.dratemex.doctor.model.HbpSuiFangPatient;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;
import com.dratemex.doctor.view.CustomProgressDialog;
import java.util.ArrayList;
import java.util.List;

/**
 * The annotation only tells lint that API level 18 calls are intended. It does not guard them at
 * run time.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class HypertensionFlupNoteActivity extends BaseActivity implements
        AdapterView.OnItemSelectedListener {

    private TextView hfn_patientName, hfn_number, hfn_flupDate, hfn_save;
    private EditText hfn_zhongyijiankangzhidao, hfn_fuzujiancha,
            hfn_jigoujijibie, hfn_doctorName, hfn_zhuanzhenyuanyin,
            hfn_yaowubuliangfanying_qita;

    private EditText hfn_yaowu_1, hfn_yaowu_1_day, hfn_yaowu_1_mg, hfn_yaowu_2,
            hfn_yaowu_2_day, hfn_yaowu_2_mg, hfn_yaowu_3, hfn_yaowu_3_day,
            hfn_yaowu_3_mg, hfn_yaowu_qita, hfn_yaowu_qita_day,
            hfn_yaowu_qita_mg;
    private RadioButton hfn_flup_methodButton, hfn_sheyanqingkuangButton,
            hfn_jianyisheyanqingkuangButton, hfn_xinlitiaozhengButton,
            hfn_zunyixingweiButton, hfn_fuyaoyicongxingButton,
            yaowubuliangfanyingButton, suifangleibieButton, suifangcuoshiButton,
            zhuanzhenbutton;
    private ImageButton hfn_back;
    private TextView next_flup_date;
    private Context mContext;
    private String zhengzhuang = "";
    private String record_simple_id;

    private String type;
    private String type1;

    // 体重
    private String tizheng_tizhong = "0";
    //身高
    private String tizheng_shengao="";
    // 体质指数
    private String tizheng_tizhizhishu = "0.00";
    // 心率
    private String tizheng_xinlv = "0";
    // 药物1
    private String yaowu_1 = "";

    // 主要症状其他
    private String zhengzhuang_qita = "";

    /**
     * Systolic and diastolic pressure start as "0" and are sent as they stand if never reassigned.
     */
    private String shousuoya = "0";
    private String shuzhangya = "0";

    /**
     * "0" here means the visit took place. The summary record depends on this exact value.
     */
    private String weisuifangyuanyin = "0";
    /**
     * The target BMI default matches the two-decimal form of the current BMI default.
     */
    private String jianyitzzs = "0.00";
    /**
     * The advice list and its placeholder drug are fields, so they persist between save attempts
     * on the same screen.
     */
    private List<HbpRecordDetailHbpmsDrugs> hbpDrugsAdviceList = new ArrayList<>();
    HbpRecordDetailHbpmsDrugs hbpdrug_yijian = new HbpRecordDetailHbpmsDrugs();

    private List<HbpRecordDetailHbpmsDrugs> hbpDrugsList = new ArrayList<>();

    private String flupDate;
    private String zhongyizhidao, flupMethod, shenghuofangshi_sheyanqingkuang,
            shenghuofangshi_jianyisheyanqingkuang, shenhuofangshi_xinlitiaozheng,
            zunyixingwei, fuzujiancha, tizheng_qita, fuyaoyicongxing,
            yaowubuliangfanying_qita, suifangleibie, guanlicuoshi,
            daoweiorBudaowei, zhuanzhenyuanyin, jigoujijibie;
    private String shenghuofangshi_chouyanliang, shenghuofangshi_yinjiuliang,
            shenghuofangshi_yundong_fen, shenghuofangshi_yundong_zhou;
    private String yaowu_2_mg, yaowu_2_day, yaowu_2, yaowu_3_mg, yaowu_3_day,
            yaowu_3, yaowu_qita_mg, yaowu_qita_day, yaowu_qita, yaowu_1_mg,
            yaowu_1_day;
    private String yaowubuliangfanying, doctorName;

    private String patientName, number;
    private CheckBox gongwei;
    private EditText ed_remark, ed_zhuanzhen, ed_juminqianming;
    private String plan_item_id;
    private CustomProgressDialog progressDialog;
    private HbpRecordSimple hbpRecordSimple;

    private String suiFangItemName, planOrTaskId, customDetailId, customMainId, startTime;
    private String task_id;
    private HbpSuiFangPatient hbpSuiFangPatient;

    private String patientIdCard = "";
    private String jianyitz;

    private String jianyixyl;

    private String jianyiyjl;
    private String jianyiydcs_fen;

    private String jianyiydcs_zhou;
    /**
     * Listener for the follow-up category group. It keeps the checked button so its label can be
     * read at save time. A group with nothing checked leaves the field null, and the save then
     * uses category "1".
     */
    private class suifangleibie implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The checked id is looked up on the activity's view tree, so the group's buttons need
            // ids unique within the layout.
            int radioButtonId = group.getCheckedRadioButtonId();
            suifangleibieButton = (RadioButton) findViewById(radioButtonId);

        }

    }

    /**
     * Save handler. It reads every input, maps radio labels to numeric codes, fills the detail
     * record and its nested summary record, and posts them as JSON. Radio groups left unchosen
     * default to "1".
     */
    private class hfn_save implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            hfn_save.setEnabled(false);
            final HbpRecordDetailHbpms hbp = new HbpRecordDetailHbpms();
            // Disabling the button keeps a second tap from posting the same record twice. Every
            // callback below that finishes the request turns it back on.
            hfn_save.setBackgroundColor(getResources().getColor(R.color.chocolate));

            hbp.setPlan_item_id(plan_item_id);
            // 患者姓名
            patientName = hfn_patientName.getText().toString().trim();
            // 门诊号
            number = hfn_number.getText().toString().trim();
            // 随访时间
            flupDate = hfn_flupDate.getText().toString().trim();
            hbp.setFollow_time(flupDate);
            // 中医药建议
            zhongyizhidao = hfn_zhongyijiankangzhidao.getText().toString()
                    .trim();
            hbp.setChinese_medicine_suggestion(zhongyizhidao);
            // 随访方式
            if (hfn_flup_methodButton != null
                    && !hfn_flup_methodButton.equals("")) {
                flupMethod = hfn_flup_methodButton.getText().toString().trim();
                if (flupMethod.equals("门诊")) {
                    flupMethod = "1";
                } else if (flupMethod.equals("家庭")) {
                    flupMethod = "2";
                } else if (flupMethod.equals("电话")) {
                    flupMethod = "3";
                }
            } else {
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
                // These are separate ifs, not else-ifs. They still act as one choice, because a
                // value already mapped to a digit can no longer match a later label.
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

            // Drug names, daily frequency and dose are read as trimmed text with no format check.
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


            // The task id and plan item id come from fields, not from the form, and are sent even
            // when null.
            hbp.setTask_id(task_id);
            hbp.setRemarks(ed_remark.getText().toString().trim());
            hbp.setCustomer_sign(ed_juminqianming.getText().toString().trim());
            hbp.setNsfer_treatment_result(daoweiorBudaowei);
            // The referral contact phone is taken as typed, without validation.
            String phone = ed_zhuanzhen.getText().toString().trim();
            hbp.setNsfer_treatment_contact_pho(phone);
            hbp.setNext_manage(guanlicuoshi);
            // The advice list sent is never empty. With no advice entered, one drug with all
            // fields set to empty strings is added. The list is a field and keeps that entry, so a
            // repeated save sends the same single entry rather than adding another.
            if (hbpDrugsAdviceList.size() == 0) {
                hbpdrug_yijian = new HbpRecordDetailHbpmsDrugs();
                hbpdrug_yijian.setDrug_source("");
                hbpdrug_yijian.setDrug_name("");
                hbpdrug_yijian.setDrug_dose("");
                hbpdrug_yijian.setDose_unit("");
                hbpDrugsAdviceList.add(hbpdrug_yijian);
            }
            hbp.setHbpDrugsAdviceList(hbpDrugsAdviceList);
            hbp.setTarget_weight(jianyitz);

            hbp.setOff_follow_reason(weisuifangyuanyin);
            hbp.setTarget_bmi(jianyitzzs);
            hbp.setTarget_smoking_quantity(jianyixyl);
            hbp.setTarget_drinking_quantity(jianyiyjl);
            hbp.setTarget_sport_quantity(jianyiydcs_fen);
            hbp.setTarget_sport_times(jianyiydcs_zhou);
            hbp.setHbp_type(flupMethod);
            hbp.setCur_symptom(zhengzhuang);
            hbp.setCur_symptom_description(zhengzhuang_qita);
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
            hbp.setHbpDrugsList(hbpDrugsList);
            hbp.setNsfer_treatment_reson(zhuanzhenyuanyin);
            hbp.setNsfer_treatment_organization(jigoujijibie);
            hbp.setCreate_user(GlobalVar.creater);
            hbp.setHospitalCode(GlobalVar.doctor.getHospitalCode());
            hbp.setDoc_userId(GlobalVar.doctor.getUserId());
            // The date field is sent with a midnight time added and no check for emptiness. An
            // empty field gives " 00:00:00" here, while the summary record below uses "-1" for the
            // same case.
            hbp.setNext_plan_time(next_flup_date.getText().toString().trim()
                    + " 00:00:00");

            // Types "1" and "2" carry the plan or task identifiers. Type "3" instead requires the
            // patient's ID card number. Any other type sends neither.
            if (type.equals("1") || type.equals("2")) {

                hbp.setCustomer_detail_id(customDetailId);
                hbp.setCustomer_main_id(customMainId);
                hbp.setSuiFangItemName(suiFangItemName);
                hbp.setStart_time(startTime);
                hbp.setPlanOrTaskId(planOrTaskId);

            } else if (type.equals("3")) {

                // An empty or null ID card number stops the save here, before anything is posted.
                if (patientIdCard == null || patientIdCard.equals("")) {
                    Toast.makeText(mContext, "身份证号为空！", Toast.LENGTH_SHORT)
                            .show();
                    return;
                } else {
                    hbp.setCustomer_sfzh(patientIdCard);
                }
            }
            hbp.setHeight(tizheng_shengao);

            hbp.setType(type1);

            // The value is the inverse of the box: checked sends "0" and unchecked sends "1".
            if (gongwei.isChecked()) {
                hbp.setSynch_is_synched("0");
            } else {
                hbp.setSynch_is_synched("1");
            }

            // 随访记录摘要
            hbpRecordSimple = new HbpRecordSimple();
            hbpSuiFangPatient = new HbpSuiFangPatient();
            record_simple_id = hbpSuiFangPatient.getHbp_record_simple_id();
            hbpRecordSimple.setHbp_record_simple_id(record_simple_id);
            // Both the follow-up time and the create time use the visit date at midnight, for
            // example "yyyy-MM-dd" becomes "yyyy-MM-dd 00:00:00".
            hbpRecordSimple.setFollow_time(flupDate + " 00:00:00");
            hbpRecordSimple.setCreate_time(flupDate + " 00:00:00");
            // Only "0" for the missed-visit reason counts as a completed visit. Any other value
            // blanks blood pressure and heart rate in the summary, even if they hold values.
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
            // The picture URLs and confidence value are read from the launching intent. Missing
            // extras are passed through as null.
            hbpRecordSimple.setPicture_url(getIntent().getStringExtra("urlPtient"));
            hbpRecordSimple.setPicture_url2(getIntent().getStringExtra("urlDoctor"));
            hbpRecordSimple.setMaxConfidence(getIntent().getStringExtra("MaxConfidence"));
            hbpRecordSimple.setCreate_user(GlobalVar.creater);
            // An empty next follow-up date is sent as the literal "-1" rather than an empty
            // string.
            if (TextUtils.isEmpty(next_flup_date.getText().toString().trim())) {
                hbpRecordSimple.setNext_follow_time("-1");
            } else {
                hbpRecordSimple.setNext_follow_time(next_flup_date.getText().toString().trim() + " 00:00:00");
            }
           hbpRecordSimple.setSource(2);

            hbp.setHbpRecordSimple(hbpRecordSimple);

            // This replaces the doc_userId set from getUserId() above. The serialized record
            // carries the doctor id.
            hbp.setDoc_userId(GlobalVar.doctor.getDoctorId());

            String url = GlobalVar.zZ + "HbpRecord/newCreateHbpRecord.html";
           Utils.post(mContext, url, new Gson().toJson(hbp), new AsyncTaskInterface.OnHttpCallBack() {

                @Override
                public void onSuccess(String result, Boolean success, String msg) {
                    if (success) {
                        // The result is set before finish() so the calling screen receives
                        // RESULT_OK.
                        setResult(RESULT_OK);
                        finish();
                        // The toast is shown with the application-level context after finish(), so
                        // it still appears as the screen closes.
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
                    // The progress dialog is created once and reused by later save attempts.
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
                    Toast.makeText(mContext, "保存失败，请检查网络", Toast.LENGTH_SHORT)
                            .show();
                    hfn_save.setEnabled(true);
                    Utils.dismissProgressDialog(progressDialog);

                }

            });

        }
    }

    /**
     * Back handler. It asks before leaving, because unsaved input is discarded when the activity
     * finishes.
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
            // Back press and outside touches are both disabled, so only one of the two buttons can
            // close the prompt.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

        }

    }

}
