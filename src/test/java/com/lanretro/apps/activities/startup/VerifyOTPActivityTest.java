/*
 * Robolectric tests of OTP verification for a user who has just signed in. Sending a code to a
 * number hides the number entry, shows the code entry and runs a countdown. The code that the stub
 * backend sent, read with lastCode, verifies the user and opens home. Other tests cover empty and
 * wrong codes, resending, a number rejected locally or by the server, and a code read
 * automatically from an incoming SMS broadcast.
 */
package com.lanretro.apps.activities.startup;

import static com.lanretro.apps.AppTestSupport.backend;
import static com.lanretro.apps.AppTestSupport.click;
import static com.lanretro.apps.AppTestSupport.idleUntil;
import static com.lanretro.apps.AppTestSupport.lastCode;
import static com.lanretro.apps.AppTestSupport.newEmail;
import static com.lanretro.apps.AppTestSupport.serverUser;
import static com.lanretro.apps.AppTestSupport.signIn;
import static com.lanretro.apps.AppTestSupport.type;
import static com.lanretro.apps.AppTestSupport.toastAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.telephony.gsm.SmsMessage;
import android.view.View;
import android.widget.EditText;

import com.lanretro.apps.AppTestRunner;
import com.lanretro.apps.R;
import com.lanretro.apps.activities.home.HomeScreenActivity;
import com.lanretro.apps.config.Configurations;
import com.lanretro.apps.wigdets.DonutProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(AppTestRunner.class)
public class VerifyOTPActivityTest {

    /**
     * A new account with no mobile number makes signIn land on VerifyOTPActivity.
     */
    private static VerifyOTPActivity signedIn() throws Exception {
        String email = newEmail();
        serverUser(email, null, null, null);
        return signIn(email);
    }

    private static Intent nextStarted(VerifyOTPActivity activity) {
        // The array lets the lambda store the intent it polls until one appears.
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    private static void send(VerifyOTPActivity activity, String mobile) {
        type(activity, R.id.mobilenumber, mobile);
        click(activity, R.id.send_otp);
        // The verify layout becomes visible only after the server accepts the number.
        idleUntil(() -> activity.findViewById(R.id.verify_layout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aSentCodeIsVerifiedAndHomeOpens() throws Exception {
        VerifyOTPActivity activity = signedIn();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mobileno_layout).getVisibility());
        send(activity, "9123400001");
        assertEquals(View.GONE, activity.findViewById(R.id.mobileno_layout).getVisibility());

        // After 2 seconds the countdown reads "... seconds" and its progress has dropped below 30.
        // After 30 more seconds the manual entry view is visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        DonutProgress countdown = activity.findViewById(R.id.auto_verify_DonutProgress);
        assertTrue(countdown.getText().endsWith("seconds"));
        assertTrue(countdown.getProgress() < 30);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.user_verify_view).getVisibility());

        type(activity, R.id.otp, lastCode("9123400001"));
        click(activity, R.id.Continue);
        assertEquals(HomeScreenActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(Configurations.hasOTPVerified());
    }

    @Test
    public void aWrongOrEmptyCodeIsRefusedAndResendSendsANewOne() throws Exception {
        VerifyOTPActivity activity = signedIn();
        send(activity, "9123400002");
        String first = lastCode("9123400002");
        click(activity, R.id.Continue);
        assertEquals("OTP code should not be empty", ShadowToast.getTextOfLatestToast());

        // This guarantees a wrong code: 111111 is used if the real code happens to be 000000, and
        // 000000 otherwise.
        type(activity, R.id.otp, first.equals("000000") ? "111111" : "000000");
        assertEquals("Error Verifying the OTP", toastAfter(() -> click(activity, R.id.Continue)));

        // Messages are counted before the resend, so the wait ends only when a new one arrives.
        int sent = backend().sentMessages().size();
        click(activity, R.id.resend);
        idleUntil(() -> backend().sentMessages().size() > sent);
        assertTrue(lastCode("9123400002").matches("[0-9]{6}"));
        // Neither the refused code nor the resend marks the user as verified.
        assertFalse(Configurations.hasOTPVerified());
    }

    @Test
    public void anInvalidOrRefusedNumberIsToasted() throws Exception {
        VerifyOTPActivity activity = signedIn();
        type(activity, R.id.mobilenumber, "12345");
        click(activity, R.id.send_otp);
        // "12345" fails the local mobile-number check, so no request is sent.
        assertEquals("Please enter a valid indian mobile number", ShadowToast.getTextOfLatestToast());

        // Another account already owns this number, so the server refuses it and the code entry
        // stays hidden.
        serverUser(newEmail(), "9123400003", null, null);
        type(activity, R.id.mobilenumber, "9123400003");
        assertEquals("This mobile number belongs to another account", toastAfter(() -> click(activity, R.id.send_otp)));
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.verify_layout).getVisibility());
    }

    @Test
    public void theCodeIsReadFromTheSms() throws Exception {
        VerifyOTPActivity activity = signedIn();
        send(activity, "9123400004");
        String code = lastCode("9123400004");
        // getSubmitPdu with no service-centre address returns encodedMessage without that part.
        // Copying it one byte along leaves a leading zero byte, which is the empty service-centre
        // length that a received PDU starts with.
        byte[] submit = SmsMessage.getSubmitPdu(null, "5550100", "Your Fedo OTP is " + code, false).encodedMessage;
        byte[] pdu = new byte[submit.length + 1];
        System.arraycopy(submit, 0, pdu, 1, submit.length);
        // The broadcast uses the activity's action with a "pdus" extra, the same shape as a
        // platform SMS intent.
        Intent sms = new Intent(VerifyOTPActivity.BROADCAST_ACTION).putExtra("pdus", new Object[]{pdu});
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        shadowOf(Looper.getMainLooper()).idle();

        // The code is taken from the message text, put into the OTP field and submitted without
        // any click, so home opens.
        assertEquals(code, ((EditText) activity.findViewById(R.id.otp)).getText().toString());
        assertEquals(HomeScreenActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }
}
