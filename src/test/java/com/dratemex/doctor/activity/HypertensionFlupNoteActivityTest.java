/*
 * Drives the hypertension follow-up form for task t3001 through its pages: symptoms, vital signs,
 * a further page, current drugs, advised drugs and save. The patient's last record prefills
 * symptoms, height and current drugs. The tests check that BMI is computed from height and weight
 * and that required and ordered blood pressures are enforced. They also check that moving back and
 * forth saves each drug once, and that a meter reading returned for a result fills the vital
 * signs. The saved record is read from the backend for patient c2001.
 */
package com.dratemex.doctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.dratemex.doctor.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HypertensionFlupNoteActivityTest extends FormTest {

    /** Opens the form as the photo check does for the seed's patient 张伟, once it has loaded. */
    private void open() {
        logIn("13800000001", "123456");
        // The extras carry the task, the patient and the photo-check result, and picture_url is
        // later saved from urlPtient.
        Intent intent = new Intent(context, HypertensionFlupNoteActivity.class).putExtra("task_id", "t3001")
                .putExtra("flag", "1").putExtra("type", "2").putExtra("hbpRecordId", "").putExtra("patientName", "张伟")
                .putExtra("customer_main_id", "c2001").putExtra("client_id", "HC2001").putExtra("plan_item_id", "p1")
                .putExtra("customDetailId", "cd2001").putExtra("suiFangItemName", "高血压随访")
                .putExtra("startTime", "2026-12-01").putExtra("planOrTaskId", "t3001")
                .putExtra("urlPtient", "p2001.jpg").putExtra("urlDoctor", "").putExtra("MaxConfidence", "0.93");
        form = Robolectric.buildActivity(HypertensionFlupNoteActivity.class, intent).setup().get();
        // Waits until the last record's drug row and both spinners are filled, since these load
        // separately and the tests read or set them.
        waitUntil(() -> text(R.id.hfn_yaowu_1).length() > 0 && ((Spinner) form.findViewById(R.id.spinner0)).getCount() > 0
                && ((Spinner) form.findViewById(R.id.spinner1)).getCount() > 0);
    }

    /** Passes the symptoms page and fills the vital signs the last record does not give. */
    private void toDrugsPage() {
        // The symptom page passes because the last record's symptoms are already ticked.
        click(R.id.hfn_xiayibu);
        fromVitalSignsToDrugsPage();
    }

    private void fromVitalSignsToDrugsPage() {
        // Only the blood pressures and the heart rate are typed; height comes from the last
        // record.
        type(R.id.hfn_shousuoya, "135");
        type(R.id.hfn_shuzhangya, "85");
        type(R.id.hfn_xinlv, "76");
        // The two nexts go from the vital signs through the further page to the current drugs.
        click(R.id.hfn_xiayibu);
        click(R.id.hfn_xiayibu);
    }

    private JsonObject saved() {
        // Takes the last matching row, which is the record just saved.
        List<JsonObject> records = backend().where("hbpRecords", "customer_main_id", "c2001");
        return records.get(records.size() - 1);
    }

    private static String names(JsonArray drugs) {
        StringBuilder names = new StringBuilder();
        // Each name is followed by ';', so two drugs give "A;B;" and an empty list gives "".
        drugs.forEach(drug -> names.append(drug.getAsJsonObject().get("drug_name").getAsString()).append(';'));
        return names.toString();
    }

    @Test
    public void lastRecordPrefillsAndAFullFormIsSavedAsThePatientsLastRecord() {
        open();
        assertEquals(LocalDate.now().toString(), text(R.id.hfn_flupDate));
        assertEquals(LocalDate.now().plusMonths(3).toString(), text(R.id.next_flup_date));
        assertTrue(((CheckBox) form.findViewById(R.id.hfn_toutengtouyun)).isChecked());
        assertEquals("氢氯噻嗪", text(R.id.hfn_yaowu_2));
        assertEquals("正常随访", ((Spinner) form.findViewById(R.id.spinner0)).getSelectedItem());

        click(R.id.hfn_xiayibu);
        // Height is prefilled from the last record only after the vital-sign page is reached.
        waitUntil(() -> text(R.id.hfn_shengao).equals("170"));
        form.findViewById(R.id.hfn_tizhong).requestFocus();
        type(R.id.hfn_tizhong, "70");
        form.findViewById(R.id.hfn_jianyitz).requestFocus();
        type(R.id.hfn_jianyitz, "65");
        // Weight 70 with height 170 gives 70 / 1.7² = 70 / 2.89 ≈ 24.22. The target of 65 gives 65
        // / 2.89 ≈ 22.49, which is saved as target_bmi.
        assertEquals("24.22", text(R.id.hfn_tizhizhishu));
        fromVitalSignsToDrugsPage();
        // This next moves from the current drugs to the advised drugs.
        click(R.id.hfn_xiayibu);
        type(R.id.ed_yaowu_1, "缬沙坦");
        type(R.id.ed_meiri_1, "1");
        type(R.id.ed_meici_1, "80");
        ((Spinner) form.findViewById(R.id.spinner_mg1)).setSelection(1);
        // Running the main looper lets the spinner's selection reach the form before the next
        // click.
        shadowOf(Looper.getMainLooper()).idle();
        click(R.id.hfn_xiayibu);
        assertTrue(shown(R.id.tableContent_5));
        click(R.id.hfn_save);
        waitUntil(form::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        JsonObject record = saved();
        assertEquals("135", record.get("sbp").getAsString());
        assertEquals("24.22", record.get("bmi").getAsString());
        assertEquals("22.49", record.get("target_bmi").getAsString());
        assertEquals("t3001", record.get("task_id").getAsString());
        // Both drugs from the last record are saved as current drugs.
        assertEquals("硝苯地平缓释片;氢氯噻嗪;", names(record.getAsJsonArray("hbpDrugsList")));
        assertEquals("缬沙坦;", names(record.getAsJsonArray("hbpDrugsAdviceList")));
        // The second unit has the code the current drugs give it: position + 1.
        assertEquals("2", record.getAsJsonArray("hbpDrugsAdviceList").get(0).getAsJsonObject().get("dose_unit").getAsString());
        assertEquals("p2001.jpg", record.getAsJsonObject("hbpRecordSimple").get("picture_url").getAsString());
        // Reopening prefills the weight of 70 just saved, so the new record has become the
        // patient's last one.
        open();
        assertEquals("70", text(R.id.hfn_tizhong));
    }

    @Test
    public void missingOrWrongValuesKeepTheFormOnItsPage() {
        open();
        click(R.id.hfn_toutengtouyun);
        click(R.id.hfn_xiazhifuzhong);
        // After the two clicks no symptom is ticked, so the form stays on the first table.
        click(R.id.hfn_xiayibu);
        assertEquals("症状是必选项", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(R.id.tableContent_1));

        click(R.id.hfn_wuzhengzhuang);
        click(R.id.hfn_xiayibu);
        click(R.id.hfn_xiayibu);
        // The second next finds no systolic value on the vital-sign page.
        assertEquals("收缩压为必填项，小数位数不超过两位", ShadowToast.getTextOfLatestToast());
        type(R.id.hfn_shousuoya, "80");
        type(R.id.hfn_shuzhangya, "120");
        click(R.id.hfn_xiayibu);
        // A systolic of 80 below a diastolic of 120 is refused, and the form stays on the
        // vital-sign page.
        assertEquals("收缩压应大于舒张压", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(R.id.tableContent_2));
    }

    @Test
    public void fourDrugsOnEachDrugPageReachSaveAndSteppingBackSavesEachDrugOnce() {
        open();
        // Height must be filled before toDrugsPage leaves the vital-sign page.
        waitUntil(() -> text(R.id.hfn_shengao).equals("170"));
        toDrugsPage();
        // Rows three and "other" join the two prefilled drugs to make four.
        type(R.id.hfn_yaowu_3, "美托洛尔");
        type(R.id.hfn_yaowu_3_day, "2");
        type(R.id.hfn_yaowu_3_mg, "25");
        type(R.id.hfn_yaowu_qita, "阿司匹林");
        type(R.id.hfn_yaowu_qita_day, "1");
        type(R.id.hfn_yaowu_qita_mg, "100");
        click(R.id.hfn_xiayibu);
        assertTrue(shown(R.id.tableContent_yijian));
        adviseFourDrugs();
        click(R.id.hfn_xiayibu);
        assertTrue(shown(R.id.hfn_save));
        // Going back twice and forward again passes both drug pages a second time; the saved
        // counts stay at four each.
        click(R.id.hfn_shangyibu);
        click(R.id.hfn_shangyibu);
        click(R.id.hfn_xiayibu);
        click(R.id.hfn_xiayibu);
        click(R.id.hfn_save);
        waitUntil(form::isFinishing);

        assertEquals(4, saved().getAsJsonArray("hbpDrugsList").size());
        assertEquals(4, saved().getAsJsonArray("hbpDrugsAdviceList").size());
        // The prefilled height is saved even though it was never typed.
        assertEquals("170", saved().get("height").getAsString());
    }

    @Test
    public void theBloodPressureMeterFillsTheVitalSigns() {
        Meter meter = new Meter(context, 0x1810, 0x2A35);
        open();
        click(R.id.btn_get_vital_signs);
        // The meter screen is started for a result under REQ_CODE_GET_VITAL_SIGNS.
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(HypertensionFlupNoteActivity.REQ_CODE_GET_VITAL_SIGNS, started.requestCode);
        Activity measuring = Robolectric.buildActivity(BleMeasureActivity.class, started.intent).setup().get();
        // flags: pulse rate present, mmHg; systolic 132, diastolic 86, mean 101, pulse 72 (SFLOAT)
        meter.measure(0x04, 132, 0, 86, 0, 101, 0, 72, 0);
        assertTrue(measuring.isFinishing());
        // Robolectric does not pass a result between separately built activities, so the measuring
        // screen's result code and intent are handed to the form by hand.
        shadowOf(form).receiveResult(started.intent, shadowOf(measuring).getResultCode(), shadowOf(measuring).getResultIntent());

        assertEquals("132", text(R.id.hfn_shousuoya));
        assertEquals("86", text(R.id.hfn_shuzhangya));
        assertEquals("72", text(R.id.hfn_xinlv));
    }
}
