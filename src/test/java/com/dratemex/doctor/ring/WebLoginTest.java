/*
 * Drives the web login page of GeneralActivity through its JavaScript interface, which is
 * registered as "pnumber". The tests call its login and logout methods directly, so no page script
 * runs. Each test opens the login page, fetches the bridge from the shadow WebView, and waits for
 * the state the bridge changes: the activity finishing, GlobalVar's doctor and token, and the
 * saved preferences. One test follows a successful login into MainActivity and back out through
 * logout; the other shows that an unknown doctor leaves that state untouched and only gets a
 * toast.
 */
package com.dratemex.doctor.ring;

import android.content.Intent;
import android.webkit.WebView;

import com.dratemex.doctor.BackendTest;
import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.GeneralActivity;
import com.dratemex.doctor.activity.MainActivity;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Jscript;
import com.dratemex.doctor.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in and out through the web login page, whose page calls the bridge. */
public class WebLoginTest extends BackendTest {

    /**
     * Builds the page the way its callers do, with the address in the "URL" extra, and runs the
     * full lifecycle through setup() so that the WebView and its interface exist.
     */
    private GeneralActivity openLoginPage() {
        Intent intent = new Intent(context, GeneralActivity.class)
                .putExtra("URL", GlobalVar.webUrl + "personCenter/jumpToLogin.html");
        return Robolectric.buildActivity(GeneralActivity.class, intent).setup().get();
    }

    private static Jscript bridge(GeneralActivity page) {
        // Looks the object up under "pnumber" on Robolectric's shadow WebView, so the test calls
        // exactly what the activity attached; the cast fails if something else holds that name.
        return (Jscript) shadowOf((WebView) page.findViewById(R.id.webView)).getJavascriptInterface("pnumber");
    }

    @Test
    public void theLoginPageLogsTheDoctorInConnectsChatAndOpensTheMainScreenAndLogoutComesBack() {
        GeneralActivity page = openLoginPage();
        // The call returns before the backend answers, so the checks below only hold once the page
        // starts finishing.
        bridge(page).login("13800000001", "2", "d1001");
        waitUntil(page::isFinishing);
        assertEquals("王明", GlobalVar.doctor.getDocName());
        assertEquals("d1001", SharedPreferencesUtils.getDoctorId(context));
        // The expected token is read from the backend's chat_tokens record for this doctor, which
        // ties the global token to what the server issued.
        assertEquals(backend().find("chat_tokens", "userId", "d1001").get("token").getAsString(), GlobalVar.token);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitForTheChats(main);

        GeneralActivity mePage = Robolectric.buildActivity(GeneralActivity.class,
                new Intent(context, GeneralActivity.class).putExtra("URL", GlobalVar.webUrl + "personCenter/me.html")).setup().get();
        // Logout is called from a second page while the main screen is still open; both must
        // finish, and the main screen is the one that starts the login page again.
        bridge(mePage).logout();
        assertNull(GlobalVar.doctor);
        assertFalse(SharedPreferencesUtils.isLogin(context));
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(GeneralActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(GlobalVar.webUrl + "personCenter/jumpToLogin.html", login.getStringExtra("URL"));
        assertTrue(main.isFinishing());
        assertTrue(mePage.isFinishing());
    }

    @Test
    public void aDoctorTheServerDoesNotKnowStaysOnTheLoginPageWithItsMessage() {
        GeneralActivity page = openLoginPage();
        bridge(page).login("13800000009", "2", "d9999");
        // The failure is only visible as the latest toast text, so the test polls it; the checks
        // after it confirm that nothing was stored and nothing was started.
        waitUntil(() -> "医生不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(GlobalVar.doctor);
        assertFalse(page.isFinishing());
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
