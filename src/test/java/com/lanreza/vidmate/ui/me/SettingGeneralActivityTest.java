/*
 * Checks the general settings screen: the player and resolution pickers, the language row, the
 * toggles, the brightness slider, and the deep link that flashes the restricted-mode row. The test
 * object registers itself on the default EventBus before each test and unregisters after. It
 * collects safe-search and offline-video change events so the tests can check which events were
 * posted. Analytics lines are checked with SettingActivityTest.assertLastEvent.
 */
package com.lanreza.vidmate.ui.me;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.AppConfig;
import com.lanreza.vidmate.manager.RestrictedModeManager;
import com.lanreza.vidmate.ui.offlinevideos.OfflineVideosChangedEvent;
import com.lanreza.vidmate.ui.settings.SelectLanguageActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingGeneralActivityTest {

    /**
     * Receives events only while registered, and is fresh for each test instance.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onEvent(SafeSearchChangedEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onEvent(OfflineVideosChangedEvent event) {
        events.add(event);
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        // The default EventBus is shared across tests, so an instance left registered would keep
        // collecting events after its test ends.
        EventBus.getDefault().unregister(this);
    }

    private static SettingGeneralActivity open(Intent intent) {
        return Robolectric.buildActivity(SettingGeneralActivity.class, intent).setup().get();
    }

    private static String text(SettingGeneralActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Picks a row of the list dialog that the click opened. */
    private static void pick(SettingGeneralActivity activity, int button, int row) {
        activity.findViewById(button).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dlv);
        list.performItemClick(null, row, row);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void playerAndResolutionPickersSaveTheChoice() {
        SettingGeneralActivity activity = open(new Intent());
        assertEquals("Current:Built-in player", text(activity, R.id.tvVideoPlayer));
        assertEquals("Current:Medium(play)", text(activity, R.id.tvVideoResolution));

        pick(activity, R.id.btnVideoPlayer, 1);
        // Row 1 saves 1 under "@ppt" and changes the shown name.
        assertEquals(1, AppConfig.getInt("@ppt"));
        assertEquals("Current:Other player", text(activity, R.id.tvVideoPlayer));
        SettingActivityTest.assertLastEvent("player_type type=Other player");

        pick(activity, R.id.btnVideoResolution, 0);
        assertEquals(1, AppConfig.getInt("video_ytb_quality"));
        assertEquals("Current:High(play)", text(activity, R.id.tvVideoResolution));
        // Row 0 saves 1, and the logged old value of 2 is the Medium default shown before the
        // pick.
        SettingActivityTest.assertLastEvent("video_set_resolution old=2 new=1");
    }

    @Test
    public void languageRowShowsTheCurrentNameAndOpensTheChoice() {
        AppConfig.putString("language", "fr");
        SettingGeneralActivity activity = open(new Intent());
        assertEquals("Current:Fran\u00e7ais", text(activity, R.id.tvCurrentLanguage));
        activity.findViewById(R.id.btnLanguage).performClick();
        assertEquals(SelectLanguageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void togglesSaveAndPostTheirEvents() {
        SettingGeneralActivity activity = open(new Intent().putExtra("from", "settings"));
        // Hidden files starts off, so one click saves true. Recognize-no-media starts on (default
        // true), so one click saves false.
        activity.findViewById(R.id.chkShowHiddenFiles).performClick();
        assertTrue(AppConfig.getBoolean("show_hidden_files", false));
        SettingActivityTest.assertLastEvent("show_hidden_files type=true");
        activity.findViewById(R.id.chkRecognizeNoMedia).performClick();
        assertFalse(AppConfig.getBoolean("recognize_no_media", true));
        SettingActivityTest.assertLastEvent("recognize_no_media type=false");

        activity.findViewById(R.id.cbSafeSearch).performClick();
        assertTrue(RestrictedModeManager.isEnabled());
        // The refer value comes from the "from" extra passed when the screen was opened.
        SettingActivityTest.assertLastEvent("settings_restricted type=true refer=settings");
        // Exactly one event means the two file toggles above posted no OfflineVideosChangedEvent,
        // only safe search posted its event.
        assertEquals(1, events.size());
        assertTrue(events.get(0) instanceof SafeSearchChangedEvent);
    }

    @Test
    public void brightnessSliderSavesAndAppliesTheLevel() {
        SettingGeneralActivity activity = open(new Intent());
        activity.findViewById(R.id.btnBrightness).performClick();
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.brightness_seekbar)).setProgress(40);
        assertEquals(40, AppConfig.getInt("brightness"));
        assertEquals(0.4f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void restrictedModeItemScrollsToAndFlashesItsRow() {
        SettingGeneralActivity activity = open(new Intent().putExtra("item", "Restricted mode"));
        int highlight = ContextCompat.getColor(activity, R.color.setting_item_hight_light);
        // After 1000 ms the row opened through the "item" extra shows the highlight colour.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(highlight, ((ColorDrawable) activity.findViewById(R.id.safeSearchLayout).getBackground()).getColor());
        // 200 ms later the highlight is gone and the background is no longer a plain colour.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(activity.findViewById(R.id.safeSearchLayout).getBackground() instanceof ColorDrawable);
    }
}
