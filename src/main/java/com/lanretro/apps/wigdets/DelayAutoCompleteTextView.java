package com.lanretro.apps.wigdets;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.lanretro.apps.R;
import com.lanretro.apps.helper.UiHelper;

import java.lang.ref.WeakReference;

/**
 * Simple custom auto complete text view. Provides ability to provide delayed auto-complete calls. 'Auto-Completing'
 * when the user is typing can be very expensive, so this class has the ability to specify a delay. Upon some delay
 * before making the calls to auto complete it will either make the call/hit the database/etc. Any further triggered
 * auto-completes will cancel the previous trigger and place a new trigger. In this way auto complete can wait for the
 * user to stop typing before querying the database/non-local resource.
 * <p/>
 * Default is 750ms delay.
 */
public class DelayAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    private static final int MESSAGE_TEXT_CHANGED = 100;
    private static final int DEFAULT_AUTOCOMPLETE_DELAY = 750;
    private final ObjectAnimator anim;
    private final Drawable animationResource;
    /**
     * The handler holds the view only weakly, so a pending delayed message does not keep a
     * discarded view alive.
     */
    private final Handler mHandler = new AutoCompleteDelayHandler(this);
    private int mAutoCompleteDelay = DEFAULT_AUTOCOMPLETE_DELAY;

    public DelayAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int MAX_LEVEL = 10000;//Maximum drawable level

        // This runs while anim and animationResource are still null, so it only clears the left
        // drawable and starts nothing.
        showAnimationProgress();

        animationResource = getResources().getDrawable(R.drawable.lazy_spinner);

        if (animationResource != null)
            animationResource.setBounds(0, 0, UiHelper.dpToPx(10), UiHelper.dpToPx(10));

        // Animates the drawable level across its full 0 to 10000 range, repeating to spin the
        // indicator.
        anim = ObjectAnimator.ofInt(animationResource, "level", 0, MAX_LEVEL);

        stopAnimationProgress();
    }

    private void showAnimationProgress() {

        setCompoundDrawables(animationResource, null, null, null);
        if (anim != null) {
            if (!anim.isStarted() || !anim.isRunning()) {
                //Loop the spinner indefinitely
                anim.setInterpolator(new LinearInterpolator());
                anim.setRepeatCount(ValueAnimator.INFINITE);
                //Start your animation
                anim.start();
            }
        }
    }

    private void stopAnimationProgress() {

        // Removes the drawable and stops the animator; the next filtering starts it again.
        setCompoundDrawables(null, null, null, null);
        if (anim != null) {
            anim.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimationProgress();
        super.onDetachedFromWindow();
    }


    public void superPerformFiltering(Message msg) {
        super.performFiltering((CharSequence) msg.obj, msg.arg1);
    }

    /**
     * The delay is in milliseconds and applies from the next keystroke on.
     */
    public void setAutoCompleteDelay(int autoCompleteDelay) {
        mAutoCompleteDelay = autoCompleteDelay;
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        showAnimationProgress();
        // Dropping the pending message means only the last text typed within the delay gets
        // filtered. With keys 200 ms apart and a 750 ms delay, filtering runs once, 750 ms after
        // the last key.
        mHandler.removeMessages(MESSAGE_TEXT_CHANGED);
        // keyCode is not put into the message, so arg1 stays 0 and superPerformFiltering always
        // passes 0.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_TEXT_CHANGED, text), mAutoCompleteDelay);
    }

    @Override
    public void onFilterComplete(int count) {
        super.onFilterComplete(count);
        // The spinner is hidden once filter results arrive.
        stopAnimationProgress();
    }

    static class AutoCompleteDelayHandler extends Handler {

        private final WeakReference<DelayAutoCompleteTextView> delayAutoCompleteTextViewWeakReference;

        AutoCompleteDelayHandler(DelayAutoCompleteTextView autoCompleteTextView) {
            delayAutoCompleteTextViewWeakReference = new WeakReference<>(autoCompleteTextView);
        }

        @Override
        public void handleMessage(Message msg) {

            // Drops the message when the view has already been collected.
            if (delayAutoCompleteTextViewWeakReference.get() != null) {
                delayAutoCompleteTextViewWeakReference.get().superPerformFiltering(msg);
            }
        }
    }
}
