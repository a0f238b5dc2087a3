/*
 * Checks how the app language is picked and saved. A choice stored under LanguageUser overrides
 * the default under language, and a choice the app does not offer falls back to the system locale.
 * On the language screen a row click opens a confirm dialog. Its right button saves the choice and
 * restarts the main screen in the new locale; its left button closes without changing settings.
 * openChoice builds the language screen from the intent the main screen itself starts.
 */
package com.lanreza.vidmate.manager.globalization;

import android.content.Intent;
import android.widget.ListView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.MainActivity;
import com.lanreza.vidmate.common.AppConfig;
import com.lanreza.vidmate.favhis.OptionListAdapter;
import com.lanreza.vidmate.ui.settings.SelectLanguageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppLanguageTest {

    @Test
    public void currentLanguageIsTheUsersChoiceOverTheDefault() {
        // With nothing chosen, the language is en, shown as English.
        assertEquals("en", AppConfig.getString("language"));
        assertEquals("English", AppLanguage.getCurrentLanguageValue());
        AppConfig.putString("LanguageUser", "hi");
        // initLanguage must run after LanguageUser changes for the current language to follow it.
        AppLanguage.initLanguage();
        assertEquals("\u0939\u093f\u0928\u094d\u0926\u0940", AppLanguage.getCurrentLanguageValue());
        // A choice the app no longer has gives way to the system's language.
        AppConfig.putString("LanguageUser", "xx");
        AppLanguage.initLanguage();
        assertEquals("en", AppConfig.getString("language"));
        // The default locale is global, so it is reset to US in finally even if the check fails;
        // Traditional Chinese resolves to zh_TW.
        Locale.setDefault(Locale.TRADITIONAL_CHINESE);
        try {
            assertEquals("zh_TW", LocaleUtils.resolveLanguage(Locale.getDefault()));
        } finally {
            Locale.setDefault(Locale.US);
        }
    }

    private static SelectLanguageActivity openChoice() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The intent the main screen starts is replayed to build the language screen.
        AppLanguage.openLanguageSettings(main);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(SelectLanguageActivity.class, intent).setup().get();
    }

    @Test
    public void choosingALanguageSavesItAndScreensComeUpInIt() {
        SelectLanguageActivity choice = openChoice();
        ListView list = choice.findViewById(R.id.language_list);
        // There is one row per LanguageEnum value in ordinal order, so an ordinal is also the row
        // position.
        assertEquals(AppLanguage.LanguageEnum.values().length, list.getCount());
        int hindi = AppLanguage.LanguageEnum.hi.ordinal();
        assertEquals("\u0939\u093f\u0928\u094d\u0926\u0940", list.getItemAtPosition(hindi));

        // Confirming with the right button saves hi and starts the main screen again.
        list.performItemClick(null, hindi, hindi);
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_window_btn_right_id).performClick();
        assertEquals("hi", AppConfig.getString("LanguageUser"));
        Intent restart = shadowOf(choice).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        // The restarted main screen's resources use hi as their first locale.
        assertEquals("hi", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void laterKeepsTheLanguage() {
        SelectLanguageActivity choice = openChoice();
        ((ListView) choice.findViewById(R.id.language_list)).performItemClick(null, 0, 0);
        // After picking row 0, the left button closes the dialog, leaves LanguageUser unset and
        // keeps language at en.
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_window_btn_left_id).performClick();
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        assertNull(AppConfig.getString("LanguageUser"));
        assertEquals("en", AppConfig.getString("language"));
    }
}
