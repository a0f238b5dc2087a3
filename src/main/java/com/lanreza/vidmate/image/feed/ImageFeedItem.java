/*
 * Shows one feed cell: a cover image whose height follows the picture's aspect ratio, a colored
 * mask and a like button. bind fills the cell from a PictureData and stores the click listener,
 * referer and position that the click handlers later read, so the handlers depend on the last
 * bind. Liking is optimistic: the item's liked flag and count change locally at once, the icon is
 * redrawn and LikeApi is told about the change. Users who are not logged in are sent to login
 * instead.
 */
package com.lanreza.vidmate.image.feed;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixnobex.library.base.image.ImageLoadListener;
import com.ixnobex.library.base.image.ImageLoader;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.image.ImageLogger;
import com.lanreza.vidmate.manager.UserManager;
import com.lanreza.vidmate.model.card.PictureData;
import com.lanreza.vidmate.network.LikeApi;
import com.lanreza.vidmate.utils.ColorUtils;
import com.lanreza.vidmate.utils.LoginHelper;
import com.lanreza.vidmate.widgets.ItemCallbacks;

public class ImageFeedItem extends FrameLayout {

    private int itemWidth;

    private ImageView coverImage;
    private View coverMask;
    private ImageView likeIcon;
    private RelativeLayout likeLayout;

    /**
     * Kept from construction for starting the login flow.
     */
    private Context context;
    private PictureData pictureData;
    private int position;
    private LikeApi likeRequest;
    private String referer;

    private FrameLayout.LayoutParams coverLayoutParams;

    private ItemCallbacks.OnItemClickListener<PictureData> itemClickListener;
    private GradientDrawable coverBackground;
    /**
     * Told only when a like needs login; may be null.
     */
    private ImageFeedCallback likeCallback;

    public ImageFeedItem(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ImageFeedItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageFeedItem(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor calls this. The layout is inflated into this view, so the lookups below
     * find its own children.
     */
    private void init(Context context) {
        inflate(context, R.layout.image_feed_list_item, this);
        this.context = context;
        coverImage = (ImageView) findViewById(R.id.iv_image_cover);
        coverMask = findViewById(R.id.iv_image_cover_mask);
        likeIcon = (ImageView) findViewById(R.id.iv_image_like);
        likeLayout = (RelativeLayout) findViewById(R.id.like_layout);
        coverBackground = new GradientDrawable();

        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLikeClicked();
            }
        });
        // A tap anywhere on the cell reports the item, its cover view and its position from the
        // last bind to the listener.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, coverImage, pictureData, position);
                }
            }
        });
    }

    /**
     * Logs the like action first, so it is recorded even when the user is not logged in and is
     * sent to login instead of toggling; a cell bound with no item likes nothing.
     */
    public void onLikeClicked() {
        if (pictureData == null) {
            return;
        }
        ImageLogger.logAction(pictureData, "like", referer);
        boolean isLoggedIn = UserManager.getInstance().isLoggedIn();
        if (!isLoggedIn) {
            if (likeCallback != null) {
                likeCallback.onLoginRequired(pictureData);
            }
            LoginHelper.startLogin(context, referer);
        } else {
            toggleLike();
        }
    }

    private void toggleLike() {
        // Created on the first toggle and reused for later ones.
        if (likeRequest == null) {
            likeRequest = new LikeApi();
        }
        playLikeAnimation(likeIcon);
        // The state flips before the request, so the UI shows the new state without waiting. The
        // second argument to like() is the state before the flip: a liked item with 10 likes
        // becomes unliked with 9, and like(item, true) is sent.
        if (pictureData.isLiked()) {
            pictureData.setLikeCount(pictureData.getLikeCount() - 1);
            pictureData.setLiked(false);
            likeRequest.like(pictureData, true);
        } else {
            pictureData.setLikeCount(pictureData.getLikeCount() + 1);
            pictureData.setLiked(true);
            likeRequest.like(pictureData, false);
        }
        updateLikeIcon();
    }

    public void bind(PictureData pictureData, int width, int position, ImageLoadListener
            imageLoadListener, ItemCallbacks.OnItemClickListener<PictureData> itemClickListener, String referer) {
        // Fields are stored before the null check, so binding a null item still replaces the
        // previous one. After that a like tap does nothing and a cell tap reports null.
        this.referer = referer;
        this.pictureData = pictureData;
        this.position = position;
        itemWidth = width;
        this.itemClickListener = itemClickListener;
        setVisibility(VISIBLE);

        if (pictureData == null) {
            return;
        }
        // Height defaults to the width (square) when the picture's size is unknown and otherwise
        // keeps its aspect ratio. For example, width 360 with a 1080x1920 picture gives 360 * 1920
        // / 1080 = 640.
        int coverHeight = width;
        int realW = pictureData.getWidth();
        int realH = pictureData.getHeight();
        if (realW > 0 && realH > 0) {
            coverHeight = (int) (width * (realH * 1.0f / realW));
        }
        // The cover's params are fetched once and reused across binds; they are created only if
        // the image view has none.
        if (coverLayoutParams == null) {
            coverLayoutParams = (LayoutParams) coverImage.getLayoutParams();
            if (coverLayoutParams == null) {
                coverLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, coverHeight);
            }
        }
        // Params are reapplied only when they differ; width stays MATCH_PARENT and height takes
        // the computed value.
        if (coverLayoutParams.width != width || coverLayoutParams.height != coverHeight) {
            coverLayoutParams.width = LayoutParams.MATCH_PARENT;
            coverLayoutParams.height = coverHeight;
            coverImage.setLayoutParams(coverLayoutParams);
        }
        String imgUrl = pictureData.getImg_big();
        if (getResources() != null) {
            coverBackground.setColor(getResources().getColor(ColorUtils.getImageBgColor()));
        }
        coverMask.setBackgroundDrawable(coverBackground);
        // An out-of-memory error during loading is caught and printed, so the cell stays without
        // its image instead of crashing.
        try {
            ImageLoader.getInstance().getLoader().load(imgUrl, coverImage, imageLoadListener, null);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        updateLikeIcon();
        // likedAnim is a one-shot flag. It is cleared after playing, so binding the same item
        // again does not replay the animation.
        if (pictureData.isLikedAnim()) {
            playLikeAnimation(likeIcon);
            pictureData.setLikedAnim(false);
        }
    }

    /**
     * Marks the icon selected and grows it from 20% to full size with the default animator; a null
     * icon is ignored.
     */
    private void playLikeAnimation(ImageView likeIcon) {
        if (likeIcon != null) {
            likeIcon.setSelected(true);
            likeIcon.setScaleX(0.2f);
            likeIcon.setScaleY(0.2f);
            likeIcon.animate().scaleX(1f).scaleY(1f).start();
        }
    }

    /**
     * Needs a non-null pictureData; both callers check for that first.
     */
    private void updateLikeIcon() {
        if (pictureData.isLiked()) {
            likeIcon.setImageResource(R.drawable.home_icon_like_hovered);
        } else {
            likeIcon.setImageResource(R.drawable.home_icon_like_white);
        }
    }

    public void setCallBack(ImageFeedCallback callback) {
        this.likeCallback = callback;
    }
}
