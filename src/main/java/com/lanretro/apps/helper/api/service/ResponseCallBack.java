/*
 * Callback for a raw string response: subclasses must handle success, and onFail does nothing
 * unless overridden.
 */
package com.lanretro.apps.helper.api.service;

public abstract class ResponseCallBack {

    private static final String TAG = ResponseCallBack.class.getName();

    public void onFail(String response, Exception exception) {}

    public abstract void onSuccess(String jsonString);

}
