package com.quavaria.bluetoothcommunication.time;

import android.bluetooth.BluetoothGattCharacteristic;

import com.quavaria.bluetoothcommunication.service.BluetoothLeService;

import java.util.TimerTask;

/**
 * Run every second while a device is connected: while its notify channel is known, asks for the
 * signal strength, which comes back as the service's ACTION_GATT_RSSI broadcast.
 */
public class BluetoothTimerTask extends TimerTask {

    private final BluetoothLeService mBluetoothLeService;
    private final BluetoothGattCharacteristic mCharacteristic;

    public BluetoothTimerTask(BluetoothLeService service, BluetoothGattCharacteristic characteristic) {
        mBluetoothLeService = service;
        mCharacteristic = characteristic;
    }

    @Override
    public void run() {
        if (mCharacteristic != null) {
            mBluetoothLeService.readRemoteRssi();
        }
    }
}
