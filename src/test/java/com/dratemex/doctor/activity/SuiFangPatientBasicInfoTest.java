/*
 * Checks that the follow-up patient's details screen shows the name, birth date and phone of the
 * patient handed to it as an extra.
 */
package com.dratemex.doctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dratemex.doctor.BackendTest;
import com.dratemex.doctor.R;
import com.dratemex.doctor.model.HbpSuiFangPatient;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class SuiFangPatientBasicInfoTest extends BackendTest {

    @Test
    public void theFollowUpPatientsDetailsAreShown() {
        // The patient object is built from the backend's customer row by Gson, just as a list
        // would hold it, and passed in the intent.
        HbpSuiFangPatient patient = new Gson().fromJson(backend().find("hbpCustomers", "customer_main_id", "c2001"),
                HbpSuiFangPatient.class);
        Activity info = Robolectric.buildActivity(SuiFangPatientBasicInfo.class,
                new Intent(context, SuiFangPatientBasicInfo.class).putExtra("suiFangPatient", patient)).setup().get();
        assertEquals("张伟", ((TextView) info.findViewById(R.id.pbi_patientName)).getText().toString());
        assertEquals("1956-04-12", ((TextView) info.findViewById(R.id.pbi_patientBrith)).getText().toString());
        assertEquals("13900000011", ((TextView) info.findViewById(R.id.pbi_patientPhoneNum)).getText().toString());
    }
}
