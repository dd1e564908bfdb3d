/*
 * Robolectric tests of the sign-in screen. They check that a successful email sign-in stores the
 * session and routes the user by account state: a new user goes to verification, a user with a
 * mobile number but no saved profile goes to the profile screen, and a user with both goes to
 * home. The tests also cover local validation toasts in order, refusals from the server, the
 * password eye toggle, the forgot-password dialog, the Facebook flow, leaving with two backs, and
 * the switch to sign-up. Accounts are created on the stub backend through serverUser, and signIn
 * returns the activity reached after signing in.
 */
package com.lanretro.apps.activities.startup;

import static com.lanretro.apps.AppTestSupport.assertBackTwiceLeaves;
import static com.lanretro.apps.AppTestSupport.click;
import static com.lanretro.apps.AppTestSupport.idleUntil;
import static com.lanretro.apps.AppTestSupport.launch;
import static com.lanretro.apps.AppTestSupport.newEmail;
import static com.lanretro.apps.AppTestSupport.next;
import static com.lanretro.apps.AppTestSupport.serverUser;
import static com.lanretro.apps.AppTestSupport.signIn;
import static com.lanretro.apps.AppTestSupport.type;
import static com.lanretro.apps.AppTestSupport.toastAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.MotionEvent;
import android.widget.EditText;

import com.lanretro.apps.AppTestRunner;
import com.lanretro.apps.R;
import com.lanretro.apps.activities.home.HomeScreenActivity;
import com.lanretro.apps.activities.profile.MyProfileActivity;
import com.lanretro.apps.config.Configurations;
import com.lanretro.stubs.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(AppTestRunner.class)
public class SignInActivityTest {

    @Test
    public void signInKeepsTheSessionAndOpensVerificationForANewUser() throws Exception {
        String email = newEmail();
        // This account has no mobile number and no profile values, so signing in leads to
        // VerifyOTPActivity.
        serverUser(email, null, null, null);
        VerifyOTPActivity verify = signIn(email);
        assertTrue(Configurations.isLoggedIn());
        // The name comes from the stub server's account, since the test never types a name.
        assertEquals("Asha Rao", Configurations.getUserName());
        assertFalse(Configurations.getUserToken().isEmpty());
        assertFalse(verify.isFinishing());
    }

    @Test
    public void signInRoutesAVerifiedUserToTheProfileUntilItIsSaved() throws Exception {
        String unsaved = newEmail();
        serverUser(unsaved, "9876500001", null, null);
        // An account with a mobile number but null profile values opens the profile screen.
        assertEquals(MyProfileActivity.class, signIn(unsaved).getClass());

        String saved = newEmail();
        // Filling both profile values on the server is what sends the user to home.
        serverUser(saved, "9876500002", "Gain Weight", "Reduce Stress");
        Activity home = signIn(saved);
        assertEquals(HomeScreenActivity.class, home.getClass());
    }

    @Test
    public void theFirstFailingRuleIsToasted() {
        SignInActivity activity = launch();
        click(activity, R.id.login);
        // Empty fields are checked before anything else.
        assertEquals("Please enter your email and password", ShadowToast.getTextOfLatestToast());
        // A valid password alone does not save "a@b", which fails the email rule first.
        type(activity, R.id.emailid, "a@b");
        type(activity, R.id.password, "secret123");
        click(activity, R.id.login);
        assertEquals("Please enter a valid email", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.emailid, "asha@mail.example");
        // "12345" is rejected while "secret123" passed, so the password rule is checked after the
        // email rule.
        type(activity, R.id.password, "12345");
        click(activity, R.id.login);
        assertEquals("Please enter a valid password", ShadowToast.getTextOfLatestToast());
        // No toasted rule starts another screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aRefusedSignInIsToasted() throws Exception {
        String email = newEmail();
        serverUser(email, null, null, null);
        SignInActivity activity = launch();
        type(activity, R.id.emailid, email);
        type(activity, R.id.password, "wrong-password");
        // The server's refusal is shown with an "Error:" prefix, and no session is stored.
        assertEquals("Error:Wrong email or password", toastAfter(() -> click(activity, R.id.login)));
        assertFalse(Configurations.isLoggedIn());
    }

    @Test
    public void theEyeIconShowsAndHidesThePassword() {
        SignInActivity activity = launch();
        EditText password = activity.findViewById(R.id.password);
        tapEye(password);
        // The first tap leaves only the password variation bits. The second tap restores class
        // text with the password variation.
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        tapEye(password);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
    }

    private static void tapEye(EditText password) {
        long now = SystemClock.uptimeMillis();
        // The event is an ACTION_UP 2 pixels inside the field's right edge and 10 pixels down,
        // where the eye is expected. Only the up event is sent.
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, password.getRight() - 2, 10, 0);
        password.dispatchTouchEvent(up);
    }

    @Test
    public void forgotPasswordChecksTheEmailThenAsksTheServer() throws Exception {
        String email = newEmail();
        serverUser(email, null, null, null);
        SignInActivity activity = launch();
        click(activity, R.id.forgotpwd);
        // The positive button does not close the dialog on its own: the dialog stays open after an
        // invalid or unknown email.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.email);

        field.setText("not-an-email");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // An invalid email is flagged on the field itself, with no toast.
        assertEquals("Please enter a valid email", field.getError().toString());
        assertTrue(dialog.isShowing());

        field.setText("nobody@mail.example");
        // An unknown address reaches the server, which refuses it with a toast, and the dialog
        // stays open.
        assertEquals("Error:No account has this email", toastAfter(() -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()));
        assertTrue(dialog.isShowing());

        field.setText(email);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A known address closes the dialog once the server answers, and the backend records a
        // mail to it.
        idleUntil(() -> !dialog.isShowing());
        assertEquals("Reset Link will arrive soon ..", ShadowToast.getTextOfLatestToast());
        assertTrue(Backend.start().sentMessages().stream().anyMatch(m -> m.startsWith("mail to " + email)));
    }

    @Test
    public void facebookSignInHandsItsTokenToTheServer() {
        SignInActivity activity = launch();
        click(activity, R.id.login_button);
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The next plain started activity is dropped as well, so later checks see only what the
        // result itself starts.
        shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.login.LOGIN", login.getAction());
        // The nanoTime suffix makes a new token, and so a new account, on every run.
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("access_token", "ravi.k" + System.nanoTime()));
        VerifyOTPActivity verify = next(activity);
        assertTrue(Configurations.isLoggedIn());
        // The stub backend gives Facebook accounts an address ending in @facebook.example.
        assertTrue(Configurations.getUserEmail().endsWith("@facebook.example"));
        assertFalse(verify.isFinishing());
    }

    @Test
    public void aCancelledFacebookSignInStaysOnSignIn() {
        SignInActivity activity = launch();
        click(activity, R.id.login_button);
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(login, Activity.RESULT_CANCELED, null);
        // One second of idling lets any delayed work run before the test asserts that nothing was
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(Configurations.isLoggedIn());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        assertBackTwiceLeaves(launch());
    }

    @Test
    public void signUpOpensSignUpAndSignInComesBack() {
        SignInActivity activity = launch();
        click(activity, R.id.signup);
        // Each of the two screens finishes itself when it opens the other, so back never returns
        // to it.
        assertTrue(activity.isFinishing());
        SignUpActivity signUp = next(activity);
        click(signUp, R.id.signin);
        assertTrue(signUp.isFinishing());
        assertEquals(SignInActivity.class, next(signUp).getClass());
    }
}
