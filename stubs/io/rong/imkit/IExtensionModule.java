// Plain stand-in for RongCloud IM (io.rong.*), a messaging service that is not rebuilt: a module registered
// with RongExtensionManager that decides which plugins a conversation's extension bar offers.
package io.rong.imkit;

import java.util.List;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

public interface IExtensionModule {
    List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType);
}
