/*
 * Turns a mostly vertical drag into a shrink-and-follow gesture for the whole layout, then on
 * release animates either back to full screen or into a target rectangle. Both touch callbacks
 * share the down position, the drag flag and the start flag. A drag can therefore begin in
 * onInterceptTouchEvent, taking events from children, or in onTouchEvent when no child took the
 * touch. Each frame rewrites one cached LayoutParams object with a scaled size and margins and
 * reports it through ScaleListener. finishDrag then picks the ending animation from the last scale
 * and the listener's target rectangle.
 */
package com.lanreza.vidmate.ugc.widgets;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.lanreza.vidmate.utils.MarginUtils;
import com.lanreza.vidmate.utils.ScreenUtils2;

public class UGCRootLayout extends FrameLayout {

    private boolean isDragging;
    /**
     * Release threshold: a drag that ends at or below this scale may dismiss into the listener's
     * target rectangle.
     */
    private float minScale;
    private float downX;
    private float downY;
    private int touchSlop;
    private ValueAnimator animator;
    private int screenWidth;
    private int screenHeight;
    private int halfScreenWidth;
    private int halfScreenHeight;

    private com.lanreza.vidmate.ugc.widgets.UGCRootLayout.ScaleListener scaleListener;
    private LayoutParams rootLayoutParams;
    private float pivotX, pivotY;
    /**
     * Margins of the most recent drag frame; both release animations interpolate from these
     * values.
     */
    private int originLeft, originTop;
    private float currentScale;
    /**
     * Background factor sent with each onScaleChanged; both release animations start from its last
     * drag value.
     */
    private float bgScale;
    /**
     * True from ACTION_DOWN until the first drag frame, so onDragStart and onGestureStart fire at
     * most once per gesture.
     */
    private boolean isPendingDown;

    public UGCRootLayout(@NonNull Context context) {
        this(context, null);
    }

