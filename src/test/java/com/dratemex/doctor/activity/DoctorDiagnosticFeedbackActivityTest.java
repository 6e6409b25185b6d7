/*
 * Tests the doctor's comment on an ECG record. comment() opens the screen for an ECG id, types the
 * text and presses save. A saved comment is returned with RESULT_OK and stored with the doctor's
 * id. A blank comment is refused on the screen, and a comment on an ECG id the backend lacks
 * finishes with RESULT_CANCELED.
 */
package com.dratemex.doctor.activity;

import android.app.Activity;
import android.content.Intent;

import com.dratemex.doctor.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class DoctorDiagnosticFeedbackActivityTest extends PrescriptionTest {

    private DoctorDiagnosticFeedbackActivity comment(String ecgId, String text) {
        // The method returns right after the click; callers wait for finishing when the save runs.
        DoctorDiagnosticFeedbackActivity screen = Robolectric.buildActivity(DoctorDiagnosticFeedbackActivity.class,
                new Intent().putExtra("bl_he_ecg_id", ecgId)).setup().get();
        type(screen, R.id.ed_diagnosticContent, text);
        screen.findViewById(R.id.btn_SaveDiag).performClick();
        return screen;
    }

    @Test
    public void theCommentIsKeptOnTheEcgAndHandedBack() {
        // The comma and the quotes check that the text comes back unchanged, both in the result
        // intent and in the backend.
        String text = "窦性心律，\"ST段\"未见异常";
        DoctorDiagnosticFeedbackActivity screen = comment("ecg1", text);
        waitUntil(screen::isFinishing);
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(text, shadowOf(screen).getResultIntent().getStringExtra("content"));
        assertEquals(text, Backend.text(backend().find("ecgRecords", "bl_he_ecg_id", "ecg1"), "comment_content"));
        assertEquals("d1001", Backend.text(backend().find("ecgRecords", "bl_he_ecg_id", "ecg1"), "comment_doctor_id"));
    }

    @Test
    public void anEmptyCommentIsNotSentAndOneOnAnUnknownEcgIsNotSaved() {
        // Spaces alone count as empty, so nothing is sent and the screen stays open.
        DoctorDiagnosticFeedbackActivity screen = comment("ecg1", "  ");
        assertEquals("请填写诊断！", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // The backend has no ecg9, so the screen still finishes, but with the failure toast and
        // RESULT_CANCELED.
        DoctorDiagnosticFeedbackActivity unknown = comment("ecg9", "正常心电图");
        waitUntil(unknown::isFinishing);
        assertEquals("保存失败！", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unknown).getResultCode());
    }
}
