/*
 * Shows a paged grid of movies narrowed by filter parameters, with a slide-in popup for choosing
 * filters. onCreate reads the "Filter", "title" and "from" extras: the literal "Filter" loads a
 * default list and opens the popup after a second, and a "key=value" string becomes a single
 * filter parameter. Submitting the popup rebuilds the parameters from each category's selected
 * option, resets paging and reloads. Scrolling to the last cell requests the next page. A request
 * counter drops replies for a list that has been replaced, and a trailing null in the movie list
 * holds the footer's slot.
 */
package com.lanreza.vidmate.recommend.fullmovie;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.AnalyticsTracker;
import com.lanreza.vidmate.common.AppConstants;
import com.lanreza.vidmate.network.ApiRequest;
import com.lanreza.vidmate.reporter.ReporterFactory;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;
import com.lanreza.vidmate.skin.SkinUtils;
import com.lanreza.vidmate.utils.FilterEntry;
import com.lanreza.vidmate.utils.FilterParams;

import java.util.ArrayList;
import java.util.List;

public class FullMovieFilterActivity extends BaseSkinFragmentActivity implements View.OnClickListener {
    private View loadingView;
    private TextView titleView;
    private ImageButton backButton;
    private ImageButton filterButton;
    private View headerView;
    private GridView gridView;
    private TextView filterText;
    private RelativeLayout popupView;

    /**
     * Shared with the adapter built in setupGrid. While more pages may follow, its last entry is a
     * null placeholder for the footer.
     */
    private List<Movie> movies = new ArrayList<Movie>();
    private List<FilterCategory> filterItems;

    private MovieGridAdapter adapter;
    /**
     * Pages are numbered from 1 and each request asks for 27 movies.
     */
    private int pageNum = 1;
    private int pageSize = 27;
    /**
     * Once set, this stops scroll-triggered loads until applyFilters resets it.
     */
    private boolean noMoreData = false;
    private int totalCount;
    /**
     * Counts first-page requests so that replies for an older list can be recognised and ignored.
     */
    private int listRequest;

