// Plain stand-in for the Bluetooth fingerprint reader device (com.fgtit.bluetoothreader), which cannot
// be had here: only the members the app calls.
package com.fgtit.bluetoothreader;

import com.dratemex.doctor.model.HbpCustomerDetail;

import java.util.ArrayList;

/** The fingerprints known of the patient being read, shared by the whole process. */
public class FingerprintList {
	private static final ArrayList<HbpCustomerDetail> list = new ArrayList<HbpCustomerDetail>();

	public static ArrayList<HbpCustomerDetail> run() {
		return list;
	}
}
