package com.dratemex.doctor.view;

/**
 * The extension bar of an audio consultation (BaiLingApplication.startConversation_audio): the plugins of a
 * text consultation (MyExtensionModule_1).
 */
public class MyExtensionModule_2 extends MyExtensionModule_1 {
}
