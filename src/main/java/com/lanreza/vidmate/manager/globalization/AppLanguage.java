/*
 * Keeps the app's active language code in the AppConfig key "language" and maps codes to display
 * names through LanguageEnum. initLanguage chooses the code at startup, keeping a supported stored
 * user choice and otherwise resolving one from the system locale. showRestartDialog writes a new
 * choice and restarts the app, and getCurrentLanguageValue reads "language" back as a display
 * name, falling back to English.
 */
package com.lanreza.vidmate.manager.globalization;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.AnalyticsTracker;
import com.lanreza.vidmate.common.AppConfig;
import com.lanreza.vidmate.manager.CacheManager;
import com.lanreza.vidmate.media.player.PlayerLog.PlayerLogger;
import com.lanreza.vidmate.ui.home.tab.HomeTabHelper;
import com.lanreza.vidmate.ui.settings.SelectLanguageActivity;
import com.lanreza.vidmate.widgets.popup.PopupClickListener;
import com.lanreza.vidmate.widgets.popup.PopupConfig;
import com.lanreza.vidmate.widgets.popup.PopupManager;
import com.lanreza.vidmate.widgets.popup.PopupWindow;

import java.util.Locale;

/**
 * 同Android系统设置中的语言设置不同，VidMate拥有自己的语言设置，其默认设置为取当前系统语言。
 * 用户可自行更改VidMate的语言。默认设置和用户自行设置的结果均保存在各自的cache中。其中默认设置将使用planguage，
 * 用户自行设置的结果将使用LanguageUser 。在用户设有自己的语言值时，将优先使用它，否则将取默认设置的值。
 * */
public class AppLanguage {

    /**
     * Constant names are the codes stored in AppConfig, since name() is what gets saved, and
     * getValue gives the text shown for each. Codes such as zh_CN and zh_TW include an underscore
     * part, so lookups compare the whole constant name.
     */
    public enum LanguageEnum {
        in("Bahasa Indonesia"),
        de("Deutsch"),
        en("English"),
        es("Espa\u00f1ol"),
        fr("Fran\u00e7ais"),
        it("Italiano"),
        pt("Portugu\u00eas"),
        ru("\u0420\u0443\u0441\u0441\u043a\u0438\u0439"),
        ja("\u65e5\u672c\u8a9e"),
        ar("\u0627\u0644\u0639\u0631\u0628\u064a\u0629"),
        fa("\u0641\u0627\u0631\u0633\u06cc"),
        ms("Melayu"),
        fil("Filipino"),
        th("\u0e44\u0e17\u0e22"),
        ne("\u0928\u0947\u092a\u093e\u0932\u0940"),
        tr("T\u00fcrk\u00e7e"),
        ur("\u0627\u064f\u0631\u062f\u064f\u0648"),
        vi("Ti\u1ebfng Vi\u1ec7t Nam"),
        my("\u103b\u1019\u1014\u1039\u1019\u102c\u1005\u1000\u102c"),
        ko("\ud55c\uad6d\uc5b4"),
        zh_CN("\u7b80\u4f53\u4e2d\u6587"),
        zh_TW("\u7e41\u4f53\u4e2d\u6587"),
        hi("\u0939\u093f\u0928\u094d\u0926\u0940"),
        ta("\u0ba4\u0bae\u0bbf\u0bb4\u0bcd"),
        te("\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41"),
        pa("\u0a2a\u0a70\u0a1c\u0a3e\u0a2c\u0a40"),
        mr("\u092e\u0930\u093e\u0920\u0940"),
        gu("\u0a97\u0ac1\u0a9c\u0ab0\u0abe\u0aa4\u0ac0"),
        ml("\u0d2e\u0d32\u0d2f\u0d3e\u0d33\u0d02"),
        bn("\u09ac\u09be\u0982\u09b2\u09be"),
        od("\u0b13\u0b21\u0b3c\u0b3f\u0b06"),
        kn("\u0c95\u0ca8\u0ccd\u0ca8\u0ca1"),
        as("\u0985\u09b8\u09ae\u09c0\u09af\u09bc\u09be"),
        /* **************** 地方 语言 ***************** */
        bh("\u092d\u094b\u091c\u092a\u0941\u0930\u0940"),
        hy("\u0939\u0930\u092f\u093e\u0923\u0935\u0940"),
        rj("\u0930\u093e\u091c\u0938\u094d\u0925\u093e\u0928\u0940");

