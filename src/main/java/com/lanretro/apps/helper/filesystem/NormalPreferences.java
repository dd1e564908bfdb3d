/*
 * Stores strings in an app-private Android SharedPreferences file, keyed by the name passed to the
 * constructor; each write is applied asynchronously, and storing null deletes the key.
 */
package com.lanretro.apps.helper.filesystem;

import android.content.Context;
import android.content.SharedPreferences;

public class NormalPreferences {

    private final SharedPreferences preferences;

    public NormalPreferences(Context context, String preferenceName) throws PreferencesException {

        preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        // A null value removes the key, so containsKey then returns false and getString falls back
        // to its default.
        if (value == null) {
            preferences.edit().remove(key).apply();
        } else {
            putValue(key, value);
        }
    }

    public boolean containsKey(String key) {
        return preferences.contains(key);
    }

    public void removeValue(String key) {
        preferences.edit().remove(key).apply();
    }

    public String getString(String key, String defaultValue) throws PreferencesException {
        // The presence check lets a stored empty string come back as "" rather than as
        // defaultValue.
        return preferences.contains(key) ? preferences.getString(key, "") : defaultValue;
    }

    public void clear() {
        preferences.edit().clear().apply();
    }

    private void putValue(String key, String value) throws PreferencesException {
        preferences.edit().putString(key, value).apply();
    }

    public static class PreferencesException extends RuntimeException {
        public PreferencesException(Throwable e) {
            super(e);
        }
    }
}
