/*
 * Holds one bitmap, the rectangle it is drawn into and a square crop rectangle, all in view
 * coordinates. layoutFrame recomputes both rectangles whenever the bitmap or the view size
 * changes. onDraw paints the picture and dims the four strips around the frame. Touch moves shift
 * the frame by the finger's step, and getCroppedBitmap maps the frame back to bitmap pixels. Any
 * new bitmap or size puts the frame back in the centre, so an earlier drag is lost.
 */
package com.lanreza.vidmate.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture fitted to the view with a square crop frame over it; dragging moves the frame,
 * and getCroppedBitmap gives the part of the picture inside it, at the picture's own size.
 */
public class CropImageView extends View {

    private Bitmap bitmap;
    /** Where the picture is drawn. */
    private final RectF image = new RectF();
    /** The crop frame, always inside the picture. */
    private final RectF frame = new RectF();
    /**
     * Translucent black laid over the picture outside the frame.
     */
    private final Paint shade = new Paint();
    private final Paint border = new Paint();
    /**
     * The finger position from the previous event. Every event updates it, so each move shifts the
     * frame only by the step since the last event.
     */
    private float lastX;
    private float lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shade.setColor(0x99000000);
        border.setColor(Color.WHITE);
        border.setStyle(Paint.Style.STROKE);
        // A 2dp border, converted to pixels with the display density.
        border.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        layoutFrame();
        invalidate();
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        layoutFrame();
    }

    /** Fits the picture in the view and centres the largest square frame on it. */
    private void layoutFrame() {
        // Before layout, or without a bitmap, both rectangles are emptied. Then onDraw draws
        // nothing and getCroppedBitmap returns null.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            image.setEmpty();
            frame.setEmpty();
            return;
        }
        // Fits the picture inside the view and keeps its aspect. A 2000x1000 bitmap in a 1000x1000
        // view gets a scale of 0.5 and is drawn 1000x500, from y 250 to 750.
        float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        image.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        // The frame's side is the shorter side of the drawn picture. In that example the frame is
        // 500 square, centred at 500,500, and spans 250 to 750 on both axes.
        float half = Math.min(w, h) / 2;
        frame.set(image.centerX() - half, image.centerY() - half, image.centerX() + half, image.centerY() + half);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || image.isEmpty()) {
            return;
        }
        canvas.drawBitmap(bitmap, null, image, null);
        // The four shaded strips cover the picture outside the frame without overlapping: full
        // width above and below the frame, and frame height on either side of it.
        canvas.drawRect(image.left, image.top, image.right, frame.top, shade);
        canvas.drawRect(image.left, frame.bottom, image.right, image.bottom, shade);
        canvas.drawRect(image.left, frame.top, frame.left, frame.bottom, shade);
        canvas.drawRect(frame.right, frame.top, image.right, frame.bottom, shade);
        canvas.drawRect(frame, border);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // The step is clamped so the frame stays inside the picture. With 250 pixels of room
            // to the right, a 400-pixel drag moves the frame 250. In the example there is no
            // vertical room, so dy is always 0.
            float dx = Math.max(image.left - frame.left, Math.min(image.right - frame.right, event.getX() - lastX));
            float dy = Math.max(image.top - frame.top, Math.min(image.bottom - frame.bottom, event.getY() - lastY));
            frame.offset(dx, dy);
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        // Returns true for every event, so this view receives the whole gesture after ACTION_DOWN.
        return true;
    }

    /** The picture inside the frame, a new bitmap; null without a picture. */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null || frame.isEmpty()) {
            return null;
        }
        // One scale serves both axes because the picture is drawn with its aspect kept. In the
        // example it is 2000/1000 = 2.
        float scale = bitmap.getWidth() / image.width();
        int left = Math.round((frame.left - image.left) * scale);
        int top = Math.round((frame.top - image.top) * scale);
        // Rounding can push left plus side one pixel past the bitmap edge, so the side is capped
        // by the room left on both axes. A frame 250 from the picture's left edge and 500 wide
        // gives left 500 and side 1000.
        int side = Math.min(Math.round(frame.width() * scale),
                Math.min(bitmap.getWidth() - left, bitmap.getHeight() - top));
        Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, side, side);
        // createBitmap can return the source itself when the crop covers the whole bitmap, so that
        // case is copied to keep the result a separate bitmap.
        return cropped == bitmap ? bitmap.copy(bitmap.getConfig(), false) : cropped;
    }
}
