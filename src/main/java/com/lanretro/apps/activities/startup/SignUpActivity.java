/*
 * Sign-up screen: it collects a name, email, password and confirmation, checks them locally, then
 * sends a registration request and routes the user on. A register click runs validationUI and,
 * only if that passes, performRegister. performRegister shows a progress dialog, builds a UserData
 * and calls UserController.register. Its callback dismisses the dialog, moves on through
 * startDashboardActivity on success, or puts server field errors onto the matching inputs.
 * progressDlg is shared between performRegister and that callback. Leaving with back needs two
 * presses within two seconds. The sign-in button switches to SignInActivity and finishes this
 * screen.
 */
package com.lanretro.apps.activities.startup;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanretro.apps.R;
import com.lanretro.apps.activities.home.HomeScreenActivity;
import com.lanretro.apps.activities.profile.MyProfileActivity;
import com.lanretro.apps.config.Configurations;
import com.lanretro.apps.controllers.UserController;
import com.lanretro.apps.helper.UiHelper;
import com.lanretro.apps.helper.api.response.WebLoaderErrorCodeResolver;
import com.lanretro.apps.helper.api.service.WebResponseCallBack;
import com.lanretro.apps.models.base.UserData;
import com.lanretro.apps.models.webresponse.LoginResponse;

import java.util.Hashtable;
import java.util.Map;
import java.util.regex.Matcher;

public class SignUpActivity extends AppCompatActivity {

    @Bind(R.id.register)
    Button registerButton;

    @Bind(R.id.name)
    EditText userName;

    @Bind(R.id.emailid)
    EditText email;

    @Bind(R.id.password)
    EditText password;

    @Bind(R.id.confirm_password)
    EditText confirmPassword;

    @Bind(R.id.signin)
    Button signinButton;

