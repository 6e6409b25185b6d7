/*
 * Fetches a hospital's list of choices and returns the one tapped. onCreate sets the heading from
 * title(), requests path() with the hospital code, parses the answer with type() and shows it
 * through adapter(). A tap puts the item at that position into the result under key(). The five
 * protected methods are hooks: a subclass that overrides them reuses the whole flow for another
 * list, as long as type() and adapter() agree on the element class.
 */
package com.dratemex.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.dratemex.doctor.R;
import com.dratemex.doctor.adapter.MedicineUsageAdapter;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.model.DrugUsage;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the hospital's drug usages (用法); the one tapped goes back to the caller as "drugUsage".
 * UasgeRateActivity lists the frequencies the same way.
 */
public class MedicineUsageActivity extends BaseActivity {
	/**
	 * Starts empty and is replaced by the parsed answer; its items must be Serializable to travel
	 * in the result intent.
	 */
	private List<? extends Serializable> items = new ArrayList<Serializable>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_listview);
		((TextView) findViewById(R.id.tv_title)).setText(title());
		findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final ListView listView = (ListView) findViewById(R.id.lv_simpleListview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Positions match items because the adapter is built from this same list.
				intent.putExtra(key(), items.get(position));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		Utils.get(this, GlobalVar.httpUrl + path() + "?hospitalCode=" + GlobalVar.hospitalCode,
				new AsyncTaskInterface.OnHttpCallBack() {
					@Override
					public void onSuccess(String result, Boolean success, String msg) {
						if (success) {
							// A false flag shows the server's message and leaves the list empty; a
							// failed request shows nothing.
							items = new Gson().fromJson(result, type());
							listView.setAdapter(adapter(items));
						} else {
							showToast(msg);
						}
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
					}

					@Override
					public void onCancelled() {
					}
				});
	}

	protected String title() {
		return "用法";
	}

	protected String path() {
		return "drugPlatForm/findDrugUsage.html";
	}

	protected String key() {
		return "drugUsage";
	}

	/**
	 * TypeToken keeps the element type at run time, so Gson builds DrugUsage objects rather than
	 * maps.
	 */
	protected Type type() {
		return new TypeToken<List<DrugUsage>>() {
		}.getType();
	}

	@SuppressWarnings("unchecked")
	protected BaseAdapter adapter(List<?> items) {
		return new MedicineUsageAdapter(this, (List<DrugUsage>) items);
	}
}
