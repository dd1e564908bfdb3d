/*
 * Callback for a typed response of T, with a RESPONSE_STATUS telling why a call failed. onFail
 * does nothing unless overridden, while onResponse and onSuccess must be implemented. Status
 * values double as error-code lookup keys.
 */
package com.lanretro.apps.helper.api.service;

import android.support.annotation.Nullable;

public abstract class WebResponseCallBack<T extends Object> {
    private static final String TAG = WebResponseCallBack.class.getName();

    public enum RESPONSE_STATUS {

        COMMUNICATION_FAILURE(0), MALFORMED_DATA(1), RESPONDED_FAILURE(2), SUCCESS(3);
        private final int value;

        RESPONSE_STATUS(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public abstract void onResponse();

    public void onFail(RESPONSE_STATUS status, Object response,
                       @Nullable Exception exception) {
    };

    public abstract void onSuccess(T response);

}
