/*
 * Exercises GeneralActivity, the WebView screen that loads a server address taken from the "URL"
 * extra, under Robolectric without running any page script. Tests call the "pnumber" bridge and
 * the "error" interface directly and raise WebViewClient and WebChromeClient callbacks by hand.
 * Shared helpers open a page and check the address it loads first, fetch the WebView, the bridge
 * and the next started activity, and read view visibility. Each test logs in first. The tests then
 * cover title bar handling, moving between pages, the error page and its refresh, scan results,
 * sharing to a chat group and the camera upload, with the test backend supplying the data.
 */
package com.dratemex.doctor.ring;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dratemex.doctor.BackendTest;
import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.FriendInfoActivity;
import com.dratemex.doctor.activity.GeneralActivity;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Jscript;
import com.dratemex.zxing.activity.CaptureActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** GeneralActivity: a page of the server with the bridge its pages call, and the buttons around it. */
public class WebPageTest extends BackendTest {

    /** Opens a page as its callers do (extra "URL"); the address it loads is checked before it comes back. */
    static GeneralActivity open(Intent intent) {
        // Only create() runs before the check, because later lifecycle steps load other URLs;
        // after resume the last loaded URL is the javascript reload call, which would hide the
        // first address.
        ActivityController<GeneralActivity> controller = Robolectric.buildActivity(GeneralActivity.class, intent).create();
        assertEquals(intent.getStringExtra("URL"), shadowOf(web(controller.get())).getLastLoadedUrl());
        return controller.start().resume().visible().get();
    }

    static GeneralActivity open(String url) {
        // Shorthand for pages that need no extra besides the address.
        return open(new Intent().putExtra("URL", url));
    }

    static WebView web(GeneralActivity page) {
        return page.findViewById(R.id.webView);
    }

    static Jscript bridge(GeneralActivity page) {
        return (Jscript) shadowOf(web(page)).getJavascriptInterface("pnumber");
    }

    static Intent next(GeneralActivity page, Class<?> type) {
        // Takes the next start from the shadow's queue, so repeated calls see successive starts;
        // if nothing was started, next is null and the component lookup throws.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    private static int shown(GeneralActivity page, int id) {
        // Returns the raw visibility constant of the view with this id; an id that is not in the
        // layout makes findViewById return null and this line throw.
        return page.findViewById(id).getVisibility();
    }

    @Test
    public void aPageOfTheServerOpensWithItsTitleAndTheBridgeItsPagesCall() {
        logIn("13800000001", "123456");
        // The empty systemInfo parameter is part of the address, and open() compares it exactly.
        GeneralActivity page = open(GlobalVar.httpUrl + "SystemInfo/jumpXitongInfoList.html?userId=d1001&type=7&systemInfo=");
        WebView web = web(page);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // coming back, the page is asked to reload its list
        assertEquals("javascript:if(reloadList){reloadList()}", shadowOf(web).getLastLoadedUrl());
        // With no real page running, the title event is raised on the chrome client directly; the
        // bar copies the title and the progress layout is gone.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "系统消息");
        assertEquals("系统消息", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, shown(page, R.id.ll_pb));

        String friends = GlobalVar.webUrl + "friendRelation/friendRelationList.html?doctorId=d1001";
        // The bridge does not load the address in place: it starts another GeneralActivity with
        // the address in its "URL" extra, which the test then opens itself.
        bridge(page).jumpNewActivity(friends, "1");
        Intent next = next(page, GeneralActivity.class);
        assertEquals(friends, next.getStringExtra("URL"));
        GeneralActivity list = open(next);
        assertEquals(View.GONE, shown(list, R.id.ll_title));

        bridge(list).finishCurrentActivity();
        assertTrue(list.isFinishing());
    }

