/*
 * Checks RecommendMarkPerson for doctor d1001, who has one recommended person, and for d1002, who
 * has none. The first tap on a person with no app user creates a patient record in the backend and
 * starts nothing. Only a second tap starts HealthRecordsActivity, carrying the ids of the record
 * the first tap made.
 */
package com.dratemex.doctor.ring;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dratemex.doctor.BackendTest;
import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.HealthRecordsActivity;
import com.dratemex.doctor.activity.RecommendMarkPerson;
import com.dratemex.doctor.util.SharedPreferencesUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The people flagged for recommendation to the doctor (RecommendMarkPerson): made app users, then opened. */
public class RecommendedPeopleTest extends BackendTest {

    private RecommendMarkPerson open(String doctorId) {
        logIn("13800000001", "123456");
        // The doctor id is set after logIn and before the screen is built, so the screen is built
        // with that id while the login stays d1001's.
        SharedPreferencesUtils.setDoctorId(context, doctorId);
        return Robolectric.buildActivity(RecommendMarkPerson.class).setup().get();
    }

    @Test
    public void aRecommendedPersonIsMadeAUserAndThenHisRecordOpens() {
        RecommendMarkPerson screen = open("d1001");
        ListView list = (ListView) screen.findViewById(R.id.recommend_mark_person_lv);
        waitUntil(() -> list.getAdapter() != null);
        View liu = list.getAdapter().getView(0, null, list);
        assertEquals("刘芳", ((TextView) liu.findViewById(R.id.recommend_mark_person_name)).getText().toString());
        assertEquals("2026-11-25", ((TextView) liu.findViewById(R.id.recommend_mark_person_checktime)).getText().toString());

        list.performItemClick(liu, 0, 0);
        // The first tap only toasts; the new patient row found by id card on the next line is the
        // evidence that the user was created.
        waitUntil(() -> "为患者创建百灵用户成功请再次点击查询".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject user = backend().find("patients", "idCard", "370102196208300022");
        assertEquals("刘芳", user.get("patientName").getAsString());
        assertNull(shadowOf(screen).getNextStartedActivity());

        list.performItemClick(liu, 0, 0);
        // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity call
        // below still receives it.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent record = shadowOf(screen).getNextStartedActivity();
        assertEquals(HealthRecordsActivity.class.getName(), record.getComponent().getClassName());
        // userId and userPatientId are compared with whatever the backend assigned at the first
        // tap, not with fixed values.
        assertEquals(user.get("userId").getAsString(), record.getStringExtra("userId"));
        assertEquals(user.get("userPatientId").getAsString(), record.getStringExtra("userPatientId"));
        assertEquals("c2002", record.getStringExtra("customer_main_id"));
        assertEquals("370102196208300022", record.getStringExtra("id_card"));
        assertEquals("刘芳", record.getStringExtra("name"));
    }

    @Test
    public void aDoctorWithNobodyRecommendedIsToldSo() {
        open("d1002");
        // With no rows, the toast is the only sign the load finished.
        waitUntil(() -> "无推荐标记人员".equals(ShadowToast.getTextOfLatestToast()));
    }
}
