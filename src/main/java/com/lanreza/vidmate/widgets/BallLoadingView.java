/*
 * Draws a filled circle at the view's centre. Its radius grows from zero to a value read from
 * AppConfig under the key "w", over 500 ms, once per start. startLoading builds and starts a
 * ValueAnimator that writes radius and invalidates on every frame, and onDraw paints the circle
 * with the current radius. stopLoading cancels a running animation and leaves the radius where it
 * stopped.
 */
package com.lanreza.vidmate.widgets;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.lanreza.vidmate.common.AppConfig;
import com.lanreza.vidmate.media.player.PlayerLog;
import com.lanreza.vidmat.R;

/**
 * ValueAnimator is only available from Honeycomb, the level this annotation names.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class BallLoadingView extends View {

    private static final String TAG = BallLoadingView.class.getSimpleName();
    private Paint paint = new Paint();
    private float radius;
    private ValueAnimator animator;

    public BallLoadingView(Context context) {
        super(context);
        initPaint();
    }

    public BallLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public BallLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint(){
        paint.setAntiAlias(true);
        paint.setAlpha(200);
        paint.setColor(getResources().getColor(R.color.black_50_p));
    }

    public void startLoading(){
        PlayerLog.PlayerLogger.log(TAG, "start");
        // A new animator is built only when none is running, so repeated calls during an animation
        // do not restart it. After an animation ends, a new call starts again from zero.
        if (animator == null || !animator.isRunning()){
            animator = new ValueAnimator();
            animator.setFloatValues(0, AppConfig.getInt("w"));
            animator.setDuration(500);
            // Zero repeats means the circle grows once and then keeps its final radius.
            animator.setRepeatCount(0);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame stores the animated value and requests a redraw, which reaches
                    // onDraw.
                    radius = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        }
    }

    public void stopLoading(){
        PlayerLog.PlayerLogger.log(TAG, "stop");
        if (animator != null && animator.isRunning()){
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The centre uses integer division, so a view 101 px wide is centred at x 50.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);
    }
}
