/*
 * Tests FriendInfoActivity for patient user u3003 (userPatientId 303) with doctor d1001 logged in.
 * open builds the screen with the extras a scan passes and waits for the name and the add button.
 * text reads a view's text, and opened clicks a button and returns the next started intent. The
 * tests cover the shown details and adding the patient, refusing an add when the relation already
 * exists, the intent each record button starts, and listing then deleting the added patient
 * through MyPatientAdapter.
 */
package com.dratemex.doctor.ring;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dratemex.doctor.BackendTest;
import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.FormListActivity;
import com.dratemex.doctor.activity.FriendInfoActivity;
import com.dratemex.doctor.activity.GeneralActivity;
import com.dratemex.doctor.activity.HealthRecordsActivity;
import com.dratemex.doctor.activity.HisPacsReportListActivity;
import com.dratemex.doctor.activity.HypertensionFlupNoteActivity;
import com.dratemex.doctor.activity.INEMRActivity;
import com.dratemex.doctor.activity.PatientDiseaseHistoryActivity;
import com.dratemex.doctor.adapter.MyPatientAdapter;
import com.dratemex.doctor.model.FriendRelation;
import com.dratemex.doctor.util.GlobalVar;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A patient's profile, opened as a web page's scan opens it (GeneralActivity): patient 周杰, not yet one of d1001 王明's. */
public class PatientProfileTest extends BackendTest {
    private FriendInfoActivity activity;

