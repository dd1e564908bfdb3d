/*
 * Renders the app's custom views into bitmaps and checks pixel colours, measured sizes and checked
 * state. NATIVE graphics mode makes Robolectric actually rasterise, so getPixel returns drawn
 * values. The draw helpers measure each view to an exact size, lay it out and draw it. assertColor
 * allows small per-channel differences, so antialiasing at the sampled points does not fail the
 * tests.
 */
package com.lanretro.apps.wigdets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

import com.lanretro.apps.AppTestRunner;
import com.lanretro.apps.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomViewsTest {
    /**
     * These match the "#D32F2F" and "#1976D2" attributes below with full alpha, so text colours
     * can be compared exactly.
     */
    private static final int RED = 0xFFD32F2F;
    private static final int BLUE = 0xFF1976D2;
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static Bitmap draw(View view, int width, int height) {
        // EXACTLY specs force the given size whatever the view would ask for.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static Bitmap draw(Drawable drawable) {
        // Sized to the drawable's intrinsic size, so a sampled point lies in the drawable's own
        // pixel space.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void assertColor(int expected, int actual) {
        // Steps over the four 8-bit channels: blue, green and red, then alpha at shift 24. The
        // mask strips the sign bits that the arithmetic shift brings in.
        for (int shift = 0; shift < 32; shift += 8) {
            // Each channel may differ by up to 3; for example, FFD32F2F against FFD1302F passes
            // with differences of 0, 1, 2 and 0.
            assertTrue(String.format("%08x vs %08x", expected, actual),
                    Math.abs(((expected >> shift) & 0xff) - ((actual >> shift) & 0xff)) <= 3);
        }
    }

    @Test
    public void theDonutChartDrawsEachRingsSweepFromTheTop() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.chartRadius, "120px").addAttribute(R.attr.ringCount, "4").build();
        DonutChartView chart = new DonutChartView(activity, attrs);
        // Unspecified specs let the view pick its own size: twice the 120px chartRadius, so 240.
        chart.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertEquals(240, chart.getMeasuredWidth());
        // One sweep per ring for the four rings. The sampled points lie right of the centre
        // (120,120) at different distances, so each lands in a different ring.
        chart.reDraw(new float[]{180, 45, 0, 0});
        Bitmap drawn = draw(chart, 240, 240);
        assertColor(0xFF338A31, drawn.getPixel(199, 165));
        assertColor(0xFF93C783, drawn.getPixel(191, 120));
        assertColor(0xFFE769A0, drawn.getPixel(171, 120));

        // Made from code, it takes the default rings.
        assertColor(0xFF64C5B6, draw(new DonutChartView(activity), 140, 140).getPixel(70, 18));
    }

    @Test
    public void anImagedEditTextTintsItsIconAndTextByContent() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.selectedColor, "#D32F2F").addAttribute(R.attr.unselectedColor, "#1976D2")
                .addAttribute(android.R.attr.drawableLeft, "@drawable/login_screen").build();
        ImagedEditText field = new ImagedEditText(activity, attrs);
        assertEquals(BLUE, field.getCurrentTextColor());
        // (48,48) is the middle of the 96-pixel icon, so the tint shows there.
        assertColor(BLUE, draw(field.getCompoundDrawables()[0]).getPixel(48, 48));
        field.setText("Asha");
        assertEquals(RED, field.getCurrentTextColor());
        assertColor(RED, draw(field.getCompoundDrawables()[0]).getPixel(48, 48));
        // A keyboard's edits, as an input connection makes them.
        field.getText().clear();
        assertEquals(BLUE, field.getCurrentTextColor());
    }

    @Test
    public void anImagedRadioButtonTintsByStateAndTogglesOffInToggleMode() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.selectedColor, "#D32F2F").addAttribute(R.attr.unselectedColor, "#1976D2")
                .addAttribute(R.attr.toggleMode, "true")
                .addAttribute(android.R.attr.drawableLeft, "@drawable/login_screen")
                .addAttribute(R.attr.leftDrawableHover, "@drawable/running").build();
        ImagedRadioButton smoking = new ImagedRadioButton(activity, attrs);
        assertEquals(BLUE, smoking.getColor());
        // The normal icon is 96 px wide; when checked, the button swaps it for leftDrawableHover,
        // which is 160 px wide.
        assertEquals(96, smoking.getCompoundDrawables()[0].getIntrinsicWidth());
        smoking.performClick();
        assertTrue(smoking.isChecked());
        assertEquals(RED, smoking.getCurrentTextColor());
        assertEquals(160, smoking.getCompoundDrawables()[0].getIntrinsicWidth());
        // In toggle mode a second click unchecks the button, unlike a plain radio button.
        smoking.performClick();
        assertFalse(smoking.isChecked());

        RadioGroup group = new RadioGroup(activity);
        ImagedRadioButton inGroup = new ImagedRadioButton(activity, attrs);
        inGroup.setId(View.generateViewId());
        group.addView(inGroup);
        inGroup.performClick();
        assertEquals(inGroup.getId(), group.getCheckedRadioButtonId());
        inGroup.performClick();
        // Toggling off inside a RadioGroup also clears the group's selection, which then reads -1.
        assertEquals(-1, group.getCheckedRadioButtonId());

        ImagedRadioButton plain = new ImagedRadioButton(activity, Robolectric.buildAttributeSet().build());
        plain.performClick();
        plain.performClick();
        assertTrue(plain.isChecked());
        // With no attributes a second click keeps it checked, and the checked text colour falls
        // back to Color.GREEN.
        assertEquals(Color.GREEN, plain.getCurrentTextColor());
    }

    @Test
    public void theCircularImageAndTheProgressRingAreDrawn() {
        CircularImageView picture = new CircularImageView(activity);
        ColorDrawable square = new ColorDrawable(RED);
        picture.setImageDrawable(square);
        Bitmap circle = draw(picture, 100, 100);
        assertColor(RED, circle.getPixel(50, 50));
        // The corner lies outside the circle, so it stays fully transparent.
        assertEquals(0, Color.alpha(circle.getPixel(2, 2)));

        DonutProgress progress = new DonutProgress(activity);
        progress.setMax(30);
        // 15 is half of max 30, so the ring is filled half-way.
        progress.setProgress(15);
        progress.setText("15 seconds");
        Bitmap ring = draw(progress, 120, 120);
        // At mid-height, the right edge falls in the filled half and the left edge in the unfilled
        // track.
        assertColor(0xFF43A047, ring.getPixel(114, 60));
        assertColor(Color.LTGRAY, ring.getPixel(5, 60));
    }
}