    private final String LOG_TAG = SignUpActivity.class.getName();
    /**
     * Set by the first back press and cleared 2000 ms later by a posted runnable.
     */
    boolean doubleBackToExitPressedOnce;
    /**
     * Nulled after dismissal so a later onResponse call does nothing.
     */
    ProgressDialog progressDlg = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must follow setContentView so the views exist; the listeners below dereference these
        // bound fields.
        ButterKnife.bind(this);
        if (getResources().getDrawable(R.drawable.login_screen) != null){
            ImageView logoImage = (ImageView)findViewById(R.id.logo_image);
            // mutate gives this drawable its own state, so the color filter does not change other
            // uses of the same resource.
            Drawable d = getResources().getDrawable(R.drawable.login_screen).mutate();
            // Multiplying each channel by white leaves it unchanged, then adding white clamps it
            // to 255, so the logo is drawn as a white silhouette that keeps its alpha.
            ColorFilter filter = new LightingColorFilter(Color.WHITE, Color.WHITE);
            if (d != null) {
                d.setColorFilter(filter);
            }
            logoImage.setImageDrawable(d);
        }
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validationUI())
                    performRegister();
            }
        });
        signinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(SignUpActivity.this, SignInActivity.class);
                // CLEAR_TOP removes activities above an existing SignInActivity in the task;
                // finish() then removes this screen as well.
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);
                finish();
            }
        });
    }

    protected void showError(String message)
    {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

    }

    /**
     * Clears old errors, then checks the fields in order and stops at the first failure, marking
     * only that field. For example, the name "Al" (2 chars) gets an error and the email is never
     * checked. Returns true when no message was set.
     */
    private boolean validationUI()
    {
        String _error = "";
        userName.setError(null);
        password.setError(null);
        confirmPassword.setError(null);
        email.setError(null);
        if (userName.length() < 3)
        {
            _error = getString(R.string.error_valid_name);
            userName.setError(_error);
        }
        else if(email.getText().length() < 5 || isValidEmail(email.getText().toString()) == false)
        {
            _error = getString(R.string.error_valid_email);
            email.setError(_error);
        }
        else if (password.length() < 8 )
        {
            _error = getString(R.string.error_valid_password);
            password.setError(_error);
        }
        else if (!confirmPassword.getText().toString().equals(password.getText().toString()))
        {
            _error = getString(R.string.error_valid_confirm_password);
            confirmPassword.setError(_error);
        }
        return _error.length() == 0;
    }


    /**
     * matches() requires the whole string to fit Patterns.EMAIL_ADDRESS, not just a substring.
     */
    public boolean isValidEmail(String email) {
        Matcher matcher = Patterns.EMAIL_ADDRESS.matcher(email);
        return matcher.matches();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onBackPressed() {

        // A second press inside the 2-second window runs the default back handling, then finishes,
        // using the transition-aware finish when material support is reported.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();

            if (UiHelper.hasMaterialSupport())
                finishAfterTransition();
            else
                finish();

            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, R.string.back_again_toExit, Toast.LENGTH_SHORT).show();

        // Resets the flag after 2000 ms, so a later single press only shows the toast again.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * With OTP not verified it goes to VerifyOTPActivity. When verified, it goes to
     * HomeScreenActivity if preferences are initialized, otherwise to MyProfileActivity.
     */
    private void startDashboardActivity()
    {
        if(Configurations.hasOTPVerified()) {
            if (Configurations.hasPreferencesInitialized())
                UiHelper.startMainActivity(this, HomeScreenActivity.class, null);
            else
                UiHelper.startMainActivity(this, MyProfileActivity.class, null);
        }else{
            UiHelper.startMainActivity(this, VerifyOTPActivity.class, null);
        }
    }

    public void performRegister() {
        progressDlg = new ProgressDialog(this);
        progressDlg.setCanceledOnTouchOutside(false);
        progressDlg.setMessage(getString(R.string.registering_pleaswait));
        progressDlg.show();
        // The password is read once here and passed to register separately, not stored in
        // UserData.
        final String Password = password.getText().toString();
        UserController userController = new UserController();
        // An anonymous subclass whose instance initializer copies the name and email from the
        // inputs.
        UserData userData = new UserData(){
            {
                setName(userName.getText().toString());
                setEmail(email.getText().toString());
                setName(userName.getText().toString());
            }
        };
        userController.register(userData, Password, new WebResponseCallBack<LoginResponse>() {
           @Override
           public void onSuccess(LoginResponse response) {
                startDashboardActivity();
           }

           @Override
           public void onResponse() {
                if (progressDlg != null) {
                    progressDlg.dismiss();
                    progressDlg = null;
                }
           }

           @Override
           public void onFail(RESPONSE_STATUS response_status, Object response, @Nullable Exception error) {
               // Runs the base callback's handling before the field-specific handling below.
               super.onFail(response_status, response, error);
               // Only a RESPONDED_FAILURE whose response reports a validation error is inspected
               // for per-field messages; the response is cast to LoginResponse.
               if (response_status == RESPONSE_STATUS.RESPONDED_FAILURE) {
                   LoginResponse _response = ((LoginResponse) response);
                   if (_response.isValidationError()) {
                       Hashtable<String, String> errorcode = ((LoginResponse) response).getExtras();
                       if (errorcode != null)
                       {
                            // Keys are lower-cased before matching. The first recognised key sets
                            // the error on its field and returns, which skips the toast and
                            // ignores the remaining entries. Unknown keys fall through, and if
                            // none match the toast below is shown. Example: {"Email": "taken"}
                            // marks the email field with "taken" and shows no toast. Hashtable
                            // iteration order is unspecified, so with several keys the one that
                            // wins is not fixed.
                            for (Map.Entry<String, String> entry: ((LoginResponse) response).getExtras().entrySet() ){
                                String key = entry.getKey();
                                String value = entry.getValue();
                                switch (key.toLowerCase()){
                                    case "name":
                            case "username":
                                userName.setError(value);
                                return;
                            case "email":
                                email.setError( value);
                                return;
                            case "password":
                                password.setError(value);
                                return;
                            case "confirmpassword":
                                confirmPassword.setError(value);
                                return;
                        }
                            }
                       }
                   }
               }
               // Fallback for every failure not handled above: the resolver turns the status and
               // response into a message shown with the application context.
               String error_str = WebLoaderErrorCodeResolver.resolveWebErrorCode(response_status, response, true);
               Toast.makeText(getApplicationContext(), error_str, Toast.LENGTH_SHORT).show();
           }

       });
    }

    /**
     * The clicked view's id picks the terms or privacy page; any other id keeps the base URL. The
     * URL travels in the "link" extra, which TnCWebViewActivity reads.
     */
    public void openTerms(View view)
    {
        String url ="http://app.example";
        switch (view.getId())
        {
            case R.id.terms:
                url = "http://app.example/Terms.html";
                break;
            case R.id.policy:
                url = "http://app.example/privacy.html";
                break;
        }
        Intent mainIntent = new Intent(SignUpActivity.this, TnCWebViewActivity.class);
        mainIntent.putExtra("link", url);
        startActivity(mainIntent);
        overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_right);
    }

}
