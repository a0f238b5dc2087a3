package com.lanreza.vidmate.manager.globalization;

import java.util.Locale;

public class LocaleUtils {

    /**
     * The app language for a system locale: Chinese by its script's country (zh_TW for Taiwan and
     * Hong Kong, else zh_CN), Indonesian as "in", any other supported language by its code, else
     * English.
     */
    public static String resolveLanguage(Locale locale) {
        String language = locale.getLanguage();
        if ("zh".equals(language)) {
            String country = locale.getCountry();
            return "TW".equals(country) || "HK".equals(country) ? "zh_TW" : "zh_CN";
        }
        if ("id".equals(language)) {
            return "in";
        }
        return AppLanguage.isSupportedLanguage(language) ? language : "en";
    }
}
