/*
 * Walks a lab request through a consult. Items are ticked on the search screen, the request form
 * gets a sample and a diagnosis, and a hospital is picked in the save dialog. The test then checks
 * the row the backend stored and the text message handed back to the consult. Screens started for
 * a result are opened and answered through next() and back(), which return each screen's result
 * code and intent to the screen that started it. The second test covers the refusals: no item, no
 * diagnosis, no matching hospital, and removing the last item.
 */
package com.dratemex.doctor.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.dratemex.doctor.R;
import com.dratemex.doctor.util.GlobalVar;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A lab request written in a consult with the seed's patient 张伟 (user-patient 301). */
public class LabRequestTest extends PrescriptionTest {

    private TestFormSearchActivity items() {
        // The global patient id is set as well as the extras, so the search screen's lookups find
        // patient 301.
        GlobalVar.USER_PATIENT_ID = "301";
        Intent intent = new Intent();
        intent.putExtra("userId", "u3001");
        intent.putExtra("targetId", "u3001");
        intent.putExtra("userPatientId", "301");
        TestFormSearchActivity search = Robolectric.buildActivity(TestFormSearchActivity.class, intent).setup().get();
        ListView list = search.findViewById(R.id.lv_testFormSearch);
        // Three is the unfiltered item count, so waiting for it means the list has loaded.
        waitUntil(() -> list.getCount() == 3);
        return search;
    }

    /** Ticks an item once the input code shows the number of items. */
    private static void tick(TestFormSearchActivity search, String code, int shown, String item) {
        // Typing an input code filters the list asynchronously; waiting until the count matches
        // `shown` ensures the tap lands on the filtered list.
        type(search, R.id.et_jiansuo, code);
        ListView list = search.findViewById(R.id.lv_testFormSearch);
        waitUntil(() -> list.getCount() == shown);
        tap(list, item);
    }

    /** Picks a diagnosis by its input code on the diagnosis search the long-pressed field opens. */
    private void diagnose(android.app.Activity form, String code, String diagnosis) {
        // The diagnosis search opens on a long click, not a plain one.
        form.findViewById(R.id.et_zhenduan).performLongClick();
        // The screen that opened comes back through back(search), which hands the picked diagnosis
        // to the form.
        TestFormResultSearch search = next(form, TestFormResultSearch.class);
        type(search, R.id.et_jiansuo, code);
        tap(search.findViewById(R.id.gv_diagnosis), diagnosis);
        back(search);
    }

    @Test
    public void aRequestWithItemsSampleAndDiagnosisIsSentToTheChosenHospitalAndGoesBackAsAMessage() {
        TestFormSearchActivity search = items();
        // "ncg" narrows the list to one item; the empty code then restores all three so a second
        // item can be ticked while the first stays ticked.
        tick(search, "ncg", 1, "尿常规");
        tick(search, "", 3, "肝功能");
        search.findViewById(R.id.bt_testFormSearch_ok).performClick();
        TestFormActivity_new form = next(search, TestFormActivity_new.class);
        waitUntil(() -> "张伟".equals(text(form, R.id.tv_name)));
        assertEquals("男", text(form, R.id.tv_sex));
        // The total is the sum of the two ticked items' prices.
        assertEquals("75.5元", text(form, R.id.tv_sum));

        ListView rows = form.findViewById(R.id.listview);
        // Only the second row gets its sample picked; the first keeps 尿液, as the sent items show
        // below.
        rows.getChildAt(1).findViewById(R.id.jianyanbiaoben).performClick();
        TestFormSimple samples = next(form, TestFormSimple.class);
        tap(samples.findViewById(R.id.lv_simpleListview), "血液");
        back(samples);
        diagnose(form, "jx", "急性支气管炎");
        assertEquals("急性支气管炎", text(form, R.id.et_zhenduan));

        form.findViewById(R.id.bt_save).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Item 1 of the save dialog picks the hospital whose code, H002, is asserted below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitUntil(form::isFinishing);
        // The newest row of lisReqs is the request just saved.
        JsonObject sent = last("lisReqs");
        assertEquals("H002", sent.get("hospitalCode").getAsString());
        // The diagnosis is sent as its code and its name joined by a comma.
        assertEquals("S1002,急性支气管炎", sent.get("diagnosis").getAsString());
        assertEquals("301", sent.get("patientId").getAsString());
        JsonArray sentItems = sent.getAsJsonArray("hisLisReqItems");
        assertEquals("尿液", sentItems.get(0).getAsJsonObject().get("reqSampleName").getAsString());
        assertEquals("血液", sentItems.get(1).getAsJsonObject().get("reqSampleName").getAsString());

        // Returning the form's result makes the search screen finish and carry the Message back to
        // the consult.
        back(form);
        assertTrue(search.isFinishing());
        Message message = shadowOf(search).getResultIntent().getParcelableExtra("Message");
        TextMessage text = (TextMessage) message.getContent();
        String id = sent.get("hisLisReqId").getAsString();
        // The message keeps the request id in its extra; its content opens with a heading and that
        // id and lists each item with its sample in full-width parentheses.
        assertEquals(id, text.getExtra());
        assertTrue(text.getContent().startsWith("检验申请(" + id + ")"));
        assertTrue(text.getContent().contains("肝功能（血液）"));
    }

    @Test
    public void aRequestWithoutItemsOrDiagnosisIsRefusedAndWithoutAHospitalNothingIsSent() {
        TestFormSearchActivity search = items();
        search.findViewById(R.id.bt_testFormSearch_ok).performClick();
        // The search screen refuses to continue with nothing ticked and opens no form.
        assertEquals("至少选择一项检验", ShadowToast.getTextOfLatestToast());
        tick(search, "xcg", 1, "血常规");
        search.findViewById(R.id.bt_testFormSearch_ok).performClick();
        TestFormActivity_new form = next(search, TestFormActivity_new.class);
        waitUntil(() -> "张伟".equals(text(form, R.id.tv_name)));
        form.findViewById(R.id.bt_save).performClick();
        // A save with an empty diagnosis is refused at once, before any request, so no wait is
        // needed.
        assertEquals("请填写诊断结果", ShadowToast.getTextOfLatestToast());

        // A typed diagnosis is accepted; it need not come from the diagnosis search.
        type(form, R.id.et_zhenduan, "咳嗽");
        // With the hospital table emptied, the save finds no hospital, so the form stays open and
        // lisReqs is expected to still hold one row.
        backend().rows("lisHospitals").clear();
        form.findViewById(R.id.bt_save).performClick();
        waitUntil(() -> "未找到匹配的医院".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        assertEquals(1, backend().rows("lisReqs").size());

        ((ListView) form.findViewById(R.id.listview)).getChildAt(0).findViewById(R.id.tv_del).performClick();
        // Removing the only item drops the total to 0元; the save is then refused with its own
        // message, distinct from the search screen's.
        assertEquals("0元", text(form, R.id.tv_sum));
        form.findViewById(R.id.bt_save).performClick();
        assertEquals("至少选择一项检验项目", ShadowToast.getTextOfLatestToast());
    }
}
