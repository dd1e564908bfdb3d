/*
 * Robolectric tests of the sign-up screen, reached as a user reaches it from sign-in. A valid
 * registration stores the email, name and login and then opens verification. Local checks put an
 * error on the first failing field, in order: name, email, password, then confirmation. An error
 * from the server lands on its field without a toast. Two backs leave the screen, and the terms
 * and policy links open their pages.
 */
package com.lanretro.apps.activities.startup;

import static com.lanretro.apps.AppTestSupport.assertBackTwiceLeaves;
import static com.lanretro.apps.AppTestSupport.click;
import static com.lanretro.apps.AppTestSupport.idleUntil;
import static com.lanretro.apps.AppTestSupport.launch;
import static com.lanretro.apps.AppTestSupport.newEmail;
import static com.lanretro.apps.AppTestSupport.next;
import static com.lanretro.apps.AppTestSupport.serverUser;
import static com.lanretro.apps.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.lanretro.apps.AppTestRunner;
import com.lanretro.apps.R;
import com.lanretro.apps.config.Configurations;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;


@RunWith(AppTestRunner.class)
public class SignUpActivityTest {

    /**
     * Sign-up as the user reaches it: from the launcher's sign-in screen.
     */
    private static SignUpActivity start() {
        SignInActivity signIn = launch();
        click(signIn, R.id.signup);
        return next(signIn);
    }

    private static void fill(SignUpActivity activity, String name, String email, String password, String confirm) {
        type(activity, R.id.name, name);
        type(activity, R.id.emailid, email);
        type(activity, R.id.password, password);
        type(activity, R.id.confirm_password, confirm);
    }

    private static String error(SignUpActivity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        // The result is null when the field shows no error.
        return error == null ? null : error.toString();
    }

    @Test
    public void signUpKeepsTheSessionAndOpensVerification() {
        SignUpActivity activity = start();
        String email = newEmail();
        // The non-ASCII name must be stored unchanged in Configurations.
        fill(activity, "Zo\u00eb Nair", email, "longsecret", "longsecret");
        click(activity, R.id.register);
        VerifyOTPActivity verify = next(activity);
        assertEquals(email, Configurations.getUserEmail());
        assertEquals("Zo\u00eb Nair", Configurations.getUserName());
        assertTrue(Configurations.isLoggedIn());
        assertFalse(verify.isFinishing());
    }

    @Test
    public void theFirstFailingFieldShowsItsError() {
        SignUpActivity activity = start();
        // The two-letter name "Me" fails the name rule.
        fill(activity, "Me", "meera@mail.example", "longsecret", "longsecret");
        click(activity, R.id.register);
        assertEquals("Please enter a valid name", error(activity, R.id.name));

        // "meera@mail" has no dot in its domain and is rejected. The corrected name no longer
        // shows an error.
        fill(activity, "Meera", "meera@mail", "longsecret", "longsecret");
        click(activity, R.id.register);
        assertNull(error(activity, R.id.name));
        assertEquals("Please enter a valid email", error(activity, R.id.emailid));

        // The password "short" fails even though the confirmation matches it.
        fill(activity, "Meera", "meera@mail.example", "short", "short");
        click(activity, R.id.register);
        assertEquals("Please enter a valid password", error(activity, R.id.password));

        // The match is case-sensitive, and one extra character also counts as a mismatch.
        fill(activity, "Meera", "meera@mail.example", "longsecret", "LONGSECRET");
        click(activity, R.id.register);
        assertEquals("The passwords do not match", error(activity, R.id.confirm_password));

        fill(activity, "Meera", "meera@mail.example", "longsecret", "longsecreT1");
        click(activity, R.id.register);
        assertEquals("The passwords do not match", error(activity, R.id.confirm_password));
        // No failing case starts another screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theServersValidationErrorShowsOnItsField() throws Exception {
        String email = newEmail();
        // The email is already registered on the server, so only the server can reject it.
        serverUser(email, null, null, null);
        SignUpActivity activity = start();
        fill(activity, "Meera Nair", email, "longsecret", "longsecret");
        click(activity, R.id.register);
        // The server's error arrives asynchronously, so the test waits until the field shows it.
        idleUntil(() -> error(activity, R.id.emailid) != null);
        assertEquals("This email is already registered", error(activity, R.id.emailid));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        assertBackTwiceLeaves(start());
    }

    @Test
    public void termsAndPolicyOpenTheirPagesAndBackReturnsToSignUp() {
        SignUpActivity activity = start();
        click(activity, R.id.policy);
        // The policy link opens a screen whose intent carries the page address in the "link"
        // extra.
        Intent policy = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://app.example/privacy.html", policy.getStringExtra("link"));

        click(activity, R.id.terms);
        TnCWebViewActivity terms = next(activity);
        // The terms screen loads its page in its welcome WebView.
        assertEquals("http://app.example/Terms.html", shadowOf(terms.welcome).getLastLoadedUrl());
        // Back from the terms page starts sign-up again and finishes the terms screen.
        terms.onBackPressed();
        assertEquals(SignUpActivity.class, next(terms).getClass());
        assertTrue(terms.isFinishing());
    }
}
