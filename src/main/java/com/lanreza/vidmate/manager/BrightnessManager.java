package com.lanreza.vidmate.manager;

import android.app.Activity;
import android.view.WindowManager;

import com.lanreza.vidmate.common.AppConfig;

/**
 * The app's own screen brightness, a percentage saved under "brightness"; 0 follows the system.
 */
public class BrightnessManager {

    private static final BrightnessManager instance = new BrightnessManager();

    public static BrightnessManager getInstance() {
        return instance;
    }

    public void applyBrightness(Activity activity) {
        int percent = AppConfig.getInt("brightness");
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = percent > 0 ? percent / 100f : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        activity.getWindow().setAttributes(params);
    }
}
