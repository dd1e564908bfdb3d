/*
 * Draws a width by height tile filled with one colour from a fixed palette of eight, picked by the
 * hash of the key, with the name's first letter upper-cased in white bold sans-serif and centred
 * on it. A null or empty name draws "?", and equal keys always get the same colour.
 */
package com.lanretro.apps.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;

/**
 * A tile with the first letter of a name, on a colour chosen by a key, for users with no picture.
 */
public class LetterTileProvider {
    private static final int[] TILE_COLORS = {
            0xFFE57373, 0xFF64B5F6, 0xFF81C784, 0xFFFFB74D, 0xFFBA68C8, 0xFF4DB6AC, 0xFFA1887F, 0xFF90A4AE
    };
    private final Context context;

    public LetterTileProvider(Context context) {
        this.context = context;
    }

    public BitmapDrawable getLetterTile(String name, String key, int width, int height) {
        Bitmap tile = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tile);
        canvas.drawColor(pickColor(key));

        // substring(0, 1) takes a single UTF-16 char.
        String letter = name == null || name.isEmpty() ? "?" : name.substring(0, 1).toUpperCase();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        // The text size is 60% of the height, e.g. 60 px on a tile 100 px high.
        paint.setTextSize(height * 0.6f);
        Rect bounds = new Rect();
        paint.getTextBounds(letter, 0, 1, bounds);
        // The glyph's own bounds are centred rather than its baseline; subtracting bounds.left and
        // bounds.bottom moves the drawn box to the middle of the tile.
        canvas.drawText(letter, (width - bounds.width()) / 2f - bounds.left, (height + bounds.height()) / 2f - bounds.bottom, paint);
        return new BitmapDrawable(context.getResources(), tile);
    }

    static int pickColor(String key) {
        // The remainder is taken before abs, so it stays within -7 to 7 and abs brings it into 0
        // to 7; e.g. a hash of -13 gives -13 % 8 = -5 and index 5. A null key is treated as an
        // empty string.
        return TILE_COLORS[Math.abs((key == null ? "" : key).hashCode() % TILE_COLORS.length)];
    }
}
