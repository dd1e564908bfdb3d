/*
 * Wires the sign-in screen's six widget fields to their views by id and clears them again, for
 * ButterKnife to call when the activity binds and unbinds.
 */
package com.lanretro.apps.activities.startup;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanretro.apps.R;

public class SignInActivity$$ViewBinder<T extends SignInActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is looked up as a required view and then cast to the field's declared type. The quoted
   * field name only labels the error raised when a lookup or cast fails.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.login, "field 'signinBtn'");
    target.signinBtn = finder.castView(view, R.id.login, "field 'signinBtn'");
    view = finder.findRequiredView(source, R.id.signup, "field 'signupBtn'");
    target.signupBtn = finder.castView(view, R.id.signup, "field 'signupBtn'");
    view = finder.findRequiredView(source, R.id.emailid, "field 'email'");
    target.email = finder.castView(view, R.id.emailid, "field 'email'");
    view = finder.findRequiredView(source, R.id.password, "field 'password'");
    target.password = finder.castView(view, R.id.password, "field 'password'");
    view = finder.findRequiredView(source, R.id.bac_dim_layout, "field 'back_dim_layout'");
    target.back_dim_layout = finder.castView(view, R.id.bac_dim_layout, "field 'back_dim_layout'");
    view = finder.findRequiredView(source, R.id.forgotpwd, "field 'forgotPwd'");
    target.forgotPwd = finder.castView(view, R.id.forgotpwd, "field 'forgotPwd'");
  }

  /**
   * Nulling all six fields drops the view references, so the activity holds none after unbinding.
   */
  @Override public void unbind(T target) {
    target.signinBtn = null;
    target.signupBtn = null;
    target.email = null;
    target.password = null;
    target.back_dim_layout = null;
    target.forgotPwd = null;
  }
}
