/*
 * Tests the disease-history screen with Robolectric, logged in as a doctor and opened with the
 * extras its callers pass. The open helper builds the activity and keeps its record list and visit
 * list. The other helpers read those lists through their adapters and report which list, or the
 * empty placeholder, is on screen. Each test waits with waitUntil for the backend's replies before
 * it asserts anything. Some tests edit the backend's rows before or during a test to change what
 * the screen loads.
 */
package com.dratemex.doctor.ring;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratemex.doctor.BackendTest;
import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.EditMedicalRecordActivity;
import com.dratemex.doctor.activity.PatientDiseaseHistoryActivity;
import com.dratemex.doctor.util.GlobalVar;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Patient 张伟's disease history as d1001 王明 sees it. */
public class DiseaseHistoryTest extends BackendTest {
    /**
     * The five picture slots of a record row, in order; a record with more pictures than this
     * still fills only these five.
     */
    private static final int[] PHOTOS = {R.id.pd_photoa, R.id.pd_photob, R.id.pd_photoc, R.id.pd_photod, R.id.pd_photoe};
    private PatientDiseaseHistoryActivity activity;
    private ListView records;
    private ListView visits;

    /**
     * Logs in before building the activity so that its requests go out under that account. The
     * lists are looked up only after setup(), once the layout exists.
     */
    private void open(Intent intent) {
        logIn("13800000001", "123456");
        activity = Robolectric.buildActivity(PatientDiseaseHistoryActivity.class, intent).setup().get();
        records = activity.findViewById(R.id.mrh_listView);
        visits = activity.findViewById(R.id.vr_visitRecordListView);
    }

    /** Opened as the patient's profile (FriendInfoActivity) opens it: without a date. */
    private void openFromProfile() {
        open(new Intent(context, PatientDiseaseHistoryActivity.class).putExtra("userPatientId", "301")
                .putExtra("doctorId", "d1001"));
        // Loading is asynchronous; until this one row has arrived, row(records, 0) would fail.
        waitUntil(() -> records.getAdapter().getCount() == 1);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Passing a null convertView inflates a new row on every call, so each read reflects the
     * adapter's current data rather than a reused view.
     */
    private View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The report names of the visit list, e.g. "门诊病历,出院小结". */
    private String visitNames() {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < visits.getAdapter().getCount(); i++) {
            // A comma goes before every name but the first, so two rows give "A,B" and an empty
            // list gives "".
            names.append(i > 0 ? "," : "").append(text(row(visits, i), R.id.vr_ReportName));
        }
        return names.toString();
    }

    private void tab(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Joins a token for each visible view, keeping its trailing space: only the visit list gives
     * "visits ", and only the placeholder gives "none".
     */
    private String shown() {
        return (records.isShown() ? "records " : "") + (visits.isShown() ? "visits " : "")
                + (activity.findViewById(R.id.no_use).isShown() ? "none" : "");
    }

    @Test
    public void theFourTabsShowTheRecordsVisitsAndLifeCourseWithPictures() {
        openFromProfile();
        View record = row(records, 0);
        assertEquals("2026-01-10", text(record, R.id.pd_showsubtime));
        assertEquals("头晕两天，血压160/95。", text(record, R.id.pd_diseasecontent));
        ImageView photo = record.findViewById(R.id.pd_photoa);
        assertEquals(View.VISIBLE, photo.getVisibility());
        assertNotNull(photo.getDrawable());
        // The fixture record has one picture, so only the first slot is shown.
        assertEquals(View.GONE, record.findViewById(R.id.pd_photob).getVisibility());
        // Tapping a picture starts a viewer whose URL extra carries that picture's path.
        photo.performClick();
        assertEquals(GlobalVar.webUrl + "doctor/jumpImpAmplification.html?imgPath=mr/301-1.png",
                shadowOf(activity).getNextStartedActivity().getStringExtra("URL"));

        // This tab loads the hospital visits into the visit list and hides the record list.
        tab(R.id.pd_inHospital);
        waitUntil(() -> visitNames().equals("门诊病历,出院小结"));
        assertEquals("visits ", shown());
        // Tapping a visit starts a page whose URL holds the hospital code, report id and type of
        // that visit.
        visits.performItemClick(row(visits, 0), 0, 0);
        assertEquals(GlobalVar.httpUrl + "HospitalmedicalReportController/gethospitalMedicalReportDetail.html"
                + "?hospitalCode=H001&reportId=vr1&type=MZ", shadowOf(activity).getNextStartedActivity().getStringExtra("URL"));

        // This tab shows neither list, only the placeholder.
        tab(R.id.pd_allmessage);
        assertEquals("none", shown());

        // This tab merges the doctor's record into the visits, so it appears as the middle row,
        // marked as a course entry.
        tab(R.id.pd_shengminglicheng);
        waitUntil(() -> visitNames().equals("门诊病历,头晕两天，血压160/95。   (病程),出院小结"));
        assertEquals("visits ", shown());
        // Row 1 is that merged record, so the tap opens the record editor instead of a report
        // page.
        visits.performItemClick(row(visits, 1), 1, 1);
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditMedicalRecordActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("mr2", editor.getStringExtra("reportId"));

        // Going back to the record tab reloads the single record.
        tab(R.id.pd_outHospital);
        waitUntil(() -> records.getAdapter().getCount() == 1);
        assertEquals("records ", shown());
    }

    @Test
    public void aRecordEditedFromItsRowIsShownChanged() {
        openFromProfile();
        // Tapping the record row starts the editor for a result, with the record's id and medical
        // type.
        row(records, 0).performClick();
        ShadowActivity.IntentForResult editor = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("mr2", editor.intent.getStringExtra("reportId"));
        assertEquals("1", editor.intent.getStringExtra("medicalType"));
        // The backend row is changed before the result comes back, so the reload that follows
        // reads the new content.
        backend().find("doctor_mrs", "doctorMaintainMrId", "mr2").addProperty("mrContent", "血压已平稳。");
        // An OK result makes the screen load again; the wait below passes only once the row shows
        // the edited text.
        shadowOf(activity).receiveResult(editor.intent, Activity.RESULT_OK, new Intent());
        waitUntil(() -> records.getAdapter().getCount() == 1
                && text(row(records, 0), R.id.pd_diseasecontent).equals("血压已平稳。"));
    }

    @Test
    public void aRecordWithMoreThanFivePicturesShowsFive() {
        // Six picture entries, one more than there are slots, are set on the record before the
        // screen opens so that its first load carries them.
        JsonArray pictures = new JsonArray();
        for (int i = 0; i < 6; i++) {
            JsonObject picture = new JsonObject();
            picture.addProperty("imgPath", "mr/301-1.png");
            pictures.add(picture);
        }
        backend().find("doctor_mrs", "doctorMaintainMrId", "mr2").add("doctorMrImages", pictures);
        openFromProfile();
        View record = row(records, 0);
        for (int photo : PHOTOS) {
            assertEquals(View.VISIBLE, record.findViewById(photo).getVisibility());
        }
    }

    @Test
    public void fromTheFollowUpTimelineOnlyThatDaysRecordsAreAskedFor() {
        // Opened with a date and no doctor id, as the follow-up timeline opens it.
        open(new Intent(context, PatientDiseaseHistoryActivity.class).putExtra("userPatientId", "301")
                .putExtra("createDate", "2026-01-11"));
        // No record matches that date, so the screen toasts instead of listing the record that an
        // undated open shows.
        waitUntil(() -> "没有病程相关的信息，等待您去添加！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, records.getAdapter().getCount());
    }
}
