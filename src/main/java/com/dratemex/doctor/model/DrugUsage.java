package com.dratemex.doctor.model;

import java.io.Serializable;

/**
 * 用法: a way of taking a drug (e.g. po), as the server lists them for the usage picker.
 */
public class DrugUsage implements Serializable {
	private static final long serialVersionUID = 1L;
	private String standardDrugUsageId;
	private String usageName;

	public String getStandardDrugUsageId() {
		return standardDrugUsageId;
	}

	public String getUsageName() {
		return usageName;
	}
}
