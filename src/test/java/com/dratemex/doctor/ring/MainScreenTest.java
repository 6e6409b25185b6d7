/*
 * Robolectric tests that drive MainActivity against the BackendTest server. openMain logs in,
 * stores a doctor id and type in shared preferences, clears the chat token and builds the
 * activity, and the tests then poll with waitUntil until asynchronous loads settle. shown and
 * title read which fragment fills the tab container and what the header says. The tests cover
 * switching tabs and refusing tabs to a type "1" doctor, an unread badge that follows RongIM's
 * count, the globals filled from the server when the screen opens, and the return to the login
 * page when the chat token is refused.
 */
package com.dratemex.doctor.ring;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratemex.doctor.BackendTest;
import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.GeneralActivity;
import com.dratemex.doctor.activity.MainActivity;
import com.dratemex.doctor.fragment.ContactFragment;
import com.dratemex.doctor.fragment.NewPatientFragment;
import com.dratemex.doctor.fragment.PatientFragment;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: its tabs, the unread badge and what it asks the server for when it opens. */
public class MainScreenTest extends BackendTest {

    /** Opens the main screen as the start does after a saved login of the doctor of this phone and id. */
    private MainActivity openMain(String phone, String password, String doctorId, String docType) {
        logIn(phone, password);
        SharedPreferencesUtils.setDoctorId(context, doctorId);
        SharedPreferencesUtils.setDoctorType(context, docType);
        // GlobalVar.token is static, so it is cleared here to keep a token from an earlier test
        // out of this activity; the refused-token test below starts the same way.
        GlobalVar.token = null;
        // setup() takes the activity through create, start and resume, and waitForTheChats then
        // holds until the chats are ready, so callers begin from a settled screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup().get();
        waitForTheChats(main);
        return main;
    }

    private static Object shown(MainActivity main) {
        // Returns whatever fragment the tabs have put in the realtabcontent container, or null if
        // there is none.
        return main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
    }

    private static String title(MainActivity main) {
        return ((TextView) main.findViewById(R.id.tv_title_message)).getText().toString();
    }

    @Test
    public void theFourTabsSwitchAndEachLoadsItsList() {
        // Doctor type "2" may open every tab, unlike type "1" in the next test.
        MainActivity main = openMain("13800000001", "123456", "d1001", "2");
        main.findViewById(R.id.lv_faxian).performClick();
        // The fragment swap does not happen at once after the click, so the test polls instead of
        // asserting straight away.
        waitUntil(() -> shown(main) instanceof ContactFragment);
        assertEquals("同行", title(main));
        ExpandableListView friends = main.findViewById(R.id.iphone_tree_view_tonghang);
        // The null check comes first because the adapter may not exist yet, and an adapter with no
        // groups does not count as loaded either.
        waitUntil(() -> friends.getExpandableListAdapter() != null && friends.getExpandableListAdapter().getGroupCount() > 0);

        main.findViewById(R.id.lv_msg).performClick();
        waitForTheChats(main);
        assertEquals("消息", title(main));
        // Each tab brings its own header button: scan on the messages tab, and add patient on the
        // patients tab further down.
        assertEquals(View.VISIBLE, main.findViewById(R.id.imb_scan).getVisibility());

        main.findViewById(R.id.lv_me).performClick();
        waitUntil(() -> shown(main) instanceof PatientFragment);
        assertEquals("我", title(main));
        ListView followUps = main.findViewById(R.id.pf_flutPatientListView);
        // Waits until the follow-up list holds at least three rows.
        waitUntil(() -> followUps.getAdapter().getCount() > 2);

        main.findViewById(R.id.lv_tongxun).performClick();
        waitUntil(() -> shown(main) instanceof NewPatientFragment);
        assertEquals("患者", title(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.imb_addPatient).getVisibility());
        TextView chatGroups = main.findViewById(R.id.tv_num_group);
        // The group count label must reach "1" for d1001's data.
        waitUntil(() -> "1".equals(chatGroups.getText().toString()));
    }

    @Test
    public void aDoctorOfTypeOneIsRefusedThePatientsAndColleaguesTabs() {
        MainActivity main = openMain("13800000001", "123456", "d1001", "1");
        main.findViewById(R.id.lv_tongxun).performClick();
        // The refusal toast is checked right after the click, with no wait.
        assertEquals("您没有该权限", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.lv_faxian).performClick();
        // The looper is idled so the second refused click has posted its toast; two toasts in all
        // means both tabs were refused.
        shadowOf(main.getMainLooper()).idle();
        assertEquals(2, ShadowToast.shownToastCount());
        // A refused click leaves the chat list and its title in place.
        assertTrue(shown(main) instanceof ConversationListFragment);
        assertEquals("消息", title(main));
        main.findViewById(R.id.lv_me).performClick();
        // The me tab is still open to a type "1" doctor.
        waitUntil(() -> shown(main) instanceof PatientFragment);
    }

