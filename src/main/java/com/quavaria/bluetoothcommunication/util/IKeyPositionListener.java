package com.quavaria.bluetoothcommunication.util;

/**
 * Told which key of the panel was just pressed.
 */
public interface IKeyPositionListener {

    void getKeyPosition(int position);
}
