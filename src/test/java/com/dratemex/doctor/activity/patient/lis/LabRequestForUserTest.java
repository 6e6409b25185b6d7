/*
 * Tests a user's lab requests as the user's request list opens the screens: the item search for a
 * consult, the request form it leads to, and the charges screen with its payment page. The search
 * builds a request from picked items, the form needs a sample for each item and a diagnosis before
 * sending it to the hospital, and the charges screen stores a trade and opens a payment web page
 * whose script bridge either abandons payment or reports it paid.
 */
package com.dratemex.doctor.activity.patient.lis;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.PrescriptionTest;
import com.dratemex.doctor.activity.TestFormResultSearch;
import com.dratemex.doctor.activity.TestFormSimple;
import com.dratemex.doctor.model.PictureConsult;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Lab requests of a user, as the user's request list opens the screens: the seed's patient 刘芳 (u3002). */
public class LabRequestForUserTest extends PrescriptionTest {

    /** The item search as the request list's menu opens it for the consult of the patient. */
    private TestFormSearchForUserActivity items(String consult) {
        // The consult is parsed from JSON with Gson, then its name, ids and the object itself go
        // in as the extras the list sends.
        PictureConsult pc = new Gson().fromJson(consult, PictureConsult.class);
        Intent intent = new Intent();
        intent.putExtra("chatUser", pc.getUserName());
        intent.putExtra("patientId", pc.getPatientId());
        intent.putExtra("pictureConsult", pc);
        intent.putExtra("userId", pc.getUserId());
        TestFormSearchForUserActivity search = Robolectric.buildActivity(TestFormSearchForUserActivity.class, intent)
                .setup().get();
        ListView list = search.findViewById(R.id.lv_testFormSearch);
        // The search lists three items once they load; the tests rely on that full list.
        waitUntil(() -> list.getCount() == 3);
        return search;
    }

    /**
     * The consult of a female patient, used as given or with name and sex swapped.
     */
    private static final String LIU_FANG = "{\"userName\":\"刘芳\",\"sex\":\"女\",\"birth\":\"1992-11-03\",\"userId\":\"u3002\","
            + "\"userPatientId\":302,\"patientId\":\"p2002\",\"outPatId\":\"OP2002\"}";

    @Test
    public void aRequestForTheUserNeedsASampleForEachItemAndIsPutThroughToTheHospital() {
        TestFormSearchForUserActivity search = items(LIU_FANG);
        ListView list = search.findViewById(R.id.lv_testFormSearch);
        // Typing search letters narrows the list to one item; clearing the field restores the full
        // list so a second item can be picked.
        type(search, R.id.et_jiansuo, "gg");
        assertEquals(1, list.getAdapter().getCount());
        tap(list, "肝功能");
        type(search, R.id.et_jiansuo, "");
        tap(list, "血常规");
        // Confirming the picks opens the request form with both items and their summed price.
        search.findViewById(R.id.bt_testFormSearch_ok).performClick();
        TestFormActivity_newForUser form = next(search, TestFormActivity_newForUser.class);
        assertEquals("刘芳", text(form, R.id.tv_name));
        assertEquals("80.50元", text(form, R.id.tv_sum));
        type(form, R.id.et_yunqi, "孕12周");
        // A long click opens the diagnosis search; the picked name fills the field on return.
        form.findViewById(R.id.et_zhenduan).performLongClick();
        TestFormResultSearch diagnoses = next(form, TestFormResultSearch.class);
        tap(diagnoses.findViewById(R.id.gv_diagnosis), "高血压");
        back(diagnoses);
        assertEquals("高血压", text(form, R.id.et_zhenduan));

        form.findViewById(R.id.bt_save).performClick();
        // With no sample chosen for an item the save is refused by a toast.
        assertEquals("检验标本不能为空", ShadowToast.getTextOfLatestToast());
        ((ListView) form.findViewById(R.id.listview)).getChildAt(1).findViewById(R.id.jianyanbiaoben).performClick();
        TestFormSimple samples = next(form, TestFormSimple.class);
        tap(samples.findViewById(R.id.lv_simpleListview), "血液");
        back(samples);
        form.findViewById(R.id.bt_save).performClick();
        waitUntil(form::isFinishing);
        assertEquals("发送检验申请成功！", ShadowToast.getTextOfLatestToast());
        JsonObject sent = last("lisReqs");
        // The diagnosis is sent as its code and name joined by a comma.
        assertEquals("S1003,高血压", sent.get("diagnosis").getAsString());
        assertEquals("孕12周", sent.get("pregnancy").getAsString());
        assertEquals("OP2002", sent.get("outPatId").getAsString());
        assertEquals("302", sent.get("usersPatientId").getAsString());
        assertEquals("1", sent.get("data_sychn").getAsString());
        // The form's result carries the hospital id that the sent request holds.
        assertEquals(sent.get("inHospitalId").getAsString(), shadowOf(form).getResultIntent().getStringExtra("id"));
        // Going back from the finished form also finishes the item search.
        back(form);
        assertTrue(search.isFinishing());
    }

