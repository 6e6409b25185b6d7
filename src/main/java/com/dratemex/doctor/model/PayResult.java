package com.dratemex.doctor.model;

import java.util.Map;

/**
 * What Alipay's PayTask.payV2 answers: resultStatus ("9000" paid) and result (the signed reply).
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(Map<String, String> rawResult) {
		if (rawResult != null) {
			resultStatus = rawResult.get("resultStatus");
			result = rawResult.get("result");
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
