/*
 * Tests run screens against the backend's rows through Robolectric, each opened with the extras
 * its caller gives: writing and editing a medical record, the start screen's choice of next
 * screen, a patient's chat history, the version offer and download, and a chat opened on the
 * conversation screen. Most tests log in first, drive the views, then `waitUntil` the asynchronous
 * replies land before asserting on views or on `backend()` rows.
 */
package com.dratemex.doctor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dratemex.doctor.BackendTest;
import com.dratemex.doctor.R;
import com.dratemex.doctor.manager.MessageManager;
import com.dratemex.doctor.model.IMMessage;
import com.dratemex.doctor.util.DownloadUtils;
import com.dratemex.doctor.util.GlobalVar;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens that the ring's and the start's files open, each as its callers open it. */
public class RingScreensTest extends BackendTest {

    @Test
    public void aRecordIsAddedToThePatientsRecordsOnceItHasText() {
        // The save request needs a logged-in doctor, so each record test logs in before building
        // the screen.
        logIn("13800000001", "123456");
        Intent intent = new Intent(context, MedicalRecordActivity.class).putExtra("userPatientId", "up2001")
                .putExtra("userId", "u2001").putExtra("doctorId", "d1001").putExtra("type", "1");
        MedicalRecordActivity activity = Robolectric.buildActivity(MedicalRecordActivity.class, intent).setup().get();
        // With the content empty the save is refused by a toast and nothing is sent.
        activity.findViewById(R.id.bt_save).performClick();
        assertEquals("请填写病历内容", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_content)).setText("头晕三天，血压偏高。");
        activity.findViewById(R.id.bt_save).performClick();
        // Saving is asynchronous; the screen finishes only after the reply, so the result code can
        // be read only once it is finishing.
        waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The patient already has one record, so the new one makes two and is the second row
        // returned.
        List<JsonObject> records = backend().where("doctor_mrs", "userspatientId", "up2001");
        assertEquals(2, records.size());
        assertEquals("头晕三天，血压偏高。", records.get(1).get("mrContent").getAsString());
        assertEquals("d1001", records.get(1).get("doctorId").getAsString());
    }

    @Test
    public void editingChangesTheKeptRecord() {
        logIn("13800000001", "123456");
        Intent intent = new Intent(context, EditMedicalRecordActivity.class).putExtra("reportId", "mr1")
                .putExtra("medicalType", "1");
        EditMedicalRecordActivity activity = Robolectric.buildActivity(EditMedicalRecordActivity.class, intent).setup().get();
        EditText content = (EditText) activity.findViewById(R.id.et_content);
        // The kept record loads after setup; typing before it arrives would be overwritten by the
        // loaded text.
        waitUntil(() -> content.getText().toString().equals("血压控制平稳，继续服药。"));
        content.setText("血压控制平稳，减量服药。");
        activity.findViewById(R.id.bt_save).performClick();
        waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("血压控制平稳，减量服药。", backend().find("doctor_mrs", "doctorMaintainMrId", "mr1").get("mrContent").getAsString());
        // Editing rewrites the row found by `mr1` rather than adding one, so the patient still has
        // a single record.
        assertEquals(1, backend().where("doctor_mrs", "userspatientId", "up2001").size());
    }

    @Test
    public void startGoesToTheMainScreenWithASavedLoginElseToTheLoginPage() {
        // With no saved login the start screen opens the web container on the login page and
        // finishes itself.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals("com.dratemex.doctor.activity.GeneralActivity", next.getComponent().getClassName());
        assertEquals(GlobalVar.webUrl + "personCenter/jumpToLogin.html", next.getStringExtra("URL"));
        assertTrue(start.isFinishing());

        // Once a login is saved, a fresh start screen goes straight to the main screen and passes
        // no URL.
        logIn("13800000001", "123456");
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        next = shadowOf(start).getNextStartedActivity();
        assertEquals("com.dratemex.doctor.activity.MainActivity", next.getComponent().getClassName());
        assertNull(next.getStringExtra("URL"));
    }

    @Test
    public void chatHistoryShowsOnlyThatPatientsMessagesOldestFirst() {
        // Three messages from two senders; the history for one sender must show just its two, in
        // time order.
        save("u2001@chat", "早上好", "2026-01-05 08:00");
        save("u2002@chat", "别人的消息", "2026-01-05 08:30");
        save("u2001@chat", "血压正常", "2026-01-05 09:00");
        Intent intent = new Intent(context, ChatHistoryActivity.class).putExtra("to", "u2001@chat")
                .putExtra("patientName", "赵敏");
        ChatHistoryActivity activity = Robolectric.buildActivity(ChatHistoryActivity.class, intent).setup().get();
        assertEquals("赵敏", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        ListView list = (ListView) activity.findViewById(R.id.lv_chat_history);
        // The message from the other sender is filtered out, so the count is 2, not 3.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("早上好", ((Map<?, ?>) list.getAdapter().getItem(0)).get("content"));
        assertEquals("血压正常", ((Map<?, ?>) list.getAdapter().getItem(1)).get("content"));
    }

    /**
     * Stores one message through the message manager, as a received chat would be stored, so the
     * history screen reads it back.
     */
    private void save(String from, String content, String time) {
        IMMessage message = new IMMessage();
        message.setFromSubJid(from);
        message.setContent(content);
        message.setTime(time);
        MessageManager.getInstance(context).saveIMMessage(message);
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloaded() {
        // A plain activity hosts the dialog, since the version check needs only an activity to
        // show it on.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new DownloadUtils(activity).checkVersion();
        // The version check replies asynchronously, so the offer dialog appears only after the
        // wait.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 1.1", shadowOf(dialog).getTitle().toString());
        // Accepting the offer enqueues one download with the system download manager.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DownloadManager downloads = activity.getSystemService(DownloadManager.class);
        waitUntil(() -> shadowOf(downloads).getRequestCount() == 1);
        Cursor download = downloads.query(new DownloadManager.Query());
        assertTrue(download.moveToFirst());
        assertEquals(GlobalVar.httpUrl + "apk/doctor-1.1.apk",
                download.getString(download.getColumnIndex(DownloadManager.COLUMN_URI)));
    }

    @Test
    public void aChatOpensOnTheConversationScreenWhichMarksItRead() {
        // The chat library must be initialised and connected before messages can be delivered or
        // conversations started; the callbacks are left empty because the test does not need them.
        RongIM.init(context);
        RongIM.connect("token-d1001", new RongIMClient.ConnectCallback() {
            public void onTokenIncorrect() {
            }

            public void onSuccess(String userId) {
            }

            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        // Delivering one message from the patient leaves one unread message in the private
        // conversation.
        RongIM.getInstance().deliverMessage(Message.obtain("u2001", Conversation.ConversationType.PRIVATE,
                TextMessage.obtain("医生您好")));
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        RongIM.getInstance().startConversation(list, Conversation.ConversationType.PRIVATE, "u2001", "赵敏");
        Intent chat = shadowOf(list).getNextStartedActivity();
        // The started intent carries no class, so it is resolved through the package manager to
        // check that it reaches the conversation screen.
        assertEquals(ConversationActivity.class.getName(),
                context.getPackageManager().resolveActivity(chat, 0).activityInfo.name);

        ConversationActivity activity = Robolectric.buildActivity(ConversationActivity.class, chat).setup().get();
        assertEquals("赵敏", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // One-element array so the observer lambda can write the count it is given.
        int[] unread = {-1};
        RongIM.getInstance().addUnReadMessageCountChangedObserver(count -> unread[0] = count);
        // Opening the conversation marks it read, which the observer sees as the unread count
        // falling to zero.
        waitUntil(() -> unread[0] == 0);
    }
}
