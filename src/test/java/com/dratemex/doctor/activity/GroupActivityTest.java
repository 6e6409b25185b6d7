/*
 * Tests the patient-group screen of the doctor who logs in as d1001. The @Before method opens it
 * and waits for the two seeded groups. The tests then add a group through its dialog, check that
 * the server refuses a taken name, and remove a group after confirming. addGroup and rowText are
 * static so that GroupEditActivityTest can reuse them on its own screen.
 */
package com.dratemex.doctor.activity;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dratemex.doctor.BackendTest;
import com.dratemex.doctor.R;
import com.dratemex.doctor.dragsoft.DragSortListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class GroupActivityTest extends BackendTest {
    private GroupActivity activity;
    private DragSortListView list;

    @Before
    public void open() {
        logIn("13800000001", "123456");
        activity = Robolectric.buildActivity(GroupActivity.class).setup().get();
        list = activity.findViewById(R.id.group_list);
        // The seed gives this doctor two groups.
        waitForRows(2);
    }

    private void waitForRows(int count) {
        // The adapter is null until the first load, so it is checked before its count.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
    }

    static String rowText(ListAdapter adapter, int position) {
        // Inflates a fresh row with no recycled view and reads its text, so the value comes from
        // the adapter's data and not from what is on screen.
        return ((TextView) adapter.getView(position, null, null).findViewById(R.id.text)).getText().toString();
    }

    /** Types the name into the add dialog and confirms it. */
    static void addGroup(android.view.View add, String name) {
        add.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The name field is found by its type inside the dialog's decor view rather than by an id.
        EditText field = GroupEditActivityTest.find(dialog.getWindow().getDecorView(), EditText.class);
        field.setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aNewGroupIsStoredAndListed() {
        addGroup(activity.findViewById(R.id.lv_add_group), "冠心病");
        waitForRows(3);
        assertEquals("冠心病", rowText(list.getAdapter(), 2));
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        // The new group is stored under the logged-in doctor's id.
        assertEquals("d1001", backend().find("patient_groups", "groupName", "冠心病").get("doctorId").getAsString());
    }

    @Test
    public void aTakenNameShowsTheServersMessage() {
        addGroup(activity.findViewById(R.id.lv_add_group), "糖尿病");
        // The refusal arrives only after the request returns, so the test waits for its toast; the
        // list keeps its two rows.
        waitUntil(() -> "分组名称已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void aConfirmedRemovalDeletesTheGroupOfThatRow() {
        // Row 1 belongs to group pg2. Its remove button opens a confirm dialog, and only the
        // positive button deletes the group.
        list.getAdapter().getView(1, null, list).findViewById(R.id.click_remove).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForRows(1);
        assertEquals("高血压", rowText(list.getAdapter(), 0));
        assertNull(backend().find("patient_groups", "groupId", "pg2"));
    }
}
