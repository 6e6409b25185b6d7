/*
 * Tests the colleague search used to ask for a consultation on a patient, opened with the extras
 * the patient's health record passes. The open helper logs in, builds the Patient extra from the
 * backend's patient row and starts the activity. The helpers read its expandable list: listed
 * flattens every group and child name into one string, line renders a single child row, and click
 * taps a child by its flat position. The tests wait for listed to reach an expected value before
 * they search or tap.
 */
package com.dratemex.doctor.ring;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dratemex.doctor.BackendTest;
import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.DoctorSearchActivity;
import com.dratemex.doctor.activity.HealthRecordsActivity;
import com.dratemex.doctor.model.Patient;
import com.dratemex.zxing.activity.CaptureActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Consulting a colleague on a patient, as the patient's health record (HealthRecordsActivity) opens it. */
public class DoctorSearchTest extends BackendTest {
    private DoctorSearchActivity activity;
    private ExpandableListView list;

    private void open() {
        logIn("13800000001", "123456");
        // The Patient extra is parsed with Gson from the backend's own row, so it carries the
        // fields stored there.
        Patient patient = new Gson().fromJson(backend().find("patients", "userId", "u3001"), Patient.class);
        Intent intent = new Intent(context, DoctorSearchActivity.class).putExtra("userId", "u3001")
                .putExtra("userPatientId", "301").putExtra("customer_main_id", "c2001").putExtra("patient", patient)
                .putExtra("age", "46");
        activity = Robolectric.buildActivity(DoctorSearchActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.list_search_doctor);
    }

    /** The groups and names listed, e.g. "同事[李华]". */
    private String listed() {
        // Produces "group[a,b]" for each group, with groups separated by a space, so an empty
        // group reads "group[]".
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        StringBuilder text = new StringBuilder();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            text.append(g > 0 ? " " : "").append(adapter.getGroup(g)).append('[');
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                text.append(c > 0 ? "," : "").append(line(g, c, R.id.contact_list_item_name));
            }
            text.append(']');
        }
        return text.toString();
    }

    private String line(int group, int child, int id) {
        // A null convertView makes the adapter inflate a fresh child row, which reflects its
        // current data.
        View row = list.getExpandableListAdapter().getChildView(group, child, false, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void click(int group, int child) {
        View row = list.getExpandableListAdapter().getChildView(group, child, false, null, list);
        // performItemClick takes a flat list position, which counts group headers as well as
        // children, so the packed child position is converted first.
        list.performItemClick(row, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
    }

    private void search(String word) {
        ((EditText) activity.findViewById(R.id.tv_search_word)).setText(word);
        activity.findViewById(R.id.tv_searchButton).performClick();
    }

    @Test
    public void aColleagueFoundIsAskedToAConsultationInTheChat() {
        open();
        // Before any search, both groups are listed, the second one empty.
        waitUntil(() -> listed().equals("同事[李华] 同学[]"));
        // The state line of a colleague shows sex and age.
        assertEquals("女 35岁", line(0, 0, R.id.cpntact_list_item_state));
        // Searching by hospital leaves only the group with a match; the empty group is no longer
        // listed.
        search("第一医院");
        waitUntil(() -> listed().equals("同事[李华]") && list.getVisibility() == View.VISIBLE);

        click(0, 0);
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Tapping the colleague stores a consultation from the logged-in doctor to that colleague
        // for this user-patient before the chat opens.
        JsonObject consultation = backend().rows("group_consultations").get(0);
        assertEquals("d1001", consultation.get("send_doctor").getAsString());
        assertEquals("d1002", consultation.get("receive_doctor").getAsString());
        assertEquals("301", consultation.get("userspatient_id").getAsString());
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("d1002", chat.getData().getQueryParameter("targetId"));
        // The chat intent carries a ready message whose extra is the patient's user id.
        TextMessage text = (TextMessage) ((Message) chat.getParcelableExtra("Content")).getContent();
        // Only the start is compared: the header, then the patient's name, sex and the first digit
        // of the age.
        assertTrue(text.getContent(), text.getContent().startsWith("会诊申请：\n张伟 男 4"));
        assertEquals("u3001", text.getExtra());
    }

    @Test
    public void aSearchWithoutAWordOrAMatchSaysSo() {
        open();
        waitUntil(() -> listed().equals("同事[李华] 同学[]"));
        // A blank word is refused with a toast, and no search is made.
        search(" ");
        assertEquals("输入搜索内容", ShadowToast.getTextOfLatestToast());
        // A word that matches no one hides the list and shows the no-data text.
        search("张");
        TextView noData = activity.findViewById(R.id.txt_no_data);
        waitUntil(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals("未检索到数据，请更改关键字重试", noData.getText().toString());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void aScannedCodeFillsTheSearchBox() {
        open();
        // The scan button starts the capture screen for a result.
        activity.findViewById(R.id.ib_scan).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scanned text comes back in the "result" extra and is copied into the search box.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "李华"));
        assertEquals("李华", ((EditText) activity.findViewById(R.id.tv_search_word)).getText().toString());
    }

    @Test
    public void aPatientAmongTheFriendsOpensHisHealthRecordWithWhatItReads() {
        // A friend row of type 0 with an empty groupId is added, so it is listed under the
        // ungrouped friends as a third group.
        backend().rows("friend_relations").add(JsonParser.parseString("{\"userId\":\"d1001\",\"friendId\":\"u3001\","
                + "\"friendName\":\"张伟\",\"sex\":\"男\",\"age\":\"46\",\"id_card\":\"110101198005120011\","
                + "\"friend_type\":\"0\",\"groupId\":\"\"}").getAsJsonObject());
        open();
        waitUntil(() -> listed().equals("同事[李华] 同学[] 未分组好友[张伟]"));
        // This friend's state line stays empty.
        assertEquals("", line(2, 0, R.id.cpntact_list_item_state));
        // Tapping a patient friend opens the health record with the friend's fields as extras,
        // together with the user-patient id.
        click(2, 0);
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent record = shadowOf(activity).getNextStartedActivity();
        assertEquals(HealthRecordsActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("301", record.getStringExtra("userPatientId"));
        assertEquals("u3001", record.getStringExtra("userId"));
        assertEquals("张伟", record.getStringExtra("name"));
        assertEquals("46", record.getStringExtra("age"));
        assertEquals("男", record.getStringExtra("sex"));
        assertEquals("110101198005120011", record.getStringExtra("id_card"));
        assertEquals("0", record.getStringExtra("type"));
    }
}
