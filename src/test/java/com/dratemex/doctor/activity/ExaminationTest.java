/*
 * Drives the doctor's examination-request screens against the test backend, then checks what the
 * backend stored and what each screen handed back. A request starts in CheckTypeActivity. Its
 * picks go on to CheckTypeActivity_new, which opens CheckTypeSearh for a diagnosis, saves the
 * request as a pacsReqs row and returns a chat message through the list screen's result. Other
 * tests open the pickers for examination points, clinical diagnoses and summaries, and the report
 * and inpatient-note screens, whose web views load pages from the backend.
 * GlobalVar.USER_PATIENT_ID is static and is set each time examinations runs, so the list opened
 * last decides its value.
 */
package com.dratemex.doctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratemex.doctor.R;
import com.dratemex.doctor.model.PacsDiagnosis;
import com.dratemex.doctor.model.PacsReqContentList;
import com.dratemex.doctor.util.GlobalVar;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Examinations requested in a consult with the seed's patient 张伟 (user-patient 301), and his hospital records. */
public class ExaminationTest extends PrescriptionTest {

    /** The examination list of a consult with the patient, once the doctor's own examinations show. */
    private CheckTypeActivity examinations(String userPatientId) {
        // The patient id is set in the static field as well as the intent, before the screen is
        // built, so it is already in place when the screen starts.
        GlobalVar.USER_PATIENT_ID = userPatientId;
        Intent intent = new Intent();
        intent.putExtra("userPatientId", userPatientId);
        intent.putExtra("userId", "u3001");
        // setup() runs create, start and resume, so the list is already loading when the wait
        // below begins.
        CheckTypeActivity list = Robolectric.buildActivity(CheckTypeActivity.class, intent).setup().get();
        ListView rows = list.findViewById(R.id.lv_check);
        // The doctor's own list holds two examinations for patient 301 and for patient 999 alike;
        // a tap made before the wait could find no rows.
        waitUntil(() -> rows.getCount() == 2);
        return list;
    }

