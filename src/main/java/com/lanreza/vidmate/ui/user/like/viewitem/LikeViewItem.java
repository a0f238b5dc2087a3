/*
 * Shows one video from the user's liked list: title, author, a formatted view count with " views"
 * appended, a formatted duration and a thumbnail. Both the row tap and the "more" button call the
 * same listener with the same video, position and reporter entity. The listener tells the two taps
 * apart only by the view it receives. The reporter entity and listener are set separately from
 * `bind` and are read at click time.
 */
package com.lanreza.vidmate.ui.user.like.viewitem;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnobex.library.base.image.ImageLoadListener;
import com.ixnobex.library.base.image.ImageOptions;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.model.user.LikeVideo;
import com.lanreza.vidmate.reporter.ReporterEntity;
import com.lanreza.vidmate.ui.list.item.ItemView;
import com.lanreza.vidmate.utils.ColorUtils;
import com.lanreza.vidmate.utils.CountFormatter;
import com.lanreza.vidmate.utils.DurationFormatter;
import com.lanreza.vidmate.utils.VideoThumbLoader;

public class LikeViewItem extends RelativeLayout implements ItemView<LikeVideo> {

    private LikeVideo video;
    /**
     * Stays 0 until the first bind.
     */
    private int position = 0;
    private ItemClickListener<LikeVideo> itemClickListener;
    private ImageView thumbnail;
    private ImageView moreButton;
    private TextView durationText;
    private TextView titleText;
    private TextView viewsText;
    private TextView authorText;
    private ReporterEntity reporterEntity;

    public LikeViewItem(Context context) {
        super(context);
        initView(context);
    }

    public LikeViewItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LikeViewItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates into this layout and caches the child views. Both click handlers read the fields
     * only when a tap happens, so they always report whatever was bound most recently.
     */
    public void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.like_list_item, this);
        this.thumbnail = view.findViewById(R.id.iv_video_image);
        this.moreButton = view.findViewById(R.id.iv_more);

        this.durationText = view.findViewById(R.id.iv_video_time);
        this.titleText = view.findViewById(R.id.tv_video_title);
        this.authorText = view.findViewById(R.id.tv_video_author);
        this.viewsText = view.findViewById(R.id.tv_video_views);

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(v, video, position, reporterEntity);
                }
            }
        });

        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(v, video, position, reporterEntity);
                }
            }
        });

        // Set after inflation, giving the whole row its pressed/selected look.
        setBackgroundResource(R.drawable.list_item_selector);
    }

    @Override
    public void bind(LikeVideo bean, int position, ImageLoadListener listener) {
        this.position = position;
        this.video = bean;

        if (this.video != null) {
            this.titleText.setText(video.getTitle());
            this.authorText.setText(video.getAuthor());
            this.viewsText.setText(CountFormatter.format(video.getView_count()) + " views");
            this.durationText.setText(DurationFormatter.formatDuration(video.getDuration()));
            // The thumbnail URL comes from the `Video` converted from this item. The image
            // background colour is used as the default image shown by the loader.
            VideoThumbLoader.load(video.toVideo().image, this.thumbnail, ImageOptions.withDefaultImage(ColorUtils.getImageBgColor()));
        }
    }

    @Override
    public void setReporterEntity(ReporterEntity entity) {
        this.reporterEntity = entity;
    }

    @Override
    public void setOnItemClickListener(ItemClickListener<LikeVideo> listener) {
        this.itemClickListener = listener;
    }

    @Override
    public LikeVideo getData() {
        return this.video;
    }

}
