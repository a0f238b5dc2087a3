package com.lanreza.vidmate.ui.nav;

import com.google.gson.Gson;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.model.Nav;
import com.lanreza.vidmate.model.NavEx;
import com.lanreza.vidmate.storage.NavStore;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

/**
 * The shortcuts: the list shipped with the app (res/raw/navs.json) with the user's changes from
 * NavStore. The home sets navChangeListener to hear of changes to its shortcuts.
 */
public class NavCache {

    public static NavChangeListener navChangeListener;

    public interface NavChangeListener {
        void onNavListChanged(List<Nav> homeNavs);
    }

    /**
     * The shipped list with the saved changes; null when it can't be read.
     */
    public static NavEx loadNavEx() {
        try (Reader reader = new InputStreamReader(
                VidmateApplication.getAppContext().getResources().openRawResource(R.raw.navs), "UTF-8")) {
            NavEx navEx = new Gson().fromJson(reader, NavEx.class);
            NavStore store = NavStore.getInstance(VidmateApplication.getAppContext());
            for (Nav nav : navEx.getListNav()) {
                store.restore(nav);
            }
            return navEx;
        } catch (IOException e) {
            return null;
        }
    }
}
