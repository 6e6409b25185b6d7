/*
 * Covers three patient screens: the friend-request list, the step ranking, and the health-record
 * button in a consult's chat. Before or during each test, rows in the backend's seed data are
 * edited in place to steer what the screens fetch, for example setting exercise dates to today.
 * Requests and rankings load asynchronously, so the tests wait on list counts or row text before
 * asserting. Chats are opened through the app's own bridge or chat library, and each
 * ConversationActivity is built from the intent its host page started.
 */
package com.dratemex.doctor.start;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.ConversationActivity;
import com.dratemex.doctor.activity.FriendApplyActivity;
import com.dratemex.doctor.activity.GeneralActivity;
import com.dratemex.doctor.activity.HealthRecordsActivity;
import com.dratemex.doctor.activity.NewPatientFriendActivity;
import com.dratemex.doctor.activity.RankingActivity;
import com.dratemex.doctor.application.BaiLingApplication;
import com.dratemex.doctor.model.FriendRequest;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Jscript;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.Period;

import backend.Backend;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Patients' friend requests, the step ranking and the health record from a consult's chat. */
public class PatientScreensTest extends ScreenTest {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * getView with a null convertView builds a new row bound to that position; it is not attached
     * to the list, which is enough to read and click its children.
     */
    private static View row(Activity screen, int list, int position) {
        ListView view = screen.findViewById(list);
        return view.getAdapter().getView(position, null, view);
    }

    /** The doctor's patients' friend requests, once loaded. */
    private NewPatientFriendActivity requests(String phoneNo, String password, String doctorId, int count) {
        // Saves the given doctor's login first, because the screen fetches the requests of the
        // doctor in preferences, then waits until the expected number of rows has loaded.
        savedLogin(phoneNo, password, doctorId);
        NewPatientFriendActivity screen = Robolectric.buildActivity(NewPatientFriendActivity.class).setup().get();
        waitUntil(() -> ((ListView) screen.findViewById(R.id.lv_new_friends)).getAdapter().getCount() == count);
        return screen;
    }

    private static String status(Activity screen) {
        return text(row(screen, R.id.lv_new_friends, 0), R.id.tv_status);
    }

    @Test
    public void aPatientsFriendRequestIsAcceptedAndThenShownAsAdded() {
        NewPatientFriendActivity screen = requests("13800000002", "654321", "d1002", 1);
        View request = row(screen, R.id.lv_new_friends, 0);
        assertEquals("赵敏", text(request, R.id.tv_request_name));
        assertEquals("我是您的患者赵敏", text(request, R.id.tv_request_reason));
        // Accepting from the row itself updates the request and creates the patient relation,
        // after which the status text changes.
        request.findViewById(R.id.ib_handle).performClick();
        waitUntil(() -> "已添加".equals(status(screen)));
        assertEquals("已成为好友", ShadowToast.getTextOfLatestToast());
        // Status "2" is what an accepted request holds in the backend; the test below shows that
        // "1" is displayed as rejected.
        assertEquals("2", Backend.text(backend().find("friend_requests", "id", "r2"), "status"));
        assertEquals("赵敏", Backend.text(backend().where("patient_relations", "doctorId", "d1002").get(0), "name"));
    }

    @Test
    public void aRequestAnsweredOnItsScreenIsShownAnewAndColleaguesRequestsAreNotListed() {
        NewPatientFriendActivity screen = requests("13800000002", "654321", "d1002", 1);
        // Tapping a row, rather than its button, opens the answer screen with the request object
        // passed as a Serializable extra.
        row(screen, R.id.lv_new_friends, 0).performClick();
        Intent answer = next(screen, FriendApplyActivity.class);
        assertEquals("r2", ((FriendRequest) answer.getSerializableExtra("friendRequest")).getId());
        // Writes the answer straight into the backend as if it had been given on that screen, so
        // the list can only show it by fetching again.
        backend().find("friend_requests", "id", "r2").addProperty("status", "1");
        // Returning RESULT_OK to the list is what makes it reload; the new status then shows as
        // rejected.
        shadowOf(screen).receiveResult(answer, Activity.RESULT_OK, null);
        waitUntil(() -> "已拒绝".equals(status(screen)));
        screen.findViewById(R.id.nf_addFriend).performClick();
        assertEquals(GlobalVar.webUrl + "friendRelation/friendRelationList.html?doctorId=d1002",
                next(screen, GeneralActivity.class).getStringExtra("URL"));

        // Logged in as the other doctor, the list is empty and the empty-state view shows, so
        // requests are filtered by the logged-in doctor.
        NewPatientFriendActivity other = requests("13800000001", "123456", "d1001", 0);
        waitUntil(() -> other.findViewById(R.id.ll_no_request).getVisibility() == View.VISIBLE);
    }

