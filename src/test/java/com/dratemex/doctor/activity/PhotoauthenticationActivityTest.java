/*
 * Checks the photo step that comes before a follow-up form, using the backend and picture helpers
 * of the inherited test base. For hypertension task t3002, the earlier patient-side photo is
 * shown, both new photos must be taken, and the stored photo ids are passed to
 * HypertensionFlupNoteActivity. For a diabetes task where photos may be skipped, "next" goes
 * straight to GlycuresisNoteActivity with an empty patient photo.
 */
package com.dratemex.doctor.activity;

import android.content.Intent;
import android.widget.ImageView;

import com.dratemex.doctor.R;
import com.dratemex.doctor.model.GLYSuiFangPatient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PhotoauthenticationActivityTest extends CheckTest {

    /**
     * Returns task t3002's photos of one side, selected by docOrPat, in the backend's row order.
     */
    private List<JsonObject> photos(String docOrPat) {
        List<JsonObject> photos = backend().where("pictures", "taskId", "t3002");
        photos.removeIf(photo -> !docOrPat.equals(photo.get("docOrPat").getAsString()));
        return photos;
    }

    /**
     * Tapping a slot starts the camera; the picture is handed back, and the test waits until the
     * slot shows it.
     */
    private void photograph(PhotoauthenticationActivity screen, int slot, String picture) {
        screen.findViewById(slot).performClick();
        takePicture(screen, picture(picture));
        waitUntil(() -> ((ImageView) screen.findViewById(slot)).getDrawable() != null);
    }

    @Test
    public void theLastPhotosShowAndBothNewOnesAreKeptBeforeTheHypertensionForm() {
        Intent open = new Intent(context, PhotoauthenticationActivity.class).putExtra("flag", "1").putExtra("task_id", "t3002")
                .putExtra("planOrTaskId", "t3002").putExtra("type", "2").putExtra("patientName", "刘芳")
                .putExtra("customer_main_id", "c2002").putExtra("isjumpToSuifang", "2");
        PhotoauthenticationActivity screen = Robolectric.buildActivity(PhotoauthenticationActivity.class, open).setup().get();
        // The earlier photo loads into lasto2o, while lastDoc stays empty.
        waitUntil(() -> ((ImageView) screen.findViewById(R.id.lasto2o)).getDrawable() != null);
        assertNull(((ImageView) screen.findViewById(R.id.lastDoc)).getDrawable());

        photograph(screen, R.id.thispatient, "pic2001");
        screen.findViewById(R.id.next_text).performClick();
        // With only the patient photo taken, "next" is refused.
        assertEquals("请先拍摄照片", ShadowToast.getTextOfLatestToast());
        photograph(screen, R.id.thisdoctor, "pic3002");
        screen.findViewById(R.id.next_text).performClick();

        Intent form = started(screen);
        assertEquals(HypertensionFlupNoteActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("c2002", form.getStringExtra("customer_main_id"));
        // Side "2" holds the earlier photo and the new one, so index 1 is the new one; side "1"
        // has only the new doctor photo.
        assertEquals(photos("2").get(1).get("id").getAsString(), form.getStringExtra("urlPtient"));
        assertEquals(photos("1").get(0).get("id").getAsString(), form.getStringExtra("urlDoctor"));
        assertTrue(photos("1").get(0).get("data").getAsString().startsWith("/9j/"));
    }

    @Test
    public void photosThatMayBeSkippedLeadStraightToTheDiabetesForm() {
        // The task comes from backend row g4001 of glyTasks.
        GLYSuiFangPatient task = new Gson().fromJson(backend().find("glyTasks", "taskid", "g4001"), GLYSuiFangPatient.class);
        PhotoauthenticationActivity screen = Robolectric.buildActivity(PhotoauthenticationActivity.class,
                new Intent(context, PhotoauthenticationActivity.class).putExtra("flag", "2").putExtra("gly_tag", "1")
                        .putExtra("gly_info", task).putExtra("isjumpToSuifang", "1")).setup().get();
        // No photo is taken; with gly_tag "1" the screen moves on anyway.
        screen.findViewById(R.id.next_text).performClick();
        Intent form = started(screen);
        assertEquals(GlycuresisNoteActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("g4001", ((GLYSuiFangPatient) form.getSerializableExtra("gly_info")).getTaskid());
        // The patient photo is passed as an empty string, not left absent.
        assertEquals("", form.getStringExtra("urlPtient"));
    }
}
