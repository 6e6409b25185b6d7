// Plain stand-in for the Bluetooth fingerprint reader device (com.fgtit.bluetoothreader), which cannot
// be had here: only the members the app calls.
package com.fgtit.bluetoothreader;

import com.dratemex.doctor.model.HbpSuiFangPatient;

import java.util.ArrayList;

/** The follow-up patient whose fingerprints are read, shared by the whole process. */
public class BlueIdList {
	private static final ArrayList<HbpSuiFangPatient> list = new ArrayList<HbpSuiFangPatient>();

	public static ArrayList<HbpSuiFangPatient> run() {
		return list;
	}
}
