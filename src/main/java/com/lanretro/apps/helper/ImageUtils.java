/*
 * Bitmap helpers: rounding the corners of a bitmap, shrinking an image file into a JPEG byte
 * stream, saving a bitmap as PNG and turning a drawable into a bitmap. Each method works on its
 * own, and only compressImageForUpload uses the class constants.
 */
package com.lanretro.apps.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
    /**
     * Each pass of compressImageForUpload scales the sides by this factor and encodes as JPEG.
     */
    private static final float UPLOAD_SCALE = 0.75f;
    /**
     * The JPEG quality, on the 0 to 100 scale that compress takes.
     */
    private static final int UPLOAD_QUALITY = 80;

    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radius) {
        // A rounded shape is drawn as a mask first, then SRC_IN keeps the source pixels only where
        // the mask has been drawn.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The same radius is used for the x and y radii of every corner.
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Writes the image at path, scaled down and re-encoded as JPEG, to out. False when the file is
     * no image.
     */
    public static boolean compressImageForUpload(String path, ByteArrayOutputStream out) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return false;
        }
        // One pass only; e.g. 4000x3000 becomes 3000x2250. max(1, ...) keeps each side at least
        // one pixel.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                Math.max(1, Math.round(bitmap.getWidth() * UPLOAD_SCALE)),
                Math.max(1, Math.round(bitmap.getHeight() * UPLOAD_SCALE)), true);
        // The result of compress is returned, and the bytes are added after anything already in
        // out.
        return scaled.compress(Bitmap.CompressFormat.JPEG, UPLOAD_QUALITY, out);
    }

    public static void saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return;
        }
        // try-with-resources closes the stream; a failure is printed and ignored, so the caller
        // gets no signal of it.
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // The drawable's own bitmap is returned, so the caller shares it with the drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable with no intrinsic size reports -1, and max gives it a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // setBounds changes the drawable's bounds, and they stay changed after this call.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
