/*
 * Contract for a string key-value settings store; reads take a default, and reads and writes take
 * a secured flag.
 */
package com.lanretro.apps.config;

public interface ConfigBase {
    public String getString(String key, String defaultVal, boolean secured) throws RuntimeException;
    public void put(String key, String val, boolean secured);
    public boolean containsKey(String key);
    public void removeValue(String key);
    public void clear();
}
