/*
 * Tests three request screens against the backend's lisReqs and pacsReqs rows:
 * TestApplicationActivity, CheckUpApplicationActivity and TestApplicationForUserActivity. A test
 * picks its case by editing or inserting rows before building a screen, through fields such as
 * state, hisReportId, flagFrom and data_sychn. It then taps rows and checks the started intent's
 * URL or the row's state text. Revokes go through confirm, and their outcome is checked both on
 * screen and in the backend's state field.
 */
package com.dratemex.doctor.ring;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.CheckUpApplicationActivity;
import com.dratemex.doctor.activity.FormActivity;
import com.dratemex.doctor.activity.GeneralActivity;
import com.dratemex.doctor.activity.PrescriptionTest;
import com.dratemex.doctor.activity.TestApplicationActivity;
import com.dratemex.doctor.activity.patient.lis.TestApplicationForUserActivity;
import com.dratemex.doctor.activity.patient.lis.TestFormSearchForUserActivity;
import com.dratemex.doctor.model.HisLisReq;
import com.dratemex.doctor.model.PictureConsult;
import com.dratemex.doctor.util.GlobalVar;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The doctor's lab and examination requests (newActivity "1" and "2") and a user's lab requests: listed, opened, revoked. */
public class RequestsTest extends PrescriptionTest {

    private static JsonObject row(String table, String id, String json) {
        // JsonParser.parseString reads leniently, which is why the fixtures can use single-quoted
        // JSON.
        return backend().insert(table, id, JsonParser.parseString(json).getAsJsonObject());
    }

    private static JsonObject lab(String id) {
        // Tests edit the returned object with addProperty or remove to set up a case before any
        // screen loads it.
        return backend().find("lisReqs", "hisLisReqId", id);
    }

