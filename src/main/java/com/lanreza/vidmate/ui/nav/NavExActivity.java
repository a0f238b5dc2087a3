/*
 * Shows the home navigation shortcuts in a grid whose items can be dragged to reorder or removed.
 * onCreate wires the buttons and calls loadNavs, which reads the nav set from NavCache on a
 * background thread, keeps and sorts the home navs, and then builds the adapter on the UI thread.
 * A long press enters edit mode. Each drag or removal writes the changed nav to NavStore and
 * passes the current list to NavCache.navChangeListener. Back and the cancel button both leave
 * edit mode first, so the activity closes only when it is not editing.
 */
package com.lanreza.vidmate.ui.nav;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.UrlRouter;
import com.lanreza.vidmate.browser.launcher.BrowserLauncher;
import com.lanreza.vidmate.common.AnalyticsTracker;
import com.lanreza.vidmate.common.AppConstants;
import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.manager.AccessChecker;
import com.lanreza.vidmate.manager.PageTracker;
import com.lanreza.vidmate.manager.youtube.YoutubeUrlHelper;
import com.lanreza.vidmate.model.Nav;
import com.lanreza.vidmate.model.NavEx;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;
import com.lanreza.vidmate.storage.NavStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Deprecated
public class NavExActivity extends BaseSkinFragmentActivity implements View.OnClickListener {

    private DragReorderGridView gridView;
    private NavAdapter adapter;

    /**
     * Full nav set from the last load; homeNavs is its sorted home-flagged subset, rebuilt on
     * every load, and grid click positions index into it.
     */
    private NavEx navEx;
    private List<Nav> homeNavs;

    private ImageButton backButton;
    private Button cancelEditButton;

    private View loadingView;

    private NavStore navStore;

    /**
     * The "from" intent extra, sent along with each nav_click analytics event.
     */
    private String fromSource;

    /**
     * Handles grid drag callbacks: moves the item in the adapter list, gives it a display order
     * between its new neighbours, persists it and notifies the shared listener.
     */
    private OnDragReorderListener dragListener = new OnDragReorderListener() {
        @Override
        public void onReorder(final int from, final int to) {
            NavAdapter _adapter = (NavAdapter) gridView.getAdapter();
            if (from != to) {
                final Nav nav = _adapter.items.remove(from);
                _adapter.items.add(to, nav);
                _adapter.notifyDataSetChanged();

                // compute a display order between the neighbouring navs
                float order = 0;
                // A display order (dorder) of -1 means unset, so the base order is used instead.
                // First slot: half the next nav's value, e.g. next order 4 gives 2. Last slot:
                // midway to previous+1, e.g. 5 gives 5.5. Otherwise the midpoint of both
                // neighbours, e.g. 3 and 4 give 3.5.
                if (to < 1) {
                    Nav nextNav = _adapter.items.get(to + 1);
                    order = nextNav.getOrder();
                    if (nextNav.getDorder() != -1) {
                        order = nextNav.getDorder();
                    }
                    order = order / 2;
                } else if (to >= _adapter.items.size() - 1) {
                    Nav preNav = _adapter.items.get(to - 1);
                    order = preNav.getOrder();
                    float nextOrder = preNav.getOrder() + 1;
                    if (preNav.getDorder() != -1) {
                        order = preNav.getDorder();
                        nextOrder = preNav.getDorder() + 1;
                    }
                    order = (order + nextOrder) / 2;
                } else {
                    Nav preNav = _adapter.items.get(to - 1);
                    order = preNav.getOrder();
                    if (preNav.getDorder() != -1) {
                        order = preNav.getDorder();
                    }

                    Nav nextNav = _adapter.items.get(to + 1);
                    float fixedOrder = nextNav.getOrder();
                    if (nextNav.getDorder() != -1) {
                        fixedOrder = nextNav.getDorder();
                    }
                    order = (order + fixedOrder) / 2;
                }
                // Only the moved nav is rewritten; its neighbours keep their values, so repeated
                // drags into the same gap keep halving the distance.
                nav.setDorder(order);
                nav.navAdd();
                navStore.update(nav);

                // The listener is a static field on NavCache and may be unset, hence the null
                // check.
                if (NavCache.navChangeListener != null) {
                    NavCache.navChangeListener.onNavListChanged(_adapter.items);
                }

                AnalyticsTracker
                        .getInstance()
                        .track("nav_drag", "code", nav.getCode(), "from", from, "to",
                                to);
            }
        }

        @Override
        public void onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // A long press vibrates briefly, switches the adapter and grid into edit mode and
            // shows the cancel button that leaves it.
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(50);
            adapter.setEditMode(true);
            adapter.notifyDataSetChanged();
            gridView.setDragEditMode(true);
            cancelEditButton.setVisibility(View.VISIBLE);

        }

