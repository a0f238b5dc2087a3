/*
 * Hosts a grid list whose first row is a filter panel, with a summary line, a filter button and a
 * loading or no-result overlay around it; subclasses supply the adapter, span count and paging.
 * initViews must run first because setupList and bindFilters use the views it finds. bindFilters
 * turns the categories into panel sections and option lists, restores or defaults each selection,
 * and fills selectedFilters. It then hands them to the adapter with a null placeholder row and
 * triggers the first load. setupList's scroll listener asks for the next page when the last row is
 * fully shown, and hides the summary and filter button while the panel is in view. FilterAdapter
 * treats null entries in its item list as the header row at index 0 and the footer row at the end.
 */
package com.lanreza.vidmate.recommend;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.recommend.fullmovie.FooterView;
import com.lanreza.vidmate.recommend.fullmovie.FilterCategory;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;
import com.lanreza.vidmate.skin.SkinUtils;
import com.lanreza.vidmate.utils.FilterEntry;
import com.lanreza.vidmate.utils.FilterParams;
import com.lanreza.vidmate.utils.DensityUtils;
import com.lanreza.vidmate.widgets.FilterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Subclasses must implement the filter, adapter, paging and span-count hooks; onClick is left
 * empty here, so clicks on the back button, filter button, header and summary only act if a
 * subclass overrides it.
 */
public abstract class BaseFilterActivity extends BaseSkinFragmentActivity implements View.OnClickListener {
    /**
     * Starts at 1, so the first page is page 1 and not 0.
     */
    protected int currentPage = 1; // current loading page
    protected int pageSize = 27; // size of item per page

    /**
     * Not read in this class; subclasses can use it to keep loadNextPage from overlapping
     * requests.
     */
    protected boolean loadingMore = false; // is loading more item
    /**
     * Filled by bindFilters with one entry per category when nothing was selected before, and read
     * back by applySelectedFilter to restore earlier choices.
     */
    protected FilterParams selectedFilters = new FilterParams(); //selected filter
    protected String filterQuery = "";
    protected RecyclerView recyclerView;
    protected TextView filterSummaryView; // summary text of selected filter
    protected List<FilterCategory> categories;
    protected TextView headerTitle;
    /**
     * Total downward scroll offset, clamped to the header's range when the pinned state ends; see
     * the onScrolled listener in setupList.
     */
    protected int scrollY = 0;
    /**
     * Running sum of negated dy values, never clamped, so its negation is the true total offset.
     */
    protected int scrollTotal = 0;
    protected boolean headerPinned = false;
    /**
     * Measured lazily from the filter view on the first scroll where it is still 0 or below.
     */
    protected int headerHeight = 0;
    //for layout has header
    protected FrameLayout statusLayout;
    protected View loadingView;
    protected TextView noResultView;
    protected int spanCount;
    protected ImageButton backButton;
    protected ImageButton filterButton;
    protected View filterHeaderLayout;


