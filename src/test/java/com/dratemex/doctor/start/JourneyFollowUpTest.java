/*
 * Runs the doctor's follow-up journeys under Robolectric, each logging in from the start screen
 * and tapping its way to a follow-up screen. The screens are hypertension and diabetes follow-up
 * lists, a face check, photo checks, task lists, a health-card scan and a consultation search that
 * reaches a saved record. The face camera is replaced by a shadow whose image is the patient's
 * stored picture from the backend. Shared helpers open the patients tab, find a chronic patient's
 * record, pick popup-menu items and count list rows without headers. patientsTab is
 * package-visible and also serves JourneyConsultOrdersTest.
 */
package com.dratemex.doctor.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.AddHBPPlan;
import com.dratemex.doctor.activity.BleMeasureActivity;
import com.dratemex.doctor.activity.DoctorSearchActivity;
import com.dratemex.doctor.activity.EditHyperFlupNoteActivity;
import com.dratemex.doctor.activity.FaceActivity;
import com.dratemex.doctor.activity.FaceRecognitionActivity;
import com.dratemex.doctor.activity.FaceRecognitionActivityTest;
import com.dratemex.doctor.activity.GeneralActivity;
import com.dratemex.doctor.activity.GlyFlupNoteListActivity;
import com.dratemex.doctor.activity.GlySuiFangPatientActivity;
import com.dratemex.doctor.activity.GlycuresisNoteActivity;
import com.dratemex.doctor.activity.HealthRecordsActivity;
import com.dratemex.doctor.activity.HyperFlupNoteListActivity;
import com.dratemex.doctor.activity.HyperSuiFangPatientActivity;
import com.dratemex.doctor.activity.HypertensionFlupNoteActivity;
import com.dratemex.doctor.activity.MainActivity;
import com.dratemex.doctor.activity.ManBingPatientActivity;
import com.dratemex.doctor.activity.PhotoauthenticationActivity;
import com.dratemex.doctor.activity.SimpleSuiFangPatientActivity;
import com.dratemex.doctor.activity.SuiFangHealthRecord;
import com.dratemex.doctor.activity.SuiFangTypeActivity;
import com.dratemex.doctor.model.GLYSuiFangPatient;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Jscript;
import com.dratemex.zxing.activity.CaptureActivity;
import com.dratemex.doctor.model.FriendRelation;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.Base64;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The follow-up jobs, each reached from the start as the doctor reaches it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = FaceRecognitionActivityTest.FaceCamera.class)
public class JourneyFollowUpTest extends ScreenTest {

