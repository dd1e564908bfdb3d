/*
 * Shared UI utilities for whitening color filters and density names. They also handle cached
 * animation durations, fade and cross-fade animations, dp and pixel conversion, and launching a
 * main activity. The fade helpers chain through OnCompleteListener, and crossFade starts fadeIn
 * from inside fadeOut's completion callback. Durations are read from platform config on first use
 * and kept in static fields.
 */
package com.lanretro.apps.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.lanretro.apps.R;
import com.lanretro.apps.activities.resource.ResourceContext;
import com.lanretro.apps.events.OnCompleteListener;

import java.util.Map;
import java.util.Set;

public class UiHelper {
    /**
     * ColorMatrix works on 0 to 255 channel values, and results are clamped. A scale of 255
     * therefore pushes any nonzero channel to 255: red 2 becomes 510, clamped to 255. A zero
     * channel stays 0.
     */
    private static final float redScale = 255;
    private static final float greenScale = 255;
    private static final float blueScale = 255;

    private static final ColorMatrix whiteColorMatrix = new ColorMatrix(new float[] {
            redScale, 0, 0, 0, 0,
            0, greenScale, 0, 0, 0,
            0, 0, blueScale, 0, 0,
            0, 0, 0, 1f, 0});

    private static final ColorMatrixColorFilter whiteColorFilter = new ColorMatrixColorFilter(whiteColorMatrix);

    public static ColorMatrixColorFilter getWhiteColorFilter() {
        return whiteColorFilter;
    }

    /**
     * The add term 0xFFFFFF saturates every RGB channel to 255, so any pixel becomes white while
     * its alpha is kept. A new filter is built on each call.
     */
    public static LightingColorFilter getWhiteLightColorFilter() {
        return new LightingColorFilter(0xFFFFFFFF, 0xFFFFFFFF);
    }

    public static boolean hasMaterialSupport() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Maps the screen's densityDpi to a lowercase bucket name such as "xhdpi". Any density not
     * listed in the switch falls back to "mdpi".
     */
    public static String getDensityString() {
        int density = ResourceContext.getContext().getResources().getDisplayMetrics().densityDpi;
        String stringDensity = "MDPI";
        switch(density) {
            case DisplayMetrics.DENSITY_LOW:
                stringDensity ="LDPI";
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                stringDensity = "MDPI";
                break;
            case DisplayMetrics.DENSITY_TV:
                stringDensity = "TVDPI";
                break;
            case DisplayMetrics.DENSITY_HIGH:
                stringDensity = "HDPI";
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                stringDensity = "XHDPI";
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                stringDensity = "XXHDPI";
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                stringDensity = "XXXHDPI";
                break;
        }
        return stringDensity.toLowerCase();
    }

    /**
     * Animation Helper Methods
     */
    private static long mShortAnimationDuration = -1;
    private static int mLongAnimationDuration = -1;

    /**
     * The value -1 means not loaded yet, and the first call fills it from the platform's short
     * animation time. Both duration fields work this way.
     */
    public static long getShortAnimationDuration() {
        if (mShortAnimationDuration == -1) {
            mShortAnimationDuration = ResourceContext.getContext().getResources().getInteger(
                    android.R.integer.config_shortAnimTime);
        }
        return mShortAnimationDuration;
    }

    public static long getLongAnimationDuration() {
        if (mLongAnimationDuration == -1) {
            mLongAnimationDuration = ResourceContext.getContext().getResources().getInteger(
                    android.R.integer.config_longAnimTime);
        }
        return mLongAnimationDuration;
    }

    public static void fadeIn(final View mContentView, long duration) {
        fadeIn(mContentView, duration, 1f, null);
    }

    /**
     * The view is made transparent and then visible before animating, so it always fades up from 0
     * to the given alpha. The listener receives null.
     */
    public static void fadeIn(final View mContentView, long duration, final float alpha, final OnCompleteListener onCompleteListener) {
        mContentView.setAlpha(0f);
        mContentView.setVisibility(View.VISIBLE);
        mContentView.animate()
                .alpha(alpha)
                .setDuration(duration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (onCompleteListener != null)
                            onCompleteListener.OnComplete(null);
                    }
                });
    }

    /**
     * Fades out a visible outgoing view to GONE, and only then fades in the incoming view. If the
     * outgoing view exists but is already hidden, neither view is animated.
     */
    public static void crossFade(final View mContentGoneView, final View mContentShownView) {
        if (mContentGoneView != null) {
            if (mContentGoneView.getVisibility() == View.VISIBLE) {
                fadeOut(mContentGoneView, View.GONE, getShortAnimationDuration(), new OnCompleteListener() {
                    @Override
                    public void OnComplete(Object value) {
                        if (mContentShownView != null) {
                            fadeIn(mContentShownView, getShortAnimationDuration());
                        }
                    }
                });
            }
        } else {
            // With no outgoing view, the incoming view is faded in directly, unless it is already
            // visible.
            if (mContentShownView != null) {
                if (mContentShownView.getVisibility() != View.VISIBLE) {
                    fadeIn(mContentShownView, getShortAnimationDuration());
                }
            }
        }
    }

    public static void fadeOut(final View mContentView, final int visibility) {
        fadeOut(mContentView, visibility, getShortAnimationDuration(), null);
    }

    /**
     * When the animation ends, the requested visibility is applied and alpha is reset to 1. A
     * later plain setVisibility(VISIBLE) then shows the view fully opaque.
     */
    public static void fadeOut(final View mContentView, final int visibility, long duration, final OnCompleteListener onCompleteListener) {
        mContentView.animate()
                .alpha(0f)
                .setDuration(duration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mContentView.setVisibility(visibility);
                        mContentView.setAlpha(1f);
                        if (onCompleteListener != null)
                            onCompleteListener.OnComplete(null);
                    }
                });
    }

    /**
     * Units Convertor
     */
    public static int dpToPx(int dp) {
        // Uses the system display metrics and truncates. At density 2.625, 10 dp gives 26.25,
        // which becomes 26 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int pxToDp(int px) {
        // Truncates as well, so a round trip can lose a unit: 26 px / 2.625 = 9.9, which becomes 9
        // dp.
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * unit is a TypedValue COMPLEX_UNIT constant. The size in that unit is converted to pixels and
     * truncated to int.
     */
    public static int getPixelsInUnits(int unit, float size) {
        final DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        final int pixelsValue = (int) TypedValue.applyDimension(unit, size, metrics);
        return pixelsValue;
    }

    /**
     * CLEAR_TOP removes activities above an existing instance of cls. Each map entry becomes a
     * string extra.
     */
    public static void startMainActivity(AppCompatActivity context, Class<?> cls, Map<String, String> extras) {
        Intent mainIntent = new Intent(context, cls);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (extras != null && extras.size() > 0) {
            Set<Map.Entry<String, String>> entries = extras.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                mainIntent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        context.startActivity(mainIntent);

        // The slide transition is set right after startActivity so that it applies to this launch.
        // finish() then closes the calling activity.
        context.overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_right);
        context.finish();
    }
}
