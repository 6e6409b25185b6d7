package com.dratemex.doctor.view;

/**
 * The extension bar of a video consultation (BaiLingApplication.startConversation_video): the plugins of a
 * text consultation (MyExtensionModule_1).
 */
public class MyExtensionModule_3 extends MyExtensionModule_1 {
}
