/*
 * Maps numeric error codes to messages read from the errorcodes.txt asset, whose lines have the
 * form code=message and are skipped when they start with # or lack =. codeExists and getErrorText
 * load the whole file into the shared static map on first use, and clearErrorCodes drops the map
 * so the next such call reloads it. findErrorMessage instead rereads the asset on every call and
 * never touches the map.
 */
package com.lanretro.apps.helper.api.response;

import com.lanretro.apps.activities.resource.ResourceContext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class ErrorCodeResolver {
    private static final String LOG_TAG = "ErrorCodeResolver";


    public static Map<Integer, String> errorcodes = null;

    public static void clearErrorCodes() {
        errorcodes = null;

    }

    public static void initErrorCodes() {
        String line;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(ResourceContext.getContext().getAssets().open("errorcodes.txt")));
        } catch (Exception e1) {
            e1.printStackTrace();
        }


        // The map is replaced before reading, so a reload starts with no entries, and a later line
        // with the same code overwrites an earlier one.
        errorcodes = new HashMap<Integer, String>();
        try {
            while ((line = reader.readLine()) != null) {
                if (!line.startsWith("#") && line.contains("=")) {
                    String[] strings = line.split("=");
                    errorcodes.put(Integer.parseInt(strings[0]), strings[1]);
                }
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public static String findErrorMessage(String code, String defaultMsg) {
        String line;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(ResourceContext.getContext().getAssets().open("errorcodes.txt")));
        } catch (Exception e1) {
            e1.printStackTrace();
        }


        try {
            while (null != reader && (line = reader.readLine()) != null) {
                if (!line.startsWith("#") && line.contains("=")
                        && line.contains(code)) {
                    String[] strings = line.split("=");
                    if (Integer.parseInt(strings[0]) == Integer.parseInt(code)) {

                        return strings[1];
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return defaultMsg;

    }

    public static boolean codeExists(int errorCode) {
        if (errorcodes == null) initErrorCodes();
        return errorcodes.containsKey(errorCode);
    }

    public static boolean codeExists(String errorCode) {
        return codeExists(Integer.parseInt(errorCode));
    }

    /**
     * Delegates with an empty default, so an unknown code yields an empty string; a non-numeric
     * string throws NumberFormatException.
     */
    public static String getErrorText(String errorCode) {
        return getErrorText(Integer.parseInt(errorCode), "");
    }

    public static String getErrorText(int errorCode) {
        return getErrorText(errorCode, "");
    }

    public static String getErrorText(int errorCode, String defaultError) {
        if (errorcodes == null) initErrorCodes();
        return errorcodes.containsKey(errorCode) ? errorcodes.get(errorCode) : defaultError;
    }


}
