/*
 * Shows the shortcuts that are not on the home in a plain list and lets the user move one there.
 * onCreate loads the merged shortcut list through NavCache.loadNavEx. It keeps navs and names side
 * by side so that a list position picks the matching Nav. A tap marks that Nav added, saves it
 * through NavStore, calls the static listener if one is set, then finishes.
 */
package com.lanreza.vidmate.ui.nav;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.model.Nav;
import com.lanreza.vidmate.model.NavEx;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;
import com.lanreza.vidmate.storage.NavStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the shortcuts that are not on the home; a tap puts one there, tells the listener and
 * closes the screen.
 */
public class NavExEditActivity extends BaseSkinFragmentActivity {

    /**
     * Static, so it holds whichever listener was set last and outlives each screen; while it is
     * null a tap only saves and closes.
     */
    private static OnNavEditListener navEditListener;

    public interface OnNavEditListener {
        void onNavEdited();
    }

    public static void setOnNavEditListener(OnNavEditListener listener) {
        navEditListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPage(R.layout.nav_ex_edit_activity, getString(R.string.nav_add));
        // navs and names get one entry each per shortcut, in the same order, so index i of the
        // adapter's names is the Nav at index i here; a null NavEx leaves both empty and the list
        // shows nothing.
        final List<Nav> navs = new ArrayList<>();
        List<String> names = new ArrayList<>();
        NavEx navEx = NavCache.loadNavEx();
        if (navEx != null) {
            for (Nav nav : navEx.getListNav()) {
                if (!nav.isHomeNav()) {
                    navs.add(nav);
                    names.add(nav.getName());
                }
            }
        }
        ListView list = (ListView) findViewById(R.id.nav_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position comes from the adapter built on names, so it indexes navs directly.
                Nav nav = navs.get(position);
                nav.navAdd();
                // Saved before the listener runs, so a listener that reloads through
                // NavCache.loadNavEx, which restores each Nav from NavStore, already sees the
                // change.
                NavStore.getInstance(NavExEditActivity.this).update(nav);
                if (navEditListener != null) {
                    navEditListener.onNavEdited();
                }
                finish();
            }
        });
    }
}
