package com.lanretro.apps.helper.api.service;

import java.io.IOException;

/**
 * What WebServiceTask got back: the response text, or null when nothing came back.
 */
public class WebServiceResult {
    private final String responseText;
    private final Exception exception;

    public WebServiceResult(String responseText) {
        this.responseText = responseText;
        this.exception = responseText == null ? new IOException("No response from the server") : null;
    }

    public boolean isSuccess() {
        return responseText != null;
    }

    public String getResponseText() {
        return responseText;
    }

    public Exception getException() {
        return exception;
    }
}
