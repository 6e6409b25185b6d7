package com.dratemex.doctor.activity.doctorsMedical;

import com.dratemex.doctor.activity.UasgeRateActivity;

/**
 * The frequency picker of the village-doctor prescription: the same list, handed back as
 * "drugRate".
 */
public class CountryUasgeRateActivity extends UasgeRateActivity {
}
