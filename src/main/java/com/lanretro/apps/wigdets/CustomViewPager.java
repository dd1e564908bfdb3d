/*
 * Sees each touch before the pager handles it and records where a press went down. When the press
 * lifts on the first or last page after a horizontal move of more than a quarter of the width, it
 * calls the listener. The event still goes on to ViewPager, so paging itself is unchanged.
 */
package com.lanretro.apps.wigdets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that tells its listener when the user swipes on past the first or the last page.
 */
public class CustomViewPager extends ViewPager {
    private OnSwipeOutListener onSwipeOutListener;
    private float downX;

    public interface OnSwipeOutListener {
        void onSwipeOutAtStart();

        void onSwipeOutAtEnd();
    }

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSwipeOutListener(OnSwipeOutListener onSwipeOutListener) {
        this.onSwipeOutListener = onSwipeOutListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && onSwipeOutListener != null
                && getAdapter() != null) {
            float moved = event.getX() - downX;
            // Example: in a 400-wide pager the threshold is 100. On the last page, a lift 150 left
            // of the press (moved -150) counts, while one 80 left does not.
            float threshold = getWidth() / 4f;
            if (getCurrentItem() == 0 && moved > threshold) {
                onSwipeOutListener.onSwipeOutAtStart();
            } else if (getCurrentItem() == getAdapter().getCount() - 1 && moved < -threshold) {
                onSwipeOutListener.onSwipeOutAtEnd();
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
