/*
 * A fixed-height card that fetches business app entries through ApiRequest and shows them in a
 * four-column grid that does not scroll; the card stays hidden until data arrives or a load fails.
 * refresh picks the endpoint from publishId and calls loadPage. loadPage updates the loading and
 * retry overlays, sends page, size and the stored refresh time, and hands the parsed list to
 * populate. The page counter is shared between loadPage and the result callback. The destroyed
 * flag set by release makes any late callback return without touching views.
 */
package com.lanreza.vidmate.ui.apps;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.network.ApiRequest;
import com.lanreza.vidmate.ui.nineapp.NineAppsDetailActivity;
import com.lanreza.vidmate.utils.DensityUtils;
import com.lanreza.vidmate.utils.PrefsUtils;
import com.lanreza.vidmate.utils.ScreenUtils2;
import com.lanreza.vidmate.widgets.GridSpacingItemDecoration;
import com.lanreza.vidmate.widgets.ItemCallbacks;
import com.lanreza.vidmate.widgets.RecyclerViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.List;

public class AppsBusinessCard extends FrameLayout implements View.OnClickListener {

    /**
     * Load kinds passed through loadPage: DEFAULT always shows the spinner, REFRESH shows it only
     * when the card is empty and skips the cache, and MORE appends to the current items.
     */
    private static final int APPS_LOAD_DEFAULT = 0;
    private static final int APPS_LOAD_REFRESH = 1;
    private static final int APPS_LOAD_MORE = 2;

    /**
     * Endpoint path; refresh replaces it with the ad or the i2i path depending on publishId.
     */
    private String url = "/business/ad";
    private Context context;
    private List<AppsBusinessData> dataList;
    private AppsBusinessAdapter adapter;
    private String refer = "AppsBusinessCard";
    private GridLayoutManager layoutManager;
    private View loadingView, retryView;
    /**
     * Next page number to request: reset to 1 by a default or refresh load, incremented after each
     * non-empty result, and set to -1 once a load-more comes back empty.
     */
    private int page;
    private boolean destroyed;
    /**
     * Stays -1 until setWhere forwards a value to the adapter.
     */
    private int where = -1;
    private RecyclerViewWithHeaderAndFooter recyclerView;
    private String publishId;

    public AppsBusinessCard(@NonNull Context context) {
        super(context);
        init();
    }

    public AppsBusinessCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AppsBusinessCard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void show() {
        setVisibility(VISIBLE);
    }

    private void hide() {
        setVisibility(GONE);
    }

