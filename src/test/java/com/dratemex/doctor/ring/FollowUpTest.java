/*
 * Tests the follow-up type menu, one patient's diabetes follow-up screen and a patient's record
 * timeline, using the set-up and helpers inherited from PrescriptionTest. started waits for a
 * screen to be launched, removes it from the queue and checks its class, so successive calls see
 * successive launches; click taps a view and then calls started. diabetes opens the follow-up
 * screen for a customer id, and timeline opens the record timeline for a patient built in the
 * test. Several tests edit the backend's rows or GlobalVar before opening a screen, to change what
 * it loads.
 */
package com.dratemex.doctor.ring;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.ChanFuOrXinShengErActivity;
import com.dratemex.doctor.activity.EditHyperFlupNoteActivity;
import com.dratemex.doctor.activity.FaceActivity;
import com.dratemex.doctor.activity.FaceRecognitionActivity;
import com.dratemex.doctor.activity.GeneralActivity;
import com.dratemex.doctor.activity.GlyFlupNoteListActivity;
import com.dratemex.doctor.activity.GlySuiFangPatientActivity;
import com.dratemex.doctor.activity.HyperFlupNoteListActivity;
import com.dratemex.doctor.activity.HyperSuiFangPatientActivity;
import com.dratemex.doctor.activity.PhotoauthenticationActivity;
import com.dratemex.doctor.activity.PrescriptionTest;
import com.dratemex.doctor.activity.SimpleSuiFangPatientActivity;
import com.dratemex.doctor.activity.SuiFangHealthRecord;
import com.dratemex.doctor.activity.SuiFangTypeActivity;
import com.dratemex.doctor.model.GLYSuiFangPatient;
import com.dratemex.doctor.model.HbpSuiFangPatient;
import com.dratemex.doctor.util.GlobalVar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Follow-ups: the type menu, one patient's diabetes follow-ups and a patient's record timeline. */
public class FollowUpTest extends PrescriptionTest {

