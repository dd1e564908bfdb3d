package com.lanretro.apps.helper.api.service;

import java.io.IOException;

/**
 * What WebServiceTask got back: the response text, or null when nothing came back.
 */
public class WebServiceResult {
    private final String responseText;
    private final Exception exception;

    /**
     * cause is the failure that left no response, if there was one.
     */
    public WebServiceResult(String responseText, Exception cause) {
        this.responseText = responseText;
        this.exception = responseText == null ? new IOException("No response from the server", cause) : null;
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
