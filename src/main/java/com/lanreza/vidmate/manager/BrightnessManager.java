/*
 * Lets the user pick a brightness for the app's screens and sets it on an activity's window. The
 * dialog's slider saves each change to AppConfig and applies it at once. applyBrightness reads the
 * saved value back, so a screen that calls it later gets the same level.
 */
package com.lanreza.vidmate.manager;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.AppConfig;

/**
 * The app's own screen brightness, a percentage saved under "brightness"; 0 follows the system.
 */
public class BrightnessManager {

    private static final BrightnessManager instance = new BrightnessManager();

    public static BrightnessManager getInstance() {
        return instance;
    }

    /**
     * A slider from 0 (the system's brightness) to 100 that saves and applies each change.
     */
    public void showBrightnessDialog(final Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.brightness_dialog, null);
        SeekBar bar = (SeekBar) view.findViewById(R.id.brightness_seekbar);
        // setProgress runs before the listener is attached, so opening the dialog saves and
        // applies nothing.
        bar.setProgress(AppConfig.getInt("brightness"));
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every step is saved, whether or not the user moved the slider (fromUser is
                // ignored), so the last position is kept even if the dialog is closed partway
                // through.
                AppConfig.putInt("brightness", progress);
                applyBrightness(activity);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        Dialog dialog = new Dialog(activity, R.style.TransparentDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.show();
    }

    public void applyBrightness(Activity activity) {
        int percent = AppConfig.getInt("brightness");
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Window brightness runs from 0 to 1, so a saved 60 becomes 0.6f. 0 clears the override
        // and the system's own level applies.
        params.screenBrightness = percent > 0 ? percent / 100f : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        activity.getWindow().setAttributes(params);
    }
}
