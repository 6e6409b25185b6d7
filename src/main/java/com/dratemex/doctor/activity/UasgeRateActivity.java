/*
 * Supplies what MedicineUsageActivity asks of a picker for frequencies: the title, the server path
 * queried, the result key, the Gson list type and the row adapter.
 */
package com.dratemex.doctor.activity;

import android.widget.BaseAdapter;

import com.google.gson.reflect.TypeToken;
import com.dratemex.doctor.adapter.UasgeRateAdapter;
import com.dratemex.doctor.model.DrugRate;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Lists the hospital's drug frequencies (频率); the one tapped goes back to the caller as "drugRate".
 */
public class UasgeRateActivity extends MedicineUsageActivity {

	@Override
	protected String title() {
		return "频率";
	}

	@Override
	protected String path() {
		return "drugPlatForm/findDrugFrequency.html";
	}

	@Override
	protected String key() {
		return "drugRate";
	}

	@Override
	protected Type type() {
		// An anonymous TypeToken subclass keeps the generic List<DrugRate> type, which a plain
		// class literal would lose to erasure.
		return new TypeToken<List<DrugRate>>() {
		}.getType();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected BaseAdapter adapter(List<?> items) {
		return new UasgeRateAdapter(this, (List<DrugRate>) items);
	}
}