    private void open() {
        logIn("13800000001", "123456");
        // patientId is "-1" while userPatientId carries 303. showAdd "1" goes with the add button
        // that the wait below expects to be shown.
        Intent intent = new Intent(context, FriendInfoActivity.class).putExtra("patientId", "-1")
                .putExtra("userPatientId", "303").putExtra("showAdd", "1").putExtra("userId", "u3003");
        activity = Robolectric.buildActivity(FriendInfoActivity.class, intent).setup().get();
        // The details load asynchronously, so the test waits for both the name and the add button.
        // isShown also needs every parent to be visible.
        waitUntil(() -> text(R.id.username).equals("周杰") && activity.findViewById(R.id.tv_add_friend).isShown());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The screen the button opens. */
    private Intent opened(int button) {
        activity.findViewById(button).performClick();
        // Each call takes the next started intent out of the queue, so a later call does not
        // return it again.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void thePatientIsShownAndAddedAsAFriend() {
        open();
        assertEquals("男", text(R.id.sex));
        assertEquals("1975-03-08", text(R.id.birthdate));
        assertEquals("解放路3号", text(R.id.address));
        activity.findViewById(R.id.tv_add_friend).performClick();
        waitUntil(() -> "添加好友成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject patient = backend().find("patient_relations", "userId", "u3003");
        // Adding the patient creates a relation that ties u3003 to d1001.
        assertEquals("d1001", patient.get("doctorId").getAsString());
        // After a successful add the listener is removed, so the button cannot add the patient
        // twice.
        assertFalse(activity.findViewById(R.id.tv_add_friend).hasOnClickListeners());
    }

    @Test
    public void addingAPatientWhoBecameAFriendMeanwhileIsRefused() {
        open();
        JsonObject patient = new JsonObject();
        patient.addProperty("doctorId", "d1001");
        patient.addProperty("userId", "u3003");
        // The relation is inserted straight into the backend after the screen has loaded, as if
        // the patient had become a friend elsewhere.
        backend().rows("patient_relations").add(patient);
        activity.findViewById(R.id.tv_add_friend).performClick();
        waitUntil(() -> "添加好友失败：已是好友".equals(ShadowToast.getTextOfLatestToast()));
        // The count stays at three, so the refused add wrote no row.
        assertEquals(3, backend().rows("patient_relations").size());
    }

    @Test
    public void eachRecordButtonOpensItsScreenForThePatient() {
        open();
        Intent history = opened(R.id.health_record);
        assertEquals(PatientDiseaseHistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("303", history.getStringExtra("userPatientId"));
        // The history screen receives no createDate extra from here.
        assertNull(history.getStringExtra("createDate"));

        Intent note = opened(R.id.hfn_flupNote);
        assertEquals("3", note.getStringExtra("type"));
        assertEquals("周杰", note.getStringExtra("patientName"));
        assertEquals("370102197503080017", note.getStringExtra("patientIdCard"));
        // The follow-up note intent must be enough to start the form without it closing itself.
        HypertensionFlupNoteActivity form = Robolectric.buildActivity(HypertensionFlupNoteActivity.class, note).setup().get();
        assertFalse(form.isFinishing());

        // The outpatient record opens as a URL built from patient 303 and hospital H001, while the
        // inpatient record opens INEMRActivity.
        assertEquals(GlobalVar.httpUrl + "emrAndCheck/getHisEmrOut.html?patientId=303&hospitalCode=H001",
                opened(R.id.out_EMR).getStringExtra("URL"));
        Intent in = opened(R.id.in_EMR);
        assertEquals(INEMRActivity.class.getName(), in.getComponent().getClassName());
        assertEquals("303", in.getStringExtra("patientId"));
        assertEquals(HisPacsReportListActivity.class.getName(), opened(R.id.checkout).getComponent().getClassName());
        assertEquals(FormListActivity.class.getName(), opened(R.id.checkout2).getComponent().getClassName());
        Intent pressure = opened(R.id.blood_pressure);
        assertEquals(GeneralActivity.class.getName(), pressure.getComponent().getClassName());
        // The blood pressure page is built from userId u3003 with type=2.
        assertEquals(GlobalVar.httpUrl + "bloodPressureInfo/jumpToBloodHomePage.html?userId=u3003&type=2",
                pressure.getStringExtra("URL"));
    }

    /** After the patient is added, the patients tab lists him (MyPatientAdapter): his record opens, he is deleted. */
    @Test
    public void anAddedPatientAmongMyPatientsOpensHisHealthRecordAndIsDeleted() throws Exception {
        open();
        activity.findViewById(R.id.tv_add_friend).performClick();
        // The test waits for the add to reach the backend before it asks for the list.
        waitUntil(() -> backend().find("patient_relations", "userId", "u3003") != null);
        // the patients tab's list (NewPatientFragment asks for it so)
        String reply = new HttpUtils().execute(HttpRequest.HttpMethod.POST,
                GlobalVar.webUrl + "friendRelation/getMyFriendRelations.action?userId=d1001", null).result;
        // Only the rows whose friendId is u3003 are kept, so index 0 below is this patient.
        ArrayList<FriendRelation> patients = new ArrayList<>();
        for (JsonElement row : JsonParser.parseString(reply).getAsJsonObject().getAsJsonArray("result")) {
            if ("u3003".equals(row.getAsJsonObject().get("friendId").getAsString())) {
                patients.add(new Gson().fromJson(row, FriendRelation.class));
            }
        }
        // The serialised relation gives the expected age, so the test does not hard-code it.
        JsonObject friend = new Gson().toJsonTree(patients.get(0)).getAsJsonObject();
        // The adapter is built on this activity, so the intents it starts land on this activity's
        // shadow.
        MyPatientAdapter adapter = new MyPatientAdapter(activity);
        adapter.refreshData(patients);
        // A throwaway ListView serves as the row's parent.
        View row = adapter.getView(0, null, new ListView(activity));
        assertEquals("周杰", ((TextView) row.findViewById(R.id.contact_list_item_name)).getText().toString());
        row.findViewById(R.id.lv_patient).performClick();
        Intent record = shadowOf(activity).getNextStartedActivity();
        assertEquals(HealthRecordsActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("周杰", record.getStringExtra("name"));
        assertEquals("男", record.getStringExtra("sex"));
        assertEquals(friend.get("age").getAsString(), record.getStringExtra("age"));
        assertEquals("370102197503080017", record.getStringExtra("id_card"));
        // The health record is opened with type "0" and the patient's own details as extras.
        assertEquals("0", record.getStringExtra("type"));
        assertEquals("u3003", record.getStringExtra("userId"));

        delete(row);
        waitUntil(() -> "好友已删除".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(backend().find("patient_relations", "userId", "u3003"));
        // A second delete on the same row fails because the relation is already gone.
        delete(row);
        waitUntil(() -> "删除好友失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Clicks delete, checks that the confirmation title names the patient, and confirms.
     */
    private static void delete(View row) {
        row.findViewById(R.id.tv_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("删除好友-周杰", shadowOf(confirm).getTitle().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }
}
