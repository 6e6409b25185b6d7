/*
 * Opens the read-only view of a stored diabetes record by its id and checks that texts, checked
 * boxes and drug rows come from seed record gr5001. The second test copies that record under a new
 * id with an empty drug list to check that the view still fills its other fields.
 */
package com.dratemex.doctor.activity;

import android.content.Intent;
import android.widget.CompoundButton;

import com.dratemex.doctor.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GlyfellowShowActivityTest extends FormTest {

    private void open(String recordId) {
        logIn("13800000001", "123456");
        form = Robolectric.buildActivity(GlyfellowShowActivity.class,
                new Intent(context, GlyfellowShowActivity.class).putExtra("recordid", recordId)).setup().get();
        // The view fills asynchronously, and the patient name appearing marks the load as
        // finished.
        waitUntil(() -> text(R.id.glc_patientName).length() > 0);
    }

    private boolean checked(int id) {
        // The cast covers both check boxes and radio buttons, since both are CompoundButtons.
        return ((CompoundButton) form.findViewById(id)).isChecked();
    }

    @Test
    public void aSavedRecordIsShownWithItsValuesAndDrugs() {
        open("gr5001");
        assertEquals("刘芳", text(R.id.glc_patientName));
        assertEquals("132", text(R.id.glc_shousuoya));
        assertEquals("7.2", text(R.id.glc_xuetangzhi));
        assertEquals("口干", text(R.id.glc_zhengzhuang_qita));
        assertTrue(checked(R.id.glc_weichuji));
        assertTrue(checked(R.id.rb_ouer));
        assertEquals("二甲双胍", text(R.id.glc_yaowu_1));
        assertEquals("阿卡波糖", text(R.id.glc_yaowu_2));
    }

    @Test
    public void aRecordWithoutDrugsIsShownWithEmptyDrugRows() {
        // deepCopy keeps gr5001 unchanged while the copy gets a new id and no drugs.
        JsonObject record = backend().find("glyRecords", "recordId", "gr5001").deepCopy();
        record.addProperty("recordId", "gr5002");
        record.add("glyRecordDrugsList", new JsonArray());
        backend().insert("glyRecords", "recordId", record);
        open("gr5002");
        assertEquals("132", text(R.id.glc_shousuoya));
        // With an empty drug list, the first drug row stays blank while the other values still
        // show.
        assertEquals("", text(R.id.glc_yaowu_1));
    }
}