    /** The row at the position once the list shows it. */
    private static View item(ListView list, int position) {
        // The adapter must already hold the position, or setSelection would have nothing to scroll
        // to.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        list.setSelection(position);
        // getChildAt takes an index among the laid-out children, so the position is offset by the
        // first visible one: position 2 with first visible 1 gives child 1. Unlike a getView row,
        // the view returned is on screen, so isShown and clicks reflect the real list. Calling
        // item again after a change returns the redrawn row.
        waitUntil(() -> list.getChildCount() > 0 && list.getFirstVisiblePosition() <= position
                && list.getLastVisiblePosition() >= position);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the view and answers the dialog it opens with its positive button. */
    private static void confirm(View button) {
        button.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Every revoke here asks the same question, so confirm asserts that message whichever
        // button it is given.
        assertEquals("确定撤回吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting for the dialog to close puts the checks that follow after the positive button's
        // handler.
        waitUntil(() -> !dialog.isShowing());
    }

    private static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aLabRequestIsOpenedAndRevoked() {
        TestApplicationActivity screen = Robolectric.buildActivity(TestApplicationActivity.class).setup().get();
        assertEquals("检验申请", text(screen, R.id.tv_title));
        ListView list = screen.findViewById(R.id.lv_simpleListview);
        View row = item(list, 0);
        assertEquals("刘芳", text(row, R.id.tv_item_testApplication_name));
        assertEquals("2026-12-01 08:30", text(row, R.id.tv_item_testApplication_date));
        assertEquals("已申请", text(row, R.id.tv_item_testApplication_state));

        row.findViewById(R.id.ll_item_testApplication).performClick();
        Intent page = started(screen);
        assertEquals(GeneralActivity.class.getName(), page.getComponent().getClassName());
        // The page URL is built from the request id 701 and hospital code H001.
        assertEquals(GlobalVar.httpUrl + "lisReq/getLisReqById.html?hisLisReqId=701&hospitalCode=H001", page.getStringExtra("URL"));

        confirm(row.findViewById(R.id.bt_item_testApplication_cancel));
        // The row is fetched again through item because the list redraws after the revoke.
        waitUntil(() -> "已撤回".equals(text(item(list, 0), R.id.tv_item_testApplication_state)));
        // Once revoked, the row's cancel area is no longer shown.
        assertFalse(item(list, 0).findViewById(R.id.ll_item_testApplication_cancel).isShown());
        assertEquals("0", lab("701").get("state").getAsString());
    }

    @Test
    public void aReportedLabRequestShowsItsReportAndADoctorWithoutRequestsSeesNone() {
        // State "3" with a hisReportId makes the tap open FormActivity instead of the web page.
        lab("701").addProperty("state", "3");
        lab("701").addProperty("hisReportId", "L0001");
        TestApplicationActivity screen = Robolectric.buildActivity(TestApplicationActivity.class).setup().get();
        item(screen.findViewById(R.id.lv_simpleListview), 0).findViewById(R.id.ll_item_testApplication).performClick();
        Intent report = started(screen);
        assertEquals(FormActivity.class.getName(), report.getComponent().getClassName());
        // The started intent is fed to a new FormActivity, whose form_no field must then show the
        // report id.
        FormActivity form = Robolectric.buildActivity(FormActivity.class, report).setup().get();
        waitUntil(() -> "L0001".equals(text(form, R.id.form_no)));

        // A second doctor, who has no lab requests, sees tv_empty instead of rows.
        logIn("13800000002", "654321");
        TestApplicationActivity none = Robolectric.buildActivity(TestApplicationActivity.class).setup().get();
        waitUntil(() -> none.findViewById(R.id.tv_empty).isShown());
    }

    private CheckUpApplicationActivity examinations() {
        // Four rows are inserted: 801 is requested and 802 is reported with R9001, both from
        // flagFrom "1"; 803 has flagFrom "0"; 804 belongs to d1002. The tests read them at
        // positions 0, 1 and 2 as 801, 802 and 803.
        row("pacsReqs", "hisPacsReqId", "{'hisPacsReqId':'801','doctorId':'d1001','patientName':'张伟','reqDate':'2026-12-02 09:00:00',"
                + "'pacsReqName':'胸部CT','state':'1','flagFrom':'1'}");
        row("pacsReqs", "hisPacsReqId", "{'hisPacsReqId':'802','doctorId':'d1001','hisReportId':'R9001','patientName':'张伟',"
                + "'reqDate':'2026-11-02 14:30:00','pacsReqName':'胸部CT','state':'3','flagFrom':'1'}");
        row("pacsReqs", "hisPacsReqId", "{'hisPacsReqId':'803','doctorId':'d1001','patientName':'刘芳','reqDate':'2026-12-03 11:10:00',"
                + "'pacsReqName':'腹部B超','state':'1','flagFrom':'0'}");
        row("pacsReqs", "hisPacsReqId", "{'hisPacsReqId':'804','doctorId':'d1002','patientName':'陈强','reqDate':'2026-12-03 11:10:00',"
                + "'state':'1','flagFrom':'1'}");
        return Robolectric.buildActivity(CheckUpApplicationActivity.class).setup().get();
    }

    @Test
    public void anExaminationRequestIsOpenedAndRevokedAndAReportShown() {
        CheckUpApplicationActivity screen = examinations();
        ListView list = screen.findViewById(R.id.lv_simpleListview);
        // Exactly three rows, so d1002's request 804 is not listed.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        View row = item(list, 0);
        assertEquals("检查项目：胸部CT", text(row, R.id.tv_item_checkUpApplication_checkUpType));

        row.findViewById(R.id.ll_item_checkUpApplication).performClick();
        assertEquals(GlobalVar.httpUrl + "reqPacs/jspPacsReqById.html?hisPacsReqId=801&hospitalCode=H001",
                started(screen).getStringExtra("URL"));
        // Request 802, in state "3", opens its report by reportId instead of the request page.
        item(list, 1).findViewById(R.id.ll_item_checkUpApplication).performClick();
        assertEquals(GlobalVar.httpUrl + "emrAndCheck/getHisPacsReportInfo.html?reportId=R9001&hospitalCode=H001",
                started(screen).getStringExtra("URL"));

        confirm(row.findViewById(R.id.bt_item_checkUpApplication_cancel));
        waitUntil(() -> "已撤回".equals(text(item(list, 0), R.id.tv_item_checkUpApplication_state)));
        assertEquals("0", pacsState("801"));
    }

    @Test
    public void aRequestFromThePcStationIsNotRevokedHere() {
        CheckUpApplicationActivity screen = examinations();
        ListView list = screen.findViewById(R.id.lv_simpleListview);
        // The confirmation is still asked for a flagFrom "0" request, but only a toast follows.
        confirm(item(list, 2).findViewById(R.id.bt_item_checkUpApplication_cancel));
        assertEquals("该申请发自于PC医生站，请回电脑上进行撤销。", ShadowToast.getTextOfLatestToast());
        // Neither the backend state nor the row's text changes.
        assertEquals("1", pacsState("803"));
        assertEquals("已申请", text(item(list, 2), R.id.tv_item_checkUpApplication_state));
    }

    @Test
    public void aRevokeTheServerRefusesLeavesTheRequestAsRequestedAndSaysSo() {
        CheckUpApplicationActivity screen = examinations();
        ListView list = screen.findViewById(R.id.lv_simpleListview);
        View row = item(list, 0);
        // The row on screen still shows the request as requested, while the backend now holds
        // state "2".
        backend().find("pacsReqs", "hisPacsReqId", "801").addProperty("state", "2"); // paid since the list was loaded
        confirm(row.findViewById(R.id.bt_item_checkUpApplication_cancel));
        // Waiting for either outcome makes a wrongful revoke end the wait at once and fail on the
        // next line rather than time out.
        waitUntil(() -> "撤销失败".equals(ShadowToast.getTextOfLatestToast())
                || "已撤回".equals(text(item(list, 0), R.id.tv_item_checkUpApplication_state)));
        assertEquals("已申请", text(item(list, 0), R.id.tv_item_checkUpApplication_state));
        assertEquals("撤销失败", ShadowToast.getTextOfLatestToast());
        assertEquals("2", pacsState("801"));
    }

    private static String pacsState(String id) {
        return backend().find("pacsReqs", "hisPacsReqId", id).get("state").getAsString();
    }

    /** Opens a user's lab requests as the page's TestApplicationForUserActivity(...) does. */
    private TestApplicationForUserActivity forUser(String userId, String userPatientId) {
        Intent intent = new Intent(context, TestApplicationForUserActivity.class).putExtra("patientId", "p2002")
                .putExtra("userId", userId).putExtra("userPatientId", userPatientId).putExtra("userName", "刘芳")
                .putExtra("sex", "女").putExtra("birth", "1992-11-03").putExtra("outPatId", "OP2002").putExtra("userSysId", "S3002");
        return Robolectric.buildActivity(TestApplicationForUserActivity.class, intent).setup().get();
    }

    @Test
    public void aUsersLabRequestsAreListedRevokedAndANewOneStarted() {
        TestApplicationForUserActivity screen = forUser("u3002", "302");
        ListView list = screen.findViewById(R.id.lv_simpleListview);
        assertEquals("血常规、尿常规", text(item(list, 0), R.id.tv_item_testApplication_testItem));

        // The title's btn_title_popmenu button starts TestFormSearchForUserActivity for this
        // patient.
        screen.findViewById(R.id.btn_title_popmenu).performClick();
        Intent search = started(screen);
        assertEquals(TestFormSearchForUserActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("p2002", search.getStringExtra("patientId"));
        PictureConsult patient = (PictureConsult) search.getSerializableExtra("pictureConsult");
        assertEquals("OP2002", patient.getOutPatId());
        assertEquals(Integer.valueOf(302), patient.getUserPatientId());

        confirm(item(list, 0).findViewById(R.id.bt_item_testApplication_cancel));
        waitUntil(() -> "已撤回".equals(text(item(list, 0), R.id.tv_item_testApplication_state)));
        assertEquals("0", lab("701").get("state").getAsString());
    }

    @Test
    public void anUnsentRequestIsResentAndAUserWithoutAnOutpatientVisitGetsNoNewOne() {
        // Setting data_sychn to "0" and dropping inHospitalId give a request that shows resend
        // instead of cancel.
        lab("701").addProperty("data_sychn", "0");
        lab("701").remove("inHospitalId");
        TestApplicationForUserActivity screen = forUser("u3002", "302");
        ListView list = screen.findViewById(R.id.lv_simpleListview);
        assertFalse(item(list, 0).findViewById(R.id.ll_item_testApplication_cancel).isShown());
        // Resending fills inHospitalId in the backend and swaps the row's resend area for its
        // cancel area.
        item(list, 0).findViewById(R.id.bt_item_testApplication_resend).performClick();
        waitUntil(() -> item(list, 0).findViewById(R.id.ll_item_testApplication_cancel).isShown());
        assertFalse(item(list, 0).findViewById(R.id.ll_item_testApplication_resend).isShown());
        assertEquals("IH701", lab("701").get("inHospitalId").getAsString());

        // An empty out_pat_id for the user makes the screen toast on open, after which the menu
        // button starts nothing.
        backend().find("doctorVsUsers", "userId", "u3002").addProperty("out_pat_id", "");
        TestApplicationForUserActivity closed = forUser("u3002", "302");
        waitUntil(() -> "检验暂未开通，请联系客服！".equals(ShadowToast.getTextOfLatestToast()));
        closed.findViewById(R.id.btn_title_popmenu).performClick();
        assertNull(started(closed));
    }
}
