/*
 * Tests the consultation prescription screen as the consultation page opens it, with server id,
 * patient id card, doctor id and terminal id extras. A diagnosis is picked through the search
 * screen, a favourite prescription is added, the result is kept as a new favourite under a typed
 * name, and sending stores the prescription with the consultation's identifiers.
 */
package com.dratemex.doctor.activity.doctorsMedical;

import android.content.Intent;

import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.PrescriptionTest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class ActivityMeetingDoctorAdviceTest extends PrescriptionTest {

    @Test
    public void aConsultationPrescriptionIsKeptAsAFavouriteAndSavedForTheConsultation() {
        // as the consultation page opens it (Jscript.jumpPatientDrug)
        Intent intent = new Intent();
        intent.putExtra("serverId", "S77");
        intent.putExtra("patIdCard", "110101198005120011");
        intent.putExtra("docId", "d1001");
        intent.putExtra("pterminalId", "T5");
        ActivityMeetingDoctorAdvice advice = Robolectric.buildActivity(ActivityMeetingDoctorAdvice.class, intent)
                .setup().get();
        // Unlike the village screen, this one opens the diagnosis search only when the result
        // field is clicked.
        advice.findViewById(R.id.et_result).performClick();
        CountryDoctorAdaviceResultSearch search = next(advice, CountryDoctorAdaviceResultSearch.class);
        // Typing the search letters narrows the grid before the diagnosis is tapped.
        type(search, R.id.et_jiansuo, "jx");
        tap(search.findViewById(R.id.gv_diagnosis), "急性支气管炎");
        back(search);
        // Adding the favourite fills in its drug groups, so no drug is added by hand.
        addFavourite(advice, "发热常用");

        // Keeping stores the current groups as a doctor favourite whose name is saved in its
        // `DIAGNOSIS` field.
        keep(advice, "支气管炎方案");
        assertEquals("支气管炎方案", last("doctorDrugs").get("DIAGNOSIS").getAsString());

        advice.findViewById(R.id.sendMedicines).performClick();
        waitUntil(advice::isFinishing);
        JsonObject sent = last("patientDrugs");
        // The diagnosis is sent as its code and name joined by a comma, and the consultation's
        // server id, terminal and id card travel with it.
        assertEquals("D002,急性支气管炎", sent.get("diagnosis").getAsString());
        assertEquals("S77", sent.get("patientServerId").getAsString());
        assertEquals("T5", sent.get("pterminalId").getAsString());
        assertEquals("110101198005120011", sent.get("patIdCard").getAsString());
        // The first drug of the first group comes from the favourite added above.
        assertEquals("布洛芬缓释胶囊", sent.getAsJsonArray("patientDrugGroupList").get(0).getAsJsonObject()
                .getAsJsonArray("patientDrugItemList").get(0).getAsJsonObject().get("drugName").getAsString());
    }
}
