package com.lanreza.vidmate.common.eventbus;

import android.os.Bundle;

import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;
import com.lanreza.vidmate.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * A skinned screen that receives EventBus events while it lives.
 */
public class EventBusSkinFragmentActivity extends BaseSkinFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            // A screen with no @Subscribe method has nothing to receive.
            LogUtils.Logger.log(e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
