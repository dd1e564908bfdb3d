// Stand-in for the Facebook login SDK (a sign-in service, not rebuilt here): the members the app calls.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.LoginCallbackManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

/**
 * A tap asks its activity for the sign-in with startActivityForResult; the result comes back
 * through the activity to the CallbackManager.
 */
public class LoginButton extends Button {
    public static final int REQUEST_CODE = 64206;
    public static final String LOGIN_ACTION = "com.facebook.login.LOGIN";

    private String[] permissions = new String[0];

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0) {
            setText("Log in with Facebook");
        }
        // Every tap here starts a sign-in, unlike the SDK's LoginButton, which shows a log-out
        // choice instead when a user is already signed in.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent login = new Intent(LOGIN_ACTION);
                login.putExtra("permissions", permissions);
                getActivity().startActivityForResult(login, REQUEST_CODE);
            }
        });
    }

    public void setReadPermissions(String... permissions) {
        this.permissions = Arrays.copyOf(permissions, permissions.length);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((LoginCallbackManager) callbackManager).register(callback);
    }

    private Activity getActivity() {
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}
