/*
 * Connects DietPlanActivity's WebView field to the dietplan_webview view: bind looks up that
 * required view in the source and casts it onto the target, and unbind sets the field back to
 * null.
 */
package com.lanretro.apps.activities.dietplan;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.lanretro.apps.R;

public class DietPlanActivity$$ViewBinder<T extends DietPlanActivity> implements ButterKnife.ViewBinder<T> {
  
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dietplan_webview, "field 'dietplan_webview'");
    target.dietplan_webview = (WebView) finder.castView(view, R.id.dietplan_webview, "field 'dietplan_webview'");
  }
  
  @Override
  public void unbind(T target) {
    target.dietplan_webview = null;
  }
}
