/*
 * Stores a bitmap and the point of its centre. getBounds works out the rectangle from the bitmap
 * size on each call, and draw puts the bitmap at that rectangle's top-left corner, so moving a
 * sticker only needs centerX and centerY changed.
 */
package com.lanreza.vidmate.widgets.meme;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * A picture placed on the meme canvas by its centre.
 */
public class MemeSticker {

    protected Bitmap bitmap;
    float centerX;
    float centerY;

    public MemeSticker(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    RectF getBounds() {
        return new RectF(centerX - bitmap.getWidth() / 2f, centerY - bitmap.getHeight() / 2f,
                centerX + bitmap.getWidth() / 2f, centerY + bitmap.getHeight() / 2f);
    }

    void draw(Canvas canvas) {
        RectF bounds = getBounds();
        canvas.drawBitmap(bitmap, bounds.left, bounds.top, null);
    }
}
