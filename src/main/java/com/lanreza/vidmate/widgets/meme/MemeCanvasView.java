/*
 * Keeps the base bitmap and an ordered list of stickers, and draws them in list order, so a later
 * sticker covers an earlier one. The sticker to act on is held in selected: addSticker sets it,
 * and removal or prepareForCapture clears it. Touch handling reads and changes the same selected
 * field, and lastX and lastY carry the finger position from one event to the next.
 * MemeBitmapLoader makes and places the stickers using the size of getBitmap().
 */
package com.lanreza.vidmate.widgets.meme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * The meme being made: its picture with stickers on it. A touch selects the sticker under it (drawn
 * framed) and a drag moves it; a tap tells the listener which caption was tapped, or null.
 */
public class MemeCanvasView extends View {

    public interface OnStickerClickListener {
        void onClick(MemeTextSticker caption);
    }

    private final Bitmap bitmap;
    private final List<MemeSticker> stickers = new ArrayList<>();
    private final Paint framePaint = new Paint();
    private MemeSticker selected;
    private boolean multiAdd;
    private OnStickerClickListener listener;
    private float lastX;
    private float lastY;
    private boolean moved;

    public MemeCanvasView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        framePaint.setStyle(Paint.Style.STROKE);
        // The frame is 2 dp wide, scaled to pixels by the display density.
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.YELLOW);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Whether stickers add up; otherwise a new sticker replaces the ones there. */
    public void setMultiAdd(boolean multiAdd) {
        this.multiAdd = multiAdd;
    }

    /** Adds the sticker on top and selects it. */
    public void addSticker(MemeSticker sticker) {
        if (!multiAdd) {
            // Without multiAdd every earlier sticker is dropped, and the old selection is replaced
            // two lines below.
            stickers.clear();
        }
        stickers.add(sticker);
        selected = sticker;
        invalidate();
    }

    public void setOnListener(OnStickerClickListener listener) {
        this.listener = listener;
    }

    public MemeSticker getSelected() {
        return selected;
    }

    public void refresh() {
        invalidate();
    }

    /** Removes the captions that read this text. */
    public void removeTextStickers(String text) {
        // Walks backwards so that removing index i does not shift the stickers still to be
        // checked; every caption that matches is removed, not only the first.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i) instanceof MemeTextSticker && text.equals(((MemeTextSticker) stickers.get(i)).getText())) {
                // The selection is cleared when its sticker goes, so no frame is drawn for it and
                // no drag moves it.
                if (stickers.remove(i) == selected) {
                    selected = null;
                }
            }
        }
        invalidate();
    }

    /** Drops the selection, so that no frame is drawn into a capture. */
    public void prepareForCapture() {
        selected = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        for (MemeSticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (selected != null) {
            canvas.drawRect(selected.getBounds(), framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                selected = null;
                // The loop does not stop at the first hit, so the last match wins, and that is the
                // topmost sticker because onDraw draws in list order. A touch on empty space
                // leaves selected null and removes the frame.
                for (MemeSticker sticker : stickers) {
                    if (sticker.getBounds().contains(x, y)) {
                        selected = sticker;
                    }
                }
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Until moved turns true, the early return below leaves lastX and lastY at the
                // down point, so the slop is measured from where the finger landed. For example,
                // with a 16 px slop a finger 10 px from the down point is still a tap.
                moved |= Math.hypot(x - lastX, y - lastY) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (selected != null && moved) {
                    // The first real move shifts the sticker by the whole distance from the down
                    // point. The clamp keeps the centre inside the view, so a dragged sticker may
                    // hang up to half off an edge.
                    selected.centerX = Math.max(0, Math.min(getWidth(), selected.centerX + x - lastX));
                    selected.centerY = Math.max(0, Math.min(getHeight(), selected.centerY + y - lastY));
                } else {
                    // No selection or no drag past the slop means nothing moves, and nothing is
                    // redrawn.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // An up without a drag past the slop counts as a tap. The listener gets the
                // selected sticker when it is a caption, and null for an image sticker or an empty
                // spot.
                if (!moved && listener != null) {
                    listener.onClick(selected instanceof MemeTextSticker ? (MemeTextSticker) selected : null);
                }
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }
}
