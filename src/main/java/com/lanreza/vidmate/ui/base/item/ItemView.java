package com.lanreza.vidmate.ui.base.item;

import android.view.View;

import com.ixnobex.library.base.image.ImageLoadListener;
import com.lanreza.vidmate.reporter.ReporterEntity;

/**
 * A row of a list, bound with bindData.
 */
public interface ItemView<T> {

    /** Told of a tap on the row or on one of its buttons (the view tells which). */
    interface ItemClickListener<T> {
        void onClick(View view, T data, int position, ReporterEntity entity);
    }

    void bindData(T data, int position, ImageLoadListener listener);

    void setReporterEntity(ReporterEntity entity);

    void setOnItemClickListener(ItemClickListener<T> listener);

    Object getData();
}
