package com.quavaria.bluetoothcommunication.util;

/**
 * Turns received bytes into the hex text the console shows: two upper-case digits a byte.
 */
public class encodeUtil {

    public static String decodeMessage(byte[] data) {
        StringBuilder builder = new StringBuilder(data.length * 2);
        for (byte b : data) {
            builder.append(String.format("%02X", b));
        }
        return builder.toString();
    }
}
