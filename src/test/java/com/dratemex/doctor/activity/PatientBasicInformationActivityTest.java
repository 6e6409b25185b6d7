/*
 * Opens the patient information screen with a Patient extra, then checks the shown fields and the
 * three fingerprint slots. The slots are filled from the follow-up customer held in BlueIdList,
 * when there is one. BlueIdList.run() returns a list shared across tests, so each open clears it
 * first. With no customer, the slots stay empty, and tapping a slot starts the fingerprint
 * collector.
 */
package com.dratemex.doctor.activity;

import android.content.Intent;
import android.widget.TextView;

import com.dratemex.doctor.BackendTest;
import com.dratemex.doctor.R;
import com.dratemex.doctor.model.HbpSuiFangPatient;
import com.dratemex.doctor.model.Patient;
import com.fgtit.bluetoothreader.BlueIdList;
import com.fgtit.bluetoothreader.CollectionActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PatientBasicInformationActivityTest extends BackendTest {

    /**
     * Opened as FriendInfoActivity opens it, with the patient it shows; the fingerprints are those of the
     * follow-up customer picked last (SuifangPatientAdapter puts it into BlueIdList), when there is one.
     */
    private PatientBasicInformationActivity open(String customerMainId) {
        logIn("13800000001", "123456");
        // Clearing the list keeps a customer picked in an earlier test from carrying over.
        BlueIdList.run().clear();
        if (customerMainId != null) {
            HbpSuiFangPatient picked = new HbpSuiFangPatient();
            picked.setCustomer_main_id(customerMainId);
            BlueIdList.run().add(picked);
        }
        // The Patient is built from JSON, so only its name, sex, birth date and phone are set.
        Patient patient = new Gson().fromJson(
                "{\"patientName\":\"周建\",\"sex\":\"男\",\"birthdate\":\"1960-05-01\",\"phoneNo\":\"13900000009\"}", Patient.class);
        Intent intent = new Intent(context, PatientBasicInformationActivity.class).putExtra("patient", patient);
        return Robolectric.buildActivity(PatientBasicInformationActivity.class, intent).setup().get();
    }

    private static String text(PatientBasicInformationActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePatientAndWhichFingerprintsWereTaken() {
        PatientBasicInformationActivity activity = open("c3001");
        assertEquals("周建", text(activity, R.id.pbi_patientName));
        assertEquals("13900000009", text(activity, R.id.pbi_patientPhoneNum));
        // The slot labels change only after customer c3001's fingerprints are fetched; two are
        // taken, and the third slot shows 暂无指纹.
        waitUntil(() -> "第一次指纹".equals(text(activity, R.id.tv_first)));
        assertEquals("第二次指纹", text(activity, R.id.tv_second));
        assertEquals("暂无指纹", text(activity, R.id.tv_thread));
    }

    @Test
    public void withNoFollowUpCustomerPickedTheSlotsStayEmptyAndASlotOpensTheCollector() {
        PatientBasicInformationActivity activity = open(null);
        // With no customer picked there is nothing to fetch, so the first slot is empty
        // immediately.
        assertEquals("暂无指纹", text(activity, R.id.tv_first));
        activity.findViewById(R.id.ln_second).performClick();
        // Tapping a slot starts CollectionActivity.
        assertEquals(CollectionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
