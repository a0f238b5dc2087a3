/*
 * Draws a horizontal progress bar as a ViewGroup with one child indicator view, which is built and
 * placed once in the first onLayout. onDraw paints a background rectangle and shifts the child
 * left so that only progress/maxProgress of the bar's width is covered. When animation is on, a
 * repeating vertical translation slides the child through its extra height. The progress, maximum
 * and background colour setters update fields and post an invalidate, while the width and height
 * overrides take effect only at the next measure pass.
 */
package com.lanreza.vidmate.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.utils.ScreenUtils2;

public class ColorfulProgressbar extends ViewGroup {
    /**
     * Set after the first onLayout finishes its setup. Later layouts skip creating the child and
     * the animation, so the child keeps bounds computed from the first measured size.
     */
    boolean laidOut;
    private Paint primaryPaint = new Paint();
    private Paint secondaryPaint = new Paint();
    private ProgressIndicatorView progressView;
    private TranslateAnimation translateAnimation;
    /**
     * True once onDraw has cancelled the animation because animationEnabled went false. onDraw
     * uses it to restart the same animation once animation is enabled again.
     */
    private boolean animationCancelled;
    private Paint colorPaint = new Paint();
    private long progress = 100;
    private int backgroundColor = Color.parseColor("#d5d5d5");
    private long maxProgress = 100;
    /**
     * progress divided by maxProgress, for example 0.25 for 30 of 120. It is recomputed only by
     * updateProgressState, setProgress and setMaxProgress, and stays 0 until one of them runs. A
     * maxProgress of 0 makes it infinite or NaN, by float division.
     */
    private float progressRatio;
    private int progressColor = Color.parseColor("#ea3e40");
    private int highlightColor = Color.parseColor("#ffbfbf");
    /**
     * Set by either background colour setter. From then on onDraw paints its rectangle with
     * backgroundColor and stops re-applying the drawable background.
     */
    private boolean backgroundChanged;
    private boolean animationEnabled = true;
    /**
     * Zero means unset, and a positive value replaces the measured width. The same holds for
     * customHeight, which onMeasure also caps at maxHeight.
     */
    private int customWidth;
    private int customHeight;
    private int maxHeight;
    /**
     * Stays false if reading attributes threw. In that case onDraw's default branch skips the
     * background rectangle.
     */
    private boolean initialized;