    /**
     * Key/value pairs sent with every list request. applyFilters replaces the whole object.
     */
    private FilterParams filterParams = new FilterParams();
    private String filterSummary = "";
    /**
     * The raw "Filter" extra, sent with the analytics event when a movie is opened.
     */
    private String filterParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullmovie_filter_activity);

        Intent intent = getIntent();
        String strFilter = intent.getStringExtra("Filter");
        String title = intent.getStringExtra("title");
        String from = intent.getStringExtra("from");

        loadingView = findViewById(R.id.loadingProgressBar);

        titleView = (TextView) findViewById(R.id.tvHeaderTitle);
        titleView.setText(title);

        backButton = (ImageButton) findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);

        filterButton = (ImageButton) findViewById(R.id.btn_filter);
        filterButton.setOnClickListener(this);

        headerView = findViewById(R.id.rlyt_fmfp_header);
        headerView.setOnClickListener(this);

        gridView = (GridView) findViewById(R.id.gvFullmovieList);

        filterText = (TextView) findViewById(R.id.tvFullmovieFilter);

        if (!TextUtils.isEmpty(strFilter)) {
            filterParam = strFilter;
            // Only this exact value sends key=default on the first load. The popup is posted on
            // headerView so it opens on the UI thread 1000 ms later.
            if ("Filter".equals(strFilter)) {
                movies = new ArrayList<Movie>();
                setupGrid();
                loadMovies(false, true);
                filterText.setText(R.string.g_default);
                filterText.setVisibility(View.VISIBLE);

                headerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showFilterPopup();
                    }
                }, 1000);

            } else {
                // For example, "genre=Action+Drama" gives key "genre" and value "Action+Drama",
                // shown as "Action · Drama". "a=" splits to one part because trailing empties are
                // dropped, and "a=b=c" gives three parts. Both add no parameter but still load the
                // list.
                String[] filters = strFilter.split("=");
                if (filters.length == 2) {
                    String filterValue = filters[1];
                    filterParams.addParam(filters[0], filterValue);

                    if (!TextUtils.isEmpty(filterValue)) {
                        filterText.setText(filterValue.replaceAll("\\+", " · "));
                        filterText.setVisibility(View.VISIBLE);
                    }
                }
                gridView.setVisibility(View.VISIBLE);
                movies = new ArrayList<Movie>();
                setupGrid();
                loadMovies(false, false);
            }
        } else {
            // With no filter, no list request is made here.
            filterText.setVisibility(View.GONE);
        }


        // Runs last, so "view_all" hides the filter text even when a filter was set above; without
        // a filter it stays hidden.
        if ("view_all".equals(from)) {
            filterText.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(strFilter)) {
            filterText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on every popup open, so the categories are fetched again each time. The hint stays
     * visible until a reply arrives.
     */
    private void loadFilterList(final ListView listView, final View imgLoadHint) {
        imgLoadHint.setVisibility(View.VISIBLE);
        ApiRequest request = new ApiRequest();
        request.prepare("url_fullmovie_filt", 24, new ApiRequest.ResultCallback() {
            @Override
            public boolean onResult(String result) {
                imgLoadHint.setVisibility(View.GONE);
                try {
                    if (result != null && !result.equals("")) {
                        // Replaces filterItems. applyFilters later reads the selected positions
                        // from this same list, which is also the one the new adapter is given.
                        filterItems = MovieApi.parseFilters(result);

                        if (filterItems != null && !filterItems.isEmpty()) {
                            bindFilterAdapter(listView);
                            return true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });

        request.execute();
    }

    private void bindFilterAdapter(ListView listView) {
        FilterListAdapter adapter = new FilterListAdapter(this, filterItems);
        listView.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {
        if (v == backButton) {
            onBackPressed();
        } else if (v == filterButton) {
            // The filter button toggles the popup. The analytics event is sent only when it opens.
            if (popupView != null && popupView.isShown()) {
                hideFilterPopup();
            } else {
                showFilterPopup();
                AnalyticsTracker.getInstance().track("movie_filter", "from", "list");
            }
        } else if (v == headerView) {
            // only set selection when grid is shown
            if (gridView != null && gridView.getVisibility() == View.VISIBLE) {
                gridView.setSelection(0);
            }
        }
    }

    /**
     * Builds fresh parameters from each category's selected option and skips null values. The
     * summary joins values with " · ", so "Action" and "2015" give "Action · 2015". If no
     * categories have loaded, nothing happens and no toast is shown.
     */
    private void applyFilters() {
        filterParams = new FilterParams();
        filterSummary = "";

        if (filterItems != null && !filterItems.isEmpty()) {
            for (FilterCategory category : filterItems) {
                String value = category.getOptions().get(category.getSelectedPosition());
                if (value != null) {
                    filterParams.addParam(category.getKey(), value);
                    if (filterSummary.equals("")) {
                        filterSummary = value;
                    } else {
                        filterSummary += " · " + value;
                    }
                }
            }
            if (!filterParams.isEmpty()) {
                // Paging is reset before the grid is rebuilt so the new list starts at page 1 and
                // scrolling can load more.
                noMoreData = false;
                pageNum = 1;
                gridView.setVisibility(View.VISIBLE);
                filterText.setText(filterSummary);
                filterText.setVisibility(View.VISIBLE);
                movies = new ArrayList<Movie>();
                setupGrid();
                loadMovies(false, false);

                // Reported only after a non-empty filter set has started loading.
                reportFilters(filterParams);
            } else {
                Toast.makeText(this, R.string.movie_filter_select_condition, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * With loadMore false, a new list starts: the full-screen loading view shows and the counter
     * advances. With loadMore true, the current pageNum, already advanced by the scroll listener,
     * is requested for the same list.
     */
    private void loadMovies(final boolean loadMore, final boolean applyDefaultFilter) {
        if (!loadMore) loadingView.setVisibility(View.VISIBLE);
        // A first page starts a new list; replies for an earlier list are dropped.
        final int list = loadMore ? listRequest : ++listRequest;
        ApiRequest request = new ApiRequest();
        request.prepare("url_fullmovie_list", 24, new ApiRequest.ResultCallback() {

            @Override
            public boolean onResult(String result) {
                if (list != listRequest) return false;
                if (!loadMore) loadingView.setVisibility(View.GONE);
                try {
                    Movies movies = MovieApi.parseMovies(result);
                    if (movies.getListMovie() != null && !movies.getListMovie().isEmpty()) {
                        // totalCount comes only from the first page's reply. appendMovies compares
                        // against it to stop paging.
                        if (!loadMore) totalCount = movies.getTotal();
                        appendMovies(movies.getListMovie());
                        return true;
                    } else {
                        if (!loadMore) Toast.makeText(FullMovieFilterActivity.this, R.string.g_no_result_to_select, Toast.LENGTH_SHORT).show();
                        // An empty next page ends the paging and takes the loading footer away.
                        if (loadMore) {
                            noMoreData = true;
                            adapter.setShowFooter(false);
                        }
                    }
                } catch (Exception e) {
                    if (!loadMore) Toast.makeText(FullMovieFilterActivity.this, R.string.g_network_error, Toast.LENGTH_SHORT).show();
                    // A failed next page shows "no network" in the footer instead of loading.
                    if (loadMore) adapter.setFooterStatus(3);
                    e.printStackTrace();
                }
                return false;
            }
        });
        // Every current filter entry is sent as a request parameter alongside the paging values.
        if (filterParams != null && !filterParams.isEmpty()) {
            for (FilterEntry entry : filterParams) {
                request.params.put(entry.key, entry.value);
            }
        }
        request.params.put("page_size", pageSize);
        request.params.put("page_num", pageNum);
        // Next-page requests pass false, so only the first load from the "Filter" extra carries
        // key=default.
        if (applyDefaultFilter) {
            request.params.put("key", "default");
        }
        request.execute();
    }

    /**
     * Called each time the movie list is replaced. It builds a new adapter over that list and sets
     * both listeners again. The footer flag is set here only if the list already has items.
     */
    private void setupGrid() {
        adapter = new MovieGridAdapter(this, movies);
        if (!movies.isEmpty()) adapter.setShowFooter(!noMoreData);
        gridView.setAdapter(adapter);

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // The grid is at its bottom once the last visible position is the last cell.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        // footer status 2 means a page is already loading
                        if (!noMoreData && adapter != null && adapter.getFooterView() != null && adapter.getFooterView().getStatus() != 2) {
                            // pageNum is advanced before the request so the request asks for the
                            // next page.
                            pageNum++;
                            adapter.setFooterStatus(2);
                            loadMovies(true, false);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 打开电影详情页面
                if (movies.get(position) != null) {

                    MovieApi.openDetail(FullMovieFilterActivity.this, movies.get(position).getId(), AppConstants.RefererEnum.movie_cat.toString(), "movie_filter");
                    AnalyticsTracker.getInstance().track("movie_cat", "imdb_id", movies.get(position).getId(), "from", filterParam);
                }
            }
        });
    }

    /**
     * Example with totalCount 60 and page size 27: page 1 gives 27 movies plus a null, page 2
     * gives 54 plus a null, and page 3 brings 6, which is under 27, so paging ends with no null.
     * With a total of 54, page 2 reaches the total and no third request follows.
     */
    private void appendMovies(List<Movie> movieList) {
        if (adapter.hasFooter()) {
            // remove(Object) drops the first null in the list, which is the placeholder added by
            // the previous page.
            movies.remove(movies.get(movies.size() - 1));
        }
        if (movieList.size() < pageSize || movies.size() + movieList.size() == totalCount) {
            noMoreData = true;
            movies.addAll(movieList);
            adapter.setShowFooter(!noMoreData);
            adapter.notifyDataSetChanged();
        } else {
            movies.addAll(movieList);
            movies.add(null);
            adapter.setShowFooter(!noMoreData);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The popup and its submit listener are looked up and bound again on each open. Submitting
     * hides the popup before the new filters load.
     */
    private void showFilterPopup() {
        popupView = (RelativeLayout) findViewById(R.id.popup_view);
        popupView.setBackgroundColor(SkinUtils.getPopupBackgroundColor(this));
        final ListView listView = (ListView) popupView.findViewById(R.id.lvFullmovieList);
        final View imgLoadHint = popupView.findViewById(R.id.loadingProgressBar);

        Button filterSubmit = (Button) popupView.findViewById(R.id.btnFilterSubmit);
        filterSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFilterPopup();
                applyFilters();
            }
        });

        filterButton.setImageResource(R.drawable.toolsbar_filter_pressed);
        popupView.setVisibility(View.VISIBLE);
        Animation inAnimation = AnimationUtils.loadAnimation(FullMovieFilterActivity.this, R.anim.filter_popup_in);
        // fillAfter keeps the popup at the animation's final frame after the 500 ms slide-in.
        inAnimation.setFillAfter(true);
        inAnimation.setDuration(500);
        popupView.startAnimation(inAnimation);
        loadFilterList(listView, imgLoadHint);
    }

    /**
     * While the out animation runs, the popup is still shown. It becomes GONE only in
     * onAnimationEnd, which also clears the kept final frame. Any exception here is swallowed.
     */
    private void hideFilterPopup() {
        try {
            if (popupView != null && popupView.isShown()) {
                filterButton.setImageResource(SkinUtils.getFilterButtonIcon());
                Animation outAnimation = AnimationUtils.loadAnimation(FullMovieFilterActivity.this, R.anim.filter_popup_out);
                outAnimation.setFillAfter(true);
                outAnimation.setDuration(500);
                outAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (popupView != null) {
                            popupView.clearAnimation();
                            popupView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                popupView.startAnimation(outAnimation);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open popup first and leaves the activity only when no popup is shown.
        if (popupView != null && popupView.isShown()) {
            hideFilterPopup();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Joins non-empty values with "_", so "Action" and "2015" give "Action_2015". Nothing is
     * reported when no value remains.
     */
    private void reportFilters(FilterParams filterParams) {
        if (filterParams == null || filterParams.isEmpty()) return;

        String concatFilterValues = "";
        for (FilterEntry filterEntry : filterParams) {
            if (filterEntry != null && !TextUtils.isEmpty(filterEntry.value)) {
                if (TextUtils.isEmpty(concatFilterValues)) {
                    concatFilterValues = filterEntry.value;
                } else {
                    concatFilterValues += "_" + filterEntry.value;
                }
            }
        }

        if (!TextUtils.isEmpty(concatFilterValues)) {
            ReporterFactory.getReporter().report("filter_click", "type", "movie", "value", concatFilterValues);
        }
    }

}
