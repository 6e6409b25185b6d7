/*
 * Tests the village doctor's prescription screen, opened as a consult opens it for a patient with
 * a global user-patient id and the extras `userId` and `userPatientId`. A prescription gets a
 * diagnosis from the search screen and a drug group through the shared helpers, then sending asks
 * for a hospital that stocks the drugs, stores the prescription and hands a chat message back as
 * the result. When no hospital stocks the drugs, nothing is sent and the screen stays open.
 */
package com.dratemex.doctor.activity.doctorsMedical;

import android.app.AlertDialog;
import android.content.Intent;

import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.PrescriptionTest;
import com.dratemex.doctor.util.GlobalVar;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import io.rong.imlib.model.Message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActivityCountryDoctorAdviceTest extends PrescriptionTest {

    /** The screen as the consult with 张伟 opens it: the consult has set the patient's user-patient id. */
    private ActivityCountryDoctorAdvice open() {
        // The screen reads the user-patient id from the global as well as from the extras, so both
        // are set to the same value.
        GlobalVar.USER_PATIENT_ID = "301";
        Intent intent = new Intent();
        intent.putExtra("userId", "u3001");
        intent.putExtra("userPatientId", "301");
        ActivityCountryDoctorAdvice advice = Robolectric.buildActivity(ActivityCountryDoctorAdvice.class, intent)
                .setup().get();
        // The patient's details load after setup; the name showing means the reply has been
        // applied.
        waitUntil(() -> "张伟".equals(text(advice, R.id.userName)));
        return advice;
    }

    private void addGroup(ActivityCountryDoctorAdvice advice, String query, String drug) {
        // Uses the village variants of the search, add, and usage screens, with no fourth screen,
        // quantity 500, two packages and usage code "tid".
        addGroup(advice, CountryMedicineSearchActivity.class, CountryAddMedicineActivity_new.class, null,
                CountryUasgeRateActivity.class, query, drug, "500", "2", "tid");
    }

    @Test
    public void aVillageDoctorPrescriptionIsSavedForTheChosenHospitalAndHandedBackAsAMessage() {
        ActivityCountryDoctorAdvice advice = open();
        assertEquals("男", text(advice, R.id.userGender));
        // The screen opens the diagnosis search by itself on entry; picking a diagnosis and going
        // back fills it in.
        CountryDoctorAdaviceResultSearch search = next(advice, CountryDoctorAdaviceResultSearch.class);
        tap(search.findViewById(R.id.gv_diagnosis), "高血压");
        back(search);
        addGroup(advice, "amx", "阿莫西林胶囊");

        advice.findViewById(R.id.sendMedicines).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog hospitals = ShadowAlertDialog.getLatestAlertDialog();
        // Two hospitals stock the chosen drug, so the dialog lists two, and the second is picked.
        assertEquals(2, hospitals.getListView().getAdapter().getCount());
        shadowOf(hospitals).clickOnItem(1);
        waitUntil(advice::isFinishing);
        JsonObject sent = last("patientDrugs");
        // The picked hospital's code is used both as the hospital and as the drug firm.
        assertEquals("H002", sent.get("hospitalCode").getAsString());
        assertEquals("H002", sent.get("drugFirmId").getAsString());
        // The diagnosis is sent as the code and the name joined by a comma.
        assertEquals("D003,高血压", sent.get("diagnosis").getAsString());
        assertEquals("张伟", sent.get("patientName").getAsString());
        assertEquals("301", sent.get("userspatientId").getAsString());
        JsonObject item = sent.getAsJsonArray("patientDrugGroupList").get(0).getAsJsonObject()
                .getAsJsonArray("patientDrugItemList").get(0).getAsJsonObject();
        assertEquals("2", item.get("packageNum").getAsString());
        // The result handed back to the consult carries the prescription as a chat message.
        assertTrue(shadowOf(advice).getResultIntent().getParcelableExtra("Message") instanceof Message);
    }

    @Test
    public void nothingIsSentWhenNoHospitalStocksTheDrugs() {
        ActivityCountryDoctorAdvice advice = open();
        // The automatically opened diagnosis search is closed without a pick; the diagnosis is
        // then typed into the result field instead.
        next(advice, CountryDoctorAdaviceResultSearch.class).finish();
        addGroup(advice, "blg", "板蓝根颗粒");
        type(advice, R.id.et_result, "咽炎");
        advice.findViewById(R.id.sendMedicines).performClick();
        // The hospital lookup is asynchronous, so the test waits for the toast that none matched.
        waitUntil(() -> "未找到匹配的医院".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(advice.isFinishing());
        // The patient drug rows still hold only the one already there, so nothing was stored.
        assertEquals(1, backend().rows("patientDrugs").size());
    }
}
