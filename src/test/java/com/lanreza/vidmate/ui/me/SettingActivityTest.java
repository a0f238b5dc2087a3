/*
 * Checks the main settings screen. Each row starts its own screen and logs a "setting name=..."
 * analytics line. Clear cache empties the cache directory and shows a toast. Help translate opens
 * the server's page in the in-app browser. The text colours follow the night-mode flag across a
 * pause and resume. assertLastEvent reads the logged lines for the analytics tag, and the other
 * settings tests in this package use it too.
 */
package com.lanreza.vidmate.ui.me;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.browser.BrowserActivity;
import com.lanreza.vidmate.common.AnalyticsTracker;
import com.lanreza.vidmate.common.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /** The last analytics line logged is this event. */
    static void assertLastEvent(String event) {
        // If nothing has been logged under the tag, get(size − 1) throws. The failure message is
        // the actual last line.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(AnalyticsTracker.TAG);
        String last = logs.get(logs.size() - 1).msg;
        assertTrue(last, last.endsWith(event));
    }

    /**
     * Clicks a row, checks that its event was the last one logged, and returns the next started
     * intent. That intent is null if the click started nothing.
     */
    private static Intent click(SettingActivity activity, int row, String name) {
        activity.findViewById(row).performClick();
        assertLastEvent("setting name=" + name);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachRowOpensItsScreenAndIsTracked() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(SettingNotificationActivity.class.getName(), click(activity, R.id.ll_setting_notification, "notification").getComponent().getClassName());
        assertEquals(SettingDownloadActivity.class.getName(), click(activity, R.id.ll_setting_download, "download").getComponent().getClassName());
        Intent general = click(activity, R.id.ll_setting_general, "general");
        assertEquals(SettingGeneralActivity.class.getName(), general.getComponent().getClassName());
        assertEquals("settings", general.getStringExtra("from"));
        assertEquals(AboutActivity.class.getName(), click(activity, R.id.ll_setting_about_us, "about_us").getComponent().getClassName());
        // The log-out row is expected to be hidden in this default state.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_setting_log_out).getVisibility());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.btnBack).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void clearCacheEmptiesTheCacheAndToasts() throws Exception {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // A nested file gives clear cache something to remove. Afterwards the whole cache
        // directory must be empty, not just the api folder.
        File dir = new File(activity.getCacheDir(), "api");
        dir.mkdirs();
        new File(dir, "reply").createNewFile();
        click(activity, R.id.ll_setting_clear_cache, "clear_cache");
        assertEquals(0, activity.getCacheDir().list().length);
        assertEquals("Cache cleared", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void helpTranslateOpensTheServersPageInTheBrowser() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Intent browser = click(activity, R.id.ll_setting_help_translate, "help_translate");
        // The expected URL is the configured server address plus the page path. The browser must
        // both receive it and load it.
        String url = AppConfig.getString("server") + "/pages/translate.html";
        assertEquals(url, browser.getStringExtra("url"));
        BrowserActivity page = Robolectric.buildActivity(BrowserActivity.class, browser).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.browser_webview)).getLastLoadedUrl());
    }

    @Test
    public void textsTakeTheSkinAndFollowItsChange() {
        // The controller is kept so that pause and resume can be driven directly.
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        TextView general = controller.get().findViewById(R.id.tv_setting_general);
        int day = ContextCompat.getColor(controller.get(), R.color.skin_text_day);
        int night = ContextCompat.getColor(controller.get(), R.color.skin_text_night);
        assertEquals(day, general.getCurrentTextColor());
        controller.pause();
        // The flag changes while the screen is paused, and resume must apply the new skin to the
        // texts already shown.
        AppConfig.putBoolean("night_mode", true);
        controller.resume();
        assertEquals(night, general.getCurrentTextColor());
        // Guards against a pass where the day and night colours are the same.
        assertFalse(day == night);
    }
}
