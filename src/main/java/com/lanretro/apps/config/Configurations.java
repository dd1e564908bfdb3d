/*
 * Gives typed getters and setters over the two settings stores in AppConfig, each tied to one
 * fixed key. Flags are stored as "1" or "0" and the flag getters compare against "1", so an unset
 * key reads as its default. User login state and credentials go to SECURED_CONFIG and the rest to
 * GENERAL_CONFIG. The file removal queue is kept as one string of names, each followed by a
 * semicolon.
 */
package com.lanretro.apps.config;

import com.lanretro.apps.helper.filesystem.FileSystem;

import java.util.ArrayList;

public class Configurations {
    private static final String LOG_TAG = "Configurations";

    private static String userToken;

    public static Boolean isUpdateSkip(){
        // An unset key yields the default "0", so the update is not skipped until
        // setUpdateSkip(true) stores "1".
        return AppConfig.GENERAL_CONFIG.getString("skip_update", "0", false).equals("1");
    }

    public static void setUpdateSkip(Boolean skip){
        AppConfig.GENERAL_CONFIG.put("skip_update", (skip ? "1" : "0"), true);
    }

    public static Boolean isObsoleteVersion(){
        return AppConfig.GENERAL_CONFIG.getString("obsolete_version", "0", false).equals("1");
    }

    public static void setObsoleteVersion(Boolean obsolete){
        AppConfig.GENERAL_CONFIG.put("obsolete_version", (obsolete ? "1" : "0"), true);
    }

    public static String getUpdateSkipVersion(){
        return AppConfig.GENERAL_CONFIG.getString("skip_update_version", "0", false);
    }

    public static void setUpdateSkipVersion(String version){
        AppConfig.GENERAL_CONFIG.put("skip_update_version", version, true);
    }

    public static boolean hasMoreCity(){
        // An inverse check: it is true for any stored count other than "1", including the unset
        // default. For example, "3" gives true and "1" gives false.
        return !AppConfig.GENERAL_CONFIG.getString("city_count", "0", false).equals("1");
    }

    public static String getUserCityId(){
        return AppConfig.GENERAL_CONFIG.getString("user_city_id", "", false);
    }

    public static void setUserCityId(String val){
        AppConfig.GENERAL_CONFIG.put("user_city_id", val, false);
    }

    public static String getUserCityName(){
        return AppConfig.GENERAL_CONFIG.getString("user_city_name", "", false);
    }

    public static void setUserCityName(String val){
        AppConfig.GENERAL_CONFIG.put("user_city_name", val, false);
    }

    public static void setHasSavedUserCity(String val){
        AppConfig.GENERAL_CONFIG.put("user_city_saved", val, false);
    }

    public static boolean hasSavedUserCity(){
        // containsKey runs first, so an unset key is false without a read. The stored value is
        // then matched to "1" ignoring case.
        return AppConfig.GENERAL_CONFIG.containsKey("user_city_saved") && AppConfig.GENERAL_CONFIG.getString("user_city_saved", "0", true).equalsIgnoreCase("1");
    }

    public static void setCityCount(String val){
        AppConfig.GENERAL_CONFIG.put("city_count", val, false);
    }

    public static Boolean isFirstRun(){
        // setFirstRun only ever writes "1", and no method in this class sets it back to "0".
        return AppConfig.GENERAL_CONFIG.getString("firstRun", "0", false).equals("1");
    }

    public static void setFirstRun(){
        AppConfig.GENERAL_CONFIG.put("firstRun", "1", false);
    }

    public static Boolean isLoggedIn(){
        // Only the stored value "1" counts as logged in.
        return AppConfig.SECURED_CONFIG.getString("logged_in", "0", true).equals("1");
    }
    public static void setLoggedOut(){
        AppConfig.SECURED_CONFIG.put("logged_in", "0", true);
    }
    public static void setLoggedIn(){
        AppConfig.SECURED_CONFIG.put("logged_in", "1", true);
    }

    public static String getUserName(){
        return AppConfig.SECURED_CONFIG.getString("username", "", true);
    }

    public static void setUserName(String userName) {
        AppConfig.SECURED_CONFIG.put("username", userName, true);
    }

    public static String getUserToken(){
        return AppConfig.SECURED_CONFIG.getString("usertoken", "", true);
    }

    public static void setUserToken(String usertoken){
        AppConfig.SECURED_CONFIG.put("usertoken", usertoken, true);
    }

    public static String getUserId(){
        return AppConfig.SECURED_CONFIG.getString("userId", "", false);
    }

    public static void setUserId(String userId) {
        AppConfig.SECURED_CONFIG.put("userId", userId, false);
    }

    public static String getUserMobile(){
        return AppConfig.SECURED_CONFIG.getString("mobile", "", true);
    }

    public static void setUserMobile(String mobile){
        AppConfig.SECURED_CONFIG.put("mobile", mobile, true);
    }

    public static String getUserPassword(){
        return AppConfig.SECURED_CONFIG.getString("password", "", false);
    }

    public static void setUserPassword(String mobile){
        AppConfig.SECURED_CONFIG.put("password", mobile, false);
    }

    public static String getUserEmail(){
        return AppConfig.SECURED_CONFIG.getString("email", "", false);
    }

