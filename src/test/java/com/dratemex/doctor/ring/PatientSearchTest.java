/*
 * Tests PatientSearchActivity with doctor d1001 logged in. open builds the screen, searchFor types
 * a word and presses search, and text reads a label from a row view. Results come back grouped by
 * diagnosis in an expandable list. The tests cover a search by disease and opening the found
 * record, the refusal of a blank word, the no-data message, and a scanned result filling the
 * search box.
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
import com.dratemex.doctor.activity.HealthRecordsActivity;
import com.dratemex.doctor.activity.PatientSearchActivity;
import com.dratemex.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Searching the doctor's patients (PatientSearchActivity) and opening one's health record. */
public class PatientSearchTest extends BackendTest {
    private PatientSearchActivity search;

    private void open() {
        logIn("13800000001", "123456");
        // Built with no extras, as a plain search screen.
        search = Robolectric.buildActivity(PatientSearchActivity.class).setup().get();
    }

    private void searchFor(String word) {
        ((EditText) search.findViewById(R.id.tv_search_word)).setText(word);
        search.findViewById(R.id.tv_searchButton).performClick();
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void aPatientFoundByHisDiseaseOpensHisRecord() {
        open();
        searchFor("高血压");
        ExpandableListView list = (ExpandableListView) search.findViewById(R.id.list_search_patient);
        // The result list appears only after the search reply arrives, so the test polls for it to
        // become visible.
        waitUntil(() -> list.getVisibility() == View.VISIBLE);
        ExpandableListAdapter found = list.getExpandableListAdapter();
        assertEquals(1, found.getGroupCount());
        // Each group header shows a diagnosis, and each child row shows the name, a sex-and-age
        // label and the diagnosis.
        assertEquals("高血压", text(found.getGroupView(0, true, null, list), R.id.group_name));
        // A null convertView builds a new row for the first patient of the first group.
        View zhang = found.getChildView(0, 0, true, null, list);
        assertEquals("张伟", text(zhang, R.id.contact_list_item_name));
        assertEquals("男 46岁", text(zhang, R.id.cpntact_list_item_state));
        assertEquals("高血压", text(zhang, R.id.txt_diagnose_name));

        // Flat position 1 is the slot just after the first group header at 0, where its first
        // child sits when the group is expanded.
        list.performItemClick(zhang, 1, 0);
        // The record screen starts after an asynchronous step, so the test peeks without taking
        // the intent until one is there, then takes it.
        waitUntil(() -> shadowOf(search).peekNextStartedActivity() != null);
        Intent record = shadowOf(search).getNextStartedActivity();
        assertEquals(HealthRecordsActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("u3001", record.getStringExtra("userId"));
        assertEquals("301", record.getStringExtra("userPatientId"));
        assertEquals("370102198005120015", record.getStringExtra("id_card"));
        assertEquals("0", record.getStringExtra("type"));
    }

    @Test
    public void anEmptyWordIsRefusedAndNoMatchIsSaid() {
        open();
        // A lone space counts as no word and is refused with a toast.
        searchFor(" ");
        assertEquals("输入搜索内容", ShadowToast.getTextOfLatestToast());
        // A word with no match shows the no-data message and hides the result list.
        searchFor("王五");
        TextView none = (TextView) search.findViewById(R.id.txt_no_data);
        waitUntil(() -> "未检索到数据，请更改关键字重试".equals(none.getText().toString()));
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.list_search_patient).getVisibility());
    }

    @Test
    public void aScannedCardBecomesTheSearchWord() {
        open();
        search.findViewById(R.id.ib_scan).performClick();
        Intent scan = shadowOf(search).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner returns its text in the "result" extra, and with RESULT_OK the text fills
        // the search box at once, with no wait needed.
        shadowOf(search).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "13900000022"));
        assertEquals("13900000022", ((EditText) search.findViewById(R.id.tv_search_word)).getText().toString());
    }
}
