/*
 * Plain holder pairing a step count, which starts at zero and is also publicly writable, with the
 * biaoshi string.
 */
package com.quamevia.doctor.preferences;

public class Step {
	public int step = 0;
	private String biaoshi;

	
	
	
	public String getBiaoshi() {
		return biaoshi;
	}

	public void setBiaoshi(String biaoshi) {
		this.biaoshi = biaoshi;
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

}