    public UGCRootLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UGCRootLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initConfig(context);
    }

    /**
     * Sizes come from the screen rather than this view, because every scale and margin below is a
     * fraction of the full screen size.
     */
    private void initConfig(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        minScale = 0.9f;
        screenWidth = ScreenUtils2.getScreenWidth(context);
        screenHeight = ScreenUtils2.getScreenHeight(context);
        halfScreenWidth = (int) (screenWidth / 2f);
        halfScreenHeight = (int) (screenHeight / 2f);
    }

    /**
     * Once a move is more vertical than horizontal and beyond the touch slop, this returns true,
     * so the framework cancels the child's touch and sends the rest of the gesture to
     * onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Raw screen coordinates keep the offsets stable while this view's own size and margins
        // change under the finger.
        float x = ev.getRawX();
        float y = ev.getRawY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = x;
                downY = y;
                isPendingDown = true;

                // 中断拦截
                isDragging = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float dx = Math.abs(downX - x);
                float dy = Math.abs(downY - y);

                // Once isDragging is set, the drag continues even if later moves turn horizontal;
                // with a slop of 16, dx 5 and dy 20 start a drag, while dx 30 and dy 20 do not.
                if(isDragging || (dy > dx && dy > touchSlop)) {
                    isDragging = true;
                    if(isPendingDown && scaleListener != null) {
                        isPendingDown = false;
                        scaleListener.onDragStart();
                        scaleListener.onGestureStart();
                    }
                    // Signed offsets, as onTouchEvent passes for the later frames.
                    applyDragScale(x - downX, y - downY);
                    // 拦截
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getRawX();
        float y = event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = x;
                downY = y;
                isPendingDown = true;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float dx = Math.abs(downX - x);
                float dy = Math.abs(downY - y);
                if(isDragging || (dy > dx && dy > touchSlop)) {
                    isDragging = true;
                    if(isPendingDown && scaleListener != null) {
                        isPendingDown = false;
                        scaleListener.onDragStart();
                        scaleListener.onGestureStart();
                    }
                    applyDragScale(x - downX, y - downY);
                }
                break;
            }
            // Only a drag in progress ends with an animation; the vertical distance at release
            // becomes the animation length in finishDrag.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if(isDragging) {
                    isDragging = false;
                    float dy = Math.abs(downY - y);
                    finishDrag(dy);
                }
                break;
            }
        }
        return true;
    }

    /**
     * Scale shrinks by 0.6 of the vertical offset relative to screen height, floored at 0.2, while
     * the background factor falls twenty times faster and has no floor; for screenHeight 2000 and
     * dy 100, scale is 1940/2000 = 0.97 and bgScale is (2000 - 1200)/2000 = 0.4.
     */
    private void applyDragScale(float dx, float dy) {
        float scale = (screenHeight - Math.abs(dy) * 0.6f) / screenHeight;
        if(scale < 0.2) {
            scale = 0.2f;
        }
        // Clearing the flag here also covers drags whose start callbacks were skipped because no
        // listener was set.
        isPendingDown = false;
        this.currentScale = scale;
        bgScale = (screenHeight - Math.abs(dy) * 12) / screenHeight;

        LayoutParams params = getRootLayoutParams();
        params.width = (int) (screenWidth * scale);
        params.height = (int) (screenHeight * scale);
        // Centres the shrunk layout, then shifts it by the finger offset times the scale; with
        // screenHeight 2000 and dy 500, scale is 0.85, height 1700, and topMargin 150 + 425 = 575.
        params.topMargin = (int) (((screenHeight - params.height) / 2 + dy * scale));

        // In right-to-left layouts, the same horizontal offset is stored negated in leftMargin.
        if(MarginUtils.isRtl(this)) {
            params.leftMargin = -(int) ((screenWidth - params.width) / 2 + dx * scale);
            pivotX = params.leftMargin + params.width / 2;
            originLeft = params.leftMargin;
        } else {
            params.leftMargin = (int) ((screenWidth - params.width) / 2 + dx * scale);
            pivotX = params.leftMargin + params.width / 2;
            originLeft = params.leftMargin;
        }
        Log.e("drag", "onScale: left = " + params.leftMargin);
        pivotY = params.topMargin + params.height / 2;
        // These margins become the start point for both release animations.
        originTop = params.topMargin;
        setLayoutParams(params);

        if(scaleListener != null) {
            // -1 is passed as alpha on every drag frame.
            scaleListener.onScaleChanged(scale, bgScale, -1.0f, params.width, params.height);
        }
    }

    /**
     * Duration in milliseconds equals the vertical release distance in pixels, capped at 300: a
     * 120 px release gives 120 ms, and a 450 px release gives 300 ms.
     */
    private void finishDrag(float distanceWhenUp) {
        isPendingDown = false;
        long duration = distanceWhenUp > 300 ? 300 : (long) distanceWhenUp;
        // Cancelling first keeps two animators from writing the shared LayoutParams; a cancelled
        // ValueAnimator still delivers onAnimationEnd, so it still reports onRestored or
        // onDismissed.
        if(animator != null) {
            animator.cancel();
        }
        TargetRect rect = null;
        // currentScale <= 0.9 means |dy| >= screenHeight / 6, about 333 px on a 2000 px screen; a
        // null rectangle from the listener falls back to restoring.
        if(currentScale <= minScale && scaleListener != null) {
            rect = scaleListener.getTargetRect();
        }
        if(rect != null) {
            animateToTarget(rect, duration);
        } else {
            animateRestore(duration);
        }
    }

    /**
     * Animates the scale itself up to 1 and derives progress from it with percent = (scale -
     * startScale) / (1 - startScale); starting from 0.85, a frame at 0.925 is halfway, with
     * margins at half their drag values and the background factor halfway to 1.
     */
    private void animateRestore(long duration) {
        float startScale = currentScale;
        float endScale = 1f;

        final float translateTop = 0 - originTop;
        final float translateLeft = 0 - originLeft;

        float startBgScale = bgScale;
        float endBgScale = 1f;
        float translateBg = endBgScale - startBgScale;

        animator = ValueAnimator.ofFloat(startScale, endScale);
        animator.setDuration(duration);
        animator.addUpdateListener(new  ValueAnimator.AnimatorUpdateListener(){
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                LayoutParams params = getRootLayoutParams();
                params.width = (int) (screenWidth * scale);
                params.height = (int) (screenHeight * scale);
                float percent = (scale - startScale) / (1.0f - startScale);
                params.topMargin = (int) (originTop + translateTop * percent);
                params.leftMargin = (int) (originLeft + translateLeft * percent);
                setLayoutParams(params);

                if(scaleListener != null) {
                    scaleListener.onScaleChanged(scale, bgScale + translateBg * percent, -1.0f, params.width, params.height);
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if(scaleListener != null) {
                    scaleListener.onRestored();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Drives a progress value v from 0 to 1 and moves size and margins linearly from the last drag
     * frame to the listener's rectangle; the reported scale and background factor fall to 0, while
     * alpha is reported as 2v, rising from 0 to 2.
     */
    private void animateToTarget(TargetRect rect, long duration) {
        float startScale = currentScale;
        float endBgScale = 0.0f;
        final float translateBg = endBgScale - bgScale;
        final float translateTop = rect.top - originTop;
        final float translateLeft = rect.left - originLeft;
        final float translateWidth = rect.width - screenWidth * startScale;
        final float translateHeight = rect.height - screenHeight * startScale;

        animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(duration);
        animator.addUpdateListener(new  ValueAnimator.AnimatorUpdateListener(){
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                LayoutParams params = getRootLayoutParams();
                params.width = (int) (screenWidth * startScale + translateWidth * v);
                params.height = (int) (screenHeight * startScale + translateHeight * v);
                params.topMargin = (int) (originTop + translateTop * v);
                params.leftMargin = (int) (originLeft + translateLeft * v);
                setLayoutParams(params);

                if(scaleListener != null) {
                    scaleListener.onScaleChanged((1.0f - v) * startScale, translateBg * v + bgScale, v * 2.0f, params.width, params.height);
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if(scaleListener != null) {
                    scaleListener.onDismissed();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Created once and reused by the drag and both animations, so each frame edits the same
     * object; its MATCH_PARENT sizes are overwritten before the first setLayoutParams.
     */
    private LayoutParams getRootLayoutParams() {
        if (this.rootLayoutParams == null) {
            this.rootLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        return this.rootLayoutParams;
    }

    /**
     * A null listener turns off every callback, and a release then always restores, because no
     * target rectangle can be requested.
     */
    public void setRootOnTouchListener(ScaleListener listener) {
        this.scaleListener = listener;
    }

    /**
     * Per gesture: onDragStart then onGestureStart once, onScaleChanged on each frame,
     * getTargetRect only when the release scale is at most minScale, and finally onRestored or
     * onDismissed.
     */
    public interface ScaleListener {
        void onDragStart();

        void onDismissed();

        void onRestored();

        void onScaleChanged(float scale, float bgScale, float alpha, int w, int h);

        void onGestureStart();

        TargetRect getTargetRect();
    }

    /**
     * left and top become the final leftMargin and topMargin, and width and height the final
     * layout size, all in pixels.
     */
    public static class TargetRect {
        public int left, top, width, height;
    }
}
