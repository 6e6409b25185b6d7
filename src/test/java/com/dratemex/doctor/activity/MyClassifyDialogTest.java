/*
 * Shows the category dialog over a bare activity and collects each string the dialog reports into
 * `picked`. Finishing reports the checked categories, and a touch with nothing checked reports
 * 未分类; in both cases the dialog closes.
 */
package com.dratemex.doctor.activity;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;

import com.dratemex.doctor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class MyClassifyDialogTest {
    /**
     * The listener appends to this list, so its toString shows every report in order.
     */
    private final List<String> picked = new ArrayList<String>();
    private MyClassifyDialog dialog;

    @Before
    public void show() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // picked::add is passed as the listener, so each report lands in the list.
        dialog = new MyClassifyDialog(activity, picked::add, 0);
        dialog.show();
    }

    @Test
    public void finishingReportsTheCheckedCategoriesInTheirOrder() {
        ((CheckBox) dialog.findViewById(R.id.cl_medicine)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.cl_operation)).setChecked(true);
        dialog.findViewById(R.id.cl_finishDialog).performClick();
        // A single string is reported, listing the categories in the dialog's own order rather
        // than the order they were checked, each followed by two spaces.
        assertEquals("[手术  药物  ]", picked.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aTouchWithNothingCheckedReportsUnclassified() {
        long now = SystemClock.uptimeMillis();
        // An ACTION_DOWN at 0,0 with no box checked.
        dialog.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals("[未分类]", picked.toString());
        assertFalse(dialog.isShowing());
    }
}