    @Test
    public void aManIsNotAskedForPregnancy() {
        // Swapping the name and sex gives a male patient with the same ids.
        TestFormSearchForUserActivity search = items(LIU_FANG.replace("刘芳", "张伟").replace("女", "男"));
        tap(search.findViewById(R.id.lv_testFormSearch), "尿常规");
        search.findViewById(R.id.bt_testFormSearch_ok).performClick();
        TestFormActivity_newForUser form = next(search, TestFormActivity_newForUser.class);
        // The pregnancy row is hidden for a man.
        assertEquals(View.GONE, form.findViewById(R.id.ll_yunqi).getVisibility());
    }

    @Test
    public void theChargesOfARequestArePaidOnTheAlipayPageWhichAnswersUnpaid() throws Exception {
        // as the user's request list opens it for the seed's request 701, put through as order IH701
        Intent intent = new Intent();
        // The request, its hospital order and the user's identifiers are all given, as the request
        // list passes them.
        intent.putExtra("hisLisReqId", "701");
        intent.putExtra("inHospitalId", "IH701");
        intent.putExtra("outPatId", "OP2002");
        intent.putExtra("userSysId", "US2002");
        intent.putExtra("userId", "u3002");
        intent.putExtra("patientId", "p2002");
        TestPaymentDetailActivity detail = Robolectric.buildActivity(TestPaymentDetailActivity.class, intent).setup().get();
        // The total is shown only once the charges load, so the wait also means the list is
        // filled.
        waitUntil(() -> "35.0元".equals(text(detail, R.id.tpd_amout)));
        ListView charges = detail.findViewById(R.id.tpd_listView);
        assertEquals("尿常规", ((TextView) charges.getChildAt(1).findViewById(R.id.tpd_testName)).getText().toString());
        assertEquals("15.0元", ((TextView) charges.getChildAt(1).findViewById(R.id.tpd_testPrice)).getText().toString());
        // a row scrolled out and shown again for another charge shows that charge
        View row = charges.getAdapter().getView(1, charges.getChildAt(0), charges);
        assertEquals("尿常规", ((TextView) row.findViewById(R.id.tpd_testName)).getText().toString());

        detail.findViewById(R.id.tpd_payButton).performClick();
        waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent page = shadowOf(detail).getNextStartedActivity();
        JsonObject trade = last("lisTrades");
        // The trade is stored before the payment page opens and starts in state "0".
        assertEquals("701;701-1,701-2", trade.get("tradeId").getAsString());
        assertEquals("0", trade.get("state").getAsString());
        PayWebViewActivity pay = Robolectric.buildActivity(PayWebViewActivity.class, page).setup().get();
        WebView web = pay.findViewById(R.id.wv);
        // The page is loaded as data and shows the amount followed by the unpaid state.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("35.0元</p><p>未支付"));
        // The bridge method is looked up by reflection and made accessible, since its class is not
        // reachable from the test.
        Object bridge = shadowOf(web).getJavascriptInterface("hu");
        Method abort = bridge.getClass().getMethod("abort");
        abort.setAccessible(true);
        abort.invoke(bridge);
        // Abandoning payment closes only the payment page; the charges screen stays open.
        assertTrue(pay.isFinishing());
        assertFalse(detail.isFinishing());

        // a page that says the order is paid closes the charges too
        PayWebViewActivity paid = Robolectric.buildActivity(PayWebViewActivity.class, page).setup().get();
        Object paidBridge = shadowOf((WebView) paid.findViewById(R.id.wv)).getJavascriptInterface("hu");
        Method xiang = paidBridge.getClass().getMethod("xiang");
        xiang.setAccessible(true);
        xiang.invoke(paidBridge);
        // Reporting paid finishes the charges screen as well.
        assertTrue(detail.isFinishing());
    }
}
