/*
 * Renders its text into its own bitmap, which MemeSticker then draws and bounds around the centre.
 * The constructor renders once; setText, setTextColor and setStrokeColor only store values until
 * update() builds a new bitmap.
 */
package com.lanreza.vidmate.widgets.meme;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A caption on the meme canvas: bold text with an outline, made smaller when it is wider than the
 * canvas. update() redraws it after a change.
 */
public class MemeTextSticker extends MemeSticker {

    private String text;
    private final float textSize;
    private final int maxWidth;
    private int textColor = Color.WHITE;
    private int strokeColor = Color.BLACK;

    public MemeTextSticker(String text, float textSize, int maxWidth) {
        // The bitmap is null until update() on the last constructor line creates it.
        super(null);
        this.text = text;
        this.textSize = textSize;
        this.maxWidth = maxWidth;
        update();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void update() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(textSize);
        // A tenth of the text size, rounded up, is both the outline width and the padding on every
        // side of the bitmap.
        int stroke = (int) Math.ceil(textSize / 10);
        float width = paint.measureText(text);
        // For example, textSize 60 and maxWidth 600 give stroke 6; a text measuring 800 is scaled
        // to 60 * 588 / 800 = 44.1, so it measures about 588 and with 12 px of padding fits the
        // 600.
        if (width > maxWidth - 2 * stroke) {
            paint.setTextSize(textSize * (maxWidth - 2 * stroke) / width);
            width = paint.measureText(text);
        }
        Paint.FontMetrics metrics = paint.getFontMetrics();
        bitmap = Bitmap.createBitmap((int) Math.ceil(width) + 2 * stroke,
                (int) Math.ceil(metrics.descent - metrics.ascent) + 2 * stroke, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(strokeColor);
        // The outline is drawn first and the fill on top at the same spot, so the fill covers the
        // inner half of the stroke. Ascent is negative, so the baseline at stroke - ascent puts
        // the top of the text stroke pixels below the bitmap's top.
        canvas.drawText(text, stroke, stroke - metrics.ascent, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        canvas.drawText(text, stroke, stroke - metrics.ascent, paint);
    }
}