    public static void setUserEmail(String email){
        AppConfig.SECURED_CONFIG.put("email", email, false);
    }

    public static String getProfileImage(){
        // Falls back to "default.jpg" when no profile image name is stored.
        return AppConfig.GENERAL_CONFIG.getString("profileimage", "default.jpg", true);
    }

    public static void setProfileImage(String profileImage){
        AppConfig.GENERAL_CONFIG.put("profileimage", profileImage, true);
    }


    public static void unregisterFileRemovalQueue(){
        // Empties the queue by storing an empty string; the key itself stays.
        AppConfig.GENERAL_CONFIG.put("file_removal_queue", "", false);
    }
    public static void registerFileRemoval(String fileName){
        // Appends the name and a trailing semicolon, so "" then "a.jpg" then "b.jpg" gives
        // "a.jpg;b.jpg;". A name holding a semicolon would be split apart when read.
        String oldVal = AppConfig.GENERAL_CONFIG.getString("file_removal_queue", "", false);
        oldVal += fileName + ";";
        AppConfig.GENERAL_CONFIG.put("file_removal_queue", oldVal, false);
    }
    public static ArrayList<String> getFileRemovalQueue(){
        ArrayList<String> fileRemovalItems = new ArrayList<>();
        String oldVal = AppConfig.GENERAL_CONFIG.getString("file_removal_queue", "", false);
        // Needs a non-empty queue whose first semicolon is past index 0, so a queue starting with
        // ";" yields an empty list.
        if(!oldVal.equals("") && oldVal.indexOf(";") > 0){
            // split drops the trailing empty piece after the final semicolon, so "a.jpg;b.jpg;"
            // gives two names.
            String[] files = oldVal.split(";");
            for(String fileObj: files){
                // Only names that FileSystem.fileExists reports as present are returned; the
                // stored queue is left unchanged.
                if(FileSystem.fileExists(fileObj)) {
                    fileRemovalItems.add(fileObj);
                }
            }
        }
        return fileRemovalItems;
    }

    public static void setGcmIdReported(boolean reported){
        AppConfig.GENERAL_CONFIG.put("GcmIdReported", (reported ? "1" : "0"), false);
    }
    public static Boolean isGcmIdReported(){
        return AppConfig.GENERAL_CONFIG.getString("GcmIdReported", "0", false).equals("1");
    }

    public static void setTopicsSubscribed(boolean subscribed){
        AppConfig.GENERAL_CONFIG.put("TopicsSubscribed", (subscribed ? "1" : "0"), false);
    }
    public static Boolean isTopicsSubscribed(){
        return AppConfig.GENERAL_CONFIG.getString("TopicsSubscribed", "0", false).equals("1");
    }

    public static String getGcmId(){
        // Gives an empty string when no id has been stored.
        return AppConfig.GENERAL_CONFIG.getString("gcmId", "", false);
    }

    public static void setGcmId(String gcmId){
        AppConfig.GENERAL_CONFIG.put("gcmId", gcmId, false);
    }

    public static boolean isGcmEnabled() {
        // Defaults to "1", so this reads true until "0" is stored. isGcmServiceRunning below has
        // the same default.
        return AppConfig.GENERAL_CONFIG.getString("GcmEnabled", "1", true).equals("1");
    }

    public static void setGcmEnabled(Boolean enabled){
        AppConfig.GENERAL_CONFIG.put("GcmEnabled", (enabled ? "1" : "0"), true);
    }

    public static boolean isGcmServiceRunning() {
        return AppConfig.GENERAL_CONFIG.getString("GcmServiceRunning", "1", true).equals("1");
    }

    public static void setGcmServiceRunning(Boolean enabled){
        AppConfig.GENERAL_CONFIG.put("GcmServiceRunning", (enabled ? "1" : "0"), true);
    }

    public static Boolean isLowBattery(){
        return AppConfig.GENERAL_CONFIG.getString("lowBattery", "0", false).equals("1");
    }

    public static void setLowBattery(Boolean lowBattery){
        AppConfig.GENERAL_CONFIG.put("lowBattery", (lowBattery ? "1" : "0"), false);
    }

    public static Boolean isAppIndexed(){
        return AppConfig.GENERAL_CONFIG.getString("AppIndexed", "0", false).equals("1");
    }

    public static void setAppIndexed(Boolean appIndexed){
        AppConfig.GENERAL_CONFIG.put("AppIndexed", (appIndexed ? "1" : "0"), false);
    }

    public static Boolean hasPreferencesInitialized(){
        return AppConfig.GENERAL_CONFIG.getString("PreferencesInitialized", "0", false).equals("1");
    }

    public static void setPreferencesInitialized(Boolean initialized){
        AppConfig.GENERAL_CONFIG.put("PreferencesInitialized", (initialized ? "1" : "0"), false);
    }

    public static Boolean hasOTPVerified(){
        return AppConfig.GENERAL_CONFIG.getString("OTPVerified", "0", false).equals("1");
    }

    public static void setOTPVerified(Boolean initialized){
        AppConfig.GENERAL_CONFIG.put("OTPVerified", (initialized ? "1" : "0"), false);
    }
}
