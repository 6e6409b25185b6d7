/*
 * Tests the friend-group editing screen when it is opened with a null friends extra, so the groups
 * shown come from data the screen fetches itself. The tests cover adding a group and refusing a
 * name the list already has. That refusal happens on the device, because the friend_groups count
 * stays at two. Deleting a group empties the groupId of its friends. find is a shared view search
 * also used by GroupActivityTest.addGroup.
 */
package com.dratemex.doctor.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dratemex.doctor.BackendTest;
import com.dratemex.doctor.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;

import static com.dratemex.doctor.activity.GroupActivityTest.addGroup;
import static com.dratemex.doctor.activity.GroupActivityTest.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class GroupEditActivityTest extends BackendTest {
    private GroupEditActivity activity;
    private ListView list;

    /** Opened as ContactFragment opens it before its friend list has loaded: with null friends. */
    @Before
    public void open() {
        logIn("13800000001", "123456");
        // The cast selects the Serializable putExtra overload, so the key is present with a null
        // value.
        Intent intent = new Intent(context, GroupEditActivity.class).putExtra("friends", (Serializable) null);
        activity = Robolectric.buildActivity(GroupEditActivity.class, intent).setup().get();
        // This screen's list uses the framework list id rather than an app id.
        list = activity.findViewById(android.R.id.list);
        waitForRows(2);
    }

    private void waitForRows(int count) {
        waitUntil(() -> list.getAdapter().getCount() == count);
    }

    /**
     * Searches depth-first: it returns the view itself if it matches, otherwise the first match
     * among the children in order, or null if none matches. Only ViewGroups are searched below
     * their own level.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theGroupsOfTheFetchedFriendsAreShownAndANewOneJoinsThem() {
        assertEquals("同事", rowText(list.getAdapter(), 0));
        assertEquals("同学", rowText(list.getAdapter(), 1));
        addGroup(activity.findViewById(R.id.ll_add_group), "规培");
        waitForRows(3);
        assertEquals("规培", rowText(list.getAdapter(), 2));
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNameOfTheListIsRefusedWithoutARequest() {
        addGroup(activity.findViewById(R.id.ll_add_group), "同事");
        waitUntil(() -> "已存在分组[同事],请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        // The count of two shows that no new group row was created for the taken name.
        assertEquals(2, backend().where("friend_groups", "userId", "d1001").size());
    }

    @Test
    public void deletingAGroupMovesItsFriendsToTheUngrouped() {
        // Row 0 is group fg1, whose friend d1002 is checked below.
        list.getAdapter().getView(0, null, list).findViewById(R.id.click_remove).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForRows(1);
        assertEquals("同学", rowText(list.getAdapter(), 0));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(backend().find("friend_groups", "groupId", "fg1"));
        // Friends of a deleted group keep their relation row with an empty groupId instead of
        // losing it.
        assertEquals("", backend().find("friend_relations", "friendId", "d1002").get("groupId").getAsString());
    }
}
