/*
 * Connects the activity's welcome field to the WebView with id welcome_message: bind finds and
 * casts it from the source, and unbind clears it.
 */
package com.lanretro.apps.activities.home;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.lanretro.apps.R;

public class ArticleWebViewActivity$$ViewBinder<T extends ArticleWebViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Because findRequiredView is used, a layout without welcome_message fails here instead of
    // leaving the field null.
    view = finder.findRequiredView(source, R.id.welcome_message, "field 'welcome'");
    target.welcome = finder.castView(view, R.id.welcome_message, "field 'welcome'");
  }

  @Override public void unbind(T target) {
    target.welcome = null;
  }
}
