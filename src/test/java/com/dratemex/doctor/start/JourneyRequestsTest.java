/*
 * Drives the prescription and lab workflows the way a user reaches them, starting either at the
 * launcher and login (fromTheStart) or at the outpatient page built on top of that. Each step taps
 * a view, then builds the next activity with Robolectric from the intent the previous one started
 * (opened and next in ScreenTest), so the chain of screens is walked one intent at a time. Web
 * pages are not rendered, so the tests call the Jscript object registered on the page's web view
 * under "pnumber" directly, in place of the page's script. Data that screens fetch from the
 * backend arrives asynchronously, so each read is preceded by a waitUntil on the value it needs.
 */
package com.dratemex.doctor.start;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.ActivityCollectMedicines;
import com.dratemex.doctor.activity.FormActivity;
import com.dratemex.doctor.activity.FormListActivity;
import com.dratemex.doctor.activity.FriendInfoActivity;
import com.dratemex.doctor.activity.GeneralActivity;
import com.dratemex.doctor.activity.MainActivity;
import com.dratemex.doctor.activity.MedicineRecordsActivity;
import com.dratemex.doctor.activity.PayWebViewActivity;
import com.dratemex.doctor.activity.doctorsMedical.ActivityMeetingDoctorAdvice;
import com.dratemex.doctor.activity.patient.lis.TestApplicationForUserActivity;
import com.dratemex.doctor.activity.patient.lis.TestFormSearchForUserActivity;
import com.dratemex.doctor.activity.patient.lis.TestPaymentDetailActivity;
import com.dratemex.doctor.util.Jscript;
import com.dratemex.zxing.activity.CaptureActivity;
import com.soltetra.main.ShiPinActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The prescription and lab jobs, each reached from the start as the doctor reaches it. */
public class JourneyRequestsTest extends ScreenTest {

    /**
     * Casts the found view to TextView, so the id must name a text view that exists on this
     * screen; a missing id gives a null and a NullPointerException on getText.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The bridge the app attached to the page's web view. */
    private static Jscript bridge(GeneralActivity page) {
        // The shadow records what the activity passed to addJavascriptInterface, so this returns
        // the registered object cast to Jscript, or null when nothing was registered under
        // "pnumber".
        return (Jscript) shadowOf((WebView) page.findViewById(R.id.webView)).getJavascriptInterface("pnumber");
    }

