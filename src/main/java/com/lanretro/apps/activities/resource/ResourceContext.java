package com.lanretro.apps.activities.resource;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application class. It keeps the application context for the helpers that have no
 * context of their own.
 */
public class ResourceContext extends Application {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }
}
