/*
 * Copies the six sign-up widgets from the inflated layout into the package-visible fields of
 * SignUpActivity, and clears them again. bind runs before any listener or validation code in the
 * activity touches those fields, and unbind nulls the same six fields so the activity no longer
 * holds its views.
 */
package com.lanretro.apps.activities.startup;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.lanretro.apps.R;

public class SignUpActivity$$ViewBinder<T extends com.lanretro.apps.activities.startup.SignUpActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is fetched with findRequiredView, which fails with the quoted field description when
   * the id is missing. castView then converts it to the field's declared type, so a layout id
   * bound to the wrong widget class fails here.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.register, "field 'registerButton'");
    target.registerButton = finder.castView(view, R.id.register, "field 'registerButton'");
    view = finder.findRequiredView(source, R.id.name, "field 'userName'");
    target.userName = finder.castView(view, R.id.name, "field 'userName'");
    view = finder.findRequiredView(source, R.id.emailid, "field 'email'");
    target.email = finder.castView(view, R.id.emailid, "field 'email'");
    view = finder.findRequiredView(source, R.id.password, "field 'password'");
    target.password = finder.castView(view, R.id.password, "field 'password'");
    view = finder.findRequiredView(source, R.id.confirm_password, "field 'confirmPassword'");
    target.confirmPassword = finder.castView(view, R.id.confirm_password, "field 'confirmPassword'");
    view = finder.findRequiredView(source, R.id.signin, "field 'signinButton'");
    target.signinButton = finder.castView(view, R.id.signin, "field 'signinButton'");
  }

  /**
   * Clears exactly the fields set in bind.
   */
  @Override public void unbind(T target) {
    target.registerButton = null;
    target.userName = null;
    target.email = null;
    target.password = null;
    target.confirmPassword = null;
    target.signinButton = null;
  }
}
