/*
 * Runs phone-number verification by a one-time code in two stages on one screen. A click on the
 * send button checks the number and calls send, whose success swaps the number form for the code
 * form via setupVerify and then calls startAutoVerify, which starts a 30-second countdown and an
 * SMS receiver that can fill in and submit the code by itself. verifyOtp submits a typed or
 * received code and opens the home screen on success. send and verifyOtp share the progressDlg
 * field, and onDestroy unregisters the receiver.
 */
package com.lanretro.apps.activities.startup;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.telephony.gsm.SmsMessage;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanretro.apps.R;
import com.lanretro.apps.activities.home.HomeScreenActivity;
import com.lanretro.apps.controllers.UserController;
import com.lanretro.apps.helper.UiHelper;
import com.lanretro.apps.helper.api.response.BaseResponse;
import com.lanretro.apps.helper.api.service.WebResponseCallBack;
import com.lanretro.apps.models.webresponse.OtpResponse;
import com.lanretro.apps.wigdets.DonutProgress;
import com.lanretro.apps.wigdets.ImagedEditText;
import com.malinskiy.materialicons.Iconify;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VerifyOTPActivity extends AppCompatActivity {

    private static final String LOG_TAG = "VerifyOTPActivity";

    /**
     * AUTO_VERIFY_TIMEOUT is the countdown's maximum in seconds and must stay equal to
     * AUTO_VERIFY_TIMEOUT_MILLI / 1000, since the timer counts down from the millisecond value
     * while the donut's max comes from the second value.
     */
    private final int AUTO_VERIFY_TIMEOUT = 30;
    private final int AUTO_VERIFY_TIMEOUT_MILLI = 30000;

    /* Auto verification*/
    private RelativeLayout autoVerifyView;
    /**
     * Both views stay null until setupVerify finds them, so startManualVerify does nothing before
     * a code has been sent.
     */
    private RelativeLayout userVerifyView;

    @Bind(R.id.verify_layout) LinearLayout verify_layout;
    @Bind(R.id.mobileno_layout) LinearLayout mobileno_layout;
    @Bind(R.id.send_otp) Button sendOtpButton;
    @Bind(R.id.mobilenumber) ImagedEditText mobileNumberEditText;
    @Bind(R.id.otp) EditText otpEditText;

    UserController user = new UserController();


    SmsReceiver smsReceiver = null;

    private IntentFilter mIntentFilter;

    public static String BROADCAST_ACTION = "android.provider.Telephony.SMS_RECEIVED";

    EditText OTP;

    Button verify, resendButton;

    /**
     * Shared by send and verifyOtp; each overwrites it with a new dialog, and each onResponse
     * dismisses and clears it.
     */
    ProgressDialog progressDlg = null;
    TextView mobileNo;
    /**
     * Set from the text field on each send click and reused unchanged by the resend button.
     */
    private String mobileNumber = "";

    /**
     * A lazy prefix runs up to a fixed, case-sensitive word, and the first run of six hexadecimal
     * characters after it becomes group 1; for example, that word followed by "code 4a9F21" yields
     * 4a9F21.
     */
    private static final String OTP_VERIFY_REGEX = ".*?(?:Fedo).*?([0-9a-fA-F]{6})";

    /**
     * A message counts as a code message only if its lowercased body contains every one of these
     * words.
     */
    private static final String[] OTP_VERIFY_IDENTIFIERS = new String[]{
            "fedo",
            "otp"
    };

    private static final int OTP_LENGTH = 6;
    /**
     * SmsReceiver ignores bodies of 10 characters or fewer before any other check.
     */
    private static final int MIN_OTP_MSG_LENGTH = 10;


    /**
     * Shows the manual entry view. It is called when the countdown ends, and inside setupVerify,
     * where startAutoVerify then immediately fades back to the auto view.
     */
    private void startManualVerify() {
        if (userVerifyView != null)
            UiHelper.crossFade(autoVerifyView, userVerifyView);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ButterKnife.bind(this);

        // The number part shows until a code is sent; send's onSuccess then shows the verify part.
        verify_layout.setVisibility(View.INVISIBLE);
        Iconify.addIcons(sendOtpButton);

        sendOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobileNumber = mobileNumberEditText.getText().toString();
                // For example, "9876543210" is sent, while "98765 43210" or "+919876543210" gets
                // the error toast.
                if (isValidMobile(mobileNumber)) {
                    send(mobileNumber);
                } else {
                    showError("Please enter a valid indian mobile number");
                }
            }
        });
    }

    public boolean isValidMobile(String mnumber)
    {
        // matches() needs the whole string to be exactly ten ASCII digits, with no spaces, sign or
        // country prefix.
        Pattern MOBILE =  Pattern.compile("[0-9]{10}");
        Matcher matcher =  MOBILE.matcher(mnumber);
        return matcher.matches();
    }

    /**
     * Must run before startAutoVerify, which uses autoVerifyDonutProgress and the two views found
     * here. It also attaches the verify and resend click handlers, so running it again after a
     * resend replaces them.
     */
    public void setupVerify() {
        mobileno_layout.setVisibility(View.GONE);
        verify_layout.setVisibility(View.VISIBLE);
        autoVerifyView = (RelativeLayout) findViewById(R.id.auto_verify_view);
        userVerifyView = (RelativeLayout) findViewById(R.id.user_verify_view);
        autoVerifyDonutProgress = (DonutProgress) findViewById(R.id.auto_verify_DonutProgress);
        startManualVerify();
        user = new UserController();
        OTP = (EditText) findViewById(R.id.otp);
        verify = (Button) findViewById(R.id.Continue);
        resendButton = (Button) findViewById(R.id.resend);
        verify.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Reads otpEditText, which is bound to the same R.id.otp as OTP, so a code that
                // SmsReceiver puts into OTP is read here too.
                verifyOtp(otpEditText.getText().toString());
            }
        });

        Iconify.addIcons(resendButton);
        resendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                send(mobileNumber);
            }
        });
    }

    /**
     *  Sending OTP for mobile verification.
     */
    private void send(String mobile) {

        // Touching outside does not close the dialog; onResponse dismisses it.
        progressDlg = new ProgressDialog(this);
        progressDlg.setCanceledOnTouchOutside(false);
        progressDlg.setMessage(getString(R.string.sending_otp));
        progressDlg.show();

        user.sendOTP(mobile, new WebResponseCallBack<OtpResponse>() {
            @Override
            public void onSuccess(OtpResponse response) {
                setupVerify();
                // The countdown and the SMS receiver run while the code is on its way.
                startAutoVerify();
            }

            @Override
            public void onFail(RESPONSE_STATUS response_status, Object response, @Nullable Exception e) {
                super.onFail(response_status, response, e);

                boolean errorShown = false;
                // Only a RESPONDED_FAILURE response is cast to BaseResponse. A "mobile" entry in
                // its extras is shown as the message, and errorShown keeps the generic toast from
                // also appearing.
                if (response_status == RESPONSE_STATUS.RESPONDED_FAILURE) {
                    BaseResponse baseResponse = (BaseResponse) response;
                    if (baseResponse.getExtras() != null && baseResponse.getExtras().containsKey("mobile")) {
                        errorShown = true;
                        showError(baseResponse.getExtras().get("mobile"));
                    }
                }
                if (!errorShown) {
                    showError("Error Sending an ACTIVATION CODE to your Email");
                }
            }

            @Override
            public void onResponse() {
                // Dismisses the dialog and nulls the field, so the next send or verifyOtp starts
                // with a fresh dialog.
                if (progressDlg != null) {
                    progressDlg.dismiss();
                    progressDlg = null;
                }
            }
        });
    }

    protected void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private void verifyOtp(String otp) {
        // Only an empty string is rejected here; any other text, including spaces, goes to the
        // server.
        if (otp.length() == 0) {
            Toast.makeText(getApplicationContext(), "OTP code should not be empty", Toast.LENGTH_SHORT).show();
        } else {
            progressDlg = new ProgressDialog(this);
            progressDlg.setCanceledOnTouchOutside(false);
            progressDlg.setMessage(getString(R.string.verify_otp));
            progressDlg.show();

            user.verifyOTP(otp, new WebResponseCallBack<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse response) {

                    UiHelper.startMainActivity(VerifyOTPActivity.this, HomeScreenActivity.class, null);
                    // finish removes this screen, so Back from the home screen does not return to
                    // verification.
                    finish();
                }

                @Override
                public void onFail(RESPONSE_STATUS response_status, Object response, @Nullable Exception e) {
                    super.onFail(response_status, response, e);
                    showError("Error Verifying the OTP");
                }

                @Override
                public void onResponse() {
                    if (progressDlg != null) {
                        progressDlg.dismiss();
                        progressDlg = null;
                    }
                }
            });
        }
    }


    DonutProgress autoVerifyDonutProgress;

    private void startAutoVerify() {
        UiHelper.crossFade(userVerifyView, autoVerifyView);

        // The donut counts from 30 down to 0 against this maximum.
        autoVerifyDonutProgress.setMax(AUTO_VERIFY_TIMEOUT);
        new CountDownTimer(AUTO_VERIFY_TIMEOUT_MILLI, 1000) {

            public void onTick(long millisUntilFinished) {
                // Seconds left are truncated: at 29500 ms the donut shows 29 and the label reads
                // "29" followed by the seconds string, and %02d pads 5 to "05".
                autoVerifyDonutProgress.setProgress((int) (millisUntilFinished / 1000));
                autoVerifyDonutProgress.setText(String.format("%02d", millisUntilFinished / 1000) + " " +
                        getString(R.string.verification_seconds));
            }

            public void onFinish() {
                // When the countdown ends the manual view returns, but the receiver stays
                // registered, so a late SMS can still fill in the code.
                startManualVerify();
            }

        }.start();

        smsReceiver = new SmsReceiver(this);
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(BROADCAST_ACTION);
        // Priority 1000 ranks this receiver among others for the SMS_RECEIVED broadcast.
        mIntentFilter.setPriority(1000);
        // Registration failures are swallowed, which leaves the countdown and manual entry as the
        // only path.
        try {
            registerReceiver(smsReceiver, mIntentFilter);
        } catch (IllegalArgumentException e) {
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering, as when no code was sent and nothing was registered,
        // is caught and printed.
        try {
            unregisterReceiver(smsReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * As a non-static inner class, it writes to the activity's OTP field and calls its verifyOtp
     * directly.
     */
    public class SmsReceiver extends BroadcastReceiver {

        private static final String LOG_TAG = "SmsReceiver";
        private VerifyOTPActivity verifyOTPActivity;

        public SmsReceiver(VerifyOTPActivity verifyOTPActivity) {
            this.verifyOTPActivity = verifyOTPActivity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The whole parse sits in a try whose catch ignores every exception, so a malformed
            // SMS leaves the screen unchanged.
            try {

                if (intent.getAction().equals(BROADCAST_ACTION)) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null && bundle.containsKey("pdus")) {
                        Object[] pdus = (Object[]) bundle.get("pdus");
                        if (pdus != null && pdus.length != 0) {
                            // Only the first PDU is decoded, so a message split over several parts
                            // is read from its first part alone.
                            SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdus[0]);
                            String from = sms.getOriginatingAddress();
                            String message = sms.getMessageBody();

                            if (message.length() > MIN_OTP_MSG_LENGTH) {

                                boolean verify_message = true;
                                // verify_message ends true only if no identifier is missing; one
                                // miss turns it false.
                                for (String msg : OTP_VERIFY_IDENTIFIERS) {
                                    if (!message.toLowerCase().contains(msg)) {
                                        verify_message = false;
                                    }
                                }
                                if (verify_message) {
                                    Pattern pattern = Pattern.compile(OTP_VERIFY_REGEX);
                                    Matcher matcher = pattern.matcher(message);
                                    if (matcher.find()) {
                                        String otp = matcher.group(1);

                                        // This holds whenever find() succeeds, since group 1
                                        // matches exactly six characters.
                                        if (otp.length() == OTP_LENGTH) {
                                            // Fills the visible field and submits at once, with
                                            // the same progress dialog and request as the Continue
                                            // button.
                                            OTP.setText(otp);
                                            verifyOtp(otp);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

}
