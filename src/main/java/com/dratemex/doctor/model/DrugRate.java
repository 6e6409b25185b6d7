package com.dratemex.doctor.model;

import java.io.Serializable;

/**
 * 频率: how often a drug is taken, as the server lists them for the frequency picker. aotuArgs is
 * the number of doses a day that the quantity of a drug is worked out from.
 */
public class DrugRate implements Serializable {
	private static final long serialVersionUID = 1L;
	private String standardDrugFrequencyId;
	private String frequencyName;
	private String aotuArgs;

	public String getStandardDrugFrequencyId() {
		return standardDrugFrequencyId;
	}

	public String getFrequencyName() {
		return frequencyName;
	}

	public String getAotuArgs() {
		return aotuArgs;
	}
}
