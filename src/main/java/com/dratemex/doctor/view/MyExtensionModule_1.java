package com.dratemex.doctor.view;

/**
 * The extension bar of a text consultation (BaiLingApplication.startConversation_tuwen): the plugins of a
 * chat with a patient (MyExtensionModule).
 */
public class MyExtensionModule_1 extends MyExtensionModule {
}
