/*
 * Draws a radio button without the standard circle. Its left compound drawable is tinted with
 * selectedColor when checked and unselectedColor when not, and the text color follows the same
 * rule. If leftDrawableHover is set, that drawable replaces the left image while checked. In
 * toggleMode, touching a checked button unchecks it. setChecked, init and setLeftDrawable route
 * through setLeftIcon, which redraws only on its first call or when the checked state changes.
 */
package com.lanretro.apps.wigdets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanretro.apps.R;

public class ImagedRadioButton extends RadioButton {
    private final String LOG_TAG = ImagedRadioButton.class.getName();
    private static final int DEFAULT_SELECTED_COLOR = Color.GREEN;
    private static final int DEFAULT_UNSELECTED_COLOR = Color.GRAY;
    private ColorFilter mSelectedColorFilter;
    private ColorFilter mUnSelectedColorFilter;
    Drawable drawableOriginal = null;
    Drawable drawableLeft = null;
    Drawable drawableMutated = null;
    private int mSelectedColor = DEFAULT_SELECTED_COLOR;
    private int mUnSelectedColor = DEFAULT_UNSELECTED_COLOR;
    private Drawable mLeftDrawableHover = null;
    private Drawable leftDrawable;
    /**
     * Read from the toggleMode attribute. When false, toggle behaves like a standard radio button
     * and never unchecks on touch.
     */
    private Boolean mToggleButton = false;
    boolean oldState = false;
    boolean initialized = false;

    public ImagedRadioButton(Context context) {
        super(context);
        init(null, 0);
    }

    public ImagedRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ImagedRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {

        final TypedArray typedArray =
                getContext().obtainStyledAttributes(
                        attrs,
                        R.styleable.ImagedRadioButton, defStyle, 0);
        mSelectedColor = typedArray
                .getColor(
                        R.styleable.ImagedRadioButton_selectedColor,
                        DEFAULT_SELECTED_COLOR);
        mUnSelectedColor = typedArray
                .getColor(
                        R.styleable.ImagedRadioButton_unselectedColor,
                        DEFAULT_UNSELECTED_COLOR);
        mToggleButton = typedArray
                .getBoolean(
                        R.styleable.ImagedRadioButton_toggleMode,
                        false);

        //// load custom checked icon
        mLeftDrawableHover = typedArray
                .getDrawable(
                        R.styleable.ImagedRadioButton_leftDrawableHover);

        // Applies the XML colors to the button's checked state at creation.
        setLeftIcon(this.isChecked());
        typedArray.recycle();
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        setLeftIcon(checked);

    }

    private void setLeftIcon(boolean checked) {

        // setLeftDrawable clears initialized so a new drawable is drawn even when the checked
        // state has not changed.
        if(!initialized || oldState != checked) {
            initialized = true;
            oldState = checked;
            // The setup block runs while no left drawable is known. It swaps the circle for an
            // empty StateListDrawable and adds 32dp of left padding, rounded to pixels: at density
            // 2.0, 32*2+0.5 gives 64px. The drawable gap is 10 raw pixels.
            if(drawableOriginal == null) {
                drawableOriginal = getCompoundDrawables()[0];
                this.setButtonDrawable(new StateListDrawable());
                int pl = (int) (32 * this.getResources().getDisplayMetrics().density + 0.5f);
                this.setPadding(pl,  0, 0, 0);
                this.setCompoundDrawablePadding(10);
            }
            if (drawableOriginal != null)
                drawableMutated = drawableOriginal.mutate();
            // Without a hover drawable, one image is used for both states and only its tint
            // changes.
            if (drawableMutated != null && mLeftDrawableHover == null) {
                Drawable wrappedDrawable = DrawableCompat.wrap(drawableMutated);
                DrawableCompat.setTint(wrappedDrawable, checked ? mSelectedColor : mUnSelectedColor);
                setCompoundDrawablesWithIntrinsicBounds(wrappedDrawable, null, null, null);
            }else if(drawableMutated != null && mLeftDrawableHover != null) {
                // With a hover drawable, the image itself switches on check, and the chosen image
                // is still tinted with the state's color.
                Drawable drawSource = checked ? mLeftDrawableHover : drawableMutated;
                Drawable wrappedDrawable = DrawableCompat.wrap(drawSource);
                DrawableCompat.setTint(wrappedDrawable, checked ? mSelectedColor : mUnSelectedColor);
                setCompoundDrawablesWithIntrinsicBounds(wrappedDrawable, null, null, null);
            }
            setTextColor(checked ? mSelectedColor : mUnSelectedColor);
        }
    }

    /**
     * Returns the color currently applied to the text, based on the checked state.
     */
    public int getColor() {
        return isChecked() ? mSelectedColor : mUnSelectedColor;
    }
/**
 * In toggle mode a second touch unchecks the button, clearing the
 * whole RadioGroup when the button belongs to one.
 */
    @Override
    public void toggle() {

        if(!this.mToggleButton) {
            super.toggle();
            return;
        }
        if(isChecked()) {
            // Inside a RadioGroup the uncheck goes through clearCheck, which unchecks all of the
            // group's buttons. Otherwise only this button is unchecked.
            if(this.getParent() instanceof  RadioGroup) {
                ((RadioGroup)this.getParent()).clearCheck();
            }else {
                this.setChecked(false);
            }
        }else {
            this.setChecked(true);
        }
    }


    /**
     * Replaces the left image. The new selector is tinted for the current state straight away;
     * passing null removes the left image.
     */
    public void setLeftDrawable(Drawable selector) {
        drawableOriginal = selector;
        this.initialized = false;
        setLeftIcon(this.isChecked());
    }
}
