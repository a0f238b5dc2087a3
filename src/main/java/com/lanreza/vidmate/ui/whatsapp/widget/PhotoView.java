/*
 * Scales the whole view with pinch gestures, between 1x and 3x. The constructor sets up a scale
 * detector whose listener multiplies the current scale by each gesture step and applies the result
 * to both axes. onTouchEvent hands every touch to that detector first, and to the normal image
 * view handling when the detector returns false.
 */
package com.lanreza.vidmate.ui.whatsapp.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image that pinches to zoom, between its own size and three times it.
 */
public class PhotoView extends ImageView {

    private final ScaleGestureDetector detector;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // Only getScaleX is read because both axes are always set together. For example, a
                // scale of 2.5 and a factor of 1.4 give 3.5, which is clamped to 3, and a factor
                // of 0.3 from 2.5 gives 0.75, which is clamped to 1.
                float scale = Math.max(1f, Math.min(3f, getScaleX() * d.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
