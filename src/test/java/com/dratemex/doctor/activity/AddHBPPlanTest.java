/*
 * Tests creating a hypertension follow-up plan. create() logs in doctor d1001, stores the doctor
 * id in shared preferences, opens the plan screen for a customer, picks a level and presses
 * create. One test checks the level-2 plan is stored with a span of one year from today. The other
 * checks that a plan for a customer outside this doctor's list is refused and can be sent again.
 */
package com.dratemex.doctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dratemex.doctor.BackendTest;
import com.dratemex.doctor.R;
import com.dratemex.doctor.util.SharedPreferencesUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AddHBPPlanTest extends BackendTest {

    /** Opens the plan screen for a patient as the patient's follow-up list does and creates a plan. */
    private Activity create(String customerMainId, int level) {
        // The level argument is a radio button view id such as R.id.rb2, not the level number. The
        // method returns right after the create click, so callers wait for the save toast
        // themselves.
        logIn("13800000001", "123456");
        SharedPreferencesUtils.setDoctorId(context, "d1001");
        Activity plan = Robolectric.buildActivity(AddHBPPlan.class,
                new Intent(context, AddHBPPlan.class).putExtra("customer_main_id", customerMainId)).setup().get();
        plan.findViewById(level).performClick();
        plan.findViewById(R.id.bt_creatPlan).performClick();
        return plan;
    }

    @Test
    public void aSecondLevelPlanIsKeptForAYear() {
        Activity plan = create("c2001", R.id.rb2);
        // The level text is set by the radio pick, so it is asserted before the save toast
        // arrives.
        assertEquals("二级高血压每14天随访一次", ((TextView) plan.findViewById(R.id.tv)).getText().toString());
        waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(plan.isFinishing());

        JsonObject kept = backend().find("hbpPlans", "customerId", "c2001");
        assertEquals("2", kept.get("hbpLevel").getAsString());
        // LocalDate.plusYears keeps month and day; on 29 February it gives 28 February of the next
        // year, which the expected value matches.
        assertEquals(LocalDate.now().toString(), kept.get("beginDate").getAsString());
        assertEquals(LocalDate.now().plusYears(1).toString(), kept.get("endDate").getAsString());
    }

    @Test
    public void aPlanForAnotherDoctorsPatientIsRefused() {
        Activity plan = create("c2003", R.id.rb3);
        waitUntil(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
        // Nothing is stored for c2003 after the refusal.
        assertTrue(backend().where("hbpPlans", "customerId", "c2003").isEmpty());
        // the screen stays, with the plan, to be sent again
        assertFalse(plan.isFinishing());
        // The create button is still enabled after the failure.
        assertTrue(plan.findViewById(R.id.bt_creatPlan).isEnabled());
    }
}
