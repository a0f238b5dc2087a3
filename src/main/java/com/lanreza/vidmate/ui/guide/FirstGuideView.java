/*
 * Builds the first onboarding page. initViews picks a country-dependent set of design
 * measurements, inflates the guide layout, and sizes the phone image, hand image, headline texts
 * and play button by scaling 360-unit-wide design values to the real screen width. transformPage
 * then fades, rotates and slides the phone and hand as the page is swiped away, using two easing
 * interpolators created in initViews. The measurement fields are static, so they are shared by all
 * instances and rewritten by each construction. A click on the play button goes to whatever
 * listener setPlayNowClickListener stored.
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

public class FirstGuideView extends FrameLayout {

    private int designWidth = 360;
    private int designHeight = 640;

    /**
     * These are static and both branches of initViews reassign every one before use, so the
     * starting values never reach the layout, and the latest construction's country decides them
     * for all instances.
     */
    private static int phoneBottomMargin = 90;
    private static int phoneXOffset = -50;
    private static int handBottomMargin = 72;
    private static int handRightMargin = -82;
    private static int textBottomMargin = 118;

    private static int youtubeTextSize = 60;
    private static int downloadTextSize = 44;
    private static int downloadTopMargin = -19;

    private int textSideMargin = 20;
    private int buttonSideMargin = 5;

    private int screenWidth;
    private int sideMargin;

    private ImageView phoneImage;
    private ImageView handImage;

    private Interpolators.EaseInterpolator leftInterpolator;
    private Interpolators.EaseInterpolator rightInterpolator;

    private View.OnClickListener playNowListener;

    public FirstGuideView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public FirstGuideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FirstGuideView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        String countryCode = CountryManager.getCountryCode();
        boolean isIndia = CountryUtils.isIndia(countryCode);

        boolean hidePlayButton = false;
        // India and Pakistan get a lower, smaller layout and no play button; every other country
        // code takes the else branch.
        if (isIndia || CountryUtils.isPakistan(countryCode)) {
            textBottomMargin = 50;
            phoneBottomMargin = 48;
            phoneXOffset = -45;
            handBottomMargin = 28;
            handRightMargin = -90;
            youtubeTextSize = 50;
            downloadTextSize = 44;
            downloadTopMargin = -15;
            hidePlayButton = true;
        } else {
            textBottomMargin = 118;
            phoneBottomMargin = 90;
            phoneXOffset = -50;
            handBottomMargin = 72;
            handRightMargin = -82;
            youtubeTextSize = 54;
            downloadTextSize = 44;
            downloadTopMargin = -19;
        }

        // Ids 11 and 10 select the curves that transformPage applies to the hand and the phone
        // respectively.
        leftInterpolator = Interpolators.create(11);
        rightInterpolator = Interpolators.create(10);
        inflate(getContext(), R.layout.guide_first_view, this);

        // Lets the rotated, translated and negatively margined images draw beyond their own bounds
        // instead of being clipped.
        setClipChildren(false);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Scale factor from the design width to the actual screen width
        float ratio = metrics.widthPixels * 1.0f / designWidth;

        screenWidth = metrics.widthPixels;
        // A tenth of the screen width, for example 108 px on a 1080 px screen.
        sideMargin = (int) (screenWidth * 0.1f);

        {
            // Each size is a design value times ratio, truncated to int. On a 1080 px wide screen
            // ratio is 3, so the phone is 1059 x 1572 px, with a 270 px bottom margin outside
            // India and Pakistan.
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            ImageView child = (ImageView) findViewById(R.id.guide_phone_img);
            params.width = (int) (353 * ratio);
            params.height = (int) (524 * ratio);
            params.gravity = Gravity.BOTTOM;
            params.bottomMargin = (int) (phoneBottomMargin * ratio);
            // The negative design offset (-50 or -45) becomes a negative start margin that pushes
            // the phone partly past the start edge.
            MarginUtils.setStartMargin(params, (int) (phoneXOffset * ratio));
            child.setLayoutParams(params);
            phoneImage = child;
        }

        {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            ImageView child = (ImageView) findViewById(R.id.guide_hand_img);
            params.width = (int) (270 * ratio);
            params.height = (int) (301 * ratio);
            params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            params.bottomMargin = (int) (handBottomMargin * ratio);
            // The hand is anchored bottom-right, and its negative right margin pushes it partly
            // past the right edge.
            params.rightMargin = (int) (handRightMargin * ratio);
            child.setLayoutParams(params);
            handImage = child;
        }

        {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            View child = findViewById(R.id.guide_text_layout);
            params.gravity = Gravity.BOTTOM;
            params.bottomMargin = (int) (textBottomMargin * ratio);
            params.rightMargin = (int) (20 * ratio);
            MarginUtils.setStartMargin(params, (int) (20 * ratio));
            child.setLayoutParams(params);
        }

        {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            TextView child = (TextView) findViewById(R.id.youtube_tv);
            // Text sizes are set in raw pixels from the design value times ratio, so they scale
            // with screen width and ignore the system font-size setting.
            child.setTextSize(TypedValue.COMPLEX_UNIT_PX, youtubeTextSize * ratio);
            child.setLayoutParams(params);
        }
        {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            TextView child = (TextView) findViewById(R.id.download_tv);
            child.setTextSize(TypedValue.COMPLEX_UNIT_PX, downloadTextSize * ratio);
            // The negative top margin shifts the download text upward by 19 or 15 scaled units,
            // depending on country.
            params.topMargin = (int) (downloadTopMargin * ratio);
            child.setLayoutParams(params);
        }
        {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            TextView child = (TextView) findViewById(R.id.msg_tv);
            child.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16 * ratio);
            params.topMargin = (int) (10 * ratio);
            child.setLayoutParams(params);
        }
        {
            int height = (int) (46 * ratio);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
            TextView child = (TextView) findViewById(R.id.play_now_btn);
            child.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20 * ratio);
            // The bottom margin equals the button's own height, so the button sits one button
            // height above the bottom edge, for example 138 px when ratio is 3.
            params.bottomMargin = height;
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            params.rightMargin = (int) (20 * ratio);
            MarginUtils.setStartMargin(params, (int) (20 * ratio));
            child.setLayoutParams(params);
            // The wrapper reads playNowListener at click time, so the listener may be set after
            // construction, and clicks before then do nothing.
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (playNowListener != null) {
                        playNowListener.onClick(v);
                    }
                }
            });
            // hidePlayButton is true only for India and Pakistan.
            child.setVisibility(hidePlayButton ? GONE : VISIBLE);
            // Both side margins end up as 20 scaled units, for example 60 px when ratio is 3.
            textSideMargin = (int) (20 * ratio);
            buttonSideMargin = (int) (20 * ratio);
        }
    }

    public void setPlayNowClickListener(View.OnClickListener listener) {
        this.playNowListener = listener;
    }

    /**
     * Acts only when given this view itself, and uses the absolute position so either swipe
     * direction looks the same. Alpha drops by ten per unit of position and is clamped at zero, so
     * the images are fully faded by position 0.1. For example, position 0.05 gives alpha 0.5.
     */
    public void transformPage(View page, float position) {
        if (page != this) {
            return;
        }

        position = Math.abs(position);
        float alpha = 1.0f - position * 10.0f;
        if (alpha < 0) {
            alpha = 0;
        }

        // The fade progress (1 minus alpha) is eased and multiplied by 20 to give an angle. The
        // hand turns by a positive angle and the phone by a negative one, so they tilt in opposite
        // directions.
        float handAngle = leftInterpolator.getInterpolation(1.0f - alpha) * 20.0f;
        float phoneAngle = rightInterpolator.getInterpolation(1.0f - alpha) * -20.0f;
        ViewCompat.setAlpha(handImage, alpha);
        ViewCompat.setAlpha(phoneImage, alpha);

        ViewCompat.setRotation(handImage, handAngle);
        // Each image also slides by its angle times 20 pixels. Angles of 10 and -10 move the hand
        // 200 px right and the phone 200 px left.
        ViewCompat.setTranslationX(handImage, handAngle * 20.0f);
        ViewCompat.setRotation(phoneImage, phoneAngle);
        ViewCompat.setTranslationX(phoneImage, phoneAngle * 20.0f);
    }
}
