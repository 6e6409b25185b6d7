// Plain stand-in for the Bluetooth fingerprint reader device (com.fgtit.bluetoothreader), which cannot
// be had here: only the members the app calls.
package com.fgtit.bluetoothreader;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** The screen that takes a fingerprint with the reader; here it only says that no reader is there. */
public class CollectionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("未连接指纹采集器");
		setContentView(text);
	}
}
