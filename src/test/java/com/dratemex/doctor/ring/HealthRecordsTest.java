/*
 * Tests the patient health-record screen, opened with the extra sets its callers use, and the
 * drop-down menu it builds from them. open logs in and puts the given strings as name and value
 * pairs. dropDown taps the menu button and returns the rows of the newest popup, and choose taps
 * the row with a given label and returns the screen that tap started, or null. The outpatient
 * consult reads GlobalVar.outPatId and GlobalVar.userspatientId, so the After method clears them
 * after every test.
 */
package com.dratemex.doctor.ring;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dratemex.doctor.BackendTest;
import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.DoctorSearchActivity;
import com.dratemex.doctor.activity.GeneralActivity;
import com.dratemex.doctor.activity.HealthRecordsActivity;
import com.dratemex.doctor.activity.HyperFlupNoteListActivity;
import com.dratemex.doctor.activity.MedicalRecordActivity;
import com.dratemex.doctor.gravida.TaiXinActivity;
import com.dratemex.doctor.model.Patient;
import com.dratemex.doctor.util.GlobalVar;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A patient's health record (HealthRecordsActivity), opened as each of its callers opens it, and its menu. */
public class HealthRecordsTest extends BackendTest {
    private HealthRecordsActivity record;

    /**
     * These are static, so without this reset one test's values would reach the next.
     */
    @After
    public void forgetTheOutpatientVisit() {
        GlobalVar.outPatId = null;
        GlobalVar.userspatientId = null;
    }

    private HealthRecordsActivity open(String... extras) {
        logIn("13800000001", "123456");
        Intent intent = new Intent(context, HealthRecordsActivity.class);
        // Extras come in pairs; an odd count throws on extras[i + 1].
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        record = Robolectric.buildActivity(HealthRecordsActivity.class, intent).setup().get();
        return record;
    }

    /** The rows of the record's menu, dropped down. */
    private ViewGroup dropDown() {
        record.findViewById(R.id.btn_popmenu).performClick();
        // Each call opens the menu again and reads the newest popup, so labels are read from the
        // menu as it is now.
        return (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private List<String> menu() {
        return labels(dropDown());
    }

    private static List<String> labels(ViewGroup rows) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            labels.add(((TextView) rows.getChildAt(i)).getText().toString());
        }
        return labels;
    }

    /** Taps the menu item with this label; answers the screen it started, if any. */
    private Intent choose(String label) {
        ViewGroup rows = dropDown();
        // A label that is missing gives index -1; getChildAt then returns null, and the click
        // throws.
        rows.getChildAt(labels(rows).indexOf(label)).performClick();
        // Null when the tap started nothing at once, for example when it toasted or is still
        // waiting on a reply.
        return shadowOf(record).getNextStartedActivity();
    }

    @Test
    public void aChronicPatientsRecordShowsHisCitizenRecordAndOpensHisFollowUpsAndMedicalRecords() {
        // As the chronic patients' list opens it: the customer, not the app user, is known.
        open("customer_main_id", "c2004", "name", "周杰", "id_card", "370102197503080017", "age", "51",
                "sex", "男", "type", "xueya");
        // The name and sex are percent-encoded twice: %25 is an encoded '%'.
        String page = shadowOf((WebView) record.findViewById(R.id.wb_health)).getLastLoadedUrl();
        assertEquals(GlobalVar.HealthUrl + "mms/citizen/getCitizen.action?certCode=370102197503080017&certType=01"
                + "&patname=%25E5%2591%25A8%25E6%259D%25B0&sex=%25E7%2594%25B7&age=51", page);
        assertEquals(List.of("高血压随访", "糖尿病随访", "补录档案", "会诊申请"), menu());

        // Once the user and his user-patient record are looked up, the follow-ups get them.
        Intent[] followUps = new Intent[1];
        // Each try taps again and takes a new launch; it passes once the lookup of the
        // user-patient record has finished and its id is in the intent.
        waitUntil(() -> "303".equals((followUps[0] = choose("高血压随访")).getStringExtra("userPatientId")));
        assertEquals(HyperFlupNoteListActivity.class.getName(), followUps[0].getComponent().getClassName());
        assertEquals("c2004", followUps[0].getStringExtra("customer_main_id"));

        // The medical record screen gets the user and user-patient found by that lookup, and the
        // doctor's id.
        Intent records = choose("补录档案");
        assertEquals(MedicalRecordActivity.class.getName(), records.getComponent().getClassName());
        assertEquals("u3003", records.getStringExtra("userId"));
        assertEquals("303", records.getStringExtra("userPatientId"));
        assertEquals("d1001", records.getStringExtra("doctorId"));
    }

