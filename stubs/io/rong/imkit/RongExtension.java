// Plain stand-in for RongCloud IM (io.rong.*), a messaging service that is not rebuilt: a conversation's
// extension bar, one button for each plugin that the registered extension modules offer for its type; a
// click hands the plugin the hosting fragment and this bar. The conversation screen adds it.
package io.rong.imkit;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

public class RongExtension extends LinearLayout {
    private final String targetId;

    public RongExtension(final Fragment fragment, Conversation.ConversationType type, String targetId) {
        super(fragment.getContext());
        this.targetId = targetId;
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            for (final IPluginModule plugin : module.getPluginModules(type)) {
                Button button = new Button(getContext());
                button.setText(plugin.obtainTitle(getContext()));
                button.setCompoundDrawablesWithIntrinsicBounds(null, plugin.obtainDrawable(getContext()), null, null);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        plugin.onClick(fragment, RongExtension.this);
                    }
                });
                addView(button);
            }
        }
    }

    public String getTargetId() {
        return targetId;
    }
}
