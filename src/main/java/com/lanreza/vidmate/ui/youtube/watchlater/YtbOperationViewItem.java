/*
 * Shows the header row of a watch-later list, a line of text giving the number of videos in the
 * list. Each constructor inflates the layout into this FrameLayout through initView. bindData
 * fills the count text when it receives a header model, and getData then returns that model.
 */
package com.lanreza.vidmate.ui.youtube.watchlater;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixnobex.library.base.image.ImageLoadListener;
import com.lanreza.hotfix.base.ytb.model.YoutubeModelType;
import com.lanreza.hotfix.base.ytb.model.YoutubeWatchLaterTitle;
import com.lanreza.vidmate.reporter.ReporterEntity;
import com.lanreza.vidmate.ui.base.item.ItemView;
import com.lanreza.vidmat.R;

public class YtbOperationViewItem extends FrameLayout implements ItemView<YoutubeModelType> {

    /**
     * Kept by initView so that bindData can reach the string resources.
     */
    private Context context;
    private TextView videoCountView;
    private ItemClickListener<YoutubeModelType> itemClickListener;
    private YoutubeWatchLaterTitle watchLaterTitle;
    private int position = 0;
    private ReporterEntity reporterEntity;

    /**
     * Returns the last header that was bound, or null before any header has been bound.
     */
    @Override
    public YoutubeModelType getData() {
        return watchLaterTitle;
    }

    public YtbOperationViewItem(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public YtbOperationViewItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public YtbOperationViewItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Passing this as the root attaches the inflated layout to this view. The returned view is
     * therefore this FrameLayout itself, and findViewById searches its new children.
     */
    public void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.ytb_watch_later_operation_item, this);
        videoCountView = view.findViewById(R.id.tv_video_count);
    }

    @Override
    public void bindData(YoutubeModelType data, int position, ImageLoadListener imageLoadListener) {
        // The position is stored even when the data is skipped below. Null or non-header data
        // leaves the earlier title and text in place.
        this.position = position;
        // 30000: watch later title
        if (data != null && data.getType() == YoutubeModelType.TYPE_HEADER) {
            // The cast relies on header-type models being YoutubeWatchLaterTitle instances. The
            // video count fills the format argument of ytb_watch_later_count.
            this.watchLaterTitle = (YoutubeWatchLaterTitle) data;
            videoCountView.setText(context.getResources().getString(R.string.ytb_watch_later_count, watchLaterTitle.getVideoCount()));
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
