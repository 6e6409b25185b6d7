/*
 * Shows the steps counted today. onCreate starts the step service by its class name. Every
 * onResume reads the count stored under today's date in the "step" preferences, so returning to
 * the screen shows a fresh figure.
 */
package com.dratemex.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dratemex.doctor.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The doctor's pedometer: today's steps, as the step service counts them (preferences "step",
 * key yyyy-MM-dd). Opening it starts the step service.
 */
public class Pedometer extends BaseActivity {
	private TextView tv_step;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_step);
		tv_step = (TextView) findViewById(R.id.tv_step);
		findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		startService(new Intent().setClassName(this, "com.quamevia.doctor.preferences.StepService"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The key is the phone's current date as yyyy-MM-dd; a day with no stored count shows 0.
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
		int steps = getSharedPreferences("step", Context.MODE_PRIVATE).getInt(today, 0);
		tv_step.setText("今日步数：" + steps + "步");
	}
}
