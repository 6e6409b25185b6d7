/*
 * Opens PeopleContractActivity with the three extras the patients tab sends. Package s1 lists two
 * residents, each of whose rows starts HealthRecordsActivity with type "Contract" and the
 * resident's ids. Package s2 has no residents, so the screen shows tv_jumin and hides the list.
 */
package com.dratemex.doctor.ring;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dratemex.doctor.BackendTest;
import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.HealthRecordsActivity;
import com.dratemex.doctor.activity.PeopleContractActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The residents signed to one service package of the doctor's team (PeopleContractActivity). */
public class SignedResidentsTest extends BackendTest {

    /** Opened as the patients tab opens it for one of the team's packages. */
    private PeopleContractActivity open(String serviceId) {
        logIn("13800000001", "123456");
        Intent intent = new Intent(context, PeopleContractActivity.class).putExtra("firstTeamId", "t1")
                .putExtra("areacode", "370102").putExtra("service_id", serviceId);
        return Robolectric.buildActivity(PeopleContractActivity.class, intent).setup().get();
    }

    private Intent openResident(PeopleContractActivity screen, ListView list, int position) {
        // The row comes from getView and is clicked with its position passed as both position and
        // id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // The start is polled for with peekNextStartedActivity, which leaves the intent queued,
        // then taken with getNextStartedActivity.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void theResidentsOfAPackageOpenTheirRecords() {
        PeopleContractActivity screen = open("s1");
        ListView list = (ListView) screen.findViewById(R.id.list_jumin);
        waitUntil(() -> list.getAdapter() != null);
        // Exactly the two residents of package s1.
        assertEquals(2, list.getAdapter().getCount());
        View zhou = list.getAdapter().getView(0, null, list);
        assertEquals("周杰", ((TextView) zhou.findViewById(R.id.contact_list_item_name)).getText().toString());

        Intent record = openResident(screen, list, 0);
        assertEquals(HealthRecordsActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("Contract", record.getStringExtra("type"));
        assertEquals("u3003", record.getStringExtra("userId"));
        assertEquals("370102197503080017", record.getStringExtra("id_card"));
        assertEquals("周杰", record.getStringExtra("name"));
        assertEquals("男", record.getStringExtra("sex"));

        // A resident who is no app user still opens, with no user.
        Intent sun = openResident(screen, list, 1);
        assertEquals("孙丽", sun.getStringExtra("name"));
        // The resident with no app user gets an empty userId extra rather than a null one.
        assertEquals("", sun.getStringExtra("userId"));
    }

    @Test
    public void aPackageWithoutResidentsSaysSo() {
        PeopleContractActivity screen = open("s2");
        waitUntil(() -> screen.findViewById(R.id.tv_jumin).getVisibility() == View.VISIBLE);
        // The list is GONE rather than shown empty.
        assertEquals(View.GONE, screen.findViewById(R.id.list_jumin).getVisibility());
    }
}
