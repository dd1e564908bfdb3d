/*
 * Posts the account requests as forms through WebObjectLoader and keeps the session state in
 * Configurations. Sign-in, Facebook sign-in and sign-up wrap the caller's callback with
 * keepingSession. The OTP calls send the stored token as a bearer header, so they work only after
 * a session has been kept. Forwarding passes onResponse and onFail straight through, and each
 * wrapper's onSuccess writes its state before it calls the caller's onSuccess. logOut clears that
 * state here right after it starts the server request.
 */
package com.lanretro.apps.controllers;

import com.lanretro.apps.config.AppConfig.AppUrls;
import com.lanretro.apps.config.Configurations;
import com.lanretro.apps.helper.api.response.BaseResponse;
import com.lanretro.apps.helper.api.service.WebResponseCallBack;
import com.lanretro.apps.helper.api.service.WebServiceRequest;
import com.lanretro.apps.models.base.UserData;
import com.lanretro.apps.models.webresponse.LoginResponse;
import com.lanretro.apps.models.webresponse.OtpResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * The account calls. Sign-in, Facebook sign-in and sign-up keep the session in Configurations
 * before the caller's onSuccess runs.
 */
public class UserController {

    public void login(String email, String password, WebResponseCallBack<LoginResponse> callBack) {
        Map<String, String> data = new HashMap<>();
        data.put("email", email);
        data.put("password", password);
        // No headers are sent, since sign-in runs before any token is stored.
        post(LoginResponse.class, AppUrls.LOGIN, null, data, keepingSession(callBack));
    }

    public void loginFacebook(String accessToken, WebResponseCallBack<LoginResponse> callBack) {
        Map<String, String> data = new HashMap<>();
        data.put("access_token", accessToken);
        post(LoginResponse.class, AppUrls.FACEBOOK_LOGIN, null, data, keepingSession(callBack));
    }

    public void register(UserData userData, String password, WebResponseCallBack<LoginResponse> callBack) {
        Map<String, String> data = new HashMap<>();
        // Name and email come from userData; the password is passed on its own.
        data.put("name", userData.getName());
        data.put("email", userData.getEmail());
        data.put("password", password);
        post(LoginResponse.class, AppUrls.REGISTER, null, data, keepingSession(callBack));
    }

    public void forgotPassword(String email, WebResponseCallBack<LoginResponse> callBack) {
        Map<String, String> data = new HashMap<>();
        data.put("email", email);
        // The callback is not wrapped, so a success here keeps no session.
        post(LoginResponse.class, AppUrls.FORGOT_PASSWORD, null, data, callBack);
    }

    public void sendOTP(String mobile, WebResponseCallBack<OtpResponse> callBack) {
        Map<String, String> data = new HashMap<>();
        data.put("mobile", mobile);
        // The token is read when the request is built, so the header carries whatever token is
        // stored at that moment.
        post(OtpResponse.class, AppUrls.SEND_OTP, authorization(), data, callBack);
    }

    public void verifyOTP(String otp, final WebResponseCallBack<BaseResponse> callBack) {
        Map<String, String> data = new HashMap<>();
        data.put("otp", otp);
        post(BaseResponse.class, AppUrls.VERIFY_OTP, authorization(), data, new Forwarding<BaseResponse>(callBack) {
            @Override
            public void onSuccess(BaseResponse response) {
                // The flag is set before the caller hears of the success, so the caller's
                // onSuccess can already read it.
                Configurations.setOTPVerified(true);
                callBack.onSuccess(response);
            }
        });
    }

    /**
     * Tells the server, then ends the session here without waiting for its answer.
     */
    public static void logOut() {
        // The empty callback drops the server's answer and any failure. The header is built here,
        // before the token is cleared below, so the request still carries the old token.
        post(BaseResponse.class, AppUrls.LOGOUT, authorization(), null, new WebResponseCallBack<BaseResponse>() {
            @Override
            public void onResponse() {
            }

            @Override
            public void onSuccess(BaseResponse response) {
            }
        });
        Configurations.setLoggedOut();
        // The token, id and mobile are reset to empty strings rather than null.
        Configurations.setUserToken("");
        Configurations.setUserId("");
        Configurations.setUserMobile("");
        Configurations.setOTPVerified(false);
        Configurations.setPreferencesInitialized(false);
        // Name, email and picture take the values of a new UserData.
        updateUserDataPreferences(new UserData());
    }

    public static void updateUserDataPreferences(UserData userData) {
        Configurations.setUserName(userData.getName());
        Configurations.setUserEmail(userData.getEmail());
        Configurations.setProfileImage(userData.getProfilepic());
    }

    private static Map<String, String> authorization() {
        Map<String, String> headers = new HashMap<>();
        // e.g. token "abc" gives "Bearer abc"; an empty token gives "Bearer ".
        headers.put("authorization", "Bearer " + Configurations.getUserToken());
        return headers;
    }

    private static <T extends BaseResponse> void post(Class<T> type, String url, Map<String, String> headers,
                                                      Map<String, String> data, WebResponseCallBack<T> callBack) {
        // Every account call goes through here as a form post; WebObjectLoader calls onResponse
        // and then either onSuccess or onFail.
        new WebObjectLoader<T>().Load(type, WebServiceRequest.toPost(url, headers, data), callBack);
    }

    private static WebResponseCallBack<LoginResponse> keepingSession(final WebResponseCallBack<LoginResponse> callBack) {
        return new Forwarding<LoginResponse>(callBack) {
            @Override
            public void onSuccess(LoginResponse response) {
                // Token, id, mobile, profile fields and the OTP and saved flags are all stored,
                // and the user is marked logged in, before the caller's onSuccess runs.
                UserData user = response.data;
                Configurations.setUserToken(user.getToken());
                Configurations.setUserId(user.getId());
                Configurations.setUserMobile(user.getMobile());
                updateUserDataPreferences(user);
                Configurations.setOTPVerified(user.isOtpverified());
                Configurations.setPreferencesInitialized(user.isOncesaved());
                Configurations.setLoggedIn();
                callBack.onSuccess(response);
            }
        };
    }

    /**
     * Hands the response and a failure on to the caller's callback; onSuccess says what is kept
     * first.
     */
    private abstract static class Forwarding<T> extends WebResponseCallBack<T> {
        /**
         * The caller's callback, which receives every event after the wrapper's own work.
         */
        private final WebResponseCallBack<T> callBack;

        Forwarding(WebResponseCallBack<T> callBack) {
            this.callBack = callBack;
        }

        @Override
        public void onResponse() {
            callBack.onResponse();
        }

        @Override
        public void onFail(RESPONSE_STATUS status, Object response, Exception exception) {
            callBack.onFail(status, response, exception);
        }
    }
}