    @Test
    public void theUnreadBadgeFollowsTheChatsUnreadCount() {
        MainActivity main = openMain("13800000001", "123456", "d1001", "2");
        TextView badge = main.findViewById(R.id.seal_num);
        assertEquals(View.GONE, badge.getVisibility());
        // Two messages from u3001 and one from u3010 make the expected total of 3 across both
        // conversations.
        receive("u3001", 2);
        receive("u3010", 1);
        waitUntil(() -> badge.getVisibility() == View.VISIBLE && "3".equals(badge.getText().toString()));
        // Marking u3010's one message read drops the total from 3 to 2.
        RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, "u3010", null);
        waitUntil(() -> "2".equals(badge.getText().toString()));

        // dragged out, the badge goes and every conversation is read
        badge.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The gesture ends far from where it started, going from (10,10) to (400,300) after 50 ms.
        badge.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 400, 300, 0));
        assertEquals(View.GONE, badge.getVisibility());
        // The count is held in a one-element array so the lambda can write to it, and it starts at
        // -1 so a 0 can only come from the observer.
        int[] unread = {-1};
        RongIM.getInstance().addUnReadMessageCountChangedObserver(count -> unread[0] = count, Conversation.ConversationType.PRIVATE);
        waitUntil(() -> unread[0] == 0);
    }

    /**
     * Delivers count text messages from one sender into a private conversation, with texts
     * numbered from 0; a count of 0 delivers nothing.
     */
    private static void receive(String from, int count) {
        for (int i = 0; i < count; i++) {
            RongIM.getInstance().deliverMessage(Message.obtain(from, Conversation.ConversationType.PRIVATE,
                    TextMessage.obtain("消息" + i)));
        }
    }

    @Test
    public void openingAsksForTheServicesAddressesAndTheDoctorsFollowUpUser() {
        // The three addresses are nulled so the wait below proves that opening the screen refilled
        // them, rather than passing on values left by an earlier test.
        GlobalVar.HealthUrl = null;
        GlobalVar.dsignUrl = null;
        GlobalVar.photoUrl = null;
        openMain("13800000001", "123456", "d1001", "2");
        // All three service addresses are expected to point at the test backend's /imessage/ path.
        String here = "http://" + backend().address() + "/imessage/";
        waitUntil(() -> here.equals(GlobalVar.HealthUrl) && here.equals(GlobalVar.photoUrl));
        assertEquals(here, GlobalVar.dsignUrl);
        assertEquals("1", GlobalVar.mbType);
        assertEquals("mb1001", GlobalVar.creater);
        // what the doctor sends carries his chat name, once the chat has it (rongyun/getUserInfo.html)
        waitUntil(() -> {
            // A new message is built on each poll, so only a send made after the name has arrived
            // can pass.
            Message sent = Message.obtain("u3001", Conversation.ConversationType.PRIVATE, TextMessage.obtain("您好"));
            RongIM.getInstance().sendMessage(sent, null, null, null);
            return sent.getContent().getUserInfo() != null && "王明".equals(sent.getContent().getUserInfo().getName());
        });

        // Opening again as d1002 in the same test checks that mbType and creater follow the
        // logged-in doctor, going from "1"/"mb1001" to "0"/"bd1002".
        openMain("13800000002", "654321", "d1002", "2");
        waitUntil(() -> "0".equals(GlobalVar.mbType));
        assertEquals("bd1002", GlobalVar.creater);
    }

    @Test
    public void aSavedLoginWhoseChatTokenIsRefusedGoesBackToTheLoginPage() {
        logIn("13800000001", "123456");
        // No doctor type is stored here, and d9999 is the id whose chat token the backend refuses.
        SharedPreferencesUtils.setDoctorId(context, "d9999");
        GlobalVar.token = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup().get();
        // Polls until the activity finishes itself.
        waitUntil(main::isFinishing);
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(GeneralActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(GlobalVar.webUrl + "personCenter/jumpToLogin.html", login.getStringExtra("URL"));
        // Leaving for the login page also clears the saved login flag.
        assertFalse(SharedPreferencesUtils.isLogin(context));
    }
}
