/*
 * Checks how the doctor app handles incoming chat messages and the conversation list, by driving
 * MainActivity under Robolectric against the test backend. Each test first calls openMain. It then
 * delivers TextMessages through RongIM with receive, taps a conversation row by its title with
 * click, and takes the activity that was started with nextScreen. module() reports which extension
 * module the tap installed, and zx() reads the ZX table of the ZXDB database. GlobalVar and
 * SharedPreferencesUtils act as shared state that the tests both set and assert. The last test
 * changes the RongIM connection status to check the forced logout.
 */
package com.dratemex.doctor.ring;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;

import com.dratemex.doctor.BackendTest;
import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.ConversationActivity;
import com.dratemex.doctor.activity.GeneralActivity;
import com.dratemex.doctor.activity.HyperSuiFangPatientActivity;
import com.dratemex.doctor.activity.MainActivity;
import com.dratemex.doctor.activity.NewFriendActivity;
import com.dratemex.doctor.activity.SignActivity;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.SharedPreferencesUtils;
import com.dratemex.doctor.view.MyExtensionModule;
import com.dratemex.doctor.view.MyExtensionModule_1;
import com.dratemex.doctor.view.MyExtensionModule_doc;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat: messages reaching the application's listener, the conversation list's clicks, being put offline. */
public class ChatTest extends BackendTest {
    /**
     * Set by openMain. click reads its conversation fragment, so every test calls openMain before
     * clicking.
     */
    private MainActivity main;

    /**
     * Logs in, stores the doctor id and clears GlobalVar.token, so the activity starts with no
     * token left from an earlier login. It then waits for the chats tab, so the conversation list
     * exists before any click.
     */
    private void openMain(String phone, String password, String doctorId) {
        logIn(phone, password);
        SharedPreferencesUtils.setDoctorId(context, doctorId);
        GlobalVar.token = null;
        main = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup().get();
        waitForTheChats(main);
    }

    /**
     * Attaches a UserInfo only when a name is given. System notices and the group message
     * therefore arrive without a sender name. The message is returned so a test can inspect its
     * content after the app has handled it, as the group case does with the sender name.
     */
    private static Message receive(Conversation.ConversationType type, String from, String name, String text, String extra) {
        TextMessage content = TextMessage.obtain(text);
        content.setExtra(extra);
        if (name != null) {
            content.setUserInfo(new UserInfo(from, name, null));
        }
        Message message = Message.obtain(from, type, content);
        RongIM.getInstance().deliverMessage(message);
        return message;
    }

