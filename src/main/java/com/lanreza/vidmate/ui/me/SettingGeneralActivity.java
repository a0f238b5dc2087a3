/*
 * General settings screen that loads current values from AppConfig, VideoQualityHelper and
 * RestrictedModeManager into labels and toggles, and writes changes back as rows are clicked. The
 * player and resolution choices use one shared list-dialog layout, each mapping list positions to
 * stored values. When the screen is opened with an "item" extra equal to the restricted_mode
 * string, a GeneralHandler sequence starts. It scrolls to the bottom after 800 ms, then flashes
 * the safe-search row three times, counting in the static retryCount. onDestroy removes any
 * pending steps and resets the count.
 */
package com.lanreza.vidmate.ui.me;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ixnobex.library.base.util.ToastUtils;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.AnalyticsTracker;
import com.lanreza.vidmate.common.AppConfig;
import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.download.offline.OfflineDownloadManager;
import com.lanreza.vidmate.favhis.OptionListAdapter;
import com.lanreza.vidmate.manager.BrightnessManager;
import com.lanreza.vidmate.manager.RestrictedModeManager;
import com.lanreza.vidmate.manager.globalization.AppLanguage;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;
import com.lanreza.vidmate.ui.offlinevideos.OfflineVideosChangedEvent;
import com.lanreza.vidmate.ui.video.VideoQualityHelper;
import com.lanreza.vidmate.utils.SettingsFlagHelper;

import java.lang.ref.WeakReference;

