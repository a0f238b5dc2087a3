/*
 * Shows a floating promotional image docked to a corner of a RelativeLayout, which the user can
 * tap or swipe toward its edge to dismiss. setData starts a background task that reads only the
 * image's dimensions from its URL, then loads the image at that size. Only when loading completes
 * does the view install itself as touch listener and set ready, which turns on interception of
 * touches. One of the four dock methods adds it to a parent and fixes position, the code that
 * onTouch, slideIn and slideOut use to tell left docks (1, 2) from right docks (3, 4). Taps go to
 * an optional listener and otherwise fall back to BannerHelper; show, click and slide-hide events
 * go to analytics.
 */
package com.lanreza.vidmate.widgets;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixnobex.library.base.image.ImageLoadListener;
import com.ixnobex.library.base.image.ImageLoader;
import com.ixnobex.library.base.log.Logger;
import com.ixnobex.library.base.task.scheduler.TaskScheduler;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.AppConstants;
import com.lanreza.vidmate.common.AnalyticsTracker;
import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.manager.BannerHelper;
import com.lanreza.vidmate.model.HomeColorEggBean;
import com.lanreza.vidmate.utils.ScreenUtils2;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class HomeColorEggView extends RelativeLayout implements View.OnTouchListener{

    /**
     * Set by setData; trackEvent reads its id, so a non-null bean must be set before any dock
     * method or touch handling.
     */
    HomeColorEggBean bean;

    ImageView eggImage;
    OnEggClickListener clickListener;

    /**
     * Dock code written by the dock methods: 1 and 2 are left docks, 3 and 4 right. It is 0 until
     * docked, which the position<=2 tests treat as left.
     */
    private int position;
    /**
     * Negative one dp in pixels, used as the margin on the docked side so the view extends one dp
     * past the parent's edge.
     */
    int edgeMargin;

    /**
     * Set on ACTION_DOWN; zero until the first down, which the tap test in ACTION_UP checks.
     */
    private long touchStartTime;
    private int touchStartX;
    private int touchCurrentX;
    /**
     * False until the image loads; gates both interception and consumption of touch events, so the
     * view does not react before it has content.
     */
    boolean ready = false;
    public HomeColorEggView(Context context) {
        super(context);
        initView(context);
    }

    public HomeColorEggView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeColorEggView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        edgeMargin = -ScreenUtils2.dp2px(VidmateApplication.getAppContext(), 1.0f);
        View view = LayoutInflater.from(context).inflate(R.layout.home_color_egg_view, this);
        eggImage = (ImageView) view.findViewById(R.id.iv_egg);
    }

    // The image size is fetched first so the image can be loaded at its own size
    public void setData(HomeColorEggBean bean) {
        this.bean = bean;
        // A null bean is stored and no task starts, so the view stays empty and never becomes
        // ready.
        if(this.bean == null){
            return;
        }
        new ImageSizeTask(this, bean).execute();
    }

    /**
     * Static, so the task holds the view only through its own field, which it clears once the
     * result is delivered or the task is cancelled; the view is then released even if the task
     * object lives on.
     */
    private static class ImageSizeTask extends AsyncTask<Void, Void, int[]> {
        @SuppressLint("StaticFieldLeak")
        HomeColorEggView view;
        HomeColorEggBean bean;

        public ImageSizeTask(@NonNull HomeColorEggView view, @NonNull HomeColorEggBean bean) {
            this.view = view;
            this.bean = bean;
        }

        @Override
        protected int[] doInBackground(Void... params) {
            return decodeSizeInBackground(params);
        }

        protected int[] decodeSizeInBackground(Void... params) {
            return fetchImageSize(bean.image);
        }

        @Nullable
        private int[] fetchImageSize(String uri) {

            BitmapFactory.Options opt = new BitmapFactory.Options();
            // inJustDecodeBounds makes decodeStream parse only the header and fill
            // outWidth/outHeight without allocating pixels; the platform sets them to -1 when the
            // stream cannot be decoded.
            opt.inJustDecodeBounds = true;
            // try-with-resources closes the stream on both paths; any IOException, such as a bad
            // URL or network failure, yields null.
            try (InputStream in = new URL(uri).openStream()) {
                BitmapFactory.decodeStream(in, null, opt);
                return new int[]{opt.outWidth, opt.outHeight};
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(int[] integers) {
            applySize(integers);
        }

        /**
         * Runs on the main thread. A null size skips binding, so a failed size lookup leaves the
         * view without an image and not ready; the view reference is dropped either way, so a
         * second delivery does nothing.
         */
        protected void applySize(@Nullable int[] size) {
            if(view != null){
                if(size != null){
                    view.bindImage(bean, size[0], size[1]);
                }
                view = null;
            }
        }

        @Override
        protected void onCancelled() {
            view = null;
        }
    }

    /**
     * The measured width and height go into the loader's options along with the URL; on success
     * the view installs itself as its own touch listener and sets ready, while a failure leaves it
     * inert.
     */
    private void bindImage(HomeColorEggBean bean, int w, int h) {
        ImageLoadListener.Builder builder = new ImageLoadListener.Builder();
        builder.setWidth(w);
        builder.setHeight(h);
        builder.setUrl(bean.image);
        ImageLoader.getInstance().getLoader().load(bean.image, eggImage, new ImageLoadListener() {
            @Override
            public void onLoadingComplete(String url, Bitmap loadedImage) {
                setOnTouchListener(HomeColorEggView.this);
                ready = true;
            }

            @Override
            public void onLoadingFailed(String url, Exception loadedImage) {

            }
        }, builder.build());
    }

    public void setOnClickEggListener(OnEggClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once ready, every touch sequence is taken from the child ImageView and routed to this
        // view's touch listener, onTouch.
        return ready;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Start time and raw screen X are recorded so later events can measure elapsed
                // time and horizontal drag.
                touchStartTime = System.currentTimeMillis();
                touchStartX = (int) event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                long time = System.currentTimeMillis() - touchStartTime;
                // The view follows the finger only after 200 ms from the down event, and only
                // toward its docked edge. Example: left dock, down at x 300, move to 250 gives
                // translation -50; a move to 350 snaps back to 0. Right docks mirror this.
                if( time > 200){
                    touchCurrentX = (int) event.getRawX();
                    if(position<=2){
                        if(touchCurrentX<touchStartX){
                            setTranslationX(touchCurrentX-touchStartX);
                        }else{
                            setTranslationX(0);
                        }
                    }else{
                        if(touchCurrentX>touchStartX){
                            setTranslationX(touchCurrentX-touchStartX);
                        }else{
                            setTranslationX(0);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // The dismiss threshold is half the width. Example: width 120 gives 60, so a
                // release at translation -70 removes the view and logs slide_hide, while -40
                // springs back to 0.
                int w = getWidth()/2;
                if(Math.abs(getTranslationX()) >= w){
                    // The parent is cast to RelativeLayout, the type the dock methods add the view
                    // to.
                    RelativeLayout parent =  (RelativeLayout)getParent();
                    parent.removeView(HomeColorEggView.this);
                    trackEvent("slide_hide");
                }else{
                    long realTime = System.currentTimeMillis() - touchStartTime;
                    float realX = Math.abs(getTranslationX());
                    // A tap needs a recorded down, a release within 200 ms and less than 5 px of
                    // translation.
                    if(touchStartTime != 0 && realTime <= 200 && realX < 5){
                        onClick();
                    }
                    setTranslationX(0);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A parent took the gesture: the view goes back to its dock.
                setTranslationX(0);
                break;
            default:
                break;
        }
        Logger.d("mTouchStartX=" + touchStartX + "  mTouchCurrentX=" + touchCurrentX);
        // Returning ready consumes the whole gesture once the image is loaded.
        return ready;
    }

    /**
     * Logs the click and schedules removal of the view 500 ms later before consulting the
     * listener, so the egg goes away whether or not the listener handles the tap.
     */
    public void onClick(){
        trackEvent("click");
        TaskScheduler.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                // The egg may have been taken away meanwhile.
                RelativeLayout parent =  (RelativeLayout)getParent();
                if (parent != null) {
                    parent.removeView(HomeColorEggView.this);
                }
            }
        }, 500);
        // A listener returning true takes over; otherwise BannerHelper handles the bean under the
        // color_egg scene, with the dock code as location.
        if(clickListener != null && clickListener.onClick(this, bean)){
            return ;
        }
        BannerHelper.handleBannerClick(getContext(), bean, AppConstants.SceneEnum.color_egg.toString(), position);
    }

    /**
     * Adds the view at the bottom-left, raised 246 dp from the bottom, as dock 1. The view must
     * have no parent yet, since addView rejects a child that already has one. Logging show needs
     * bean to be set.
     */
    public void dockLeftRaised(RelativeLayout parent) {
        int bottomMargin = ScreenUtils2.dp2px(VidmateApplication.getAppContext(), 246f);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // ALIGN_PARENT_START exists from API 17; older versions use ALIGN_PARENT_LEFT.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        }else{
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.setMargins(edgeMargin,0,0,bottomMargin);
        setLayoutParams(layoutParams);
        parent.addView(HomeColorEggView.this);
        position = 1;
        trackEvent("show");
    }

    /**
     * Same as dockLeftRaised but only 16 dp from the bottom, as dock 2.
     */
    public void dockLeftLow(RelativeLayout parent) {
        int bottomMargin = ScreenUtils2.dp2px(VidmateApplication.getAppContext(), 16f);

        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        }else{
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.setMargins(edgeMargin,0,0,bottomMargin);
        setLayoutParams(layoutParams);
        parent.addView(HomeColorEggView.this);
        position = 2;
        trackEvent("show");
    }



    /**
     * Bottom-right mirror of dockLeftLow, as dock 3, with edgeMargin applied on the right.
     */
    public void dockRightLow(RelativeLayout parent) {

        int bottomMargin = ScreenUtils2.dp2px(VidmateApplication.getAppContext(), 16f);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        }else{
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.setMargins(0,0,edgeMargin,bottomMargin);
        setLayoutParams(layoutParams);
        parent.addView(HomeColorEggView.this);
        position = 3;
        trackEvent("show");
    }



    /**
     * Bottom-right, raised 246 dp, as dock 4.
     */
    public void dockRightRaised(RelativeLayout parent) {
        int bottomMargin = ScreenUtils2.dp2px(VidmateApplication.getAppContext(), 246f);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        }else{
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.setMargins(0,0,edgeMargin,bottomMargin);
        setLayoutParams(layoutParams);
        parent.addView(HomeColorEggView.this);
        position = 4;
        trackEvent("show");
    }

    /**
     * Brings a hidden view back. When it is translated at all, it animates from a full width past
     * the docked edge to 0 over 500 ms, whatever the current offset; at translation 0 it does
     * nothing.
     */
    public void slideOut(){
        float x = getTranslationX();
        if(x != 0) {
            int w = getWidth();

            ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(this, "translationX", position<=2?-w:w, 0);
            translationAnimator.setDuration(500);
            translationAnimator.start();
        }
    }

    /**
     * Hides the view by sliding it its full width past the docked edge over 500 ms. Example: width
     * 120 on a left dock animates translationX from 0 to -120. It is skipped when already
     * translated, so it never stacks on a drag or an earlier slideIn.
     */
    public void slideIn(){
        float x = getTranslationX();
        if(x != 0) {
            return;
        }
        int w = getWidth();
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(this, "translationX", 0, position<=2?-w:w);
        translationAnimator.setDuration(500);
        translationAnimator.start();
    }

    /**
     * Sends a color_egg event with the type, the dock code as location and the bean id.
     */
    private void trackEvent(String type) {

        AnalyticsTracker.getInstance().track("color_egg", "type",type,"location" ,  position, "id",  bean.id);
    }

    /**
     * Return true from onClick to handle the tap yourself and skip the default banner handling.
     */
    public interface OnEggClickListener {

        boolean onClick(View view, HomeColorEggBean bean);
    }
}
