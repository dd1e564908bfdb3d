package com.lanretro.apps.controllers;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lanretro.apps.helper.api.response.BaseResponse;
import com.lanretro.apps.helper.api.service.ResponseCallBack;
import com.lanretro.apps.helper.api.service.WebResponseCallBack;
import com.lanretro.apps.helper.api.service.WebResponseCallBack.RESPONSE_STATUS;
import com.lanretro.apps.helper.api.service.WebServiceRequest;
import com.lanretro.apps.helper.api.service.WebServiceTask;

import java.io.IOException;

/**
 * Runs a request and reads the response into T. The callback always gets onResponse first, then
 * onSuccess when the response says success, or onFail with COMMUNICATION_FAILURE (no text),
 * MALFORMED_DATA (text that is not T) or RESPONDED_FAILURE (a T that is not a success).
 */
public class WebObjectLoader<T extends BaseResponse> {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    public void Load(final Class<T> type, WebServiceRequest request, final WebResponseCallBack<T> callBack) {
        WebServiceTask task = new WebServiceTask();
        task.setCallback(new ResponseCallBack() {
            @Override
            public void onSuccess(String jsonString) {
                T response;
                try {
                    response = MAPPER.readValue(jsonString, type);
                } catch (IOException e) {
                    callBack.onResponse();
                    callBack.onFail(RESPONSE_STATUS.MALFORMED_DATA, jsonString, e);
                    return;
                }
                callBack.onResponse();
                if (response.isSuccess()) {
                    callBack.onSuccess(response);
                } else {
                    callBack.onFail(RESPONSE_STATUS.RESPONDED_FAILURE, response, null);
                }
            }

            @Override
            public void onFail(String response, Exception exception) {
                callBack.onResponse();
                callBack.onFail(RESPONSE_STATUS.COMMUNICATION_FAILURE, response, exception);
            }
        });
        task.execute(request);
    }
}
