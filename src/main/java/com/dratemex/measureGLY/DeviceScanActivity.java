package com.dratemex.measureGLY;

import android.bluetooth.BluetoothGattCharacteristic;

import com.dratemex.doctor.activity.BleMeasureActivity;
import com.dratemex.doctor.util.GlobalVar;

import java.util.Locale;
import java.util.UUID;

/**
 * Finds a Bluetooth LE glucose meter (the Glucose service 0x1808), connects and waits for a Glucose
 * Measurement (0x2A18). The value, in mmol/L, is kept in GlobalVar.glyValue, where the screen that
 * started this one reads it when it comes back.
 */
public class DeviceScanActivity extends BleMeasureActivity {
	private static final float MMOL_PER_L_FROM_KG_PER_L = 100000f / 18.016f;

	@Override
	protected UUID service() {
		return uuid(0x1808);
	}

	@Override
	protected UUID measurement() {
		return uuid(0x2A18);
	}

	/**
	 * Reads a Glucose Measurement: flags, sequence number and base time (9 bytes), a time offset
	 * when flag bit 0 is set, then the concentration (SFLOAT) when bit 1 is, in mol/L when bit 2
	 * is set and in kg/L otherwise.
	 */
	@Override
	protected void onMeasured(BluetoothGattCharacteristic characteristic) {
		int flags = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
		if ((flags & 0x02) == 0) {
			return;
		}
		float value = characteristic.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT,
				(flags & 0x01) != 0 ? 12 : 10);
		value = (flags & 0x04) != 0 ? value * 1000 : value * MMOL_PER_L_FROM_KG_PER_L;
		GlobalVar.glyValue = String.format(Locale.US, "%.1f", value);
		finish();
	}
}
