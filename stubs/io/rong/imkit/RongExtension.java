// Plain stand-in for RongCloud IM (io.rong.*), a messaging service that is not rebuilt: a conversation's
// extension bar, one button for each plugin that the registered extension modules offer for its type; a
// click hands the plugin the hosting fragment and this bar. The conversation screen adds it. A plugin may open
// a screen for a result through it; the result goes back to that plugin.
package io.rong.imkit;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

public class RongExtension extends LinearLayout {
    private final Fragment fragment;
    private final String targetId;
    private final List<IPluginModule> plugins = new ArrayList<>();

    public RongExtension(final Fragment fragment, Conversation.ConversationType type, String targetId) {
        super(fragment.getContext());
        this.fragment = fragment;
        this.targetId = targetId;
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            for (final IPluginModule plugin : module.getPluginModules(type)) {
                plugins.add(plugin);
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

    /** Opens a screen from the conversation for a result that goes to the plugin (a request code below 256). */
    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule plugin) {
        fragment.startActivityForResult(intent, (plugins.indexOf(plugin) + 1) * 256 + requestCode);
    }

    /** Hands the result of a screen a plugin opened back to that plugin, with the plugin's request code. */
    public void onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        int plugin = requestCode / 256 - 1;
        if (plugin >= 0 && plugin < plugins.size()) {
            plugins.get(plugin).onActivityResult(requestCode % 256, resultCode, data);
        }
    }
}
