/*
 * Drives WebObjectLoader.Load against several kinds of answers and checks which
 * WebResponseCallBack methods fire and in what order. Every case goes through load, which waits
 * for exactly two recorded calls. In each case here onResponse comes first, followed by onSuccess
 * or by onFail with its status. A local HttpServer supplies an empty answer and one that stops
 * after its headers; the other cases use URLs that backend() prepares.
 */
package com.lanretro.apps.controllers;

import static com.lanretro.apps.AppTestSupport.backend;
import static com.lanretro.apps.AppTestSupport.idleUntil;
import static com.lanretro.apps.AppTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanretro.apps.AppTestRunner;
import com.lanretro.apps.config.AppConfig;
import com.lanretro.apps.helper.api.response.BaseResponse;
import com.lanretro.apps.helper.api.service.WebResponseCallBack;
import com.lanretro.apps.helper.api.service.WebServiceRequest;
import com.lanretro.apps.models.webresponse.LoginResponse;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(AppTestRunner.class)
public class WebObjectLoaderTest {

    /**
     * Records the calls in order: "response", then "success" or the failure's status.
     */
    static class Recorder<T> extends WebResponseCallBack<T> {
        /**
         * Filled by the loader's callbacks and read by idleUntil's condition, so a size of 2 marks
         * the request as finished.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * The object handed to onFail, kept raw so each test can cast it to the type it expects,
         * such as String or LoginResponse.
         */
        Object failure;

        @Override
        public void onResponse() {
            calls.add("response");
        }

        @Override
        public void onFail(RESPONSE_STATUS status, Object response, Exception exception) {
            calls.add(status.name());
            failure = response;
        }

        @Override
        public void onSuccess(T response) {
            calls.add("success");
        }
    }

    private static <T extends BaseResponse> Recorder<T> load(Class<T> type, WebServiceRequest request) {
        backend();
        Recorder<T> recorder = new Recorder<>();
        new WebObjectLoader<T>().Load(type, request, recorder);
        idleUntil(() -> recorder.calls.size() == 2);
        return recorder;
    }

    @Test
    public void noAnswerIsACommunicationFailure() throws Exception {
        Recorder<BaseResponse> recorder = load(BaseResponse.class,
                WebServiceRequest.toGet("http://backend.example:3999/api/v1/get-preference", null));
        assertEquals(List.of("response", "COMMUNICATION_FAILURE"), recorder.calls);

        // An answer without a body, and one that stops after its headers.
        HttpServer server = server(exchange -> {
            // The stall path promises a 10-byte body, then sends nothing while it sleeps 30
            // seconds; the loader must still end with COMMUNICATION_FAILURE.
            if (exchange.getRequestURI().getPath().equals("/stall")) {
                exchange.sendResponseHeaders(200, 10);
                try {
                    Thread.sleep(30000);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that the catch swallowed, before the exchange is
                    // closed.
                    Thread.currentThread().interrupt();
                }
            } else {
                // A length of -1 tells HttpServer there is no body, so this is a 204 with nothing
                // to parse.
                exchange.sendResponseHeaders(204, -1);
            }
            exchange.close();
        });
        // Only the server's chosen port is read, and it is joined to the test host name.
        String address = "http://backend.example:" + server.getAddress().getPort();
        assertEquals(List.of("response", "COMMUNICATION_FAILURE"),
                load(BaseResponse.class, WebServiceRequest.toGet(address + "/empty", null)).calls);
        assertEquals(List.of("response", "COMMUNICATION_FAILURE"),
                load(BaseResponse.class, WebServiceRequest.toGet(address + "/stall", null)).calls);
        server.stop(0);
    }

    @Test
    public void anAnswerThatIsNoResponseIsMalformed() {
        Recorder<BaseResponse> recorder = load(BaseResponse.class,
                WebServiceRequest.toGet("http://newsfeed.example/blog/feed", null));
        assertEquals(List.of("response", "MALFORMED_DATA"), recorder.calls);
        // The failure is the raw body text, not a parsed object; the newline-and-indent check
        // shows it arrives unchanged.
        assertTrue(((String) recorder.failure).contains("<rss"));
        assertTrue(((String) recorder.failure).contains("\n  <channel>"));
    }

    @Test
    public void aRefusalIsARespondedFailureWithTheResponse() {
        Map<String, String> data = new HashMap<>();
        data.put("email", "nobody@mail.example");
        data.put("password", "whatever1");
        Recorder<LoginResponse> recorder = load(LoginResponse.class,
                WebServiceRequest.toPost(AppConfig.AppUrls.LOGIN, null, data));
        assertEquals(List.of("response", "RESPONDED_FAILURE"), recorder.calls);
        // On RESPONDED_FAILURE the failure is the parsed LoginResponse, so the server's message
        // can be read from it.
        assertEquals("Wrong email or password", ((LoginResponse) recorder.failure).message);
    }
}
