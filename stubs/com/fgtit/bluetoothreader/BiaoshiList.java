// Plain stand-in for the Bluetooth fingerprint reader device (com.fgtit.bluetoothreader), which cannot
// be had here: only the members the app calls.
package com.fgtit.bluetoothreader;

import java.util.ArrayList;

/** The fingerprint slot handed to the collector, shared by the whole process. */
public class BiaoshiList {
	private static final ArrayList<Biaoshi> list = new ArrayList<Biaoshi>();

	public static ArrayList<Biaoshi> run() {
		return list;
	}
}
