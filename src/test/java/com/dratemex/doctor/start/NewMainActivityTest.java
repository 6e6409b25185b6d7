/*
 * Exercises NewMainActivity, which swaps fragments into realtabcontent as its bottom tabs are
 * tapped. open() logs in from saved preferences, builds the activity and waits until the message
 * fragment and its list are ready; every test starts there. tab() and tap() each click and then
 * idle the main looper, so fragment transactions and posted work finish before the test reads the
 * screen. The tests cover tab titles and buttons, the refusal of a restricted doctor type, the
 * system messages and the screens they open, and the paged, searchable follow-up list under the
 * "me" tab.
 */
package com.dratemex.doctor.start;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.GeneralActivity;
import com.dratemex.doctor.activity.HyperSuiFangPatientActivity;
import com.dratemex.doctor.activity.NewFriendActivity;
import com.dratemex.doctor.activity.NewMainActivity;
import com.dratemex.doctor.fragment.ContactFragment;
import com.dratemex.doctor.fragment.MessageFragment;
import com.dratemex.doctor.fragment.NewPatientFragment;
import com.dratemex.doctor.fragment.PatientFragment;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.SharedPreferencesUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** NewMainActivity (opened by the host): its tabs, the system messages at home and the follow-up list under "me". */
public class NewMainActivityTest extends ScreenTest {

    /**
     * The saved login must be written before the activity is built, since the screen reads it
     * during creation.
     */
    private NewMainActivity open() {
        savedLogin("13800000001", "123456", "d1001");
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        // The message list gets its adapter only after loading, so waiting for both the fragment
        // and the adapter keeps tests from reading an empty screen.
        waitUntil(() -> shown(main) instanceof MessageFragment && list(main, R.id.lv_listView).getAdapter() != null);
        return main;
    }

    /**
     * Returns whichever fragment is currently attached to the tab container, so it reflects the
     * last committed tab switch.
     */
    private static Fragment shown(NewMainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
    }

    private static ListView list(NewMainActivity main, int id) {
        return main.findViewById(id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps a tab and lets the screen show it. */
    private static void tab(NewMainActivity main, int id) {
        main.findViewById(id).performClick();
        // The click only queues the fragment transaction; without idling, shown() would still
        // return the previous tab's fragment.
        shadowOf(main.getMainLooper()).idle();
    }

    @Test
    public void homeShowsTheMessagesOnceTheChatConnectsAndEachTabItsList() {
        NewMainActivity main = open();
        // The title view sits outside the fragment, so it is read from the window's decor view.
        assertEquals("消息", text(main.getWindow().getDecorView(), R.id.tv_title_message));
        tab(main, R.id.lv_tongxun);
        assertTrue(shown(main) instanceof NewPatientFragment);
        assertEquals("患者", text(main.getWindow().getDecorView(), R.id.tv_title_message));
        assertEquals(View.VISIBLE, main.findViewById(R.id.imb_addPatient).getVisibility());
        tab(main, R.id.lv_faxian);
        assertTrue(shown(main) instanceof ContactFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.imb_addFriend).getVisibility());
        tab(main, R.id.lv_me);
        assertTrue(shown(main) instanceof PatientFragment);
        assertEquals("我", text(main.getWindow().getDecorView(), R.id.tv_title_message));
        tab(main, R.id.lv_msg);
        assertTrue(shown(main) instanceof MessageFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.imb_scan).getVisibility());
    }

    @Test
    public void aDoctorOfTypeOneMayNotOpenThePatientsOrColleagues() {
        NewMainActivity main = open();
        // The type is changed after open, so it is read when a tab is tapped; both the colleagues
        // and patients tabs are refused, and the screen stays on messages.
        SharedPreferencesUtils.setDoctorType(context, "1");
        tab(main, R.id.lv_faxian);
        assertEquals("您没有该权限", ShadowToast.getTextOfLatestToast());
        tab(main, R.id.lv_tongxun);
        assertTrue(shown(main) instanceof MessageFragment);
        assertEquals("消息", text(main.getWindow().getDecorView(), R.id.tv_title_message));
    }

