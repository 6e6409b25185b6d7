// Plain stand-in for the fetal-heart monitoring screen: the monitor is a Bluetooth device that is not rebuilt
// here, so the screen only says that no monitor is connected.
package com.dratemex.doctor.gravida;

import android.os.Bundle;
import android.view.View;

import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.BaseActivity;

/** Fetal-heart monitoring of a patient (extra "userId"); here it only says that no monitor is connected. */
public class TaiXinActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taixin);
		findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