    @Test
    public void aRecordOpenedWithTheUserAloneOffersAConsultAndAConsultationRequest() {
        // As the doctor search opens it: no ID card, name, age, sex or type.
        open("patientId", "-1", "userPatientId", "303", "userId", "u3003");
        assertEquals(List.of("问诊", "高血压随访", "糖尿病随访", "补录档案", "会诊申请"), menu());

        Intent[] consult = new Intent[1];
        // The consult opens a private chat with the user, and the user-patient id is kept in
        // GlobalVar.
        waitUntil(() -> (consult[0] = choose("问诊")) != null && "303".equals(GlobalVar.USER_PATIENT_ID));
        assertEquals(Intent.ACTION_VIEW, consult[0].getAction());
        assertEquals("private", consult[0].getData().getLastPathSegment());
        assertEquals("u3003", consult[0].getData().getQueryParameter("targetId"));

        // The consultation request starts nothing at once; the search screen follows after a
        // lookup.
        assertNull(choose("会诊申请"));
        waitUntil(() -> shadowOf(record).peekNextStartedActivity() != null);
        Intent search = shadowOf(record).getNextStartedActivity();
        assertEquals(DoctorSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("u3003", search.getStringExtra("userId"));
        assertEquals("303", search.getStringExtra("userPatientId"));
        // The patient's name and birthdate were not among the extras and come from the backend.
        Patient patient = (Patient) search.getSerializableExtra("patient");
        assertEquals("周杰", patient.getPatientName());
        assertEquals("1975-03-08", patient.getBirthdate());
    }

    @Test
    public void aWomansMenuAddsFetalMonitoring() {
        // As the patients tab's "my patients" opens it.
        open("patientId", "-1", "age", "34", "sex", "女", "name", "刘芳", "id_card", "370102199211030026",
                "type", "0", "userId", "u3002", "customer_main_id", "");
        // A woman's menu adds fetal monitoring as its last item.
        assertEquals(List.of("问诊", "高血压随访", "糖尿病随访", "补录档案", "会诊申请", "胎心监护"), menu());
        Intent monitor = choose("胎心监护");
        assertEquals(TaiXinActivity.class.getName(), monitor.getComponent().getClassName());
        assertEquals("u3002", monitor.getStringExtra("userId"));
    }

    @Test
    public void aSignedResidentsRecordShowsTheAgreementAndRefusesAConsultWithoutAnAppUser() {
        // As the signed residents' list opens it for a resident who is no app user.
        open("patientId", "-1", "age", "38", "sex", "女", "name", "孙丽", "id_card", "370102198807070028",
                "type", "Contract", "customer_main_id", "", "userId", "");
        // A signed resident's menu has only the consult and the agreement.
        assertEquals(List.of("问诊", "签约记录"), menu());
        // With an empty userId the consult only toasts.
        assertNull(choose("问诊"));
        assertEquals("该患者不是百灵用户！", ShadowToast.getTextOfLatestToast());
        Intent agreement = choose("签约记录");
        assertEquals(GeneralActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals(GlobalVar.dsignNew + "dsignResident/getOneAgreement.action?cardId=370102198807070028",
                agreement.getStringExtra("URL"));
    }

    @Test
    public void anOutpatientsConsultIsRecordedBeforeTheChatOpens() {
        // As the outpatient page opens it (Jscript.gzhConsult).
        GlobalVar.outPatId = "op77";
        GlobalVar.userspatientId = "303";
        open("customer_main_id", "", "name", "周杰", "id_card", "370102197503080017", "age", "51", "sex", "男",
                "userId", "u3003", "type", "menzhen");
        assertEquals(List.of("问诊"), menu());
        assertNull(choose("问诊"));
        waitUntil(() -> shadowOf(record).peekNextStartedActivity() != null);
        Intent chat = shadowOf(record).getNextStartedActivity();
        assertEquals("u3003", chat.getData().getQueryParameter("targetId"));
        assertEquals("周杰", chat.getData().getQueryParameter("title"));
        // The consult is stored with the outpatient id before the chat opens.
        JsonObject stored = backend().rows("doctor_patient_chats").get(0);
        assertEquals("u3003", stored.get("user_id").getAsString());
        assertEquals("d1001", stored.get("doctorId").getAsString());
        assertEquals("op77", stored.get("his_out_pat_id").getAsString());
    }

    @Test
    public void anOutpatientWhoIsNoAppUserGetsNoChat() {
        // As the outpatient page opens it for a patient without an app user.
        GlobalVar.outPatId = "op78";
        open("customer_main_id", "", "name", "孙丽", "id_card", "370102198807070028", "age", "38", "sex", "女",
                "userId", "", "type", "menzhen");
        // With no app user the consult toasts, and no chat starts.
        assertNull(choose("问诊"));
        waitUntil(() -> "该患者不是百灵用户！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(record).getNextStartedActivity());
    }

    @Test
    public void theBackKeyStepsBackThroughTheRecordsPagesBeforeClosing() {
        open("customer_main_id", "c2004", "name", "周杰", "id_card", "370102197503080017", "age", "51",
                "sex", "男", "type", "xueya");
        WebView web = (WebView) record.findViewById(R.id.wb_health);
        // The shadow WebView has no history of its own, so both pages are pushed to let the first
        // back step into it.
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
        String visit = GlobalVar.HealthUrl + "mms/citizen/getVisit.action?visitId=1";
        web.loadUrl(visit);
        shadowOf(web).pushEntryToHistory(visit);
        // The first back returns to the earlier page and leaves the screen open; the second, with
        // no history left, finishes it.
        pressBack();
        assertFalse(record.isFinishing());
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        pressBack();
        assertTrue(record.isFinishing());
    }

    /**
     * A full key press sends both a down and an up event.
     */
    private void pressBack() {
        record.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        record.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
