/*
 * Maps the day or night skin to colours, colour resources and drawables; the skin is read from the
 * AppConfig flag "night_mode", which defaults to day. Some getters return a resolved colour and
 * others a resource id, so callers must use each value as its type says. getPopupBackgroundColor
 * turns the resource id from getMiniBackground into a colour.
 */
package com.lanreza.vidmate.skin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.AppConfig;

/**
 * The app's day and night skins.
 */
public class SkinUtils {

    public static boolean isNightMode() {
        return AppConfig.getBoolean("night_mode", false);
    }

    /**
     * Every settings getter below shares this one text colour, which is looked up for the current
     * skin on each call.
     */
    private static int textColor(Context context) {
        return ContextCompat.getColor(context, isNightMode() ? R.color.skin_text_night : R.color.skin_text_day);
    }

    public static int getSettingNotificationSkin(Context context) {
        return textColor(context);
    }

    public static int getSettingDownloadSkin(Context context) {
        return textColor(context);
    }

    public static int getSettingGeneralSkin(Context context) {
        return textColor(context);
    }

    public static int getSettingClearCacheSkin(Context context) {
        return textColor(context);
    }

    public static int getSettingAboutUsSkin(Context context) {
        return textColor(context);
    }

    public static int getSettingLogOutSkin(Context context) {
        return textColor(context);
    }

    public static int getSettingHelpTranslateSkin(Context context) {
        return textColor(context);
    }

    public static int getPopupBackgroundColor(Context context) {
        return ContextCompat.getColor(context, getMiniBackground(context));
    }

    public static int getFilterButtonIcon() {
        return R.drawable.toolsbar_filter;
    }

    public static Drawable getDividerDrawable(Context context) {
        return new ColorDrawable(ContextCompat.getColor(context, R.color.divider));
    }

    /** The filter options' text: the chosen one stands out. */
    public static ColorStateList getCategoryTextColor(Context context) {
        return ContextCompat.getColorStateList(context, R.color.filter_category_text);
    }

    /**
     * A colour resource named "@id": its day colour, then its colour in the current skin (the
     * "_night" colour of the same name at night, where there is one); null when there is none.
     */
    public static int[] resolveColors(Context context, String reference) {
        try {
            // The reference loses its first character, and the rest must be a decimal resource id.
            // Text that is not a number, a null reference, or an id that is not a colour throws a
            // RuntimeException, and the method then returns null.
            int id = Integer.parseInt(reference.substring(1));
            int day = ContextCompat.getColor(context, id);
            // getIdentifier returns 0 when no colour is named like the entry plus "_night", and
            // the second entry then falls back to the day colour.
            int night = context.getResources().getIdentifier(context.getResources().getResourceEntryName(id) + "_night",
                    "color", context.getPackageName());
            // For example, at night with a matching _night colour the array is {day, night}; by
            // day, or with no such colour, it is {day, day}.
            return new int[]{day, isNightMode() && night != 0 ? ContextCompat.getColor(context, night) : day};
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static int getMiniBackground(Context context) {
        return isNightMode() ? R.color.mini_player_bg_night : R.color.mini_player_bg_day;
    }

    public static int getPlayIcon(Context context) {
        return R.drawable.music_play;
    }

    public static int getPauseIcon(Context context) {
        return R.drawable.music_pause;
    }

    public static int getNextIcon(Context context) {
        return R.drawable.music_next;
    }

    public static int getCloseIcon(Context context) {
        return R.drawable.music_close;
    }

    public static int getCardItemBackground() {
        // Returns a resource id, not a colour, as getMiniBackground and getDialogBackgroundRes
        // also do.
        return isNightMode() ? R.color.card_item_bg_night : R.color.card_item_bg_day;
    }

    public static int getCardBottomColor(Context context) {
        return ContextCompat.getColor(context, isNightMode() ? R.color.card_bottom_night : R.color.card_bottom_day);
    }

    public static int getShareIcon() {
        return R.drawable.card_share;
    }

    public static int getDialogBackgroundRes() {
        return isNightMode() ? R.color.dialog_bg_night : R.color.dialog_bg_day;
    }
}
