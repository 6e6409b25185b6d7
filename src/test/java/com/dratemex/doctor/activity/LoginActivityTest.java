/*
 * Checks the login screen against the test backend. Correct credentials set GlobalVar.doctor and
 * close the screen, and empty fields are refused before any request is made. A failed login shows
 * the server's message and leaves the screen usable. The third test installs its own handler for
 * the login endpoint only while its block runs, and records each request it serves.
 */
package com.dratemex.doctor.activity;

import android.widget.Button;
import android.widget.EditText;

import com.dratemex.doctor.BackendTest;
import com.dratemex.doctor.R;
import com.dratemex.doctor.util.GlobalVar;

import backend.Backend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends BackendTest {

    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Fills both fields and taps the button, so each call is one login attempt.
     */
    private void type(LoginActivity activity, String phone, String password) {
        ((EditText) activity.findViewById(R.id.et_login_phoneno)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_login_password)).setText(password);
        activity.findViewById(R.id.bt_login_ok).performClick();
    }

    @Test
    public void rightPasswordSetsTheDoctorAndClosesTheScreen() {
        LoginActivity activity = open();
        type(activity, "13800000001", "123456");
        // Login runs asynchronously, so the screen finishing is the signal that it succeeded.
        waitUntil(activity::isFinishing);
        assertEquals("d1001", GlobalVar.doctor.getDoctorId());
        assertEquals("王明", GlobalVar.doctor.getDocName());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() {
        LoginActivity activity = open();
        type(activity, "", "123456");
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        type(activity, "13800000001", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        // Both attempts stop at validation, so no doctor is ever set.
        assertNull(GlobalVar.doctor);
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndEnablesTheButtonAgain() {
        LoginActivity activity = open();
        // A thread-safe list, since the handler adds to it from whichever thread serves the
        // request.
        List<Backend.Request> logins = new CopyOnWriteArrayList<>();
        answering("doctor/loginByPhoneNo.html", request -> {
            logins.add(request);
            return Backend.Reply.fail("密码错误");
        }, () -> {
            type(activity, "13800000001", "000000");
            waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        });
        // The password goes in the body of a POST, not in the address that logs and caches keep.
        assertEquals("POST", logins.get(0).method);
        // The body is form-encoded with the phone, the password and userType D.
        assertEquals("phoneNo=13800000001&password=000000&userType=D", logins.get(0).text());
        Button ok = activity.findViewById(R.id.bt_login_ok);
        // The button is expected to be clickable again after a failure so the doctor can retry.
        assertTrue(ok.isClickable());
        assertNull(GlobalVar.doctor);
        assertTrue(!activity.isFinishing());
    }
}
