package com.dratemex.doctor.view;

import java.util.List;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

/**
 * The extension bar of a chat with a patient (BaiLingApplication.startConversation).
 * It is a DefaultExtensionModule, so that BaiLingApplication finds it and swaps it for the next
 * conversation's module; it offers the default plugins and the patient's health record (RecordPLugin).
 */
public class MyExtensionModule extends DefaultExtensionModule {
	@Override
	public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
		List<IPluginModule> plugins = super.getPluginModules(conversationType);
		plugins.add(new RecordPLugin());
		return plugins;
	}
}
