package com.lanreza.vidmate.manager.globalization;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import java.util.Locale;

/**
 * The app's language, which may differ from the system's.
 */
public class GlobalizationUtils {

    private static Locale locale = Locale.getDefault();

    /**
     * A context whose resources are in the language lc ("hi", or "pt_BR" with a country).
     */
    public static Context wrapContext(Context base, String lc) {
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(toLocale(lc));
        return base.createConfigurationContext(config);
    }

    /**
     * Makes lc the app's language; null or empty keeps the system's.
     */
    public static void setLanguage(String lc) {
        locale = TextUtils.isEmpty(lc) ? Locale.getDefault() : toLocale(lc);
    }

    /**
     * Lays the window out right to left for a right-to-left language.
     */
    public static void applyToWindow(Window window) {
        boolean rtl = TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL;
        window.getDecorView().setLayoutDirection(rtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
    }

    private static Locale toLocale(String lc) {
        String[] parts = lc.split("_");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(lc);
    }
}
