package com.lanreza.vidmate.skin;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanreza.vidmat.R;

import com.lanreza.vidmate.common.BaseFragmentActivity;
import com.lanreza.vidmate.skin.listener.SkinAware;

/**
 * Base of the screens that take the skin; subclasses use {@link #context} for skinned resources,
 * and a SkinAware screen applies the skin again when it changed while the screen was away.
 */
public class BaseSkinFragmentActivity extends BaseFragmentActivity {

    protected Context context;

    private boolean nightMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        nightMode = SkinUtils.isNightMode();
        super.onCreate(savedInstanceState);
    }

    /**
     * Shows a page whose layout has a title bar: btnBack closes the screen, tvTitle shows title.
     */
    protected void setPage(int layoutId, CharSequence title) {
        setContentView(layoutId);
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tvTitle)).setText(title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nightMode != SkinUtils.isNightMode()) {
            nightMode = SkinUtils.isNightMode();
            applyStatusBarStyle();
            SkinManager.getInstance().notifySkinChanged();
            if (this instanceof SkinAware) {
                ((SkinAware) this).refreshSkin();
            }
        }
    }
}
