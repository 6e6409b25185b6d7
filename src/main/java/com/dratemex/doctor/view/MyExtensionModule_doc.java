package com.dratemex.doctor.view;

import io.rong.imkit.DefaultExtensionModule;

/**
 * The extension bar of a chat with a doctor (BaiLingApplication.startNHConversation,
 * ExtensionModule_doctor): the default plugins.
 */
public class MyExtensionModule_doc extends DefaultExtensionModule {
}
