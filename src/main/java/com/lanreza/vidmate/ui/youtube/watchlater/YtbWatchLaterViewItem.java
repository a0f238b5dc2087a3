/*
 * Shows one watch-later video row: a thumbnail, a duration, a title and a second text line. The
 * constructors inflate the layout and attach the click handlers once, in initView. bindData later
 * fills the views from a video model and remembers that model together with the list position. The
 * row and its more button send the same callback with the bound model, the stored position and the
 * reporter entity, so the clicked view passed in is the only argument that differs between them.
 */
package com.lanreza.vidmate.ui.youtube.watchlater;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnobex.library.base.image.ImageLoadListener;
import com.ixnobex.library.base.image.ImageLoader;
import com.lanreza.hotfix.base.ytb.model.YoutubeModelType;
import com.lanreza.hotfix.base.ytb.model.YoutubeWatchLaterBean;
import com.lanreza.vidmate.reporter.ReporterEntity;
import com.lanreza.vidmate.ui.base.item.ItemView;
import com.lanreza.vidmat.R;

public class YtbWatchLaterViewItem extends FrameLayout implements ItemView<YoutubeModelType> {

    private ImageView thumbnailView;
    private TextView durationView;
    private TextView titleView;
    private TextView descView;
    private ImageView moreButton;

    /**
     * Set after construction. Clicks that arrive before it is set are ignored by the null checks
     * in the handlers.
     */
    private ItemClickListener<YoutubeModelType> itemClickListener;
    private YoutubeWatchLaterBean watchLaterBean;
    private ReporterEntity reporterEntity;
    /**
     * Read at click time, so it reflects the most recent bindData call.
     */
    private int position = 0;

    @Override
    public YoutubeModelType getData() {
        return watchLaterBean;
    }

    public YtbWatchLaterViewItem(Context context) {
        super(context);
        initView(context);
    }

    public YtbWatchLaterViewItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public YtbWatchLaterViewItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.ytb_watch_later_item, this);

        thumbnailView = view.findViewById(R.id.iv_video_image);
        moreButton = view.findViewById(R.id.iv_more);
        durationView = view.findViewById(R.id.iv_video_time);
        titleView = view.findViewById(R.id.tv_video_title);
        descView = view.findViewById(R.id.tv_video_desc);

        // The handler reads the fields when the row is clicked rather than capturing values here,
        // so one listener stays correct as the view is rebound to other rows.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.onClick(v, watchLaterBean, position, reporterEntity);
            }
        });

        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.onClick(v, watchLaterBean, position, reporterEntity);
            }
        });
    }

    @Override
    public void bindData(YoutubeModelType data, int position, ImageLoadListener imageLoadListener) {
        // Stored before the type check. Skipped data still updates the position used by clicks,
        // while the model stays the earlier one.
        this.position = position;
        // 30001: watch later video
        if (data != null && data.getType() == YoutubeModelType.TYPE_VIDEO) {
            // The cast relies on video-type models being YoutubeWatchLaterBean instances. getName
            // fills the description line.
            this.watchLaterBean = (YoutubeWatchLaterBean) data;
            titleView.setText(watchLaterBean.getTitle());
            descView.setText(watchLaterBean.getName());
            durationView.setText(watchLaterBean.getDuration());
            // Loads the thumbnail through the shared loader instance and hands the caller's
            // listener on unchanged.
            ImageLoader.getInstance().getLoader().load(watchLaterBean.getImage(), thumbnailView, imageLoadListener, null);
        }
    }

    @Override
    public void setReporterEntity(ReporterEntity entity) {
        this.reporterEntity = entity;
    }

    @Override
    public void setOnItemClickListener(ItemClickListener<YoutubeModelType> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
