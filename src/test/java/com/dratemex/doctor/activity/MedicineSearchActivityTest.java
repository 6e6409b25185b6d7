/*
 * Checks that a drug ticked from the saved list stays ticked when a search by input code shows it
 * again.
 */
package com.dratemex.doctor.activity;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dratemex.doctor.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MedicineSearchActivityTest extends PrescriptionTest {

    @Test
    public void aDrugPickedFromTheSavedListIsListedOncePickedWhenASearchFindsItAgain() {
        MedicineSearchActivity search = Robolectric.buildActivity(MedicineSearchActivity.class, new Intent())
                .setup().get();
        ListView drugs = search.findViewById(R.id.lv_medicineSearch);
        // The drug is ticked from the saved list before any query is typed.
        tap(drugs, "阿莫西林胶囊");
        // the saved list holds two drugs; the search finds the picked one only
        type(search, R.id.et_jiansuo, "amx");
        // The filter applies asynchronously, so the test waits until "amx" leaves one drug in the
        // adapter.
        waitUntil(() -> drugs.getAdapter().getCount() == 1);
        assertEquals("阿莫西林胶囊", ((TextView) drugs.getChildAt(0).findViewById(R.id.tv_medicineName))
                .getText().toString());
        // The checkbox shows the earlier pick carried over into the search results.
        assertTrue(((CheckBox) drugs.getChildAt(0).findViewById(R.id.cb_medicineSelected)).isChecked());
    }
}
