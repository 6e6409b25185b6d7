/*
 * Holds a single GATT connection and turns its callbacks into broadcasts. A screen binds, takes
 * this instance from LocalBinder, calls initialize and then connect. When the device connects,
 * service discovery starts at once, so ACTION_GATT_SERVICES_DISCOVERED follows
 * ACTION_GATT_CONNECTED. After that, callers can fetch the services and enable notifications.
 * Notified values come back as ACTION_DATA_AVAILABLE, and the results of readRemoteRssi come back
 * as ACTION_GATT_RSSI. Writes and RSSI reads return false when there is no connection object, and
 * unbinding closes that object.
 */
package com.quavaria.bluetoothcommunication.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.quavaria.bluetoothcommunication.util.GattAttributes;

import java.util.List;
import java.util.UUID;

/**
 * Holds the GATT connection to one Bluetooth LE device and broadcasts what happens on it:
 * connected, disconnected, services discovered, data received (EXTRA_DATA, bytes) and the
 * signal strength (EXTRA_DATA, int).
 */
public class BluetoothLeService extends Service {

    /**
     * Receivers must register these exact action texts to hear the events.
     */
    public static final String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
    public static final String ACTION_GATT_RSSI = "com.example.bluetooth.le.ACTION_GATT_RSSI";
    /**
     * The same key carries a byte array for ACTION_DATA_AVAILABLE and an int for ACTION_GATT_RSSI,
     * so a reader must use the getter that matches the action.
     */
    public static final String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";

    private BluetoothAdapter mBluetoothAdapter;
    /**
     * This is null before the first connect and again after onUnbind, and each public GATT method
     * checks it before use.
     */
    private BluetoothGatt mBluetoothGatt;
    /**
     * This is compared in connect to decide whether the current GATT object can be reused.
     */
    private String mBluetoothDeviceAddress;

    private final IBinder mBinder = new LocalBinder();

    /**
     * getService hands out this same service instance, so callers invoke its methods directly
     * rather than through intents.
     */
    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // The status argument is not looked at, and only the new state chooses the broadcast.
            // Other states, such as connecting, broadcast nothing.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                sendBroadcast(new Intent(ACTION_GATT_CONNECTED));
                // Discovery starts as soon as the link is up, and its outcome arrives in
                // onServicesDiscovered.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                sendBroadcast(new Intent(ACTION_GATT_DISCONNECTED));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // When discovery fails, nothing is broadcast, so a screen waiting for the services
            // hears nothing.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                sendBroadcast(new Intent(ACTION_GATT_SERVICES_DISCOVERED));
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Intent intent = new Intent(ACTION_DATA_AVAILABLE);
            // The raw bytes of the value are sent as they were at the moment of the notification.
            intent.putExtra(EXTRA_DATA, characteristic.getValue());
            sendBroadcast(intent);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Intent intent = new Intent(ACTION_GATT_RSSI);
                intent.putExtra(EXTRA_DATA, rssi);
                sendBroadcast(intent);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Closing releases the link. Setting the field to null makes the next connect build a new
        // GATT object instead of reusing a closed one.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        return super.onUnbind(intent);
    }

    /** False when the phone has no Bluetooth. */
    public boolean initialize() {
        // This must run before connect, which returns false while mBluetoothAdapter is still null.
        BluetoothManager manager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        if (manager != null) {
            mBluetoothAdapter = manager.getAdapter();
        }
        return mBluetoothAdapter != null;
    }

    /** Connects to the device with this address, or again to the one already connected. */
    public boolean connect(String address) {
        if (mBluetoothAdapter == null || address == null) {
            return false;
        }
        // For the same address, the existing object is asked to reconnect. The result only says
        // whether the request was started.
        if (address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
            return mBluetoothGatt.connect();
        }
        if (mBluetoothGatt != null) {
            // A different address replaces the old connection, so at most one device is held at a
            // time.
            mBluetoothGatt.close();
        }
        // autoConnect is false, so the phone tries a direct connection now rather than waiting for
        // the device to appear.
        mBluetoothGatt = mBluetoothAdapter.getRemoteDevice(address).connectGatt(this, false, mGattCallback);
        mBluetoothDeviceAddress = address;
        return mBluetoothGatt != null;
    }

    public List<BluetoothGattService> getSupportedGattServices() {
        // The list reflects the device only after ACTION_GATT_SERVICES_DISCOVERED, and it is null
        // while there is no connection object.
        return mBluetoothGatt == null ? null : mBluetoothGatt.getServices();
    }

    /** Turns the phone's own notification of this characteristic on or off. */
    public boolean setServiceCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        return mBluetoothGatt != null && mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
    }

    /** As above, and asks the device to notify (its client characteristic configuration). */
    public boolean setClientCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        // When local enabling fails, no descriptor is written.
        if (!setServiceCharacteristicNotification(characteristic, enabled)) {
            return false;
        }
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(
                UUID.fromString(GattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
        if (descriptor != null) {
            descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            // The write is queued, and true only means the request was accepted.
            return mBluetoothGatt.writeDescriptor(descriptor);
        }
        // Without the configuration descriptor, only the phone-side setting changes, and the
        // method still reports success.
        return true;
    }

    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        // The characteristic must already carry the bytes to send, as GattAttributes.sendMessage
        // sets them before calling this.
        return mBluetoothGatt != null && mBluetoothGatt.writeCharacteristic(characteristic);
    }

    public boolean readRemoteRssi() {
        // The value does not come back here. It arrives later through onReadRemoteRssi as an
        // ACTION_GATT_RSSI broadcast.
        return mBluetoothGatt != null && mBluetoothGatt.readRemoteRssi();
    }
}
