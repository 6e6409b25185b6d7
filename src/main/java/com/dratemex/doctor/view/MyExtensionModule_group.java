package com.dratemex.doctor.view;

import io.rong.imkit.DefaultExtensionModule;

/**
 * The extension bar of a group chat (BaiLingApplication.startGroupChat): the default plugins.
 */
public class MyExtensionModule_group extends DefaultExtensionModule {
}
