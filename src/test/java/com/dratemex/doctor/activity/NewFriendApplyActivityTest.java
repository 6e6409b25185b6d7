/*
 * Opens the friend-application screen as a logged-in doctor, with the target's id and name as
 * extras, types a reason and submits it. On success a friend_requests row is stored and the screen
 * closes. Applying to someone who is already a friend is refused, and the screen stays open.
 */
package com.dratemex.doctor.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dratemex.doctor.BackendTest;
import com.dratemex.doctor.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class NewFriendApplyActivityTest extends BackendTest {

    /** Opened as the web page's bridge call jumpNewFriendApplyActivity(userId, userName) opens it. */
    private NewFriendApplyActivity apply(String userId, String userName, String reason) {
        // Logging in first makes d1001 the sender of the stored request.
        logIn("13800000001", "123456");
        Intent intent = new Intent(context, NewFriendApplyActivity.class).putExtra("userId", userId)
                .putExtra("userName", userName);
        NewFriendApplyActivity activity = Robolectric.buildActivity(NewFriendApplyActivity.class, intent).setup().get();
        // The target's name is shown from the extra before anything is sent.
        assertEquals(userName, ((TextView) activity.findViewById(R.id.friend_name)).getText().toString());
        ((EditText) activity.findViewById(R.id.message_content)).setText(reason);
        activity.findViewById(R.id.Next_step).performClick();
        return activity;
    }

    @Test
    public void theApplicationIsKeptAsARequestOfTheOtherDoctor() {
        NewFriendApplyActivity activity = apply("d1003", "张强", "我是 王明");
        waitUntil(activity::isFinishing);
        assertEquals("申请好友成功", ShadowToast.getTextOfLatestToast());
        // The request is looked up by its receiver; sender, reason and a status of "0" are
        // checked.
        JsonObject request = backend().where("friend_requests", "requestReceiver", "d1003").get(0);
        assertEquals("d1001", request.get("requestSender").getAsString());
        assertEquals("我是 王明", request.get("requestReason").getAsString());
        assertEquals("0", request.get("status").getAsString());
    }

    @Test
    public void applyingToAFriendIsRefusedAndTheScreenStays() {
        // d1002 is already a friend in the seed, so the backend refuses the request even with an
        // empty reason.
        NewFriendApplyActivity activity = apply("d1002", "李华", "");
        waitUntil(() -> "申请好友失败：对方已是您的好友".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }
}
