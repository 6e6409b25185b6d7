/*
 * Runs the patients tab's journeys under Robolectric after logging in from the start screen. One
 * test follows the tab's menu, lists and rows into groups, signed residents, chronic patients and
 * health records and their menus. It also goes from a record's consultation request to a follow-up
 * timeline. The other test drives the web pages the tab opens: it calls their JavaScript bridge
 * methods and checks that each call opens the expected native screen and that the screen loads its
 * data from the test backend. Both tests start with patients(), which fills the shared main field
 * that the list and row helpers read.
 */
package com.dratemex.doctor.start;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.AcceptingSettingActivity;
import com.dratemex.doctor.activity.BloodPic;
import com.dratemex.doctor.activity.CheckUpApplicationActivity;
import com.dratemex.doctor.activity.DataBySelf;
import com.dratemex.doctor.activity.DoctorSearchActivity;
import com.dratemex.doctor.activity.GeneralActivity;
import com.dratemex.doctor.activity.GlyFlupNoteListActivity;
import com.dratemex.doctor.activity.GroupActivity;
import com.dratemex.doctor.activity.HealthRecordsActivity;
import com.dratemex.doctor.activity.MainActivity;
import com.dratemex.doctor.activity.ManBingPatientActivity;
import com.dratemex.doctor.activity.MedicineRecordsActivity;
import com.dratemex.doctor.activity.PeopleContractActivity;
import com.dratemex.doctor.activity.StepActivity;
import com.dratemex.doctor.activity.SuiFangHealthRecord;
import com.dratemex.doctor.activity.SuiFangTypeActivity;
import com.dratemex.doctor.activity.TestApplicationActivity;
import com.dratemex.doctor.activity.patient.lis.TestApplicationForUserActivity;
import com.dratemex.doctor.gravida.GravidaActivity;
import com.dratemex.doctor.gravida.TaiXinActivity;
import com.dratemex.doctor.util.Jscript;
import com.google.gson.JsonParser;
import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.main.ShiPinActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static com.dratemex.doctor.start.JourneyColleaguesAndMessagesTest.bridge;
import static com.dratemex.doctor.start.JourneyColleaguesAndMessagesTest.find;
import static com.dratemex.doctor.start.JourneyColleaguesAndMessagesTest.menu;
import static com.dratemex.doctor.start.JourneyColleaguesAndMessagesTest.tap;
import static com.dratemex.doctor.start.JourneyColleaguesAndMessagesTest.text;
import static org.junit.Assert.assertEquals;

/**
 * The patients' screens reached from the start as a user reaches them: the patients tab, its rows and menu,
 * a patient's health record and its menu, and the pages the tab opens, whose bridge calls open native screens.
 */
public class JourneyPatientsTest extends ScreenTest {
    /**
     * Set only by patients(); list, row and the tests read it afterwards.
     */
    private MainActivity main;

    /** The main screen from the start, on the patients tab once its lists show. */
    private void patients() {
        main = fromTheStart("13800000001", "d1001");
        main.findViewById(R.id.lv_tongxun).performClick();
        // All four lists and the grouped list must have adapters before the test goes on, so
        // either test can index any of them.
        waitUntil(() -> main.findViewById(R.id.list_people) != null && list(R.id.list_people).getAdapter() != null
                && list(R.id.list_myPatient).getAdapter() != null && list(R.id.list_chuyuan).getAdapter() != null
                && ((ExpandableListView) main.findViewById(R.id.patientGroupList)).getExpandableListAdapter() != null);
    }

    private ListView list(int id) {
        return main.findViewById(id);
    }

    private View row(int list, int position) {
        // A fresh view is built with no view to reuse; clicks on it reach whatever listeners the
        // adapter attached while building it.
        return list(list).getAdapter().getView(position, null, list(list));
    }

    /** The bridge of a page that the patients tab opened, which must be the page named (below /imessage/). */
    private static Jscript page(GeneralActivity page, String url) {
        assertEquals(url, page.getIntent().getStringExtra("URL").replaceFirst("^http://[^/]+/imessage/", ""));
        return bridge(page);
    }

