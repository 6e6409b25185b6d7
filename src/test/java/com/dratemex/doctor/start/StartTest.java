/*
 * Tests how the app starts: entering the server address on XuanzheActivity, the StartActivity
 * splash routing to the web login page or straight to the main screen, the login done through the
 * page's Jscript bridge, and LoginForYiXinActivity logging another app's user in. Each test resets
 * the global URLs, token, doctor or saved preferences it depends on, then follows the chain of
 * started intents with opened and next from ScreenTest. Success is read from the global doctor and
 * token, from saved preferences, and from which screens finished; failure is read from toasts and
 * dialogs.
 */
package com.dratemex.doctor.start;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.GeneralActivity;
import com.dratemex.doctor.activity.LoginForYiXinActivity;
import com.dratemex.doctor.activity.MainActivity;
import com.dratemex.doctor.activity.StartActivity;
import com.dratemex.doctor.activity.XuanzheActivity;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Jscript;
import com.dratemex.doctor.util.SharedPreferencesHelper;
import com.dratemex.doctor.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the server address, the splash, the web login page and its login, and the partner app's login. */
public class StartTest extends ScreenTest {

    @Test
    public void theTypedAddressIsKeptAndTheLoginPageLogsTheDoctorInToTheMainScreen() {
        // a password a query must encode: the saved login sends it again after the restart below
        backend().find("doctors", "doctorId", "d1001").addProperty("loginPassword", "12+34&56");
        // The address is kept under the "IP" key of the "DoctorIp" preferences; clearing it and
        // the global URLs makes the launcher start empty and rebuild them.
        SharedPreferencesHelper ip = new SharedPreferencesHelper(context, "DoctorIp");
        ip.put("IP", "");
        GlobalVar.httpUrl = GlobalVar.webUrl = GlobalVar.imgUrl = null;
        XuanzheActivity launcher = Robolectric.buildActivity(XuanzheActivity.class).setup().get();
        EditText address = launcher.findViewById(R.id.xuanzhe);
        assertEquals("", address.getText().toString());
        launcher.findViewById(R.id.wancheng).performClick();
        // An empty address is rejected with a toast and starts no screen.
        assertEquals("ip不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(launcher).getNextStartedActivity());

        address.setText(backend().address());
        launcher.findViewById(R.id.wancheng).performClick();
        assertEquals(backend().address(), ip.getSharedPreference("IP", ""));
        // The web and image base URLs are built as http, then the typed address, then a fixed path
        // ending in a slash.
        assertEquals("http://" + backend().address() + "/imessage/", GlobalVar.webUrl);
        assertEquals("http://" + backend().address() + "/theme/", GlobalVar.imgUrl);
        // The launcher finishes once it has opened the splash, so it is not left behind on the
        // back stack.
        assertTrue(launcher.isFinishing());
        GeneralActivity page = opened(opened(launcher, StartActivity.class), GeneralActivity.class);
        assertEquals(GlobalVar.webUrl + "personCenter/jumpToLogin.html", page.getIntent().getStringExtra("URL"));

        WebView web = page.findViewById(R.id.webView);
        ((Jscript) shadowOf(web).getJavascriptInterface("pnumber")).login("13800000001", "0", "d1001");
        // After the bridge login, the page opens the main screen, the doctor is loaded into
        // GlobalVar, and the page finishes.
        opened(page, MainActivity.class);
        assertEquals("王明", GlobalVar.doctor.getDocName());
        assertTrue(page.isFinishing());

        GlobalVar.doctor = null;
        // With the global doctor cleared, a fresh splash goes straight to the main screen using
        // the saved login, which sends the password set above again, and loads the doctor once
        // more.
        opened(Robolectric.buildActivity(StartActivity.class).setup().get(), MainActivity.class);
        assertEquals("d1001", GlobalVar.doctor.getDoctorId());
    }

    @Test
    public void aLoginThePageCannotFindStaysOnThePage() {
        // Without a saved login, the splash opens the web login page.
        GeneralActivity page = opened(Robolectric.buildActivity(StartActivity.class).setup().get(), GeneralActivity.class);
        WebView web = page.findViewById(R.id.webView);
        ((Jscript) shadowOf(web).getJavascriptInterface("pnumber")).login("13800000009", "0", "d1009");
        // A doctor the backend does not know gets a toast; no screen opens and no login is saved.
        waitUntil(() -> "医生不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(page).getNextStartedActivity());
        assertTrue(!SharedPreferencesUtils.isLogin(context));
    }

    private LoginForYiXinActivity partnerLogin(String userSysId) {
        // The partner screen takes a hospital code and the partner's user id as extras.
        Intent intent = new Intent().putExtra("hospitalCode", "H001").putExtra("userSysId", userSysId);
        return Robolectric.buildActivity(LoginForYiXinActivity.class, intent).setup().get();
    }

    @Test
    public void thePartnerAppsUserIsLoggedInAsItsDoctorAndTheMainScreenOpens() throws Exception {
        // The activity must be exported in the manifest so another app can start it.
        assertTrue(context.getPackageManager().getActivityInfo(new ComponentName(context, LoginForYiXinActivity.class), 0).exported);
        // Cleared first, so a token afterwards proves this login fetched one.
        GlobalVar.token = null;
        LoginForYiXinActivity screen = partnerLogin("yx1001");
        next(screen, MainActivity.class);
        assertEquals("d1001", GlobalVar.doctor.getDoctorId());
        assertEquals("13800000001", SharedPreferencesUtils.getPhoneNo(context));
        assertTrue(GlobalVar.token != null);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theSameDoctorAlreadyLoggedInGoesStraightOnAndAnUnknownUserIsTurnedAway() {
        // With the same doctor already logged in, the screen goes on without a new login, which is
        // why the token stays null.
        savedLogin("13800000001", "123456", "d1001");
        GlobalVar.token = null;
        LoginForYiXinActivity screen = partnerLogin("yx1001");
        next(screen, MainActivity.class);
        assertNull(GlobalVar.token);
        assertTrue(screen.isFinishing());

        // A partner user id with no matching doctor ends in an error dialog.
        screen = partnerLogin("yx9999");
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("onPostExecute - 获取登录信息出现错误",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Another app's "signed in" broadcast does not pass the login.
        context.sendBroadcast(new Intent("sign.in.success.doctor"));
        // Idling delivers the broadcast to any receiver before the test checks that no screen
        // opened.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
