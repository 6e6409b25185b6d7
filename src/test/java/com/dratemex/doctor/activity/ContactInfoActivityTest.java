/*
 * Tests moving a friend between contact groups. The screen gets a FriendRelation extra for 李华 in
 * group fg1, lists two groups with the current one checked, and on a tap stores the new group in
 * the backend. Each move also sends a group-change broadcast. Tapping the first group moves him
 * back.
 */
package com.dratemex.doctor.activity;

import android.content.Intent;
import android.widget.ListView;

import com.dratemex.doctor.BackendTest;
import com.dratemex.doctor.R;
import com.dratemex.doctor.model.FriendRelation;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ContactInfoActivityTest extends BackendTest {

    @Test
    public void tappingAnotherGroupMovesTheFriendThereAndTappingTheFirstMovesHimBack() {
        logIn("13800000001", "123456");
        // a friend of the list that findDocFriends gives: 李华 in 同事
        FriendRelation friend = new Gson().fromJson("{\"friendId\":\"d1002\",\"groupId\":\"fg1\",\"groupName\":\"同事\"}",
                FriendRelation.class);
        Intent intent = new Intent(context, ContactInfoActivity.class).putExtra("friend", friend);
        ContactInfoActivity activity = Robolectric.buildActivity(ContactInfoActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.lv_data);
        // Both groups must be listed before a tap, and position 0 is checked because it is his
        // current group, fg1.
        waitUntil(() -> list.getCount() == 2);
        assertEquals(0, list.getCheckedItemPosition());
        // A null view is enough, since only the position and id of the tapped item are used.
        list.performItemClick(null, 1, 1);
        waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("fg2", backend().find("friend_relations", "friendId", "d1002").get("groupId").getAsString());
        // Other screens learn of the move through this broadcast, the first one sent.
        assertEquals("change.friend.group.doctor",
                shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getAction());
        list.performItemClick(null, 0, 0);
        // The move back has no toast to wait on, so the test waits for the stored group id to
        // return to fg1.
        waitUntil(() -> "fg1".equals(backend().find("friend_relations", "friendId", "d1002").get("groupId").getAsString()));
    }
}
