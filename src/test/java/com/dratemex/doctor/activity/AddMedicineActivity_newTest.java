/*
 * Tests the add-drug form for a single drug, spec 2001. The quantity is recomputed from dose,
 * frequency and days as each changes. Saving is refused in order of its checks: first an
 * incomplete form, then a missing usage, then more than seven days. After the seven-day refusal
 * the days and quantity are reset, and the screen stays open.
 */
package com.dratemex.doctor.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dratemex.doctor.R;
import com.dratemex.doctor.model.StandardDrugSpec;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class AddMedicineActivity_newTest extends PrescriptionTest {

    @Test
    public void theQuantityFollowsDoseRateAndDaysAndAGroupNeedsAUsageAndAtMostSevenDays() {
        ArrayList<StandardDrugSpec> drugs = new ArrayList<>();
        // The backend row is turned into StandardDrugSpec with Gson and passed as the
        // "drugsSelected" list the screen expects.
        drugs.add(new Gson().fromJson(backend().find("drugs", "drugSpecId", "2001"), StandardDrugSpec.class));
        Intent intent = new Intent();
        intent.putExtra("drugsSelected", drugs);
        AddMedicineActivity_new add = Robolectric.buildActivity(AddMedicineActivity_new.class, intent).setup().get();
        // The days field showing its default "1" marks the drug rows as built.
        waitUntil(() -> "1".equals(text(add, R.id.et_usageDay)));
        View row = ((ListView) add.findViewById(R.id.lv_addDrug)).getChildAt(0);
        EditText dose = row.findViewById(R.id.et_medicineDoseNum);
        EditText quantity = row.findViewById(R.id.et_medicineNum);
        // The dose field is given focus before its text is set, as when a user types into it.
        dose.requestFocus();
        dose.setText("500");
        add.findViewById(R.id.bt_addDrug_ok).performClick();
        // With no frequency picked, the form counts as incomplete.
        assertEquals("请将用药信息填写完整", ShadowToast.getTextOfLatestToast());

        pick(add, R.id.ll_usageRate, UasgeRateActivity.class, "tid");
        // 500mg is 2 capsules of 250mg, 3 times a day
        assertEquals("6", quantity.getText().toString());
        type(add, R.id.et_usageDay, "3");
        // With 3 days the quantity becomes 2 capsules × 3 times × 3 days = 18.
        assertEquals("18", quantity.getText().toString());
        add.findViewById(R.id.bt_addDrug_ok).performClick();
        // Frequency and days are now filled, so the next failing check is the usage.
        assertEquals("请填写用法", ShadowToast.getTextOfLatestToast());

        pick(add, R.id.ll_medicineUsage, MedicineUsageActivity.class, "po");
        type(add, R.id.et_usageDay, "8");
        add.findViewById(R.id.bt_addDrug_ok).performClick();
        // 8 days is over the limit. The days fall back to 1 and the quantity to 2 × 3 × 1 = 6.
        assertEquals("处方天数不能大于7天", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(add, R.id.et_usageDay));
        assertEquals("6", quantity.getText().toString());
        assertFalse(add.isFinishing());
    }
}
