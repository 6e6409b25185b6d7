// Plain stand-in for RongCloud IM (io.rong.*), a messaging service that is not rebuilt: the registered
// extension modules, in the order they were registered.
package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;

public class RongExtensionManager {
    private static final RongExtensionManager INSTANCE = new RongExtensionManager();
    private final List<IExtensionModule> modules = new ArrayList<>();

    public static RongExtensionManager getInstance() {
        return INSTANCE;
    }

    public List<IExtensionModule> getExtensionModules() {
        return new ArrayList<>(modules);
    }

    public void registerExtensionModule(IExtensionModule module) {
        modules.add(module);
    }

    public void unregisterExtensionModule(IExtensionModule module) {
        modules.remove(module);
    }

    /** Back to the one default module (RongIM.init). */
    void reset() {
        modules.clear();
        modules.add(new DefaultExtensionModule());
    }
}
