package com.lanreza.vidmate.media.local;

import android.view.View;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.media.local.common.ui.activity.BaseFragmentActivity;

/**
 * The songs and videos on the device, in two tabs; the video tab stacks over the songs, so back
 * returns to them before it closes the screen.
 */
public class LocalMediaActivity extends BaseFragmentActivity {

    @Override
    protected void initViews() {
        setContentView(R.layout.local_media_activity);
    }

    @Override
    protected void initData() {
        fragmentHelper.replace(R.id.media_container, LocalMediaFragment.newInstance(false), false);
    }

    @Override
    protected void initListeners() {
        setClickListenerById(R.id.btnBack, this);
        setClickListenerById(R.id.tab_music, this);
        setClickListenerById(R.id.tab_video, this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tab_video && fragmentManager.getBackStackEntryCount() == 0) {
            fragmentHelper.replace(R.id.media_container, LocalMediaFragment.newInstance(true), true);
        } else if (view.getId() == R.id.tab_music && fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else if (view.getId() == R.id.btnBack) {
            handleBack();
        }
    }
}
