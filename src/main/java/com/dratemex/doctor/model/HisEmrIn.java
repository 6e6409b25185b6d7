package com.dratemex.doctor.model;

import java.io.Serializable;
import java.util.List;

/**
 * A patient's stay in hospital (its dates and its notes, emrList), or one note of a stay (its name
 * and id).
 */
public class HisEmrIn implements Serializable {
	private static final long serialVersionUID = 1L;
	private String beginTime;
	private String endTime;
	private List<HisEmrIn> emrList;
	private String emrName;
	private String hisEmrInId;

	public String getBeginTime() {
		return beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public List<HisEmrIn> getEmrList() {
		return emrList;
	}

	public String getEmrName() {
		return emrName;
	}

	public String getHisEmrInId() {
		return hisEmrInId;
	}
}
