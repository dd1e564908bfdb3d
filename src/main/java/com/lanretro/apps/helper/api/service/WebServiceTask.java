/*
 * Runs one HTTP request off the main thread through a shared HttpClientCommunication and reports
 * the outcome to a ResponseCallBack. doInBackground picks GET, form post or file upload from the
 * request method and wraps the response text or the caught exception in a WebServiceResult.
 * onPostExecute then runs on the main thread and routes that result to onSuccess or onFail.
 */
package com.lanretro.apps.helper.api.service;

import android.os.AsyncTask;

import com.lanretro.apps.helper.net.HttpClientCommunication;

import java.io.IOException;
import java.net.URISyntaxException;

public class WebServiceTask extends AsyncTask<WebServiceRequest, Integer, WebServiceResult> {

    private static final String LOG_TAG = "WebServiceTask";

    /**
     * One client instance is shared by every task, and DownloaderTask also uses it for file
     * downloads.
     */
    public static final HttpClientCommunication HTTP_CLIENT_COMMUNICATION =
            new HttpClientCommunication();

    /**
     * This default does nothing, so results are simply dropped when setCallback is never called.
     */
    private ResponseCallBack callback = new ResponseCallBack() {
        @Override
        public void onSuccess(String jsonString) {
        }
    };

    private HttpClientCommunication http = HTTP_CLIENT_COMMUNICATION;


    public WebServiceTask() {
        super();
    }

    public ResponseCallBack getCallback() {
        return callback;
    }

    public void setCallback(ResponseCallBack callback) {
        this.callback = callback;
    }

    @Override
    protected WebServiceResult doInBackground(WebServiceRequest... params) {

        // Only the first request is used; any further arguments are ignored.
        WebServiceRequest request = params[0];
        String result = null;
        Exception failure = null;

        try {
            // method 1 posts a form, method 2 uploads a file, anything else is a GET
            if (request.getMethod() == 1) {
                result = http.post(request.getUrl(), request.getDataAsNameValuePairs(),
                        request.getHeaders());
            } else if (request.getMethod() == 2) {
                result = http.postUpload(request.getUrl(), request.getFileFieldName(),
                        request.getFile(), request.getDataAsNameValuePairs(), request.getHeaders());
            } else {
                result = http.get(request.getUrl(), request.getDataAsNameValuePairs(),
                        request.getHeaders());
            }

        } catch (URISyntaxException e) {
            e.printStackTrace();
            failure = e;
        } catch (IOException e) {
            e.printStackTrace();
            failure = e;
        }
        // Only URI and IO errors are caught; any other exception thrown by the client escapes
        // doInBackground.
        WebServiceResult webServiceResult = new WebServiceResult(result, failure);
        return webServiceResult;

    }

    @Override
    protected void onPostExecute(WebServiceResult result) {


        if (result.isSuccess()) {
            fireSuccessCallBack(result.getResponseText());
        } else {

            fireFailCallBack(result.getResponseText(), result.getException());

        }

    }

    private void fireSuccessCallBack(String result) {
        if (callback != null) callback.onSuccess(result);
    }

    private void fireFailCallBack(String reason, Exception ex) {
        if (callback != null) callback.onFail(reason, ex);
    }

}
