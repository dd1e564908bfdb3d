/*
 * Runs the sign-in screen: email and password entry, a Facebook login button, a forgot-password
 * dialog and a link to sign-up. Typed credentials pass validation, then SignInTask hands them to
 * UserController.login; a Facebook token goes to UserController.loginFacebook instead. Both paths
 * share progressDlg, which is shown before the request and dismissed in the callback's onResponse.
 * On success both call startDashboardActivity, which picks the next screen from Configurations
 * flags. onCreate must run setupFacebookLogin before any activity result arrives, since
 * onActivityResult forwards to callbackManager.
 */
package com.lanretro.apps.activities.startup;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.lanretro.apps.R;
import com.lanretro.apps.activities.home.HomeScreenActivity;
import com.lanretro.apps.activities.profile.MyProfileActivity;
import com.lanretro.apps.config.Configurations;
import com.lanretro.apps.controllers.UserController;
import com.lanretro.apps.helper.UiHelper;
import com.lanretro.apps.helper.api.response.WebLoaderErrorCodeResolver;
import com.lanretro.apps.helper.api.service.WebResponseCallBack;
import com.lanretro.apps.models.webresponse.LoginResponse;
import com.malinskiy.materialicons.IconDrawable;
import com.malinskiy.materialicons.Iconify;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;

public class SignInActivity extends AppCompatActivity {
    private final String LOG_TAG = SignInActivity.class.getName();
    @Bind(R.id.login)
    Button signinBtn;
    @Bind(R.id.signup)
    Button signupBtn;
    @Bind(R.id.emailid)
    EditText email;
    @Bind(R.id.password)
    EditText password;
    @Bind(R.id.bac_dim_layout)
    RelativeLayout back_dim_layout;
    @Bind(R.id.forgotpwd)
    TextView forgotPwd;
    /**
     * Replaced by a new controller on every email or Facebook login attempt; the forgot-password
     * dialog uses its own local instance.
     */
    UserController user;
    /**
     * Shared by both login paths. It is set when a request starts and reset to null in onResponse.
     */
    ProgressDialog progressDlg = null;

