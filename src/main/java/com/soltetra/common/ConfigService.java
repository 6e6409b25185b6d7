/*
 * Builds a ConfigEntity from the private "VideoConfig" preferences, taking one int per field and
 * falling back to a fixed default for each key that was never saved.
 */
package com.soltetra.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the video settings kept in the "VideoConfig" preferences; a setting never saved has its
 * default.
 */
public class ConfigService {

	public static ConfigEntity LoadConfig(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("VideoConfig", Context.MODE_PRIVATE);
		ConfigEntity config = new ConfigEntity();
		// The default mode 0 leaves bitrate, quality, frame rate and preset to the server, so
		// those defaults matter only once mode 1 is saved.
		config.configMode = prefs.getInt("configMode", 0);
		config.videoBitrate = prefs.getInt("videoBitrate", 0);
		config.videoQuality = prefs.getInt("videoQuality", 2);
		config.videoFps = prefs.getInt("videoFps", 10);
		config.videoPreset = prefs.getInt("videoPreset", 3);
		config.enableP2P = prefs.getInt("enableP2P", 1);
		config.videoOverlay = prefs.getInt("videoOverlay", 1);
		config.enableAEC = prefs.getInt("enableAEC", 1);
		config.useHWCodec = prefs.getInt("useHWCodec", 0);
		config.videorotatemode = prefs.getInt("videorotatemode", 0);
		config.fixcolordeviation = prefs.getInt("fixcolordeviation", 0);
		config.videoShowGPURender = prefs.getInt("videoShowGPURender", 0);
		config.videoAutoRotation = prefs.getInt("videoAutoRotation", 1);
		return config;
	}
}
