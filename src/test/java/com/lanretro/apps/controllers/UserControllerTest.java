/*
 * Signs a newly made server user in through UserController.login and checks the values kept in
 * Configurations, then signs out and checks they are reset. The recorder's onSuccess samples the
 * login state when it is called, so the test also shows Configurations is filled before success is
 * reported.
 */
package com.lanretro.apps.controllers;

import static com.lanretro.apps.AppTestSupport.awaitRefused;
import static com.lanretro.apps.AppTestSupport.idleUntil;
import static com.lanretro.apps.AppTestSupport.newEmail;
import static com.lanretro.apps.AppTestSupport.serverUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanretro.apps.AppTestRunner;
import com.lanretro.apps.config.Configurations;
import com.lanretro.apps.models.webresponse.LoginResponse;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class UserControllerTest {

    @Test
    public void signInKeepsWhatTheScreensReadAndSignOutEndsTheSession() throws Exception {
        String email = newEmail();
        // Creates the account on the server with the values that the assertions below read back.
        serverUser(email, "9000011111", "Quit Smoking", "Wake Up Early");
        WebObjectLoaderTest.Recorder<LoginResponse> recorder = new WebObjectLoaderTest.Recorder<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse response) {
                calls.add(Configurations.isLoggedIn() + " " + Configurations.getUserEmail());
            }
        };
        new UserController().login(email, "secret123", recorder);
        // Two entries means the "response" line from onResponse and then the sampled login line;
        // waiting for fewer would race the login.
        idleUntil(() -> recorder.calls.size() == 2);
        assertEquals("true " + email, recorder.calls.get(1));
        // Kept because logOut blanks the stored token, and awaitRefused needs the old one.
        String token = Configurations.getUserToken();
        assertEquals("9000011111", Configurations.getUserMobile());
        assertTrue(Configurations.hasOTPVerified());
        assertTrue(Configurations.hasPreferencesInitialized());
        assertEquals("Asha Rao", Configurations.getUserName());

        UserController.logOut();
        assertFalse(Configurations.isLoggedIn());
        assertEquals("", Configurations.getUserToken());
        assertFalse(Configurations.hasOTPVerified());
        assertFalse(Configurations.hasPreferencesInitialized());
        awaitRefused(token);
    }
}
