/*
 * Tests ShiPinActivity, the video room started from the consultation page through its JavaScript
 * bridge. join logs in, opens the page, calls outsideConsultation, builds the room from the intent
 * the page started and polls the SDK's camera state. member creates a separate AnyChatCoreSDK
 * client that logs in and enters a room, so a test can see who is online from the other side. The
 * `opened` controller is kept so that leaveTheScreen destroys the room after each test. A
 * consultation number ending in 000000123 gives room 123, the room the expert enters.
 */
package com.dratemex.doctor.ring;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dratemex.doctor.BackendTest;
import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.GeneralActivity;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Jscript;
import com.soltetra.anychat.AnyChatBaseEvent;
import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.main.ShiPinActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.dratemex.doctor.ring.WebPageTest.bridge;
import static com.dratemex.doctor.ring.WebPageTest.next;
import static com.dratemex.doctor.ring.WebPageTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ShiPinActivity: the remote consultation's video room, opened from the consultation page. */
public class VideoConsultTest extends BackendTest {
    private static final String CARD = "110101198005120011";
    /**
     * Set by join, and still null if a test fails before the room is built, hence the check in
     * leaveTheScreen.
     */
    private ActivityController<ShiPinActivity> opened;

    /** The room's timers stop with it, not with the test. */
    @After
    public void leaveTheScreen() {
        if (opened != null) {
            // Destroying here runs even when a test's assertions fail.
            opened.destroy();
        }
    }

    /** The consultation page opens the room of the consultation (its last nine digits) and the doctor joins it. */
    private ShiPinActivity join(String consult) {
        logIn("13800000001", "123456");
        GeneralActivity page = open(GlobalVar.httpUrl + "telemedicine/consultationList.html?doctorId=d1001");
        bridge(page).outsideConsultation(consult, CARD);
        // The room is built from the intent the page started, so it gets exactly the extras the
        // bridge call put there.
        opened = Robolectric.buildActivity(ShiPinActivity.class, next(page, ShiPinActivity.class)).setup();
        ShiPinActivity room = opened.get();
        // The room is returned only after GetCameraState(-1) reports 2.
        waitUntil(() -> AnyChatCoreSDK.getInstance(room).GetCameraState(-1) == 2);
        return room;
    }

    /** Another member of the consultation, in the room given. */
    private static AnyChatCoreSDK member(int userId, int roomId) {
        AnyChatCoreSDK member = new AnyChatCoreSDK();
        // The callbacks are empty; the member is only ever read through GetOnlineUser.
        member.SetBaseEvent(new AnyChatBaseEvent() {
            public void OnAnyChatConnectMessage(boolean bSuccess) {
            }

            public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {
            }

            public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
            }

            public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {
            }

            public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {
            }

            public void OnAnyChatLinkCloseMessage(int dwErrorCode) {
            }
        });
        // The member connects, logs in and then enters the room, in that order. userId serves as
        // both its numeric id and the suffix of its name.
        member.Connect("127.0.0.1", 8912);
        member.LoginEx("member" + userId, userId, "", "", 0, "", "");
        member.EnterRoom(roomId, "");
        return member;
    }

    /** Picks an item of the room's menu; the page it names opens in a dialog. */
    private static WebView page(ShiPinActivity room, int item) {
        // Each call reopens the popup menu, so item is a child index of that menu. The page opens
        // in the latest dialog's dialog_webcontent WebView.
        room.findViewById(R.id.pop_textview).performClick();
        ViewGroup menu = (ViewGroup) shadowOf(room.getApplication()).getLatestPopupWindow().getContentView();
        menu.getChildAt(item).performClick();
        return ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_webcontent);
    }

    @Test
    public void theDoctorJoinsTheConsultationRoomSeesThePatientsPagesAndEndsIt() {
        String consult = "TM20260105000000123";
        AnyChatCoreSDK expert = member(5001, 123);
        ShiPinActivity room = join(consult);
        // The expert, who entered first, sees one other user: the doctor.
        assertEquals(1, expert.GetOnlineUser().length);
        // the video service is on the server's host
        assertEquals("127.0.0.1", room.getSharedPreferences("LoginInfo", Context.MODE_PRIVATE).getString("UserIP", ""));

        // The eight menu pages in menu order, each built from the consultation number or CARD.
        String[] pages = { GlobalVar.httpUrl + "telemedicine/getTelemedicineApplyInfo.html?id=" + consult,
                GlobalVar.HealthUrl + "mms/hypertension/toHbpEchartPage.action?personalId=" + CARD,
                GlobalVar.HealthUrl + "mms/common/pddiseasemanageglycuresis/toGlyuEchartPage.action?personalId=" + CARD,
                GlobalVar.HealthUrl + "mms/testList/rencentTestReport.action?citizenId=&patCardId=" + CARD,
                GlobalVar.HealthUrl + "mms/citizen/rencentCheckReport.action?citizenId=&patCardId=" + CARD,
                GlobalVar.httpUrl + "EcgFileController/drawEcgLineUsedByConsutants.html?patientID=" + CARD,
                GlobalVar.HealthUrl + "mms/citizen/getCitizen.action?certCode=" + CARD + "&certType=01",
                GlobalVar.httpUrl + "telemedicine/consultationInfo.action?id=" + consult };
        for (int item = 0; item < pages.length; item++) {
            WebView web = page(room, item);
            assertEquals(pages[item], shadowOf(web).getLastLoadedUrl());
            // Every page's WebView exposes a Jscript bridge under the name pnumber.
            assertTrue(shadowOf(web).getJavascriptInterface("pnumber") instanceof Jscript);
        }
        // The latest dialog is the one for the last menu item, the consultation record.
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        WebView record = shown.findViewById(R.id.dialog_webcontent);
        // A title received by the WebView is copied into the dialog's tv_title.
        shadowOf(record).getWebChromeClient().onReceivedTitle(record, "会诊记录");
        assertEquals("会诊记录", ((TextView) shown.findViewById(R.id.tv_title)).getText().toString());
        shown.findViewById(R.id.tv_exit).performClick();
        assertTrue(!shown.isShowing());

        room.findViewById(R.id.tv_ending).performClick();
        // Confirming the end finishes the room and starts the consultation summary page; the
        // expert then sees nobody online.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(room::isFinishing);
        Intent summary = shadowOf(room).getNextStartedActivity();
        assertEquals(GeneralActivity.class.getName(), summary.getComponent().getClassName());
        assertEquals(GlobalVar.httpUrl + "telemedicine/consultationInfo.html?id=" + consult, summary.getStringExtra("URL"));
        assertEquals(0, expert.GetOnlineUser().length);
        expert.Release();
    }

    @Test
    public void membersComingAndGoingAreFollowedAndLeavingTellsThem() {
        AnyChatCoreSDK first = member(5101, 456);
        ShiPinActivity room = join("TM20260105000000456");
        first.Logout();
        // The other member logging out hides surface_meeting2.
        waitUntil(() -> room.findViewById(R.id.surface_meeting2).getVisibility() == View.INVISIBLE);

        AnyChatCoreSDK second = member(5102, 456);
        assertEquals(1, second.GetOnlineUser().length);
        room.findViewById(R.id.ll_container_exit).performClick();
        // ll_container_exit finishes the room at once with no confirmation, and the remaining
        // member then sees nobody online.
        assertTrue(room.isFinishing());
        assertEquals(0, second.GetOnlineUser().length);
        second.Release();
    }
}
