/*
 * Shows the sample names from the lis_samples array as a list and hands the tapped one back to the
 * caller, wrapped in a LisReqSample, together with the row position the caller passed in, so the
 * answer can be matched to the lab item it belongs to.
 */
package com.dratemex.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dratemex.doctor.R;
import com.dratemex.doctor.model.LisReqSample;

/**
 * Picks the sample a lab item is taken from. Started with the item's row ("position"); answers the
 * sample ("simple") and the same position.
 */
public class TestFormSimple extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_listview);
		((TextView) findViewById(R.id.tv_title)).setText("检验标本");
		findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final String[] samples = getResources().getStringArray(R.array.lis_samples);
		ListView listView = (ListView) findViewById(R.id.lv_simpleListview);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_textview, R.id.textView_check, samples));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				Intent data = new Intent();
				data.putExtra("simple", new LisReqSample(samples[index]));
				// The position is echoed unchanged; a starter that gave none gets -1 back. For
				// example, when started with position 3, tapping the second sample answers that
				// sample's name and 3.
				data.putExtra("position", getIntent().getIntExtra("position", -1));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
