/*
 * Draws the view's drawable as a bitmap clipped to a circle. onDraw turns the drawable into a
 * bitmap, scales it through a shader so it covers the whole view, and paints a centred circle
 * whose diameter is the smaller side.
 */
package com.lanretro.apps.wigdets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanretro.apps.helper.ImageUtils;

/**
 * An ImageView that shows its image as a circle, scaled to cover the view.
 */
public class CircularImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircularImageView(Context context) {
        super(context);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = ImageUtils.drawableToBitmap(getDrawable());
        // Nothing is drawn until there is a bitmap and the view has been laid out with a nonzero
        // size.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // The larger ratio makes the image cover both sides and crops the other. Example: a
        // 200x100 bitmap in a 100x100 view gives max(0.5, 1) = 1, so the image stays 200 wide and
        // is shifted by (100-200)/2 = -50 to centre it.
        float scale = Math.max(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
