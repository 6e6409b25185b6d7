package com.soltetra.common;

/**
 * The video settings that the video screens apply to AnyChat (ConfigService.LoadConfig).
 * configMode 1 means the bitrate, quality, frame rate and preset here are used; 0 leaves them
 * to the server.
 */
public class ConfigEntity {
	public int configMode;
	public int videoBitrate;
	public int videoQuality;
	public int videoFps;
	public int videoPreset;
	public int enableP2P;
	public int videoOverlay;
	public int enableAEC;
	public int useHWCodec;
	public int videorotatemode;
	public int fixcolordeviation;
	public int videoShowGPURender;
	public int videoAutoRotation;
}
