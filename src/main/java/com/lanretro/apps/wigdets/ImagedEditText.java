/*
 * Colors a text field by whether it holds text: the left compound drawable is tinted, and the text
 * color set, with selectedColor when it holds any and unselectedColor when empty. Both colors come
 * from the view's XML attributes, with green and gray as defaults. setText, onTextChanged, onKeyUp
 * and init all pass the current emptiness to setLeftIcon, which does work only on its first call
 * or when emptiness flips.
 */
package com.lanretro.apps.wigdets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.lanretro.apps.R;

public class ImagedEditText extends EditText {
    private final String LOG_TAG = ImagedEditText.class.getName();
    //// color
    private static final int DEFAULT_SELECTED_COLOR = Color.GREEN;
    private static final int DEFAULT_UNSELECTED_COLOR = Color.GRAY;
    /**
     * The left drawable as first found, kept so every later tint starts from the same image.
     */
    Drawable drawableOriginal = null;
    Drawable drawableMutated = null;
    private int mSelectedColor = DEFAULT_SELECTED_COLOR;
    private int mUnSelectedColor = DEFAULT_UNSELECTED_COLOR;
    /**
     * Last emptiness state applied. Together with initialized, it lets setLeftIcon skip repeated
     * calls with the same state.
     */
    boolean oldState = false;
    boolean initialized = false;

    public ImagedEditText(Context context) {
        super(context);
        init(null, 0);
    }

    public ImagedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ImagedEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Covers text an on-screen keyboard commits, which sends no key events.
        setLeftIcon(getText().length() > 0);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The guard in setLeftIcon makes this call cheap when the change notification has already
        // applied the same state.
        setLeftIcon(getText().length() > 0);
        return super.onKeyUp(keyCode, event);
    }

    private void init(AttributeSet attrs, int defStyle) {
        final TypedArray typedArray =
                getContext().obtainStyledAttributes(
                        attrs,
                        R.styleable.ImagedEditText, defStyle, 0);
        mSelectedColor = typedArray
                .getColor(
                        R.styleable.ImagedEditText_selectedColor,
                        DEFAULT_SELECTED_COLOR);
        mUnSelectedColor = typedArray
                .getColor(
                        R.styleable.ImagedEditText_unselectedColor,
                        DEFAULT_UNSELECTED_COLOR);
        // Field initializers run only after the TextView constructor returns, which resets the
        // state set by any earlier setText calls. This call therefore applies the XML colors to
        // the text the field starts with.
        setLeftIcon(getText().length() > 0);
        typedArray.recycle();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        setLeftIcon(getText().length() > 0);
    }

    private void setLeftIcon(boolean hasContent) {

        // For example, typing a first character flips false to true and recolors; a second
        // character leaves the state true and skips the work.
        if(!initialized || oldState != hasContent) {
            initialized = true;
            oldState = hasContent;
            if (drawableOriginal == null) {
                drawableOriginal = getCompoundDrawables()[0];
            }
            if (drawableOriginal != null)
                drawableMutated = drawableOriginal.mutate();
            if (drawableMutated != null) {
                Drawable wrappedDrawable = DrawableCompat.wrap(drawableMutated);
                DrawableCompat.setTint(wrappedDrawable, hasContent ? mSelectedColor : mUnSelectedColor);
                setCompoundDrawablesWithIntrinsicBounds(wrappedDrawable, null, null, null);
            }
            setTextColor(hasContent ? mSelectedColor : mUnSelectedColor);
        }

    }


}