    private static <T extends Activity> T open(Class<T> type, String... extra) {
        Intent intent = new Intent();
        // Only the first key and value are put. A lone key makes extra[1] throw, and any further
        // pairs are ignored.
        if (extra.length > 0) {
            intent.putExtra(extra[0], extra[1]);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen that `from` started last, opened with its intent. */
    private static <T extends Activity> T opened(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the shadow's queue, so a second call finds a
        // later start or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The page the screen's web view shows, as the stand-in serves it. */
    private static String page(Activity screen) throws IOException {
        // The shadow only records the URL, so the page is fetched here with a plain URL stream and
        // decoded as UTF-8.
        String url = shadowOf((WebView) screen.findViewById(R.id.webView_EMR)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void examinationsPickedFromTheListAndByCodeAreSentToTheChosenHospitalAndGoBackAsAMessage() {
        CheckTypeActivity list = examinations("301");
        ListView rows = list.findViewById(R.id.lv_check);
        // Tapping a row picks it. The code tl narrows the list so 头颅MRI can be tapped, and
        // clearing the code shows three rows, one more than the two shown at first.
        tap(rows, "胸部CT");
        type(list, R.id.et_check, "tl");
        tap(rows, "头颅MRI");
        type(list, R.id.et_check, "");
        assertEquals(3, rows.getCount());
        list.findViewById(R.id.bt_testFormCheck_ok).performClick();

        CheckTypeActivity_new form = next(list, CheckTypeActivity_new.class);
        // The patient name is filled in from the backend, so the test waits for it before reading
        // the sum. 930.00 is 头颅MRI's 650 plus the 280 left for 胸部CT.
        waitUntil(() -> "张伟".equals(text(form, R.id.tv_name)));
        assertEquals("930.00元", text(form, R.id.tv_sum));
        // A long click on the diagnosis field opens the diagnosis search screen.
        form.findViewById(R.id.et_zhenduan).performLongClick();
        CheckTypeSearh diagnoses = next(form, CheckTypeSearh.class);
        // Waiting for 高血压 makes sure the list has loaded before the code jx narrows it.
        waitUntil(() -> find(diagnoses.findViewById(R.id.lv_diagnosis), "高血压") != null);
        type(diagnoses, R.id.et_jiansuo, "jx");
        tap(diagnoses.findViewById(R.id.lv_diagnosis), "急性支气管炎");
        back(diagnoses);
        assertEquals("急性支气管炎", text(form, R.id.et_zhenduan));
        type(form, R.id.et_beizhu, "空腹");
        form.findViewById(R.id.bt_save).performClick();
        // Saving asks for a hospital in a dialog. Item 1, the second entry, is the hospital whose
        // code H002 the stored request carries.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitUntil(form::isFinishing);

        // The newest pacsReqs row is the request this save stored. S1002 is the id sent for the
        // picked 急性支气管炎.
        JsonObject sent = last("pacsReqs");
        assertEquals("H002", sent.get("hospitalCode").getAsString());
        assertEquals("S1002", sent.get("diagnosisId").getAsString());
        // The names are stored as a list's text form, in pick order.
        assertEquals("[胸部CT, 头颅MRI]", sent.get("pacsReqName").getAsString());
        assertEquals("930.00", sent.get("sum").getAsString());
        assertEquals("空腹", sent.get("remark").getAsString());
        assertEquals("301", sent.get("usersPatientId").getAsString());
        // Going back finishes the list with a result intent whose Message parcel wraps a
        // TextMessage. Its extra is the stored request id, and its content starts with that id and
        // lists each examination with its price.
        back(form);
        assertTrue(list.isFinishing());
        TextMessage text = (TextMessage) ((Message) shadowOf(list).getResultIntent().getParcelableExtra("Message")).getContent();
        String id = sent.get("hisPacsReqId").getAsString();
        assertEquals(id, text.getExtra());
        assertTrue(text.getContent().startsWith("检查申请(" + id + ")"));
        assertTrue(text.getContent().contains("头颅MRI\t\t650元"));
    }

    @Test
    public void aRequestNeedsAnExaminationADiagnosisThePatientAndAHospital() {
        CheckTypeActivity list = examinations("301");
        ListView rows = list.findViewById(R.id.lv_check);
        // Tapping the same row twice unpicks it, so OK finds nothing picked and only shows a
        // toast.
        tap(rows, "胸部CT");
        tap(rows, "胸部CT");
        list.findViewById(R.id.bt_testFormCheck_ok).performClick();
        assertEquals("至少选择一项检查", ShadowToast.getTextOfLatestToast());
        tap(rows, "胸部CT");
        tap(rows, "腹部B超");
        list.findViewById(R.id.bt_testFormCheck_ok).performClick();
        CheckTypeActivity_new form = next(list, CheckTypeActivity_new.class);
        waitUntil(() -> "张伟".equals(text(form, R.id.tv_name)));
        ((ListView) form.findViewById(R.id.listview_check)).getChildAt(0).findViewById(R.id.tv_del).performClick();
        assertEquals("120.50元", text(form, R.id.tv_sum));
        form.findViewById(R.id.bt_save).performClick();
        // With no diagnosis typed, save stops with a toast.
        assertEquals("请填写诊断结果", ShadowToast.getTextOfLatestToast());

        type(form, R.id.et_zhenduan, "腹痛");
        // With the backend's hospital rows cleared, the lookup finds none, so a toast says so and
        // the form stays open.
        backend().rows("pacsHospitals").clear();
        form.findViewById(R.id.bt_save).performClick();
        waitUntil(() -> "未找到匹配的医院".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());

        // Patient 999 has no name to show. Save is refused, and since every save in this test
        // failed, pacsReqs stays empty.
        CheckTypeActivity unknown = examinations("999");
        tap(unknown.findViewById(R.id.lv_check), "胸部CT");
        unknown.findViewById(R.id.bt_testFormCheck_ok).performClick();
        CheckTypeActivity_new nobody = next(unknown, CheckTypeActivity_new.class);
        type(nobody, R.id.et_zhenduan, "腹痛");
        nobody.findViewById(R.id.bt_save).performClick();
        assertEquals("获取姓名失败，请返回重试", ShadowToast.getTextOfLatestToast());
        assertTrue(backend().rows("pacsReqs").isEmpty());
    }

    @Test
    public void pointsAndPurposesOfAnExaminationArePickedByCodeAsShownOrLowercase() {
        // reqContentId selects the examination whose three points and purposes are listed.
        CheckpointAndPurposeActivity points = open(CheckpointAndPurposeActivity.class, "reqContentId", "PC01");
        ListView rows = points.findViewById(R.id.listview);
        waitUntil(() -> rows.getCount() == 3);
        points.findViewById(R.id.bt_ok).performClick();
        assertEquals("请至少选择一项检查", ShadowToast.getTextOfLatestToast());
        // The code works as typed in capitals and in lowercase: FB leaves only 肺部增强, and pc brings
        // up 排查肺结节, while the first pick stays chosen.
        type(points, R.id.et_jiansuo, "FB");
        assertEquals(1, rows.getCount());
        tap(rows, "肺部增强");
        type(points, R.id.et_jiansuo, "pc");
        tap(rows, "排查肺结节");
        points.findViewById(R.id.bt_ok).performClick();

        // The result is a serializable list of the two picks, PL02 then PL03.
        List<?> picked = (List<?>) shadowOf(points).getResultIntent().getSerializableExtra("PacsReqContentList");
        assertEquals(2, picked.size());
        assertEquals("PL02", ((PacsReqContentList) picked.get(0)).getReqContentListId());
        assertEquals("PL03", ((PacsReqContentList) picked.get(1)).getReqContentListId());
    }

    @Test
    public void theClinicalDiagnosisAndTheSummaryArePickedFromTheDoctorsListOrByInputCode() {
        // A tap on a diagnosis row finishes the picker with that diagnosis as a PacsDiagnosis
        // result.
        CheckUpResultSearch_Diagnosis clinical = open(CheckUpResultSearch_Diagnosis.class);
        tap(clinical.findViewById(R.id.lv_diagnosis), "肺部感染");
        assertEquals("肺部感染", ((PacsDiagnosis) shadowOf(clinical).getResultIntent().getSerializableExtra("PacsDiagnosis")).getDiagnosisName());

        CheckUpResultSearch_Summary summary = open(CheckUpResultSearch_Summary.class);
        assertEquals("病情摘要", text(summary, R.id.tv_title));
        ListView rows = summary.findViewById(R.id.lv_diagnosis);
        waitUntil(() -> find(rows, "咳嗽两周伴发热") != null);
        // The code fbgr makes the hint view visible, and ys narrows the list to a row for 右上腹痛三天.
        type(summary, R.id.et_jiansuo, "fbgr");
        waitUntil(() -> summary.findViewById(R.id.tv_hint).getVisibility() == View.VISIBLE);
        type(summary, R.id.et_jiansuo, "ys");
        tap(rows, "右上腹痛三天");
        assertEquals("右上腹痛三天", ((PacsDiagnosis) shadowOf(summary).getResultIntent().getSerializableExtra("PacsDiagnosis")).getDiagnosisName());
    }

    @Test
    public void aPatientsImagingReportsAreListedAndOneOpensAtItsHospital() throws IOException {
        HisPacsReportListActivity list = open(HisPacsReportListActivity.class, "patientId", "301");
        ListView rows = list.findViewById(R.id.formlist_listview);
        waitUntil(() -> rows.getCount() == 2);
        // A report row starts HisPacsReportInfoActivity, and the page its web view loads holds the
        // report's text.
        tap(rows, "超声科");
        HisPacsReportInfoActivity report = opened(list, HisPacsReportInfoActivity.class);
        assertEquals("检查报告", text(report, R.id.tv_title));
        assertTrue(page(report).contains("腹部超声未见异常。"));

        // a row used again for a report without a body part shows none of the report before
        View row = rows.getAdapter().getView(1, rows.getChildAt(0), rows);
        // Passing child 0 as convertView makes getView refill that view, so any field it left
        // unset would still hold position 0's text.
        assertEquals("", ((TextView) row.findViewById(R.id.formlist_content)).getText().toString());
    }

    @Test
    public void aPatientsInpatientNotesOpenByTheirTypeAndAMissingOneIsSaid() throws IOException {
        INEMRActivity stays = open(INEMRActivity.class, "patientId", "301");
        ListView rows = stays.findViewById(R.id.lv_EMR_record);
        // Patient 301 has one stay. Its buttons open notes by type, and a type with no note only
        // shows a toast.
        waitUntil(() -> rows.getCount() == 1);
        View stay = rows.getChildAt(0);
        assertEquals("2026-06-01", ((TextView) stay.findViewById(R.id.tv_in_emr_record_date_start)).getText().toString());
        stay.findViewById(R.id.bt_in_emr_record3).performClick();
        assertEquals("没有手术记录", ShadowToast.getTextOfLatestToast());
        stay.findViewById(R.id.bt_in_emr_record2).performClick();
        InEMRShowActivity note = opened(stays, InEMRShowActivity.class);
        assertEquals("病程记录", text(note, R.id.tv_title));
        assertTrue(page(note).contains("入院第二天体温下降。"));

        // Patient 302 has no stays, so the empty view shows instead of rows.
        INEMRActivity none = open(INEMRActivity.class, "patientId", "302");
        waitUntil(() -> none.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
    }
}
