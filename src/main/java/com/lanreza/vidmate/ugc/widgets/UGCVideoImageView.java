/*
 * Rescales every bitmap given to setImageBitmap to the screen width, keeping the aspect ratio
 * until the height would pass the screen height, and paints a black background. Without showAnim,
 * the scaling runs on the caller's thread and sizeListener receives the original size. With
 * showAnim, a ScaleBitmapTask runs through TaskRunner and posts its result to the main looper,
 * which applies it with a fade-in. lastUpdateTime is a stamp shared by these paths: each new image
 * or background call replaces it, and a posted result is applied only if its stamp still matches.
 */
package com.lanreza.vidmate.ugc.widgets;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.ixnobex.library.base.task.pool.TaskRunner;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.utils.ScreenUtils2;

import java.lang.ref.SoftReference;

/*
视频图片 ImageView，主要用于设置图片自动缩放处理，视频图片大于屏幕高度时，以屏幕高度为准
 */
public class UGCVideoImageView extends ImageView {
    private Bitmap bitmap;
    private int screenWidth, screenHeight;
    /**
     * Holds -1 before any image and after detaching; otherwise it holds the System.nanoTime of the
     * latest setImageBitmap or setBackgroundColorValue call.
     */
    private long lastUpdateTime = -1;
    private Handler handler;
    private boolean showAnim;
    private OnBitmapSizeListener sizeListener;

    public UGCVideoImageView(Context context) {
        super(context);
        handler = new Handler(Looper.getMainLooper());
        initSize();
    }

    public UGCVideoImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler(Looper.getMainLooper());
        initSize();
    }

    public UGCVideoImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handler = new Handler(Looper.getMainLooper());
        initSize();
    }

    public void setShowAnim(boolean showAnim) {
        this.showAnim = showAnim;
    }

    /**
     * The width ends up coming from ScreenUtils2, overwriting the display-metrics value, while the
     * height stays from DisplayMetrics.
     */
    private void initSize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        screenWidth = ScreenUtils2.getScreenWidth(getContext());
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Stamped before any early return, so even a null image makes a pending scaled result
        // stale.
        lastUpdateTime = System.nanoTime();
        if(bitmap == null || bitmap.isRecycled()) {
            this.bitmap = null;
            super.setImageBitmap(this.bitmap);
            setBackgroundResource(R.color.black);
            return;
        }
        // Without a known screen size, the call returns and the current image stays.
        if(screenWidth <= 0 || screenHeight <= 0) {
            return;
        }

        if(showAnim) {
            TaskRunner.execute(new ScaleBitmapTask(bitmap, lastUpdateTime, this));
        } else {
            int oldWidth = bitmap.getWidth();
            int oldHeight = bitmap.getHeight();
            int newWidth = screenWidth;
            // With a 1080x1920 screen, a 540x960 bitmap scales by 2.0 both ways; a 500x2000 bitmap
            // would need a 4320 px height, so it is capped at 1920, giving factors of 2.16 and
            // 0.96.
            int newHeight = (int)(screenWidth * oldHeight * 1.0f / oldWidth);
            if(newHeight > screenHeight) {
                newHeight = screenHeight;
            }
            float scaleWidth = (float) newWidth / oldWidth;
            float scaleHeight = ((float) newHeight) / oldHeight;

            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            this.bitmap = Bitmap.createBitmap(bitmap, 0, 0, oldWidth, oldHeight, matrix, true);
            super.setImageBitmap(this.bitmap);
            setBackgroundResource(R.color.black);
            // Only this synchronous path reports a size, and it reports the bitmap's original
            // dimensions.
            if(sizeListener != null) {
                sizeListener.onSizeChanged(oldWidth, oldHeight);
            }
        }

    }

    public void setOnBitmapSizeListener(OnBitmapSizeListener listener) {
        this.sizeListener = listener;
    }

    /**
     * Sets a bitmap as it is, without scaling or a new stamp; the posted task uses this to avoid
     * going back through setImageBitmap.
     */
    public void setSuperImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
    }

    public void setBackgroundColorValue(@ColorRes int color) {
        // Changing the stamp drops any scaled bitmap still on its way, so that bitmap cannot
        // replace this background.
        lastUpdateTime = System.nanoTime();
        setBackgroundResource(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the handler drops results already queued, and the reset stamp makes any result
        // posted later by a still-running task fail its check.
        lastUpdateTime = -1;
        handler.removeCallbacksAndMessages(null);
    }

    // Scales the bitmap off the main thread, then applies it only if no newer image was set meanwhile
    private static class ScaleBitmapTask implements Runnable {
        /**
         * A soft reference lets the view be collected while scaling runs; the task then ends
         * without applying anything.
         */
        private SoftReference<UGCVideoImageView> viewRef;
        private Bitmap source;
        private long timestamp;

        public ScaleBitmapTask(Bitmap bitmap, long timestamp, UGCVideoImageView view) {
            this.source = bitmap;
            this.timestamp = timestamp;
            this.viewRef = new SoftReference<>(view);
        }

        @Override
        public void run() {
            // Any exception here drops the update silently.
            try {
                if(source == null || source.isRecycled() || viewRef == null) {
                    return;
                }
                final UGCVideoImageView view = viewRef.get();
                if(view == null) {
                    return;
                }
                int oldWidth = source.getWidth();
                int oldHeight = source.getHeight();
                int newWidth = view.screenWidth;
                // Uses the same scaling rule as the synchronous path in setImageBitmap.
                int newHeight = (int)(newWidth * oldHeight * 1.0f / oldWidth);
                if(newHeight > view.screenHeight) {
                    newHeight = view.screenHeight;
                }
                float scaleWidth = (float) newWidth / oldWidth;
                float scaleHeight = ((float) newHeight) / oldHeight;

                final Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleHeight);
                final Bitmap scaled = Bitmap.createBitmap(source, 0, 0, oldWidth, oldHeight, matrix, true);
                view.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main looper; a stamp changed by a later call or by detaching
                        // discards this result.
                        if(timestamp != view.lastUpdateTime) {
                            return;
                        }
                        try {
                            source = scaled;
                            view.setSuperImageBitmap(source);
                            view.setBackgroundResource(R.color.black);
                            // showAnim is read again here, so turning it off before the post runs
                            // skips the 400 ms alpha fade.
                            if(view.showAnim) {
                                ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
                                animator.setDuration(400);
                                animator.start();
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    public interface OnBitmapSizeListener {
        void onSizeChanged(int width, int height);
    }

}
