package com.dratemex.doctor.activity;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays a Bluetooth LE meter through Robolectric's Bluetooth shadows: it advertises its service,
 * answers the connection and service discovery, and sends a measurement.
 */
class Meter {
    private final BluetoothDevice device;
    private final UUID service;
    private final BluetoothGattCharacteristic measurement;

    /** A meter in range, offering the 16-bit service with the measurement characteristic. */
    Meter(Context context, int service, int measurement) {
        shadowOf((Application) context).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = context.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        this.service = BleMeasureActivity.uuid(service);
        device = adapter.getRemoteDevice("00:11:22:33:44:55");
        // the advertisement: flags, then the complete list of 16-bit service UUIDs
        byte[] advertisement = { 2, 0x01, 0x06, 3, 0x03, (byte) service, (byte) (service >> 8) };
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(device, ScanRecord.parseFromBytes(advertisement), -50, 0));
        this.measurement = new BluetoothGattCharacteristic(BleMeasureActivity.uuid(measurement),
                BluetoothGattCharacteristic.PROPERTY_INDICATE | BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        this.measurement.addDescriptor(new BluetoothGattDescriptor(BleMeasureActivity.uuid(0x2902),
                BluetoothGattDescriptor.PERMISSION_WRITE));
    }

    /** Accepts the connection the screen opened and sends one measurement (its bytes). */
    void measure(int... bytes) {
        byte[] value = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            value[i] = (byte) bytes[i];
        }
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattService gattService = new BluetoothGattService(service, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        gattService.addCharacteristic(measurement);
        shadowOf(gatt).addDiscoverableService(gattService);
        shadowOf(gatt).allowCharacteristicNotification(measurement);
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        measurement.setValue(value);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, measurement, value);
    }
}
