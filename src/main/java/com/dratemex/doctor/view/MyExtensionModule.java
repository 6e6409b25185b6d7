package com.dratemex.doctor.view;

import io.rong.imkit.DefaultExtensionModule;

/**
 * The extension bar of a chat with a patient (BaiLingApplication.startConversation).
 * It is a DefaultExtensionModule, so that BaiLingApplication finds it and swaps it for the next
 * conversation's module; it offers the default plugins.
 */
public class MyExtensionModule extends DefaultExtensionModule {
}
