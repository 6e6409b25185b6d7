/*
 * Tests the doctor's favourite prescriptions. A favourite is kept under a name from a
 * village-doctor advice screen and then appears in the favourites list, while another doctor's
 * favourite does not. A favourite is also deleted after its confirmation dialog. favourites()
 * opens a fresh list screen in each test; the delete test expects the seeded list to hold only
 * 发热常用 (id 501), since its count must drop to zero.
 */
package com.dratemex.doctor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.doctorsMedical.ActivityCountryDoctorAdvice;
import com.dratemex.doctor.util.GlobalVar;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ActivityCollectMedicinesTest extends PrescriptionTest {

    private ListView favourites() {
        // The adapter may fill after setup(), so callers wait on the list's contents rather than
        // reading it at once.
        ActivityCollectMedicines screen = Robolectric.buildActivity(ActivityCollectMedicines.class, new Intent())
                .setup().get();
        return screen.findViewById(R.id.CollectMedicinesList);
    }

    @Test
    public void theGroupsOfAPrescriptionAreKeptUnderANameAndListedForTheDoctor() {
        // a village-doctor prescription for 刘芳, opened from her consult
        Intent intent = new Intent();
        intent.putExtra("userId", "u3002");
        intent.putExtra("userPatientId", "302");
        GlobalVar.USER_PATIENT_ID = "302";
        Activity advice = Robolectric.buildActivity(ActivityCountryDoctorAdvice.class, intent).setup().get();
        // keep() stores the loaded patient's name with the favourite, so the test waits until 刘芳
        // is shown before adding and keeping.
        waitUntil(() -> "刘芳".equals(text(advice, R.id.userName)));
        addFavourite(advice, "发热常用");
        keep(advice, "退烧方案");
        // The row just stored: DIAGNOSIS holds the name passed to keep(), and doctorId and
        // patientName come from the logged-in doctor and the loaded patient.
        JsonObject kept = last("doctorDrugs");
        assertEquals("退烧方案", kept.get("DIAGNOSIS").getAsString());
        assertEquals("d1001", kept.get("doctorId").getAsString());
        assertEquals("刘芳", kept.get("patientName").getAsString());

        ListView list = favourites();
        // The new entry arrives asynchronously. Once it is there, the other doctor's entry must be
        // absent, so the list holds only this doctor's favourites.
        waitUntil(() -> find(list, "退烧方案") != null);
        assertNotNull(find(list, "发热常用"));
        assertNull(find(list, "李医生的方案"));
    }

    @Test
    public void aFavouriteIsDeletedOnceConfirmed() {
        ListView list = favourites();
        tap(list, "删除");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确认删除名为发热常用的收藏吗？", shadowOf(dialog).getMessage().toString());
        // Only the positive button deletes; the backend row is checked as well as the emptied
        // list.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 0);
        assertNull(backend().find("doctorDrugs", "DOCTOR_DRUG_ID", "501"));
    }
}
