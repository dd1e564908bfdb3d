/*
 * Connects the activity's fields to the views of its inflated layout and releases them again. bind
 * looks up each of five view ids in source through the finder, casts each view to the field's type
 * and stores it on target; unbind sets the same five fields back to null.
 */
package com.lanretro.apps.activities.startup;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.lanretro.apps.R;
import com.lanretro.apps.wigdets.ImagedEditText;

public class VerifyOTPActivity$$ViewBinder<T extends VerifyOTPActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails on a missing id rather than returning null, and the quoted field name
   * goes into that failure's message, so every field is non-null once bind returns.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.verify_layout, "field 'verify_layout'");
    target.verify_layout = finder.castView(view, R.id.verify_layout, "field 'verify_layout'");
    view = finder.findRequiredView(source, R.id.mobileno_layout, "field 'mobileno_layout'");
    target.mobileno_layout = finder.castView(view, R.id.mobileno_layout, "field 'mobileno_layout'");
    view = finder.findRequiredView(source, R.id.send_otp, "field 'sendOtpButton'");
    target.sendOtpButton = finder.castView(view, R.id.send_otp, "field 'sendOtpButton'");
    view = finder.findRequiredView(source, R.id.mobilenumber, "field 'mobileNumberEditText'");
    target.mobileNumberEditText = finder.castView(view, R.id.mobilenumber, "field 'mobileNumberEditText'");
    view = finder.findRequiredView(source, R.id.otp, "field 'otpEditText'");
    target.otpEditText = finder.castView(view, R.id.otp, "field 'otpEditText'");
  }

  @Override public void unbind(T target) {
    target.verify_layout = null;
    target.mobileno_layout = null;
    target.sendOtpButton = null;
    target.mobileNumberEditText = null;
    target.otpEditText = null;
  }
}
