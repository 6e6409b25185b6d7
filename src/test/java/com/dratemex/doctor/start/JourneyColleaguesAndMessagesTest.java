/*
 * Walks the app from its start screens as a user would: the colleagues tab and its menu, the
 * friends page and its scan, the messages tab's chats and system notices, and the login page's
 * registration link. Helpers find a view by its exact text anywhere in a hierarchy, tap popup menu
 * items and list rows, and fetch the "pnumber" bridge from a page's WebView. That bridge lets each
 * test trigger page actions directly. Each screen is reached from the one before it through
 * fromTheStart(), opened() and next() from the base classes. Incoming messages and notices are
 * injected with the chat library's deliverMessage so that the messages tab lists them.
 */
package com.dratemex.doctor.start;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.ContactSearchActivity;
import com.dratemex.doctor.activity.ConversationActivity;
import com.dratemex.doctor.activity.DoctorRegActivity;
import com.dratemex.doctor.activity.FriendApplyActivity;
import com.dratemex.doctor.activity.FriendInfoActivity;
import com.dratemex.doctor.activity.GeneralActivity;
import com.dratemex.doctor.activity.GroupEditActivity;
import com.dratemex.doctor.activity.HisPacsReportInfoActivity;
import com.dratemex.doctor.activity.HisPacsReportListActivity;
import com.dratemex.doctor.activity.INEMRActivity;
import com.dratemex.doctor.activity.InEMRShowActivity;
import com.dratemex.doctor.activity.MainActivity;
import com.dratemex.doctor.activity.NewFriendActivity;
import com.dratemex.doctor.activity.NewFriendApplyActivity;
import com.dratemex.doctor.activity.PatientBasicInformationActivity;
import com.dratemex.doctor.activity.PatientDiseaseHistoryActivity;
import com.dratemex.doctor.activity.PatientSearchActivity;
import com.dratemex.doctor.activity.Pedometer;
import com.dratemex.doctor.activity.RecommendMarkPerson;
import com.dratemex.doctor.activity.StartActivity;
import com.dratemex.doctor.activity.XuanzheActivity;
import com.dratemex.doctor.activity.enchashment.EnchashmentActivity;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Jscript;
import com.dratemex.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screens reached from the start as a user reaches them: the colleagues tab, its menu and search, the friends
 * page whose scan opens a patient's profile; the messages tab's chats and notices; the login page's registration.
 */
public class JourneyColleaguesAndMessagesTest extends ScreenTest {

    static String text(Activity screen, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The view under `view` that shows exactly the text, or null. */
    static View find(View view, String text) {
        // Depth-first search that checks a view before its children. A view matches only on equal
        // full text, and the first match in child order wins, so later or deeper duplicates are
        // never returned.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The loop condition checks instanceof on every pass, so leaf views skip the loop and fall
        // through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the item of the drop-down menu that the button opens. */
    static void menu(View button, String item) {
        button.performClick();
        // Uses the latest popup Robolectric recorded for the application, so the button has to
        // open it during performClick; a missing item makes find return null and this line throw.
        find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), item).performClick();
    }

    /** Taps the row of the list that shows the text, once the list shows it. */
    static void tap(AdapterView<?> list, String text) {
        // Polls because rows exist only once the adapter has data and the list has been laid out.
        waitUntil(() -> find(list, text) != null);
        View view = find(list, text);
        // Climbs from the matching text to the nearest ancestor with its own click listener,
        // stopping at the row directly under the list.
        while (view.getParent() != list && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        if (!view.hasOnClickListeners()) {
            // A row with no listener of its own is tapped through the list's item click, with its
            // position passed as both position and id.
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, position);
        } else {
            view.performClick();
        }
    }

    /** The bridge that the app attached to the page it opened. */
    static Jscript bridge(Activity page) {
        return (Jscript) shadowOf((WebView) page.findViewById(R.id.webView)).getJavascriptInterface("pnumber");
    }

    /** The main screen from the start, on the colleagues tab once its groups of friends show. */
    private MainActivity colleagues() {
        MainActivity main = fromTheStart("13800000001", "d1001");
        main.findViewById(R.id.lv_faxian).performClick();
        // The tree may be missing or have no adapter until the tab's content is built, hence the
        // null checks; the test data gives this doctor two friend groups.
        waitUntil(() -> {
            ExpandableListView tree = main.findViewById(R.id.iphone_tree_view_tonghang);
            return tree != null && tree.getExpandableListAdapter() != null && tree.getExpandableListAdapter().getGroupCount() == 2;
        });
        return main;
    }

