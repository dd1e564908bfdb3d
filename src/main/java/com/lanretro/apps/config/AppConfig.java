/*
 * Holds the app's compile-time settings: build-type flags, server URLs derived from them, help
 * contacts, logging switches, and the two shared settings stores that Configurations reads and
 * writes. The URL constants chain together: the build flags pick a domain, that domain gives
 * BASE_URL and IMAGE_BASE, and the endpoints and image patterns are appended to one of those two.
 */
package com.lanretro.apps.config;

import android.util.Log;

public class AppConfig {
    /**
     * These three flags decide which base domain and scheme AppUrls uses.
     */
    public class AppBuildConfig{
        public final static boolean IS_DEBUG_LOCAL = false;
        public final static boolean IS_DEBUG_RELEASE = false;
        public final static boolean IS_RELEASE = true;
    }

    public final static String AppDomain = "Fedo";
    public final static SecuredConfig SECURED_CONFIG = new SecuredConfig();
    public final static GeneralConfig GENERAL_CONFIG = new GeneralConfig();

    public static class AppUrls{
        static {
            // Logs the three build flags once, when AppUrls is initialized.
            Log.i("FEDO_BUILD_TYPE", "2" + String.format("\nL/DEBUG:%s,\nDEBUG/REL:%s,\nREL:%s", AppBuildConfig.IS_DEBUG_LOCAL, AppBuildConfig.IS_DEBUG_RELEASE, AppBuildConfig.IS_RELEASE));
        }

        private final static String DEBUG_BASE_DOMAIN = "backend.example:3000";
        private final static String DEBUG_BASE_DOMAIN_HTTP = "http://" + DEBUG_BASE_DOMAIN + "/";
        private final static String DEBUG_LOCAL_BASE_DOMAIN = "backend.example:3000";
        private final static String DEBUG_LOCAL_BASE_DOMAIN_HTTP = "http://" + DEBUG_LOCAL_BASE_DOMAIN + "/";
        private final static String RELEASE_BASE_DOMAIN = "backend.example:3000";
        /**
         * Only the release base uses https; both debug bases use http.
         */
        private final static String RELEASE_BASE_DOMAIN_HTTP = "https://" + RELEASE_BASE_DOMAIN + "/";

        /**
         * IS_RELEASE is checked first, then IS_DEBUG_RELEASE, and otherwise the local domain is
         * used. With the flags above, the release domain is chosen, so the endpoints use the https
         * release base.
         */
        public final static String BASE_DOMAIN = (AppBuildConfig.IS_RELEASE ? RELEASE_BASE_DOMAIN : (AppBuildConfig.IS_DEBUG_RELEASE ? DEBUG_BASE_DOMAIN : DEBUG_LOCAL_BASE_DOMAIN));
        public final static String BASE_DOMAIN_HTTP = (AppBuildConfig.IS_RELEASE ? RELEASE_BASE_DOMAIN_HTTP : (AppBuildConfig.IS_DEBUG_RELEASE ? DEBUG_BASE_DOMAIN_HTTP : DEBUG_LOCAL_BASE_DOMAIN_HTTP));
        public final static String ARTICLE_FEED = "http://www.site.example/blog/feed";
        public final static String BASE_URL = BASE_DOMAIN_HTTP + "api/v1/";
        public final static String IMAGE_BASE = BASE_DOMAIN_HTTP + "photo/";

        public final static String LOGIN = BASE_URL + "login";
        public final static String FACEBOOK_LOGIN = BASE_URL + "fb-token-login";
        public final static String REGISTER = BASE_URL + "register";
        public final static String IS_LOGGED_IN = BASE_URL + "isloggedin";
        public final static String GET_PREFERENCE = BASE_URL + "get-preference";
        public final static String SET_PREFERENCE = BASE_URL + "update-preference";
        public final static String RETRIEVE_DIETPLAN = BASE_URL + "dietplan";
        public final static String SAVE_PROFILE_PICTURE = BASE_URL + "user/upload-photo";
        /**
         * Ends with a query key, so callers append the image name.
         */
        public final static String IMAGE_USER = BASE_URL + "user/photo?img=";
        public final static String FORGOT_PASSWORD = BASE_URL + "forgot-password";
        public final static String SERVER_AVAILABLE = BASE_URL + "server-available?version=V2.0";
        public final static String SEND_OTP = BASE_URL+"sendotp";
        public final static String VERIFY_OTP = BASE_URL+"verifyotpp";
        public final static String LOGOUT = BASE_URL+"logout";
        public final static String TIP_OF_DAY = BASE_URL+"tip-of-the-day";
        public final static String HEALTH_GOAL = BASE_URL+"custom-user-hgoal";
        public final static String LIFE_STYLE_GOAL = BASE_URL+"custom-user-lsgoal";
        /**
         * A format pattern whose three %s are filled with latitude, longitude and timeframe in
         * that order.
         */
        public final static String WEATHER_DETAILS = BASE_URL+"personal-msg?lattitude=%s&longitude=%s&timeframe=%s";
        public final static String SCORE_CHART = BASE_URL+"user-score-chart";
        public final static String SET_POPUP = BASE_URL+"custom-user-goal-update";

        /**
         * Each image pattern carries one %s for the file name, the form ImageSliderAdapter's
         * getImageLocation fills. The last three also end in a slash.
         */
        public final static String IMAGE_TIP_OFDAY = IMAGE_BASE + "tip-of-the-day/%s";
        public final static String IMAGE_HEALTH_GOAL = IMAGE_BASE + "custom-health-goal/%s";
        public final static String IMAGE_LIFE_STYLE_GOAL = IMAGE_BASE + "custom-lifestyle-goal/%s";
        public final static String IMAGE_ICON = IMAGE_BASE + "cat_image/%s/";
        public final static String IMAGE_TREND = IMAGE_BASE + "trend_image/%s/";
        public final static String IMAGE_NOTIFY = IMAGE_BASE + "notify_image/%s/";
    }

    public static class AppHelp{
        private final static String Version = "1.0.1";
        private final static String VersionCode = "1";
        private final static String GOOGLE_PLAY_URL = "https://play.google.com/store/apps/details?id=";
        public final static String CONTACT_EMAIL = "help@site.example";
        public final static String CONTACT_NUMBER = "0123456789";
    }

    public class Logging {
        /**
         * LOCAL_VERBOSE follows IS_DEBUG_LOCAL, and LOG_DEBUG is true in either debug build.
         * LOG_TOAST and LOG_ERROR end in "&& false", so they are false for any flags. With the
         * current flags, all five values are false.
         */
        public static final boolean LOCAL_VERBOSE = AppBuildConfig.IS_DEBUG_LOCAL && true;
        public static final boolean LOG_DEBUG = AppBuildConfig.IS_DEBUG_RELEASE || LOCAL_VERBOSE;
        public static final boolean LOG_TOAST = (LOCAL_VERBOSE || AppBuildConfig.IS_DEBUG_RELEASE) && false;
        public static final boolean LOG_ERROR = !(AppBuildConfig.IS_DEBUG_RELEASE || LOCAL_VERBOSE) && false;
        private static final boolean DEBUG_STATE = false;
    }
}
