/*
 * Lists a doctor's diabetes follow-up tasks in GlySuiFangPatientActivity, searches them by name
 * and opens one for photo authentication. The same search dialog is used for both queries: each is
 * typed into its EditText and sent with the positive button. The test then waits for the empty
 * view or the list to show.
 */
package com.dratemex.doctor.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dratemex.doctor.R;
import com.dratemex.doctor.model.GLYSuiFangPatient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class GlySuiFangPatientActivityTest extends CheckTest {

    @Test
    public void theDoctorsDiabetesTasksAreListedSearchedAndOpened() {
        GlySuiFangPatientActivity screen = Robolectric.buildActivity(GlySuiFangPatientActivity.class,
                new Intent(context, GlySuiFangPatientActivity.class).putExtra("title", "33")).setup().get();
        ListView list = screen.findViewById(R.id.pf_flutPatientListView);
        waitUntil(() -> rows(list) == 2);
        // getView with no view to reuse builds row 1 afresh, so its last follow-up date comes from
        // the adapter's data.
        TextView last = list.getAdapter().getView(1, null, list).findViewById(R.id.sf_lasttime);
        assertEquals("2026-09-17", last.getText().toString());

        screen.findViewById(R.id.im_search).performClick();
        AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(search).getView()).setText("张");
        search.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The query 张 makes the empty view show.
        waitUntil(() -> screen.findViewById(R.id.pf_shownull).isShown());

        ((EditText) shadowOf(search).getView()).setText("刘芳");
        search.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> list.isShown() && rows(list) == 2);
        // Position 2 picks task g4002, which starts PhotoauthenticationActivity with flag 2 and
        // the task as gly_info.
        list.performItemClick(list, 2, 2);
        Intent photos = started(screen);
        assertEquals(PhotoauthenticationActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals("2", photos.getStringExtra("flag"));
        assertEquals("g4002", ((GLYSuiFangPatient) photos.getSerializableExtra("gly_info")).getTaskid());
    }
}
