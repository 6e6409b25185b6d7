/*
 * Tests the screen listing one patient's hypertension follow-ups. The next planned date shows, and
 * tapping the follow-up starts face recognition with task t3001, while the add-plan row starts
 * AddHBPPlan for the same patient. Without a head picture, the tap asks for a photo first, and the
 * uploaded picture's id ends up in the URL sent to face recognition. With no task the follow-up
 * row is disabled, and with only a plan the date shows but the tap is refused with a toast.
 * started, takePicture and picture come from CheckTest.
 */
package com.dratemex.doctor.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.dratemex.doctor.R;
import com.dratemex.doctor.util.GlobalVar;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class HyperFlupNoteListActivityTest extends CheckTest {

    /** Opens a patient's follow-ups as the follow-up type screen does. */
    private Activity open(String customerMainId) {
        // The empty userPatientId is passed along with the patient id.
        return Robolectric.buildActivity(HyperFlupNoteListActivity.class, new Intent(context, HyperFlupNoteListActivity.class)
                .putExtra("customer_main_id", customerMainId).putExtra("userPatientId", "")).setup().get();
    }

    @Test
    public void theNextFollowUpIsShownAndOpensItsCheckAndAPlanCanBeAdded() {
        Activity screen = open("c2001");
        TextView planTime = screen.findViewById(R.id.tvmb_plantime);
        // The plan time loading marks the end of the screen's fetch.
        waitUntil(() -> planTime.length() > 0);
        assertEquals("2026-12-15", planTime.getText().toString());
        screen.findViewById(R.id.ll_hyper).performClick();
        Intent face = started(screen);
        assertEquals(FaceRecognitionActivity.class.getName(), face.getComponent().getClassName());
        assertEquals("t3001", face.getStringExtra("task_id"));

        screen.findViewById(R.id.ll_addplan).performClick();
        Intent plan = started(screen);
        assertEquals(AddHBPPlan.class.getName(), plan.getComponent().getClassName());
        assertEquals("c2001", plan.getStringExtra("customer_main_id"));
    }

    @Test
    public void aHeadPictureSentAsBase64LeadsOnToFaceRecognition() {
        // GlobalVar.mbType is a static field, so it is set before the screen opens and reads it.
        GlobalVar.mbType = "0";
        // Removing headPic from the seed patient leads the tap to a photo prompt instead of face
        // recognition.
        backend().find("hbpCustomers", "customer_main_id", "c2001").remove("headPic");
        Activity screen = open("c2001");
        waitUntil(() -> ((TextView) screen.findViewById(R.id.tvmb_plantime)).length() > 0);
        screen.findViewById(R.id.ll_hyper).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        takePicture(screen, picture("pic2001"));

        Intent face = started(screen);
        assertEquals(FaceRecognitionActivity.class.getName(), face.getComponent().getClassName());
        // The regex removes everything up to and including the last "id=", leaving the picture id.
        // That id must equal the headPic stored for the patient after the upload.
        assertEquals(backend().find("hbpCustomers", "customer_main_id", "c2001").get("headPic").getAsString(),
                face.getStringExtra("picFullUrl").replaceAll(".*id=", ""));
    }

    @Test
    public void aPlanNotYetATaskCannotBeFollowedUpAndWithoutEitherNoneIsShown() {
        // Deletes c2002's tasks from the table rows in place, so the screen finds neither a task
        // nor a plan.
        backend().rows("hbpTasks").removeIf(task -> "c2002".equals(task.get("customer_main_id").getAsString()));
        Activity none = open("c2002");
        waitUntil(() -> none.findViewById(R.id.tvmb_shnull).isShown());
        assertFalse(none.findViewById(R.id.ll_hyper).isEnabled());

        JsonObject plan = new JsonObject();
        plan.addProperty("customerId", "c2002");
        plan.addProperty("beginDate", "2027-01-05");
        // A plan alone gives the screen a date, but there is no task to follow up.
        backend().insert("hbpPlans", "planId", plan);
        Activity planned = open("c2002");
        TextView planTime = planned.findViewById(R.id.tvmb_plantime);
        waitUntil(() -> planTime.length() > 0);
        assertEquals("2027-01-05", planTime.getText().toString());
        planned.findViewById(R.id.ll_hyper).performClick();
        // A tap on a plan without a task only shows the refusal toast.
        assertEquals("计划还没有转成任务，无法随访", ShadowToast.getTextOfLatestToast());
    }
}
