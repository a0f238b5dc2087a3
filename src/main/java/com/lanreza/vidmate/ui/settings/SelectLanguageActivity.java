/*
 * Lists every value of AppLanguage.LanguageEnum by its display value and marks the one saved under
 * the language setting. A tap does not change the setting here; it passes the chosen enum to
 * AppLanguage.showRestartDialog.
 */
package com.lanreza.vidmate.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.AppConfig;
import com.lanreza.vidmate.favhis.OptionListAdapter;
import com.lanreza.vidmate.manager.globalization.AppLanguage;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;

/**
 * The language choice: every language the app has, the current one marked; picking one asks
 * whether to restart in it.
 */
public class SelectLanguageActivity extends BaseSkinFragmentActivity {

    /**
     * Starts this screen from the given activity; no extras are passed.
     */
    public static void a(Activity activity) {
        activity.startActivity(new Intent(activity, SelectLanguageActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPage(R.layout.select_language_activity, getString(R.string.setting_language));

        final AppLanguage.LanguageEnum[] languages = AppLanguage.LanguageEnum.values();
        String[] names = new String[languages.length];
        // Stays -1 when no constant's name matches the saved value, and -1 is then handed to the
        // adapter as the selected position.
        int current = -1;
        for (int i = 0; i < languages.length; i++) {
            names[i] = languages[i].getValue();
            // The match is on the enum constant's name, ignoring case, not on the display value
            // shown in names; for example, a saved value that differs from a constant's name only
            // in case still matches it.
            if (languages[i].name().equalsIgnoreCase(AppConfig.getString("language"))) {
                current = i;
            }
        }
        OptionListAdapter adapter = new OptionListAdapter(this, names);
        adapter.setSelectedPosition(current);
        adapter.setSelectionMode(2);
        ListView list = (ListView) findViewById(R.id.language_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes languages directly because names was built from it in the same
                // order.
                AppLanguage.showRestartDialog(SelectLanguageActivity.this, languages[position]);
            }
        });
    }
}
