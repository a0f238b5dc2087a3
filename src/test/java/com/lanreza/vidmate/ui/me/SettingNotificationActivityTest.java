/*
 * Checks the notification settings toggles. Push is switched off before the screen is built, so
 * its toggle starts unchecked, while the clipboard toggle starts checked. Each click saves the new
 * value, logs an analytics line and shows a "Saved" toast.
 */
package com.lanreza.vidmate.ui.me;

import android.widget.ToggleButton;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.manager.PushSettingManager;
import com.lanreza.vidmate.utils.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingNotificationActivityTest {

    @Test
    public void togglesShowSaveToastAndTrack() {
        PushSettingManager.setPushEnabled(null, false);
        SettingNotificationActivity activity = Robolectric.buildActivity(SettingNotificationActivity.class).setup().get();
        ToggleButton push = activity.findViewById(R.id.chkPushNotification);
        ToggleButton clipboard = activity.findViewById(R.id.chkClipboard);
        assertFalse(push.isChecked());
        assertTrue(clipboard.isChecked());

        push.performClick();
        // The push setting is read back through the manager rather than from the toggle's state.
        assertTrue(PushSettingManager.isPushEnabled(activity));
        SettingActivityTest.assertLastEvent("notify_switch type=true");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        clipboard.performClick();
        assertFalse(PrefsUtils.getBoolean("key_clipboard_switch", true));
        SettingActivityTest.assertLastEvent("setting_clipboard type=false");
        // One toast per toggle click.
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
