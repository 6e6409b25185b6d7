/*
 * Lets a doctor create a hypertension follow-up plan for the customer whose id arrives in the
 * launching intent. The start date defaults to today and the end date to one year later, and both
 * are kept as text in two TextViews that the request later reads. The radio group sets the level
 * string and recolors the header, while picking a start date also moves the end date to a year
 * later. The end-date picker takes its minimum from the start-date text, so the two pickers depend
 * on each other through that text. The create button sends doctor id, customer id, both dates,
 * level and a fixed source value through Utils.post, and the screen closes only on a successful
 * reply.
 */
package com.dratemex.doctor.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.dratemex.doctor.R;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.SharedPreferencesUtils;
import com.dratemex.doctor.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 创建高血压随访计划
 */
public class AddHBPPlan extends Activity{
    /**
     * Set to today in init as yyyy-MM-dd; later picks update only startTime_tv, and the request
     * reads the TextView, not this field.
     */
    private String beginDate;//计划开始时间
    private String endDate;//计划结束时间
    private RadioGroup rg;//一级、二级、三级单选按钮
    /**
     * Five header strips that the level listener recolors together with tv_text.
     */
    private View view, view2, view3, view4, view5;//头顶
    private TextView tv_text;//顶部小标题
    private LinearLayout startTime, stopTime;//开始和结束日期
    private RadioButton rb1, rb2, rb3;//单选按钮
    /**
     * Sent as hbpLevel in the request; starts at "1", so the request carries level one if the
     * radio group never reports a change.
     */
    private String hbpLevel = "1";//一级二级三级
    private TextView tv;//一级二级三级
    private Button bt_creatPlan;//创建计划
    private ImageButton hfn_back;//返回按钮
    private String customerMainId;//成员ID
    private TextView startTime_tv;//显示随访开始日期
    private TextView stopTime_tv;//显示随访结束日期
    static final int DATE_DIALOG_ID = 0;
    /**
     * Picker state: the first set seeds the start dialog and the second set seeds the end dialog;
     * months are 0-based, as in Calendar and DatePicker.
     */
    private int mYear, mYear2;
    private int mMonth, mMonth2;
    private int mDay, mDay2;//现在日期
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_hbp_plan);
        init();
    }

    /**
     * init
     */
    public void init() {
        // Customer id that the create request later sends as customerId.
        customerMainId = getIntent().getStringExtra("customer_main_id");//得到CustomerMainId
        // Calendar moved one year ahead so that the default end date is the same day next year.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, 1);
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        bt_creatPlan = (Button) findViewById(R.id.bt_creatPlan);//创建计划
        view = (View) findViewById(R.id.view);//头顶背景颜色
        view2 = (View) findViewById(R.id.view2);//头顶背景颜色
        view3 = (View) findViewById(R.id.view3);//头顶背景颜色
        view4 = (View) findViewById(R.id.view4);//头顶背景颜色
        view5 = (View) findViewById(R.id.view5);//头顶背景颜色
        beginDate = sDateFormat.format(new java.util.Date());//随访开始时间
        endDate = sDateFormat.format(c.getTime());//随访结束时间
        hfn_back = (ImageButton) findViewById(R.id.hfn_back);
        hfn_back.setOnClickListener(new back());//返回按钮
        tv_text = (TextView) findViewById(R.id.tv_text);//顶部小标题
        startTime_tv = (TextView) findViewById(R.id.startTime_tv);//随访开始时间
        startTime_tv.setText(beginDate);
        stopTime_tv = (TextView) findViewById(R.id.stopTime_tv);//随访结束时间
        stopTime_tv.setText(endDate);
        startTime = (LinearLayout) findViewById(R.id.startTime);//开始时间布局
        stopTime = (LinearLayout) findViewById(R.id.stopTime);//结束时间布局
        tv = (TextView) findViewById(R.id.tv);//一级二级三级
        rg = (RadioGroup) findViewById(R.id.rg);//单选按钮
        rb1 = (RadioButton) findViewById(R.id.rb1);//一级
        rb2 = (RadioButton) findViewById(R.id.rb2);//二级
        rb3 = (RadioButton) findViewById(R.id.rb3);//三级

        /**
         * 点每一级切换颜色和随访级别
         */
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Three separate checks, each matching one button id; an id matching none leaves
                // the level and colors as they were.
                if (checkedId == rb1.getId()) {
                    hbpLevel = "1";
                    tv.setText("一级高血压每21天随访一次");
                    tv_text.setText("创建一级高血压随访计划");
                    tv_text.setBackgroundColor(Color.parseColor("#b0b0b0"));
                    view.setBackgroundColor(Color.parseColor("#dbdbdb"));
                    view2.setBackgroundColor(Color.parseColor("#dbdbdb"));
                    view3.setBackgroundColor(Color.parseColor("#dbdbdb"));
                    view4.setBackgroundColor(Color.parseColor("#dbdbdb"));
                    view5.setBackgroundColor(Color.parseColor("#dbdbdb"));
                }
                if (checkedId == rb2.getId()) {
                    hbpLevel = "2";
                    tv.setText("二级高血压每14天随访一次");
                    tv_text.setText("创建二级高血压随访计划");
                    tv_text.setBackgroundColor(Color.parseColor("#ff9933"));
                    view.setBackgroundColor(Color.parseColor("#ff9933"));
                    view2.setBackgroundColor(Color.parseColor("#ff9933"));
                    view3.setBackgroundColor(Color.parseColor("#ff9933"));
                    view4.setBackgroundColor(Color.parseColor("#ff9933"));
                    view5.setBackgroundColor(Color.parseColor("#ff9933"));
                }
                if (checkedId == rb3.getId()) {
                    hbpLevel = "3";
                    tv.setText("三级高血压每7天随访一次");
                    tv_text.setText("创建三级高血压随访计划");
                    tv_text.setBackgroundColor(Color.parseColor("#ff0033"));
                    view.setBackgroundColor(Color.parseColor("#ff0033"));
                    view2.setBackgroundColor(Color.parseColor("#ff0033"));
                    view3.setBackgroundColor(Color.parseColor("#ff0033"));
                    view4.setBackgroundColor(Color.parseColor("#ff0033"));
                    view5.setBackgroundColor(Color.parseColor("#ff0033"));
                }

            }
        });
        //初始化开始和结束日期
        Calendar currentDate = Calendar.getInstance();
        // Seed the picker fields from today, with the end year one higher to match the endDate set
        // above.
        mYear = currentDate.get(Calendar.YEAR);
        mYear2 = currentDate.get(Calendar.YEAR) + 1;
        mMonth = currentDate.get(Calendar.MONTH);
        mMonth2 = currentDate.get(Calendar.MONTH);
        mDay = currentDate.get(Calendar.DAY_OF_MONTH);
        mDay2 = currentDate.get(Calendar.DAY_OF_MONTH);


        /**
         * 开始时间，最早可选今天
         */
        startTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // Stays 0 if formatting or parsing fails, which leaves the picker minimum at the
                // epoch.
                long maxDate = 0;
                String maxDateStr = null;
                Calendar maxCalendar = Calendar.getInstance();
                try {
                    // Formatting today and parsing it back drops the time of day, so the minimum
                    // is the start of today.
                    maxDateStr = sdf.format(new Date());
                    Date maxD = sdf.parse(maxDateStr);
                    maxCalendar.setTime(maxD);
                    // The parsed date is already at midnight, so these sets leave it there.
                    maxCalendar.set(Calendar.HOUR, 0);
                    maxCalendar.set(Calendar.MINUTE, 0);
                    maxCalendar.set(Calendar.SECOND, 0);
                    maxDate = maxCalendar.getTimeInMillis();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The dialog opens on the last chosen start date, or on today before any pick.
                DatePickerDialog dialog = new DatePickerDialog(AddHBPPlan.this,
                        mDateSetListener, mYear, mMonth, mDay);
                DatePicker datePicker = dialog.getDatePicker();
                // A minimum of today prevents choosing a start in the past.
                datePicker.setMinDate(maxDate);

                dialog.show();
            }
        });
        /**
         * 结束时间，最早可选开始时间
         */
        stopTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                long maxDate = 0;
                String maxDateStr = null;
                Calendar maxCalendar = Calendar.getInstance();
                // The minimum comes from the text shown for the start, so it follows the latest
                // start pick; text from mDateSetListener has no zero padding, which
                // SimpleDateFormat still parses for numeric fields.
                maxDateStr = startTime_tv.getText().toString();
                try {
                    Date maxD = sdf.parse(maxDateStr);
                    maxCalendar.setTime(maxD);
                    maxCalendar.set(Calendar.HOUR, 0);
                    maxCalendar.set(Calendar.MINUTE, 0);
                    maxCalendar.set(Calendar.SECOND, 0);
                    maxDate = maxCalendar.getTimeInMillis();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Opens on the current end date, which mDateSetListener resets to a year after
                // each new start.
                DatePickerDialog dialog = new DatePickerDialog(AddHBPPlan.this,
                        mDateSetListener2, mYear2, mMonth2, mDay2);
                DatePicker datePicker = dialog.getDatePicker();
                // An end before the start cannot be picked; if parsing failed, maxDate is 0 and no
                // real limit applies.
                datePicker.setMinDate(maxDate);
                dialog.show();
            }
        });

        //创建计划
        bt_creatPlan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Disabled before sending so that repeated taps cannot send several create
                // requests while one is pending.
                bt_creatPlan.setEnabled(false);
                String docID = SharedPreferencesUtils.getDoctorId(AddHBPPlan.this);
                // Dates are sent as the texts currently shown, so they may be yyyy-MM-dd defaults
                // or unpadded picker output; source is always 2.
                String url2 = GlobalVar.zZ + "createSuifangPlan.html?doctorId=" + docID
                        + "&customerId=" + customerMainId + "&beginDate=" + startTime_tv.getText().toString() + "&endDate=" + stopTime_tv.getText().toString() + "&hbpLevel=" + hbpLevel
                        + "&source=2";
                // Results arrive in the callbacks below; onStart, onLoading and onCancelled do
                // nothing here.
                Utils.post(AddHBPPlan.this,url2,"",new AsyncTaskInterface.OnHttpCallBack() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(String result, Boolean success, String msg) {
                        if(success){
                            bt_creatPlan.setEnabled(true);
                            Toast.makeText(AddHBPPlan.this,"保存成功",Toast.LENGTH_LONG).show();
                            finish();
                        }else{
                            bt_creatPlan.setEnabled(true);
                            Toast.makeText(AddHBPPlan.this,"保存失败",Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        // Reached on an HTTP error rather than a negative reply, hence a different
                        // toast from the one in onSuccess.
                        bt_creatPlan.setEnabled(true);
                        Toast.makeText(AddHBPPlan.this,"服务异常",Toast.LENGTH_LONG).show();
                    }
                });
                // The activity closes only after the server reports success. On failure or error
                // the button is enabled again so the plan can be sent once more.

            }
        });
    }

    /**
     * 返回按钮
     */
    public class back implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            // Closes the screen without sending or saving anything.
            finish();
        }

    }

    /**
     * 开始时间，结束时间随之设为一年后
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Picking a start resets the end to the same month and day one year later, overwriting
            // any earlier end pick; for month index 2 and day 5 of year Y, the texts become Y-3-5
            // and (Y+1)-3-5, with the +1 converting the 0-based month.
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            mYear2 = year + 1;
            mMonth2 = monthOfYear;
            mDay2 = dayOfMonth;
            startTime_tv.setText(new StringBuilder().append(mYear).append("-")
                    .append(mMonth + 1).append("-").append(mDay));
            stopTime_tv.setText(new StringBuilder().append(mYear2).append("-")
                    .append(mMonth2 + 1).append("-").append(mDay2));
        }
    };
    /**
     * 结束时间
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener2 = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Changes only the end; the start fields and the start text stay as they were.
            mYear2 = year;
            mMonth2 = monthOfYear;
            mDay2 = dayOfMonth;
            stopTime_tv.setText(new StringBuilder().append(mYear2).append("-")
                    .append(mMonth2 + 1).append("-").append(mDay2));
        }
    };

}