    private void init() {
        // Starts hidden so an empty card takes no space; populate, or the error path in
        // updateVisibility, makes it visible.
        hide();
        context = getContext();
        dataList = new ArrayList<>();

        // Inflated with no parent because their layout params are given later in addView.
        loadingView = LayoutInflater.from(context).inflate(R.layout.loading_view, null);
        loadingView.setVisibility(View.GONE);
        retryView = LayoutInflater.from(context).inflate(R.layout.retry_tips, null);

        retryView.setVisibility(View.GONE);
        retryView.setOnClickListener(this);

        recyclerView = new RecyclerViewWithHeaderAndFooter(context);
        // Vertical scrolling is turned off, so rows beyond the fixed 250dp card height cannot be
        // scrolled to inside the card.
        layoutManager = new GridLayoutManager(context, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Title rows take all four spans as a full-width header; app entries, unknown
                // types and positions without an item take one column each.
                if (adapter == null)
                    return 1;
                AppsBusinessData info = adapter.getItem(position);
                if (info == null) {
                    return 1;
                }
                switch (info.getType()) {
                    case Title:
                        return layoutManager.getSpanCount();
                    case Apps:
                    default:
                        return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // The spacing decoration uses the same four columns as the layout manager, with a 1dp gap.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, DensityUtils.dpToPx(1.0F, context), false));
        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        animator.setAddDuration(300);
        recyclerView.setItemAnimator(animator);
        recyclerView.setHasFixedSize(true);
        adapter = new AppsBusinessAdapter();
        // Each cell gets a quarter of the screen width; for example, a 1080 px screen gives 270 px
        // per app.
        int itemWidth = ScreenUtils2.getScreenWidth(context) / 4;
        adapter.setItemWidth(itemWidth);
        adapter.setLoadMoreEnabled(false);
        adapter.setOnItemClickListener(new ItemCallbacks.OnItemClickListener<AppsBusinessData>() {
            @Override
            public void onItemClick(View itemView, View imageView, AppsBusinessData item, int position) {
                if (item == null) {
                    return;
                }
                switch (item.getType()){
                    case Apps:
                        // items flagged "-1" trigger the download button instead of opening the detail page
                        if(item.getDetailFlag().equals("-1")) {
                            itemView.findViewById(R.id.btn_item_download).performClick();
                        } else {
                            // Other app entries open the detail page tagged with the current refer
                            // value.
                            NineAppsDetailActivity.start(context, item.getAppId(), refer);
                        }
                        break;
                    default:
                        break;
                }

            }
        });
        recyclerView.setAdapter(adapter);

        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(250.0F, context)));
        // FrameLayout stacks children in the order they are added, so the retry and loading views
        // are drawn over the grid.
        addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(retryView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setPublishId(String publishId) {
        // Takes effect on the next refresh, which picks the endpoint from it and sends it as a
        // request parameter.
        this.publishId = publishId;
    }

    public void setRefer(String refer) {
        // Keeps refer for detail-page launches and also passes it to the adapter for its own
        // items.
        if(adapter == null) return;
        this.refer = refer;
        adapter.setRefer(refer);
    }

    public void setWhere(int where) {
        if(adapter == null) return;
        this.where = where;
        adapter.setWhere(where);
    }

    public void refresh() {
        // An empty publishId uses /business/ad and a non-empty one uses /business/i2i; each
        // refresh runs a DEFAULT load, so the spinner shows and paging restarts at 1.
        url = TextUtils.isEmpty(publishId) ? "/business/ad" : "/business/i2i";
        loadPage(APPS_LOAD_DEFAULT);
    }

    private void updateLoadingState(int type) {
        // DEFAULT and REFRESH restart at page 1; a refresh shows the spinner only when the adapter
        // is empty, so existing entries stay visible while a retry loads. MORE leaves page as it
        // is, and the retry view is hidden for every kind.
        switch (type) {
            case APPS_LOAD_DEFAULT:
                if(loadingView != null) {
                    loadingView.setVisibility(VISIBLE);
                }
                page = 1;
                break;
            case APPS_LOAD_REFRESH:
                if (adapter.getDataCount() == 0 && loadingView != null) {
                    loadingView.setVisibility(VISIBLE);
                }
                page = 1;
                break;
            default:
                break;
        }
        if (retryView != null) {
            retryView.setVisibility(GONE);
        }
    }

    private void hideLoadingState(int type) {
        // MORE never showed the spinner, so there is nothing for it to hide.
        switch (type) {
            case APPS_LOAD_REFRESH:
                if(loadingView != null) loadingView.setVisibility(View.GONE);
                break;
            case APPS_LOAD_DEFAULT:
                if(loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    private void handleLoadResult(boolean nextHasData) {
        // Passing true shows the card with its retry view, as the empty-response branch does; a
        // null parse or an exhausted load-more passes false and hides the card.
        updateVisibility(nextHasData);
    }

    private void onLoadError() {
        updateVisibility(true);
    }

    /**
     * A failed load shows the card with its retry view; otherwise the card is hidden.
     */
    private void updateVisibility(boolean fromError) {
        if (retryView != null && adapter != null) {
            if (fromError) {
                retryView.setVisibility(VISIBLE);
                show();
            } else {
                hide();
            }
        }
    }

    private void loadPage(final int type) {
        // The last-page check runs after updateLoadingState, so a MORE request past the end still
        // hides the retry view before it stops.
        updateLoadingState(type);
        // page is -1 once the last page has been reached
        if(type == APPS_LOAD_MORE && page == -1) {
            handleLoadResult(false);
            Log.v("AppsBusinessCard", "Reach last page");
            return;
        }

        ApiRequest request = new ApiRequest();
        request.prepare(url, 1, false, new ApiRequest.ResultCallback() {
            @Override
            public boolean onResult(String result) {
                try {
                    // After release the callback stops here, before touching any view.
                    if (destroyed) {
                        return false;
                    }
                    hideLoadingState(type);
                    if (TextUtils.isEmpty(result)) {
                        handleLoadResult(true);
                        return false;
                    }

                    // For MORE the parser gets the current item count as an offset, and 0
                    // otherwise; the flag is true when no publishId is set, matching the
                    // /business/ad endpoint.
                    List<AppsBusinessData> list = AppsBusinessParser.parse(
                        type == APPS_LOAD_MORE ? dataList.size() : 0, result, TextUtils.isEmpty(publishId));
                    if (list == null) {
                        handleLoadResult(false);
                        return false;
                    }
                    // An empty list on a default or refresh load hides the card; on a load-more it
                    // marks the last page.
                    if (list.isEmpty()) {
                        if (type == APPS_LOAD_MORE) {
                            page = -1;
                            handleLoadResult(false);
                        } else {
                            hide();
                        }
                        return false;
                    } else {
                        populate(list, type);
                        // The page only advances after data was added; for example, a default load
                        // requests p=1 and leaves page at 2.
                        page++;
                    }
                    // True is returned only after a non-empty list was populated; every other path
                    // returns false.
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while parsing or populating shows the card with the retry
                    // view.
                    onLoadError();
                }
                return false;
            }
        });
        if (type == APPS_LOAD_REFRESH) {
            // A refresh skips the cache and saves the current time before the parameter below
            // reads it, so a refresh sends its own timestamp while other loads send the last saved
            // refresh time.
            request.setUseCache(false);
            PrefsUtils.putString("key_apps_business_list_last_refresh_time",
                    String.valueOf(System.currentTimeMillis()));
        }
        // Parameters are added after prepare and before execute; each request asks for page p with
        // size 20.
        request.params.put("p", page);
        request.params.put("size", 20);
        if(!TextUtils.isEmpty(publishId)) {
            request.params.put("publishId", publishId);
        }
        request.params.put("last_refresh_time", PrefsUtils.getString("key_apps_business_list_last_refresh_time"));
        request.execute();
    }

    private synchronized void populate(List<AppsBusinessData> list, int type) {
        // MORE appends to both dataList and the adapter; other loads replace dataList's contents
        // and hand dataList to the adapter, and the card becomes visible in either case.
        if(dataList == null || adapter == null || list == null || recyclerView == null) {
            return;
        }
        if (type == APPS_LOAD_MORE) {
            dataList.addAll(list);
            adapter.appendData(list);
        } else {
            dataList.clear();
            dataList.addAll(list);
            adapter.setData(dataList);
        }
        show();
    }

    @Override
    public void onClick(View v) {
        // Only the retry view registers this listener; its click reloads as REFRESH, so the cache
        // is skipped and any existing items stay visible while loading.
        int id = v.getId();
        switch (id) {
            case R.id.retryTips:
                loadPage(APPS_LOAD_REFRESH);
                break;
        }
    }

    public void release() {
        // destroyed is set first so an in-flight request callback returns early; the card is then
        // detached from its parent and its children are removed.
        destroyed = true;
        ViewParent parent = getParent();
        if(parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
        removeAllViews();
    }
}
