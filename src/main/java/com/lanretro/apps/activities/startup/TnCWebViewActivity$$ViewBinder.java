/*
 * Binds the WebView with id welcome_message into TnCWebViewActivity's welcome field, failing if
 * the layout lacks it, and nulls that field on unbind.
 */
package com.lanretro.apps.activities.startup;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.lanretro.apps.R;

public class TnCWebViewActivity$$ViewBinder<T extends com.lanretro.apps.activities.startup.TnCWebViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.welcome_message, "field 'welcome'");
    target.welcome = finder.castView(view, R.id.welcome_message, "field 'welcome'");
  }

  @Override public void unbind(T target) {
    target.welcome = null;
  }
}
