/*
 * Opens FriendApplyActivity for the seed friend request r1 as either party, and checks what
 * accepting, rejecting or an already handled request do to the backend rows and the screen. open
 * logs in first, then builds the FriendRequest from the backend row with Gson, so the screen
 * starts from the data the server holds. The receiver gets the handle buttons, and the sender sees
 * a waiting status with the buttons hidden.
 */
package com.dratemex.doctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dratemex.doctor.BackendTest;
import com.dratemex.doctor.R;
import com.dratemex.doctor.model.FriendRequest;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class FriendApplyActivityTest extends BackendTest {

    /** Opened as NewFriendActivity opens it, with a request of its list (seed request r1: 张强 asks 王明). */
    private FriendApplyActivity open(String phone, String password) {
        logIn(phone, password);
        // Gson maps the JSON row onto FriendRequest by field name.
        FriendRequest request = new Gson().fromJson(backend().find("friend_requests", "id", "r1"), FriendRequest.class);
        Intent intent = new Intent(context, FriendApplyActivity.class).putExtra("friendRequest", request);
        return Robolectric.buildActivity(FriendApplyActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void acceptingMakesTheSenderAFriend() {
        FriendApplyActivity activity = open("13800000001", "123456");
        assertEquals("张强", text(activity, R.id.friend_name));
        assertEquals("第二医院", text(activity, R.id.come_from));
        assertEquals("我是第二医院的张强", text(activity, R.id.message_content));
        // Agree finishes the screen with RESULT_OK once the backend has set the request's status
        // to 2 and recorded a relation with the sender, d1003.
        activity.findViewById(R.id.friend_agree).performClick();
        waitUntil(activity::isFinishing);
        assertEquals("已成为好友", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("2", backend().find("friend_requests", "id", "r1").get("status").getAsString());
        assertNotNull(backend().find("friend_relations", "friendId", "d1003"));
    }

    @Test
    public void rejectingKeepsThemApart() {
        FriendApplyActivity activity = open("13800000001", "123456");
        activity.findViewById(R.id.friend_reject).performClick();
        waitUntil(activity::isFinishing);
        assertEquals("已拒绝", ShadowToast.getTextOfLatestToast());
        // Reject sets the status to 1 and adds no relation.
        assertEquals("1", backend().find("friend_requests", "id", "r1").get("status").getAsString());
        assertNull(backend().find("friend_relations", "friendId", "d1003"));
    }

    @Test
    public void aRequestHandledMeanwhileKeepsTheScreenWithTheServersMessage() {
        FriendApplyActivity activity = open("13800000001", "123456");
        // Marking r1 as handled in the backend before the click makes the server refuse; its
        // reason shows in the toast and the screen stays open.
        backend().find("friend_requests", "id", "r1").addProperty("status", "1");
        activity.findViewById(R.id.friend_agree).performClick();
        waitUntil(() -> "添加好友失败：该申请已处理".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theSenderSeesTheReceiverWaitingAndNoButtons() {
        // Logged in as the sender, the screen names the receiver, shows the waiting status and
        // hides the handle buttons.
        FriendApplyActivity activity = open("13800000003", "111111");
        assertEquals("王明", text(activity, R.id.friend_name));
        assertEquals("等待接受", text(activity, R.id.status));
        assertEquals(View.GONE, activity.findViewById(R.id.handle).getVisibility());
    }
}