    @Test
    public void theColleaguesTabOpensFriendRequestsAnApplicationGroupsAndBothSearches() {
        MainActivity main = colleagues();
        menu(main.findViewById(R.id.imb_addFriend), "新朋友");
        NewFriendActivity requests = opened(main, NewFriendActivity.class);
        ListView list = requests.findViewById(R.id.lv_new_friends);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        // Clicks the view the adapter builds for the only request; that opens the request, which
        // shows the sender's message.
        list.getAdapter().getView(0, null, list).performClick();
        assertEquals("我是第二医院的张强", text(opened(requests, FriendApplyActivity.class), R.id.message_content));

        // The friends page (friendRelation/friendRelationList.html) that "add a friend" opens applies to a
        // doctor it shows (jumpNewFriendApplyActivity).
        requests.findViewById(R.id.nf_addFriend).performClick();
        GeneralActivity friendsPage = opened(requests, GeneralActivity.class);
        // Calls the bridge as the page's script would, with a doctor's id and name, which opens
        // the application screen for that doctor.
        bridge(friendsPage).jumpNewFriendApplyActivity("d1003", "张强");
        assertEquals("张强", text(opened(friendsPage, NewFriendApplyActivity.class), R.id.friend_name));

        menu(main.findViewById(R.id.imb_addFriend), "分组管理");
        ListView groups = opened(main, GroupEditActivity.class).findViewById(android.R.id.list);
        waitUntil(() -> groups.getAdapter().getCount() == 2);
        // The tab's two search buttons lead to different screens: one for contacts, one for
        // patients.
        main.findViewById(R.id.search).performClick();
        opened(main, ContactSearchActivity.class);
        main.findViewById(R.id.imb_search).performClick();
        opened(main, PatientSearchActivity.class);
    }

