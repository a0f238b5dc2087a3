/*
 * Runs a show list on BaseFilterActivity's paging and filter fields, with the server's filters as
 * its header. The shows list is also the adapter's data. loadInitialData puts a null at index 0
 * for the header once the filters parse. loadData keeps that slot, keeps a null at the end for the
 * footer, and puts each page of shows between the two. Choosing a filter rebuilds selectedFilters
 * and reloads page one. Scrolling to the end calls loadNextPage, which loadingMore and noMoreData
 * hold back.
 */
package com.lanreza.vidmate.recommend.tvshow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnobex.library.base.image.ImageLoader;
import com.ixnobex.library.base.image.ImageOptions;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.manager.UrlManager;
import com.lanreza.vidmate.network.ApiRequest;
import com.lanreza.vidmate.recommend.BaseFilterActivity;
import com.lanreza.vidmate.recommend.fullmovie.FilterCategory;
import com.lanreza.vidmate.recommend.fullmovie.Movie;
import com.lanreza.vidmate.recommend.fullmovie.MovieApi;
import com.lanreza.vidmate.recommend.fullmovie.Movies;
import com.lanreza.vidmate.utils.ActivityUtils;
import com.lanreza.vidmate.utils.FilterEntry;
import com.lanreza.vidmate.utils.FilterParams;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of shows with the server's filters as its header: a choice reloads the list, and it pages
 * as it is scrolled to its end. A tap opens the show.
 */
public class TvShowListActivity extends BaseFilterActivity {

    public static void start(Context context, String key, String name, String from) {
        ActivityUtils.start(context, new Intent(context, TvShowListActivity.class)
                .putExtra("key", key).putExtra("name", name).putExtra("from", from));
    }

