/*
 * Lets a doctor set dose, quantity, usage, frequency and days for a group of drugs and returns the
 * group as a PatientDrugGroup result. The drugs are either newly picked ones (the "drugsSelected"
 * extra) or an existing group being edited. onCreate turns the incoming drugs into PatientDrugItem
 * rows shown by AddMedicineAdapter. The usage and frequency labels open picker screens, whose
 * choices come back through onActivityResult, and the adapter calls back through onClick(position,
 * id, visible) to delete a row or recompute its package count with getPackageCount. On confirm,
 * checkDrugs copies each row's typed values into patientDrugItems and validates the shared fields,
 * and then the group and the incoming position are set as the result. The label text colors act as
 * confirmation state shared between the click handlers and checkDrugs.
 */
package com.dratemex.doctor.activity.doctorsMedical;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.BaseActivity;
import com.dratemex.doctor.adapter.AddMedicineAdapter;
import com.dratemex.doctor.interfaces.OnAdapterClickInterface;
import com.dratemex.doctor.model.DrugRate;
import com.dratemex.doctor.model.DrugUsage;
import com.dratemex.doctor.model.PatientDrugGroup;
import com.dratemex.doctor.model.PatientDrugItem;
import com.dratemex.doctor.model.StandardDrugSpec;
import com.dratemex.doctor.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the view click listener for the labels and buttons, and OnAdapterClickInterface for
 * callbacks coming from the list rows.
 */
public class CountryAddMedicineActivity_new extends BaseActivity implements View.OnClickListener, OnAdapterClickInterface {

    private ListView lv_addDrug;
    private LinearLayout ll_usageRate, ll_medicineUsage;//频率、用法
    private TextView tv_usageRate, tv_medicineUsage;//频率、用法
    private Button bt_addDrug_ok, bt_addDrug_cancel;
    private Bundle bundle;
    private Intent intent;
    /**
     * Drugs passed in as "drugsSelected"; onCreate turns each one into a PatientDrugItem row. The
     * list stays empty when an existing group is being edited.
     */
    private List<StandardDrugSpec> hisDrugs = new ArrayList<StandardDrugSpec>();
    /**
     * Row data for the list: it is handed to AddMedicineAdapter, filled with the typed dose and
     * quantity by checkDrugs, and sent back as the group's item list. Item index i is read
     * together with ListView child i.
     */
    private List<PatientDrugItem> patientDrugItems = new ArrayList<PatientDrugItem>();
    private AddMedicineAdapter addMedicineAdapter;
    /**
     * The usage chosen in the picker (request 22). While it is null, confirm falls back to the
     * default usage id and "po".
     */
    private DrugUsage drugUsage;
    private PatientDrugGroup drugGroup;

    /**
     * Stays null until a frequency is picked (request 11). Until then, row recomputes use "2" as
     * the per-day multiplier.
     */
    private DrugRate drugRate = null;//频率

