/*
 * Tests the doctor's prescription list against the backend, using the helpers from
 * PrescriptionTest (tap, find, text). open builds the screen and waits until its list stops
 * changing. drug returns the backend row of a prescription, which tests edit before opening the
 * screen or read after an action to check its state. One test revokes an unpaid prescription
 * through the confirmation dialog; the other confirms receipt of a sent-out one and then follows
 * it to its advice page.
 */
package com.dratemex.doctor.ring;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.GeneralActivity;
import com.dratemex.doctor.activity.MedicineRecordsActivity;
import com.dratemex.doctor.activity.PrescriptionTest;
import com.dratemex.doctor.util.GlobalVar;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The doctor's prescriptions (the web page's newActivity("0")): listed, received once sent out, revoked while unpaid. */
public class MedicineRecordsTest extends PrescriptionTest {

    /** Opens the list as the page does and waits for both of its loads (onCreate's and onResume's). */
    private MedicineRecordsActivity open() {
        MedicineRecordsActivity screen = Robolectric.buildActivity(MedicineRecordsActivity.class,
                new Intent(context, MedicineRecordsActivity.class)).setup().get();
        ListView list = screen.findViewById(R.id.lv_simpleListview);
        // Both values are one-element arrays so the polling lambda can keep them across calls.
        Object[] last = {null};
        int[] unchanged = {0};
        waitUntil(() -> {
            // The streak resets whenever there is no adapter yet or a reload has replaced it. The
            // list counts as loaded only after the same adapter has lasted 20 polls in a row,
            // which outlasts the second load.
            unchanged[0] = list.getAdapter() != null && list.getAdapter() == last[0] ? unchanged[0] + 1 : 0;
            last[0] = list.getAdapter();
            return unchanged[0] >= 20;
        });
        return screen;
    }

    private static JsonObject drug(String id) {
        // The row is the live JsonObject in the backend's patientDrugs table, found by
        // patientDrugId, so changes to it reach the server's data.
        return backend().find("patientDrugs", "patientDrugId", id);
    }

    @Test
    public void anUnpaidPrescriptionIsRevoked() {
        MedicineRecordsActivity screen = open();
        assertEquals("用药记录", text(screen, R.id.tv_title));
        ListView list = screen.findViewById(R.id.lv_simpleListview);
        tap(list, "未付费");
        // Tapping the unpaid status starts no other screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("2025-03-01 09:30",
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_item_medicineRecords_date)).getText().toString());

        tap(list, "撤销");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Revoking asks for confirmation first, and the positive button sends it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> find(list, "已撤回") != null);
        // After revoking, the backend holds state "0" and the row's cancel area is hidden.
        assertEquals("0", drug("601").get("state").getAsString());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.ll_item_medicineRecords_cancel).getVisibility());
    }

    @Test
    public void aPrescriptionSentOutIsReceivedAndThenOpensItsAdvice() {
        // Setting state "5" before the screen opens makes the list offer receipt; confirming it
        // moves the state to "6".
        drug("601").addProperty("state", "5");
        MedicineRecordsActivity screen = open();
        ListView list = screen.findViewById(R.id.lv_simpleListview);
        tap(list, "确认收货");
        waitUntil(() -> find(list, "配送完成") != null);
        assertEquals("6", drug("601").get("state").getAsString());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.ll_item_medicineRecords_confirm).getVisibility());

        tap(list, "配送完成");
        Intent advice = shadowOf(screen).getNextStartedActivity();
        assertEquals(GeneralActivity.class.getName(), advice.getComponent().getClassName());
        // Once delivery is complete, tapping the row opens the advice page in GeneralActivity,
        // built from patientDrugId 601 and hospital H001.
        assertEquals(GlobalVar.httpUrl + "drugPlatForm/getDrugById.html?patientDrugId=601&hospitalCode=H001",
                advice.getStringExtra("URL"));
    }
}
