/*
 * Wires HomeScreenActivity's views for ButterKnife. bind looks up each required view by id in
 * source and casts it into the matching activity field. For the three row layouts it also attaches
 * a click listener that calls the activity's show method. unbind clears the same seven fields.
 */
package com.lanretro.apps.activities.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanretro.apps.R;

public class HomeScreenActivity$$ViewBinder<T extends HomeScreenActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws if an id is absent from source, and the description string names the
   * field and method in that error. The shared view variable is reassigned for each id, so each
   * listener must be attached before the next lookup.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tip_ofday_layout, "field 'tip_ofday_layout' and method 'showTipOfDayView'");
    target.tip_ofday_layout = finder.castView(view, R.id.tip_ofday_layout, "field 'tip_ofday_layout'");
    // DebouncingOnClickListener drops a repeat click that arrives before the previous one has been
    // handled, so a rapid double tap triggers showTipOfDayView once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.showTipOfDayView();
        }
      });
    view = finder.findRequiredView(source, R.id.healt_goal_layout, "field 'healt_goal_layout' and method 'showHealthGoalView'");
    target.healt_goal_layout = finder.castView(view, R.id.healt_goal_layout, "field 'healt_goal_layout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.showHealthGoalView();
        }
      });
    view = finder.findRequiredView(source, R.id.lifestyle_goal_layout, "field 'lifestyle_goal_layout' and method 'showLifeStyleGoalView'");
    target.lifestyle_goal_layout = finder.castView(view, R.id.lifestyle_goal_layout, "field 'lifestyle_goal_layout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.showLifeStyleGoalView();
        }
      });
    view = finder.findRequiredView(source, R.id.healt_goal_image, "field 'healt_goal_image'");
    target.healt_goal_image = finder.castView(view, R.id.healt_goal_image, "field 'healt_goal_image'");
    view = finder.findRequiredView(source, R.id.life_goal_image, "field 'life_goal_image'");
    target.life_goal_image = finder.castView(view, R.id.life_goal_image, "field 'life_goal_image'");
    // The short ids lifest and healthg feed the lifestyleGoal and healthGoal text fields, which
    // the activity later fills from the user's preferences.
    view = finder.findRequiredView(source, R.id.lifest, "field 'lifestyleGoal'");
    target.lifestyleGoal = finder.castView(view, R.id.lifest, "field 'lifestyleGoal'");
    view = finder.findRequiredView(source, R.id.healthg, "field 'healthGoal'");
    target.healthGoal = finder.castView(view, R.id.healthg, "field 'healthGoal'");
  }

  /**
   * Only the field references are cleared; the click listeners set in bind remain attached to
   * their views.
   */
  @Override public void unbind(T target) {
    target.tip_ofday_layout = null;
    target.healt_goal_layout = null;
    target.lifestyle_goal_layout = null;
    target.healt_goal_image = null;
    target.life_goal_image = null;
    target.lifestyleGoal = null;
    target.healthGoal = null;
  }
}
