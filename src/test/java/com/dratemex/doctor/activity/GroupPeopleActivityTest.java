/*
 * Checks that long-pressing a member of chat group cg1 and confirming the dialog removes that
 * member. The member disappears from the list and its row is gone from chat_group_members, with
 * the next member moving up into its place.
 */
package com.dratemex.doctor.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dratemex.doctor.BackendTest;
import com.dratemex.doctor.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class GroupPeopleActivityTest extends BackendTest {

    private static String name(ListView list, int position) {
        // Inflates a fresh row for the position and reads its name view.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.group_name)).getText().toString();
    }

    @Test
    public void aLongPressedMemberIsRemovedOnConfirming() {
        logIn("13800000001", "123456");
        Intent intent = new Intent(context, GroupPeopleActivity.class).putExtra("groupId", "cg1");
        GroupPeopleActivity activity = Robolectric.buildActivity(GroupPeopleActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.group_listView);
        // The list is filled asynchronously; the group starts with three shown members.
        waitUntil(() -> list.getCount() == 3);
        assertEquals("赵敏", name(list, 1));
        // The listener is called directly with a null view, so it must not rely on the clicked
        // view. Position and id are both 1.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> list.getCount() == 2);
        assertEquals("钱坤", name(list, 1));
        assertEquals("移除成功", ShadowToast.getTextOfLatestToast());
        // The member table matches the list, with two rows left for cg1.
        assertEquals(2, backend().where("chat_group_members", "group_id", "cg1").size());
    }
}
