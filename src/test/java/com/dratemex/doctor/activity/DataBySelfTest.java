/*
 * Tests the list of reports patients sent themselves. Tapping a report opens the matching detail
 * screen, BloodPic or StepActivity, with the patient id 301. That screen is then built from the
 * started intent and its list is checked. A doctor with no reports gets a "no data" toast instead.
 */
package com.dratemex.doctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dratemex.doctor.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class DataBySelfTest extends PrescriptionTest {

    /** Opens the screen and waits for its list. */
    private static ListView list(Class<? extends Activity> type, Intent intent, int list) {
        // The adapter stays null until the data has arrived, so the method returns only once it is
        // set.
        ListView view = Robolectric.buildActivity(type, intent).setup().get().findViewById(list);
        waitUntil(() -> view.getAdapter() != null);
        return view;
    }

    /** Taps the report and opens the screen it starts, which must be a `type`, and its list. */
    private static ListView open(ListView reports, String report, Class<? extends Activity> type) {
        tap(reports, report);
        // The started intent is taken off the shadow and checked for its target class and patient
        // id. It is then used to build the detail screen, as the system would.
        Intent started = shadowOf((Activity) reports.getContext()).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        assertEquals("301", started.getStringExtra("USER_PATIENT_ID"));
        return list(type, started, R.id.lv_selfReport);
    }

    @Test
    public void aPatientsReportsOpenHisBloodPressuresAndSteps() {
        ListView reports = list(DataBySelf.class, new Intent(), R.id.lv_dataBySelf);
        // The seed gives this doctor three reports.
        assertEquals(3, reports.getAdapter().getCount());
        ListView pressures = open(reports, "张伟 血压 128/80 mmHg 心率 70", BloodPic.class);
        // Two pressure rows; the second one's text is waited for, since the row views may fill
        // later.
        assertEquals(2, pressures.getAdapter().getCount());
        waitUntil(() -> find(pressures, "张伟 血压 135/85 mmHg 心率 72") != null);
        ListView steps = open(reports, "张伟 今日步数 8532", StepActivity.class);
        assertEquals(1, steps.getAdapter().getCount());
        waitUntil(() -> find(steps, "2026-12-01 21:00:00") != null);
    }

    @Test
    public void aDoctorWithoutReportsIsTold() {
        // This doctor has no reports, so the list screen only shows the toast.
        logIn("13800000003", "111111");
        Robolectric.buildActivity(DataBySelf.class, new Intent()).setup();
        waitUntil(() -> "查询无数据".equals(ShadowToast.getTextOfLatestToast()));
    }
}