    /** The view under the view that shows exactly the text, or null. */
    private static View find(View view, String text) {
        // Depth-first and pre-order: the view itself is checked before its children, so the first
        // exact match in child order wins; a partial match does not count.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The instanceof test in the loop condition lets plain views skip the loop, and the loop
        // returns as soon as one subtree finds the text.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The outpatient page that the patients tab opens. */
    private GeneralActivity outpatientPage() {
        // Shared by the two outpatient tests, so both start from the same logged-in main screen
        // with the patients tab showing.
        MainActivity main = fromTheStart("13800000001", "d1001");
        JourneyFollowUpTest.patientsTab(main, R.id.list_yijiezhen);
        // The tap starts a GeneralActivity for the outpatient web page, which opened then builds
        // from that intent.
        main.findViewById(R.id.rv_menzhen).performClick();
        return opened(main, GeneralActivity.class);
    }

    @Test
    public void aScannedPatientOfTheFriendsPageShowsHisLabReport() {
        MainActivity main = fromTheStart("13800000001", "d1001");
        main.findViewById(R.id.lv_faxian).performClick();
        // The friends entry is only present once the tab's content has been inflated, so the click
        // waits for it.
        waitUntil(() -> main.findViewById(R.id.rl_friend) != null);
        main.findViewById(R.id.rl_friend).performClick();
        GeneralActivity page = opened(main, GeneralActivity.class);
        page.findViewById(R.id.ib_scan).performClick();
        Intent scan = next(page, CaptureActivity.class);
        // Delivers to the page's onActivityResult what the scanner would return: RESULT_OK with
        // the code under "result", after which the page opens the patient's info screen.
        shadowOf(page).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "BL3001"));
        FriendInfoActivity patient = opened(page, FriendInfoActivity.class);
        patient.findViewById(R.id.checkout2).performClick();
        FormListActivity reports = opened(patient, FormListActivity.class);
        ListView rows = reports.findViewById(R.id.formlist_listview);
        // The report rows load asynchronously, so the search waits until a row with that title
        // exists.
        waitUntil(() -> find(rows, "肝功能") != null);
        View row = find(rows, "肝功能");
        // The matched text view need not carry the click listener itself, so the loop climbs the
        // parents until it reaches the view that does, normally the row layout.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        FormActivity report = opened(reports, FormActivity.class);
        // The report's fields fill in after a fetch, so the name is awaited before the number is
        // checked.
        waitUntil(() -> "张伟".equals(text(report, R.id.form_name)));
        assertEquals("L0002", text(report, R.id.form_no));
    }

    @Test
    public void theOutpatientPageOpensAUsersLabRequestsTheirNewRequestAndPayment() {
        GeneralActivity page = outpatientPage();
        // the outpatient page (clinicConsultController/toUnderlineConsult.action) opens a visitor's lab requests
        bridge(page).TestApplicationForUserActivity("p2002", "u3002", "刘芳", "女", "1992-11-03", "302", "OP2002", "S3002");
        TestApplicationForUserActivity requests = opened(page, TestApplicationForUserActivity.class);
        ListView list = requests.findViewById(R.id.lv_simpleListview);
        // One request is expected for this visitor, so the wait also checks the list's size.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        requests.findViewById(R.id.btn_title_popmenu).performClick();
        TestFormSearchForUserActivity items = opened(requests, TestFormSearchForUserActivity.class);
        ListView found = items.findViewById(R.id.lv_testFormSearch);
        // Waits for three rows, which shows the search screen loaded its item list for this
        // visitor.
        waitUntil(() -> found.getCount() == 3);

        // getView with a null convertView binds a new row to item 0, and its pay button carries
        // the adapter's listener, so clicking it starts the payment screen from the requests
        // activity.
        list.getAdapter().getView(0, null, list).findViewById(R.id.bt_item_testApplication_payment).performClick();
        TestPaymentDetailActivity charges = opened(requests, TestPaymentDetailActivity.class);
        // The amount field shows the charge as a decimal followed by the currency unit, and it
        // appears only once the detail has been fetched.
        waitUntil(() -> "35.0元".equals(text(charges, R.id.tpd_amout)));
        charges.findViewById(R.id.tpd_payButton).performClick();
        // Fully qualified because a different PayWebViewActivity, in the activity package, is
        // imported above.
        com.dratemex.doctor.activity.patient.lis.PayWebViewActivity cashier =
                opened(charges, com.dratemex.doctor.activity.patient.lis.PayWebViewActivity.class);
        // The cashier screen loads HTML with loadDataWithBaseURL; the shadow keeps that HTML, and
        // it is passed as the assertion message so a failure prints the page.
        String shown = shadowOf((WebView) cashier.findViewById(R.id.wv)).getLastLoadDataWithBaseURL().data;
        assertTrue(shown, shown.contains("未支付"));
    }

    @Test
    public void theOutpatientPagesPrescriptionsPayADrugOrderOnAlipaysPage() {
        GeneralActivity page = outpatientPage();
        // the outpatient page (clinicConsultController/toUnderlineConsult.action) opens the doctor's prescriptions
        bridge(page).newActivity("0");
        MedicineRecordsActivity records = opened(page, MedicineRecordsActivity.class);
        ListView list = records.findViewById(R.id.lv_simpleListview);
        // The pay button is found by its text inside the list, after the records have loaded.
        waitUntil(() -> find(list, "支付") != null);
        find(list, "支付").performClick();
        GeneralActivity payPage = opened(records, GeneralActivity.class);
        // the pay page (drugPlatForm/getAllAvaliableDrugFirmInfo_YW.html) pays at the firm the doctor picks
        bridge(payPage).alipay("F01", "p2001");
        PayWebViewActivity cashier = opened(payPage, PayWebViewActivity.class);
        String shown = shadowOf((WebView) cashier.findViewById(R.id.wv)).getLastLoadDataWithBaseURL().data;
        // Checks the amount paragraph followed directly by the unpaid-status paragraph, so both
        // values and their order are asserted at once.
        assertTrue(shown, shown.contains("12.50元</p><p>未支付"));
    }

    @Test
    public void aReceivedPatientsConsultationEndsOnItsPageWhichWritesItsPrescriptionWithTheFavourites() {
        MainActivity main = fromTheStart("13800000001", "d1001");
        ListView received = JourneyFollowUpTest.patientsTab(main, R.id.list_yijiezhen);
        // Taps the patient view inside row 0 of the received list, which opens that patient's
        // consults page.
        received.getAdapter().getView(0, null, received).findViewById(R.id.lv_jiezhen_patient).performClick();
        GeneralActivity consults = opened(main, GeneralActivity.class);
        // the received patient's consults page (clinicConsultController/getUserConsultDoctorList.action) starts a remote consultation
        bridge(consults).outsideConsultation("TM20260105000000123", "370102197503080017");
        // The controller is kept, not just the activity, so the video room can be destroyed once
        // its summary page has opened.
        ActivityController<ShiPinActivity> video = Robolectric.buildActivity(ShiPinActivity.class,
                next(consults, ShiPinActivity.class)).setup();
        ShiPinActivity room = video.get();
        room.findViewById(R.id.tv_ending).performClick();
        // Ending the call first asks for confirmation; pressing the positive button is what makes
        // the room open the summary page.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GeneralActivity summary = opened(room, GeneralActivity.class);
        // Tears down the video room, which setup had started and resumed, before the test goes on
        // from the summary page.
        video.destroy();
        // the consultation's page (telemedicine/consultationInfo.html) writes the consultation's prescription
        bridge(summary).jumpPatientDrug("TM20260105000000123", "370102197503080017", "d1001", "T5");
        ActivityMeetingDoctorAdvice advice = opened(summary, ActivityMeetingDoctorAdvice.class);
        // The id card given to the bridge must reach the advice screen unchanged under
        // "patIdCard".
        assertEquals("370102197503080017", advice.getIntent().getStringExtra("patIdCard"));
        advice.findViewById(R.id.collectMedicines).performClick();
        ActivityCollectMedicines favourites = opened(advice, ActivityCollectMedicines.class);
        ListView kept = favourites.findViewById(R.id.CollectMedicinesList);
        // The favourites list loads asynchronously, so the test ends once a saved group with that
        // name shows.
        waitUntil(() -> find(kept, "发热常用") != null);
    }
}
