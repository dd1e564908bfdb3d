/*
 * Status codes compared with BaseResponse.code: 200 means success, 199 a validation error.
 */
package com.lanretro.apps.helper.api.response;

public enum ResponseCodes {
    SUCCESS(200),
    VALIDATION_ERROR(199);

    private final int id;

    ResponseCodes(int id) {
        this.id = id;
    }


    public int getValue() {
        return id;
    }
}