    @Test
    public void theTabsRowsAndMenuOpenGroupsSignedResidentsChronicPatientsAndARecordsMenuItsScreens() {
        patients();
        menu(main.findViewById(R.id.imb_addPatient), "分组管理");
        ListView groups = opened(main, GroupActivity.class).findViewById(R.id.group_list);
        // Each list is awaited until its adapter holds the number of rows the backend has for this
        // doctor.
        waitUntil(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 2);
        // The click passes row 0's built view with position and id 0, as the list would for its
        // first row.
        list(R.id.list_people).performItemClick(row(R.id.list_people, 0), 0, 0);
        ListView residents = opened(main, PeopleContractActivity.class).findViewById(R.id.list_jumin);
        waitUntil(() -> residents.getAdapter() != null && residents.getAdapter().getCount() == 2);
        main.findViewById(R.id.lv_tangniaobing).performClick();
        ManBingPatientActivity chronic = opened(main, ManBingPatientActivity.class);
        ListView diabetics = chronic.findViewById(R.id.pf_flutPatientListView);
        // The chronic list has header views, so its data rows are counted and built through the
        // wrapped adapter.
        waitUntil(() -> ((HeaderViewListAdapter) diabetics.getAdapter()).getWrappedAdapter().getCount() == 2);
        ((HeaderViewListAdapter) diabetics.getAdapter()).getWrappedAdapter().getView(0, null, diabetics).performClick();
        HealthRecordsActivity liu = opened(chronic, HealthRecordsActivity.class);
        menu(liu.findViewById(R.id.btn_popmenu), "糖尿病随访");
        GlyFlupNoteListActivity diabetes = opened(liu, GlyFlupNoteListActivity.class);
        waitUntil(() -> "2026-12-17".equals(text(diabetes, R.id.tvmb_plantime)));

        // My patients: a woman's record offers the fetal-heart monitor, a man's a consultation request.
        row(R.id.list_myPatient, 1).findViewById(R.id.lv_patient).performClick();
        HealthRecordsActivity hers = opened(main, HealthRecordsActivity.class);
        menu(hers.findViewById(R.id.btn_popmenu), "胎心监护");
        opened(hers, TaiXinActivity.class);
        row(R.id.list_myPatient, 0).findViewById(R.id.lv_patient).performClick();
        HealthRecordsActivity record = opened(main, HealthRecordsActivity.class);

        // Among the colleagues to consult, a follow-up patient opens his record timeline.
        backend().rows("friend_relations").add(JsonParser.parseString("{'userId':'d1001','friendId':'c2001','friendName':"
                + "'张伟','sex':'男','age':'70','id_card':'370102195604120011','friend_type':'2','groupId':''}").getAsJsonObject());
        // (once the record has looked up the patient's user-patient id, as a user lets it load)
        waitUntil(() -> "301".equals(ReflectionHelpers.getField(record, "userPatientId")));
        menu(record.findViewById(R.id.btn_popmenu), "会诊申请");
        DoctorSearchActivity colleagues = opened(record, DoctorSearchActivity.class);
        ExpandableListView tree = colleagues.findViewById(R.id.list_search_doctor);
        // Three groups must be present, since the patient is expected as the first child of the
        // third group.
        waitUntil(() -> tree.getExpandableListAdapter() != null && tree.getExpandableListAdapter().getGroupCount() == 3);
        tree.performItemClick(tree.getExpandableListAdapter().getChildView(2, 0, true, null, tree),
                tree.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 0)), 0);
        ListView timeline = opened(colleagues, SuiFangHealthRecord.class).findViewById(R.id.hr_list_patient);
        waitUntil(() -> find(timeline, "高血压随访") != null);
    }

    @Test
    public void thePagesOfTheTabCallTheirPatientsAndTheDoctorsScreens() {
        patients();
        // The page of a grouped patient's consultations (clinicConsultController/getUserConsultDoctorList.action)
        // opens a remote consultation's video room (outsideConsultation).
        ExpandableListView groups = main.findViewById(R.id.patientGroupList);
        groups.getExpandableListAdapter().getChildView(0, 0, false, null, groups).findViewById(R.id.lv_patientgroup).performClick();
        GeneralActivity consults = opened(main, GeneralActivity.class);
        Jscript patient = page(consults, "clinicConsultController/getUserConsultDoctorList.action?userId=u3001&doctorId=d1001");
        // The bridge call opens a video room for this consultation number and identity card
        // number.
        patient.outsideConsultation("TM20260105000000456", "370102198005120015");
        // The room is built from the intent the page started and set up through its whole
        // lifecycle.
        ActivityController<ShiPinActivity> room = Robolectric.buildActivity(ShiPinActivity.class,
                next(consults, ShiPinActivity.class)).setup();
        // The SDK's camera state is polled until it reads 2.
        waitUntil(() -> AnyChatCoreSDK.getInstance(room.get()).GetCameraState(-1) == 2);
        // The room is destroyed before the test goes on to other screens.
        room.destroy();
        // The outpatient page (clinicConsultController/toUnderlineConsult.action, the tab's 门诊 row): an outpatient's
        // lab requests and fetal-heart record, the doctor's prescriptions, lab and examination requests and
        // acceptance settings (newActivity 0-3), and the patients' self-reported data.
        main.findViewById(R.id.rv_menzhen).performClick();
        GeneralActivity clinic = opened(main, GeneralActivity.class);
        Jscript outpatient = page(clinic, "clinicConsultController/toUnderlineConsult.action?doctorId=d1001");
        // These are the values an outpatient row passes; the lab list that opens must show this
        // patient's request.
        outpatient.TestApplicationForUserActivity("p2002", "u3002", "刘芳", "女", "1992-11-03", "302", "OP2002", "S3002");
        ListView labs = opened(clinic, TestApplicationForUserActivity.class).findViewById(R.id.lv_simpleListview);
        waitUntil(() -> find(labs, "血常规、尿常规") != null);
        outpatient.hisheartAccount("sk1", "1");
        // The record text asserted here is what the fetal-heart screen shows for this account.
        assertEquals("本机没有这条胎心记录", text(opened(clinic, GravidaActivity.class), R.id.tv_record));
        outpatient.newActivity("0");
        ListView prescriptions = opened(clinic, MedicineRecordsActivity.class).findViewById(R.id.lv_simpleListview);
        waitUntil(() -> prescriptions.getAdapter() != null && prescriptions.getAdapter().getCount() > 0);
        outpatient.newActivity("1");
        ListView labRequests = opened(clinic, TestApplicationActivity.class).findViewById(R.id.lv_simpleListview);
        waitUntil(() -> labRequests.getAdapter() != null && labRequests.getAdapter().getCount() > 0);
        outpatient.newActivity("2");
        CheckUpApplicationActivity examinations = opened(clinic, CheckUpApplicationActivity.class);
        // The visible empty view means the examination list loaded with no rows.
        waitUntil(() -> examinations.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        outpatient.newActivity("3");
        // The acceptance setting shows the doctor's stored number.
        assertEquals("20", text(opened(clinic, AcceptingSettingActivity.class), R.id.et_acceptingSetting_num));
        outpatient.jumpDataBySelfActivity();
        DataBySelf reports = opened(clinic, DataBySelf.class);
        // Rows are picked by their full shown text, so each self-report opens the screen for its
        // own measurement.
        tap(reports.findViewById(R.id.lv_dataBySelf), "张伟 血压 128/80 mmHg 心率 70");
        ListView pressures = opened(reports, BloodPic.class).findViewById(R.id.lv_selfReport);
        waitUntil(() -> pressures.getAdapter() != null && pressures.getAdapter().getCount() == 2);
        tap(reports.findViewById(R.id.lv_dataBySelf), "张伟 今日步数 8532");
        ListView steps = opened(reports, StepActivity.class).findViewById(R.id.lv_selfReport);
        waitUntil(() -> steps.getAdapter() != null && steps.getAdapter().getCount() == 1);

        // The follow-up plan page of a discharged patient (followUpController/tofollowUpPlan.action) opens the
        // follow-up menu (jumpToSuiFangPatient).
        row(R.id.list_chuyuan, 0).findViewById(R.id.lv_gohos).performClick();
        GeneralActivity plan = opened(main, GeneralActivity.class);
        bridge(plan).jumpToSuiFangPatient();
        // The follow-up menu receives "2" as its tag from this page's bridge call.
        assertEquals("2", opened(plan, SuiFangTypeActivity.class).getIntent().getStringExtra("suifang_tag"));
    }
}
