/*
 * Draws count concentric ring bands, each first in full in its background colour and then, on top,
 * as a foreground arc of maxSweep[i] degrees from the top with a label laid along it. The
 * constructor reads radius, ring count and width from attributes and builds one Paint, Path and
 * pair of bounding rectangles per ring, which onDraw reuses each frame. reDraw supplies the sweep
 * angles and asks for a new draw.
 */
package com.lanretro.apps.wigdets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lanretro.apps.R;

public class DonutChartView extends View {

    float width;
    RectF[] outerCircle, innerCircle;
    RectF shadowRectF;
    Path[] myPath;
    Path shadowPath;
    Paint[] paint;
    Paint shadowPaint, tPaint;
    private float radius;

    /**
     * count must not exceed 4, because onDraw indexes the colour, label and sweep arrays, each
     * four long, for every ring.
     */
    int count = 4; //No of solid colors in donut Chart
    int colorBack[] = {0xFF64C5B6, 0xFF93C783, 0xFFE769A0, 0xFFF49C1E};
    float[] maxSweep = {0f, 0f, 0f, 0f};
    int colorFront[] = {0xFF338A31, 0xFF57A772, 0xFFE55576, 0xFFEA5D24};
    String textCurve[] = {"CARDIOVASCULAR", "RESPIRATORY", "KIDNEY", "DIABETES"};

    public DonutChartView(Context context) {
        this(context, null);
    }

    public DonutChartView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.DonutChart, 0, 0);
        // The defaults are a radius of 70 px, a count of 4, and a width of radius / 6 (for example
        // 20 at radius 120).
        radius = typedArray.getDimension(R.styleable.DonutChart_chartRadius, 70);
        count = typedArray.getInteger(R.styleable.DonutChart_ringCount, 4);
        width = typedArray.getFloat(R.styleable.DonutChart_ringWidth, radius / 6);
        typedArray.recycle();

        // One of each per ring, so paint.length equals count and sets the loop bounds in onDraw.
        paint = new Paint[count];
        myPath = new Path[count];
        outerCircle = new RectF[count];
        innerCircle = new RectF[count];

        Paint p;
        for (int i = 0; i < paint.length; i++) {
            p = new Paint();

            p.setDither(true);
            p.setStyle(Paint.Style.FILL);
            p.setStrokeJoin(Paint.Join.ROUND);
            p.setStrokeCap(Paint.Cap.ROUND);
            p.setAntiAlias(true);

            p.setStrokeWidth(radius / width);
            paint[i] = p;

            outerCircle[i] = new RectF();

            // Ring i's outer edge is inset radius*0.0015 + (i+1)*width and its inner edge
            // radius*0.15 + (i+1)*width, so each band is 0.1485*radius thick and rings step inward
            // by width; at radius 120, width 20, ring 0 spans insets 20.18 to 38 and ring 1 starts
            // at 40.18.
            float adjust = ((radius * 0.0015f)) + ((i + 1) * width);
            outerCircle[i].set(adjust, adjust, radius * 2 - adjust, radius * 2 - adjust);

            innerCircle[i] = new RectF();

            adjust = ((radius * 0.15f)) + ((i + 1) * width);
            innerCircle[i].set(adjust, adjust, radius * 2 - adjust, radius * 2 - adjust);
            myPath[i] = new Path();
        }
    }

    public DonutChartView(Context context, AttributeSet attrs, int defStyle) {

        this(context, attrs);
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        // Label text is radius / 8 in size, so 15 at radius 120.
        tPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        tPaint.setColor(Color.WHITE);
        tPaint.setTextSize(radius / 8);
        float startAngle;
        float sweepAngle;
        for (int i = 0; i < paint.length; i++) {

            // Background first, then the same Paint recoloured for the foreground, so the
            // foreground arc covers part of the full band.
            paint[i].setColor(colorBack[i]);
            startAngle = 270f;
            sweepAngle = 359.99f;
            drawDonut(c, i, startAngle, sweepAngle, false);

            paint[i].setColor(colorFront[i]);
            startAngle = 270f;
            // Angles are degrees clockwise from the three o'clock direction, so 270 is the top; a
            // maxSweep of 180 fills the right half of the ring.
            sweepAngle = maxSweep[i];
            drawDonut(c, i, startAngle, sweepAngle, true);
        }
    }

    public void drawDonut(Canvas canvas, int i, float startAngle, float sweepAngle, boolean addText) {
        // The outer arc runs from startAngle over sweepAngle, the inner arc runs back the other
        // way, and close() joins them into one filled band segment.
        myPath[i].reset();
        myPath[i].arcTo(outerCircle[i], startAngle, sweepAngle, false);
        myPath[i].arcTo(innerCircle[i], startAngle + sweepAngle, -(sweepAngle), false);

        calculatePointOnArc(innerCircle[i], startAngle);
        calculatePointOnArc(innerCircle[i], startAngle + sweepAngle);
        myPath[i].close();

        canvas.drawPath(myPath[i], paint[i]);

        // The label follows this segment's path from its start, shifted radius / 8 off the path.
        if (addText)
            canvas.drawTextOnPath(" " + textCurve[i], myPath[i], 0, radius / 8, tPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The rings are laid out in a 2*radius square from the top-left whatever size is measured;
        // radius 70 asks for 140 px, or less under an AT_MOST limit.
        int desiredWidth = ((int) radius) * 2;
        int desiredHeight = ((int) radius) * 2;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        //Measure Width
        if (widthMode == MeasureSpec.EXACTLY) {
            //Must be this size
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            width = Math.min(desiredWidth, widthSize);
        } else {
            //Be whatever you want
            width = desiredWidth;
        }

        //Measure Height
        if (heightMode == MeasureSpec.EXACTLY) {
            //Must be this size
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            height = Math.min(desiredHeight, heightSize);
        } else {
            //Be whatever you want
            height = desiredHeight;
        }

        //MUST CALL THIS
        setMeasuredDimension(width, height);
    }

    /**
     * Returns the point at initialAngle degrees on a circle of radius half r's width, centred at
     * r's centre moved width/2 left and width/2 down; at 270 degrees that is (centerX - width/2,
     * centerY + width/2 - arcRadius).
     */
    private Point calculatePointOnArc(RectF r, float initialAngle) {

        Point point = new Point();


        double angleToCalculate = initialAngle * (Math.PI / 180.0f);

        float h = r.centerX() - (width / 2);
        float k = r.centerY() + (width / 2);

        float arcRadius = (r.right - r.left) / 2;

        int xPoint = (int) Math.round(h + (arcRadius * Math.cos(angleToCalculate))); // this is your x position for the point
        int yPoint = (int) Math.round(k + (arcRadius * Math.sin(angleToCalculate))); // this is your Y position for point

        point.x = xPoint;
        point.y = yPoint;

        return point;

    }

    /**
     * Keeps the given array itself, so later edits to it appear on the next draw; it needs at
     * least count entries.
     */
    public void reDraw(float[] allMax) {
        maxSweep = allMax;
        invalidate();
        refreshDrawableState();
    }
}
