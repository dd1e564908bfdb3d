package com.lanretro.apps.config;

import com.lanretro.apps.activities.resource.ResourceContext;
import com.lanretro.apps.helper.filesystem.NormalPreferences;

/**
 * Settings kept in their own preferences file. Every value is stored plainly, whatever the secured
 * flag says.
 */
public class GeneralConfig implements ConfigBase {
    private final String preferenceName;

    public GeneralConfig() {
        this("general_config");
    }

    protected GeneralConfig(String preferenceName) {
        this.preferenceName = preferenceName;
    }

    /**
     * Taken from ResourceContext on each use, so the config can be created before the app starts.
     */
    protected NormalPreferences getPreferences() {
        return new NormalPreferences(ResourceContext.getContext(), preferenceName);
    }

    @Override
    public String getString(String key, String defaultVal, boolean secured) {
        return getPreferences().getString(key, defaultVal);
    }

    @Override
    public void put(String key, String val, boolean secured) {
        getPreferences().put(key, val);
    }

    @Override
    public boolean containsKey(String key) {
        return getPreferences().containsKey(key);
    }

    @Override
    public void removeValue(String key) {
        getPreferences().removeValue(key);
    }

    @Override
    public void clear() {
        getPreferences().clear();
    }
}