    public ColorfulProgressbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorfulProgressbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            // A ViewGroup skips onDraw by default. Without this call, the progress offset, the
            // animation toggling and the background rectangle would never run.
            setWillNotDraw(false);
            readAttributes(context, attrs);
            initialized = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Only non-null attrs are read, so a bar built without them keeps progressRatio at 0 and
        // colorPaint unconfigured. Each attribute falls back to the field's current value, and
        // progress and max are read as int.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ColorfulProgressbar);
            progress = ta.getInteger(R.styleable.ColorfulProgressbar_cpProgress, (int) progress);
            maxProgress = ta.getInteger(R.styleable.ColorfulProgressbar_cpMax, (int) maxProgress);
            backgroundColor = ta.getColor(R.styleable.ColorfulProgressbar_cpBackgroundColor, backgroundColor);
            progressColor = ta.getColor(R.styleable.ColorfulProgressbar_cpProgressColor, progressColor);
            highlightColor = ta.getColor(R.styleable.ColorfulProgressbar_cpSecondProgressColor, highlightColor);
            animationEnabled = ta.getBoolean(R.styleable.ColorfulProgressbar_cpAnimation, animationEnabled);
            ta.recycle();
            // Must run after the reads so that the ratio and the paint use the XML values.
            updateProgressState();
        }
    }

    /**
     * Besides the ratio, it sets colorPaint's colour and anti-aliasing, which onDraw's default
     * background branch draws with.
     */
    private void updateProgressState() {
        progressRatio = (float) progress / maxProgress;
        colorPaint.setAntiAlias(true);
        colorPaint.setColor(backgroundColor);
    }

    /**
     * A width or height in any mode other than EXACTLY falls back to 200dp or 4dp. The height is
     * then capped at 20dp, and a positive customHeight, itself capped with the field overwritten,
     * replaces the spec height. For example, an EXACTLY height of 30dp becomes 20dp, and setHeight
     * of 25dp becomes 20dp. A positive customWidth replaces the width with no cap.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        try {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            if (widthMode != MeasureSpec.EXACTLY) {
                width = ScreenUtils2.dp2px(getContext(), 200.0F);
            }
            if (heightMode != MeasureSpec.EXACTLY) {
                height = ScreenUtils2.dp2px(getContext(), 4.0F);
            }
            maxHeight = ScreenUtils2.dp2px(getContext(), 20.0F);
            if (customHeight > maxHeight) {
                customHeight = maxHeight;
            }
            if (customHeight > 0) {
                height = customHeight;
            } else if (height > maxHeight) {
                height = maxHeight;
            }
            if (customWidth > 0) {
                width = customWidth;
            }
            setMeasuredDimension(width, height);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The child is created with both paints, laid out once and optionally animated. Later calls do
     * nothing because of laidOut.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        try {
            if (!laidOut) {
                primaryPaint.setColor(progressColor);
                secondaryPaint.setColor(highlightColor);
                primaryPaint.setAntiAlias(true);
                secondaryPaint.setAntiAlias(true);
                progressView = new ProgressIndicatorView(getContext(), primaryPaint, secondaryPaint);
                addView(progressView);
                int width = getMeasuredWidth();
                // The child spans x 0 to width and y from height - width to width. For a 400 by 10
                // px bar that is y -390 to 400, a 790 px tall child of which only a 10 px window
                // shows.
                getChildAt(0).layout(0, -width * 1 + getMeasuredHeight(), getMeasuredWidth(), getMeasuredWidth());
                if (animationEnabled) {
                    // Moves the child down by up to width - height px (390 in the example) over 5
                    // s at constant speed, then jumps back and repeats forever. The visible window
                    // therefore slides through the child's upper part.
                    translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, width - getMeasuredHeight());
                    translateAnimation.setDuration(5000);
                    translateAnimation.setInterpolator(new LinearInterpolator());
                    translateAnimation.setRepeatCount(Animation.INFINITE);
                    translateAnimation.setRepeatMode(Animation.RESTART);
                    getChildAt(0).setAnimation(translateAnimation);
                    translateAnimation.start();
                }
                setBackgroundResource(R.drawable.bg_colorful_progress);
                laidOut = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only stores a flag that onDraw reads. If it was false at the first layout, no animation
     * object exists, so setting it true later starts nothing.
     */
    public void setAnimation(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
    }

    /**
     * get background color, default #d5d5d5
     *
     * @return backgroundColor
     */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * set progress background color
     *
     * @param backgroundColor backgroundColor
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        // Overrides View's setter without calling it, so the drawable background is kept. onDraw
        // instead paints a rectangle of this colour under the child. postInvalidate allows the
        // call from a non-UI thread.
        this.backgroundColor = backgroundColor;
        backgroundChanged = true;
        postInvalidate();
    }

    /**
     * set progress background color
     *
     * @param backgroundColor colorRes
     */
    public void setBackgroundColorRes(int backgroundColor) {
        this.backgroundColor = getResources().getColor(backgroundColor);
        backgroundChanged = true;
        postInvalidate();
    }

    /**
     * Stored only, with no requestLayout, so the new height applies at the next measure pass,
     * capped at 20dp.
     */
    public void setHeight(int height) {
        this.customHeight = height;
    }

    public void setWidth(int width) {
        this.customWidth = width;
    }

    /**
     * set max progress, default 100
     *
     * @param maxProgress maxProgress
     */
    public void setMaxProgress(long maxProgress) {
        this.maxProgress = maxProgress;
        this.progressRatio = (float) this.progress / this.maxProgress;
        postInvalidate();
    }

    /**
     * Get max progress, default 100
     *
     * @return max value
     */
    public long getMaxProgress() {
        return maxProgress;
    }

    /**
     * set progress, default 100
     *
     * @param progress progress
     */
    public void setProgress(long progress) {
        this.progress = progress;
        // No clamping is done. Progress 150 of 100 on a 400 px bar gives translationX -200, so the
        // child sits at x 200.
        this.progressRatio = (float) this.progress / this.maxProgress;
        postInvalidate();
    }

    /**
     * get progress, default 100
     *
     * @return progress
     */
    public long getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (getChildAt(0) != null) {
            // Width 400 with ratio 0.25 gives 400 - 100 = 300, and the child is moved to x -300 so
            // its right 100 px cover the bar's left quarter. The cast truncates the product.
            int translationX = getMeasuredWidth() - (int) (progressRatio * getMeasuredWidth());
            getChildAt(0).setX(-translationX);
        }
        // While disabled, the animation is cancelled on every draw and the flag records it. The
        // enabled branch restarts it only once after such a cancel.
        if (!animationEnabled) {
            if (translateAnimation != null) {
                translateAnimation.cancel();
                animationCancelled = true;
            }
        } else {
            if (animationCancelled) {
                Log.w("onDraw", "translateAnimation  animationCancle");
                translateAnimation.reset();
                getChildAt(0).setAnimation(translateAnimation);
                translateAnimation.startNow();
                animationCancelled = false;
            }
        }

        // onDraw runs before children are drawn, so this rectangle lies under the indicator child.
        if (backgroundChanged) {
            colorPaint.setColor(backgroundColor);
            canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), colorPaint);
        } else {
            // Re-applied on every draw as long as no custom colour has been set.
            setBackgroundResource(R.drawable.bg_colorful_progress);
            if (initialized) {
                canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), colorPaint);
            }
        }
    }

}