    /**
     * Creates the callback manager and links it to the layout's LoginButton with email and
     * public_profile read permissions. Only success is acted on, passing the access token string
     * to loginFacebook; cancel and error do nothing.
     */
    public void setupFacebookLogin() {
        getFbKeyHash();
        callbackManager = CallbackManager.Factory.create();
        LoginButton facebookLoginButton = (LoginButton) findViewById(R.id.login_button);
        facebookLoginButton.setReadPermissions("email", "public_profile");
        facebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                loginFacebook(loginResult.getAccessToken().getToken());
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException e) {
            }
        });


    }

    /**
     * Computes a SHA digest of each signing certificate of this package and logs it as Base64
     * text. Package-lookup and algorithm failures are swallowed.
     */
    public void getFbKeyHash() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("YourKeyHash :", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {

        }
    }

    /**
     * Created in setupFacebookLogin, so it stays null until onCreate has run.
     */
    CallbackManager callbackManager;

    /**
     * The Facebook LoginButton's result comes back through this activity, so it must be passed on
     * to callbackManager or the registered FacebookCallback is never invoked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Binding must come before the listener setup below, which dereferences the annotated
        // fields.
        ButterKnife.bind(this);
        setupFacebookLogin();
        Drawable tintedDrawable = null;
        if (getResources().getDrawable(R.drawable.login_screen) != null) {
            ImageView logoImage = (ImageView) findViewById(R.id.logo_image);
            // mutate() gives this drawable its own state, so the color filter does not change
            // other users of the same resource.
            tintedDrawable = this.getResources().getDrawable(R.drawable.login_screen).mutate();
            // The filter multiplies each channel by white, which keeps it, then adds white, which
            // pushes it to 255. Every RGB channel becomes 255 while alpha is kept, so a pixel of
            // (10, 20, 30) becomes (255, 255, 255), leaving a white silhouette of the logo.
            ColorFilter filter = new LightingColorFilter(Color.WHITE, Color.WHITE);
            if (tintedDrawable != null) {
                tintedDrawable.setColorFilter(filter);
            }
            logoImage.setImageDrawable(tintedDrawable);

        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        forgotPwd.setText(Html.fromHtml(getString(R.string.forgotpassword)));
        forgotPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The eye-off icon fills the right compound drawable slot, which the touch handler below
        // reads as index 2 of getCompoundDrawables.
        password.setCompoundDrawablesWithIntrinsicBounds(null, null, new IconDrawable(this, Iconify.IconValue.zmdi_eye_off).colorRes(R.color.fedo_grey).sizeDp(20), null);
        password.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A release counts as an icon tap when its raw x lies within the icon's width
                    // of the field's right edge. With getRight() at 1000 and a 60 px icon, x from
                    // 940 up qualifies.
                    if (event.getRawX() >= password.getRight() - password.getCompoundDrawables()[2].getBounds().width()) {
                        // your action on drawable click
                        if (password.getTag() == null)
                        {
                            password.setTag("text");
                            password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            password.setCompoundDrawablesWithIntrinsicBounds(null, null, new IconDrawable(SignInActivity.this, Iconify.IconValue.zmdi_eye).colorRes(R.color.fedo_grey).sizeDp(20), null);
                        } else
                        {
                            password.setCompoundDrawablesWithIntrinsicBounds(null, null, new IconDrawable(SignInActivity.this, Iconify.IconValue.zmdi_eye_off).colorRes(R.color.fedo_grey).sizeDp(20), null);
                            password.setTag(null);
                            password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        }
                        // Returning true consumes the event, so the icon tap does not also reach
                        // the EditText's own touch handling.
                        result = true;
                    }
                }
                return result;
            }
        });

        signinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Password = password.getText().toString();
                String Email = email.getText().toString();
                if (validation(Email, Password)) {
                    SignInTask signinTask = new SignInTask();
                    signinTask.execute(Email, Password);
                }
            }
        });

        signupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent signup = new Intent(SignInActivity.this, SignUpActivity.class);
                // NEW_TASK with CLEAR_TOP, together with the finish() below, replaces this screen
                // with sign-up rather than leaving it underneath.
                signup.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                SignInActivity.this.startActivity(signup);
                SignInActivity.this.finish();
            }
        });
        forgotPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                forgotPassword();
            }
        });
    }

    /**
     * Builds the reset-password dialog with its own email field, separate from the sign-in email
     * field. The positive button gets a null listener here and a real one in onShow, because a
     * listener set through the builder closes the dialog on every click. Attaching the listener
     * directly to the shown button keeps the dialog open until a request succeeds.
     */
    private void forgotPassword() {
        /**Inflate the View as AlertDialogue Input*/
        final View alertCustomView = View.inflate(this, R.layout.forgotpass, null);
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        final EditText email = (EditText) alertCustomView.findViewById(R.id.email);
        final AlertDialog dialog = alertBuilder
                .setView(alertCustomView)
                .setTitle(R.string.forgotPWD)
                .setCancelable(true)
                .setPositiveButton(R.string.reset_password_button, null)
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        }).create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(final DialogInterface dialog2) {

                // The button is fetched inside the show listener because the dialog's buttons
                // exist only once it has been shown.
                Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // An invalid address marks the field with an error and sends no request;
                        // the dialog stays open.
                        if (!isValidEmail(email.getText().toString())) {
                            email.setError(getString(R.string.error_valid_email));
                        } else {
                            UserController userController = new UserController();
                            userController.forgotPassword(email.getText().toString(),
                                    new WebResponseCallBack<LoginResponse>() {
                                        @Override
                                        public void onSuccess(LoginResponse object) {
                                            showError("Reset Link will arrive soon ..");
                                            // Only success dismisses the dialog. On failure a
                                            // toast shows the resolved error and the user can try
                                            // again.
                                            dialog2.dismiss();
                                        }

                                        @Override
                                        public void onResponse() {

                                        }

                                        @Override
                                        public void onFail(WebResponseCallBack.RESPONSE_STATUS errCode, Object e, @Nullable Exception ex) {
                                            super.onFail(errCode, e, ex);
                                            String error = WebLoaderErrorCodeResolver.resolveWebErrorCode(errCode, e, true);
                                            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                        }

                    }
                });
            }
        });
        dialog.getWindow().getAttributes().windowAnimations = R.style.AlertDialogAnimation;
        dialog.show();
    }

    protected void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The checks run in order, and only the first failing one sets a message, which is toasted;
     * true means no message was set. Both fields empty gives the combined message. "a@b" fails the
     * email check as shorter than 5 characters. A valid address with the password "12345" fails
     * the 6-character minimum.
     */
    private boolean validation(String email, String password) {
        String _error = "";
        if (email.length() == 0 && password.length() == 0) {
            _error = getString(R.string.error_valid_email_password);
        } else if (email.length() < 5 || !(isValidEmail(email))) {
            _error = getString(R.string.error_valid_email);
        } else if (password.length() < 6) {
            _error = getString(R.string.error_valid_password);
        }
        if (_error.length() > 0) {
            Toast.makeText(getApplicationContext(), _error, Toast.LENGTH_SHORT).show();
        }
        return _error.length() == 0;
    }


    /**
     * Matches the whole string against Android's built-in email pattern, so any surrounding spaces
     * or text make it fail.
     */
    public boolean isValidEmail(String target) {
        Matcher m = Patterns.EMAIL_ADDRESS.matcher(target);
        return m.matches();
    }

    /**
     * True for 2000 ms after a first back press; a second press within that window exits.
     */
    boolean doubleBackToExitPressedOnce;

    @Override
    @TargetApi(21)
    public void onBackPressed() {
        // On the second press the default back handling runs, then the activity finishes, with its
        // exit transition when UiHelper reports material support.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            if (UiHelper.hasMaterialSupport()) {
                finishAfterTransition();
            } else {
                finish();
            }
            return;
        }

        this.doubleBackToExitPressedOnce = true;

        Toast.makeText(this, R.string.back_again_toExit, Toast.LENGTH_SHORT).show();

        // The Handler posts to this thread's looper, here the main thread. It clears the flag
        // after 2000 ms, so a later single press only warns again.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;

            }
        }, 2000);
    }

    /**
     * Routes by two Configurations flags. Without OTP verification the user goes to
     * VerifyOTPActivity; verified with preferences initialized, to HomeScreenActivity; verified
     * without them, to MyProfileActivity.
     */
    private void startDashboardActivity() {
        if (Configurations.hasOTPVerified()) {

            if (Configurations.hasPreferencesInitialized())
                // start dashboard activity
                UiHelper.startMainActivity(SignInActivity.this, HomeScreenActivity.class, null);
            else

                // start profile activity
                UiHelper.startMainActivity(SignInActivity.this, MyProfileActivity.class, null);
        } else
            UiHelper.startMainActivity(SignInActivity.this, VerifyOTPActivity.class, null);
    }

    /**
     * Sends the Facebook access token to UserController and shows the shared progress dialog.
     * onResponse dismisses the dialog and nulls the field, and the null check skips a dialog
     * already cleared. Success moves on to the next screen; failure toasts the resolved error.
     */
    public void loginFacebook(String token) {
        progressDlg = new ProgressDialog(SignInActivity.this);
        progressDlg.setCanceledOnTouchOutside(false);
        progressDlg.setMessage(getString(R.string.logging_in));
        progressDlg.show();
        user = new UserController();
        user.loginFacebook(token, new WebResponseCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse object) {
                startDashboardActivity();
            }

            @Override
            public void onFail(WebResponseCallBack.RESPONSE_STATUS errCode, Object e, @Nullable Exception ex) {
                super.onFail(errCode, e, ex);
                String error = WebLoaderErrorCodeResolver.resolveWebErrorCode(errCode, e, true);
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse() {
                if (null != progressDlg) {
                    progressDlg.dismiss();
                    progressDlg = null;
                }
            }
        });
    }
    /**
     * Runs the email login. onPreExecute shows progressDlg on the UI thread, and doInBackground
     * starts UserController.login with the two string arguments, email then password, returning
     * null once that call returns. The dialog is closed by the callback's onResponse, not by
     * onPostExecute, which is not overridden.
     */
    private class SignInTask extends AsyncTask<String, String, Void> {
        /**
         * Copies of the task's arguments; this password field shadows the activity's password view
         * inside the task.
         */
        String username, password;

        @Override
        protected void onPreExecute() {
            progressDlg = new ProgressDialog(SignInActivity.this);
            progressDlg.setCanceledOnTouchOutside(false);
            progressDlg.setMessage(getString(R.string.logging_in));
            progressDlg.show();
        }

        @Override
        protected Void doInBackground(String... arg) {
            username = arg[0];
            password = arg[1];
            user = new UserController();
            user.login(username, password, new WebResponseCallBack<LoginResponse>() {
                @Override
                public void onSuccess(LoginResponse object) {
                    startDashboardActivity();
                }

                @Override
                public void onFail(WebResponseCallBack.RESPONSE_STATUS errCode, Object e, @Nullable Exception ex) {
                    super.onFail(errCode, e, ex);
                    String error = WebLoaderErrorCodeResolver.resolveWebErrorCode(errCode, e, true);
                    Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse() {
                    if (null != progressDlg) {
                        progressDlg.dismiss();
                        progressDlg = null;
                    }
                }
            });

            return null;
        }

    }
}
