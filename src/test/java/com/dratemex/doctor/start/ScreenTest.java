package com.dratemex.doctor.start;

import android.app.Activity;
import android.content.Intent;

import com.dratemex.doctor.BackendTest;
import com.dratemex.doctor.util.SharedPreferencesUtils;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The tests of the start and the screens that need the ring: a saved login, and the screens opened. */
abstract class ScreenTest extends BackendTest {

    /** Logs the seed's doctor in as the web login saved it (with the doctor's id). */
    void savedLogin(String phoneNo, String password, String doctorId) {
        logIn(phoneNo, password);
        SharedPreferencesUtils.setDoctorId(context, doctorId);
    }

    /** The intent of the next screen opened, which must be a `type`. */
    static Intent next(Activity from, Class<?> type) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The screen `from` opened, which must be a `type`, opened with the intent it was given. */
    static <T extends Activity> T opened(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, next(from, type)).setup().get();
    }
}
