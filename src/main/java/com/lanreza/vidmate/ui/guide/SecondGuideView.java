/*
 * Builds the second onboarding page. initViews chooses country-dependent text sizes and margins,
 * inflates the layout, and scales the hair image, girls image, text block and play button from
 * 360-unit design values to the screen width. transformPage slides the two images and the text
 * block sideways by amounts tied to the swipe position, each through its own easing interpolator,
 * so they can move on different curves. The size fields are static, shared by all instances and
 * rewritten on each construction. Play-button clicks go to the listener stored by
 * setPlayNowClickListener.
 */
package com.lanreza.vidmate.ui.guide;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.manager.country.CountryManager;
import com.lanreza.vidmate.manager.country.CountryUtils;
import com.lanreza.vidmate.utils.MarginUtils;
import com.lanreza.vidmate.widgets.interpolator.Interpolators;

public class SecondGuideView extends FrameLayout {

    private int designWidth = 360;
    private int designHeight = 640;

    /**
     * Both branches of initViews overwrite all five values, so these starting numbers never reach
     * the layout.
     */
    private static int movieTextSize = 60;
    private static int musicTextSize = 60;
    private static int musicTopMargin = -23;
    private static int tvshowTextSize = 60;
    private static int tvshowTopMargin = -23;

    private ImageView hairImage;
    private ImageView girlsImage;
    private View textLayout;

    private Interpolators.EaseInterpolator hairInterpolator;
    private Interpolators.EaseInterpolator textInterpolator;
    private Interpolators.EaseInterpolator girlsInterpolator;

    private View.OnClickListener playNowListener;

    public SecondGuideView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public SecondGuideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SecondGuideView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        String countryCode = CountryManager.getCountryCode();
        boolean isIndia = CountryUtils.isIndia(countryCode);

        // India and Pakistan use 50-unit headline text with -12 gaps; other countries use 54 with
        // -20.
        if (isIndia || CountryUtils.isPakistan(countryCode)) {
            movieTextSize = 50;
            musicTextSize = 50;
            musicTopMargin = -12;
            tvshowTextSize = 50;
            tvshowTopMargin = -12;
        } else {
            movieTextSize = 54;
            musicTextSize = 54;
            musicTopMargin = -20;
            tvshowTextSize = 54;
            tvshowTopMargin = -20;
        }

        // Ids 11, 9 and 10 pick the curves that transformPage uses for the hair, text and girls
        // respectively.
        hairInterpolator = Interpolators.create(11);
        textInterpolator = Interpolators.create(9);
        girlsInterpolator = Interpolators.create(10);
        inflate(getContext(), R.layout.guide_second_view, this);
        // Lets the images, which get negative right margins and sideways translation, draw outside
        // their own bounds.
        setClipChildren(false);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Scale factor from the design width to the actual screen width
        float ratio = metrics.widthPixels * 1.0f / designWidth;
        {
            // With ratio 3 on a 1080 px screen, the hair image is 672 x 1668 px, sits 72 px above
            // the bottom and extends 36 px past the right edge.
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            ImageView child = (ImageView) findViewById(R.id.guide_hair_img);
            params.width = (int) (224 * ratio);
            params.height = (int) (556 * ratio);
            params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            params.bottomMargin = (int) (24 * ratio);
            params.rightMargin = (int) (-12 * ratio);
            child.setLayoutParams(params);
            hairImage = child;
        }

        {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            ImageView child = (ImageView) findViewById(R.id.guide_girls_img);
            params.width = (int) (195 * ratio);
            params.height = (int) (356 * ratio);
            params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            // Zero times ratio keeps the girls image flush with the bottom.
            params.bottomMargin = (int) (0 * ratio);
            params.rightMargin = (int) (-2 * ratio);
            child.setLayoutParams(params);
            girlsImage = child;
        }

        {
            // The text block spans the width minus 20 scaled units at each side and sits 50 scaled
            // units above the bottom, which is 60 px and 150 px when ratio is 3.
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            View child = findViewById(R.id.guide_text_layout);
            params.gravity = Gravity.BOTTOM;
            params.bottomMargin = (int) (50 * ratio);
            MarginUtils.setStartMargin(params, (int) (20 * ratio));
            MarginUtils.setEndMargin(params, (int) (20 * ratio));
            child.setLayoutParams(params);
            textLayout = child;
        }
        {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            TextView child = (TextView) findViewById(R.id.movie_tv);
            // The size is in raw pixels, for example 54 * 3 = 162 px outside India and Pakistan
            // with ratio 3.
            child.setTextSize(TypedValue.COMPLEX_UNIT_PX, movieTextSize * ratio);
            child.setLayoutParams(params);
        }
        {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            TextView child = (TextView) findViewById(R.id.music_tv);
            child.setTextSize(TypedValue.COMPLEX_UNIT_PX, musicTextSize * ratio);
            // The negative top margins shift the music and TV show texts upward by 12 or 20 scaled
            // units, depending on country.
            params.topMargin = (int) (musicTopMargin * ratio);
            child.setLayoutParams(params);
        }
        {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            TextView child = (TextView) findViewById(R.id.tvshow_tv);
            child.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvshowTextSize * ratio);
            params.topMargin = (int) (tvshowTopMargin * ratio);
            child.setLayoutParams(params);
        }
        {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            TextView child = (TextView) findViewById(R.id.msg_tv);
            child.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16 * ratio);
            params.topMargin = (int) (7 * ratio);
            child.setLayoutParams(params);
        }
        {
            int height = (int) (46 * ratio);
            // The button is full width and 46 scaled units tall, with a 20-unit top margin. Unlike
            // the first page's button, it is not hidden for any country.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
            TextView child = (TextView) findViewById(R.id.play_now_btn);
            child.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20 * ratio);
            params.topMargin = (int) (20 * ratio);
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            child.setLayoutParams(params);
            // The listener is read at click time, so clicks made before one is set do nothing.
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (playNowListener != null) {
                        playNowListener.onClick(v);
                    }
                }
            });
        }
    }

    public void setPlayNowClickListener(View.OnClickListener listener) {
        this.playNowListener = listener;
    }

    /**
     * Acts only when passed this view, and uses the absolute position. Each element is shifted
     * along x by half the view width times its own eased position, so a 1080 px wide view with an
     * eased value of 0.4 shifts that element by 216 px. The activity passes 1 minus the scroll
     * position, so this page receives 0 when it is fully shown.
     */
    public void transformPage(View page, float position) {
        if (page != this) {
            return;
        }

        position = Math.abs(position);

        ViewCompat.setTranslationX(hairImage, (float) (0.5 * getWidth() * hairInterpolator.getInterpolation(position)));

        ViewCompat.setTranslationX(girlsImage, (float) (0.5 * getWidth() * girlsInterpolator.getInterpolation(position)));

        ViewCompat.setTranslationX(textLayout, (float) (0.5 * getWidth() * textInterpolator.getInterpolation(position)));
    }
}
