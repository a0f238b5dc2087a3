/*
 * Shows one YouTube watch-history row: title, description, view count with " views", duration text
 * and a thumbnail. `bind` accepts only beans whose type is `TYPE_VIDEO` and treats them as
 * `YoutubeHistory`; any other type leaves the row unchanged. The row tap and the "more" button
 * both send the current history entry to one listener, which can tell them apart only by the
 * clicked view. The thumbnail loads through the shared `ImageLoader`, with the caller's listener
 * attached.
 */
package com.lanreza.vidmate.ui.youtube.history;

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
import com.lanreza.hotfix.base.ytb.model.YoutubeHistory;
import com.lanreza.hotfix.base.ytb.model.YoutubeModelType;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.reporter.ReporterEntity;
import com.lanreza.vidmate.ui.list.item.ItemView;
import com.lanreza.vidmate.utils.CountFormatter;

public class YtbHistoryViewItem extends FrameLayout implements ItemView<YoutubeModelType> {

    private int position = 0;
    private ItemClickListener<YoutubeModelType> itemClickListener;

    /**
     * Last history entry bound; it is also what clicks and `getData` report.
     */
    private YoutubeHistory history;
    private ImageView thumbnail;
    private ImageView moreButton;
    private TextView durationText;
    private TextView titleText;
    private TextView viewsText;
    private TextView descText;
    private ReporterEntity reporterEntity;

    public YtbHistoryViewItem(Context context) {
        super(context);
        initView(context);
    }

    public YtbHistoryViewItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public YtbHistoryViewItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates into this frame and caches the child views. Both handlers read `history` and
     * `position` at tap time, not at setup.
     */
    public void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.ytb_history_item, this);
        this.thumbnail = view.findViewById(R.id.iv_video_image);
        this.moreButton = view.findViewById(R.id.iv_more);

        this.durationText = view.findViewById(R.id.iv_video_time);
        this.titleText = view.findViewById(R.id.tv_video_title);
        this.descText = view.findViewById(R.id.tv_video_desc);
        this.viewsText = view.findViewById(R.id.tv_video_views);

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(v, history, position, reporterEntity);
                }
            }
        });

        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(v, history, position, reporterEntity);
                }
            }
        });
    }

    @Override
    public void bind(YoutubeModelType bean, int position, ImageLoadListener listener) {
        this.position = position;
        if (bean != null) {
            // 30001 marks a history entry
            if (bean.getType() == YoutubeModelType.TYPE_VIDEO) {
                // This cast relies on every `TYPE_VIDEO` bean being a `YoutubeHistory`; any other
                // class here throws `ClassCastException`.
                this.history = (YoutubeHistory) bean;
                this.titleText.setText(history.getTitle());
                this.descText.setText(history.getDesc());
                this.viewsText.setText(CountFormatter.format(history.getViews()) + " views");
                // Duration arrives as ready-made text, so it is not formatted here.
                this.durationText.setText(history.getDuration());
                ImageLoader.getInstance().getLoader().load(history.getImage(), this.thumbnail, listener, null);
            }
        }
    }

    @Override
    public void setReporterEntity(ReporterEntity entity) {
        this.reporterEntity = entity;
    }

    @Override
    public void setOnItemClickListener(ItemClickListener<YoutubeModelType> listener) {
        this.itemClickListener = listener;
    }

    @Override
    public YoutubeModelType getData() {
        // May be null before the first matching bind.
        return this.history;
    }
}
