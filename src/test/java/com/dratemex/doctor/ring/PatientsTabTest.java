/*
 * Drives the main screen's patients tab under Robolectric as doctor d1001. It checks that the
 * tab's counters, lists and custom patient groups show the backend's data, and that taps start the
 * right screens with the right extras. openPatientsTab must run first in every test: it sets the
 * shared `main` field that each helper below reads, and it polls until every counter and adapter
 * the tests read is filled. Rows are built straight from the adapters with getView, getGroupView
 * and getChildView, so they can be read and clicked without being laid out. Group changes are
 * checked both in the headers and in the backend's patient_relations rows.
 */
package com.dratemex.doctor.ring;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratemex.doctor.BackendTest;
import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.GeneralActivity;
import com.dratemex.doctor.activity.HealthRecordsActivity;
import com.dratemex.doctor.activity.MainActivity;
import com.dratemex.doctor.activity.ManBingPatientActivity;
import com.dratemex.doctor.activity.PeopleContractActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The patients tab of the main screen (NewPatientFragment and its lists), loaded from the stand-in. */
public class PatientsTabTest extends BackendTest {
    /**
     * The current test's main activity, null until openPatientsTab runs, so any helper called
     * before it throws a NullPointerException.
     */
    private MainActivity main;

    /** Logs d1001 in, opens the main screen and switches to the patients tab, then waits for all its lists. */
    private void openPatientsTab() {
        logIn("13800000001", "123456");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForTheChats(main);
        // Switching to the tab comes before the wait, which tests patientGroupList for null before
        // groups() is used, so the adapter check never dereferences a missing view.
        main.findViewById(R.id.lv_tongxun).performClick();
        // An empty counter text is taken to mean "not loaded yet". Every counter the tests assert
        // on is polled, not just one, so no assertion reads a blank value.
        waitUntil(() -> main.findViewById(R.id.patientGroupList) != null && groups().getAdapter() != null
                && !text(R.id.tv_num_myPatient).isEmpty() && !text(R.id.tv_num_yijiezhen).isEmpty()
                && !text(R.id.tv_num_group).isEmpty() && !text(R.id.tv_num_chuyuan).isEmpty()
                && !text(R.id.tv_tangniaobingNum).isEmpty() && list(R.id.list_people).getAdapter() != null);
    }

    /**
     * The cast throws a ClassCastException if the id names a view that is not a TextView.
     */
    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private ListView list(int id) {
        return (ListView) main.findViewById(id);
    }

    private ExpandableListView groups() {
        return (ExpandableListView) main.findViewById(R.id.patientGroupList);
    }

    /** The row view of a list, as the list shows it. */
    private View row(int listId, int position) {
        ListView list = list(listId);
        // Passing null as convertView asks the adapter for a new row rather than a recycled one,
        // so each call yields a separate view whose listeners can be clicked directly.
        return list.getAdapter().getView(position, null, list);
    }

    /** A custom group's name and number of patients as its header shows them. */
    private String group(int position) {
        // The header is built collapsed with no view to reuse. The result joins the name and count
        // with one space, so a group named X holding one patient compares as "X 1".
        View header = groups().getExpandableListAdapter().getGroupView(position, false, null, groups());
        return ((TextView) header.findViewById(R.id.group_name_friend)).getText() + " "
                + ((TextView) header.findViewById(R.id.online_count_friend)).getText();
    }