    /** Taps the message at this row; the screen it opens (or null). */
    private static Intent tap(NewMainActivity main, int row) {
        ListView list = list(main, R.id.lv_listView);
        // Builds a fresh row for the position and passes the row number as both position and id,
        // which is enough for the list's item-click listener.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        shadowOf(main.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so each tap sees only the screen
        // it opened, or null when the row opens none.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void messagesAreListedNewestFirstAndEachKindOpensItsScreenAndIsMarkedRead() {
        NewMainActivity main = open();
        ListView list = list(main, R.id.lv_listView);
        // The seeded messages, sorted newest first: row 0 is the newest and still unread, row 5
        // the oldest and already read.
        assertEquals(6, list.getAdapter().getCount());
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("账户到账", text(newest, R.id.tv_Name));
        assertEquals("12-10", text(newest, R.id.tv_createDate));
        assertEquals(View.VISIBLE, newest.findViewById(R.id.redCircle).getVisibility());
        assertEquals(View.GONE, list.getAdapter().getView(5, null, list).findViewById(R.id.redCircle).getVisibility());

        // The account message opens the account page for the logged-in doctor id.
        assertEquals(GlobalVar.httpUrl + "doctorCash/myAccount.action?doctorId=d1001", tap(main, 0).getStringExtra("URL"));
        assertEquals(HyperSuiFangPatientActivity.class.getName(), tap(main, 1).getComponent().getClassName());
        assertEquals(NewFriendActivity.class.getName(), tap(main, 2).getComponent().getClassName());
        Intent notice = tap(main, 3);
        assertEquals(GeneralActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals(GlobalVar.httpUrl + "notice/view.html?id=n1", notice.getStringExtra("URL"));
        // The general system message builds a list URL from the doctor id, a type and the
        // message's own id.
        assertEquals(GlobalVar.webUrl + "SystemInfo/jumpXitongInfoList.html?userId=d1001&type=7&systemInfo=si2",
                tap(main, 4).getStringExtra("URL"));
        // The last message kind opens no screen.
        assertNull(tap(main, 5));
        // Each tap marks its message read in the backend; the wait ends when no unread system
        // message is left, and the success toast comes from that update.
        waitUntil(() -> backend().where("systemInfos", "isRead", "0").isEmpty());
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFriendRequestMessageAsksALoggedOutDoctorToLogIn() {
        NewMainActivity main = open();
        // Clearing the global doctor makes the app treat the user as logged out, so a
        // friend-request message shows a login prompt instead of opening a screen.
        GlobalVar.doctor = null;
        assertNull(tap(main, 2));
        assertEquals("请先登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * The follow-up list has header or footer views, so its adapter is a HeaderViewListAdapter;
     * the wrapped adapter's count is the number of data rows alone.
     */
    private static int rows(NewMainActivity main) {
        ListView list = list(main, R.id.pf_flutPatientListView);
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static void search(NewMainActivity main, String word) {
        ((EditText) main.findViewById(R.id.pf_search)).setText(word);
        main.findViewById(R.id.pf_searchbutton).performClick();
    }

    @Test
    public void followUpsAreTheDoctorsOrAllTheHospitalsPagedAndSearched() {
        // Copies the seeded task nine times under new ids with new start times, so the doctor's
        // list is long enough to span more than one page.
        JsonObject task = backend().find("hbpTasks", "id", "t3001");
        for (int i = 1; i <= 9; i++) {
            JsonObject more = task.deepCopy();
            more.addProperty("id", "t400" + i);
            // i runs only from 1 to 9, so a leading zero in front of it keeps the day two digits.
            more.addProperty("start_time", "2027-01-0" + i);
            backend().insert("hbpTasks", "id", more);
        }
        NewMainActivity main = open();
        tab(main, R.id.lv_me);
        // The first page holds 10 rows; tapping the footer adds the one row left, and a further
        // tap only changes the footer to the no-more message.
        waitUntil(() -> rows(main) == 10);
        TextView more = main.findViewById(R.id.xlistview_footer_hint_textview);
        more.performClick();
        waitUntil(() -> rows(main) == 11);
        more.performClick();
        assertEquals("没有更多了", more.getText().toString());

        // Switches to the hospital's follow-ups, which start again at one page of 10 and grow to
        // 12 after the footer is tapped.
        main.findViewById(R.id.pf_allPatien_item).performClick();
        waitUntil(() -> rows(main) == 10);
        more.performClick();
        waitUntil(() -> rows(main) == 12);
        search(main, "陈强");
        // The search narrows the hospital's list to the single matching patient.
        waitUntil(() -> rows(main) == 1);

        // Back on the doctor's own follow-ups, the same name finds nothing and shows the empty
        // view, while the phone number finds one row and hides it again.
        main.findViewById(R.id.pf_flutPatient_item).performClick();
        waitUntil(() -> rows(main) == 10);
        search(main, "陈强");
        waitUntil(() -> main.findViewById(R.id.pf_shownull).getVisibility() == View.VISIBLE);
        search(main, "13900000012");
        waitUntil(() -> rows(main) == 1);
        assertEquals(View.GONE, main.findViewById(R.id.pf_shownull).getVisibility());
    }
}
