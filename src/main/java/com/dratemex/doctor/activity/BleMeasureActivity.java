/*
 * Finds a Bluetooth LE blood pressure meter, connects to it and returns its first reading.
 * onCreate checks that Bluetooth is on and that the scan permissions for the running Android
 * version are held, then scan() filters advertisements by service(). The first result stops the
 * scan and opens a GATT connection; its callback discovers services, turns on indications or
 * notifications for measurement() and passes each changed value to onMeasured on the UI thread.
 * The gatt field is read by the scan callback, the GATT callback and onDestroy; it stays null
 * until a device is chosen, which tells later scan results and teardown what state the activity is
 * in.
 */
package com.dratemex.doctor.activity;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.widget.TextView;

import com.dratemex.doctor.R;

import java.util.Collections;
import java.util.UUID;

/**
 * Measures with a Bluetooth LE blood pressure meter and hands the reading back: it looks for a
 * meter offering the Blood Pressure service (0x1810), connects, asks for indications of the Blood
 * Pressure Measurement (0x2A35) and returns the first measurement the meter sends as the extras
 * "sys", "dia" (mmHg) and "pul" (beats per minute), whole numbers as text, with RESULT_OK.
 */
public class BleMeasureActivity extends Activity {
	/**
	 * Suffix of the Bluetooth base UUID; a 16-bit short UUID fills the first eight hex digits in
	 * front of it.
	 */
	private static final String BASE_UUID = "-0000-1000-8000-00805f9b34fb";
	private static final UUID CLIENT_CONFIG = uuid(0x2902);
	/**
	 * A pressure in kPa times this gives mmHg, e.g. 16 kPa × 7.50062 = 120.01, which whole()
	 * rounds to "120".
	 */
	private static final float MMHG_PER_KPA = 7.50062f;

	private TextView tv_ble_state;
	private BluetoothAdapter adapter;
	private BluetoothLeScanner scanner;
	private BluetoothGatt gatt;

	/**
	 * Widens a 16-bit assigned number into a full UUID: 0x2902 formats as "00002902" and, with
	 * BASE_UUID, gives 00002902-0000-1000-8000-00805f9b34fb, the Client Characteristic
	 * Configuration descriptor.
	 */
	protected static UUID uuid(int shortUuid) {
		return UUID.fromString(String.format("%08x", shortUuid) + BASE_UUID);
	}

	/** The service the meter offers. */
	protected UUID service() {
		return uuid(0x1810);
	}