        @Override
        public void onDragStopped() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nav_ex_activity);
        fromSource = getIntent().getStringExtra("from");

        navStore = NavStore.getInstance(VidmateApplication.getAppContext());

        loadingView = findViewById(R.id.loadingProgressBar);
        gridView = (DragReorderGridView) findViewById(R.id.gv);

        backButton = (ImageButton) findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);

        cancelEditButton = (Button) findViewById(R.id.btnNavEditCancel);
        cancelEditButton.setOnClickListener(this);

        loadNavs(false);

        PageTracker.trackPage(this, "nav");
    }

    /**
     * reloadCache is true only when reloading after an edit in NavExEditActivity; then the rebuilt
     * homeNavs list is also sent to the change listener.
     */
    @SuppressLint("NewApi")
    private void loadNavs(final boolean reloadCache) {
        AsyncTask<String, Void, NavEx> task = new AsyncTask<String, Void, NavEx>() {
            @Override
            protected void onPreExecute() {
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            protected NavEx doInBackground(String... params) {
                // navEx and homeNavs are assigned on the worker thread and only read after
                // onPostExecute runs on the UI thread. doInBackground returns null, so result is
                // always null here.
                navEx = NavCache.loadNavEx();
                buildHomeNavList();
                return null;
            }

            @Override
            protected void onPostExecute(NavEx result) {
                onNavsLoaded(result);
            }

            protected void onNavsLoaded(NavEx result) {
                loadingView.setVisibility(View.GONE);
                setupGrid();
                if (reloadCache && homeNavs != null && NavCache.navChangeListener != null) {
                    NavCache.navChangeListener.onNavListChanged(homeNavs);
                }
            }
        };
        // On HONEYCOMB and later the task runs on the thread pool, so it does not wait behind
        // other serially executed AsyncTasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
        } else {
            task.execute(new String[] {});
        }

    }

    /**
     * Produces an empty list when nothing was loaded, so setupGrid never receives null.
     */
    private void buildHomeNavList() {
        homeNavs = new ArrayList<Nav>();
        if (navEx != null && navEx.getListNav() != null) {
            for (Nav nav : navEx.getListNav()) {
                if (nav.isHomeNav()) {
                    homeNavs.add(nav);
                }
            }
            // Ordering comes from Nav's own natural ordering.
            Collections.sort(homeNavs);
        }
    }

    /**
     * Builds a new adapter on each load, so a reload also replaces any previous edit-mode state.
     */
    private void setupGrid() {
        adapter = new NavAdapter(this, homeNavs, new NavAdapter.OnRemoveClickListener() {
            @Override
            public void onClick(int position) {
                final Nav nav = adapter.items.get(position);
                Toast.makeText(VidmateApplication.getAppContext(),
                        getString(R.string.toast_remove_nav_succ, nav.getName()),
                        Toast.LENGTH_SHORT).show();
                adapter.items.remove(position);
                adapter.notifyDataSetChanged();
                AnalyticsTracker.getInstance().track("nav_remove", "code", nav.getCode());

                // Resetting dorder to -1 puts the nav back on its base order, matching the
                // sentinel the drag code checks.
                nav.setDorder(-1);
                nav.navRemove();
                navStore.update(nav);

                if (NavCache.navChangeListener != null) {
                    NavCache.navChangeListener.onNavListChanged(adapter.items);
                }

                // With nothing left to remove, edit mode is exited automatically.
                if (adapter.items.isEmpty()) {
                    exitEditMode();
                }
            }
        });
        gridView.setAdapter(adapter);
        gridView.setDragReorderListener(dragListener);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored while editing so that dragging or removing does not open a nav.
                if (adapter != null && adapter.isEditMode()) {
                    return;
                }
                // A position one past the last home nav is treated as the add cell.
                if (position == homeNavs.size()) {
                    // add home nav
                    exitEditMode();
                    Intent addIntent = new Intent(NavExActivity.this, NavExEditActivity.class);
                    startActivity(addIntent);
                    // The edit listener is set through a static setter after the activity starts;
                    // when it fires, the navs are reloaded with reloadCache true.
                    NavExEditActivity.setOnNavEditListener(new NavExEditActivity.OnNavEditListener() {
                        @Override
                        public void onNavEdited() {
                            loadNavs(true);
                        }
                    });
                } else {
                    Nav nav = homeNavs.get(position);
                    String url = nav.getUrl2();
                    AnalyticsTracker.getInstance()
                            .track("nav_click", "code", nav.getCode(), "from", fromSource);
                    if (url != null && url.startsWith("vidmate://")) {
                        UrlRouter.open(NavExActivity.this, url, AppConstants.RefererEnum.nav.toString());

                    } else {
                        // YouTube URLs go through YoutubeUrlHelper first, and a nonolive launch
                        // stops here when AccessChecker intercepts it.
                        if ("youtube".equals(nav.getCode())) {
                            url = YoutubeUrlHelper.fixUrl(url);
                        } else if ("nonolive".equals(nav.getCode())) {
                            if (AccessChecker.interceptLaunch(NavExActivity.this)) {
                                return;
                            }
                        }
                        BrowserLauncher.open(NavExActivity.this, url, "nav", true, AppConstants.RefererEnum.nav.toString(), nav.getCode(), false);
                    }
                }
            }
        });
    }

    /**
     * Returns true only if edit mode was active and has now been left, which lets onBackPressed
     * use it to consume the back press.
     */
    public boolean exitEditMode() {
        if (adapter != null && adapter.isEditMode()) {
            gridView.stopDragEdit();
            adapter.setEditMode(false);
            adapter.notifyDataSetChanged();
            cancelEditButton.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            onBackPressed();
        } else if (v == cancelEditButton) {
            exitEditMode();
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press while editing only leaves edit mode; the next one closes the
        // activity.
        if (!exitEditMode()) {
            super.onBackPressed();
        }
    }
}
