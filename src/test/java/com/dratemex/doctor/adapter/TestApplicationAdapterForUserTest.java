/*
 * Checks how a lab-request list adapter draws and wires each row. Three requests parsed from JSON
 * differ only in flagFrom and data_sychn. A listener records every three-argument click as a
 * position and view id pair. The first row's state and date text are read, and the pay, cancel and
 * resend parts are then compared across the three rows.
 */
package com.dratemex.doctor.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dratemex.doctor.R;
import com.dratemex.doctor.interfaces.OnAdapterClickInterface;
import com.dratemex.doctor.model.HisLisReq;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class TestApplicationAdapterForUserTest {

    /** The rows of the user's lab requests, as TestApplicationForUserActivity lists them. */
    @Test
    public void onlyAnAppliedRequestFromTheAppCanBePaidOrRevokedAndAnUnsentOneCanBeResent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<HisLisReq> requests = new ArrayList<>();
        // Positions follow this order: 0 has flagFrom 1 and data_sychn 1, 1 has flagFrom 0 and
        // data_sychn 1, and 2 has flagFrom 1 and data_sychn 0.
        for (String flags : new String[]{"\"flagFrom\":\"1\",\"data_sychn\":\"1\"", "\"flagFrom\":\"0\",\"data_sychn\":\"1\"",
                "\"flagFrom\":\"1\",\"data_sychn\":\"0\""}) {
            requests.add(new Gson().fromJson("{\"patientName\":\"刘芳\",\"reqDate\":\"2026-12-01 08:30:00\",\"state\":\"1\","
                    + flags + "}", HisLisReq.class));
        }
        // Each click adds its position and then its view id, so the final list shows which buttons
        // reached the listener and in what order.
        List<Integer> clicked = new ArrayList<>();
        TestApplicationAdapterForUser adapter = new TestApplicationAdapterForUser(activity, requests,
                new OnAdapterClickInterface() {
                    public void onClick(int position, boolean visible) {
                    }

                    public void onClick(int position, int id, boolean visible) {
                        clicked.add(position);
                        clicked.add(id);
                    }
                });
        View fromApp = adapter.getView(0, null, null);
        assertEquals("已申请", ((TextView) fromApp.findViewById(R.id.tv_item_testApplication_state)).getText().toString());
        // The stored time 08:30:00 is shown without its seconds.
        assertEquals("2026-12-01 08:30", ((TextView) fromApp.findViewById(R.id.tv_item_testApplication_date)).getText().toString());
        assertEquals(View.VISIBLE, fromApp.findViewById(R.id.ll_item_testApplication_cancel).getVisibility());
        fromApp.findViewById(R.id.bt_item_testApplication_payment).performClick();

        View fromPc = adapter.getView(1, null, null);
        // performClick returns false when the view has no click listener, so the pay button on row
        // 1 is not wired at all.
        assertFalse(fromPc.findViewById(R.id.bt_item_testApplication_payment).performClick());

        View unsent = adapter.getView(2, null, null);
        assertEquals(View.GONE, unsent.findViewById(R.id.ll_item_testApplication_cancel).getVisibility());
        assertEquals(View.VISIBLE, unsent.findViewById(R.id.ll_item_testApplication_resend).getVisibility());
        unsent.findViewById(R.id.bt_item_testApplication_resend).performClick();
        // Only two clicks arrived, pay on row 0 and resend on row 2; the press on row 1's pay
        // button added nothing.
        assertEquals(List.of(0, R.id.bt_item_testApplication_payment, 2, R.id.bt_item_testApplication_resend), clicked);
    }
}
