/*
 * Shows one offline video as a card with thumbnail, title and duration, and moves itself on screen
 * through two rebound springs. bind fills the views from an OfflineVideoInfo and tags the play
 * button, image and share button so click handlers can find the card or its info, and reset clears
 * them and marks the card unbound. animateTo seeds each spring with the card's current left and
 * top and sets its target; every spring update offsets the view and notifies the parent
 * CardSlidePanel. isInsideContent hit-tests a point and can exclude the control band when the
 * callback reports it shown.
 */
package com.lanreza.vidmate.ui.offlinevideos.card;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.ixnobex.library.base.image.ImageLoader;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.model.OfflineVideoInfo;
import com.lanreza.vidmate.skin.SkinUtils;
import com.lanreza.vidmate.utils.DurationFormatter;

@SuppressLint("NewApi")
public class CardItemView extends FrameLayout {
	private Context context;

	/**
	 * True from bind until reset.
	 */
	public boolean bound = false;

	/**
	 * Notified on every spring update, so it must be set through setParentView before any
	 * animation, or the listeners throw a NullPointerException.
	 */
	public CardSlidePanel parentPanel;

	/**
	 * Height of the control band that isInsideContent excludes; replaced by a dimension resource
	 * in the constructor.
	 */
	public int controlLayoutSize = 72;

	public int centerButtonSize = 86;

	/**
	 * Added to controlLayoutSize to find the lower edge of the excluded band.
	 */
	private int topOffset = 20;

	private int leftOffset = 40;

	private int rightOffset = 60;

	private int bottomLayoutHeight = 152;

	public View topLayout, bottomLayout;

	public OfflineVideoInfo videoInfo;

	public ImageView videoImage,shareButton, likeIcon, dislikeIcon,replayButton,nextButton;
	
	public FrameLayout videoLayout;

	public ImageButton playButton;

	public ProgressBar loadingBar;

	public TextView titleView, timeView;
	
	public View completeLayout;
	

	private Spring springX;

	private Spring springY;

	public CardActionCallback callback;

	private static final String TAG = "CardItemView";

	public CardItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.context = context;
		// Attaches the card layout under this frame; every findViewById below depends on it having
		// run first.
		inflate(context, R.layout.offline_videos_card_item, this);
		controlLayoutSize = context.getResources().getDimensionPixelSize(
				R.dimen.offline_videos_card_control_layout);
		centerButtonSize = context.getResources().getDimensionPixelSize(
				R.dimen.offline_videos_card_center_btn);

		topOffset = context.getResources().getDimensionPixelSize(
				R.dimen.offline_videos_card_t_offset);
		leftOffset = context.getResources().getDimensionPixelSize(
				R.dimen.offline_videos_card_l_offset);
		rightOffset = context.getResources().getDimensionPixelSize(
				R.dimen.offline_videos_card_r_offset);

		bottomLayoutHeight = context.getResources().getDimensionPixelSize(
				R.dimen.offline_videos_card_bottom_layout);

		findViewById(R.id.card_item_bg).setBackgroundResource(
				SkinUtils.getCardItemBackground());

		topLayout = findViewById(R.id.card_top_layout);
		bottomLayout = findViewById(R.id.card_bottom_layout);

		bottomLayout.setBackgroundColor(SkinUtils.getCardBottomColor(this.context));

		videoImage = (ImageView) findViewById(R.id.video_img);
		videoLayout = (FrameLayout)findViewById(R.id.video_layout);
		// setBackground needs API 16; resolveAttribute yields the theme's resource id, which
		// obtainStyledAttributes reads back as the selectable background drawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			TypedValue outValue = new TypedValue();
			getContext().getTheme().resolveAttribute(
					android.R.attr.selectableItemBackground, outValue, true);

			int[] styleAttrs = { android.R.attr.selectableItemBackground };

