/*
 * Tests the doctor's advice screen, which builds a prescription for a consult. A new prescription
 * is sent: a diagnosis is chosen from the search that opens by itself, and a drug group is added
 * through the chain of drug screens. A saved prescription is opened by its id and its diagnosis is
 * locked. Sending is refused with no groups, with no diagnosis, or with no loaded patient, and a
 * tapped group is edited in place. Most tests start through open(), which waits for the patient;
 * tests that don't need a diagnosis close the search with skipDiagnosis().
 */
package com.dratemex.doctor.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dratemex.doctor.R;
import com.dratemex.doctor.model.PatientDrug;
import com.dratemex.doctor.model.PictureConsult;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ActivityDoctorAdviceTest extends PrescriptionTest {

    /** The screen as it is opened for a consult of the seed's patient 张伟 (user u3001). */
    private ActivityDoctorAdvice open(String drugId) {
        // With drugId null the screen starts a blank prescription; with an id it loads that saved
        // prescription. Either way the method returns only once 张伟's name is shown.
        Intent intent = consult();
        intent.putExtra("userId", "u3001");
        if (drugId != null) {
            intent.putExtra("drugId", drugId);
        }
        ActivityDoctorAdvice advice = Robolectric.buildActivity(ActivityDoctorAdvice.class, intent).setup().get();
        waitUntil(() -> "张伟".equals(text(advice, R.id.userName)));
        return advice;
    }

    /** The consult of the chat with 张伟, without the user id. */
    private static Intent consult() {
        // The userPatientId 301 given here is what the sent prescription carries as
        // userspatientId.
        Intent intent = new Intent();
        intent.putExtra("pictureConsult", new Gson().fromJson("{\"patientId\":\"p2001\",\"userPatientId\":301}",
                PictureConsult.class));
        intent.putExtra("chatUser", "张伟");
        return intent;
    }

    /** Closes the diagnosis search that the screen opens once the patient is shown. */
    private void skipDiagnosis(ActivityDoctorAdvice advice) {
        // Finishing the search without a pick leaves et_result empty.
        next(advice, DoctorAdaviceResultSearch.class).finish();
    }

    @Test
    public void aPrescriptionWrittenForThePatientIsSentAndStored() {
        ActivityDoctorAdvice advice = open(null);
        // The patient has loaded, so the diagnosis search the screen opened by itself is now
        // waiting.
        DoctorAdaviceResultSearch search = next(advice, DoctorAdaviceResultSearch.class);
        // the doctor's own list arrives first; a search typed before it would be overwritten by it
        waitUntil(() -> ((android.widget.GridView) search.findViewById(R.id.gv_diagnosis)).getAdapter() != null);
        type(search, R.id.et_jiansuo, "gm");
        // The grid is filtered by the typed "gm" before 感冒 is tapped.
        tap(search.findViewById(R.id.gv_diagnosis), "感冒");
        back(search);
        assertEquals("感冒", text(advice, R.id.et_result));
        // This adds one group: search 阿莫, pick 阿莫西林胶囊, dose 500, usage left unpicked (null) and
        // frequency tid. The sent group below still carries usage po.
        addGroup(advice, MedicineSearchActivity.class, AddMedicineActivity_new.class, MedicineUsageActivity.class,
                UasgeRateActivity.class, "阿莫", "阿莫西林胶囊", "500", null, "tid");

        advice.findViewById(R.id.sendMedicines).performClick();
        waitUntil(advice::isFinishing);
        JsonObject sent = last("patientDrugs");
        // Only the name 感冒 was shown, but the diagnosis is sent as code and name joined by a
        // comma.
        assertEquals("D001,感冒", sent.get("diagnosis").getAsString());
        assertEquals("张伟", sent.get("patientName").getAsString());
        assertEquals("u3001", sent.get("userId").getAsString());
        assertEquals("301", sent.get("userspatientId").getAsString());
        JsonObject group = sent.getAsJsonArray("patientDrugGroupList").get(0).getAsJsonObject();
        assertEquals("po", group.get("usageName").getAsString());
        assertEquals("tid", group.get("frequencyName").getAsString());
        JsonObject item = group.getAsJsonArray("patientDrugItemList").get(0).getAsJsonObject();
        assertEquals("阿莫西林胶囊", item.get("drugName").getAsString());
        assertEquals("500", item.get("doseNum").getAsString());
        // 500mg is 2 capsules of 250mg, 3 times a day for 1 day
        assertEquals("6", item.get("packageNum").getAsString());
        // The result hands the stored prescription back to the caller; matching ids ties it to the
        // row just written.
        Intent result = shadowOf(advice).getResultIntent();
        assertEquals(sent.get("patientDrugId").getAsString(),
                ((PatientDrug) result.getSerializableExtra("patientDrug")).getPatientDrugId());
    }

    @Test
    public void aSentPrescriptionIsShownByItsIdAndItsGroupsStayOnTheScreen() {
        ActivityDoctorAdvice advice = open("601");
        // The saved diagnosis arrives in its code,name form, not as the bare name shown for a new
        // pick.
        waitUntil(() -> "D001,感冒".equals(text(advice, R.id.et_result)));
        // the kept diagnosis is locked: no diagnosis search opens to overwrite it
        assertNull(shadowOf(advice).getNextStartedActivityForResult());
        assertFalse(advice.findViewById(R.id.et_result).isEnabled());
        // The button row is hidden for a saved prescription.
        assertEquals(View.GONE, advice.findViewById(R.id.ll_buttons).getVisibility());
        ListView groups = advice.findViewById(R.id.medicinesList);
        assertNotNull(find(groups, "阿莫西林胶囊"));
        // the group shown is the screen's own: deleting it finds it
        tap(groups, "删除本组");
        // Confirming the dialog is what deletes; the count reaching zero shows the group was found
        // in the screen's own list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> groups.getAdapter().getCount() == 0);
    }

    @Test
    public void aPrescriptionIsNotSentWithoutGroupsOrADiagnosis() {
        ActivityDoctorAdvice advice = open(null);
        // The diagnosis stays empty, so the second send below fails on it.
        skipDiagnosis(advice);
        advice.findViewById(R.id.sendMedicines).performClick();
        // With no groups the empty-prescription check fires first, before any diagnosis check.
        assertEquals("请不要发送空医嘱！", ShadowToast.getTextOfLatestToast());
        addFavourite(advice, "发热常用");
        advice.findViewById(R.id.sendMedicines).performClick();
        // With a group added, the next check is the missing diagnosis.
        assertEquals("请填写诊断结果", ShadowToast.getTextOfLatestToast());
        assertFalse(advice.isFinishing());
        // The count stays at the one row present before the test, so neither attempt stored
        // anything.
        assertEquals(1, backend().rows("patientDrugs").size());
    }

    @Test
    public void withoutAUserIdNoPatientLoadsSoAPrescriptionIsNotSentButCanBeKept() {
        // Without userId no patient is fetched; the name is shown at once from the chatUser extra,
        // so there is nothing to wait for.
        ActivityDoctorAdvice advice = Robolectric.buildActivity(ActivityDoctorAdvice.class, consult()).setup().get();
        assertEquals("张伟", text(advice, R.id.userName));
        addFavourite(advice, "发热常用");
        type(advice, R.id.et_result, "发热");
        advice.findViewById(R.id.sendMedicines).performClick();
        // Even with a group and a diagnosis, the send stops because no patient has loaded.
        assertEquals("患者信息未加载", ShadowToast.getTextOfLatestToast());
        assertFalse(advice.isFinishing());
        assertEquals(1, backend().rows("patientDrugs").size());
        // Keeping a favourite does not need the loaded patient, so it still works here.
        keep(advice, "发热");
    }

    @Test
    public void aTappedGroupIsEditedAndTakesItsOldPlace() {
        ActivityDoctorAdvice advice = open(null);
        skipDiagnosis(advice);
        addFavourite(advice, "发热常用");
        ListView groups = advice.findViewById(R.id.medicinesList);
        waitUntil(() -> find(groups, "tid") != null);
        // Tapping the first group opens the edit screen filled with that group.
        groups.performItemClick(groups.getChildAt(0), 0, 0);
        AddMedicineActivity_new edit = next(advice, AddMedicineActivity_new.class);
        // The days field showing "1" marks the group as loaded into the edit form.
        waitUntil(() -> "1".equals(text(edit, R.id.et_usageDay)));
        ((EditText) ((ListView) edit.findViewById(R.id.lv_addDrug)).getChildAt(0)
                .findViewById(R.id.et_medicineDoseNum)).setText("600");
        pick(edit, R.id.ll_medicineUsage, MedicineUsageActivity.class, "po");
        pick(edit, R.id.ll_usageRate, UasgeRateActivity.class, "qd");
        edit.findViewById(R.id.bt_addDrug_ok).performClick();
        back(edit);
        // The frequency qd shows the edited group is back in the list.
        waitUntil(() -> find(groups, "qd") != null);
        // A single group means the edit replaced the old one instead of being appended.
        assertEquals(1, groups.getAdapter().getCount());
        assertNotNull(find(groups, "2盒"));
    }
}