    /**
     * Forwards option taps from the filter panel to the subclass; bindFilters installs it on the
     * adapter before setCategories.
     */
    private FilterView.OnItemClickListener filterItemListener = new FilterView.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position, int filterId) {
            onFilterSelected(v, position, filterId);
        }
    };

    abstract protected void onFilterSelected(View view, int position, int filterId);

    /**
     * Needs the content layout set, since every view comes from findViewById; the header, back and
     * filter views are dereferenced without null checks.
     */
    protected void initViews(String title) {
        loadingView = findViewById(R.id.loadingProgressBar);
        headerTitle = (TextView) findViewById(R.id.tvHeaderTitle);
        headerTitle.setText(title);
        statusLayout = (FrameLayout) findViewById(R.id.fl_statusLayout);
        backButton = (ImageButton) findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);
        filterButton = (ImageButton) findViewById(R.id.btn_filter);
        filterButton.setOnClickListener(this);
        filterHeaderLayout = findViewById(R.id.rlyt_fmfp_header);
        filterHeaderLayout.setOnClickListener(this);
        noResultView = (TextView) findViewById(R.id.tv_filterNoResult);

        recyclerView = (RecyclerView) findViewById(R.id.rv_recycler);
        // getSpanCount is called here and again inside the lookup, so it must already return its
        // final value.
        GridLayoutManager glm = new GridLayoutManager(BaseFilterActivity.this, getSpanCount());
        glm.setOrientation(GridLayoutManager.VERTICAL);
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The adapter may not be set yet when the grid first measures, hence the null
                // check; header and footer rows span the whole width, so with a span count of 3
                // they take 3 columns and each item takes 1.
                if (getAdapter() != null && (getAdapter().isFooterItem(position) || getAdapter().isHeaderItem(position))) {
                    return getSpanCount();
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(glm);
        filterSummaryView = (TextView) findViewById(R.id.tvFullmovieFilter);
        filterSummaryView.setOnClickListener(this);

    }

    /**
     * The cast below requires statusLayout's parent to give it RelativeLayout params, and
     * getAdapter must be non-null.
     */
    protected void showLoading() {
        if (loadingView != null && statusLayout != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) statusLayout.getLayoutParams();
            if (params == null) {
                params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                statusLayout.setLayoutParams(params);
            }
            // When the panel is row 0, the overlay is pushed down by the panel's computed height
            // so it does not cover the filters. For example, with a totalHeight of 184 the top
            // margin becomes 184; with no header it returns to 0. A layout pass is requested only
            // when the margin changes.
            if (getAdapter().isHeaderItem(0)) {
                if (params.topMargin != getAdapter().getTotalHeight()) {
                    params.topMargin = getAdapter().getTotalHeight();
                    statusLayout.requestLayout();
                }

            } else {
                if (params.topMargin != 0) {
                    params.topMargin = 0;
                    statusLayout.requestLayout();
                }
            }
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same margin logic as showLoading, so the no-result text also sits below the filter
     * panel.
     */
    protected void showNoResult() {
        if (noResultView != null && statusLayout != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) statusLayout.getLayoutParams();
            if (params == null) {
                params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                statusLayout.setLayoutParams(params);
            }
            if (getAdapter().isHeaderItem(0)) {
                if (params.topMargin != getAdapter().getTotalHeight()) {
                    params.topMargin = getAdapter().getTotalHeight();
                    statusLayout.requestLayout();
                }
            } else {
                if (params.topMargin != 0) {
                    params.topMargin = 0;
                    statusLayout.requestLayout();
                }
            }
            noResultView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideNoResult() {
        if (noResultView != null) {
            noResultView.setVisibility(View.GONE);
        }
    }



    @Override
    public void onClick(View v) {

    }

    /**
     * load data
     *
     * @param more         more page
     * @param showLoading  showLoading
     */
    abstract protected void loadData(boolean more, final boolean showLoading);

    /**
     * get an instance of the RecyclerView.Adapter
     *
     * @return abstract FilterAdapter
     */
    abstract protected FilterAdapter getAdapter();

    /**
     * update the text of filter
     *
     * @param pair filter
     */
    protected void updateFilterText(FilterParams pair) {
        // Joins the entry values with " · " in iteration order, so entries with values Action and
        // Hindi read "Action · Hindi"; a null or empty set shows the default string instead.
        String str = "";

        if (pair != null && !pair.isEmpty()) {
            for (FilterEntry item : pair) {
                if (str.equals(""))
                    str = item.value;
                else
                    str += " · " + item.value;
            }
        } else {
            str = getResources().getString(R.string.g_default);
        }
        if (filterSummaryView != null)
            filterSummaryView.setText(str);
    }

    /**
     * check whether the filter matches our previous selected filter
     *
     * @param category filter
     * @return boolean result
     */
    private boolean applySelectedFilter(final FilterCategory category) {
        // Matching compares the entry key exactly and the option text case-insensitively; the
        // position stored is an index into the options list that already has the label inserted at
        // index 0.
        boolean applied = false;
        if (category != null && category.getOptions() != null && !category.getOptions().isEmpty() && selectedFilters != null && !selectedFilters.isEmpty()) {
            // Only the first selected entry of this category's key that matches an option is
            // applied.
            for (FilterEntry item : selectedFilters) {
                // category.getOptions() is read on each pass, so the label inserted by bindFilters
                // is included and counted.
                for (int i = 0; i < category.getOptions().size(); i++) {
                    String value = category.getOptions().get(i);
                    if (TextUtils.equals(item.key, category.getKey()) && value.toLowerCase().equals(item.value.toLowerCase())) {
                        category.setSelectedPosition(i);
                        applied = true;
                        break;
                    }
                }
                if (applied)
                    break;
            }
        }
        return applied;
    }

    /**
     * Bind the filter
     */
    protected void bindFilters() {
        // Section list and key-to-options map built here are what the adapter's filter view
        // displays.
        List<FilterView.Section> sections = new ArrayList<FilterView.Section>();
        HashMap<String, List<String>> datas = new HashMap<String, List<String>>();
        //combine sections and their options
        for (FilterCategory category : categories) {
            // Null categories are skipped here, but the later loop over categories has no such
            // check.
            if (category == null) continue;
            if (category.getOptions() != null) {
                // The label is inserted into the category's own list, so real options start at
                // index 1; every selected position refers to this shifted list.
                category.getOptions().add(0, category.getLabel());
            }
            if (!applySelectedFilter(category)) {
                // Position 1 is the first real option once the label sits at 0.
                category.setSelectedPosition(1); // default select the second option
            }
            sections.add(new FilterView.Section(category.getKey(), category.getLabel(), category.getSelectedPosition()));
            // Keys act as map keys, so two categories with the same key leave only the last one's
            // options in the map.
            datas.put(category.getKey(), category.getOptions());
        }
        //  selected filter params
        if (selectedFilters.isEmpty() && categories != null && !categories.isEmpty()) {
            // Runs only when no earlier selection exists, recording the current choice of every
            // category so the summary and the first query have one entry per category.
            for (FilterCategory category : categories) {
                selectedFilters.add(new FilterEntry(category.getKey(), category.getOptions().get(category.getSelectedPosition())));
            }
        }
        // update selected text view
        updateFilterText(selectedFilters);
        //set data
        getAdapter().setItemClickListener(filterItemListener);
        // Must precede the first createFilterView call, because the adapter copies sections,
        // options and the listener into the filter view only when it first builds it.
        getAdapter().setCategories(sections, datas);
        // The null row becomes the header only if the item list is empty here; appended after data
        // it would sit at the end and be read as the footer.
        getAdapter().addItem(null);
        getAdapter().notifyDataSetChanged();

        // load data once the filter is bound
        loadData(false, false);
    }

    abstract protected void loadNextPage();

    abstract protected void loadInitialData();

    /**
     * Subclasses return false to stop the idle-scroll trigger for further pages.
     */
    protected boolean canLoadMore() {
        return true;
    }

    /**
     * Call after initViews and once getAdapter returns an adapter; it ends with loadInitialData.
     */
    protected void setupList() {
        recyclerView.setAdapter(getAdapter());
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (canLoadMore() && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    GridLayoutManager lm = (GridLayoutManager) BaseFilterActivity.this.recyclerView.getLayoutManager();
                    // The last position is the footer row, so a next page is requested only after
                    // scrolling stops with the footer fully visible.
                    if (lm.findLastCompletelyVisibleItemPosition() == lm.getItemCount() - 1) {
                        //footer is visible, load more data
                        loadNextPage();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (headerHeight <= 0 && getAdapter().getFilterView() != null) {
                    headerHeight = getAdapter().getFilterView().getHeight();
                }
                // scrollTotal holds minus the summed dy, so scrollY is the total offset down. With
                // a header 300 high, scrolling 200 down gives scrollY 200, pinned, summary hidden.
                // Another 150 gives 350, which is clamped to 300 and unpins. Because the total of
                // 350 is past 300, the summary and button show.
                scrollTotal = scrollTotal - dy;
                scrollY = -scrollTotal;
                // Clamping happens only on the step that leaves the range while pinned; later
                // out-of-range steps leave scrollY unclamped.
                if (scrollY < 0 || scrollY > headerHeight) {
                    if (headerPinned) {
                        headerPinned = false;
                        if (scrollY < 0) {
                            scrollY = 0;
                        }
                        if (scrollY > headerHeight) {
                            scrollY = headerHeight;
                        }

                    }
                } else {
                    headerPinned = true;
                }
                // While any part of the header is on screen, the summary text and filter button
                // are hidden because the full filter is visible; past the header they reappear. The
                // running sum tells past, since scrollY is clamped on the way out.
                if (scrollY >= 0 && -scrollTotal <= headerHeight) {
                    if (filterSummaryView != null) {
                        filterSummaryView.setVisibility(View.GONE);
                    }
                    if (filterButton != null) {
                        filterButton.setVisibility(View.GONE);
                    }
                } else {
                    if (filterSummaryView != null) {
                        filterSummaryView.setVisibility(View.VISIBLE);
                    }
                    if (filterButton != null) {
                        filterButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        loadInitialData();
    }

    abstract protected int getSpanCount();

    /**
     * Gives a view click together with the list position fixed when the wrapper was built.
     */
    public interface CategoryClickListener {
        void onItemClick(View view, int position);
    }


    /**
     * An inner class, so each instance needs an enclosing activity; a null listener makes clicks
     * do nothing.
     */
    public class CategoryClickWrapper implements View.OnClickListener {
        private CategoryClickListener listener;
        private int position;

        public CategoryClickWrapper(CategoryClickListener listener, int position) {
            this.listener = listener;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, position);
            }
        }
    }

    /**
     * base FilterAdapter
     *
     * @param <DATA>
     * @param <VH>
     */
    public static abstract class FilterAdapter<DATA, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        /**
         * Header and footer are both null entries in items: the header only at index 0, the footer
         * only at the last index of a list with more than one entry.
         */
        protected Activity activity;
        protected List<DATA> items;
        protected FooterView footerView = null;
        protected FilterView filterView = null;
        /**
         * Never set in this class, so it stays 0 unless a subclass assigns it before
         * createFooterView runs; totalHeight is set by setCategories.
         */
        protected int footerWidth, totalHeight;//ListView的宽度
        /**
         * These flags affect isHeaderItem and isFooterItem only; getItemViewType ignores them.
         */
        protected boolean headerEnabled = true;
        protected boolean footerEnabled = true;
        // init is a method needed to be called by constructor

        abstract protected void init();

        /**
         * @param activity
         * @param items    列表每一项的数据
         */


        public FilterAdapter(Activity activity, List<DATA> items) {
            this.activity = activity;
            this.items = items;
            // init runs from this constructor, before the subclass's field initializers and
            // constructor body, so it must not depend on them.
            init();
        }

        private boolean isFooter(int position) {
            if (position >= getItemCount() - 1 || position < 0) {
                // For a single null entry this returns false, so that entry counts as the header
                // rather than the footer.
                return position < getItemCount() && getItemCount() != 1 && getItem(position) == null;
            }
            return false;
        }

        private boolean isHeader(int position) {
            if (position != 0) {
                return false;
            }
            // Returns true only for a null entry at index 0.
            return position < getItemCount() && getItem(position) == null;
        }

        protected void setFilterHeight(int height) {
            if (filterView != null) {
                // The height passed in is totalHeight from setCategories, fixed so the panel
                // reserves exactly the room its sections need.
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                filterView.setLayoutParams(lp);
            }
        }

        /**
         * Built once and reused; the listener and data are applied only on this first build.
         */
        protected FilterView createFilterView() {
            if (filterView == null) {
                filterView = new FilterView(activity);
                filterView.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
                // Turning off vertical scrolling in the panel's own list leaves scrolling to the
                // outer grid.
                LinearLayoutManager llm = new LinearLayoutManager(activity) {
                    @Override
                    public boolean canScrollVertically() {
                        //Similarly you can customize "canScrollHorizontally()" for managing horizontal scroll
                        return false;
                    }
                };
                llm.setOrientation(LinearLayoutManager.VERTICAL);
                filterView.setLayoutManager(llm);
                if (itemClickListener != null) {
                    filterView.setOnItemClickListener(itemClickListener);
                }
                FilterView.DividerItemDecoration decor = new FilterView.DividerItemDecoration(activity, 1);
                decor.setDivider(SkinUtils.getDividerDrawable(activity));
                decor.setHorizontalOffset((int) getResources().getDimension(R.dimen.filter_activity_category_label_margin_left));
                filterView.addItemDecoration(decor);

                if (filterCategories != null && categoryOptions != null) {
                    filterView.setData(filterCategories, categoryOptions);
                }

                // Uses whatever totalHeight holds now, so setCategories should come first or the
                // height stays 0.
                setFilterHeight(totalHeight);
            }
            return filterView;
        }

        protected FooterView createFooterView() {
            if (footerView == null) {
                footerView = new FooterView(activity);
                // Width comes from footerWidth; height wraps the footer's content.
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(footerWidth, RecyclerView.LayoutParams.WRAP_CONTENT);
                footerView.setLayoutParams(layoutParams);
                setFooterStatus(1);
            }
            return footerView;
        }

        /**
         * Footer is checked before header, so type 2 is the footer, 0 the header and 1 any data
         * row.
         */
        public int getItemViewType(int position) {
            if (isFooter(position)) {
                return 2;
            } else if (isHeader(position)) {
                return 0;
            }
            return 1;
        }

        @Override
        public int getItemCount() {

            // Counts header and footer placeholders, since they are entries in items.
            return items != null ? items.size() : 0;
        }

        public Resources getResources() {
            return activity.getResources();
        }

        public void setFooterStatus(int status) {
            if (footerView != null) {
                footerView.setStatus(status);
            }
        }

        public void setHeaderEnabled(boolean enabled) {
            headerEnabled = enabled;
        }

        public void setFooterEnabled(boolean enabled) {
            footerEnabled = enabled;
        }

        public boolean isFooterEnabled() {
            return footerEnabled;
        }

        /**
         * A footer row reports false here while the footer is disabled, so the grid lookup then
         * gives it one span.
         */
        public boolean isFooterItem(int position) {
            return footerEnabled && (getItemViewType(position) == 2);
        }

        public boolean isHeaderItem(int position) {
            return headerEnabled && (getItemViewType(position) == 0);
        }

        /**
         * Returns null for positions past the end or when items is null, which the header and
         * footer checks treat as placeholders.
         */
        public DATA getItem(int position) {
            return items != null && position < items.size() ? items.get(position) : null;
        }

        /**
         * Read only when the filter view is first created.
         */
        protected FilterView.OnItemClickListener itemClickListener;

        protected CategoryClickListener categoryListener;

        public void setCategoryListener(CategoryClickListener listener) {
            this.categoryListener = listener;
        }

        public void setItemClickListener(FilterView.OnItemClickListener listener) {
            this.itemClickListener = listener;
        }

        //add item to the list
        public void addItem(DATA data) {
            // Does nothing when the adapter was built with a null list; callers still need
            // notifyDataSetChanged afterward.
            if (items != null) {
                items.add(data);
            }
        }

        protected List<FilterView.Section> filterCategories = null;
        protected HashMap<String, List<String>> categoryOptions = null;

        /**
         * The height of each section is its item height plus twice the left margin, with one 1dp
         * divider between sections. For 3 sections, a 40px item height, a 10px margin and 1dp =
         * 2px, that is (40 + 20) * 3 + 2 * 2 = 184.
         */
        public void setCategories(List<FilterView.Section> filterCategories, HashMap<String, List<String>> categoryOptions) {
            this.filterCategories = filterCategories;
            this.categoryOptions = categoryOptions;
            totalHeight = (int) ((getResources().getDimension(R.dimen.filter_activity_category_item_height) +
                    getResources().getDimension(R.dimen.filter_activity_category_label_margin_left) * 2) * filterCategories.size() +
                    DensityUtils.dpToPx(1.0F, activity) * (filterCategories.size() - 1));
        }

        public FilterView getFilterView() {
            return filterView;
        }

        public FooterView getFooterView() {
            return footerView;
        }

        public int getTotalHeight() {
            return totalHeight;
        }


    }

}
