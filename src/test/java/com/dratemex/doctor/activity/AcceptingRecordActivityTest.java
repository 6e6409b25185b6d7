package com.dratemex.doctor.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;

import com.dratemex.doctor.R;
import com.dratemex.doctor.model.PictureConsult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AcceptingRecordActivityTest extends PrescriptionTest {
    private AcceptingRecordActivity screen;

    /** Picks the day in the screen's date dialog and waits for that day's count. */
    private void pick(int year, int month, int day, String count) {
        // A bare ACTION_DOWN touch is dispatched, because that is what opens the date dialog on
        // this view.
        screen.findViewById(R.id.bt_acceptingRecord_date)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // DatePicker months start at 0, so pick(2026, 11, 2, ...) passes 10 for November.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) shadowOf(dialog).getView()).updateDate(year, month - 1, day);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waiting for the count text means the reply for the new day has been shown.
        waitUntil(() -> count.equals(text(screen, R.id.tv_acceptingRecord_num)));
    }

    @Test
    public void theDoctorsRecordsOfThePickedDayAreListedAndOneOpens() {
        screen = Robolectric.buildActivity(AcceptingRecordActivity.class, new Intent()).setup().get();
        // Before any day is picked, the screen shows a count of 0 and its empty view.
        waitUntil(() -> "0 人次".equals(text(screen, R.id.tv_acceptingRecord_num)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_empty).getVisibility());
        pick(2026, 11, 2, "2 人次");
        // The date text is not zero-padded, so 2 November appears as "2026-11-2".
        assertEquals("2026-11-2", text(screen, R.id.tv_acceptingRecord_date));
        tap((ListView) screen.findViewById(R.id.lv_acceptingRecord), "刘芳");
        // Tapping a row starts the consult screen, and the tapped patient's record travels in the
        // "PatientService" extra.
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals("刘芳", ((PictureConsult) opened.getSerializableExtra("PatientService")).getUserName());
    }
}
