package com.dratemex.doctor.view;

/**
 * The extension bar of an audio consultation (BaiLingApplication.startConversation_audio): the plugins of a
 * chat with a patient (MyExtensionModule).
 */
public class MyExtensionModule_2 extends MyExtensionModule {
}
