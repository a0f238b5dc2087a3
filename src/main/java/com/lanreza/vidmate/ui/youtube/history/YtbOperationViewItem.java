/*
 * Shows the header row of the YouTube history list, with a pause button and a clear-all button.
 * `bind` accepts only `TYPE_HEADER` beans and treats them as `YoutubeHistoryPauseText`. It
 * replaces each button label with the model's text in upper case, but only when that text is
 * non-empty. Both buttons report the same model, position and reporter entity to one listener,
 * which has to tell them apart by the clicked view.
 */
package com.lanreza.vidmate.ui.youtube.history;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixnobex.library.base.image.ImageLoadListener;
import com.lanreza.hotfix.base.ytb.model.YoutubeHistoryPauseText;
import com.lanreza.hotfix.base.ytb.model.YoutubeModelType;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.reporter.ReporterEntity;
import com.lanreza.vidmate.ui.list.item.ItemView;

public class YtbOperationViewItem extends FrameLayout implements ItemView<YoutubeModelType> {

    private int position = 0;
    private ItemClickListener<YoutubeModelType> itemClickListener;

    /**
     * Header model from the last matching bind, reported on every button tap.
     */
    private YoutubeHistoryPauseText pauseTextModel;
    private TextView clearAllButton;
    private TextView pauseButton;
    private ReporterEntity reporterEntity;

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
     * Inflates into this frame. The two handlers differ only in the view they pass along.
     */
    public void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.ytb_history_operation_item, this);
        this.clearAllButton = view.findViewById(R.id.tv_clear_all);
        this.pauseButton = view.findViewById(R.id.tv_pause);

        clearAllButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(v, pauseTextModel, position, reporterEntity);
                }
            }
        });

        pauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(v, pauseTextModel, position, reporterEntity);
                }
            }
        });

    }

    @Override
    public void bind(YoutubeModelType bean, int position, ImageLoadListener listener) {
        // Position is stored on every call; the model and labels change only for a header-typed
        // bean.
        this.position = position;
        if (bean != null) {
            // 30000 marks the pause / clear operation row
            if (bean.getType() == YoutubeModelType.TYPE_HEADER) {
                // The cast assumes every `TYPE_HEADER` bean is a `YoutubeHistoryPauseText`;
                // otherwise it throws `ClassCastException`.
                this.pauseTextModel = (YoutubeHistoryPauseText) bean;
                String pause = pauseTextModel.getPauseBtnText();
                String clear = pauseTextModel.getCleanBtnText();

                // An empty or null label leaves the button's current text in place, for example
                // the layout's default. Upper-casing uses the device's default locale.
                if (!TextUtils.isEmpty(pause)) {
                    this.pauseButton.setText(pause.toUpperCase());
                }

                if (!TextUtils.isEmpty(clear)) {
                    this.clearAllButton.setText(clear.toUpperCase());
                }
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
        // Null until a header bean has been bound.
        return this.pauseTextModel;
    }

}
