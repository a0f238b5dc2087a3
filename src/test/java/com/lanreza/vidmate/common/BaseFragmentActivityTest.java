/*
 * Checks what MainActivity does with saved settings and permissions: the language setting applied
 * to its resources, the status bar colour by night mode, the analytics report for a denied
 * permission, and immediate fragment replacement. open() builds a new activity through its whole
 * lifecycle, and each setting change is followed by a new open() so that the change is read.
 */
package com.lanreza.vidmate.common;

import android.Manifest;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.lanreza.vidmate.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentActivityTest {

    private static MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void savedLanguageWrapsTheScreensContext() {
        // The default resolves to en; after hi is saved, the next activity's resources carry hi.
        assertEquals("en", open().getResources().getConfiguration().getLocales().get(0).getLanguage());
        AppConfig.putString("language", "hi");
        assertEquals("hi", open().getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void statusBarFollowsDayOrNight() {
        assertEquals(Color.WHITE, open().getWindow().getStatusBarColor());
        AppConfig.putBoolean("night_mode", true);
        assertEquals(Color.parseColor("#282828"), open().getWindow().getStatusBarColor());
    }

    private static String deniedReport(MainActivity activity) {
        // The log is cleared so that only this call's report is counted, and exactly one line is
        // expected under the tracker's tag.
        ShadowLog.clear();
        activity.onPermissionsDenied(7, Collections.singletonList(Manifest.permission.CAMERA));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(AnalyticsTracker.TAG);
        assertEquals(1, logs.size());
        return logs.get(0).msg;
    }

    @Test
    public void deniedPermissionIsReportedAsNoshowOrOk() {
        MainActivity activity = open();
        assertTrue(deniedReport(activity).endsWith("a_r_permission referer=7 type=deny dtype=noshow"));
        // When a rationale would be shown, dtype changes from noshow to ok; the request code 7 is
        // reported as the referer.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        assertTrue(deniedReport(activity).endsWith("a_r_permission referer=7 type=deny dtype=ok"));
    }

    @Test
    public void replaceFragmentNowRunsTheTransactionAtOnce() {
        MainActivity activity = open();
        Fragment fragment = new Fragment();
        // The fragment is found at once, without executePendingTransactions, which shows the
        // transaction was committed synchronously.
        activity.replaceFragmentNow(fragment, android.R.id.content);
        assertSame(fragment, activity.getSupportFragmentManager().findFragmentById(android.R.id.content));
    }
}