			TypedArray typedArray = getContext().getTheme()
					.obtainStyledAttributes(outValue.resourceId, styleAttrs);
			Drawable drawable = typedArray.getDrawable(0);
			videoImage.setBackground(drawable);
			typedArray.recycle();
		}

		playButton = (ImageButton) findViewById(R.id.play_btn);
		loadingBar = (ProgressBar) findViewById(R.id.video_loading);

		titleView = (TextView) findViewById(skin.support.R.id.title);

		likeIcon = (ImageView) findViewById(R.id.like);
		// Like and dislike overlays start fully transparent; bind and reset zero them again.
		ViewCompat.setAlpha(likeIcon, 0);
		dislikeIcon = (ImageView) findViewById(R.id.dislike);
		ViewCompat.setAlpha(dislikeIcon, 0);

		timeView = (TextView) findViewById(R.id.video_time);

		shareButton = (ImageView) findViewById(R.id.video_share);
		shareButton.setImageResource(SkinUtils.getShareIcon());
		
		// A new card shows only the thumbnail and controls: the video container is hidden and
		// emptied, and the loading bar is hidden.
		videoLayout.setVisibility(View.INVISIBLE);
		videoLayout.removeAllViews();
		loadingBar.setVisibility(View.INVISIBLE);
		
		completeLayout = findViewById(R.id.video_complete_layout);
		completeLayout.setVisibility(View.INVISIBLE);
		replayButton = (ImageView)findViewById(R.id.offline_replay);
		nextButton = (ImageView)findViewById(R.id.offline_next);
		
		initSprings();
		
	}

	public void setCardItemViewCallback(CardActionCallback c) {
		callback = c;
	}

	public CardItemView(Context context) {
		this(context, null);
	}

	public CardItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initSprings() {
		SpringConfig springConfig = SpringConfig
				.fromBouncinessAndSpeed(15.0d, 20.0d);

		SpringSystem springSystem = SpringSystem.create();
		springX = springSystem.createSpring().setSpringConfig(springConfig);
		springY = springSystem.createSpring().setSpringConfig(springConfig);

		// Add a listener to move the draggable object according to the updates
		// reported by the springs.
		springX.addListener(new SimpleSpringListener() {
			@Override
			public void onSpringUpdate(Spring spring) {
				// The spring value is a left coordinate in parent space, truncated to int before
				// the view is offset.
				int xProp = (int) spring.getCurrentValue();
				setScreenX(xProp);
				parentPanel.onCardPositionChanged(CardItemView.this);
			}

		});

		springY.addListener(new SimpleSpringListener() {
			@Override
			public void onSpringUpdate(Spring spring) {
				int yProp = (int) spring.getCurrentValue();
				setScreenY(yProp);
				parentPanel.onCardPositionChanged(CardItemView.this);
			}

		});
	}

	/**
	 * picture_big is loaded asynchronously. The duration is cleared when videoItem is null, so a
	 * rebound card keeps no previous text.
	 */
	public void bind(OfflineVideoInfo videoInfo) {

		ImageLoader.getInstance().getLoader()
				.load(videoInfo.picture_big,
						videoImage, null,
						com.ixnobex.library.base.image.ImageOptions
								.defaultOptions());

		titleView.setText(videoInfo.title);
		if (videoInfo.videoItem != null) {
			timeView.setText(DurationFormatter.formatDuration(DurationFormatter.parseLong(videoInfo.videoItem.getDuration(), 0)));
		} else {
			timeView.setText("");
		}
		// The play button and image carry the card itself, while the share button carries the
		// info; reset sets all three tags back to null.
		playButton.setTag(this);
		videoImage.setTag(R.id.tag_item, this);
		shareButton.setTag(videoInfo);
		this.videoInfo = videoInfo;
		
		ViewCompat.setAlpha(likeIcon, 0);
		ViewCompat.setAlpha(dislikeIcon, 0);
		
		bound = true;
	}

	/**
	 * Clears the image, title, tags and info so a reused card holds no previous video, then shows
	 * the play button and removes the loading bar from layout.
	 */
	public void reset() {
		videoImage.setImageDrawable(null);
		titleView.setText("");

		playButton.setTag(null);
		shareButton.setTag(null);
		videoImage.setTag(R.id.tag_item, null);
		this.videoInfo = null;
		
		ViewCompat.setAlpha(likeIcon, 0);
		ViewCompat.setAlpha(dislikeIcon, 0);
		
		bound = false;
		
		loadingBar.setVisibility(View.GONE);
		playButton.setVisibility(View.VISIBLE);
		
		
	}

	public void animateTo(int cx, int cy) {
		// Seeding both springs with the current position makes motion start where the card sits;
		// for example, a card at left 40 animated to 300 runs springX from 40 to 300.
		setSpringPosition(getLeft(), getTop());
		springX.setEndValue(cx);
		springY.setEndValue(cy);
	}

	private void setSpringPosition(int x, int y) {
		springX.setCurrentValue(x);
		springY.setCurrentValue(y);
	}

	public void setScreenX(int screenX) {
		// offsetLeftAndRight takes a delta, so the current left is subtracted: left 100 and target
		// 130 move the view by +30.
		offsetLeftAndRight(screenX - getLeft());
	}

	public void setScreenY(int screenY) {
		offsetTopAndBottom(screenY - getTop());
	}

	public void setParentView(CardSlidePanel parent) {
		parentPanel = parent;
	}

	/**
	 * setAtRest stops each spring at its current value, so no further updates move the card.
	 */
	public void restSprings() {
		springX.setAtRest();
		springY.setAtRest();
	}

	/**
	 * True only when the point lies strictly inside a rectangle in parent coordinates, inset by
	 * the top layout's left and top padding, the bottom layout's right padding, and both this
	 * view's and the bottom layout's bottom padding.
	 */
	public boolean isInsideContent(int x, int y) {

		int left = getLeft() + topLayout.getPaddingLeft();
		int top = getTop() + topLayout.getTop() + topLayout.getPaddingTop();
		int right = getRight() - bottomLayout.getPaddingRight();
		int bottom = getBottom() - getPaddingBottom()
				- bottomLayout.getPaddingBottom();

		// the control strip below the top layout does not count as content
		if (callback != null && callback.isControlLayoutShown()) {
			// Example: card top 50, top layout bottom 400, size 72 and offset 20 give a band from
			// 450 to 542, so y = 500 returns false whatever x is.
			int minTop = getTop() + topLayout.getBottom();
			int maxTop = minTop + controlLayoutSize
					+ topOffset;
			// The band is open on both ends, in parent coordinates like y.
			if (y > minTop && y < maxTop) {
				
				return false;
			}
		}

		// The strict comparisons leave points exactly on an edge outside the content.
		return x > left && x < right && y > top && y < bottom;
	}

}
