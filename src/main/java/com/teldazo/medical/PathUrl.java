package com.teldazo.medical;

/**
 * The answer to a picture sent to the feature library: where it is kept and its original name.
 */
public class PathUrl {
	private String picUrl;
	private String orlPath;

	public String getPicUrl() {
		return picUrl;
	}

	public String getOrlPath() {
		return orlPath;
	}
}
