// Plain stand-in for RongCloud IM (io.rong.*), a messaging service that is not rebuilt: the module that
// RongIM.init registers. The SDK's own plugins (pictures, files, ...) are not rebuilt, so it offers none.
package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

public class DefaultExtensionModule implements IExtensionModule {
    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        return new ArrayList<>();
    }
}
