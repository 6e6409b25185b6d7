/*
 * Drives the diabetes follow-up form through its pages under Robolectric by typing into fields and
 * pressing next. It then reads the record the backend stored for customer c2002 to check what the
 * form sent. open() must run first: it logs in, builds the activity from an intent carrying a
 * parsed task, and waits for the visit date to load. toDrugsPage() expects the symptom page to be
 * passed already and leaves the form on the current-drug page with one drug filled. The field
 * helpers and the backend come from FormTest and act on the form field that open() sets.
 */
package com.dratemex.doctor.activity;

import android.app.Activity;
import android.content.Intent;

import com.dratemex.doctor.R;
import com.dratemex.doctor.model.GLYSuiFangPatient;
import com.dratemex.measureGLY.DeviceScanActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GlycuresisNoteActivityTest extends FormTest {
    private ActivityController<GlycuresisNoteActivity> controller;

    /** Opens the form as the photo check does, for the seed's diabetes task g4001, once it has loaded. */
    private void open() {
        logIn("13800000001", "123456");
        // Gson builds the task from JSON, so the activity gets a GLYSuiFangPatient extra with only
        // these fields set.
        GLYSuiFangPatient task = new Gson().fromJson("{\"taskid\":\"g4001\",\"tasktime\":\"2026-12-17\","
                + "\"customermainid\":\"c2002\",\"customername\":\"刘芳\",\"organizationid\":\"523\","
                + "\"recorddetailhbpmsno\":\"37012420\",\"idcard\":\"370102196208300022\"}", GLYSuiFangPatient.class);
        Intent intent = new Intent(context, GlycuresisNoteActivity.class).putExtra("gly_tag", "1")
                .putExtra("gly_info", task).putExtra("urlPtient", "p2002.jpg").putExtra("urlDoctor", "")
                .putExtra("MaxConfidence", "");
        // setup() takes the activity through create, start and resume. The controller is kept so
        // the meter test can later cycle the form through stop and restart.
        controller = Robolectric.buildActivity(GlycuresisNoteActivity.class, intent).setup();
        form = controller.get();
        // The visit date filling in marks the end of the load; fields read before that may still
        // be empty.
        waitUntil(() -> text(R.id.glc_flupDate).length() > 0);
    }

    private void next() {
        click(R.id.glc_xiayibu);
    }

    /** Fills the vital signs, the way of life and the fasting glucose, and moves to the drugs. */
    private void toDrugsPage() {
        // ids and values are parallel arrays, so each id gets the value at the same index. A new
        // field needs its value at the same position: index 0 puts the 130 into the field later
        // read back as sbp.
        int[] ids = { R.id.glc_shousuoya, R.id.glc_shuzhangya, R.id.glc_xinlv, R.id.glc_tizhong, R.id.glc_mubiaotz,
                R.id.glc_chouyanliang, R.id.glc_jianyircyl, R.id.glc_yinjiuliang, R.id.glc_jianyiryjl,
                R.id.glc_yundongliang_week, R.id.glc_yundongliang_minute, R.id.glc_jianyiydl_week, R.id.glc_jianyiydl_minute };
        String[] values = { "130", "85", "75", "60", "58", "0", "0", "0", "0", "3", "30", "5", "30" };
        for (int i = 0; i < ids.length; i++) {
            type(ids[i], values[i]);
        }
        // The first next leaves the vital-sign page. The glucose page needs its value before the
        // second next reaches the drugs.
        next();
        type(R.id.glc_xuetangzhi, "6.8");
        next();
        type(R.id.glc_yaowu_1, "二甲双胍");
        type(R.id.glc_yaowu_1_day, "3");
        type(R.id.glc_yaowu_1_mg, "500");
    }

    private JsonObject saved() {
        // Takes the last matching row, which is the record the test just saved.
        List<JsonObject> records = backend().where("glyRecords", "customer_main_id", "c2002");
        return records.get(records.size() - 1);
    }

    @Test
    public void aFullFormIsSavedWithItsDrugLists() {
        open();
        assertEquals("刘芳", text(R.id.glc_patientName));
        // The next follow-up is three months after the task time of 2026-12-17.
        assertEquals("2027-03-17", text(R.id.gly_next_flup_date));
        // One ticked symptom is enough to pass the symptom page's required check.
        click(R.id.glc_duoyin);
        next();
        toDrugsPage();
        // From the current drugs, next reaches the advised-drug page; after that, next reaches the
        // save page.
        next();
        type(R.id.ed_yaowu_1, "格列美脲");
        type(R.id.ed_meiri_1, "1");
        type(R.id.ed_meici_1, "2");
        next();
        click(R.id.glc_save1);
        // Saving finishes the activity, so waiting for that makes sure the backend write is done
        // before saved() reads it.
        waitUntil(form::isFinishing);

        JsonObject record = saved();
        assertEquals("DM04-03_R63.1,", record.get("cur_symptom").getAsString());
        assertEquals(130, record.get("sbp").getAsInt());
        // happentime is the day of saving, not the task time.
        assertEquals(LocalDate.now().toString(), record.get("happentime").getAsString());
        assertEquals("二甲双胍", record.getAsJsonArray("glyRecordDrugsList").get(0).getAsJsonObject().get("drug_name").getAsString());
        assertEquals("格列美脲", record.getAsJsonArray("glyRecordAdviceDrugsList").get(0).getAsJsonObject().get("drug_name").getAsString());
    }

    @Test
    public void missingValuesKeepTheFormOnItsPage() {
        open();
        next();
        // With no symptom ticked, next stays on the first page and shows the required-symptom
        // toast.
        assertEquals("症状是必选项", ShadowToast.getTextOfLatestToast());
        click(R.id.glc_wuzhengzhuang);
        next();
        // The second next finds no vital signs, so the form stays on the second table.
        next();
        assertEquals("请测量血压", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(R.id.inc_tableContent_2));
    }

    @Test
    public void refusedAndRepeatedStepsSaveEachSymptomAndDrugOnce() {
        open();
        click(R.id.glc_qita);
        next();
        // Choosing the other-symptom box makes its description required.
        assertEquals("其他症状描述是必选项", ShadowToast.getTextOfLatestToast());
        type(R.id.glc_zhengzhuang_qita, "口干");
        next();
        toDrugsPage();
        next();
        // Stepping back and then forward again visits the drug pages twice. The counts asserted
        // below show that repeating a step does not add the same drugs twice.
        click(R.id.glc_shangyibu);
        next();
        adviseFourDrugs();
        next();
        assertTrue(shown(R.id.inc_tableContent_5));
        click(R.id.glc_shangyibu);
        next();
        click(R.id.glc_save1);
        waitUntil(form::isFinishing);

        JsonObject record = saved();
        // The typed description is not part of cur_symptom; only the code for the other symptom is
        // stored there.
        assertEquals("DM04-03_999.9,", record.get("cur_symptom").getAsString());
        assertEquals(1, record.getAsJsonArray("glyRecordDrugsList").size());
        assertEquals(4, record.getAsJsonArray("glyRecordAdviceDrugsList").size());
    }

    @Test
    public void theGlucoseMeterFillsTheFastingGlucose() {
        Meter meter = new Meter(context, 0x1808, 0x2A18);
        open();
        click(R.id.btn_cexuetang);
        // The button starts the scan screen directly rather than for a result, so the intent is
        // read from the shadow's started-activity queue.
        Intent started = shadowOf(form).getNextStartedActivity();
        assertEquals(DeviceScanActivity.class.getName(), started.getComponent().getClassName());
        Activity measuring = Robolectric.buildActivity(DeviceScanActivity.class, started).setup().get();
        // flags: concentration present, in mol/L; sequence 1; base time 2026-12-17 08:30:00;
        // 5.6 mmol/L = 56e-4 mol/L (SFLOAT mantissa 56, exponent -4); capillary whole blood, finger
        meter.measure(0x06, 1, 0, 0xEA, 0x07, 12, 17, 8, 30, 0, 0x38, 0xC0, 0x11);
        // Once a reading arrives, the scan screen finishes itself.
        assertTrue(measuring.isFinishing());
        // The form goes through stop and restart, as it would when the scan screen closes over it.
        // The field is checked only after that cycle.
        controller.pause().stop().restart().start().resume();

        // 56e-4 mol/L equals 0.0056 mol/L, which times 1000 is 5.6 mmol/L as shown.
        assertEquals("5.6", text(R.id.glc_xuetangzhi));
    }
}
