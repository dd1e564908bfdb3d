/*
 * Models the common reply of the web API: a numeric code that isSuccess and isValidationError
 * compare against ResponseCodes, a message, and an extras string holding JSON that getExtras
 * flattens into string pairs. Jackson ignores unknown properties when reading and skips null
 * fields when writing.
 */
package com.lanretro.apps.helper.api.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class BaseResponse {
    public int code;
    public String message;
    public String extras;

    public boolean isSuccess() {
        return code == ResponseCodes.SUCCESS.getValue();
    }

    public boolean isValidationError() {
        return code == ResponseCodes.VALIDATION_ERROR.getValue();
    }

    /**
     * Returns a new table on each call; null, empty or unparsable extras yield an empty table. An
     * array becomes its scalar items joined by CRLF and a nested object is dropped, so
     * {"a":["x","y"],"b":5,"c":{}} gives a as x and y on two lines, b as "5", and no entry for c.
     */
    public Hashtable<String, String> getExtras() {
        Hashtable<String, String> extraData = new Hashtable<>();

        if (extras != null && !extras.equals("")) {
            try {

                JSONObject jsonObj = new JSONObject(extras);

                Iterator<String> keysIterator = jsonObj.keys();
                while (keysIterator.hasNext()) {
                    String key = keysIterator.next(); // get key
                    Object value = jsonObj.get(key); // get value

                    if (value instanceof JSONArray) {
                        JSONArray array = (JSONArray) value;
                        String valueStr = "";
                        for (int i = 0; i < array.length(); i++) {
                            Object item = array.get(i);
                            // Arrays and objects nested inside an array are skipped rather than
                            // turned into text.
                            if (!(item instanceof JSONArray) && !(item instanceof JSONObject)) {

                                valueStr = valueStr + ((valueStr.length() > 0) ? "\r\n" : "") + item;

                            }
                        }
                        extraData.put(key, valueStr);
                    } else if (!(value instanceof JSONObject)) {
                        extraData.put(key, value.toString());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return extraData;
    }
}
