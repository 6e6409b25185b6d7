/*
 * Checks that FocusPatientActivity's expandable patient list keeps one checked patient across
 * groups, and that its back button closes the screen. checked builds a fresh child view from the
 * adapter with no view to reuse, so the state it reads comes from the adapter and not from a
 * recycled view.
 */
package com.dratemex.doctor.activity;

import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.dratemex.doctor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FocusPatientActivityTest {

    private static boolean checked(ExpandableListView list, int group, int child) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        return ((CheckBox) adapter.getChildView(group, child, false, null, list).findViewById(R.id.checkBox)).isChecked();
    }

    @Test
    public void aTappedPatientIsTheOnlyOneChecked() {
        FocusPatientActivity activity = Robolectric.buildActivity(FocusPatientActivity.class).setup().get();
        ExpandableListView list = activity.findViewById(R.id.elv_focus_patients);
        // Both groups are expanded so getFlatListPosition can turn their children into list
        // positions.
        list.expandGroup(0);
        list.expandGroup(1);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 0);
        assertTrue(checked(list, 0, 1));
        // Tapping a child in the other group moves the check there and clears the first one.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 2)), 0);
        assertTrue(checked(list, 1, 2));
        assertFalse(checked(list, 0, 1));
    }

    @Test
    public void theBackButtonClosesTheScreen() {
        FocusPatientActivity activity = Robolectric.buildActivity(FocusPatientActivity.class).setup().get();
        activity.findViewById(R.id.ib_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
