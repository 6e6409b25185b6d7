// Plain stand-in for the Bluetooth fingerprint reader device (com.fgtit.bluetoothreader), which cannot
// be had here: only the members the app calls.
package com.fgtit.bluetoothreader;

/** The screen that checks a patient's fingerprint with the reader; like CollectionActivity it only says that no reader is there. */
public class BluetoothActivity extends CollectionActivity {
}
