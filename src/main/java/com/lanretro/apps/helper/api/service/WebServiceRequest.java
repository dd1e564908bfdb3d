/*
 * Describes one request: a method code, the URL, headers, form fields and, for uploads, a file
 * under a field name. Requests are built only through toGet, toPost and toPostMulti, which fill
 * the fields that method uses and leave the others null. The task that runs the request reads it
 * back through the getters. Maps are held as passed in, not copied.
 */
package com.lanretro.apps.helper.api.service;

import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One request for WebServiceTask. The method is 0 for a GET, 1 for a form post and 2 for a file
 * upload.
 */
public class WebServiceRequest {
    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;
    public static final int METHOD_UPLOAD = 2;

    private final int method;
    private final String url;
    /**
     * This may be null; UserController passes null for the calls made before sign-in.
     */
    private final Map<String, String> headers;
    /**
     * Null for a GET.
     */
    private final Map<String, String> data;
    private final String fileFieldName;
    /**
     * Set only for an upload; null otherwise, as is fileFieldName.
     */
    private final File file;

    private WebServiceRequest(int method, String url, Map<String, String> headers, Map<String, String> data,
                              String fileFieldName, File file) {
        this.method = method;
        this.url = url;
        this.headers = headers;
        this.data = data;
        this.fileFieldName = fileFieldName;
        this.file = file;
    }

    public static WebServiceRequest toGet(String url, Map<String, String> headers) {
        return new WebServiceRequest(METHOD_GET, url, headers, null, null, null);
    }

    public static WebServiceRequest toPost(String url, Map<String, String> headers, Map<String, String> data) {
        return new WebServiceRequest(METHOD_POST, url, headers, data, null, null);
    }

    public static WebServiceRequest toPostMulti(String url, Map<String, String> headers, Map<String, String> data,
                                                String fileFieldName, File file) {
        return new WebServiceRequest(METHOD_UPLOAD, url, headers, data, fileFieldName, file);
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * A new list is built on each call, and null data gives an empty list. The order follows the
     * map's iteration order, which is unspecified for a HashMap.
     */
    public List<NameValuePair> getDataAsNameValuePairs() {
        List<NameValuePair> pairs = new ArrayList<>();
        if (data != null) {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
        }
        return pairs;
    }

    public String getFileFieldName() {
        return fileFieldName;
    }

    public File getFile() {
        return file;
    }
}
