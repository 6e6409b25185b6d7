/*
 * Checks the chronic-patient list for one disease type, opened as ManBingPatientActivity with an
 * mbType extra after logging in. patients() unwraps the list's HeaderViewListAdapter so counts
 * cover patient rows only, and names() renders each row to read its name. The tests cover how rows
 * display and open a health record, the search dialog's refusal and narrowing, and paging through
 * the footer until nothing is left.
 */
package com.dratemex.doctor.ring;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dratemex.doctor.BackendTest;
import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.HealthRecordsActivity;
import com.dratemex.doctor.activity.ManBingPatientActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The doctor's chronic patients of one disease (ManBingPatientActivity, ManBingPatientAdapter). */
public class ChronicPatientsTest extends BackendTest {
    /**
     * Set by open. list() and patients() read from it, so open must run first.
     */
    private ManBingPatientActivity screen;

    /**
     * mbType "2" gives the diabetes list, as the title assertion shows.
     */
    private ManBingPatientActivity open(String mbType) {
        logIn("13800000001", "123456");
        screen = Robolectric.buildActivity(ManBingPatientActivity.class,
                new Intent(context, ManBingPatientActivity.class).putExtra("mbType", mbType)).setup().get();
        return screen;
    }

    private ListAdapter patients() {
        // The ListView carries header or footer views, whose wrapping adapter counts them too.
        // Unwrapping keeps the counts to patients, for example 10 instead of 10 plus the footer.
        return ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter();
    }

    private ListView list() {
        return (ListView) screen.findViewById(R.id.pf_flutPatientListView);
    }

    /** The names the list shows. */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < patients().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each index.
            View row = patients().getView(i, null, list());
            names.add(((TextView) row.findViewById(R.id.tvmb_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void theDiabetesListOpensAPatientsRecord() {
        open("2");
        assertEquals("糖尿病患者", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        waitUntil(() -> patients().getCount() == 2);
        assertEquals(List.of("刘芳", "周杰"), names());
        // Index 1 is 周杰, by the order names() asserts just above.
        View zhou = patients().getView(1, null, list());
        assertEquals("2026-11-15", ((TextView) zhou.findViewById(R.id.tvmb_lasttime)).getText().toString());
        assertEquals("2026-12-15", ((TextView) zhou.findViewById(R.id.tvmb_thisplan)).getText().toString());
        // The click goes to the row view itself, so the row's own listener must start
        // HealthRecordsActivity.
        zhou.performClick();
        Intent record = shadowOf(screen).getNextStartedActivity();
        assertEquals(HealthRecordsActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("c2004", record.getStringExtra("customer_main_id"));
        assertEquals("周杰", record.getStringExtra("name"));
        assertEquals("370102197503080017", record.getStringExtra("id_card"));
        assertEquals("男", record.getStringExtra("sex"));
        assertEquals("xueya", record.getStringExtra("type"));
    }

    @Test
    public void aNameSearchNarrowsTheListAndAnEmptyOneIsRefused() {
        open("1");
        waitUntil(() -> patients().getCount() == 2);
        screen.findViewById(R.id.im_search).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) shadowOf(dialog).getView()).setText("刘");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> patients().getCount() == 1);
        assertEquals(List.of("刘芳"), names());
    }

    @Test
    public void moreLoadsTheNextPageUntilThereIsNoMore() {
        // Eleven diabetes patients: a full first page and one more.
        for (int i = 1; i <= 9; i++) {
            // deepCopy keeps the original c2004 row unchanged while the copy gets id c29i and name
            // 患者i.
            JsonObject customer = backend().find("hbpCustomers", "customer_main_id", "c2004").deepCopy();
            customer.addProperty("customer_main_id", "c29" + i);
            customer.addProperty("customer_name", "患者" + i);
            backend().rows("hbpCustomers").add(customer);
            // Copies the fourth chronic_diseases row, re-keyed to the new customer, so each copy
            // has a disease row like the original.
            JsonObject disease = backend().rows("chronic_diseases").get(3).deepCopy();
            disease.addProperty("customer_main_id", "c29" + i);
            backend().rows("chronic_diseases").add(disease);
        }
        open("2");
        waitUntil(() -> patients().getCount() == 10);
        // The footer's hint text serves as the "more" control.
        TextView more = (TextView) screen.findViewById(R.id.xlistview_footer_hint_textview);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        waitUntil(() -> patients().getCount() == 11);
        // The eleventh row, at index 10, is 患者9, the last copy added.
        assertEquals("患者9", names().get(10));
        more.performClick();
        // A further click with nothing left changes the hint to 没有更多了 and leaves the count at 11.
        waitUntil(() -> "没有更多了".equals(more.getText().toString()));
        assertEquals(11, patients().getCount());
    }
}
