/*
 * Launches the app the way the launcher does and checks the sign-in screen: the button labels, the
 * logo's drawable, the forgot-password text and that a login_button view exists. The texts are
 * compared exactly, so changing one of these strings breaks the test.
 */
package com.lanretro.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.Button;
import android.widget.ImageView;

import com.lanretro.apps.activities.startup.SignInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class StartTest {
    @Test
    public void launcherStartsToSignIn() {
        SignInActivity activity = AppTestSupport.launch();
        assertEquals("Sign in", ((Button) activity.findViewById(R.id.login)).getText().toString());
        assertEquals("Sign up", ((Button) activity.findViewById(R.id.signup)).getText().toString());
        assertNotNull(((ImageView) activity.findViewById(R.id.logo_image)).getDrawable());
        assertNotNull(activity.findViewById(R.id.login_button));
        assertEquals("Forgot password?", ((android.widget.TextView) activity.findViewById(R.id.forgotpwd)).getText().toString());
    }
}
