/*
 * Opens the app's web screens under Robolectric and checks what they load and where their buttons
 * and JavaScript bridges lead. open starts a WebGeneralActivity and waits for the shadow WebView
 * to report the expected page. bridge fetches an object that a screen registered for its page's
 * script. Tests then read the next started intent, the latest toast or the last loaded URL.
 */
package com.dratemex.doctor.start;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.FriendInfoActivity;
import com.dratemex.doctor.activity.GeneralActivity;
import com.dratemex.doctor.activity.WebGeneralActivity;
import com.dratemex.doctor.activity.enchashment.EnchashmentActivity;
import com.dratemex.doctor.activity.enchashment.EnchashmentBalanceActivity;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Jscript;
import com.dratemex.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web screens that the host opens: WebGeneralActivity's pages and the balance page, each with its bridge. */
public class WebScreensTest extends ScreenTest {

    /** Opens the web screen on the page and waits until the page is loaded. */
    private static WebGeneralActivity open(Intent intent, String page) {
        WebGeneralActivity screen = Robolectric.buildActivity(WebGeneralActivity.class, intent).setup().get();
        WebView web = screen.findViewById(R.id.webView);
        // The awaited page may differ from the intent's URL, as the reload case shows. The wait
        // also covers a load that comes after setup returns.
        waitUntil(() -> page.equals(shadowOf(web).getLastLoadedUrl()));
        return screen;
    }

    private static Object bridge(Activity screen, int web, String name) {
        // The shadow WebView keeps each object given to addJavascriptInterface under its name;
        // callers cast it to the bridge's class.
        return shadowOf((WebView) screen.findViewById(web)).getJavascriptInterface(name);
    }

    private WebGeneralActivity page(String url) {
        return open(new Intent().putExtra("URL", url), url);
    }

    @Test
    public void thePatientListPageOffersToAddAPatientAndItsBridgeOpensPages() {
        savedLogin("13800000001", "123456", "d1001");
        WebGeneralActivity screen = page(GlobalVar.httpUrl + "doctorsPatientController/jumpToDoctorsPatientList.html?doctorId=d1001");
        assertEquals(View.GONE, screen.findViewById(R.id.tv_search).getVisibility());
        screen.findViewById(R.id.zijianhuanzhe).performClick();
        // The add-patient button opens another web screen on the registration page, carrying
        // hospital code H001 and the doctor's id.
        assertEquals(GlobalVar.httpUrl + "users/jumpToRegistBaiLingDoctor.html?hospitalCode=H001&doctor_id=d1001",
                next(screen, WebGeneralActivity.class).getStringExtra("URL"));
        ((Jscript) bridge(screen, R.id.webView, "pnumber")).jumpNewActivity(GlobalVar.webUrl + "news.html", "1");
        Intent news = next(screen, GeneralActivity.class);
        assertEquals(GlobalVar.webUrl + "news.html", news.getStringExtra("URL"));
        assertEquals("1", news.getStringExtra("hideTitle"));
    }

    @Test
    public void theFriendsPageScansAPatientsCardToOpenThePatient() {
        savedLogin("13800000001", "123456", "d1001");
        WebGeneralActivity screen = page(GlobalVar.webUrl + "friendRelation/friendRelationList.html?doctorId=d1001");
        screen.findViewById(R.id.ib_scan).performClick();
        Intent scan = next(screen, CaptureActivity.class);
        // receiveResult plays the scanner returning the code BL3001 to the screen.
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "BL3001"));
        Intent patient = next(screen, FriendInfoActivity.class);
        assertEquals("301", patient.getStringExtra("userPatientId"));
        assertEquals("u3001", patient.getStringExtra("userId"));
        assertEquals("1", patient.getStringExtra("showAdd"));

        // An unknown code gives only a toast saying no user was found for it. The toast comes
        // after the lookup answers, hence the wait.
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "BL9999"));
        waitUntil(() -> "未查询到该二维码的用户".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aPageThatCannotBeHadShowsTheReloadPageAndATitleCanBeHidden() throws Exception {
        String url = GlobalVar.webUrl + "nowhere/page.action";
        // The address leads nowhere, so open waits for the local reload.html asset instead.
        WebGeneralActivity screen = open(new Intent().putExtra("URL", url).putExtra("hideTitle", "1"), "file:///android_asset/reload.html");
        assertNotNull(bridge(screen, R.id.webView, "error"));
        // Opening the asset proves reload.html ships with the app; a missing file throws, so the
        // test declares Exception.
        screen.getAssets().open("reload.html").close();
        assertEquals(View.GONE, screen.findViewById(R.id.ll_title).getVisibility());
    }

    @Test
    public void theEcgPagePlaysAndPausesItsTrace() {
        WebGeneralActivity screen = page(GlobalVar.httpUrl + "MobileDoctorBackStage/MobileDoctor/Canvas/DrawEcgLine.html?id=1");
        WebView web = screen.findViewById(R.id.webView);
        TextView state = screen.findViewById(R.id.tv_stop);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ib_start).getVisibility());
        // Play and pause reach the page as javascript: URLs, which the shadow reports as last
        // loaded. The start button sends bf_onclick(0) and sets the label to pause; pressing the
        // label sends bf_onclick(1) and sets it back to play.
        screen.findViewById(R.id.ib_start).performClick();
        assertEquals("javascript:bf_onclick(0)", shadowOf(web).getLastLoadedUrl());
        assertEquals("暂停", state.getText().toString());
        state.performClick();
        assertEquals("javascript:bf_onclick(1)", shadowOf(web).getLastLoadedUrl());
        assertEquals("播放", state.getText().toString());
    }

    @Test
    public void theBalancePageDrawsTheBalanceButNotANoughtOne() {
        savedLogin("13800000001", "123456", "d1001");
        String url = GlobalVar.httpUrl + "doctorCash/myAccount.action?doctorId=d1001";
        ActivityController<EnchashmentBalanceActivity> controller = Robolectric.buildActivity(
                EnchashmentBalanceActivity.class, new Intent().putExtra("URL", url));
        // Only create has run when the URL is checked, so the page must be loaded in onCreate.
        EnchashmentBalanceActivity screen = controller.create().get();
        assertEquals(url, shadowOf((WebView) screen.findViewById(R.id.balancewebview)).getLastLoadedUrl());
        controller.start().resume().visible();
        Jscript page = (Jscript) bridge(screen, R.id.balancewebview, "pnumber");
        // The amount comes as the page shows it, unit included; a non-zero one opens the
        // withdrawal screen for the given account id.
        page.jumpToDrawals("320.5元", "blp1");
        assertEquals("blp1", next(screen, EnchashmentActivity.class).getStringExtra("blpAccountId"));
        // A zero amount gives a toast, saying an account of 0 cannot be drawn from, instead.
        page.jumpToDrawals("0.0元", "blp1");
        assertEquals("账户金额为0元，无法提取现金", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.ib_backs).performClick();
        assertTrue(screen.isFinishing());
    }
}