        private final String value;

        public String getValue() {
            return value;
        }

        private LanguageEnum(String val) {
            value = val;
        }
    }

    public static void initLanguage() {
        try {
            // Written on every call, whatever the user chose, so "planguage" always reflects the
            // device locale at the latest start.
            AppConfig.putString("planguage", Locale.getDefault().getLanguage());
            String userLanguage = AppConfig.getString("LanguageUser");
            // With no stored user choice, the active code comes from LocaleUtils.resolveLanguage
            // on the default locale.
            if (userLanguage == null || userLanguage.equals("")) {
                AppConfig.putString("language", LocaleUtils.resolveLanguage(Locale.getDefault()));
            } else {
                // A stored choice that matches no constant, for example "xx", is bypassed in
                // favour of the locale, but LanguageUser itself is left unchanged.
                if (isSupportedLanguage(userLanguage)) {
                    AppConfig.putString("language", userLanguage);
                } else {
                    AppConfig.putString("language", LocaleUtils.resolveLanguage(Locale.getDefault()));
                }
            }
        } catch (Exception e) {
            // A failure is only printed, so "language" keeps whatever value it held before.
            e.printStackTrace();
        }
    }

    /**
     * Matches case-insensitively against constant names, so "ZH_cn" is accepted; null or an empty
     * string returns false without looping.
     */
    public static boolean isSupportedLanguage(String language) {
        if (TextUtils.isEmpty(language)) {
            return false;
        }
        LanguageEnum[] les = LanguageEnum.values();
        for (LanguageEnum le : les) {
            if (language.equalsIgnoreCase(le.toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only an Activity context is accepted because the launcher takes an Activity; any other
     * context returns without tracking.
     */
    public static void openLanguageSettings(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }

        AnalyticsTracker.getInstance().track("setting_language");
        SelectLanguageActivity.a((Activity) context);
    }

    /**
     * A null context returns without showing anything.
     */
    public static void showRestartDialog(final Context context, final LanguageEnum language) {
        if (context == null) {
            return;
        }
        PopupConfig config = new PopupConfig();
        config.context = context;
        config.message = context.getString(R.string.setting_restart_tip);
        config.cancelable = false;
        config.leftButtonText = context.getString(R.string.g_cancel);
        config.rightButtonText = context.getString(R.string.setting_restart);
        config.clickListener = new PopupClickListener() {

            @Override
            public void onDismiss(PopupWindow popupWindow) {
            }

            @Override
            public void onClick(PopupWindow popupWindow, View view) {
                int id = view.getId();
                if (id == R.id.pop_window_btn_left_id) {
                    popupWindow.dismiss();
                    // "Later" only dismisses and tracks; no language key is written.
                    AnalyticsTracker.getInstance().track("setting_language", new Object[]{"action", "later"});
                } else if (id == R.id.pop_window_btn_right_id) {
                    popupWindow.dismiss();
                    // LanguageUser makes initLanguage keep this choice on later starts, while
                    // "language" takes effect immediately; the home refresh flag, the reset
                    // navigation timestamp and the cleared cache are all set before the restart.
                    AppConfig.putString("LanguageUser", language.name());
                    AppConfig.putString("language", language.name());
                    HomeTabHelper.needRefresh = true;
                    AppConfig.putString("nav_last_update_time", "0");
                    CacheManager.clearCache();
                    AnalyticsTracker.getInstance().track("setting_language",
                            "action", "restart",
                            "language", language.name());
                    // Restarting comes last so every write above happens before the app is
                    // relaunched.
                    CacheManager.restartApp(context);
                }
            }
        };
        PopupManager.show(config);
    }

    /**
     * Returns the display name for the stored code, comparing names case-insensitively, so "zh_tw"
     * yields zh_TW's value. An empty, missing or unrecognised code yields English's value.
     */
    public static String getCurrentLanguageValue() {
        String language = AppConfig.getString("language");
        PlayerLogger.log("AppLanguage", "CurrentLanguage = " + language);
        if (language == null || language.equals("")) {
            return LanguageEnum.en.getValue();
        }
        LanguageEnum[] les = LanguageEnum.values();
        for (LanguageEnum le : les) {
            if (language.equalsIgnoreCase(le.name())) {
                return le.getValue();
            }
        }
        return LanguageEnum.en.getValue();
    }
}