    @Test
    public void aPatientScannedOnTheFriendsPageOpensHisProfileRecordsAndReports() {
        MainActivity main = colleagues();
        // the friends page (friendRelation/friendRelationList.html) scans a patient's code
        main.findViewById(R.id.rl_friend).performClick();
        GeneralActivity friendsPage = opened(main, GeneralActivity.class);
        friendsPage.findViewById(R.id.ib_scan).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(friendsPage).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The intent read for its result also stays in the plain started queue, and clearing it
        // points the next lookup at the profile rather than the scanner.
        shadowOf(friendsPage).clearNextStartedActivities();
        shadowOf(friendsPage).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "BL3001"));
        FriendInfoActivity profile = opened(friendsPage, FriendInfoActivity.class);
        // The profile's name arrives from the server, so the test waits for it before tapping the
        // profile's buttons.
        waitUntil(() -> "张伟".equals(text(profile, R.id.username)));

        // Each button of the profile opens one of the patient's screens: basic information,
        // disease history, reports and inpatient records.
        profile.findViewById(R.id.im_patientDetail).performClick();
        assertEquals("张伟", text(opened(profile, PatientBasicInformationActivity.class), R.id.pbi_patientName));
        profile.findViewById(R.id.health_record).performClick();
        ListView history = opened(profile, PatientDiseaseHistoryActivity.class).findViewById(R.id.mrh_listView);
        waitUntil(() -> history.getAdapter().getCount() == 1);

        profile.findViewById(R.id.checkout).performClick();
        HisPacsReportListActivity reports = opened(profile, HisPacsReportListActivity.class);
        // tap waits until the report row showing this department is listed, then taps it.
        tap(reports.findViewById(R.id.formlist_listview), "超声科");
        assertEquals("检查报告", text(opened(reports, HisPacsReportInfoActivity.class), R.id.tv_title));
        profile.findViewById(R.id.in_EMR).performClick();
        INEMRActivity stays = opened(profile, INEMRActivity.class);
        ListView rows = stays.findViewById(R.id.lv_EMR_record);
        // Waits for a laid-out child row, because the button is looked up inside the row's own
        // view.
        waitUntil(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.bt_in_emr_record2).performClick();
        assertEquals("病程记录", text(opened(stays, InEMRShowActivity.class), R.id.tv_title));
    }

    /** A message or notice arriving, from `from`, with the extra that routes it. */
    private static void receive(Conversation.ConversationType type, String from, String extra) {
        // The extra is a JSON string whose INFO_TYPE routes a system notice; private chats pass
        // null.
        TextMessage content = TextMessage.obtain("您好");
        content.setExtra(extra);
        RongIM.getInstance().deliverMessage(Message.obtain(from, type, content));
    }

    /** Taps the row of the messages tab's conversation with this title, once it is listed. */
    private static void click(MainActivity main, String title) {
        // The fragment in the tab container has a ListView as its root view, and that list holds
        // the conversations.
        ListView list = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getView();
        // A one-element array lets the lambda keep the row it found; if several rows match, the
        // last one wins.
        int[] row = {-1};
        waitUntil(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (title.equals(((UIConversation) list.getAdapter().getItem(i)).getUIConversationTitle())) {
                    row[0] = i;
                }
            }
            return row[0] >= 0;
        });
        // performItemClick accepts a null view; the position is passed as both position and id.
        list.performItemClick(null, row[0], row[0]);
    }

    @Test
    public void theMessagesTabOpensAChatAndItsNoticesTheAccountPageAndTheRecommendedPeople() {
        MainActivity main = fromTheStart("13800000001", "d1001");
        waitForTheChats(main);
        receive(Conversation.ConversationType.PRIVATE, "u3010", null);
        click(main, "u3010");
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent chat = shadowOf(main).getNextStartedActivity();
        // The handling activity is checked by resolving the intent through the package manager
        // rather than reading a component from it.
        assertEquals(ConversationActivity.class.getName(), context.getPackageManager().resolveActivity(chat, 0).activityInfo.name);
        Robolectric.buildActivity(ConversationActivity.class, chat).setup();

        // Notice type 33 opens the recommended people screen, whose list fills from the server.
        receive(Conversation.ConversationType.SYSTEM, "sys33", "{\"INFO_TYPE\":\"33\"}");
        click(main, "sys33");
        ListView people = opened(main, RecommendMarkPerson.class).findViewById(R.id.recommend_mark_person_lv);
        waitUntil(() -> people.getAdapter() != null && people.getAdapter().getCount() > 0);

        // The doctor's account page (doctorCash/myAccount.action, opened by notice 31) draws the balance
        // (jumpToDrawals), opens the doctor's pedometer and logs out.
        receive(Conversation.ConversationType.SYSTEM, "sys31", "{\"INFO_TYPE\":\"31\"}");
        click(main, "sys31");
        GeneralActivity account = opened(main, GeneralActivity.class);
        assertEquals(GlobalVar.httpUrl + "doctorCash/myAccount.action?doctorId=d1001", account.getIntent().getStringExtra("URL"));
        // The balance comes in as text with its unit, and the cash screen shows only the number.
        bridge(account).jumpToDrawals("320.5元", "blp1");
        EnchashmentActivity cash = opened(account, EnchashmentActivity.class);
        waitUntil(() -> "320.5".equals(text(cash, R.id.tv_enabledMoney)));
        bridge(account).jumpDoctorPedometerActivity();
        Pedometer steps = opened(account, Pedometer.class);
        // Opening the pedometer also starts its step service, which is checked by class name.
        assertEquals("com.quamevia.doctor.preferences.StepService",
                shadowOf(steps).getNextStartedService().getComponent().getClassName());
        bridge(account).logout();
        // Logout from the account page has the main screen start the login page again.
        assertEquals(GlobalVar.webUrl + "personCenter/jumpToLogin.html", next(main, GeneralActivity.class).getStringExtra("URL"));
    }

    /** A new doctor registers before any login: the start's steps up to the web login page, whose link calls the bridge. */
    @Test
    public void theLoginPageOpensTheRegistration() {
        // The launcher takes a typed server address, so the test points it at the test backend
        // before confirming.
        XuanzheActivity launcher = Robolectric.buildActivity(XuanzheActivity.class).setup().get();
        ((EditText) launcher.findViewById(R.id.xuanzhe)).setText(backend().address());
        launcher.findViewById(R.id.wancheng).performClick();
        // The start screen opens the web login page in GeneralActivity, and the registration link
        // is used there before any login.
        GeneralActivity page = opened(opened(launcher, StartActivity.class), GeneralActivity.class);
        // the login page (personCenter/jumpToLogin.html) calls jumpRegisterDoctorActivity
        bridge(page).jumpRegisterDoctorActivity();
        opened(page, DoctorRegActivity.class);
    }
}
