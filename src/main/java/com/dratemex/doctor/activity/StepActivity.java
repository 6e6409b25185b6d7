package com.dratemex.doctor.activity;

import com.dratemex.doctor.R;

/**
 * A patient's self-reported steps (INFO_TYPE 35), listed as BloodPic lists blood pressures.
 * Opened from DataBySelf with the patient's "USER_PATIENT_ID".
 */
public class StepActivity extends BloodPic {

	@Override
	protected int layout() {
		return R.layout.step;
	}

	@Override
	protected String infoType() {
		return "35";
	}
}
