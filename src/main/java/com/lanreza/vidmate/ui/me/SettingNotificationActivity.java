/*
 * Lets the user switch push notifications and the clipboard feature on or off with two toggles.
 * initViews seeds each toggle from its stored value: the push one from PushSettingManager, the
 * clipboard one from the "key_clipboard_switch" preference. onClick writes the new state back,
 * shows a success toast and records an analytics event carrying the value as "true" or "false".
 * The back button just finishes the activity.
 */
package com.lanreza.vidmate.ui.me;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.AnalyticsTracker;
import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.manager.PushSettingManager;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;
import com.lanreza.vidmate.utils.PrefsUtils;

public class SettingNotificationActivity extends BaseSkinFragmentActivity implements View.OnClickListener {

    private ToggleButton pushToggle;
    private ToggleButton clipboardToggle;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.setting_notification_activity);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.btnBack).setOnClickListener(this);

        pushToggle = (ToggleButton) findViewById(R.id.chkPushNotification);
        pushToggle.setChecked(PushSettingManager.isPushEnabled(this));
        pushToggle.setOnClickListener(this);

        clipboardToggle = (ToggleButton) findViewById(R.id.chkClipboard);
        // The clipboard switch counts as on until the user turns it off, because a missing
        // preference reads as true.
        clipboardToggle.setChecked(PrefsUtils.getBoolean("key_clipboard_switch", true));
        clipboardToggle.setOnClickListener(this);
    }

    /**
     * A ToggleButton flips its checked state before its click listener runs, so isChecked here
     * already returns the value the user just chose, and that value is what gets saved.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.btnBack) {
            Boolean checked;
            // Ids other than back, clipboard and push fall through without any effect.
            if (id != R.id.chkClipboard) {
                if (id == R.id.chkPushNotification) {
                    checked = pushToggle.isChecked();
                    PushSettingManager.setPushEnabled(this, checked);
                    Toast.makeText(VidmateApplication.getAppContext(),
                            R.string.setting_tip_success, Toast.LENGTH_SHORT).show();
                    AnalyticsTracker.getInstance().track("notify_switch", "type", String.valueOf(checked));
                }
            } else {
                checked = clipboardToggle.isChecked();
                PrefsUtils.putBoolean("key_clipboard_switch", checked);
                Toast.makeText(VidmateApplication.getAppContext(),
                        R.string.setting_tip_success, Toast.LENGTH_SHORT).show();
                AnalyticsTracker.getInstance().track("setting_clipboard", "type", String.valueOf(checked));
            }
        } else {
            finish();
        }
    }
}
