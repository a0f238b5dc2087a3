/*
 * Shows one picture search result as a card whose cover keeps the picture's aspect ratio at the
 * given item width, and lets the user like or unlike it. `bind` must run before any like tap or
 * bus event, since those read the bound picture. A like tap toggles the liked flag and count at
 * once and sends the change through `LikeApi`. When the user is logged out, the tap instead sets a
 * pending flag and starts login; a later successful `LoginEvent` completes the like. `LikeEvent`s
 * only arrive between `registerEventBus` and `unregisterEventBus`, so the owner has to pair those
 * calls.
 */
package com.lanreza.vidmate.ui.search.image;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixnobex.library.base.image.ImageLoadListener;
import com.ixnobex.library.base.image.ImageLoader;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.image.ImageLogger;
import com.lanreza.vidmate.manager.UserManager;
import com.lanreza.vidmate.media.player.PlayerLog;
import com.lanreza.vidmate.model.card.PictureData;
import com.lanreza.vidmate.model.events.LikeEvent;
import com.lanreza.vidmate.network.LikeApi;
import com.lanreza.vidmate.ui.user.LoginEvent;
import com.lanreza.vidmate.utils.ColorUtils;
import com.lanreza.vidmate.utils.LoginHelper;
import com.lanreza.vidmate.widgets.ItemCallbacks;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImageSearchItem extends FrameLayout {

    private Context context;

    private PictureData picture;

    /**
     * Tag passed to `ImageLogger` and `LoginHelper` so like actions and the logins they start
     * record where they came from.
     */
    private String sourceTag;

    private View coverMask;
    private ImageView coverImage;

    private int itemWidth;

    /**
     * Adapter position, handed back unchanged to the item click listener.
     */
    private int position;

    private GradientDrawable maskBackground;
    private RelativeLayout likeLayout;
    private ImageView likeIcon;
    private ItemCallbacks.OnItemClickListener<PictureData> itemClickListener;

    /**
     * Cached after the first bind and changed in place on later binds, so the cover's params
     * object is fetched only once.
     */
    private FrameLayout.LayoutParams coverLayoutParams;

    /**
     * Set when a like is tapped while logged out; the first successful `LoginEvent` clears it and
     * applies the like.
     */
    private boolean pendingLike;
    /**
     * Created lazily on the first toggle and reused afterwards.
     */
    private LikeApi likeApi;

    public ImageSearchItem(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ImageSearchItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ImageSearchItem(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * Inflates the layout into this frame, so the children are found on this view itself. The
     * whole-card click passes the cover image view along with the picture and position; with no
     * listener bound, the tap does nothing.
     */
    private void initView(Context context) {
        inflate(context, R.layout.image_feed_list_item, this);
        this.context = context;
        coverImage = findViewById(R.id.iv_image_cover);
        coverMask = findViewById(R.id.iv_image_cover_mask);
        likeIcon = findViewById(R.id.iv_image_like);
        likeLayout = findViewById(R.id.like_layout);
        maskBackground = new GradientDrawable();

        likeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onLikeClick();
            }
        });

        ImageSearchItem.this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, coverImage, picture, position);
                }
            }
        });
    }

    public void onLikeClick() {
        // Logged before the login check, so taps made while logged out are recorded too.
        ImageLogger.logAction(picture, "like", sourceTag);
        if (!UserManager.getInstance().isLoggedIn()) {
            // the like is applied once the login event arrives
            pendingLike = true;
            LoginHelper.startLogin(this.context, sourceTag);
            return;
        }
        toggleLike();

    }

    /**
     * Updates the model optimistically before the request goes out. For example, a liked picture
     * with 10 likes becomes unliked with 9, and `like(picture, true)` is sent. An unliked picture
     * with 10 becomes liked with 11, and `like(picture, false)` is sent.
     */
    private void toggleLike() {
        if (likeApi == null) {
            likeApi = new LikeApi();
        }

        // Pops the icon from 20% to full size.
        animateLikeIcon(likeIcon);

        // the flag tells whether an existing like is being removed
        if (picture.isLiked()) {
            picture.setLikeCount(picture.getLikeCount() - 1);
            picture.setLiked(false);
            likeApi.like(picture, true);
        } else {
            picture.setLikeCount(picture.getLikeCount() + 1);
            picture.setLiked(true);
            likeApi.like(picture, false);
        }
        refreshLikeIcon();

    }

    /**
     * Stores every argument, even a null picture. Only the sizing, image load and icon refresh are
     * skipped when the picture is null.
     */
    public void bind(PictureData picture, int width, int position, ImageLoadListener listener, ItemCallbacks.OnItemClickListener<PictureData> itemClickListener, String sourceTag) {
        this.sourceTag = sourceTag;
        this.picture = picture;
        this.position = position;
        this.itemWidth = width;
        this.itemClickListener = itemClickListener;

        setVisibility(View.VISIBLE);

        if (picture != null) {
            int expectWidth = itemWidth;
            // The cover defaults to a square when the picture's size is unknown, that is, when
            // either dimension is zero or negative.
            int expectHeight = itemWidth;

            int w = picture.getWidth();
            int h = picture.getHeight();

            if (w > 0 && h > 0) {
                float ratio = (h * 1.0F) / w;
                // Height is scaled by the picture's height/width ratio and truncated. For example,
                // width 360 with an 800x1200 picture gives a ratio of 1.5 and a height of 540.
                expectHeight = (int) (expectWidth * ratio);
            }

            if (coverLayoutParams == null) {
                coverLayoutParams = (FrameLayout.LayoutParams) coverImage.getLayoutParams();

                if (coverLayoutParams == null) {
                    // Only used when the cover has no params yet; it is applied to the view below.
                    coverLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, expectHeight);
                }
            }

            if (coverLayoutParams.width != expectWidth || coverLayoutParams.height != expectHeight) {
                // The cover always fills the card's width; only the computed height varies between
                // binds.
                coverLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                coverLayoutParams.height = expectHeight;
                coverImage.setLayoutParams(coverLayoutParams);
            }

            String url = picture.getImg_big();

            if (getResources() != null) {
                // A single drawable is recoloured on each bind rather than allocated again.
                maskBackground.setColor(getResources().getColor(ColorUtils.getImageBgColor()));
            }

            coverMask.setBackgroundDrawable(maskBackground);

            try {
                ImageLoader.getInstance().getLoader().load(url, coverImage, listener, null);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

            refreshLikeIcon();
        }


    }


    private void animateLikeIcon(ImageView likeIcon) {
        if (likeIcon != null) {
            likeIcon.setSelected(true);
            likeIcon.setScaleX(0.2F);
            likeIcon.setScaleY(0.2F);
            likeIcon.animate().scaleX(1.0F).scaleY(1.0F).start();
        }
    }


    /**
     * Chooses the hovered drawable for a liked picture and the white one otherwise.
     */
    private void refreshLikeIcon() {
        if (picture.isLiked()) {
            likeIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.home_icon_like_hovered));
        } else {
            likeIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.home_icon_like_white));
        }
    }


    /**
     * Delivered on the main thread. The flag is cleared before toggling, so a repeated login event
     * cannot toggle a second time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        if (event == null) {
            return;
        }

        if (event.success) {
            if (pendingLike) {
                pendingLike = false;
                toggleLike();
            }
        }
    }

    /**
     * Ignores events with an empty id or another picture's id. Only the liked flag is synced, not
     * the count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LikeEvent event) {
        if (event == null) {
            return;
        }

        if (TextUtils.isEmpty(event.id) || !event.id.equals(picture.getId())) {
            return;
        }

        picture.setLiked(event.isLike);
        refreshLikeIcon();
    }


    /**
     * The `isRegistered` check makes repeated calls harmless, and the log line is written only
     * when registration actually happens.
     */
    public void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            PlayerLog.PlayerLogger.log("ImageFeedItem", "onViewBind");
        }
    }


    /**
     * Safe to call when not registered; it logs only on a real unregister.
     */
    public void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            PlayerLog.PlayerLogger.log("ImageFeedItem", "onViewDetached");
        }
    }

}
