/*
 * Runs a doctor's session under Robolectric, from the server-address screen through the main
 * screen to a received patient's consults page, then into consultation chats opened through that
 * page's JavaScript bridge. Each test taps orders on a chat's extension bar and fills and sends
 * the order forms. It then checks two things: the lines the chat's message list shows, and the
 * rows the test backend stored. The helpers follow the chain of started activities, so they run in
 * the order of the journey: consults, then chat, then orders and their forms.
 */
package com.dratemex.doctor.start;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.CheckTypeActivity;
import com.dratemex.doctor.activity.CheckTypeActivity_new;
import com.dratemex.doctor.activity.ConversationActivity;
import com.dratemex.doctor.activity.GeneralActivity;
import com.dratemex.doctor.activity.MainActivity;
import com.dratemex.doctor.activity.PrescriptionTest;
import com.dratemex.doctor.activity.StartActivity;
import com.dratemex.doctor.activity.TestFormActivity_new;
import com.dratemex.doctor.activity.TestFormSearchActivity;
import com.dratemex.doctor.activity.XuanzheActivity;
import com.dratemex.doctor.activity.doctorsMedical.ActivityCountryDoctorAdvice;
import com.dratemex.doctor.activity.doctorsMedical.CountryAddMedicineActivity_new;
import com.dratemex.doctor.activity.doctorsMedical.CountryDoctorAdaviceResultSearch;
import com.dratemex.doctor.activity.doctorsMedical.CountryMedicineSearchActivity;
import com.dratemex.doctor.activity.doctorsMedical.CountryUasgeRateActivity;
import com.dratemex.doctor.util.Jscript;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Orders written from a consultation's chat (its extension bar), reached from the start with a saved login. */
public class JourneyConsultOrdersTest extends PrescriptionTest {

    /** The received patient 周杰's consults page, from the start. */
    private GeneralActivity consults() {
        // The chooser's text box takes the test backend's address so that the requests of every
        // later screen go to it.
        XuanzheActivity launcher = Robolectric.buildActivity(XuanzheActivity.class).setup().get();
        ((EditText) launcher.findViewById(R.id.xuanzhe)).setText(backend().address());
        launcher.findViewById(R.id.wancheng).performClick();
        // next is applied twice: first to the screen the chooser's confirm button started, then to
        // the screen that one started.
        MainActivity main = next(next(launcher, StartActivity.class), MainActivity.class);
        waitForTheChats(main);
        ListView received = JourneyFollowUpTest.patientsTab(main, R.id.list_yijiezhen);
        // The adapter builds row 0 of the received list and its patient view is clicked, so the
        // journey depends on the backend listing the intended patient first.
        received.getAdapter().getView(0, null, received).findViewById(R.id.lv_jiezhen_patient).performClick();
        return next(main, GeneralActivity.class);
    }

    /**
     * The chat of the consultation in progress of this type (1 text, 2 audio, 3 video) that the consults page
     * (clinicConsultController/getUserConsultDoctorList.action) opens.
     */
    private static ConversationActivity chat(GeneralActivity consults, String consultType) {
        ((Jscript) shadowOf((WebView) consults.findViewById(R.id.webView)).getJavascriptInterface("pnumber"))
                .jumpToConsult("周杰", "303", "男", "51", "370102197503080017", "zx4", consultType, "2", "u3003");
        // The chat is built from the intent the consults page last queued, so each call consumes
        // one started activity and a second call opens a second, separate chat.
        return Robolectric.buildActivity(ConversationActivity.class, shadowOf(consults).getNextStartedActivity()).setup().get();
    }

    /** Taps the order on the chat's extension bar. */
    private static void order(ConversationActivity chat, String title) {
        // The whole window is searched for the title, so the bar's item is found wherever the
        // fragment laid it out.
        find(chat.getWindow().getDecorView(), title).performClick();
    }

    /** The chat's conversation: its messages, its extension bar and its text box, in this order. */
    private static ViewGroup conversation(ConversationActivity chat) {
        // The first fragment is taken to be the conversation, and the tests address its root's
        // children by position 0 to 2.
        return (ViewGroup) chat.getSupportFragmentManager().getFragments().get(0).getView();
    }

