/*
 * Tests opening a saved hypertension follow-up record (hr1001) for editing. The form fills from
 * the backend with the record's values and check boxes, and picking a new next-visit date in the
 * date dialog changes only that field. The activity is kept in the inherited form field, which the
 * text, click and checked helpers read.
 */
package com.dratemex.doctor.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.widget.CompoundButton;

import com.dratemex.doctor.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class EditHyperFlupNoteActivityTest extends FormTest {

    private boolean checked(int id) {
        // Reads whether the check box or radio button with that id in the form is checked.
        return ((CompoundButton) form.findViewById(id)).isChecked();
    }

    @Test
    public void aSavedRecordIsShownWithItsValues() {
        logIn("13800000001", "123456");
        // The hbpRecordId extra is what opens an existing record rather than a new one.
        Intent intent = new Intent(context, EditHyperFlupNoteActivity.class).putExtra("patientName", "张伟")
                .putExtra("client_id", "HC2001").putExtra("plan_item_id", "p1").putExtra("hbpRecordId", "hr1001");
        form = Robolectric.buildActivity(EditHyperFlupNoteActivity.class, intent).setup().get();
        // The systolic field being filled marks the record as loaded.
        waitUntil(() -> text(R.id.hfn_shousuoya).length() > 0);

        assertEquals("150", text(R.id.hfn_shousuoya));
        assertEquals("2026-09-15", text(R.id.hfn_flupDate));
        assertEquals("2026-12-15", text(R.id.next_flup_date));
        assertTrue(checked(R.id.hfn_jiating));
        assertTrue(checked(R.id.hfn_xiazhifuzhong));
        assertTrue(checked(R.id.zyxw_yiban));
        assertEquals("氢氯噻嗪", text(R.id.hfn_yaowu_2));
        assertEquals("12.5", text(R.id.hfn_yaowu_2_mg));

        // A date 30 days ahead is always later than today, whatever day the test runs.
        LocalDate next = LocalDate.now().plusDays(30);
        click(R.id.next_flup_date);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months run from 0, LocalDate's from 1, so one is subtracted.
        picker.updateDate(next.getYear(), next.getMonthValue() - 1, next.getDayOfMonth());
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> next.toString().equals(text(R.id.next_flup_date)));
        // The visit date keeps its saved value; only the next date changed.
        assertEquals("2026-09-15", text(R.id.hfn_flupDate));
    }
}
