/*
 * Cycles text lines through a ViewFlipper on a timer, one TextView per line, and reports taps with
 * the shown line and its index. init reads text color, size, gravity, flip interval and animation
 * settings from XML attributes, then adds the flipper and starts the timer. FlipRunnable sets the
 * animations, shows the next child and reposts itself while isFlipping is true, and stopFlipping
 * removes it. Attach and detach restart and stop the timer, and isDetached keeps startFlipping
 * from arming it while the view is off the window.
 */
package com.lanreza.vidmate.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.AnimRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.utils.ScreenUtils2;

import java.util.List;

/**
 * 用于显示文本轮翻广告
 *
 */
public class TextBannerView extends RelativeLayout {

    private ViewFlipper flipper;

    /**
     * The same list reference passed to setDatas; the click handler reads it by displayed child
     * index.
     */
    private List<String> texts;
    private boolean isFlipping;//是否正在翻页
    private int flipInterval;//翻页间隔（1000为1s）
    private boolean singleLine;//是否单行显示
    private int textColor;
    private int textSize;//单位sp
    private int gravity;

    private int animDirection;//动画方向，0：向上，1：向下，2：向左，3：向右
    @AnimRes
    private int inAnimRes;
    @AnimRes
    private int outAnimRes;
    /**
     * When false, the right-in and left-out pair is used whatever animDirection holds.
     */
    private boolean hasAnimDirection;
    private int animDuration;//动画持续时间，毫秒
    private boolean hasAnimDuration;//是否设置了动画持续时间
    private FlipRunnable flipRunnable;
    private OnItemClickListener itemClickListener;
    private boolean isDetached;//attached状态

    public TextBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Defaults that the XML attributes read in init may replace.
        flipInterval = 3000;
        singleLine = false;
        textColor = Color.BLACK;
        textSize = 16;//默认16sp
        gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        hasAnimDirection = false;
        animDirection = 0;
        inAnimRes = R.anim.anim_right_in;
        outAnimRes = R.anim.anim_left_out;
        hasAnimDuration = false;
        animDuration = 1500;

        // Must exist before init, because init calls startFlipping, which posts this runnable.
        flipRunnable = new FlipRunnable();

        init(context,attrs,0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.TextBannerViewStyle, defStyle, 0);
        flipInterval = a.getInteger(R.styleable.TextBannerViewStyle_flipinterval, flipInterval);
        singleLine = a.getBoolean(R.styleable.TextBannerViewStyle_singleLine, false);
        textColor = a.getColor(R.styleable.TextBannerViewStyle_textColor, textColor);

        if (a.hasValue(R.styleable.TextBannerViewStyle_textSize)) {
            // getDimension returns pixels, so the value is turned back into sp for
            // TextView.setTextSize, which treats its argument as sp.
            textSize = (int) a.getDimension(R.styleable.TextBannerViewStyle_textSize, textSize);
            textSize = ScreenUtils2.pxToSp(context, textSize);
        }
        // Values other than 0, 1 and 2 keep the default of left and vertically centered.
        int g = a.getInt(R.styleable.TextBannerViewStyle_gravity, 0);
        switch (g) {
            case 0:
                gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                break;
            case 1:
                gravity = Gravity.CENTER;
                break;
            case 2:
                gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                break;
        }

        hasAnimDuration = a.hasValue(R.styleable.TextBannerViewStyle_anim_duration);
        animDuration = a.getInt(R.styleable.TextBannerViewStyle_anim_duration, animDuration);

        hasAnimDirection = a.hasValue(R.styleable.TextBannerViewStyle_anim_direction);
        animDirection = a.getInt(R.styleable.TextBannerViewStyle_anim_direction, animDirection);
        a.recycle();

        // Directions outside 0 to 3 keep the right-in and left-out pair set in the constructor.
        if (hasAnimDirection) {
            switch (animDirection) {
                case 0:
                    inAnimRes = R.anim.anim_bottom_in;
                    outAnimRes = R.anim.anim_top_out;
                    break;
                case 1:
                    inAnimRes = R.anim.anim_top_in;
                    outAnimRes = R.anim.anim_bottom_out;
                    break;
                case 2:
                    inAnimRes = R.anim.anim_right_in;
                    outAnimRes = R.anim.anim_left_out;
                    break;
                case 3:
                    inAnimRes = R.anim.anim_left_in;
                    outAnimRes = R.anim.anim_right_out;
                    break;
            }
        } else {
            inAnimRes = R.anim.anim_right_in;
            outAnimRes = R.anim.anim_left_out;
        }

        flipper = new ViewFlipper(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        flipper.setLayoutParams(params);
        addView(flipper);
        // Arms the first flip flipInterval after construction, even before any texts are set.
        startFlipping();

        flipper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The displayed child index is used to read texts, so children must match texts
                // one-to-one and in order; with no texts a tap reports nothing.
                int index = flipper.getDisplayedChild();
                if (itemClickListener != null && texts != null && index < texts.size()) {
                    itemClickListener.onItemClick(texts.get(index), index);
                }
            }
        });
    }

    public void stopFlipping() {
        if (isFlipping) {
            removeCallbacks(flipRunnable);
            isFlipping = false;
        }
    }

    /**
     * The isFlipping check stops a second post of the same runnable; the first flip comes after
     * flipInterval (3000 ms by default), and later ones every flipInterval plus animDuration (4500
     * ms by default).
     */
    public void startFlipping() {
        if (!isFlipping && !isDetached) {
            isFlipping = true;
            postDelayed(flipRunnable, flipInterval);
        }
    }

    private void setAnimations(@AnimRes int inAnimId, @AnimRes int outAnimId) {
        // Animations are loaded fresh on every flip, and animDuration replaces the duration given
        // in the resource.
        Animation inAnim = AnimationUtils.loadAnimation(getContext(), inAnimId);
        inAnim.setDuration(animDuration);
        flipper.setInAnimation(inAnim);
        Animation outAnim = AnimationUtils.loadAnimation(getContext(), outAnimId);
        outAnim.setDuration(animDuration);
        flipper.setOutAnimation(outAnim);
    }

    /**
     * Replaces the lines; a null or empty list leaves the flipper empty.
     */
    public void setDatas(List<String> datas) {
        this.texts = datas;
        // Old children are dropped so the flipper's children stay in step with the new texts,
        // which the click handler relies on.
        flipper.removeAllViews();

        if (texts != null && texts.size() > 0) {
            for (int i = 0; i < texts.size(); i++) {
                TextView tv = new TextView(getContext());
                tv.setText(texts.get(i));
                tv.setSingleLine(singleLine);
                tv.setTextColor(textColor);
                tv.setTextSize(textSize);
                tv.setGravity(gravity);

                // Each TextView goes in at the same index as its text.
                flipper.addView(tv, i);
            }
        }
    }

    public void setItemOnClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isDetached = true;
        stopFlipping();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Must be cleared before startFlipping, which refuses to arm the timer while isDetached is
        // true.
        isDetached = false;
        startFlipping();
    }

    /**
     * Each run posts the next one itself, so exactly one runnable is pending while flipping.
     */
    private class FlipRunnable implements Runnable {

        @Override
        public void run() {
            if (isFlipping) {
                setAnimations(inAnimRes, outAnimRes);
                flipper.showNext();
                postDelayed(this, flipInterval + animDuration);
            } else {
                // Reached only if the flag was cleared without removing this callback;
                // stopFlipping then does nothing, since isFlipping is already false.
                stopFlipping();
            }
        }
    }

}
