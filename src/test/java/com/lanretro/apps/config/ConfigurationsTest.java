/*
 * Tests of Configurations persistence. Settings are written asynchronously to the secured_config
 * and general_config preference files, the token never appears there as plain text, and values
 * read back after the shared-preferences cache is dropped. General values are stored plainly, and
 * a secured value that cannot be decoded makes the getter throw PreferencesException.
 */
package com.lanretro.apps.config;

import static com.lanretro.apps.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.lanretro.apps.AppTestRunner;
import com.lanretro.apps.helper.filesystem.NormalPreferences.PreferencesException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(AppTestRunner.class)
public class ConfigurationsTest {

    private static String file(String name) throws Exception {
        // The test reads the raw XML file that Android writes for the preferences, and gets an
        // empty string until the file exists.
        File prefs = new File(RuntimeEnvironment.getApplication().getDataDir(), "shared_prefs/" + name + ".xml");
        return prefs.exists() ? new String(Files.readAllBytes(prefs.toPath())) : "";
    }

    @Test
    public void settingsSurviveARestartAndSecuredOnesAreNotPlainText() throws Exception {
        Configurations.setUserToken("token-4242");
        Configurations.setUserId("77");
        Configurations.setLoggedIn();
        Configurations.setOTPVerified(true);
        Configurations.setProfileImage("77_1.jpg");
        // The writes reach disk asynchronously, so the test waits until both files hold their
        // keys. Checked exceptions are rethrown unchecked because the lambda cannot throw them.
        idleUntil(() -> {
            try {
                return file("secured_config").contains("userId") && file("general_config").contains("profileimage");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // The token's value is absent from the secured file, while userId is written there as the
        // plain string 77.
        assertFalse(file("secured_config").contains("token-4242"));
        assertTrue(file("secured_config").contains("\"userId\">77<"));
        assertTrue(file("general_config").contains("77_1.jpg"));

        // A restart of the app: the preferences are read from their files again.
        Field cache = Class.forName("android.app.ContextImpl").getDeclaredField("sSharedPrefsCache");
        // Clearing ContextImpl's static sSharedPrefsCache makes the next getSharedPreferences call
        // parse the files again.
        cache.setAccessible(true);
        cache.set(null, null);
        assertEquals("token-4242", Configurations.getUserToken());
        assertEquals("77", Configurations.getUserId());
        assertTrue(Configurations.isLoggedIn());
        assertTrue(Configurations.hasOTPVerified());
        assertEquals("77_1.jpg", Configurations.getProfileImage());
    }

    @Test
    public void generalValuesArePlainWhateverTheFlagAndABrokenSecuredValueFails() {
        Configurations.setUpdateSkip(true);
        assertTrue(Configurations.isUpdateSkip());
        // With no image set, the profile image reads "default.jpg".
        assertEquals("default.jpg", Configurations.getProfileImage());

        // A value stored this way under "usertoken" cannot be read as a secured value, so
        // getUserToken throws. The key is still in the file afterwards.
        AppConfig.SECURED_CONFIG.put("usertoken", "not encrypted", false);
        try {
            Configurations.getUserToken();
            fail();
        } catch (PreferencesException expected) {
            assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("secured_config", Context.MODE_PRIVATE)
                    .contains("usertoken"));
        }
    }
}
