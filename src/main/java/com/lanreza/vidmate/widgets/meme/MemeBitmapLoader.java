package com.lanreza.vidmate.widgets.meme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

/**
 * Reads the meme's picture, fits it to the editor, and makes stickers placed on the canvas.
 * Alignments: 1 top left, 2 top right, 3 bottom left, 4 bottom right, 5 top centre, 6 bottom
 * centre, any other the centre; x and y are the sticker centre's distance from that side, and a
 * sticker always stays whole on the canvas.
 */
public class MemeBitmapLoader {

    /** Nothing here depends on the context. */
    public MemeBitmapLoader(Context context) {
    }

    public Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** The picture scaled to fill the view's width or height, whichever it meets first. */
    public Bitmap scaleToFit(Bitmap bitmap, View view) {
        float scale = Math.min(view.getWidth() / (float) bitmap.getWidth(), view.getHeight() / (float) bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /** A caption whose letters are a tenth of the canvas width high, shrunk to fit its width. */
    public MemeTextSticker createTextSticker(String caption, MemeCanvasView canvas, int alignment, int x, int y) {
        int width = canvas.getBitmap().getWidth();
        return place(new MemeTextSticker(caption, width / 10f, width), canvas, alignment, x, y);
    }

    public MemeSticker createImageSticker(Bitmap image, MemeCanvasView canvas, int alignment, int x, int y) {
        return place(new MemeSticker(image), canvas, alignment, x, y);
    }

    private static <T extends MemeSticker> T place(T sticker, MemeCanvasView canvas, int alignment, int x, int y) {
        int width = canvas.getBitmap().getWidth();
        int height = canvas.getBitmap().getHeight();
        float centerX = alignment == 1 || alignment == 3 ? x : alignment == 2 || alignment == 4 ? width - x : width / 2f + x;
        float centerY = alignment == 1 || alignment == 2 || alignment == 5 ? y
                : alignment == 3 || alignment == 4 || alignment == 6 ? height - y : height / 2f + y;
        float halfWidth = sticker.bitmap.getWidth() / 2f;
        float halfHeight = sticker.bitmap.getHeight() / 2f;
        sticker.centerX = Math.max(halfWidth, Math.min(width - halfWidth, centerX));
        sticker.centerY = Math.max(halfHeight, Math.min(height - halfHeight, centerY));
        return sticker;
    }
}