    private final List<Movie> shows = new ArrayList<>();
    private ShowAdapter adapter;
    private boolean noMoreData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tvshow_list_activity);
        initViews(getIntent().getStringExtra("name"));
        // A "name=value" key starts the list on that choice, as the movie list's "Filter" does.
        String[] key = String.valueOf(getIntent().getStringExtra("key")).split("=");
        // A missing key becomes the text "null" through String.valueOf and splits into one part. A
        // key with more than one "=" splits into more than two parts. Neither case adds a start
        // filter.
        if (key.length == 2) {
            selectedFilters.add(new FilterEntry(key[0], key[1]));
        }
        adapter = new ShowAdapter(this, shows);
        setupList();
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == filterButton || v == filterSummaryView || v == filterHeaderLayout) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    protected void loadInitialData() {
        showLoading();
        ApiRequest request = new ApiRequest();
        request.prepare("url_tvshow_filt", 24, new ApiRequest.ResultCallback() {
            @Override
            public boolean onResult(String result) {
                hideLoading();
                try {
                    categories = MovieApi.parseFilters(result);
                } catch (Exception e) {
                    showNoResult();
                    return false;
                }
                // Takes index 0 as the header slot before bindFilters runs; loadData depends on
                // this, since it clears only from index 1 on.
                shows.add(null);
                bindFilters();
                return true;
            }
        });
        request.execute();
    }

    @Override
    protected void onFilterSelected(View view, int position, int filterId) {
        // Position 0 of each row is the category's label.
        if (filterId == 0) {
            return;
        }
        categories.get(position).setSelectedPosition(filterId);
        adapter.getFilterView().getSectionObjs().get(position).selectedPosition = filterId;
        // A fresh FilterParams drops any start filter that came from the intent key. Every
        // category, changed or not, then adds its chosen option.
        selectedFilters = new FilterParams();
        for (FilterCategory each : categories) {
            selectedFilters.add(new FilterEntry(each.getKey(), each.getOptions().get(each.getSelectedPosition())));
        }
        updateFilterText(selectedFilters);
        adapter.getFilterView().refreshHorizontalAdapter(position);
        loadData(false, true);
    }

    @Override
    protected void loadNextPage() {
        // loadingMore blocks a second request while one is out, and noMoreData stops paging once
        // the last page has come. Status 2 is the footer shown while the next page loads.
        if (!loadingMore && !noMoreData) {
            currentPage++;
            adapter.setFooterStatus(2);
            loadData(true, false);
        }
    }

    /**
     * A first page replaces the shows under the header; a next page goes before the footer.
     */
    @Override
    protected void loadData(final boolean more, boolean showLoadingL) {
        if (!more) {
            currentPage = 1;
            noMoreData = false;
        }
        if (showLoadingL) {
            showLoading();
        }
        hideNoResult();
        // Set before the request goes out and cleared first thing in the callback, so loadNextPage
        // cannot start an overlapping page.
        loadingMore = true;
        ApiRequest request = new ApiRequest();
        request.prepare("url_tvshow_list", 24, new ApiRequest.ResultCallback() {
            @Override
            public boolean onResult(String result) {
                loadingMore = false;
                hideLoading();
                Movies page;
                try {
                    page = MovieApi.parseMovies(result);
                } catch (Exception e) {
                    // A reply that cannot be parsed leaves the shows as they were and puts the
                    // footer in status 3.
                    adapter.setFooterStatus(3);
                    return false;
                }
                if (!more) {
                    // Drops the previous shows and the old footer but keeps the header null at
                    // index 0, then puts a fresh footer null at the end.
                    shows.subList(1, shows.size()).clear();
                    shows.add(null);
                }
                List<Movie> list = page.getListMovie() == null ? new ArrayList<Movie>() : page.getListMovie();
                shows.addAll(shows.size() - 1, list);
                // The list is complete when a page comes back short, or when the shows reach the
                // total; the shows are the list size less the header and footer. For example, with
                // a total of 45 and 45 shows loaded, the list holds 47 entries, and 47 − 2 = 45 ≥
                // 45.
                noMoreData = list.size() < pageSize || shows.size() - 2 >= page.getTotal();
                adapter.setFooterStatus(noMoreData ? 0 : 1);
                adapter.notifyDataSetChanged();
                // Two entries are only the header and the footer, so no show matched the filters.
                if (shows.size() == 2) {
                    showNoResult();
                }
                return true;
            }
        });
        // The filters go into the request params after prepare and before execute, so every page
        // is asked for with the current choices.
        for (FilterEntry entry : selectedFilters) {
            request.params.put(entry.key, entry.value);
        }
        request.params.put("page_size", pageSize);
        request.params.put("page_num", currentPage);
        request.execute();
    }

    @Override
    protected FilterAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected int getSpanCount() {
        return 3;
    }

    /**
     * The filter header, a cell a show, and the paging footer.
     */
    private class ShowAdapter extends FilterAdapter<Movie, RecyclerView.ViewHolder> {

        ShowAdapter(Activity activity, List<Movie> items) {
            super(activity, items);
        }

        @Override
        protected void init() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            footerWidth = parent.getWidth();
            // Type 0 is the filter header and type 2 the footer; any other type gets a poster
            // cell.
            View view = viewType == 0 ? createFilterView() : viewType == 2 ? createFooterView()
                    : LayoutInflater.from(activity).inflate(R.layout.fullmovie_grid_item, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final Movie show = getItem(position);
            // Only type 1 cells that hold a show are bound; the header and footer views are left
            // as they were created.
            if (getItemViewType(position) != 1 || show == null) {
                return;
            }
            ((TextView) holder.itemView.findViewById(R.id.tv_movie_title)).setText(show.getTitle());
            ImageView poster = (ImageView) holder.itemView.findViewById(R.id.iv_movie_poster);
            ImageLoader.getInstance().getLoader().load(UrlManager.resolveUrl(show.getPoster()), poster, null, ImageOptions.defaultOptions());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TvShowRecommendApi.openDetail(activity, show.getId(), "tvshow_list", "tvshow_list");
                }
            });
        }
    }
}
