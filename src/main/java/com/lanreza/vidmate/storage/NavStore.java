package com.lanreza.vidmate.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanreza.vidmate.model.Nav;

/**
 * The user's changes to the shortcuts, by code: whether each is on the home and its display order.
 */
public class NavStore {
    private static NavStore instance;
    private final SharedPreferences prefs;

    private NavStore(Context context) {
        prefs = context.getSharedPreferences("nav_store", Context.MODE_PRIVATE);
    }

    public static synchronized NavStore getInstance(Context context) {
        if (instance == null) {
            instance = new NavStore(context.getApplicationContext());
        }
        return instance;
    }

    public void update(Nav nav) {
        prefs.edit().putBoolean(nav.getCode() + ".home", nav.isHomeNav())
                .putFloat(nav.getCode() + ".dorder", nav.getDorder()).apply();
    }

    /**
     * Gives the nav the state saved for it; one never changed keeps its own.
     */
    public void restore(Nav nav) {
        if (!prefs.contains(nav.getCode() + ".home")) {
            return;
        }
        if (prefs.getBoolean(nav.getCode() + ".home", false)) {
            nav.navAdd();
        } else {
            nav.navRemove();
        }
        nav.setDorder(prefs.getFloat(nav.getCode() + ".dorder", -1));
    }
}
