package com.dratemex.doctor.view;

/**
 * The extension bar of a video consultation (BaiLingApplication.startConversation_video): the plugins of a
 * chat with a patient (MyExtensionModule).
 */
public class MyExtensionModule_3 extends MyExtensionModule {
}
