/*
 * Base for layouts that, while constructing, inflate a subclass's layout resource into themselves
 * and then let the subclass bind its views. Every constructor calls inflateLayout, which does
 * nothing unless the context is an Activity. Under any other context no child is added and
 * initViews never runs.
 */
package com.lanreza.vidmate.widgets;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 找个view的布局，方法可以在
 * @see #initViews()执行
 * @see #getLayoutId()
 */

public abstract class CustomLinearLayout extends LinearLayout {
    private LayoutInflater inflater;

    public CustomLinearLayout(Context context) {
        super(context);
        inflateLayout(context);
    }

    public CustomLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public CustomLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        if (null == context || !(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        inflater = activity.getLayoutInflater();
        View view = inflater.inflate(getLayoutId(), this, false);
        addView(view);
        // Runs inside the superclass constructor, so subclass fields with initializers are not yet
        // assigned when initViews executes.
        initViews();
    }

    public abstract void initViews();

    public abstract int getLayoutId();
}