    @Test
    public void theTitleBarFollowsThePage() {
        logIn("13800000001", "123456");
        // Pages at these two addresses open with the whole title bar gone, whichever base URL they
        // come from.
        assertEquals(View.GONE, shown(open(GlobalVar.webUrl + "picTextConsult/jumpToPicTextConsult.html?id=5"), R.id.ll_title));
        assertEquals(View.GONE, shown(open(GlobalVar.httpUrl + "EcgFileController/drawEcgLine.html?id=5"), R.id.ll_title));

        // a title given by the opener wins over the page's
        GeneralActivity advice = open(new Intent().putExtra("URL", GlobalVar.httpUrl + "drugPlatForm/getDrugById.html?patientDrugId=601")
                .putExtra("TITLE", "用药建议"));
        // The page then reports a title of its own, yet the text from the "TITLE" extra stays.
        shadowOf(web(advice)).getWebChromeClient().onReceivedTitle(web(advice), "getDrugById");
        assertEquals("用药建议", ((TextView) advice.findViewById(R.id.tv_title)).getText().toString());

        // the colleagues' search page keeps its bar as it is
        GeneralActivity search = open(GlobalVar.httpUrl + "consult/goToSearchDoctorPage.html");
        shadowOf(web(search)).getWebChromeClient().onReceivedTitle(web(search), "找医生");
        assertEquals(View.GONE, shown(search, R.id.tv_title));

        GeneralActivity friends = open(GlobalVar.webUrl + "friendRelation/friendRelationList.html?doctorId=d1001");
        // On the friends page the search text is gone and the scan button is shown.
        assertEquals(View.GONE, shown(friends, R.id.tv_search));
        assertEquals(View.VISIBLE, shown(friends, R.id.ib_scan));

        GeneralActivity patients = open(GlobalVar.httpUrl + "doctorsPatientController/jumpToDoctorsPatientList.html?doctorId=d1001");
        assertEquals(View.GONE, shown(patients, R.id.tv_search));
        // This button on the patient list opens the registration page with the logged-in doctor's
        // id and the hospital code from the test data.
        patients.findViewById(R.id.zijianhuanzhe).performClick();
        assertEquals(GlobalVar.httpUrl + "users/jumpToRegistBaiLingDoctor.html?hospitalCode=H001&doctor_id=d1001",
                next(patients, GeneralActivity.class).getStringExtra("URL"));

        // Back and home both finish their page; after these clicks, the earlier pages opened in
        // this test also report finishing.
        patients.findViewById(R.id.lv_wb_back).performClick();
        assertTrue(patients.isFinishing());
        friends.findViewById(R.id.gohome).performClick();
        assertTrue(friends.isFinishing());
        assertTrue(advice.isFinishing());
        assertTrue(search.isFinishing());
    }

    @Test
    public void aPageThatFailsShowsTheErrorPageWhichReloadsItOnceTheServerAnswers() throws Exception {
        logIn("13800000001", "123456");
        String url = GlobalVar.httpUrl + "telemedicine/consultationInfo.html?id=TM0001";
        GeneralActivity page = open(url);
        WebView web = web(page);
        // Simulates a failed load with code -2, WebViewClient's host lookup error; the activity
        // answers by loading the bundled reload.html.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", url);
        assertEquals("file:///android_asset/reload.html", shadowOf(web).getLastLoadedUrl());
        try (InputStream in = page.getAssets().open("reload.html")) {
            // The asset's script calls refresh() on the "error" interface, which is the call this
            // test makes next.
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("error.refresh()"));
        }
        Object error = shadowOf(web).getJavascriptInterface("error");
        // The interface is only available here as an Object, so refresh is found by reflection;
        // setAccessible lets the call go through even if the class is not public.
        Method refresh = error.getClass().getMethod("refresh");
        refresh.setAccessible(true);

        // a page the server does not have stays on the error page
        String missing = GlobalVar.httpUrl + "telemedicine/noSuchPage.action";
        GeneralActivity gone = open(missing);
        shadowOf(web(gone)).getWebViewClient().onReceivedError(web(gone), -2, "", missing);
        // Loading about:blank first makes the wait below meaningful: refresh has to load the error
        // page again rather than leave it over from the error above.
        web(gone).loadUrl("about:blank");
        // refresh answers asynchronously; for an address the server does not serve, it comes back
        // to the error page.
        refresh.invoke(shadowOf(web(gone)).getJavascriptInterface("error"));
        waitUntil(() -> "file:///android_asset/reload.html".equals(shadowOf(web(gone)).getLastLoadedUrl()));

