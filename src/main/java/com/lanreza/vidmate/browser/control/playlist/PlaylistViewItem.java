/*
 * A list row that shows one playlist entry as a selection icon, a title, a formatted duration and
 * a thumbnail. Each constructor inflates the layout through initView. The owning list then calls
 * bind, which stores the entry and its position. A tap on the row or on the thumbnail reports that
 * stored pair to the listener given through setOnItemClickListener.
 */
package com.lanreza.vidmate.browser.control.playlist;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnobex.library.base.image.ImageLoadListener;
import com.ixnobex.library.base.image.ImageOptions;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.browser.getvideo.bean.PlaylistBean;
import com.lanreza.vidmate.reporter.ReporterEntity;
import com.lanreza.vidmate.ui.list.item.ItemView;
import com.lanreza.vidmate.utils.ColorUtils;
import com.lanreza.vidmate.utils.DurationFormatter;
import com.lanreza.vidmate.utils.VideoThumbLoader;

public class PlaylistViewItem extends FrameLayout implements ItemView<PlaylistBean> {

    private ImageView selectIcon;
    private TextView titleView, durationView;
    private ImageView videoImage;
    /**
     * Stays null until setOnItemClickListener is called, and taps are ignored while it is null.
     */
    private ItemClickListener<PlaylistBean> clickListener;
    /**
     * Stays 0 until the first bind, so a tap before binding reports position 0 with a null bean.
     */
    private int position = 0;
    private Context context;
    private PlaylistBean bean;

    public PlaylistBean getData() {
        return bean;
    }

    public PlaylistViewItem(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public PlaylistViewItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PlaylistViewItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        this.context = context;
        // With a non-null root, inflate attaches the layout to this FrameLayout and returns this,
        // so the row listener below is set on the whole item.
        View view = LayoutInflater.from(context).inflate(R.layout.item_playlist_view, this);
        selectIcon = view.findViewById(R.id.icon_select);
        titleView = view.findViewById(R.id.item_title);
        durationView = view.findViewById(R.id.tv_duration);
        videoImage = view.findViewById(R.id.video_img);

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null) {
                    // Reads bean and position when the tap happens, not when the listener is
                    // built, so a recycled row reports its latest bind; the last argument is
                    // always null.
                    clickListener.onClick(v, bean, position, null);
                }
            }
        });
        // Uses the same arguments as the row listener, so the two taps differ only in the view
        // passed as v.
        videoImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null) {
                    clickListener.onClick(v, bean, position, null);
                }
            }
        });
    }

    @Override
    public void bind(PlaylistBean data, int position, ImageLoadListener listener) {
        // Position and bean are stored before the null check, so binding null clears bean while
        // the views keep the previous entry's content.
        this.position = position;
        bean = data;

        if(bean != null) {
            // The icon follows getSelected; the icon changes only when bind runs again.
            if(!data.getSelected()) {
                selectIcon.setImageResource(R.drawable.ic_unselect_selector);
            }else{
                selectIcon.setImageResource(R.drawable.ic_selected_selector);
            }

            titleView.setText(data.getTitle());
            // Loads the thumbnail from the entry's mq URL, with a default image built from
            // ColorUtils.getImageBgColor().
            VideoThumbLoader.load(data.getMqImgUrl(), videoImage, ImageOptions.withDefaultImage(ColorUtils.getImageBgColor()));
            durationView.setText(DurationFormatter.formatDuration(data.getDuration()));
        }
    }

    @Override
    public void setOnItemClickListener(ItemClickListener<PlaylistBean> itemClickListener) {
        clickListener = itemClickListener;
    }

    @Override
    public void setReporterEntity(ReporterEntity entity) {

    }
}
