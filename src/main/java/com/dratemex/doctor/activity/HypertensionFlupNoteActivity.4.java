package com.dratemex.doctor.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.util.LogUtils;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.model.DictCommDictionary;
import com.dratemex.doctor.model.HbpSuiFangPatient;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class HypertensionFlupNoteActivity extends BaseActivity
        implements AdapterView.OnItemSelectedListener{


    private TextView hfn_flupDate;//随访日期

    private List<String> off_follow = new ArrayList<String>();//失访原因的下拉选
    private List<String> unitList = new ArrayList<String>();//药品单位的下拉选
    private ArrayAdapter<String> drugAdapter;
    ArrayAdapter<String> arrayAdapter;
    private String tizheng_shengao = "";

    private Context mContext;
    private ArrayList<String> drugLaiyuanList = new ArrayList<String>();

    private String flupDate;//保存时间
    private String dateStr;
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mYear1;
    private int mMonth1;
    private int mDay1;
    private EditText hfn_shengao;
    private String zuzhiID;
    private Spinner spinner0, spinner1,spinner2,spinner3,spinner4,spinner_select,
            spinner_select2,spinner_select3,spinner_select4, spinner_mg1, spinner_mg2,
            spinner_mg3, spinner_mg4, yongyao_select, yongyao_select2, yongyao_select3, yongyao_select4;//下拉框
    private String customMainId;
    private TextView next_flup_date;
    private View btn_get_vital_signs;


    /**
     * Only the positive button closes the activity. AlertDialog buttons dismiss the dialog
     * themselves, so the negative case needs no action.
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

    //按月变更随访时间的方法
    public void setTimeValue() {
        // Reads the visit date as yyyy-MM-dd and sets the next visit three months later.
        // Calendar.add clamps the day to the target month's length, so 2023-11-30 becomes
        // 2024-02-29. If parsing fails, the next date and the mYear1/mMonth1/mDay1 fields keep
        // their old values.
        flupDate = hfn_flupDate.getText().toString();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date;
        try {
            date = sdf.parse(flupDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(calendar.MONTH, 3);
            dateStr = sdf.format(calendar.getTime());
            next_flup_date.setText(dateStr);
            // These fields are where the second date picker opens, so they must match the text
            // written just above. mMonth1 is 0-based like Calendar.MONTH.
            mDay1=calendar.get(Calendar.DAY_OF_MONTH);
            mYear1=calendar.get(Calendar.YEAR);
            mMonth1=calendar.get(Calendar.MONTH);
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    //获取失访原因和药品单位的下拉选数据
    public void getUnitItem() {
        off_follow.clear();
        // The two requests run independently, so either callback may finish first. Each list is
        // cleared before its request. Entries are appended only when that request succeeds with a
        // non-empty body.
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
                // Runs on every onSuccess callback, even when success is false or the body is
                // empty. The spinner is then bound to an empty list. onFailure never binds an
                // adapter.
                LoadFollw();
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFailure(HttpException exception, String message) {
                Toast.makeText(mContext, exception.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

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
        // The shared arrayAdapter field is replaced here and in LoadUnit, so afterwards it holds
        // whichever adapter was built last.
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
        // One adapter backs all eight unit spinners. A change to unitList followed by
        // notifyDataSetChanged shows in all of them.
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
        // Entry 0 is the label shown before a choice is made. The list is appended to without
        // clearing, so calling this again repeats the entries.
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

                    if (result.length() > 0) {
                        HbpSuiFangPatient hbpSuiFang = new Gson().fromJson(result,
                                new TypeToken<HbpSuiFangPatient>(){}.getType());
                        hfn_shengao.setText(hbpSuiFang.getHeight());
                        LogUtils.i(tizheng_shengao);
                        // The organization id is stored before what=0 is sent, so the handler can
                        // read it. Nothing is sent, and no message is shown, when the request
                        // fails.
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
        // The fixed substring positions need the text to be at least ten characters in yyyy-MM-dd
        // form. Any other shape throws here. The month is shifted to 0-based because Calendar and
        // DatePicker count January as 0.
        mYear = Integer.parseInt(hfn_flupDate.getText().toString().substring(0, 4));
        mMonth = Integer.parseInt(hfn_flupDate.getText().toString().substring(5, 7)) - 1;
        mDay = Integer.parseInt(hfn_flupDate.getText().toString().substring(8, 10));

        // Writes the date back zero-padded, e.g. mMonth 2 and mDay 5 give "03" and "05". The next
        // visit date is then recomputed from this text.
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
        // Writes both dates from the stored fields. Editing the visit date here does not move the
        // next visit date; only setTimeValue derives one from the other.
        hfn_flupDate.setText(
                new StringBuilder()
                        // Month is 0 based so add 1
                        .append(mYear).append("-")
                        .append((mMonth + 1 < 10) ? "0"+(mMonth + 1) : (mMonth + 1)).append("-")
                        .append((mDay < 10) ? "0" + mDay : mDay));
        next_flup_date.setText(
                new StringBuilder()
                        .append(mYear1).append("-")
                        .append((mMonth1 + 1 < 10) ? "0"+(mMonth1 + 1) : (mMonth1 + 1)).append("-")
                        .append((mDay1 < 10) ? "0" + mDay1 : mDay1));

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        DatePickerDialog dp ;
        switch (id) {
            case 1:
                // DialogInterface id 1 edits the visit date; id 2 edits the next visit date.
                dp = new DatePickerDialog1(this,mDateSetListener, mYear, mMonth, mDay);
                break;
            case 2:
                dp = new DatePickerDialog(this,mDateSetListener1, mYear1, mMonth1, mDay1);
                try {//下次随访时间不能早于今天
                    // Sets the minimum to midnight at the start of today, so today itself can
                    // still be picked.
                    Calendar cal = Calendar.getInstance();
                    cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal
                            .get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                    long minDate = cal.getTimeInMillis();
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

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // Managed dialogs are created once and reused. This re-syncs the picker with the current
        // fields each time it is shown.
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
        // The activity is never finished here. It closes only through the positive button of this
        // dialog.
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

    public void jumpToBlueActivity() {
        btn_get_vital_signs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // API 18 (JELLY_BEAN_MR2) matches the @TargetApi level on this class. The
                // annotation only silences lint, so this runtime check guards the launch.
                if (Utils.getAndroidOSVersion() >= 18) {
                    Intent intent = new Intent(mContext, BleMeasureActivity.class);
                    // Request code 13 identifies the measurement result in onActivityResult.
                    startActivityForResult(intent, 13);
                } else {
                    Toast.makeText(mContext, "手机系统版本过低，无法打开蓝牙!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
