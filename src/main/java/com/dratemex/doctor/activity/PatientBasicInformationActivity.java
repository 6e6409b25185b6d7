/*
 * Shows the patient passed in the intent and whether three fingerprint slots are filled. Tapping a
 * slot stores its number (1 to 3) as the only Biaoshi in the list from BiaoshiList.run() and then
 * opens CollectionActivity. onCreate and every onResume empty the FingerprintList.run() list and
 * call isGet. isGet fetches the fingerprint record for the first follow-up patient in
 * BlueIdList.run(). When the fetch succeeds, the record is appended and each slot gets an image
 * and label according to whether its field is null.
 */
package com.dratemex.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fgtit.bluetoothreader.Biaoshi;
import com.fgtit.bluetoothreader.BiaoshiList;
import com.fgtit.bluetoothreader.BlueIdList;
import com.fgtit.bluetoothreader.CollectionActivity;
import com.fgtit.bluetoothreader.FingerprintList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.dratemex.doctor.R;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.model.HbpCustomerDetail;
import com.dratemex.doctor.model.HbpSuiFangPatient;
import com.dratemex.doctor.model.Patient;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;

import java.util.ArrayList;
import java.util.Random;

public class PatientBasicInformationActivity extends BaseActivity {

	private TextView pbi_patientName, pbi_patientSex, pbi_patientBrith,
			pbi_patientPhoneNum;
	private ImageButton pbi_back;
	private Patient patient;
	private LinearLayout ln_first;
	private LinearLayout ln_second;
	private LinearLayout ln_thread;
	private ImageView firstFingerprint, secondFingerprint, threadFingerprint;
	private TextView tv_first, tv_second, tv_thread;// 指纹文字显示
	Context context;
	/**
	 * Receives the parsed fingerprint records. It is emptied before every isGet call, and
	 * onSuccess appends to it and reads entry 0.
	 */
	ArrayList<HbpCustomerDetail> HbarrayList = FingerprintList.run();
	/**
	 * Holds the slot picked on this screen, as one Biaoshi whose value is 1, 2 or 3.
	 */
	ArrayList<Biaoshi> arrayList = BiaoshiList.run();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_basic_info);
		context = this;
		init();
		// Emptying before the fetch lets onSuccess's get(0) find the new record instead of one
		// kept from an earlier request.
		HbarrayList.clear();
		isGet();
	}

	/**
	 * Android also calls this right after onCreate, so a fresh start sends the request twice.
	 * Coming back from CollectionActivity re-fetches, so a newly captured fingerprint shows up.
	 */
	public void onResume() {
		HbarrayList.clear();
		isGet();
		super.onResume();
	}

	public void init() {
		// The intent must carry a Patient under "patient"; without it the setText calls below
		// throw NullPointerException.
		patient = (Patient) getIntent().getSerializableExtra("patient");
		pbi_patientName = (TextView) findViewById(R.id.pbi_patientName);
		pbi_patientSex = (TextView) findViewById(R.id.pbi_patientSex);
		pbi_patientBrith = (TextView) findViewById(R.id.pbi_patientBrith);
		pbi_patientPhoneNum = (TextView) findViewById(R.id.pbi_patientPhoneNum);
		pbi_back = (ImageButton) findViewById(R.id.pbi_back);
		pbi_patientName.setText(patient.getPatientName());
		pbi_patientSex.setText(patient.getSex());
		pbi_patientBrith.setText(patient.getBirthdate());
		pbi_patientPhoneNum.setText(patient.getPhoneNo());

		pbi_back.setOnClickListener(new back());
		firstFingerprint = (ImageView) findViewById(R.id.firstFingerprint);
		secondFingerprint = (ImageView) findViewById(R.id.secondFingerprint);
		threadFingerprint = (ImageView) findViewById(R.id.threadFingerprint);

		tv_first = (TextView) findViewById(R.id.tv_first);
		tv_second = (TextView) findViewById(R.id.tv_second);
		tv_thread = (TextView) findViewById(R.id.tv_thread);

		ln_first = (LinearLayout) findViewById(R.id.ln_first);
		ln_first.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing first keeps a single entry, so the tapped slot's number (here 1) is the
				// only value present when CollectionActivity starts.
				arrayList.clear();
				Biaoshi biashi = new Biaoshi();
				biashi.setI(1);
				arrayList.add(biashi);
				startActivity(new Intent(context, CollectionActivity.class));
			}
		});
		ln_second = (LinearLayout) findViewById(R.id.ln_second);
		ln_second.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				arrayList.clear();
				Biaoshi biashi = new Biaoshi();
				biashi.setI(2);
				arrayList.add(biashi);
				startActivity(new Intent(context, CollectionActivity.class));
			}
		});
		ln_thread = (LinearLayout) findViewById(R.id.ln_thread);
		ln_thread.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				arrayList.clear();
				Biaoshi biashi = new Biaoshi();
				biashi.setI(3);
				arrayList.add(biashi);
				startActivity(new Intent(context, CollectionActivity.class));
			}
		});
	}

	/**
	 * Closes this screen and returns to the one below it on the back stack.
	 */
	public class back implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			finish();
		}
	}

	/**
	 * Requests the fingerprint record for the customer_main_id of BlueIdList's first entry. The
	 * slots change only inside onSuccess, which runs after the request completes.
	 */
	public void isGet() {

		Random random = new Random();
		ArrayList<HbpSuiFangPatient> arrayList = BlueIdList.run();
		// The fingerprints are those of the follow-up patient picked last (BlueIdList); with none
		// picked there are none to fetch and the slots stay empty.
		if (arrayList.isEmpty()) {
			return;
		}
		// The random sdf value gives each request for the same customer id a different URL.
		Utils.get(context, GlobalVar.webUrl
				+ "HbpPatient/getHbpCustomerDetailFingerPrint.html"
				+ "?hbpCustomerMainId=" + arrayList.get(0).getCustomer_main_id()
				+ "&sdf=" + random.nextInt(),
				new AsyncTaskInterface.OnHttpCallBack() {
					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(final long total, final long current,
							final boolean isUploading) {
					}

					@Override
					public void onCancelled() {

					}

					// A failed request leaves every slot image and label as it was.
					@Override
					public void onFailure(final HttpException exception,
							final String strMsg) {
					}

					@Override
					public void onSuccess(final String result,
							Boolean isSuccess, String strMsg) {
						// If the call is unsuccessful or the body is empty, nothing is added and
						// the slots stay unchanged.
						if (isSuccess) {
							if (!TextUtils.isEmpty(result)) {

								// The whole body is parsed as one HbpCustomerDetail object, not as
								// an array.
								Gson gson = new Gson();
								HbpCustomerDetail hbpCustomerDetail = gson
										.fromJson(
												result,
												new TypeToken<HbpCustomerDetail>() {
												}.getType());
								HbarrayList.add(hbpCustomerDetail);
								// Each slot is decided on its own. For example, a record with only
								// fingerprintfir set shows the fingerprint image and "第一次指纹" on
								// the first slot, and the nothing image with "暂无指纹" on the second
								// and third.
								if (HbarrayList.get(0).getFingerprintfir() == null) {
									firstFingerprint
											.setImageResource(R.drawable.nothing);

									tv_first.setText("暂无指纹");
								} else {
									firstFingerprint
											.setImageResource(R.drawable.fingerprint);

									tv_first.setText("第一次指纹");
								}

								if (HbarrayList.get(0).getFingerprintsecond() == null) {
									secondFingerprint
											.setImageResource(R.drawable.nothing);
									tv_second.setText("暂无指纹");
								} else {
									secondFingerprint
											.setImageResource(R.drawable.fingerprint);
									tv_second.setText("第二次指纹");
								}

								if (HbarrayList.get(0).getFingerprintthird() == null) {
									tv_thread.setText("暂无指纹");
									threadFingerprint
											.setImageResource(R.drawable.nothing);
								} else {
									tv_thread.setText("第三次指纹");
									threadFingerprint
											.setImageResource(R.drawable.fingerprint);

								}

							}
						}
					}
				});
	}

}
