// Stand-in for AppsFlyer (an ad-attribution service, not rebuilt here): keeps the key, sends nothing.
package com.appsflyer;

import android.content.Context;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private String devKey;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(Context context, String devKey) {
        this.devKey = devKey;
        return this;
    }
}