    /**
     * The view is cast without a check, so the id must name a TextView on that screen.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * From the start, the record of the patient of this name on the patients tab's list of chronic
     * patients of this kind (hypertension or diabetes).
     */
    private HealthRecordsActivity chronicRecord(int kind, String name) {
        // The session logs in with a phone number and a doctor id; the other tests reuse the same
        // pair.
        MainActivity main = fromTheStart("13800000001", "d1001");
        main.findViewById(R.id.lv_tongxun).performClick();
        // The kind's row exists only once the patients tab has been laid out, so it is awaited
        // before the click.
        waitUntil(() -> main.findViewById(kind) != null);
        main.findViewById(kind).performClick();
        ManBingPatientActivity list = opened(main, ManBingPatientActivity.class);
        ListView view = list.findViewById(R.id.pf_flutPatientListView);
        waitUntil(() -> rows(view) > 0);
        // The list carries header views, so rows are read from the wrapped adapter, whose
        // positions start at the first patient.
        ListAdapter rows = ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter();
        // Each row is built fresh from the adapter and its name compared; the first row with that
        // exact name is clicked and later ones are ignored.
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, view);
            if (name.equals(((TextView) row.findViewById(R.id.tvmb_name)).getText().toString())) {
                row.performClick();
                return opened(list, HealthRecordsActivity.class);
            }
        }
        // An unlisted name fails the test with the name in the message instead of returning null.
        throw new AssertionError(name + " is not listed");
    }

    /** Picks the item with this label of the menu that the button drops down. */
    private static void menu(View button, String label) {
        button.performClick();
        // The application's latest popup window is taken to be the menu the click opened; each
        // child of its content view must be a TextView or the cast throws.
        ViewGroup rows = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (label.equals(((TextView) rows.getChildAt(i)).getText().toString())) {
                rows.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError(label + " is not in the menu");
    }

    @Test
    public void aHypertensionPatientsFollowUpsPlanFaceCheckFormAndMeter() {
        HealthRecordsActivity record = chronicRecord(R.id.lv_gaoxueya, "张伟");
        menu(record.findViewById(R.id.btn_popmenu), "高血压随访");
        HyperFlupNoteListActivity followUps = opened(record, HyperFlupNoteListActivity.class);
        // The list has loaded only when its planned-time field shows the date the backend holds
        // for this patient.
        waitUntil(() -> "2026-12-15".equals(text(followUps, R.id.tvmb_plantime)));

        followUps.findViewById(R.id.ll_addplan).performClick();
        AddHBPPlan plan = opened(followUps, AddHBPPlan.class);
        // The plan screen receives the patient's customer id from the follow-up list.
        assertEquals("c2001", plan.getIntent().getStringExtra("customer_main_id"));

        // The camera shadow is given the base64-decoded bytes of the patient's stored picture, so
        // the face check sees his own face.
        FaceRecognitionActivityTest.FaceCamera.face = Base64.getDecoder().decode(
                Backend.text(backend().find("pictures", "id", "pic2001"), "data"));
        followUps.findViewById(R.id.ll_hyper).performClick();
        FaceRecognitionActivity face = opened(followUps, FaceRecognitionActivity.class);
        SurfaceView surface = face.findViewById(R.id.surfaceView);
        // The fake surface holder only records callbacks, so surfaceCreated is called on each of
        // them to start the preview.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // The next button's background turning the title colour is taken as the sign that the face
        // check is done.
        waitUntil(() -> ((ColorDrawable) face.findViewById(R.id.face_next).getBackground()).getColor()
                == face.getResources().getColor(R.color.title_backgroudcolor));
        face.findViewById(R.id.face_next).performClick();
        face.findViewById(R.id.imw_return).performClick();
        HypertensionFlupNoteActivity form = opened(face, HypertensionFlupNoteActivity.class);
        // The form is used only once both its first medicine field and the first spinner have been
        // filled from the server.
        waitUntil(() -> text(form, R.id.hfn_yaowu_1).length() > 0 && ((Spinner) form.findViewById(R.id.spinner0)).getCount() > 0);
        assertEquals("t3001", form.getIntent().getStringExtra("task_id"));

        form.findViewById(R.id.btn_get_vital_signs).performClick();
        BleMeasureActivity meter = opened(form, BleMeasureActivity.class);
        // Any non-empty state text is accepted, since the meter's state depends on the Bluetooth
        // environment.
        assertTrue(text(meter, R.id.tv_ble_state).length() > 0);
    }

    @Test
    public void aDiabetesPatientsNextTaskPassesThePhotoCheckToTheForm() {
        HealthRecordsActivity record = chronicRecord(R.id.lv_tangniaobing, "刘芳");
        menu(record.findViewById(R.id.btn_popmenu), "糖尿病随访");
        GlyFlupNoteListActivity followUps = opened(record, GlyFlupNoteListActivity.class);
        waitUntil(() -> "2026-12-17".equals(text(followUps, R.id.tvmb_plantime)));
        followUps.findViewById(R.id.ll_hyper).performClick();
        PhotoauthenticationActivity photos = opened(followUps, PhotoauthenticationActivity.class);
        // The photo check is passed with its next button, and the diabetes form opens from it.
        photos.findViewById(R.id.next_text).performClick();
        GlycuresisNoteActivity form = opened(photos, GlycuresisNoteActivity.class);
        waitUntil(() -> text(form, R.id.glc_flupDate).length() > 0);
        // The task id travels inside the serialized patient object, not as a plain extra.
        assertEquals("g4001", ((GLYSuiFangPatient) form.getIntent().getSerializableExtra("gly_info")).getTaskid());
    }

    @Test
    public void theFollowUpMenuOfTheDischargePlanPageOpensTheTaskListsAndThePublicHealthPage() {
        MainActivity main = fromTheStart("13800000001", "d1001");
        ListView discharged = patientsTab(main, R.id.list_chuyuan);
        discharged.getAdapter().getView(0, null, discharged).findViewById(R.id.lv_gohos).performClick();
        GeneralActivity page = opened(main, GeneralActivity.class);
        // the discharged patient's follow-up plan page (followUpController/tofollowUpPlan.action) calls the follow-up menu
        ((Jscript) shadowOf((WebView) page.findViewById(R.id.webView)).getJavascriptInterface("pnumber")).jumpToSuiFangPatient();
        SuiFangTypeActivity menu = opened(page, SuiFangTypeActivity.class);

        menu.findViewById(R.id.rl_hbp).performClick();
        HyperSuiFangPatientActivity hypertension = opened(menu, HyperSuiFangPatientActivity.class);
        ListView tasks = hypertension.findViewById(R.id.pf_flutPatientListView);
        // rows excludes headers, so 2 means two tasks.
        waitUntil(() -> rows(tasks) == 2);
        // performItemClick positions count the list's header views, unlike rows, so 2 here is not
        // an index into the two tasks.
        tasks.performItemClick(tasks, 2, 2);
        PhotoauthenticationActivity photos = opened(hypertension, PhotoauthenticationActivity.class);
        assertEquals("t3002", photos.getIntent().getStringExtra("task_id"));
        // The screen is ready once the last photo image has a drawable.
        waitUntil(() -> ((ImageView) photos.findViewById(R.id.lasto2o)).getDrawable() != null);

        menu.findViewById(R.id.rl_gly).performClick();
        ListView glyTasks = opened(menu, GlySuiFangPatientActivity.class).findViewById(R.id.pf_flutPatientListView);
        waitUntil(() -> rows(glyTasks) == 2);

        menu.findViewById(R.id.rl_gongweisf).performClick();
        FaceActivity publicHealth = opened(menu, FaceActivity.class);
        String loaded = shadowOf((WebView) publicHealth.findViewById(R.id.face_webview)).getLastLoadedUrl();
        // The URL is passed as the failure message; it must start with the address in GlobalVar.zZ
        // and carry the doctor's id.
        assertTrue(loaded, loaded.startsWith(GlobalVar.zZ) && loaded.contains("d1001"));
    }

    /** The patients tab, once this list of it is loaded. */
    static ListView patientsTab(MainActivity main, int list) {
        main.findViewById(R.id.lv_tongxun).performClick();
        // The method returns only once the list exists, has an adapter and shows at least one row,
        // so callers can take row 0 at once.
        waitUntil(() -> main.findViewById(list) != null && ((ListView) main.findViewById(list)).getAdapter() != null
                && ((ListView) main.findViewById(list)).getAdapter().getCount() > 0);
        return main.findViewById(list);
    }

    @Test
    public void aScannedHealthCardOpensThePatientsSimpleFollowUp() {
        MainActivity main = fromTheStart("13800000001", "d1001");
        patientsTab(main, R.id.list_myPatient);
        menu(main.findViewById(R.id.imb_addPatient), "扫一扫");
        // Here next yields the intent that started the scanner, not a running scanner screen.
        Intent scan = next(main, CaptureActivity.class);
        // The scanner's result is fed back to the main screen as if a health card had been read;
        // the main screen then opens the simple follow-up for that card.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "HC2001"));
        SimpleSuiFangPatientActivity simple = opened(main, SimpleSuiFangPatientActivity.class);
        waitUntil(() -> "张伟".equals(text(simple, R.id.tv_patientName)));
        assertEquals("t3001", simple.getIntent().getStringExtra("task_id"));
    }

    @Test
    public void aFollowUpPatientFoundForAConsultationShowsHisSavedRecord() {
        // The extra relation is added before login so that the doctor's friends already include
        // this follow-up patient when the screens load.
        JsonObject followed = new JsonObject();
        for (String[] field : new String[][] { { "userId", "d1001" }, { "friendId", "c2001" }, { "friendName", "张伟" },
                { "friend_type", "2" }, { "friendPhone", "13900000011" }, { "id_card", "370102195604120011" }, { "sex", "男" } }) {
            followed.addProperty(field[0], field[1]);
        }
        backend().rows("friend_relations").add(followed);
        MainActivity main = fromTheStart("13800000001", "d1001");
        ListView mine = patientsTab(main, R.id.list_myPatient);
        main.findViewById(R.id.rv_mypatinet).performClick();
        mine.getAdapter().getView(0, null, mine).findViewById(R.id.lv_patient).performClick();
        HealthRecordsActivity record = opened(main, HealthRecordsActivity.class);
        // the doctor waits until the record has looked up the patient's user-patient id, which the request needs
        waitUntil(() -> "301".equals(ReflectionHelpers.getField(record, "userPatientId")));
        menu(record.findViewById(R.id.btn_popmenu), "会诊申请");
        DoctorSearchActivity search = opened(record, DoctorSearchActivity.class);
        ExpandableListView found = search.findViewById(R.id.list_search_doctor);
        // the search's reply replaces the list of all the doctor's friends that the screen opened with
        waitUntil(() -> found.getVisibility() == View.VISIBLE);
        ((EditText) search.findViewById(R.id.tv_search_word)).setText("张伟");
        search.findViewById(R.id.tv_searchButton).performClick();
        // The search has finished only when exactly one group holds exactly one child and that
        // child is the searched patient.
        waitUntil(() -> found.getExpandableListAdapter().getGroupCount() == 1
                && found.getExpandableListAdapter().getChildrenCount(0) == 1
                && "张伟".equals(((FriendRelation) found.getExpandableListAdapter().getChild(0, 0)).getFriendName()));
        found.expandGroup(0);
        // After expanding, group 0 sits at flat position 0 and its first child at 1, the position
        // the click passes.
        found.performItemClick(found.getExpandableListAdapter().getChildView(0, 0, true, null, found), 1, 0);
        SuiFangHealthRecord timeline = opened(search, SuiFangHealthRecord.class);
        ListView visits = timeline.findViewById(R.id.hr_list_patient);
        // The click uses the second laid-out child, so at least two must exist.
        waitUntil(() -> visits.getChildCount() > 1);
        visits.performItemClick(visits.getChildAt(1), 1, 1);
        EditHyperFlupNoteActivity saved = opened(timeline, EditHyperFlupNoteActivity.class);
        // The saved record has loaded once the systolic field shows the stored value.
        waitUntil(() -> "150".equals(text(saved, R.id.hfn_shousuoya)));
        assertEquals("hr1001", saved.getIntent().getStringExtra("hbpRecordId"));
    }

    /**
     * This requires a list with header or footer views; it counts only the data rows.
     */
    private static int rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }
}
