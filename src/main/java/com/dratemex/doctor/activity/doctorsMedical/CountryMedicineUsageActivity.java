package com.dratemex.doctor.activity.doctorsMedical;

import com.dratemex.doctor.activity.MedicineUsageActivity;

/**
 * The usage picker of the village-doctor prescription: the same list, handed back as "drugUsage".
 */
public class CountryMedicineUsageActivity extends MedicineUsageActivity {
}
