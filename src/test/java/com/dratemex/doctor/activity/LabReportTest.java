/*
 * Exercises the lab-report screens against the test backend, with the doctor logged in before each
 * test by the inherited setup. The first test opens a patient's report list and follows a row to
 * the report screen. It checks the header fields and the HTML loaded into the WebView, then shares
 * the report to a group over RongIM and inspects the message the listener caught. The second test
 * opens a report straight from a lab request, then checks the empty state of the list for a
 * patient who has no reports.
 */
package com.dratemex.doctor.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.dratemex.doctor.R;
import com.dratemex.doctor.model.HisLisReq;
import com.dratemex.doctor.util.GlobalVar;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LabReportTest extends PrescriptionTest {

    /**
     * Builds the list as it is started, with only a patientId extra; setup() runs the lifecycle
     * through resume so the list starts loading.
     */
    private static FormListActivity reports(String patientId) {
        Intent intent = new Intent();
        intent.putExtra("patientId", patientId);
        return Robolectric.buildActivity(FormListActivity.class, intent).setup().get();
    }

    /**
     * Reads the HTML that the report screen last passed to loadDataWithBaseURL, taken from the
     * WebView shadow.
     */
    private static String page(FormActivity report) {
        return shadowOf((WebView) report.findViewById(R.id.form_webview)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void aPatientsReportIsOpenedFromTheListAndSharedWithAGroup() {
        FormListActivity list = reports("301");
        ListView rows = list.findViewById(R.id.formlist_listview);
        tap(rows, "肝功能");
        // Patient 301 has two reports in the seed, so the adapter is expected to hold exactly two
        // rows.
        assertEquals(2, rows.getAdapter().getCount());
        // The row tap starts the report screen with a plain start, not for a result, so it is
        // built from that started intent rather than through next().
        FormActivity report = Robolectric.buildActivity(FormActivity.class, shadowOf(list).getNextStartedActivity())
                .setup().get();
        // The header fills in only after the report is fetched, so the test waits on the name
        // before it reads the number and the doctor.
        waitUntil(() -> "张伟".equals(text(report, R.id.form_name)));
        assertEquals("L0002", text(report, R.id.form_no));
        assertEquals("张强", text(report, R.id.form_doctor));
        assertTrue(page(report).contains("谷丙转氨酶"));

        // A one-element array lets the lambda below store the message, since a lambda can only
        // capture effectively final locals.
        Message[] shared = {null};
        RongIM.init(context);
        // The listener keeps each message it receives and returns true, because the stored message
        // is not null.
        RongIM.getInstance().addMessageListener((message, left) -> (shared[0] = message) != null);
        // The callbacks are left empty: the test checks the share through the caught message, not
        // the connection outcome.
        RongIM.connect("token-d1001", new RongIMClient.ConnectCallback() {
            public void onTokenIncorrect() {
            }

            public void onSuccess(String userId) {
            }

            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        report.findViewById(R.id.tv_share).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog groups = ShadowAlertDialog.getLatestAlertDialog();
        // The share dialog lists the doctor's groups; the seed has one, so item 0 is clicked.
        assertEquals(1, groups.getListView().getCount());
        shadowOf(groups).clickOnItem(0);
        waitUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("cg1", shared[0].getTargetId());
        // The text is a heading line, then the sharer's name and a link whose parameter joins
        // report number L0002 and hospital code H002 with a comma.
        assertEquals("检验报告\n王明 分享：" + GlobalVar.httpUrl + "jumpLisReport.html?lisreortparams=L0002,H002",
                ((TextMessage) shared[0].getContent()).getContent());
    }

    @Test
    public void aReportOfALabRequestIsAskedOfTheRequestsHospitalAndAPatientWithoutReportsIsTold() {
        Bundle extras = new Bundle();
        // Only the report id, hospital code and state are set on the request; the screen gets it
        // as the serializable extra hisLisReq.
        extras.putSerializable("hisLisReq", new Gson().fromJson("{\"hisReportId\":\"L0002\",\"hospitalCode\":\"H002\",\"state\":\"3\"}",
                HisLisReq.class));
        FormActivity report = Robolectric.buildActivity(FormActivity.class, new Intent().putExtras(extras)).setup().get();
        waitUntil(() -> "L0002".equals(text(report, R.id.form_no)));
        assertTrue(page(report).contains("谷丙转氨酶"));

        FormListActivity list = reports("302");
        // Patient 302 has no reports, so the empty view is shown and the list is hidden.
        waitUntil(() -> list.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.findViewById(R.id.formlist_listview).getVisibility());
    }
}
