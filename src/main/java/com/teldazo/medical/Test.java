package com.teldazo.medical;

/**
 * The answer of the face comparison: whether the face matched (flag) and where the picture sent is
 * kept (picUrl).
 */
public class Test {
	private String flag;
	private String picUrl;

	public String getFlag() {
		return flag;
	}

	public String getPicUrl() {
		return picUrl;
	}
}
