/*
 * Tests the Bluetooth blood-pressure screen. Meter is built on the Blood Pressure service (0x1810)
 * and measurement characteristic (0x2A35) and feeds the screen one reading. The reading must come
 * back as a RESULT_OK intent in mmHg. With the adapter off, the screen shows a message and stays
 * open.
 */
package com.dratemex.doctor.activity;

import android.app.Activity;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.widget.TextView;

import com.dratemex.doctor.BackendTest;
import com.dratemex.doctor.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class BleMeasureActivityTest extends BackendTest {

    @Test
    public void aReadingInKpaWithATimeStampIsHandedBackInMmHg() {
        Meter meter = new Meter(context, 0x1810, 0x2A35);
        Activity measuring = Robolectric.buildActivity(BleMeasureActivity.class).setup().get();
        // flags: kPa, time stamp, pulse rate; 16.0 / 10.7 / 12.5 kPa (SFLOAT, exponent -1),
        // 2026-12-17 08:30:00, pulse 66
        meter.measure(0x07, 160, 0xF0, 107, 0xF0, 125, 0xF0, 0xEA, 0x07, 12, 17, 8, 30, 0, 66, 0);

        // The result is read right after measure(), so it must already be set by the time that
        // call returns.
        Intent reading = shadowOf(measuring).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(measuring).getResultCode());
        assertEquals("120", reading.getStringExtra("sys"));
        assertEquals("80", reading.getStringExtra("dia"));
        assertEquals("66", reading.getStringExtra("pul"));
    }

    @Test
    public void withBluetoothOffNothingIsMeasured() {
        // The adapter is turned off before the screen is built, so the screen's first check finds
        // it disabled.
        shadowOf(context.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(false);
        Activity measuring = Robolectric.buildActivity(BleMeasureActivity.class).setup().get();
        assertEquals("请打开蓝牙后再测量", ((TextView) measuring.findViewById(R.id.tv_ble_state)).getText().toString());
        // Nothing is returned, and the screen stays open showing the message.
        assertFalse(measuring.isFinishing());
    }
}
