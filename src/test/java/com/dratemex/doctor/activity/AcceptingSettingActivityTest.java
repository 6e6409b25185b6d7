/*
 * Tests the accepting-settings screen for doctor d1001. The first test changes the working days,
 * the daily count, the end hour and the phone-check box, then checks that each change reached both
 * the backend's doctor row and the in-memory GlobalVar.doctor. The second test checks two
 * refusals: an impossible hour is rejected on the screen, and a save the server refuses leaves the
 * screen open with the old hours in GlobalVar.doctor.
 */
package com.dratemex.doctor.activity;

import android.content.Intent;
import android.widget.CheckBox;

import com.dratemex.doctor.R;
import com.dratemex.doctor.util.GlobalVar;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class AcceptingSettingActivityTest extends PrescriptionTest {

    private AcceptingSettingActivity open() {
        // The activity runs through setup() with an empty intent, so everything the screen shows
        // at start comes from state outside the intent.
        return Robolectric.buildActivity(AcceptingSettingActivity.class, new Intent()).setup().get();
    }

    @Test
    public void theChangedSettingsAreStoredAndKeptForTheDoctor() {
        AcceptingSettingActivity screen = open();
        // The seeded values are checked first so the later "30" is known to be a real change and
        // not the starting value.
        assertEquals("20", text(screen, R.id.et_acceptingSetting_num));
        assertEquals("30", text(screen, R.id.et_start_m));
        // These two toggles, applied to the seeded days, must produce the dayWeek string
        // "0,1,1,1,1,1,0" that is checked below.
        screen.findViewById(R.id.bt_acceptingSetting_1).performClick();
        screen.findViewById(R.id.bt_acceptingSetting_6).performClick();
        type(screen, R.id.et_acceptingSetting_num, "30");
        type(screen, R.id.et_end_h, "18");
        ((CheckBox) screen.findViewById(R.id.cb_acceptingSetting_receiveCheckMessage)).setChecked(true);
        screen.findViewById(R.id.bt_acceptingSetting_ok).performClick();
        // Finishing is what follows a successful save here, so the backend is read only after the
        // screen has finished.
        waitUntil(screen::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        JsonObject doctor = backend().find("doctors", "doctorId", "d1001");
        assertEquals("0,1,1,1,1,1,0", Backend.text(doctor, "dayWeek"));
        assertEquals("30", Backend.text(doctor, "dayCount"));
        // The start "8:30" keeps the seeded start minute of 30, and the end hour 18 becomes
        // "18:00", giving "8:30-18:00".
        assertEquals("8:30-18:00", Backend.text(doctor, "servicesTime"));
        assertEquals("true", Backend.text(doctor, "isPhoneCheck"));
        assertEquals("0,1,1,1,1,1,0", GlobalVar.doctor.getDayWeek());
        assertEquals("8:30-18:00", GlobalVar.doctor.getServicesTime());
    }

    @Test
    public void aWrongTimeIsNotSentAndWhatTheServerRefusesIsNotTakenAsSaved() {
        AcceptingSettingActivity screen = open();
        // Hour 25 is out of range, so the screen shows its wrong-time toast and sends nothing.
        type(screen, R.id.et_end_h, "25");
        screen.findViewById(R.id.bt_acceptingSetting_ok).performClick();
        assertEquals("接诊时间填写有误", ShadowToast.getTextOfLatestToast());

        // the doctor's account is gone from the server
        backend().rows("doctors").remove(backend().find("doctors", "doctorId", "d1001"));
        // With the row gone, this otherwise valid save is refused by the server.
        type(screen, R.id.et_end_h, "18");
        screen.findViewById(R.id.bt_acceptingSetting_ok).performClick();
        // No event marks a refusal, so the test lets 500 ms pass before checking that nothing
        // changed.
        long end = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertFalse(screen.isFinishing());
        // The one toast is the wrong-time toast from the first attempt, so the refused save added
        // none.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("8:30-17:00", GlobalVar.doctor.getServicesTime());
    }
}