    /** Clicks the conversation list's row with this title, once it is listed. */
    private void click(String title) {
        // The fragment in realtabcontent is the conversation list, and its root view is cast to a
        // ListView.
        ListView list = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getView();
        // A one-element array lets the lambda record the index. It stays -1 if no title matches.
        int[] row = {-1};
        waitUntil(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // The first row whose UIConversation title equals the given title wins.
                if (title.equals(((io.rong.imkit.model.UIConversation) list.getAdapter().getItem(i)).getUIConversationTitle())) {
                    row[0] = i;
                    return true;
                }
            }
            return false;
        });
        // Position and id are both the row index. No row view is passed.
        list.performItemClick(null, row[0], row[0]);
    }

    /**
     * Waits until some activity has been started, then removes it from the queue. Each call
     * therefore consumes one Intent, and successive clicks in one test each read their own.
     */
    private Intent nextScreen() {
        Application app = RuntimeEnvironment.getApplication();
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Returns the class of the first registered extension module. Tests compare it to see which
     * input extension the last conversation click put in place.
     */
    private static Class<?> module() {
        return RongExtensionManager.getInstance().getExtensionModules().get(0).getClass();
    }

    @Test
    public void aConsultNoticeReachesTheListenerAndIsKeptInZxdb() {
        openMain("13800000001", "123456", "d1001");
        receive(Conversation.ConversationType.PRIVATE, "u3010", "孙丽", "我想咨询血压问题",
                "{\"INFO_TYPE\":\"52\",\"STRUTS\":\"2\",\"ZXTYPE\":\"1\",\"ZXID\":\"zx1\",\"PATIENT_CARD\":\"110101199001011234\","
                        + "\"PATIENT_NAME\":\"孙丽\",\"PATIENT_SEX\":\"女\",\"PATIENT_AGE\":\"36\",\"USER_PATIENT_ID\":\"310\"}");
        receive(Conversation.ConversationType.PRIVATE, "u3001", "张伟", "谢谢医生", null);
        waitUntil(() -> zx().getCount() == 1);
        Cursor row = zx();
        row.moveToFirst();
        // Column names are mixed case (fromuserid but PATIENT_NAME), and getColumnIndex must match
        // each one as written.
        assertEquals("u3010", row.getString(row.getColumnIndex("fromuserid")));
        assertEquals("zx1", row.getString(row.getColumnIndex("zxid")));
        assertEquals("2", row.getString(row.getColumnIndex("struts")));
        assertEquals("1", row.getString(row.getColumnIndex("zxtype")));
        assertEquals("孙丽", row.getString(row.getColumnIndex("PATIENT_NAME")));
        assertEquals("310", row.getString(row.getColumnIndex("USER_PATIENT_ID")));

        // a group message names its sender from its extra, and the group is named by the server
        Message group = receive(Conversation.ConversationType.GROUP, "cg1", null, "大家好",
                "{\"id\":\"d1002\",\"name\":\"李华\",\"portrait\":\"\"}");
        // The group's title 心内科医生群 does not appear in the message, so the row is found by the name
        // the server gives cg1.
        click("心内科医生群");
        assertEquals("cg1", nextScreen().getData().getQueryParameter("targetId"));
        // The message was delivered with no UserInfo, so the name 李华 can only come from the
        // extra's "name" field.
        assertEquals("李华", group.getContent().getUserInfo().getName());
    }

    /**
     * Opens ZXDB read-only on each call and returns a cursor over every row of ZX.
     */
    private Cursor zx() {
        return SQLiteDatabase.openDatabase(context.getDatabasePath("ZXDB").getPath(), null, SQLiteDatabase.OPEN_READONLY)
                .rawQuery("SELECT * FROM ZX", null);
    }

    @Test
    public void openingAConsultFromTheListOpensItsTextConsultation() {
        openMain("13800000001", "123456", "d1001");
        receive(Conversation.ConversationType.PRIVATE, "u3010", "孙丽", "医生您好", null);
        click("孙丽");
        Intent chat = nextScreen();
        // The Intent is implicit (a conversation URI with targetId), so the package manager
        // resolves it to find the activity it opens.
        assertEquals(ConversationActivity.class.getName(),
                context.getPackageManager().resolveActivity(chat, 0).activityInfo.name);
        assertEquals("u3010", chat.getData().getQueryParameter("targetId"));
        assertEquals("孙丽", chat.getStringExtra("PATIENT_NAME"));
        assertEquals("zx1", GlobalVar.zxid);
        assertEquals(MyExtensionModule_1.class, module());
        // Starting ConversationActivity with the same Intent checks that it titles the screen with
        // the patient's name.
        ConversationActivity screen = Robolectric.buildActivity(ConversationActivity.class, chat).setup().get();
        assertEquals("孙丽", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void friendsOpenAPlainChatByWhoTheyAreAndConsultsByTheirState() {
        openMain("13800000001", "123456", "d1001");
        receive(Conversation.ConversationType.PRIVATE, "u3001", "张伟", "复诊时间", null);
        click("张伟");
        Intent chat = nextScreen();
        assertEquals("u3001", chat.getData().getQueryParameter("targetId"));
        assertEquals("301", GlobalVar.USER_PATIENT_ID);
        assertEquals(MyExtensionModule.class, module());

        receive(Conversation.ConversationType.PRIVATE, "d1002", "李华", "会诊", null);
        click("李华");
        assertEquals("d1002", nextScreen().getData().getQueryParameter("targetId"));
        assertEquals(MyExtensionModule_doc.class, module());

        // an internal consult (way 9) opens the doctors' chat; a consult still waiting only says its last message
        receive(Conversation.ConversationType.PRIVATE, "u3004", "周杰", "内部会话", null);
        click("周杰");
        assertEquals("u3004", nextScreen().getData().getQueryParameter("targetId"));
        receive(Conversation.ConversationType.PRIVATE, "u3005", "吴琳", "在吗", null);
        click("吴琳");
        // A consult still waiting shows a toast with the message's own text, 在吗, instead of
        // opening a chat.
        waitUntil(() -> "在吗".equals(ShadowToast.getTextOfLatestToast()));
        // The earlier nextScreen calls consumed their Intents, so an empty queue means the tap on
        // 吴琳 started nothing.
        assertNull(shadowOf((Application) RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void aVoiceConversationWithNoRelationOpensThePlainChat() {
        openMain("13800000002", "654321", "d1002");
        receive(Conversation.ConversationType.PRIVATE, "u3001", "张伟", "[语音]", null);
        click("张伟");
        assertEquals("u3001", nextScreen().getData().getQueryParameter("targetId"));
        assertEquals(MyExtensionModule.class, module());
    }

    @Test
    public void systemNoticesOpenTheScreenOfTheirType() {
        openMain("13800000001", "123456", "d1001");
        receive(Conversation.ConversationType.SYSTEM, "sys20", null, "李华请求加您为好友", "{\"INFO_TYPE\":\"20\"}");
        click("sys20");
        assertEquals(NewFriendActivity.class.getName(), nextScreen().getComponent().getClassName());

        receive(Conversation.ConversationType.SYSTEM, "sys30", null, "高血压随访", "{\"INFO_TYPE\":\"30\"}");
        click("sys30");
        Intent followUps = nextScreen();
        assertEquals(HyperSuiFangPatientActivity.class.getName(), followUps.getComponent().getClassName());
        assertEquals("22", followUps.getStringExtra("title"));

        receive(Conversation.ConversationType.SYSTEM, "sys52", null, "新的咨询",
                "{\"INFO_TYPE\":\"52\",\"STRUTS\":\"1\",\"ZXID\":\"zx9\",\"JUMP_URL\":\"consult/detail.html?id=zx9\"}");
        click("sys52");
        // The JUMP_URL is relative and is joined to GlobalVar.httpUrl: httpUrl +
        // "consult/detail.html?id=zx9".
        assertEquals(GlobalVar.httpUrl + "consult/detail.html?id=zx9", nextScreen().getStringExtra("URL"));

        // For INFO_TYPE 96 the JUMP_URL is itself an escaped JSON string. Once unescaped it holds
        // flag, signId s7, bluserId u3001 and docName, and signId s7 is expected in
        // GlobalVar.signId.
        receive(Conversation.ConversationType.SYSTEM, "sys96", null, "签约申请",
                "{\"INFO_TYPE\":\"96\",\"JUMP_URL\":\"{\\\"flag\\\":\\\"1\\\",\\\"signId\\\":\\\"s7\\\",\\\"url\\\":\\\"\\\","
                        + "\\\"mbuserId\\\":\\\"\\\",\\\"cardId\\\":\\\"\\\",\\\"bluserId\\\":\\\"u3001\\\",\\\"docName\\\":\\\"王明\\\"}\"}");
        click("sys96");
        assertEquals(SignActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals("s7", GlobalVar.signId);
    }

    @Test
    public void aMessageOrNoticeIsNotTakenForTheTypeOrLinkOfTheOneBefore() {
        openMain("13800000001", "123456", "d1001");
        receive(Conversation.ConversationType.PRIVATE, "u3010", "孙丽", "咨询", "{\"INFO_TYPE\":\"52\",\"ZXID\":\"zx1\"}");
        receive(Conversation.ConversationType.PRIVATE, "u3001", "张伟", "你好", "{\"id\":\"u3001\"}");
        receive(Conversation.ConversationType.SYSTEM, "sys52", null, "新的咨询",
                "{\"INFO_TYPE\":\"52\",\"STRUTS\":\"9\",\"JUMP_URL\":\"consult/detail.html?id=zx9\"}");
        click("sys52");
        assertEquals(GlobalVar.httpUrl + "consult/detail.html?id=zx9", nextScreen().getStringExtra("URL"));
        // Only the first private consult adds a ZX row. The plain message and the system notice
        // with STRUTS 9 must not add one.
        assertEquals(1, zx().getCount());

        receive(Conversation.ConversationType.SYSTEM, "sys88", null, "没有链接的通知", "{\"INFO_TYPE\":\"88\"}");
        click("sys88");
        receive(Conversation.ConversationType.SYSTEM, "sysX", null, "没有类型的通知", "{\"JUMP_URL\":\"other.html\"}");
        click("sysX");
        // Running the pending main-looper tasks lets any start caused by the two clicks happen
        // before the check.
        shadowOf(main.getMainLooper()).idle();
        // The sys52 Intent was already consumed at the nextScreen call, so null here means neither
        // sys88 (no link) nor sysX (no type) started a screen.
        assertNull(shadowOf((Application) RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void beingPutOfflineByAnotherDeviceLogsOutToTheLoginPageWhichSaysSo() {
        openMain("13800000001", "123456", "d1001");
        // KICKED_OFFLINE_BY_OTHER_CLIENT is the status that must log out. The test then waits for
        // MainActivity to finish.
        RongIM.getInstance().setConnectionStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        waitUntil(main::isFinishing);
        assertNull(GlobalVar.doctor);
        assertFalse(SharedPreferencesUtils.isLogin(context));
        // The login page is started by main itself, so its shadow holds the Intent.
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(GlobalVar.webUrl + "personCenter/jumpToLogin.html", login.getStringExtra("URL"));
        // Building GeneralActivity from that Intent is what shows the dialog with the
        // forced-offline message.
        Robolectric.buildActivity(GeneralActivity.class, login).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您的用戶在其他设备登录，您已被迫下线!", shadowOf(dialog).getMessage().toString());
    }
}
