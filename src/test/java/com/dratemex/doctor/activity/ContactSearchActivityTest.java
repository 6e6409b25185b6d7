/*
 * Tests that the contact search screen, opened with no extras, closes either from its cancel
 * button or from a touch that ends on the screen.
 */
package com.dratemex.doctor.activity;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.dratemex.doctor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** Opened as ContactFragment opens it, with no extras. */
@RunWith(RobolectricTestRunner.class)
public class ContactSearchActivityTest {

    @Test
    public void cancelClosesTheScreen() {
        ContactSearchActivity activity = Robolectric.buildActivity(ContactSearchActivity.class).setup().get();
        activity.findViewById(R.id.cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void liftingAFingerOnTheScreenClosesIt() {
        ContactSearchActivity activity = Robolectric.buildActivity(ContactSearchActivity.class).setup().get();
        long now = SystemClock.uptimeMillis();
        // A lone ACTION_UP at (0, 0), with no ACTION_DOWN before it, is enough to close the
        // screen.
        activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(activity.isFinishing());
    }
}