    @Test
    public void todaysStepsAreRankedMostFirstAndARowOpensItsHistory() {
        // Moves every exercise row except one user's to today, since the ranking lists only
        // today's steps; two users rank.
        for (JsonObject steps : backend().rows("exerciseTests")) {
            if (!"u3003".equals(Backend.text(steps, "userId"))) {
                steps.addProperty("exerciseDate", LocalDate.now().toString());
            }
        }
        RankingActivity screen = Robolectric.buildActivity(RankingActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.list_step);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View first = row(screen, R.id.list_step, 0);
        // The row shows its rank number, the highest step count first.
        assertEquals("1", text(first, R.id.tv_paixu));
        assertEquals("刘芳", text(first, R.id.tv_name));
        assertEquals("12040", text(first, R.id.tv_step));
        assertEquals("张伟", text(row(screen, R.id.list_step, 1), R.id.tv_name));
        // Tapping the first row opens that user's step history page, with the user id taken from
        // the row.
        first.findViewById(R.id.ln_step).performClick();
        Intent history = next(screen, GeneralActivity.class);
        assertEquals(GlobalVar.httpUrl + "healthType/goToStepNumPage.html?userId=u3002", history.getStringExtra("URL"));
        assertEquals("历史记录", history.getStringExtra("hideTitle"));
    }

    @Test
    public void pullingTheRankingDownFetchesItAgain() {
        RankingActivity screen = Robolectric.buildActivity(RankingActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.list_step);
        waitUntil(() -> list.getAdapter() != null);
        // No seeded row falls on today, so the first fetch lists nobody.
        assertEquals(0, list.getAdapter().getCount());
        backend().find("exerciseTests", "userId", "u3003").addProperty("exerciseDate", LocalDate.now().toString());
        // A down at y 0 and an up at y 400 fifty milliseconds later, a downward drag the list's
        // touch handling takes as a pull to refresh.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 400, 0));
        // After the refresh fetch, the one user moved to today is listed, and the toast reports
        // the new ranking.
        waitUntil(() -> list.getAdapter().getCount() == 1);
        waitUntil(() -> "已获取最新排名".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("赵敏", text(row(screen, R.id.list_step, 0), R.id.tv_name));
    }

    /** The chat that the consult opened, from the intent that BaiLingApplication started. */
    private ConversationActivity chat(Activity page) {
        // Reads the next started intent without a type check or a wait, so the chat must already
        // have been started when this is called.
        return Robolectric.buildActivity(ConversationActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
    }

    /** The extension bar's button of this title in the chat, or null. */
    private static Button plugin(ViewGroup view, String title) {
        // Depth-first search of the view tree for a Button whose text equals the title.
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (child instanceof Button && title.equals(((Button) child).getText().toString())) {
                return (Button) child;
            }
            // A match found under a child group is searched for again to return it, so the first
            // match in child order wins.
            if (child instanceof ViewGroup && plugin((ViewGroup) child, title) != null) {
                return plugin((ViewGroup) child, title);
            }
        }
        return null;
    }

    @Test
    public void theConsultChatsHealthRecordOpensThePatientsRecord() {
        savedLogin("13800000001", "123456", "d1001");
        // The chat library is initialised after the saved login, before any conversation is
        // started.
        RongIM.init(context);
        // A GeneralActivity with the consult list URL hosts the bridge, as the consult page would.
        Activity page = Robolectric.buildActivity(GeneralActivity.class,
                new Intent().putExtra("URL", GlobalVar.webUrl + "consult/list.html")).setup().get();
        // Opens a chat with the given user for the given consult; the later values are passed
        // through as the bridge method takes them.
        new Jscript(page, page).JumpToUserTalk("u3001", "zx1", "2", "1", "", "", "", "", "301");
        ConversationActivity chat = chat(page);
        plugin((ViewGroup) chat.getWindow().getDecorView(), "健康档案").performClick();
        Intent record = next(chat, HealthRecordsActivity.class);
        assertEquals("张伟", record.getStringExtra("name"));
        assertEquals("370102198005120011", record.getStringExtra("id_card"));
        assertEquals("男", record.getStringExtra("sex"));
        // The age extra is derived from the patient's birth date against today, so the expected
        // value is computed the same way instead of being fixed.
        assertEquals(String.valueOf(Period.between(LocalDate.of(1980, 5, 12), LocalDate.now()).getYears()),
                record.getStringExtra("age"));
        assertEquals("u3001", record.getStringExtra("userId"));

        // This bridge entry passes name, sex, age and id card itself, and the record screen must
        // receive them unchanged.
        new Jscript(page, page).jumpToConsult("赵敏", "303", "女", "36", "370102199003080044", "zx2", "1", "2", "u3003");
        plugin((ViewGroup) chat(page).getWindow().getDecorView(), "健康档案").performClick();
        record = next(chat, HealthRecordsActivity.class);
        assertEquals("赵敏", record.getStringExtra("name"));
        assertEquals("36", record.getStringExtra("age"));
        assertEquals("370102199003080044", record.getStringExtra("id_card"));
    }

    @Test
    public void aChatWithADoctorHasNoHealthRecord() {
        savedLogin("13800000001", "123456", "d1001");
        RongIM.init(context);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Registers the doctor-side chat extensions, then opens a private chat with another doctor
        // rather than a patient; that chat has no health-record button.
        BaiLingApplication.ExtensionModule_doctor();
        RongIM.getInstance().startConversation(page, Conversation.ConversationType.PRIVATE, "d1002", "李华");
        assertNull(plugin((ViewGroup) chat(page).getWindow().getDecorView(), "健康档案"));
    }
}