        // For the first page, which the test server does serve, refresh loads the page's own
        // address again.
        refresh.invoke(error);
        waitUntil(() -> url.equals(shadowOf(web).getLastLoadedUrl()));
    }

    @Test
    public void aPatientsCodeScannedOnTheFriendsPageOpensHisProfile() {
        logIn("13800000001", "123456");
        GeneralActivity friends = open(GlobalVar.webUrl + "friendRelation/friendRelationList.html?doctorId=d1001");
        friends.findViewById(R.id.ib_scan).performClick();
        Intent scan = next(friends, CaptureActivity.class);
        // Result code -1 is Activity.RESULT_OK, and the scanned text travels in the "result"
        // extra; the profile opens only after a lookup on the server, hence the wait.
        shadowOf(friends).receiveResult(scan, -1, new Intent().putExtra("result", "BL3001"));
        waitUntil(() -> shadowOf(friends).peekNextStartedActivity() != null);
        Intent profile = next(friends, FriendInfoActivity.class);
        assertEquals("u3001", profile.getStringExtra("userId"));
        assertEquals("301", profile.getStringExtra("userPatientId"));
        // The values that the scan path passes to the profile screen for this patient, as supplied
        // by the test data.
        assertEquals("-1", profile.getStringExtra("patientId"));
        assertEquals("1", profile.getStringExtra("showAdd"));

        friends.findViewById(R.id.ib_scan).performClick();
        // An unknown code only brings a toast and starts nothing.
        shadowOf(friends).receiveResult(next(friends, CaptureActivity.class), -1, new Intent().putExtra("result", "BL9999"));
        waitUntil(() -> "未查询到该二维码的用户".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(friends).getNextStartedActivity());
    }

    @Test
    public void aPageIsSharedWithTheDoctorsChatGroup() {
        logIn("13800000001", "123456");
        // Connects the chat client for this doctor before sharing; the callbacks are empty because
        // the outcome is checked later through the conversation list.
        RongIM.connect("token-d1001", new RongIMClient.ConnectCallback() {
            public void onTokenIncorrect() {
            }

            public void onSuccess(String userId) {
            }

            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        String url = GlobalVar.httpUrl + "article/show.html?id=9";
        GeneralActivity page = open(url);
        // The shared message uses the title the page reported, so the title is delivered before
        // the share button is tapped.
        shadowOf(web(page)).getWebChromeClient().onReceivedTitle(web(page), "高血压的饮食");
        page.findViewById(R.id.tv_share).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog groups = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(1, groups.getListView().getCount());
        assertEquals("心内科医生群", groups.getListView().getItemAtPosition(0));
        // Picking the only group sends a text: the page title, a newline, the doctor's name, and
        // the page address, as asserted below.
        shadowOf(groups).clickOnItem(0);
        waitUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        List<List<Conversation>> found = new ArrayList<>();
        // getConversationList answers through a callback, so the result is collected into a list
        // and the test waits for it to arrive.
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            public void onSuccess(List<Conversation> conversations) {
                found.add(conversations);
            }

            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        }, Conversation.ConversationType.GROUP);
        waitUntil(() -> !found.isEmpty());
        assertEquals("cg1", found.get(0).get(0).getTargetId());
        assertEquals("高血压的饮食\n王明 分享：" + url, ((TextMessage) found.get(0).get(0).getLatestMessage()).getContent());
    }

    @Test
    public void aPhotoTakenForThePageIsSentAndHandedBackToIt() throws IOException {
        logIn("13800000001", "123456");
        GeneralActivity page = open(GlobalVar.httpUrl + "doctorInfo/jumpToDoctorInfo.html?doctorId=d1001");
        // Opens the chooser dialog for the doctorHead folder; its camera item starts a capture for
        // a result, with EXTRA_OUTPUT naming the file to write.
        bridge(page).selectPictures("1", "doctorHead");
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choose).getView().findViewById(R.id.paizhao).performClick();
        Intent camera = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // a photo not taken sends nothing
        shadowOf(page).receiveResult(camera, 0, null);
        assertNull(ShadowToast.getTextOfLatestToast());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // No camera runs here, so the test writes a small JPEG to the output file itself
            // before reporting RESULT_OK.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(page).receiveResult(camera, -1, null);
        // The upload ends asynchronously; its end shows when the page is handed the picture
        // address through a javascript: call.
        waitUntil(() -> shadowOf(web(page)).getLastLoadedUrl().startsWith("javascript:upLoadImageBack("));
        JsonObject kept = backend().find("pictures", "folder", "doctorHead");
        assertEquals(photo.getName(), kept.get("name").getAsString());
        // The address handed back is built from the backend's address and the id of the stored
        // picture record, which is found by its folder.
        assertEquals("javascript:upLoadImageBack('http://" + backend().address() + "/imessage/pictures/show.action?id="
                + kept.get("id").getAsString() + "')", shadowOf(web(page)).getLastLoadedUrl());
    }
}