    /** The messages the chat shows, one a line. */
    private static String shown(ConversationActivity chat) {
        // Each message item's toString is joined with a newline after it: no messages give "" and
        // one text message "abc" gives "abc\n", the exact shapes the tests compare.
        ListAdapter messages = ((ListView) conversation(chat).getChildAt(0)).getAdapter();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < messages.getCount(); i++) {
            text.append(messages.getItem(i)).append('\n');
        }
        return text.toString();
    }

    /** Sends the order from its form (the button `send`) to the second hospital offered. */
    private static void sendToTheSecondHospital(Activity form, int send) {
        // The dialog showing before the click is kept so the wait can tell the form's new dialog
        // from it; comparing references works even when no dialog was shown yet and this is null.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        form.findViewById(send).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        // Item 1, counted from 0, is the second hospital in the dialog's list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Sending counts as done only once the form finishes itself.
        waitUntil(form::isFinishing);
    }

    /** Orders a request: ticks the item on the order's list, types the diagnosis on its form and sends it. */
    private void request(ConversationActivity chat, String order, Class<? extends Activity> listType, int list,
                         String item, int ok, Class<? extends Activity> formType, String diagnosis) {
        order(chat, order);
        Activity items = next(chat, listType);
        tap(items.findViewById(list), item);
        items.findViewById(ok).performClick();
        Activity form = next(items, formType);
        // The diagnosis is typed only after the form shows the patient's name, that is once its
        // patient data has arrived.
        waitUntil(() -> "周杰".equals(text(form, R.id.tv_name)));
        type(form, R.id.et_zhenduan, diagnosis);
        sendToTheSecondHospital(form, R.id.bt_save);
        // Both the form and the item list are closed after sending so the chat is back on top for
        // the next order.
        back(form);
        back(items);
    }

    @Test
    public void theConsultationsChatsSendAPrescriptionALabAndAnExaminationRequestForThePatient() {
        GeneralActivity consults = consults();
        ConversationActivity chat = chat(consults, "1");
        // Child 2 of the conversation holds the text box at child 0 and the send button at child
        // 1.
        ViewGroup input = (ViewGroup) conversation(chat).getChildAt(2);
        ((EditText) input.getChildAt(0)).setText("请明早空腹来抽血");
        input.getChildAt(1).performClick();
        // Equality, not contains, also proves the chat held no message before this one.
        waitUntil(() -> shown(chat).equals("请明早空腹来抽血\n"));

        order(chat, "处方");
        ActivityCountryDoctorAdvice advice = next(chat, ActivityCountryDoctorAdvice.class);
        // The prescription screen gets the user id that was passed to jumpToConsult.
        assertEquals("u3003", advice.getIntent().getStringExtra("userId"));
        waitUntil(() -> "周杰".equals(text(advice, R.id.userName)));
        // The advice screen opens a result search on its own; finishing that search returns to the
        // advice form before the diagnosis is typed.
        next(advice, CountryDoctorAdaviceResultSearch.class).finish();
        type(advice, R.id.et_result, "高血压");
        addGroup(advice, CountryMedicineSearchActivity.class, CountryAddMedicineActivity_new.class, null,
                CountryUasgeRateActivity.class, "amx", "阿莫西林胶囊", "500", "2", "tid");
        sendToTheSecondHospital(advice, R.id.sendMedicines);
        back(advice);
        // last reads the newest stored row; its id must then appear in the chat line that the sent
        // prescription adds.
        String drugs = last("patientDrugs").get("patientDrugId").getAsString();
        assertEquals("303", last("patientDrugs").get("userspatientId").getAsString());
        waitUntil(() -> shown(chat).contains("\n用药建议(" + drugs + ")"));

        // Lab and examination requests share the same path and differ only in screen classes, list
        // and button ids and the table the row lands in.
        request(chat, "检验项目", TestFormSearchActivity.class, R.id.lv_testFormSearch, "肝功能",
                R.id.bt_testFormSearch_ok, TestFormActivity_new.class, "咳嗽");
        String lisReq = last("lisReqs").get("hisLisReqId").getAsString();
        assertEquals("303", last("lisReqs").get("patientId").getAsString());
        waitUntil(() -> shown(chat).contains("检验申请(" + lisReq + ")"));

        request(chat, "检查项目", CheckTypeActivity.class, R.id.lv_check, "胸部CT",
                R.id.bt_testFormCheck_ok, CheckTypeActivity_new.class, "腹痛");
        String pacsReq = last("pacsReqs").get("hisPacsReqId").getAsString();
        // The patient id field is named differently in each table: userspatientId, patientId and
        // usersPatientId.
        assertEquals("303", last("pacsReqs").get("usersPatientId").getAsString());
        waitUntil(() -> shown(chat).contains("检查申请(" + pacsReq + ")"));
        // the patient's answer shows in the same chat
        RongIM.getInstance().deliverMessage(Message.obtain("u3003", Conversation.ConversationType.PRIVATE,
                TextMessage.obtain("好的")));
        waitUntil(() -> shown(chat).endsWith("\n好的\n"));

        // the audio and video consultations' chats offer the same orders
        for (String consultType : new String[] {"2", "3"}) {
            // Each pass consumes the next activity the consults page starts, so a new chat of that
            // type opens; only the bar's three titles are checked and nothing is sent.
            ConversationActivity other = chat(consults, consultType);
            for (String order : new String[] {"处方", "检验项目", "检查项目"}) {
                assertNotNull(find(other.getWindow().getDecorView(), order));
            }
        }
    }

    @Test
    public void anOrderClosedWithoutSendingSendsNothing() {
        ConversationActivity chat = chat(consults(), "3");
        // The row count before the order is kept so the check below does not depend on how many
        // prescriptions the backend started with.
        int kept = backend().rows("patientDrugs").size();
        order(chat, "处方");
        ActivityCountryDoctorAdvice advice = next(chat, ActivityCountryDoctorAdvice.class);
        advice.findViewById(R.id.ib_back).performClick();
        back(advice);
        // The main looper is drained so that any work posted by closing the form runs before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", shown(chat));
        assertEquals(kept, backend().rows("patientDrugs").size());
    }
}
