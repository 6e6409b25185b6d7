package com.quavaria.bluetoothcommunication.util;

import android.bluetooth.BluetoothGattCharacteristic;

import com.quavaria.bluetoothcommunication.service.BluetoothLeService;

import java.util.HashMap;

/**
 * The device's GATT names and the channel to it. DeviceSetActivity sets the service and the two
 * characteristics once the device's services are found; every screen sends through sendMessage.
 */
public class GattAttributes {

    public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";

    private static final HashMap<String, String> attributes = new HashMap<String, String>();

    static {
        attributes.put("00001000-0000-1000-8000-00805f9b34fb", "串口服务");
        attributes.put("00001001-0000-1000-8000-00805f9b34fb", "手机到设备");
        attributes.put("00001002-0000-1000-8000-00805f9b34fb", "设备到手机");
    }

    public static BluetoothLeService mBluetoothLeService;
    /** The device notifies the phone through this one (UUID 1002). */
    public static BluetoothGattCharacteristic equipmentToMobileCharacteristic;
    /** The phone writes to the device through this one (UUID 1001). */
    public static BluetoothGattCharacteristic mobileToEquipmentCharacteristic;

    public static String lookup(String uuid, String defaultName) {
        String name = attributes.get(uuid);
        return name == null ? defaultName : name;
    }

    /**
     * Writes hex text such as "0101FF" to the device as bytes (an odd count of digits gets a
     * leading 0). False when there is nothing to send or no device channel.
     */
    public static boolean sendMessage(String message) {
        BluetoothLeService service = mBluetoothLeService;
        BluetoothGattCharacteristic characteristic = mobileToEquipmentCharacteristic;
        if (service == null || characteristic == null || message == null || message.length() == 0) {
            return false;
        }
        if (message.length() % 2 != 0) {
            message = "0" + message;
        }
        byte[] data = new byte[message.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(message.substring(2 * i, 2 * i + 2), 16);
        }
        characteristic.setValue(data);
        return service.writeCharacteristic(characteristic);
    }

    /** The number of bytes that this many hex digits make. */
    public static int getLength(int length) {
        return (length + 1) / 2;
    }
}
