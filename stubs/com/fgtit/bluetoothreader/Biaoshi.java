// Plain stand-in for the Bluetooth fingerprint reader device (com.fgtit.bluetoothreader), which cannot
// be had here: only the members the app calls.
package com.fgtit.bluetoothreader;

/** Which of a patient's three fingerprints (1, 2 or 3) the collector is to take. */
public class Biaoshi {
	private int i;

	public void setI(int i) {
		this.i = i;
	}
}
