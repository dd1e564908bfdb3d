/*
 * Holds max, progress and text; each setter stores its value and invalidates the view. onDraw
 * derives the stroke width, ring bounds and text size from the current view size on every draw, so
 * nothing is kept across resizes.
 */
package com.lanretro.apps.wigdets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws progress out of max as a ring from the top, clockwise, with a text in its middle.
 */
public class DonutProgress extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private int max = 100;
    private int progress = 0;
    private String text = "";

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Only the upper bound is applied, and only against the max at the time of this call; a
        // later setMax does not cap progress again.
        this.progress = Math.min(progress, max);
        invalidate();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    /**
     * The swept angle: progress / max of a full turn, 0 when max is 0.
     */
    private float getSweepAngle() {
        return max <= 0 ? 0 : 360f * progress / max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a tenth of the smaller side, and the ring is inset by half of it so the
        // stroke, which is centred on the path, stays inside the view. Example: a 200x200 view
        // gets a 20px stroke on an oval from 10 to 190.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        ringPaint.setStrokeWidth(stroke);
        ring.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        ringPaint.setColor(Color.LTGRAY);
        canvas.drawArc(ring, 0, 360, false, ringPaint);
        ringPaint.setColor(0xFF43A047);
        // Canvas angles run clockwise from three o'clock, so 270 starts the arc at the top.
        canvas.drawArc(ring, 270, getSweepAngle(), false, ringPaint);
        textPaint.setTextSize(stroke * 1.2f);
        // Subtracting ascent, which is negative, and descent puts the middle of the text's glyph
        // box on the view's vertical centre.
        canvas.drawText(text, getWidth() / 2f, (getHeight() - textPaint.ascent() - textPaint.descent()) / 2f, textPaint);
    }
}