    /**
     * Peeks until a launch appears, then takes it off the queue, so the next call sees only later
     * launches.
     */
    private static Intent started(Activity activity, Class<? extends Activity> type) {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Intent click(Activity activity, int id, Class<? extends Activity> type) {
        activity.findViewById(id).performClick();
        return started(activity, type);
    }

    @Test
    public void theTypeMenuOpensEachListAndThePagesOfTheServer() {
        // Opened with suifang_tag "2".
        SuiFangTypeActivity menu = Robolectric.buildActivity(SuiFangTypeActivity.class,
                new Intent(context, SuiFangTypeActivity.class).putExtra("suifang_tag", "2")).setup().get();
        // Each menu row opens its own list; the launch is checked and then dropped.
        click(menu, R.id.rl_hbp, HyperSuiFangPatientActivity.class);
        click(menu, R.id.rl_gly, GlySuiFangPatientActivity.class);
        // The mother and newborn pages are built on the backend's own address and carry the
        // doctor's id.
        String pages = "http://" + backend().address() + "/imessage/lifecycle-web/http/config/appmcwomannewborn/";
        Intent mothers = click(menu, R.id.rl_chanfu, ChanFuOrXinShengErActivity.class);
        assertEquals(pages + "loadMcWomanPostPartum.action?userId=d1001", mothers.getStringExtra("URL"));
        assertEquals("产后随访", mothers.getStringExtra("title"));
        Intent newborns = click(menu, R.id.rl_xinshenger, ChanFuOrXinShengErActivity.class);
        assertEquals(pages + "loadMcNewBorn.action?userId=d1001", newborns.getStringExtra("URL"));
        // The community follow-up row opens the face screen with the logged-in doctor's id.
        assertEquals("d1001", click(menu, R.id.rl_gongweisf, FaceActivity.class).getStringExtra("doctorId"));
        menu.findViewById(R.id.typ_back).performClick();
        assertTrue(menu.isFinishing());
    }

    /**
     * customer_main_id may be null; the last checks of the no-task test open the screen that way.
     */
    private GlyFlupNoteListActivity diabetes(String customerMainId) {
        return Robolectric.buildActivity(GlyFlupNoteListActivity.class,
                new Intent(context, GlyFlupNoteListActivity.class).putExtra("customer_main_id", customerMainId)).setup().get();
    }

    @Test
    public void thePatientsNextDiabetesTaskIsFollowedUpAndAPlanAdded() {
        GlyFlupNoteListActivity screen = diabetes("c2002");
        // The plan-time text fills in once the patient's next task arrives.
        waitUntil(() -> "2026-12-17".equals(text(screen, R.id.tvmb_plantime)));
        assertEquals("糖尿病随访", text(screen, R.id.hfn_title));

        // Adding a plan opens a web page keyed by the customer and the doctor.
        Intent plan = click(screen, R.id.ll_addplan, GeneralActivity.class);
        assertEquals(GlobalVar.zZ + "Gly/jumpToTnbPlan.action?customerId=c2002&doctorId=d1001", plan.getStringExtra("URL"));

        // The follow-up row opens photo authentication, carrying the patient's next task and fixed
        // flag values.
        Intent photos = click(screen, R.id.ll_hyper, PhotoauthenticationActivity.class);
        assertEquals("2", photos.getStringExtra("flag"));
        assertEquals("1", photos.getStringExtra("gly_tag"));
        assertEquals("1", photos.getStringExtra("isjumpToSuifang"));
        assertEquals("g4001", ((GLYSuiFangPatient) photos.getSerializableExtra("gly_info")).getTaskid());
    }

    @Test
    public void withoutATaskOrAPatientOfTheFollowUpSystemNoFollowUpIsOffered() {
        // This customer has no diabetes task: the placeholder shows, the row is disabled and no
        // plan time is shown.
        GlyFlupNoteListActivity noTask = diabetes("c2001");
        waitUntil(() -> noTask.findViewById(R.id.tvmb_shnull).isShown());
        assertFalse(noTask.findViewById(R.id.ll_hyper).isEnabled());
        assertFalse(noTask.findViewById(R.id.tvmb_plantime).isShown());

        // Until the patient's task has come, the row cannot be tapped.
        answering("Gly/getNextTaskTimeByCustomerMainId.action", request -> Backend.Reply.fail("服务器忙"), () -> {
            // With the next-task request failing, the row stays disabled both before and after the
            // replies arrive.
            GlyFlupNoteListActivity failed = diabetes("c2002");
            assertFalse(failed.findViewById(R.id.ll_hyper).isEnabled());
            letTheRepliesArrive();
            assertFalse(failed.findViewById(R.id.ll_hyper).isEnabled());
        });

        // Without a customer id, tapping the row only toasts, and adding a plan starts nothing.
        GlyFlupNoteListActivity noPatient = diabetes(null);
        noPatient.findViewById(R.id.ll_hyper).performClick();
        assertEquals("该患者类型暂不支持随访", ShadowToast.getTextOfLatestToast());
        noPatient.findViewById(R.id.ll_addplan).performClick();
        assertNull(shadowOf(noPatient).getNextStartedActivity());
    }

    /** A task that asks for face recognition of a patient with no head picture: one is taken and sent first. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPatientWithoutAHeadPictureIsPhotographedBeforeFaceRecognition() throws Exception {
        // The picture upload is pointed at the test backend, so the check at the end can find what
        // was stored.
        GlobalVar.photoUrl = "http://" + backend().address() + "/imessage/";
        GlobalVar.mbType = "1";
        // With this value on the task, the tap below asks to take a head picture first.
        backend().find("glyTasks", "taskid", "g4001").addProperty("haveTakePic", "2");
        GlyFlupNoteListActivity screen = diabetes("c2002");
        // Waits until the task's time is shown, since the row does nothing before the task has
        // loaded.
        waitUntil(() -> ((TextView) screen.findViewById(R.id.tvmb_plantime)).length() > 0);
        screen.findViewById(R.id.ll_hyper).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("此患者尚未拥有档案照，是否进行拍摄？", shadowOf(ask).getMessage().toString());
        // Accepting the dialog starts the camera for a result.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        // The camera launch also sits in the plain queue; it is removed here so that started()
        // below finds the face screen.
        shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The fixture picture is decoded and written to the file the camera was asked to save to,
        // as a camera would.
        byte[] picture = Base64.getDecoder().decode(Backend.text(backend().find("pictures", "id", "pic2001"), "data"));
        Files.write(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), picture);
        // The result has no data, because the picture is in the output file.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);

        Intent face = started(screen, FaceRecognitionActivity.class);
        // The customer now names a stored head picture, and the face screen receives that
        // picture's data.
        String kept = Backend.text(backend().find("hbpCustomers", "customer_main_id", "c2002"), "headPic");
        assertEquals(Backend.text(backend().find("pictures", "id", kept), "data"), face.getStringExtra("picBase64"));
        assertEquals("g4001", ((GLYSuiFangPatient) face.getSerializableExtra("gly_info")).getTaskid());
    }

    /**
     * The patient's sex is always male here; only the id, ID card and name vary.
     */
    private SuiFangHealthRecord timeline(String customerMainId, String idCard, String name) {
        HbpSuiFangPatient patient = new HbpSuiFangPatient();
        patient.setCustomer_main_id(customerMainId);
        patient.setId_card(idCard);
        patient.setCustomer_name(name);
        patient.setSex("男");
        Intent intent = new Intent(context, SuiFangHealthRecord.class).putExtra("SuiFangPatient", patient)
                .putExtra("userId", "13900000011");
        return Robolectric.buildActivity(SuiFangHealthRecord.class, intent).setup().get();
    }

    /**
     * getChildAt covers only laid-out rows, so this waits until the list has laid out enough rows
     * to reach the position.
     */
    private static void open(ListView list, int position) {
        waitUntil(() -> list.getChildCount() > position);
        list.performItemClick(list.getChildAt(position), position, position);
    }

    @Test
    public void thePatientsTimelineOpensAVisitAndARecordAndAPlanIsAdded() {
        // A follow-up kept by a doctor of no hospital is labelled all the same.
        backend().find("hbpRecords", "hbp_record_id", "hr1001").addProperty("doc_userId", "");
        SuiFangHealthRecord record = timeline("c2001", "370102195604120011", "张伟");
        assertEquals("张伟", text(record, R.id.hr_username));
        ListView list = record.findViewById(R.id.hr_list_patient);
        // The timeline loads asynchronously; the follow-up row appearing means the list has
        // filled.
        waitUntil(() -> find(list, "高血压随访") != null);
        // Row 0 is an outpatient visit.
        assertEquals("门诊", text(list.getChildAt(0), R.id.phr_type));

        // A visit opens a web page keyed by its outpatient id, hospital and treatment date.
        open(list, 0);
        assertEquals(GlobalVar.httpUrl + "suiFangPatient/showPatientHealthrecord.html?out_pat_id=OP2001&hospital_code=H001"
                + "&sort=0,2&type=1&treat_date=2026-10-08", started(record, GeneralActivity.class).getStringExtra("URL"));
        // Row 1, the blood-pressure follow-up, opens its editor with the record id and the
        // patient's name.
        open(list, 1);
        Intent saved = started(record, EditHyperFlupNoteActivity.class);
        assertEquals("hr1001", saved.getStringExtra("hbpRecordId"));
        assertEquals("张伟", saved.getStringExtra("patientName"));

        // Adding a plan opens the blood-pressure plan list, which is built here from the launched
        // intent to check that it loads the next task.
        Intent plan = click(record, R.id.hr_addSuiFangPlan, HyperFlupNoteListActivity.class);
        HyperFlupNoteListActivity plans = Robolectric.buildActivity(HyperFlupNoteListActivity.class, plan).setup().get();
        waitUntil(() -> "2026-12-15".equals(text(plans, R.id.tvmb_plantime)));
    }

    @Test
    public void aSimpleFollowUpOpensItsTaskAndAPatientWithNoRecordsIsToldSo() {
        SuiFangHealthRecord record = timeline("c2002", "370102196208300022", "刘芳");
        ListView list = record.findViewById(R.id.hr_list_patient);
        waitUntil(() -> find(list, "糖尿病随访") != null);
        // A diabetes follow-up in this patient's timeline opens the simple follow-up screen with
        // its task id.
        open(list, 0);
        Intent simple = started(record, SimpleSuiFangPatientActivity.class);
        assertEquals("t3002", simple.getStringExtra("task_id"));
        assertEquals("2", simple.getStringExtra("flag"));
        // Row 1 starts nothing.
        open(list, 1);
        assertNull(shadowOf(record).getNextStartedActivity());

        // A patient with no records gets the empty view instead.
        SuiFangHealthRecord none = timeline("c2003", "370102195001050033", "陈强");
        waitUntil(() -> none.findViewById(R.id.hr_show_null).isShown());
    }

    private static String text(View view, int id) {
        return ((android.widget.TextView) view.findViewById(id)).getText().toString();
    }
}