    private EditText et_usageDay, et_beizhu;
    private ArrayAdapter<String> adapter;
    private Context context;
    private ImageButton ib_back;
    /**
     * The per-day multiplier passed to getPackageCount as a string, taken from the chosen
     * frequency or "2".
     */
    private String AOTU_ARGS;
    /**
     * True until the first tap on the usage or frequency row; onClick explains how that first tap
     * is handled.
     */
    private boolean yongfa_isFirstCheck = true, pinlv_isFirstCheck = true;
    /**
     * When set, onCreate clears usage, frequency and days instead of filling the days field with
     * "1".
     */
    private boolean isCailiao = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.country_activity_adddrug_new);
        context = this;

        ll_medicineUsage = (LinearLayout) findViewById(R.id.ll_medicineUsage);
        ll_usageRate = (LinearLayout) findViewById(R.id.ll_usageRate);
        lv_addDrug = (ListView) findViewById(R.id.lv_addDrug);
        tv_usageRate = (TextView) findViewById(R.id.tv_usageRate);
        ll_usageRate.setOnClickListener(this);
        tv_medicineUsage = (TextView) findViewById(R.id.tv_medicineUsage);
        ll_medicineUsage.setOnClickListener(this);
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        et_usageDay = (EditText) findViewById(R.id.et_usageDay);
        et_beizhu = (EditText) findViewById(R.id.et_beizhu);
        bt_addDrug_cancel = (Button) findViewById(R.id.bt_addDrug_cancel);
        bt_addDrug_ok = (Button) findViewById(R.id.bt_addDrug_ok);

        et_usageDay.addTextChangedListener(et_usageDayWatcher);
        bt_addDrug_cancel.setOnClickListener(this);
        bt_addDrug_ok.setOnClickListener(this);

        bundle = this.getIntent().getExtras();
        if (bundle != null) {
            hisDrugs = (ArrayList<StandardDrugSpec>) bundle.getSerializable("drugsSelected");
            // A group tapped in the prescription comes as "PatientDrugGroup" to be edited: its drugs
            // are the rows as they were.
            if (hisDrugs == null) {
                hisDrugs = new ArrayList<StandardDrugSpec>();
                // In this case hisDrugs is empty, so the loop below adds no rows and the group's
                // own items are what the list shows.
                patientDrugItems = ((PatientDrugGroup) bundle.getSerializable("PatientDrugGroup")).getPatientDrugItemList();
            }
            // Builds one row per picked drug. Fields that StandardDrugSpec does not supply are set
            // to "", and getPackageCount treats an empty amountPerPackage as 1.
            for (StandardDrugSpec drug : hisDrugs) {
                PatientDrugItem item = new PatientDrugItem();
                item.setDrugName(drug.getDrugName());
                item.setPackageSpec(drug.getPackageSpec());
                item.setProducAreaName("");
                item.setPackageUnit(drug.getPackageUnit());//包装名称
                item.setPrice("");
                item.setDoseUnit(drug.getDoseUnitName());//剂量单位
                item.setHisDrugId(drug.getDrugSpecId());
                item.setAmountPerPackage("");//包装里面含量
                item.setDosePerUnit(drug.getDosePerUnit());
                item.setInHospitalStockVirtual("");//is_virtual
                item.setDoseAuto("");
                item.setDoseForm("");
                item.setDrugUsage("");
                item.setDeptId("");
                item.setCountryMedicineCode(drug.getCountryMedicineCode());
                patientDrugItems.add(item);
                if ("37".equals(item.getDeptId())) {//判断是否为材料
                    isCailiao = true;
                }
            }

            addMedicineAdapter = new AddMedicineAdapter(this, patientDrugItems, this);
            lv_addDrug.setAdapter(addMedicineAdapter);
            Utils.setListViewHeightBasedOnChildren(lv_addDrug);
        }
        // The usage label shows the first row's usage, or "po" when that is empty, which is the
        // same default the confirm step uses. This line needs at least one row to exist.
        tv_medicineUsage.setText(TextUtils.isEmpty(patientDrugItems.get(0).getDrugUsage()) ? "po" : patientDrugItems.get(0).getDrugUsage());
        if (tv_medicineUsage.getText().toString().trim() == null || "".equals(tv_medicineUsage.getText().toString().trim())) {
            tv_medicineUsage.setTextColor(getResources().getColor(R.color.black_dark));
        }
        if (!isCailiao) {
            // After 300 ms on a background thread, the days field is set to "1" on the UI thread,
            // and that text change runs the days watcher. The else branch instead clears usage,
            // frequency and days, so all three must be filled again.
            new Thread() {
                public void run() {

                    SystemClock.sleep(300);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            et_usageDay.setText("1");
                        }
                    });
                }
            }.start();
        } else {
            new Thread() {
                public void run() {

                    SystemClock.sleep(300);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_medicineUsage.setText("");
                            tv_usageRate.setText("");
                            et_usageDay.setText("");
                        }
                    });
                }
            }.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Runs Count() on every edit of the days field, including the "1" set from onCreate.
     */
    private TextWatcher et_usageDayWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Count();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private void Count() {
    }

    /**
     * 计算药品的数量
     */
    private String getPackageCount(double medicineDoseNum, double usageRate, int usageDay, PatientDrugItem drugItem) throws Exception {
        // Package count: round the dose up to whole units of dosePerUnit, multiply by the times
        // per day and the number of days, then round up to whole packages. Example: dose 500,
        // dosePerUnit 250, rate 3, days 2, amountPerPackage 10 gives ceil(2.0)=2, then 2*3*2=12,
        // then ceil(1.2)=2, returned as "2".
        String medicineNum = "";
        // A dose of 0 returns "", so the quantity field is cleared rather than showing 0.
        if (medicineDoseNum == 0) {
            return "";
        } else {
            //medicineDoseNum /dosePerunit 最小单剂数量
            medicineDoseNum = (int) Math.ceil(medicineDoseNum / Double.parseDouble(drugItem.getDosePerUnit() == null ? "1" : drugItem.getDosePerUnit()));
            //medicineNum 总量
            medicineNum = String.valueOf(
                    medicineDoseNum * usageRate * usageDay);
            //按包装含量向上取整
            medicineNum = String.valueOf((int) Math.ceil(Double.parseDouble(medicineNum) / Double.parseDouble(TextUtils.isEmpty(drugItem.getAmountPerPackage()) ? "1" : drugItem.getAmountPerPackage())));
        }
        // Parse failures are thrown to the caller. For example, a dosePerUnit of "" fails because
        // only null falls back to "1".
        return medicineNum;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 11 is the frequency picker and request 22 is the usage picker. The chosen
        // frequency also supplies AOTU_ARGS for later row recomputes. The label color is not
        // changed here.
        if (requestCode == 11 && resultCode == RESULT_OK) {//选择频率回传
            drugRate = (DrugRate) data.getExtras().getSerializable(
                    "drugRate");
            tv_usageRate.setText(drugRate.getFrequencyName());
            Count();
        }
        if (requestCode == 22 && resultCode == RESULT_OK) {//选择用法回传
            drugUsage = (DrugUsage) data.getExtras().getSerializable(
                    "drugUsage");
            tv_medicineUsage.setText(drugUsage.getUsageName());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_medicineUsage://用法
                // On the first tap, an empty label opens the usage picker (request 22). A
                // prefilled label is only turned black_dark and the flag is cleared; checkDrugs
                // rejects a red label, so this tap is what confirms the prefilled value. Every
                // later tap opens the picker.
                if (yongfa_isFirstCheck) {
                    if (TextUtils.isEmpty(tv_medicineUsage.getText().toString().trim())) {
                        tv_medicineUsage.setTextColor(getResources().getColor(R.color.black_dark));
                        intent = new Intent();
                        intent.setClass(CountryAddMedicineActivity_new.this,
                                CountryMedicineUsageActivity.class);
                        startActivityForResult(intent, 22);
                    } else {
                        tv_medicineUsage.setTextColor(getResources().getColor(R.color.black_dark));
                        // The flag is true inside this branch, so this sets it to false.
                        yongfa_isFirstCheck = yongfa_isFirstCheck ? false : true;
                    }
                } else {
                    intent = new Intent();
                    intent.setClass(CountryAddMedicineActivity_new.this,
                            CountryMedicineUsageActivity.class);
                    startActivityForResult(intent, 22);
                }
                break;
            case R.id.ll_usageRate: //用药频率
                // Frequency follows the same first-tap rule as usage, using request 11 and the
                // frequency picker.
                if (pinlv_isFirstCheck) {
                    if (TextUtils.isEmpty(tv_usageRate.getText().toString().trim())) {
                        tv_usageRate.setTextColor(getResources().getColor(R.color.black_dark));
                        intent = new Intent();
                        intent.setClass(CountryAddMedicineActivity_new.this,
                                CountryUasgeRateActivity.class);
                        startActivityForResult(intent, 11);
                    } else {
                        tv_usageRate.setTextColor(getResources().getColor(R.color.black_dark));
                        pinlv_isFirstCheck = pinlv_isFirstCheck ? false : true;
                    }
                } else {
                    intent = new Intent();
                    intent.setClass(CountryAddMedicineActivity_new.this,
                            CountryUasgeRateActivity.class);
                    startActivityForResult(intent, 11);
                }
                break;
            case R.id.bt_addDrug_cancel:
                finish();
                break;
            case R.id.bt_addDrug_ok://（用法、频率、天数）
                // Nothing is returned unless every row and the shared fields pass checkDrugs. Rows
                // already have their dose and quantity copied in at that point.
                if (checkDrugs()) {
                    drugGroup = new PatientDrugGroup();
                    drugGroup.setComments(et_beizhu.getText().toString().trim());
                    String standardDrugUsageId;
                    String usageName;
                    // With no usage picked, the group gets the fixed usage id and the name "po",
                    // matching the label default set in onCreate.
                    if (drugUsage == null) {
                        standardDrugUsageId = "111279";
                        usageName = "po";
                    } else {
                        standardDrugUsageId = drugUsage.getStandardDrugUsageId();
                        usageName = drugUsage.getUsageName();
                    }
                    drugGroup.setStandardDrugUsageId(standardDrugUsageId);//用法standardDrugUsageId
                    drugGroup.setUsageName(usageName);//用法名称
                    drugGroup.setUsageDay(et_usageDay.getText().toString().trim());
                    // The frequency fields are read from drugRate, so confirming relies on a
                    // frequency having been picked on this screen.
                    drugGroup.setStandardDrugFrequencyId(drugRate.getStandardDrugFrequencyId());//频率
                    drugGroup.setFrequencyName(drugRate.getFrequencyName());//频率类型
                    drugGroup.setPatientDrugItemList(patientDrugItems);
                    intent = new Intent();
                    bundle = new Bundle();
                    // The result key starts with a lower-case letter, unlike the
                    // "PatientDrugGroup" key read in onCreate.
                    bundle.putSerializable("patientDrugGroup", drugGroup);
                    // An edited group goes back with the position it came with.
                    bundle.putInt("position", getIntent().getIntExtra("position", -1));
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    /**
     * Returns true only when there is at least one row, every row passes, and usage, frequency and
     * days pass. The first failure shows a toast and stops the check, but rows checked before it
     * keep the values already written into them.
     */
    private boolean checkDrugs() {
        if (patientDrugItems.size() >= 1) {
            //校验（药品是否为必须输入的信息）
            for (int i = 0; i < patientDrugItems.size(); i++) {
                PatientDrugItem item = patientDrugItems.get(i);
                // Each item's fields are read from the ListView child at the same index as the
                // item.
                LinearLayout ll_addMedicne = (LinearLayout) lv_addDrug.getChildAt(i);
                EditText et_medicineNum = (EditText) ll_addMedicne.findViewById(R.id.et_medicineNum);
                EditText et_medicineDoseNum = (EditText) ll_addMedicne.findViewById(R.id.et_medicineDoseNum);
                // A material row needs only a quantity. The later rows and the usage, frequency
                // and day checks below still apply.
                if ("37".equals(item.getDeptId())) {
                    if (!TextUtils.isEmpty(et_medicineNum.getText().toString().trim())) {
                        item.setPackageNum(et_medicineNum.getText().toString().trim());
                        patientDrugItems.set(i, item);
                    } else {
                        Toast.makeText(context, "材料的数量不能为空", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                } else {
                    if (TextUtils.isEmpty(et_medicineDoseNum.getText().toString().trim())) {
                        Toast.makeText(context, "请将用药信息填写完整", Toast.LENGTH_SHORT).show();
                        return false;
                    } else if (TextUtils.isEmpty(et_medicineNum.getText().toString().trim())) {
                        Toast.makeText(context, "请将用药信息填写完整", Toast.LENGTH_SHORT).show();
                        return false;
                    } else {
                        // Beyond the dose and quantity text, a non-material row needs the item's
                        // dose flag set, and its quantity field must not be drawn in R.color.red.
                        if (!item.isJiliang_isNotRed()) {
                            Toast.makeText(context, "(" + item.getDrugName() + ")的每次剂量未确认", Toast.LENGTH_SHORT).show();//提示剂量未计算，不能为空
                            return false;
                        } else if (et_medicineNum.getCurrentTextColor() == getResources().getColor(R.color.red)) {
                            Toast.makeText(context, "数量未确认", Toast.LENGTH_SHORT).show();
                            return false;
                        } else {
                            item.setPackageNum(et_medicineNum.getText().toString().trim());
                            item.setDoseNum(et_medicineDoseNum.getText().toString().trim());
                            patientDrugItems.set(i, item);
                        }
                    }
                }
            }
            // The checks run in this order: usage, frequency and days must be non-empty, days must
            // be from 1 to 7, then neither label may still be red.
            if ("".equals(tv_medicineUsage.getText().toString().trim()) || tv_medicineUsage.getText().toString().trim() == null) {
                Toast.makeText(context, "请填写用法", Toast.LENGTH_SHORT).show();
                return false;
            } else if ("".equals(tv_usageRate.getText().toString().trim()) || tv_usageRate.getText().toString().trim() == null) {
                Toast.makeText(context, "请填写频率", Toast.LENGTH_SHORT).show();
                return false;
            } else if ("".equals(et_usageDay.getText().toString().trim()) || et_usageDay.getText().toString().trim() == null) {
                Toast.makeText(context, "请填写天数", Toast.LENGTH_SHORT).show();
                return false;
            } else if (Integer.parseInt(et_usageDay.getText().toString().trim()) > 7) {
                Toast.makeText(context, "天数不能大于七天", Toast.LENGTH_SHORT).show();
                return false;
            } else if (Integer.parseInt(et_usageDay.getText().toString().trim()) == 0) {
                Toast.makeText(context, "天數不能為零", Toast.LENGTH_SHORT).show();
                return false;
            } else if (tv_medicineUsage.getCurrentTextColor() == getResources().getColor(R.color.red)) {
                Toast.makeText(context, "用法未确认", Toast.LENGTH_SHORT).show();
                return false;
            } else if (tv_usageRate.getCurrentTextColor() == getResources().getColor(R.color.red)) {
                Toast.makeText(context, "频率未确认", Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        } else {
            Toast.makeText(context, "请重新选择药品", Toast.LENGTH_SHORT).show();
            return false;
        }
    }


    /**
     * Required by OnAdapterClickInterface; this screen takes no action for it.
     */
    @Override
    public void onClick(int position, boolean visible) {

    }

    @Override
    public void onClick(int position, int id, boolean visible) {
        // Row callbacks: tv_del deletes the row, 22 calls Count(), and 11 recomputes that row's
        // quantity after a dose change.
        switch (id) {
            case R.id.tv_del://删除
                // Removing a row shifts the later rows down by one, so positions sent afterwards
                // refer to the new order.
                patientDrugItems.remove(position);
                addMedicineAdapter.notifyDataSetChanged();

                Utils.setListViewHeightBasedOnChildren(lv_addDrug);
                break;
            case 22:
                Count();
                break;
            case 11://频率（联动数量）
                Log.i("position", "" + position);
                if (drugRate == null) {
                    AOTU_ARGS = "2";
                } else {
                    AOTU_ARGS = drugRate.getAotuArgs();
                }
                // day is taken from the days field, or "1" when that field is empty.
                String day = et_usageDay.getText().toString().trim();
                if (et_usageDay.getText().toString().trim() == null || "".equals(et_usageDay.getText().toString().trim())) {
                    day = "1";
                }
                // getChildAt returns null when there is no child view at that index, and then the
                // row is left unchanged.
                LinearLayout ll_addMedicne = (LinearLayout) lv_addDrug.getChildAt(position);
                if (ll_addMedicne != null) {
                    EditText et_medicineNum = (EditText) ll_addMedicne.findViewById(R.id.et_medicineNum);
                    EditText et_medicineDoseNum = (EditText) ll_addMedicne
                            .findViewById(R.id.et_medicineDoseNum);
                    // When visible is true, the quantity is recomputed from the dose field; when
                    // it is false, the quantity field is cleared.
                    if (visible) {
                        PatientDrugItem item = patientDrugItems.get(position);
                        item.setDoseNum(et_medicineDoseNum.getText().toString().trim());
                        try {
                            // Example: dose "2", AOTU_ARGS "3", day "5", dosePerUnit null and
                            // amountPerPackage "" give ceil(2/1)=2, then 2*3*5=30, then
                            // ceil(30/1)=30, so "30" is shown.
                            item.setPackageNum(getPackageCount(
                                    Double.parseDouble(item.getDoseNum()),
                                    Double.parseDouble(AOTU_ARGS),
                                    Integer.parseInt(day), item));
                        } catch (Exception e) {
                            // On a parse failure, packageNum keeps its earlier value, and that
                            // value is what the next line shows.
                            e.printStackTrace();
                        }
                        et_medicineNum.setText(item.getPackageNum());

                    } else {
                        et_medicineNum.setText("");
                    }
                }
                break;
        }
    }
}
