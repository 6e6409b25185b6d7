/*
 * Checks the colleagues tab of MainActivity for doctor d1001, whose friends appear in an
 * IphoneTreeView grouped by friend group. openTab switches to the tab and waits until the tree has
 * an adapter. groups() flattens the tree into text such as "同事[李华] 同学[]", so each state can be
 * compared as one string. row() renders a friend's row with its swipe menu, and menu() taps an
 * item of the "+" popup. The tests cover opening a chat, moving and deleting friends, the menu
 * targets, the contact search, showing the tree again with no reachable server, and scanning a
 * health card.
 */
package com.dratemex.doctor.ring;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.ContactSearchActivity;
import com.dratemex.doctor.activity.GroupEditActivity;
import com.dratemex.doctor.activity.MainActivity;
import com.dratemex.doctor.activity.NewFriendActivity;
import com.dratemex.doctor.activity.PrescriptionTest;
import com.dratemex.doctor.activity.SimpleSuiFangPatientActivity;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.view.IphoneTreeView;
import com.dratemex.zxing.activity.CaptureActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The colleagues tab (ContactFragment) as MainActivity shows it to d1001 王明. */
public class ColleaguesTabTest extends PrescriptionTest {
    private MainActivity main;
    private IphoneTreeView tree;

    /** The main screen once it shows its first tab, the chats. */
    private static MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForTheChats(main);
        return main;
    }

    private void openTab() {
        main = openMain();
        // Tapping lv_faxian switches to the colleagues tab. The tree view does not exist until
        // that tab is shown, so it is checked for null before its adapter.
        main.findViewById(R.id.lv_faxian).performClick();
        waitUntil(() -> main.findViewById(R.id.iphone_tree_view_tonghang) != null
                && ((IphoneTreeView) main.findViewById(R.id.iphone_tree_view_tonghang)).getExpandableListAdapter() != null);
        tree = main.findViewById(R.id.iphone_tree_view_tonghang);
    }

    /** Each group of the tree with its friends' names, e.g. "同事[李华]". */
    private String groups() {
        ExpandableListAdapter adapter = tree.getExpandableListAdapter();
        StringBuilder text = new StringBuilder();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // Each group name is followed by its children's names in brackets, separated by
            // commas. trim drops the last trailing space.
            text.append(adapter.getGroup(g)).append('[');
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                text.append(c > 0 ? "," : "").append(adapter.getChild(g, c));
            }
            text.append("] ");
        }
        return text.toString().trim();
    }

    /** The row of a friend as the tree shows it (with its swipe menu). */
    private ViewGroup row(int group, int child) {
        // Builds a fresh child view with no convertView, not marked as last child, so its
        // swipe-menu items can be found by text.
        return (ViewGroup) tree.getExpandableListAdapter().getChildView(group, child, false, null, tree);
    }

    /** Taps an item of the title bar's "+" menu. */
    private void menu(String item) {
        main.findViewById(R.id.imb_addFriend).performClick();
        // The items live in the most recent popup window, and each is found there by its text.
        find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), item).performClick();
    }

    @Test
    public void theTreeShowsTheFriendsByGroupAndAFriendOpensTheChat() {
        openTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.imb_addFriend).getVisibility());
        waitUntil(() -> groups().equals("同事[李华] 同学[]"));
        ViewGroup row = row(0, 0);
        assertEquals("女 35岁", ((TextView) row.findViewById(R.id.cpntact_list_item_state)).getText().toString());
        assertEquals("第一医院", ((TextView) row.findViewById(R.id.hospital_name)).getText().toString());

        // With group 0 expanded, flat position 0 is the 同事 header and position 1 is its first
        // child, 李华.
        tree.expandGroup(0);
        tree.performItemClick(row, 1, 0);
        Intent chat = shadowOf(main).getNextStartedActivity();
        // A chat opens as a URI whose first path segment is "conversation" and whose targetId is
        // the friend's id.
        assertEquals("conversation", chat.getData().getPathSegments().get(0));
        assertEquals("d1002", chat.getData().getQueryParameter("targetId"));
    }

    /** Moves a friend through the row's 移动到 dialog to the group at this place in it. */
    private void move(ViewGroup row, int group) {
        find(row, "移动到").performClick();
        AlertDialog groups = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("可移动分组列表", shadowOf(groups).getTitle().toString());
        shadowOf(groups).clickOnItem(group);
    }

    @Test
    public void aFriendMovesToTheGroupChosenAndBackToTheUngrouped() {
        // A copy of 李华's relation, re-keyed as d1003 张强 with an empty groupId, makes the tree add
        // a third group, 未分组好友.
        JsonObject ungrouped = backend().find("friend_relations", "friendName", "李华").deepCopy();
        ungrouped.addProperty("friendId", "d1003");
        ungrouped.addProperty("friendName", "张强");
        ungrouped.addProperty("groupId", "");
        backend().rows("friend_relations").add(ungrouped);
        openTab();
        waitUntil(() -> groups().equals("同事[李华] 同学[] 未分组好友[张强]"));
        // Position 1 in the dialog is 同学. The backend row then records 李华 under fg2.
        move(row(0, 0), 1);
        waitUntil(() -> groups().equals("同事[] 同学[李华] 未分组好友[张强]"));
        assertEquals("移动成功", ShadowToast.getTextOfLatestToast());
        assertEquals("fg2", backend().find("friend_relations", "friendName", "李华").get("groupId").getAsString());
        // Position 2 is 未分组好友, where 李华 is listed before 张强.
        move(row(1, 0), 2);
        waitUntil(() -> groups().equals("同事[] 同学[] 未分组好友[李华,张强]"));
    }

    @Test
    public void deletingAFriendEndsTheFriendshipOnBothSides() {
        openTab();
        waitUntil(() -> groups().equals("同事[李华] 同学[]"));
        find(row(0, 0), "删除").performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("删除好友-李华", shadowOf(confirm).getTitle().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> groups().equals("同事[] 同学[]"));
        assertEquals("好友已删除", ShadowToast.getTextOfLatestToast());
        // An empty friend_relations list means no relation row is left in either direction.
        assertEquals(List.of(), backend().rows("friend_relations"));
    }

    @Test
    public void theMenuOpensNewFriendsAndGroupsWithTheFriendsLoaded() {
        openTab();
        waitUntil(() -> groups().equals("同事[李华] 同学[]"));
        menu("新朋友");
        assertEquals(NewFriendActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        menu("分组管理");
        Intent groups = shadowOf(main).getNextStartedActivity();
        assertEquals(GroupEditActivity.class.getName(), groups.getComponent().getClassName());
        // GroupEditActivity receives the loaded friends as a serializable list extra, expected to
        // hold two entries.
        assertEquals(2, ((List<?>) groups.getSerializableExtra("friends")).size());
    }

    @Test
    public void theSearchBarOpensTheContactSearchAndTheLastTreeShowsWithoutTheServer() {
        openTab();
        waitUntil(() -> groups().equals("同事[李华] 同学[]"));
        main.findViewById(R.id.search).performClick();
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(ContactSearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Points webUrl at port 1 on the loopback address, where the test expects no server. The
        // tree shown next must therefore come from what the earlier load kept.
        GlobalVar.webUrl = "http://127.0.0.1:1/imessage/";
        main = openMain();
        main.findViewById(R.id.lv_faxian).performClick();
        // Nothing will arrive from a server, so running the looper's pending tasks is enough for
        // the tab to show the kept tree.
        shadowOf(Looper.getMainLooper()).idle();
        tree = main.findViewById(R.id.iphone_tree_view_tonghang);
        assertEquals("同事[李华] 同学[]", groups());
    }

    /** Scans with the menu's scanner, which answers the code. */
    private void scan(String code) {
        menu("扫一扫");
        // The scanner is started for a result. Clearing the started activities keeps its Intent
        // from being read as the follow-up screen.
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(main).clearNextStartedActivities();
        // The scan result is fed back as the "result" extra with RESULT_OK, as the scanner would
        // return it.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", code));
    }

    @Test
    public void aScannedHealthCardOpensThePatientsFollowUp() {
        openTab();
        scan("HC2001");
        // HC2001 leads to a follow-up screen for task t3001.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent followUp = shadowOf(main).getNextStartedActivity();
        assertEquals(SimpleSuiFangPatientActivity.class.getName(), followUp.getComponent().getClassName());
        assertEquals("t3001", followUp.getStringExtra("task_id"));

        scan("HC2003");
        waitUntil(() -> "暂无随访任务或就诊卡不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Because the scanner's Intent was cleared, null means HC2003 started nothing beyond its
        // toast.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
