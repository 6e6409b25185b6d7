/*
 * Tests the new friends screen against the backend. open logs in and builds NewFriendActivity
 * without extras, keeping the activity and its list in fields that row and the tests read. row
 * asks the adapter for a new view on every call, so reads after a reload show current data and not
 * an old view. The tests cover accepting a received request, reloading after the request screen
 * returns a result, and both the sender's view and the empty view.
 */
package com.dratemex.doctor.ring;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dratemex.doctor.BackendTest;
import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.FriendApplyActivity;
import com.dratemex.doctor.activity.NewFriendActivity;
import com.dratemex.doctor.model.FriendRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The new friends screen, opened as the colleagues tab's menu opens it (no extras). */
public class NewFriendsTest extends BackendTest {
    private NewFriendActivity activity;
    private ListView list;

    private void open(String phone, String password) {
        logIn(phone, password);
        activity = Robolectric.buildActivity(NewFriendActivity.class).setup().get();
        list = activity.findViewById(R.id.lv_new_friends);
    }

    private View row(int position) {
        // A null convertView makes the adapter inflate a new row rather than reuse one.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aReceivedRequestIsListedAndAccepted() {
        open("13800000001", "123456");
        waitUntil(() -> list.getAdapter().getCount() == 1);
        View row = row(0);
        assertEquals("张强", text(row, R.id.tv_request_name));
        assertEquals("我是第二医院的张强", text(row, R.id.tv_request_reason));
        // While the receiver's request is pending, the status is hidden and the handle button is
        // offered instead.
        assertEquals(View.GONE, row.findViewById(R.id.tv_status).getVisibility());
        row.findViewById(R.id.ib_handle).performClick();
        // row(0) is read again here because the earlier view is not updated.
        waitUntil(() -> "已添加".equals(text(row(0), R.id.tv_status)));
        assertEquals("已成为好友", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, row(0).findViewById(R.id.ib_handle).getVisibility());
        // The friendship is stored in both directions, with d1003 once as friendId and once as
        // userId.
        assertNotNull(backend().find("friend_relations", "friendId", "d1003"));
        assertNotNull(backend().find("friend_relations", "userId", "d1003"));
    }

    @Test
    public void aRequestOpenedAndHandledElsewhereIsReloaded() {
        open("13800000001", "123456");
        waitUntil(() -> list.getAdapter().getCount() == 1);
        row(0).performClick();
        // Tapping the row starts FriendApplyActivity for a result and passes the FriendRequest
        // object.
        ShadowActivity.IntentForResult apply = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FriendApplyActivity.class.getName(), apply.intent.getComponent().getClassName());
        assertEquals("r1", ((FriendRequest) apply.intent.getSerializableExtra("friendRequest")).getId());
        // The backend row is set to status "1" as if the request was refused on the other screen,
        // and the RESULT_OK then makes the list reload and show that status.
        backend().find("friend_requests", "id", "r1").addProperty("status", "1");
        shadowOf(activity).receiveResult(apply.intent, Activity.RESULT_OK, new Intent());
        waitUntil(() -> "已拒绝".equals(text(row(0), R.id.tv_status)));
    }

    @Test
    public void theSenderSeesHisRequestWaitingAndADoctorWithoutRequestsThePlaceholder() {
        open("13800000003", "111111");
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("王明", text(row(0), R.id.tv_request_name));
        // From the sender's side, the row names the receiver and shows a waiting status.
        assertEquals("等待接受", text(row(0), R.id.tv_status));

        // Calling open again in the same test replaces both fields with the second doctor's
        // screen.
        open("13800000002", "654321");
        waitUntil(() -> activity.findViewById(R.id.ll_no_request).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getCount());
    }
}