	/** The characteristic that carries the measurements. */
	protected UUID measurement() {
		return uuid(0x2A35);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ble_measure);
		tv_ble_state = (TextView) findViewById(R.id.tv_ble_state);
		adapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
		// With no adapter or with Bluetooth off, no scan starts and the screen only shows the
		// hint.
		if (adapter == null || !adapter.isEnabled()) {
			tv_ble_state.setText("请打开蓝牙后再测量");
			return;
		}
		// From API 31, scanning needs BLUETOOTH_SCAN and connecting needs BLUETOOTH_CONNECT; after
		// the request, scan() runs from onRequestPermissionsResult instead of here.
		if (Build.VERSION.SDK_INT >= 31
				&& checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.BLUETOOTH_SCAN,
					Manifest.permission.BLUETOOTH_CONNECT }, 1);
			return;
		}
		// On API 23 to 30 an LE scan returns results only with location permission; below 23
		// nothing is asked at run time.
		if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 31
				&& checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, 1);
			return;
		}
		scan();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The scan starts when the first requested permission was granted; otherwise the screen
		// says measuring cannot go on.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			scan();
		} else {
			tv_ble_state.setText("没有蓝牙权限，无法测量");
		}
	}

	private void scan() {
		tv_ble_state.setText("正在查找设备…");
		scanner = adapter.getBluetoothLeScanner();
		// The filter passes only devices that advertise service(), and the first such device is
		// taken.
		ScanFilter filter = new ScanFilter.Builder().setServiceUuid(new ParcelUuid(service())).build();
		scanner.startScan(Collections.singletonList(filter), new ScanSettings.Builder().build(), scanCallback);
	}

	private final ScanCallback scanCallback = new ScanCallback() {
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			// Results can still arrive after the first one; once a connection exists they are
			// ignored, so only one device is used.
			if (gatt != null) {
				return;
			}
			scanner.stopScan(this);
			tv_ble_state.setText("正在连接设备…");
			// With autoConnect false the phone tries a direct connection now; the returned gatt is
			// kept so onDestroy can close it.
			gatt = result.getDevice().connectGatt(BleMeasureActivity.this, false, gattCallback);
		}
	};

	/**
	 * These methods run on a Bluetooth binder thread, so views are touched only through showState
	 * or runOnUiThread.
	 */
	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				// Services must be discovered before getService in onServicesDiscovered can find
				// anything.
				g.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				showState("设备已断开");
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			BluetoothGattService gattService = g.getService(service());
			BluetoothGattCharacteristic characteristic = gattService == null ? null
					: gattService.getCharacteristic(measurement());
			// setCharacteristicNotification only makes the phone pass changes on; the meter must
			// also be told, which the descriptor write below does.
			if (characteristic == null || !g.setCharacteristicNotification(characteristic, true)) {
				showState("设备不支持此项测量");
				return;
			}
			BluetoothGattDescriptor config = characteristic.getDescriptor(CLIENT_CONFIG);
			// The descriptor gets the indication value when the characteristic allows indications,
			// and the notification value otherwise.
			config.setValue((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0
					? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
					: BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			g.writeDescriptor(config);
			showState("已连接，请开始测量");
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt g, final BluetoothGattCharacteristic characteristic) {
			// Only measurement() values are read; changes to other characteristics are dropped.
			if (!measurement().equals(characteristic.getUuid())) {
				return;
			}
			// onMeasured calls setResult and finish, so it is posted to the main thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					onMeasured(characteristic);
				}
			});
		}
	};

	private void showState(final String state) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				tv_ble_state.setText(state);
			}
		});
	}

	/**
	 * Reads a Blood Pressure Measurement: flags, then systolic, diastolic and mean pressure (SFLOAT,
	 * mmHg or kPa by flag bit 0), a time stamp when bit 1 is set and the pulse rate when bit 2 is.
	 */
	protected void onMeasured(BluetoothGattCharacteristic characteristic) {
		// Bit 0 of flags chooses kPa over mmHg, bit 1 says a time stamp follows the pressures, and
		// bit 2 says a pulse rate is present.
		int flags = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
		float unit = (flags & 0x01) != 0 ? MMHG_PER_KPA : 1;
		Intent data = new Intent();
		// Systolic is the SFLOAT at byte 1 and diastolic the one at byte 3; the mean pressure at
		// byte 5 is not returned.
		data.putExtra("sys", whole(characteristic.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, 1) * unit));
		data.putExtra("dia", whole(characteristic.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, 3) * unit));
		if ((flags & 0x04) != 0) {
			// The flags byte plus three 2-byte SFLOATs end at byte 7, and a 7-byte time stamp
			// moves the pulse to byte 14. The pulse is not multiplied by unit, because only the
			// pressures change with bit 0.
			int offset = (flags & 0x02) != 0 ? 14 : 7;
			data.putExtra("pul", whole(characteristic.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, offset)));
		}
		// Without bit 2 the result has no "pul" extra; the first measurement received ends the
		// screen.
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Math.round rounds half up to a whole number, returned as text, e.g. 119.6 gives "120".
	 */
	private static String whole(float value) {
		return String.valueOf(Math.round(value));
	}

	@Override
	protected void onDestroy() {
		// The scan is still running only when no device was found; once gatt is set, onScanResult
		// has already stopped it.
		if (scanner != null && gatt == null) {
			scanner.stopScan(scanCallback);
		}
		if (gatt != null) {
			gatt.close();
		}
		super.onDestroy();
	}
}
