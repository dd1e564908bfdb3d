/*
 * Connects MyProfileActivity's view fields to the views of its inflated layout and releases them
 * again later. bind walks a fixed list of resource ids. For each id it looks the view up in the
 * given source through the ButterKnife finder, casts it to the field's declared type and stores it
 * on the target. unbind sets each of those same fields back to null. Every lookup is required, so
 * the activity's layout must be in place before bind runs, and the two lists have to change
 * together when a field is added or removed.
 */
package com.lanretro.apps.activities.profile;

import android.view.View;

import butterknife.ButterKnife;

import com.lanretro.apps.R;

/**
 * The type parameter lets one binder serve the activity or any subclass of it. ButterKnife finds
 * this class by the activity's class name with the $$ViewBinder suffix and runs it from
 * ButterKnife.bind(this).
 */
public class MyProfileActivity$$ViewBinder<T extends MyProfileActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps: findRequiredView resolves the id against source, and castView
   * converts the View to the field's type. The quoted field description only appears in the error
   * ButterKnife raises when an id is absent from the layout or the view has the wrong type. A
   * single missing view therefore stops the whole bind with an exception instead of leaving a null
   * field behind.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The one local view is reused for every lookup; only the cast result is kept, in the target's
    // field.
    view = finder.findRequiredView(source, R.id.profile_image_layout, "field 'profile_imageLayout'");
    target.profile_imageLayout = finder.castView(view, R.id.profile_image_layout, "field 'profile_imageLayout'");
    view = finder.findRequiredView(source, R.id.profile_image, "field 'profile_imageView'");
    target.profile_imageView = finder.castView(view, R.id.profile_image, "field 'profile_imageView'");
    // gender is the RadioGroup that holds the two gender buttons bound next. The activity listens
    // for changes on the group, not on the buttons.
    view = finder.findRequiredView(source, R.id.gender, "field 'genderGroup'");
    target.genderGroup = finder.castView(view, R.id.gender, "field 'genderGroup'");
    view = finder.findRequiredView(source, R.id.gender_male, "field 'gender_male'");
    target.gender_male = finder.castView(view, R.id.gender_male, "field 'gender_male'");
    view = finder.findRequiredView(source, R.id.gender_female, "field 'gender_female'");
    target.gender_female = finder.castView(view, R.id.gender_female, "field 'gender_female'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.email, "field 'email'");
    target.email = finder.castView(view, R.id.email, "field 'email'");
    view = finder.findRequiredView(source, R.id.mobile, "field 'mobile'");
    target.mobile = finder.castView(view, R.id.mobile, "field 'mobile'");
    // The weight, height, age, usual weight, wakeup and sleep ids point to LinearLayout cells. The
    // activity looks up each cell's title, value and unit text views itself, so those inner views
    // are not bound here.
    view = finder.findRequiredView(source, R.id.weight, "field 'weightLayout'");
    target.weightLayout = finder.castView(view, R.id.weight, "field 'weightLayout'");
    view = finder.findRequiredView(source, R.id.height, "field 'heightLayout'");
    target.heightLayout = finder.castView(view, R.id.height, "field 'heightLayout'");
    view = finder.findRequiredView(source, R.id.age, "field 'ageLayout'");
    target.ageLayout = finder.castView(view, R.id.age, "field 'ageLayout'");
    view = finder.findRequiredView(source, R.id.usualweight, "field 'usualweightLayout'");
    target.usualweightLayout = finder.castView(view, R.id.usualweight, "field 'usualweightLayout'");
    view = finder.findRequiredView(source, R.id.wakeup, "field 'wakeupLayout'");
    target.wakeupLayout = finder.castView(view, R.id.wakeup, "field 'wakeupLayout'");
    view = finder.findRequiredView(source, R.id.sleep, "field 'sleepLayout'");
    target.sleepLayout = finder.castView(view, R.id.sleep, "field 'sleepLayout'");
    view = finder.findRequiredView(source, R.id.next_button, "field 'nextButton'");
    target.nextButton = finder.castView(view, R.id.next_button, "field 'nextButton'");
    // The three page containers are bound so the activity can switch which step of the form is
    // visible.
    view = finder.findRequiredView(source, R.id.profile_page_1, "field 'profilePage1'");
    target.profilePage1 = finder.castView(view, R.id.profile_page_1, "field 'profilePage1'");
    view = finder.findRequiredView(source, R.id.profile_page_2, "field 'profilePage2'");
    target.profilePage2 = finder.castView(view, R.id.profile_page_2, "field 'profilePage2'");
    view = finder.findRequiredView(source, R.id.profile_page_3, "field 'profilePage3'");
    target.profilePage3 = finder.castView(view, R.id.profile_page_3, "field 'profilePage3'");
    // Six goal tiles, each a RelativeLayout whose border the activity redraws when the tile is
    // picked or released.
    view = finder.findRequiredView(source, R.id.gain_weight, "field 'gainWeight'");
    target.gainWeight = finder.castView(view, R.id.gain_weight, "field 'gainWeight'");
    view = finder.findRequiredView(source, R.id.reduce_stress, "field 'reduceStress'");
    target.reduceStress = finder.castView(view, R.id.reduce_stress, "field 'reduceStress'");
    view = finder.findRequiredView(source, R.id.wakeup_early, "field 'wakeupEarly'");
    target.wakeupEarly = finder.castView(view, R.id.wakeup_early, "field 'wakeupEarly'");
    view = finder.findRequiredView(source, R.id.quit_smoking, "field 'quitSmoking'");
    target.quitSmoking = finder.castView(view, R.id.quit_smoking, "field 'quitSmoking'");
    view = finder.findRequiredView(source, R.id.start_running, "field 'startRunning'");
    target.startRunning = finder.castView(view, R.id.start_running, "field 'startRunning'");
    view = finder.findRequiredView(source, R.id.loose_weight, "field 'looseWeight'");
    target.looseWeight = finder.castView(view, R.id.loose_weight, "field 'looseWeight'");
    view = finder.findRequiredView(source, R.id.regular, "field 'exerRegular'");
    target.exerRegular = finder.castView(view, R.id.regular, "field 'exerRegular'");
    view = finder.findRequiredView(source, R.id.occational, "field 'exerOccational'");
    target.exerOccational = finder.castView(view, R.id.occational, "field 'exerOccational'");
    view = finder.findRequiredView(source, R.id.never, "field 'exerNever'");
    target.exerNever = finder.castView(view, R.id.never, "field 'exerNever'");
    // The habit buttons are bound here although habitsClick looks them up again by id with
    // findViewById.
    view = finder.findRequiredView(source, R.id.smoking, "field 'habitsSmoking'");
    target.habitsSmoking = finder.castView(view, R.id.smoking, "field 'habitsSmoking'");
    view = finder.findRequiredView(source, R.id.drinking, "field 'habitsDrinking'");
    target.habitsDrinking = finder.castView(view, R.id.drinking, "field 'habitsDrinking'");
    view = finder.findRequiredView(source, R.id.habits_none, "field 'habitsNone'");
    target.habitsNone = finder.castView(view, R.id.habits_none, "field 'habitsNone'");
    view = finder.findRequiredView(source, R.id.profile_page2_save, "field 'profile_page2_save'");
    target.profile_page2_save = finder.castView(view, R.id.profile_page2_save, "field 'profile_page2_save'");
    view = finder.findRequiredView(source, R.id.profile_page3_save, "field 'profile_page3_save'");
    target.profile_page3_save = finder.castView(view, R.id.profile_page3_save, "field 'profile_page3_save'");
    view = finder.findRequiredView(source, R.id.progress_bar_layout, "field 'progress_bar_layout'");
    target.progress_bar_layout = finder.castView(view, R.id.progress_bar_layout, "field 'progress_bar_layout'");
  }

  /**
   * Clears each field set in bind, so the activity stops holding the views; any later use of these
   * fields sees null. The field list mirrors bind one for one.
   */
  @Override public void unbind(T target) {
    target.profile_imageLayout = null;
    target.profile_imageView = null;
    target.genderGroup = null;
    target.gender_male = null;
    target.gender_female = null;
    target.name = null;
    target.email = null;
    target.mobile = null;
    target.weightLayout = null;
    target.heightLayout = null;
    target.ageLayout = null;
    target.usualweightLayout = null;
    target.wakeupLayout = null;
    target.sleepLayout = null;
    target.nextButton = null;
    target.profilePage1 = null;
    target.profilePage2 = null;
    target.profilePage3 = null;
    target.gainWeight = null;
    target.reduceStress = null;
    target.wakeupEarly = null;
    target.quitSmoking = null;
    target.startRunning = null;
    target.looseWeight = null;
    target.exerRegular = null;
    target.exerOccational = null;
    target.exerNever = null;
    target.habitsSmoking = null;
    target.habitsDrinking = null;
    target.habitsNone = null;
    target.profile_page2_save = null;
    target.profile_page3_save = null;
    target.progress_bar_layout = null;
  }
}