    private Intent nextStarted() {
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void theTabShowsTheDoctorsPatientsAndOpensAPatientsRecord() {
        openPatientsTab();
        // These counts are those of d1001's data in the backend: two own patients and one each in
        // the yijiezhen, group and chuyuan lists.
        assertEquals("2", text(R.id.tv_num_myPatient));
        assertEquals("1", text(R.id.tv_num_yijiezhen));
        assertEquals("1", text(R.id.tv_num_group));
        assertEquals("1", text(R.id.tv_num_chuyuan));
        assertEquals("3", text(R.id.manbing_count));
        assertEquals("2", text(R.id.tv_num));
        assertEquals("2", text(R.id.tv_tangniaobingNum));
        View service = row(R.id.list_people, 0);
        assertEquals("基础服务包", ((TextView) service.findViewById(R.id.tv_item_people)).getText().toString());
        assertEquals("2", ((TextView) service.findViewById(R.id.tv_sum_people)).getText().toString());
        // Two custom groups, the first holding one patient and the second none, which the move and
        // add tests below change.
        assertEquals(2, groups().getExpandableListAdapter().getGroupCount());
        assertEquals("高血压 1", group(0));
        assertEquals("糖尿病 0", group(1));

        // The list_myPatient list is made visible by tapping its rv_mypatinet header.
        main.findViewById(R.id.rv_mypatinet).performClick();
        assertEquals(View.VISIBLE, list(R.id.list_myPatient).getVisibility());
        View patient = row(R.id.list_myPatient, 0);
        assertEquals("张伟", ((TextView) patient.findViewById(R.id.contact_list_item_name)).getText().toString());
        // Only the row's lv_patient area starts HealthRecordsActivity, passing userId, id_card and
        // name.
        patient.findViewById(R.id.lv_patient).performClick();
        Intent record = nextStarted();
        assertEquals(HealthRecordsActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("u3001", record.getStringExtra("userId"));
        assertEquals("370102198005120015", record.getStringExtra("id_card"));
        assertEquals("张伟", record.getStringExtra("name"));
    }

    @Test
    public void aReceivedPatientIsAddedToAGroupAndTheGroupsReload() {
        openPatientsTab();
        View received = row(R.id.list_yijiezhen, 0);
        assertEquals("周杰", ((TextView) received.findViewById(R.id.tv_jz_name)).getText().toString());
        received.findViewById(R.id.tv_add).performClick();
        // The chooser is polled for rather than read at once.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog choose = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("糖尿病", choose.getItems()[1].toString());
        // Item 1 is the second group, so the saved relation must carry that group's id, pg2, and
        // the logged-in doctor's id.
        choose.clickOnItem(1);
        waitUntil(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject relation = backend().where("patient_relations", "userId", "u3003").get(0);
        assertEquals("pg2", relation.get("groupId").getAsString());
        assertEquals("d1001", relation.get("doctorId").getAsString());
        // The second header's count rises from 0 to 1 only once the groups have reloaded, so this
        // wait also proves the reload happened.
        waitUntil(() -> group(1).equals("糖尿病 1"));
    }

    @Test
    public void aGroupedPatientIsMovedToAnotherGroupAndThenDeleted() {
        openPatientsTab();
        ExpandableListAdapter adapter = groups().getExpandableListAdapter();
        // Child 0 of group 0 is user u3001, whose relation row is checked after the move.
        View zhang = adapter.getChildView(0, 0, false, null, groups());
        assertEquals("张伟", ((TextView) zhang.findViewById(R.id.tv_patientgroup_name)).getText().toString());
        // On a grouped patient, tv_patient_add opens the same group chooser, and picking item 1
        // moves the patient instead of adding a second relation.
        zhang.findViewById(R.id.tv_patient_add).performClick();
        ShadowAlertDialog move = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        move.clickOnItem(1);
        // Both headers are tested together, so the wait ends only when the removal and the
        // addition both show.
        waitUntil(() -> group(0).equals("高血压 0") && group(1).equals("糖尿病 1"));
        assertEquals("pg2", backend().where("patient_relations", "userId", "u3001").get(0).get("groupId").getAsString());

        // After the move, the patient is the first child of group 1, and its tv_patient_delete
        // asks for confirmation with the patient's name in the title.
        adapter.getChildView(1, 0, false, null, groups()).findViewById(R.id.tv_patient_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("删除患者-张伟", shadowOf(confirm).getTitle().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> group(1).equals("糖尿病 0"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Deleting removes the relation row entirely rather than clearing its group.
        assertTrue(backend().where("patient_relations", "userId", "u3001").isEmpty());
    }

    @Test
    public void eachListsRowsOpenTheScreensTheyName() {
        openPatientsTab();
        // A whole-row item click on the package list starts PeopleContractActivity with the team,
        // area and service ids that SignedResidentsTest opens it with.
        list(R.id.list_people).performItemClick(row(R.id.list_people, 0), 0, 0);
        Intent contract = nextStarted();
        assertEquals(PeopleContractActivity.class.getName(), contract.getComponent().getClassName());
        assertEquals("t1", contract.getStringExtra("firstTeamId"));
        assertEquals("370102", contract.getStringExtra("areacode"));
        assertEquals("s1", contract.getStringExtra("service_id"));

        // The discharged patient's follow-up plan gets his phone and discharge date as they are.
        row(R.id.list_chuyuan, 0).findViewById(R.id.lv_gohos).performClick();
        Intent plan = nextStarted();
        assertEquals(GeneralActivity.class.getName(), plan.getComponent().getClassName());
        assertTrue(plan.getStringExtra("URL"), plan.getStringExtra("URL")
                .contains("followUpController/tofollowUpPlan.action?doctorId=d1001&areaCode=370102&sourceType=1"));
        assertTrue(plan.getStringExtra("URL").contains("&phone=13900000031&leaveHospital_Time=2026-11-30&signFee=120"));

        row(R.id.list_yijiezhen, 0).findViewById(R.id.lv_jiezhen_patient).performClick();
        assertTrue(nextStarted().getStringExtra("URL")
                .endsWith("clinicConsultController/getUserConsultDoctorList.action?userId=u3003&doctorId=d1001&userPatientId=303"));

        View chatGroup = row(R.id.list_group, 0);
        assertEquals("心内科医生群", ((TextView) chatGroup.findViewById(R.id.group_name)).getText().toString());
        chatGroup.findViewById(R.id.lv_group).performClick();
        Intent chat = nextStarted();
        // The chat group opens by ACTION_VIEW, with the group id as the data URI's targetId and
        // jump set to "isGroup".
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("cg1", chat.getData().getQueryParameter("targetId"));
        assertEquals("isGroup", chat.getStringExtra("jump"));

        View grouped = groups().getExpandableListAdapter().getChildView(0, 0, false, null, groups());
        grouped.findViewById(R.id.lv_patientgroup).performClick();
        assertTrue(nextStarted().getStringExtra("URL")
                .endsWith("clinicConsultController/getUserConsultDoctorList.action?userId=u3001&doctorId=d1001"));
        main.findViewById(R.id.rv_menzhen).performClick();
        assertTrue(nextStarted().getStringExtra("URL").endsWith("clinicConsultController/toUnderlineConsult.action?doctorId=d1001"));

        main.findViewById(R.id.lv_gaoxueya).performClick();
        Intent hypertension = nextStarted();
        assertEquals(ManBingPatientActivity.class.getName(), hypertension.getComponent().getClassName());
        // The two chronic-disease entries start the same ManBingPatientActivity, told apart only
        // by mbType "1" and "2".
        assertEquals("1", hypertension.getStringExtra("mbType"));
        main.findViewById(R.id.lv_tangniaobing).performClick();
        assertEquals("2", nextStarted().getStringExtra("mbType"));
        // Each tap above started exactly one screen, since every intent has been removed and none
        // remain.
        assertNull(nextStarted());
    }
}
