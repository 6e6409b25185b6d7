/*
 * Tests the simple follow-up form for a hypertension task, opened as the health record list opens
 * it with a task id and a flag. `open` logs in, builds the screen and waits for the patient and
 * the no-follow-up reasons to load; the tests then either fill and save a new task (flag "1"),
 * show a saved task read-only (flag "2") or check that an impossible pressure pair is refused.
 */
package com.dratemex.doctor.activity;

import android.content.Intent;
import android.widget.Spinner;

import com.dratemex.doctor.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class SimpleSuiFangPatientActivityTest extends FormTest {

    /** Opens a task as the health record list does, once it has loaded the task and the reasons for no follow-up. */
    private void open(String taskId, String flag) {
        logIn("13800000001", "123456");
        form = Robolectric.buildActivity(SimpleSuiFangPatientActivity.class, new Intent(context,
                SimpleSuiFangPatientActivity.class).putExtra("task_id", taskId).putExtra("flag", flag)).setup().get();
        // Both the patient's name and the spinner's adapter come from separate replies, so the
        // form is usable only once both are present.
        waitUntil(() -> text(R.id.tv_patientName).length() > 0 && ((Spinner) form.findViewById(R.id.spinner0)).getAdapter() != null);
    }

    @Test
    public void aNewTaskIsFilledAndSaved() {
        open("t3001", "1");
        assertEquals("张伟", text(R.id.tv_patientName));
        assertEquals("男", text(R.id.tv_patientSex));
        // The next follow-up date is shown from the task before anything is typed.
        assertEquals("2027-03-15", text(R.id.tv_xiacisuifangshijian));
        type(R.id.et_gaoya, "130");
        type(R.id.et_diya, "85");
        type(R.id.et_xinlv, "72");
        // Saving posts the form and finishes the screen once the reply arrives.
        click(R.id.ll_baocun);
        waitUntil(form::isFinishing);

        JsonObject saved = backend().find("hbpRecordSimples", "task_id", "t3001");
        assertEquals("130", saved.get("sbp").getAsString());
        // The follow-up time is today's date with a midnight time, and the next follow-up keeps
        // the task's date with the same time appended.
        assertEquals(LocalDate.now() + " 00:00:00", saved.get("follow_time").getAsString());
        assertEquals("2027-03-15 00:00:00", saved.get("next_follow_time").getAsString());
    }

    @Test
    public void aSavedTaskIsShownWithoutSave() {
        // Flag "2" opens an already saved task: its values are filled in and the save button is
        // hidden.
        open("t3002", "2");
        assertEquals("128", text(R.id.et_gaoya));
        assertEquals("2026-11-20", text(R.id.tv_shixingshijian));
        assertFalse(shown(R.id.ll_baocun));
    }

    @Test
    public void aSystolicPressureNotAboveTheDiastolicIsRefused() {
        open("t3001", "1");
        // An equal systolic and diastolic value counts as not above, so it is refused just as a
        // lower one would be.
        type(R.id.et_gaoya, "80");
        type(R.id.et_diya, "80");
        click(R.id.ll_baocun);
        assertEquals("收缩压应大于舒张压", ShadowToast.getTextOfLatestToast());
        // The refusal happens before any request, so no record for the task is stored.
        assertNull(backend().find("hbpRecordSimples", "task_id", "t3001"));
    }
}