public class SettingGeneralActivity extends BaseSkinFragmentActivity implements
        View.OnClickListener {
    private TextView videoPlayerText;
    private TextView resolutionText;
    private TextView languageText;

    private ScrollView navScrollView;

    /**
     * Localized "current" prefix plus a colon. It is set in onCreate before initViews, which
     * prefixes it to the player, resolution and language labels.
     */
    private String currentLabel;
    private ToggleButton showHiddenFilesToggle;
    private ToggleButton recognizeNoMediaToggle;
    private ToggleButton safeSearchToggle;

    /**
     * Message codes handled by GeneralHandler: scroll first, then alternate highlight and
     * unhighlight.
     */
    private static int MSG_SCROLL_DOWN = 901;
    private static int MSG_HIGHLIGHT = 902;
    private static int MSG_UNHIGHLIGHT = 903;

    /**
     * Static, so it is shared by every instance; it is reset when a flash sequence finishes or
     * the screen is destroyed.
     */
    private static int retryCount = 0;

    /**
     * Created in onCreate after initViews. scrollToBottom and GeneralHandler reuse it to post the
     * next step of the flash sequence.
     */
    GeneralHandler handler;
    /**
     * Holds the "item" extra. Only a case-insensitive match with the restricted_mode string starts
     * the scroll and flash.
     */
    private String targetItem;
    /**
     * Sent as "refer" with the restricted-mode event. getStringExtra replaces the "" default with
     * null when the "from" extra is missing.
     */
    private String fromSource = "";

    /**
     * Drives the scroll-and-flash sequence on the main looper. It holds the activity only weakly,
     * so delayed messages do not keep a finished screen alive, and every step does nothing once
     * the activity is gone.
     */
    static class GeneralHandler extends Handler {

        WeakReference<SettingGeneralActivity> activityRef;

        public GeneralHandler(SettingGeneralActivity activity) {
            super(activity.getMainLooper());
            activityRef = new WeakReference<SettingGeneralActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == MSG_SCROLL_DOWN) {
                if (activityRef.get() != null) {
                    activityRef.get().scrollToBottom();
                }
            } else if (msg.what == MSG_HIGHLIGHT) {
                if (activityRef.get() != null) {
                    activityRef.get().highlightSafeSearch(true);
                    activityRef.get().handler.sendEmptyMessageDelayed(MSG_UNHIGHLIGHT, 200);
                }
            } else if (msg.what == MSG_UNHIGHLIGHT) {
                if (activityRef.get() != null) {
                    activityRef.get().highlightSafeSearch(false);
                    retryCount++;
                    if (retryCount < 3) {
                        activityRef.get().handler.sendEmptyMessageDelayed(MSG_HIGHLIGHT, 200);
                    } else {
                        retryCount = 0;
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_general_activity);

        targetItem = getIntent().getStringExtra("item");
        fromSource = getIntent().getStringExtra("from");
        // Must be set before initViews, which builds the labels from it.
        currentLabel = getString(R.string.setting_des_current) + ":";
        initViews();

        handler = new GeneralHandler(this);
        // TextUtils.isEmpty guards against a missing extra; the scroll waits 800 ms after
        // creation.
        if (!TextUtils.isEmpty(targetItem)
                && targetItem.equalsIgnoreCase(getString(R.string.restricted_mode))) {
            handler.sendEmptyMessageDelayed(MSG_SCROLL_DOWN, 800);
        }
    }

    /**
     * 初始化视图
     * 
     */
    private void initViews() {
        findViewById(R.id.btnBack).setOnClickListener(this);

        resolutionText = (TextView) findViewById(R.id.tvVideoResolution);
        updateResolutionText();

        languageText = (TextView) findViewById(R.id.tvCurrentLanguage);
        languageText.setText(currentLabel + AppLanguage.getCurrentLanguageValue());

        // A stored "@ppt" of 1 shows the other-player label; any other value, unset included,
        // shows the internal player.
        int selPlayer = AppConfig.getInt("@ppt");
        videoPlayerText = (TextView) findViewById(R.id.tvVideoPlayer);
        if (selPlayer == 1) {
            videoPlayerText.setText(currentLabel
                    + context.getString(R.string.setting_videoplayer_other));
        } else {
            videoPlayerText.setText(currentLabel
                    + context.getString(R.string.setting_videoplayer_internal));
        }

        ((ToggleButton) findViewById(R.id.cbAutoUpdate)).setChecked(AppConfig.getBoolean("@pau", true));

        // Toggles are set from their stored values before listeners are attached, so the first
        // click flips the saved state.
        recognizeNoMediaToggle = (ToggleButton) findViewById(R.id.chkRecognizeNoMedia);
        recognizeNoMediaToggle.setChecked(AppConfig.getBoolean("recognize_no_media", true));

        showHiddenFilesToggle = (ToggleButton) findViewById(R.id.chkShowHiddenFiles);
        showHiddenFilesToggle.setChecked(AppConfig.getBoolean("show_hidden_files", false));

        safeSearchToggle = (ToggleButton) findViewById(R.id.cbSafeSearch);
        safeSearchToggle.setChecked(RestrictedModeManager.isEnabled());

        findViewById(R.id.cbAutoUpdate).setOnClickListener(this);
        findViewById(R.id.btnVideoPlayer).setOnClickListener(this);
        findViewById(R.id.btnVideoResolution).setOnClickListener(this);
        findViewById(R.id.chkRecognizeNoMedia).setOnClickListener(this);
        findViewById(R.id.chkShowHiddenFiles).setOnClickListener(this);
        findViewById(R.id.btnClearPassword).setOnClickListener(this);
        findViewById(R.id.btnBrightness).setOnClickListener(this);
        findViewById(R.id.btnLanguage).setOnClickListener(this);
        findViewById(R.id.cbSafeSearch).setOnClickListener(this);

        // The offline-video switch and its divider are hidden.
        findViewById(R.id.switch_offline_video).setVisibility(View.GONE);
        findViewById(R.id.line_offline_video).setVisibility(View.GONE);
        navScrollView = (ScrollView) findViewById(R.id.scroolv_nav);

        // When RestrictedModeManager hides the setting, the safe-search row and its divider are
        // removed from the layout.
        if (RestrictedModeManager.isSettingHidden()) {
            findViewById(R.id.safeSearchLayout).setVisibility(View.GONE);
            findViewById(R.id.lineSafeSearch).setVisibility(View.GONE);
        }
    }

    /**
     * Maps quality 1, 2 and 3 to high, medium and low; any other value leaves the name empty. For
     * example, quality 2 gives currentLabel + medium + "(" + play text + ")".
     */
    private void updateResolutionText() {
        int value = VideoQualityHelper.getQuality();

        String selText = "";
        switch (value) {
            case 1:
                selText = context.getString(R.string.setting_resolution_high);
                break;

            case 2:
                selText = context.getString(R.string.setting_resolution_medium);
                break;

            case 3:
                selText = context.getString(R.string.setting_resolution_low);
                break;

            default:
                break;
        }

        resolutionText.setText(currentLabel + selText + "(" +
                context.getString(R.string.setting_resolution_play) + ")");
    }

    /**
     * A ToggleButton flips its checked state before onClick is delivered, so each isChecked()
     * below reads the new state, which is then saved.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnVideoResolution:
                showResolutionDialog();
                break;

            case R.id.btnBack:
                finish();
                break;

            case R.id.btnVideoPlayer:
                showVideoPlayerDialog();
                break;

            case R.id.cbAutoUpdate:
                boolean auto = ((ToggleButton) findViewById(R.id.cbAutoUpdate)).isChecked();
                AppConfig.putBoolean("@pau", auto);
                Toast.makeText(VidmateApplication.getAppContext(),
                        R.string.setting_tip_autoupdate, Toast.LENGTH_SHORT).show();
                break;

            case R.id.btnClearPassword:
                // Overwrites the stored "privacy_video_verify_key" entry and confirms with a
                // toast.
                AppConfig.putString("privacy_video_verify_key", "");
                Toast.makeText(VidmateApplication.getAppContext(),
                        R.string.setting_clear_password_tips,
                        Toast.LENGTH_SHORT).show();
                break;

            case R.id.chkRecognizeNoMedia:
                boolean setEnableRecognize = recognizeNoMediaToggle
                        .isChecked();
                if (setEnableRecognize) {
                    AppConfig.putBoolean("recognize_no_media", true);
                } else {
                    AppConfig.putBoolean("recognize_no_media", false);
                }

                AnalyticsTracker.getInstance().track("recognize_no_media",
                        "type", String.valueOf(setEnableRecognize));
                break;

            case R.id.chkShowHiddenFiles:
                boolean setEnableShowHiddenFiles = showHiddenFilesToggle
                        .isChecked();
                if (setEnableShowHiddenFiles) {
                    AppConfig.putBoolean("show_hidden_files", true);
                } else {
                    AppConfig.putBoolean("show_hidden_files", false);
                }

                AnalyticsTracker.getInstance().track("show_hidden_files",
                        "type", String.valueOf(setEnableShowHiddenFiles));
                break;

            case R.id.btnBrightness:
                BrightnessManager.getInstance().showBrightnessDialog(this);
                break;

            // Stores "@pov" and posts OfflineVideosChangedEvent. It starts or stops
            // OfflineDownloadManager only when "@pcov" is "0".
            case R.id.cbOfflineVideo:
                Boolean setview = ((ToggleButton) findViewById(R.id.cbOfflineVideo)).isChecked();
                AppConfig.putBoolean("@pov", setview);

                org.greenrobot.eventbus.EventBus.getDefault().post(new OfflineVideosChangedEvent());
                if ("0".equals(AppConfig.getString("@pcov"))) {
                    if (setview) {
                        OfflineDownloadManager.getInstance().start();
                    } else {
                        OfflineDownloadManager.getInstance().stop();
                    }
                }

                AnalyticsTracker.getInstance().track("offline_video_setting",
                        "type", setview);
                break;

            case R.id.btnLanguage:
                AppLanguage.openLanguageSettings(this);
                break;

            case R.id.cbSafeSearch:
                // Applies the new mode first, then reports it with fromSource. A toast appears
                // only when enabling. The flag is set and SafeSearchChangedEvent is posted for
                // other subscribers.
                boolean isOn = safeSearchToggle.isChecked();
                RestrictedModeManager.getInstance().setEnabled(isOn);

                AnalyticsTracker.getInstance().track("settings_restricted",
                        "type", isOn ? "true" : "false", "refer", fromSource);

                if (isOn) {
                    ToastUtils.show(VidmateApplication.getInstance(), R.string.restricted_mode_open_toast);
                }

                SettingsFlagHelper.setFlag("settings_restrict_change", true);
                org.greenrobot.eventbus.EventBus.getDefault().post(new SafeSearchChangedEvent());
                break;

            default:
                break;
        }

    }

    /**
     * 展示视频播放器切换框
     * 
     */
    private void showVideoPlayerDialog() {
        // A row's index is the value stored as "@ppt": 0 for internal, 1 for other.
        final int[] nameKeys = new int[] {
                R.string.setting_videoplayer_internal,
                R.string.setting_videoplayer_other,
        };

        String[] videoPlayerArray = new String[nameKeys.length];
        for (int i = 0; i < nameKeys.length; i++) {
            videoPlayerArray[i] = context.getString(nameKeys[i]);
        }
        View view = LayoutInflater.from(this).inflate(R.layout.setting_list_dialog, null);
        final Dialog dialog = new Dialog(this, R.style.TransparentDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Dialog width is 90 percent of the screen width, so a 1080-pixel-wide display gives 972.
        lp.width = (int) (dm.widthPixels * 0.9);

        int selPlayer = AppConfig.getInt("@ppt");
        // Anything other than 1 is treated as 0, so the adapter marks a valid row.
        if (selPlayer != 1) {
            selPlayer = 0;
        }

        ((TextView) dialog.findViewById(R.id.dtitle))
                .setText(R.string.setting_select_videoplayer);
        ListView lv = (ListView) dialog.findViewById(R.id.dlv);
        OptionListAdapter adapter = new OptionListAdapter(this, videoPlayerArray);
        adapter.setSelectedPosition(selPlayer);
        adapter.setSelectionMode(2);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View img,
                                    int position, long id) {
                videoPlayerText.setText(currentLabel
                        + context.getString(nameKeys[position]));
                // Stores the position directly as "@ppt" and resets "M3U8Plyaer" to 0 on every
                // pick.
                AppConfig.putInt("@ppt", position);
                AnalyticsTracker.getInstance().track("player_type",
                        "type", context.getString(nameKeys[position]));
                AppConfig.putInt("M3U8Plyaer", 0);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        view.findViewById(R.id.dclose).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
        // Exceptions from show() are swallowed, so if the dialog cannot be shown nothing happens.
        try {
            dialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * 展示播放分辨率切换框
     */
    private void showResolutionDialog() {
        AnalyticsTracker.getInstance().track("video_set_resolution");

        // Rows run high, medium, low. Stored quality is 1-based, so row = quality - 1 and quality
        // = position + 1.
        final int[] nameKeys = new int[] {
                R.string.setting_resolution_high,
                R.string.setting_resolution_medium,
                R.string.setting_resolution_low,
        };

        String[] videoQsArray = new String[nameKeys.length];
        for (int i = 0; i < nameKeys.length; i++) {
            videoQsArray[i] = context.getString(nameKeys[i]);
        }

        View view = LayoutInflater.from(this).inflate(R.layout.setting_list_dialog, null);
        final Dialog dialog = new Dialog(this, R.style.TransparentDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (dm.widthPixels * 0.9);
        int selQ = VideoQualityHelper.getQuality();
        // Quality 3 (low) becomes row 2 to match the 0-based list.
        selQ--;
        ((TextView) dialog.findViewById(R.id.dtitle))
                .setText(R.string.setting_select_resolution);
        ListView lv = (ListView) dialog.findViewById(R.id.dlv);
        OptionListAdapter adapter = new OptionListAdapter(this, videoQsArray);
        adapter.setSelectedPosition(selQ);
        adapter.setSelectionMode(2);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View img,
                                    int position, long id) {
                // The old quality is read before the new one is stored so the event records both.
                // For example, picking row 0 stores 1 (high).
                int lastQuality = VideoQualityHelper.getQuality();
                int newQuality = position + 1;

                AnalyticsTracker.getInstance().track("video_set_resolution",
                        "old", lastQuality, "new", newQuality);
                AppConfig.putInt("video_ytb_quality", newQuality);

                // Re-reads the quality through VideoQualityHelper to refresh the label after the
                // write.
                updateResolutionText();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        view.findViewById(R.id.dclose).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
        try {
            dialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * First step of the flash: scrolls the ScrollView to its end, then schedules the first
     * highlight 200 ms later.
     */
    private void scrollToBottom() {
        navScrollView.fullScroll(ScrollView.FOCUS_DOWN);
        handler.sendEmptyMessageDelayed(MSG_HIGHLIGHT, 200);
    }

    /**
     * true paints the safe-search row with the highlight color; false restores the
     * list_item_selector background.
     */
    private void highlightSafeSearch(boolean hightLight) {
        if (!hightLight) {
            findViewById(R.id.safeSearchLayout).setBackgroundResource(R.drawable.list_item_selector);
        } else {
            findViewById(R.id.safeSearchLayout).setBackgroundResource(R.color.setting_item_hight_light);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes all pending scroll and flash messages so none run after the activity is
        // destroyed, and the flash count starts again for the next screen.
        handler.removeCallbacksAndMessages(null);
        retryCount = 0;
    }
}
