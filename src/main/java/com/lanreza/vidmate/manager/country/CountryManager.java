/*
 * Returns the user's country as an upper-case code. It tries the stored "location" setting, then
 * the SIM's country, then the default locale's country, moving on only when the one before is null
 * or empty.
 */
package com.lanreza.vidmate.manager.country;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lanreza.vidmate.common.AppConfig;
import com.lanreza.vidmate.common.VidmateApplication;

import java.util.Locale;

/**
 * The user's country: the "location" setting, else the SIM's country, else the system locale's.
 */
public class CountryManager {

    public static String getCountryCode() {
        String code = AppConfig.getString("location");
        if (TextUtils.isEmpty(code)) {
            TelephonyManager tm = (TelephonyManager) VidmateApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            code = tm != null ? tm.getSimCountryIso() : null;
        }
        if (TextUtils.isEmpty(code)) {
            code = Locale.getDefault().getCountry();
        }
        // Locale.getDefault().getCountry() is never null, so there is always a string to
        // upper-case here. A SIM code "in" becomes "IN".
        return code.toUpperCase(Locale.US);
    }
}
