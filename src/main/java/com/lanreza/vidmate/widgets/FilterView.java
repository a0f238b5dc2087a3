/*
 * Shows a list of filter rows. Each row is its own horizontal RecyclerView of TextViews, with a
 * label cell at position 0 and selectable items after it. setData takes Section objects plus a map
 * from each section key to that row's strings and installs a VerticalAdapter. Each row's
 * HorizontalAdapter is created on first bind and cached by row index. A Section's selectedPosition
 * picks the item shown selected, and clicks reach the OnItemClickListener with row and item
 * indices. All rows share one pool of item views, and a single delayed pass scrolls rows toward
 * their selected items. A separate grid-aware divider decoration is nested here too.
 */
package com.lanreza.vidmate.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.skin.SkinUtils;
import com.lanreza.vidmate.utils.MarginUtils;

import java.util.HashMap;
import java.util.List;

public class FilterView extends RecyclerView {
    /**
     * Kept for SkinUtils.getCategoryTextColor in initDimensions.
     */
    private Context context;

    private OnItemClickListener itemClickListener;
    private VerticalAdapter verticalAdapter;
    /**
     * Row RecyclerViews keyed by row position, which is also the view type. Each new
     * VerticalAdapter replaces it, so every setData starts it empty.
     */
    private SparseArray<RecyclerView> rowRecyclerViews;

    /**
     * The same references passed to setData, returned by the getters and read directly by the
     * adapters.
     */
    private List<Section> sections = null;
    private HashMap<String, List<String>> sectionItems = null;

    /**
     * Colour for the label cell. The label* fields style position 0 of each row, and the item*
     * fields style every other position.
     */
    private
    @ColorInt
    int textColor = 0;
    private float labelTextSize = 0;
    private float labelWidth = 0;

    private float itemHeight = 0;
    private ColorStateList itemTextColor = null;
    private float itemTextSize = 0;
    private int itemBackground = 0;
    private int itemMarginStart = 0;
    private int itemMarginEnd = 0;
    private int itemMarginTop = 0;
    private int itemMarginBottom = 0;
    private int itemPaddingStart = 0;
    private int itemPaddingEnd = 0;

    private int labelMarginStart = 0;
    private int labelMarginEnd = 0;
    private int labelMarginTop = 0;
    private int labelMarginBottom = 0;

    /**
     * Row adapters keyed by row position. bindRow fills it, setData empties it and
     * refreshHorizontalAdapter reads it.
     */
    private SparseArray<HorizontalAdapter> horizontalAdapters = new SparseArray<>();

    public FilterView(Context context) {
        super(context);
        this.context = context;
        initDimensions();
    }

    public FilterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initDimensions();
    }

    @TargetApi(11)
    public FilterView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initDimensions();
    }

    /**
     * Sizes come from dimension resources in pixels. Item and label top and bottom margins and the
     * label start margin all read the same dimension, and the end margins are 0.
     */
    private void initDimensions() {
        textColor = getResources().getColor(R.color.tv_color2);
        labelTextSize = getResources().getDimension(R.dimen.filter_activity_label_size);
        labelWidth = getResources().getDimension(R.dimen.filter_activity_label_width);

        itemTextColor = SkinUtils.getCategoryTextColor(context);
        itemTextSize = getResources().getDimension(R.dimen.filter_activity_category_size);
        itemBackground = R.drawable.filter_activity_category_bg;
        itemHeight = getResources().getDimension(R.dimen.filter_activity_category_item_height);
        itemMarginStart = (int) getResources().getDimension(R.dimen.filter_activity_category_item_margin);
        itemMarginEnd = 0;
        itemMarginTop = (int) getResources().getDimension(R.dimen.filter_activity_category_label_margin_left);
        itemMarginBottom = (int) getResources().getDimension(R.dimen.filter_activity_category_label_margin_left);
        itemPaddingStart = (int) getResources().getDimension(R.dimen.filter_activity_category_item_padding);
        itemPaddingEnd = (int) getResources().getDimension(R.dimen.filter_activity_category_item_padding);

        labelMarginStart = (int) getResources().getDimension(R.dimen.filter_activity_category_label_margin_left);
        labelMarginEnd = 0;
        labelMarginTop = (int) getResources().getDimension(R.dimen.filter_activity_category_label_margin_left);
        labelMarginBottom = (int) getResources().getDimension(R.dimen.filter_activity_category_label_margin_left);

        // Posted only here, so the scroll pass runs once per view. If no rows exist by then, it
        // returns without scrolling.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollSectionsToPosition();
            }
        }, 500);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Pairs section i with the row cached under i and only scrolls forward. With selectedPosition
     * 9 and item 5 last visible, it smooth-scrolls to 9, while a selection at or before the last
     * visible item is left alone. The cast holds because VerticalViewHolder gives every row a
     * LinearLayoutManager.
     */
    private void scrollSectionsToPosition() {
        if (sections == null || sections.isEmpty() || rowRecyclerViews == null || rowRecyclerViews.size() <= 0) {
            return;
        }

        for (int i = 0; i < sections.size(); i++) {
            Section section = sections.get(i);
            RecyclerView recyclerView = rowRecyclerViews.get(i);
            if (section == null || recyclerView == null) {
                continue;
            }
            int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            if (section.selectedPosition > lastVisibleItem) {
                recyclerView.smoothScrollToPosition(section.selectedPosition);
            }
        }
    }

    /**
     * The larger of the label and item top margins, so the row height fits whichever cell needs
     * more room.
     */
    private int getItemMarginTop() {
        if (labelMarginTop > itemMarginTop) {
            return labelMarginTop;
        } else {
            return itemMarginTop;
        }
    }

    private int getItemMarginBottom() {
        if (labelMarginBottom > itemMarginBottom) {
            return labelMarginBottom;
        } else {
            return itemMarginBottom;
        }
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
    }

    /**
     * Adapters from outside are rejected. setData installs its own VerticalAdapter through
     * super.setAdapter.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        throw new UnsupportedOperationException("unsupported, instead of function setDatas");
    }

    /**
     * Replaces all data. Cached row adapters are dropped, the outer list's item animator is
     * removed, and a new VerticalAdapter, which also resets rowRecyclerViews, is installed.
     */
    public void setData(List<Section> sectionList, HashMap<String, List<String>> sectionItems) {
        this.sections = sectionList;
        this.sectionItems = sectionItems;
        // The rows' adapters hold the old sections and lists.
        horizontalAdapters.clear();
        setItemAnimator(null);
        verticalAdapter = new VerticalAdapter(this.sections, this.sectionItems);
        super.setAdapter(verticalAdapter);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Rebinds one row, for example after the caller changes that Section's selectedPosition. A row
     * whose adapter was never created is ignored.
     */
    public void refreshHorizontalAdapter(int position) {
        if (horizontalAdapters.indexOfKey(position) >= 0) {
            horizontalAdapters.get(position).notifyDataSetChanged();
        }
    }

    public List<Section> getSectionObjs() {
        return sections;
    }

    public HashMap<String, List<String>> getSectionItems() {
        return sectionItems;
    }

    /**
     * Paints the theme's listDivider drawable between attached children and reserves space for it.
     * VERTICAL draws lines below children and HORIZONTAL draws lines to their right. Under grid
     * and staggered grid managers, the offsets drop the bottom space on the last row or the right
     * space on the last column.
     */
    public static class DividerItemDecoration extends RecyclerView.ItemDecoration {

        private static final int[] ATTRS = new int[]{
                android.R.attr.listDivider
        };

        private Drawable divider;


        /**
         * Pixel shifts added to divider positions. horizontalOffset moves the left edge of
         * horizontal lines and the x of vertical lines, and verticalOffset moves the y of
         * horizontal lines and the top of vertical lines.
         */
        private int horizontalOffset = 0;
        private int verticalOffset = 0;

        private int orientation;


        public DividerItemDecoration(Context context, int orientation) {
            final TypedArray a = context.obtainStyledAttributes(ATTRS);
            divider = a.getDrawable(0);
            a.recycle();
            setOrientation(orientation);
        }

        public void setDivider(Drawable divider) {
            this.divider = divider;
        }

        public void setOrientation(int orientation) {
            if (orientation != LinearLayout.HORIZONTAL
                    && orientation != LinearLayout.VERTICAL) {
                throw new IllegalArgumentException(
                        "invalid orientation");
            }
            this.orientation = orientation;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent) {
            Log.v("itemdecoration", "onDraw()");
            if (orientation == LinearLayout.VERTICAL) {
                drawHorizontalDividers(c, parent);
            } else {
                drawVerticalDividers(c, parent);
            }
        }

        public void setHorizontalOffset(int offset) {
            this.horizontalOffset = offset;
        }

        /**
         * The loop stops at childCount - 1, so no line is drawn under the last attached child.
         * Each line starts at a child's bottom margin edge, is the drawable's intrinsic height
         * tall and spans the padded width.
         */
        public void drawHorizontalDividers(Canvas c, RecyclerView parent) {
            final int left = parent.getPaddingLeft() + horizontalOffset;
            final int right = parent.getWidth() - parent.getPaddingRight();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount - 1; i++) {
                final View child = parent.getChildAt(i);

                RecyclerView v = new RecyclerView(parent.getContext());
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                        .getLayoutParams();

                final int top = child.getBottom() + params.bottomMargin + verticalOffset;
                final int bottom = top + divider.getIntrinsicHeight();

                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }


        /**
         * Mirrors drawHorizontalDividers across the axes. Each line starts at a child's right
         * margin edge, is the intrinsic width wide and skips the last attached child.
         */
        public void drawVerticalDividers(Canvas c, RecyclerView parent) {
            final int top = parent.getPaddingTop() + verticalOffset;
            final int bottom = parent.getHeight() - parent.getPaddingBottom();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount - 1; i++) {
                final View child = parent.getChildAt(i);

                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                        .getLayoutParams();

                final int left = child.getRight() + params.rightMargin + horizontalOffset;
                final int right = left + divider.getIntrinsicWidth();

                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }

        /**
         * For GridLayoutManager and vertical staggered grids, a position ends a column when pos +
         * 1 is a multiple of spanCount, for example 2 and 5 with 3 spans. For horizontal staggered
         * grids the last column is the final group, from lastGroupStart onward. Any other manager
         * gives false.
         */
        private boolean isLastColumn(RecyclerView parent, int pos, int spanCount, int childCount) {
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
                if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                    if ((pos + 1) % spanCount == 0)// 如果是最后一列，则不需要绘制右边
                    {
                        return true;
                    }
                } else {
                    childCount = lastGroupStart(childCount, spanCount);
                    if (pos >= childCount)// 如果是最后一列，则不需要绘制右边
                        return true;
                }
            }
            return false;
        }

        /**
         * Where the last group starts, a full or partial group before the end. For example, 7
         * items in 3 spans give 6, and 6 items give 3.
         */
        private int lastGroupStart(int childCount, int spanCount) {
            return childCount - (childCount % spanCount == 0 ? spanCount : childCount % spanCount);
        }

        /**
         * Mirrors isLastColumn. For grid and vertical staggered managers, the last row is the
         * final group, so with 7 items in 3 spans only position 6 qualifies. For horizontal
         * staggered grids the test is pos + 1 being a multiple of spanCount.
         */
        private boolean isLastRow(RecyclerView parent, int pos, int spanCount, int childCount) {
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                int lastCount = lastGroupStart(childCount, spanCount);
                if (pos >= lastCount)// 如果是最后一行，则不需要绘制底部
                {
                    return true;
                }
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
                if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                    childCount = lastGroupStart(childCount, spanCount);
                    if (pos >= childCount) // 如果是最后一行，则不需要绘制底部
                        return true;
                } else {
                    if ((pos + 1) % spanCount == 0)// 如果是最后一行，则不需要绘制底部
                    {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Returns -1 for any other manager, including LinearLayoutManager. The last-row and
         * last-column checks then return false before using it.
         */
        private int getSpanCount2(RecyclerView parent) {
            // 列数
            int spanCount = -1;
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                spanCount = ((StaggeredGridLayoutManager) layoutManager)
                        .getSpanCount();
            }
            return spanCount;
        }


        /**
         * Reserves the divider's intrinsic width on the right and its intrinsic height at the
         * bottom of every item. The height is dropped only for the last row in VERTICAL, and the
         * width only for the last column in HORIZONTAL. childCount is the adapter's full item
         * count, not the attached children.
         */
        @Override
        public void getItemOffsets(Rect outRect, int itemPosition,
                                   RecyclerView parent) {
            int spanCount = getSpanCount2(parent);
            int childCount = parent.getAdapter().getItemCount();
            boolean isLastRow = isLastRow(parent, itemPosition, spanCount,
                    childCount);
            boolean isLastColumn = isLastColumn(parent, itemPosition,
                    spanCount, childCount);

            int width = divider.getIntrinsicWidth();
            int height = divider.getIntrinsicHeight();
            if (orientation == LinearLayout.VERTICAL) {
                if (isLastRow) {
                    height = 0;
                }
            }

            if (orientation == LinearLayout.HORIZONTAL) {
                if (isLastColumn) {
                    width = 0;
                }
            }
            outRect.set(0, 0, width, height);
        }

    }

    /**
     * Click action handler utility class
     */
    public class ItemClickHandler implements OnClickListener {
        private int sectionIndex;
        private int itemIndex;

        public ItemClickHandler(int sectionIndex, int position) {
            this.sectionIndex = sectionIndex;
            this.itemIndex = position;
        }

        /**
         * Reads itemClickListener at click time, so a listener set after binding still receives
         * clicks. With no listener set, the click is dropped.
         */
        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, sectionIndex, itemIndex);
            }
        }
    }


    /**
     * key selects the row's strings in the sectionItems map, and FilterView does not read label.
     * The label cell's text is element 0 of that list.
     */
    public static class Section {
        public String key;
        public String label;
        /**
         * Compared with each item index when binding. The constructor always overwrites this
         * default.
         */
        public int selectedPosition = 1;

        public Section(String key, String label, int pos) {
            this.key = key;
            this.label = label;
            selectedPosition = pos;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int sectionIndex, int itemIndex);
    }

    class HorizontalViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        /**
         * The item view is the bare TextView made by HorizontalAdapter.createItemHolder, which the
         * cast relies on.
         */
        public HorizontalViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
            Log.d("HorizontalViewHolder", "tvText:" + textView.hashCode());
        }

        /**
         * Position 0 is styled as the fixed-width label, and every other position as a selectable
         * item. Empty text clears the view's text and click handler and styles nothing.
         */
        public void bind(String text, boolean headFlag, boolean selected, int sectionIndex, int itemIndex) {
            if (textView == null) {
                return;
            }
            if (TextUtils.isEmpty(text)) {
                textView.setText(text);
                textView.setOnClickListener(null);
                return;
            }

            textView.setOnClickListener(new ItemClickHandler(sectionIndex, itemIndex));
            // Every style property is set in both branches because the shared pool can hand a
            // TextView that was a label in one row to an item slot in another.
            if (headFlag) {
                // Unqualified LayoutParams here is RecyclerView.LayoutParams, a
                // MarginLayoutParams. A freshly created TextView has none yet.
                LayoutParams lp = (LayoutParams) textView.getLayoutParams();
                if (lp == null) {
                    lp = new LayoutParams((int) labelWidth, (int) itemHeight);
                } else {
                    lp.width = (int) labelWidth;
                    lp.height = (int) itemHeight;
                }
                MarginUtils.setStartMargin(lp, labelMarginStart);
                MarginUtils.setEndMargin(lp, labelMarginEnd);
                lp.topMargin = labelMarginTop;
                lp.bottomMargin = labelMarginBottom;
                textView.setLayoutParams(lp);
                textView.setTextColor(textColor);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
                textView.setPadding(0, 0, 0, 0);
                textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            } else {
                LayoutParams lp = (LayoutParams) textView.getLayoutParams();
                if (lp == null) {
                    lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) itemHeight);
                } else {
                    lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    lp.height = (int) itemHeight;
                }
                MarginUtils.setStartMargin(lp, itemMarginStart);
                MarginUtils.setEndMargin(lp, itemMarginEnd);
                lp.topMargin = itemMarginTop;
                lp.bottomMargin = itemMarginBottom;
                textView.setLayoutParams(lp);
                textView.setTextColor(itemTextColor);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);
                textView.setPadding(itemPaddingStart, 0, itemPaddingEnd, 0);
                textView.setGravity(Gravity.CENTER);
            }

            textView.setSingleLine();
            textView.setBackgroundResource(itemBackground);
            textView.setText(text);
            textView.setSelected(selected);
        }
    }

    /**
     * Holds the Section and the list given at creation. Edits to that same list show after
     * refreshHorizontalAdapter, but a new list put into the map is picked up only after setData
     * clears the cache.
     */
    class HorizontalAdapter extends RecyclerView.Adapter<HorizontalViewHolder> {

        private int sectionPosition = 0;
        private Section section;
        private List<String> labels;

        public HorizontalAdapter(int position, Section section, List<String> labels) {
            sectionPosition = position;
            this.section = section;
            this.labels = labels;
        }

        public HorizontalViewHolder createItemHolder(ViewGroup parent, int viewType) {
            TextView tvText = new TextView(getContext());
            return new HorizontalViewHolder(tvText);
        }

        public void bindItemHolder(HorizontalViewHolder holder, int position) {
            if ((position < 0) || (position >= getItemCount())) {
                return;
            }

            // headFlag is true only at position 0, and selected only where the position equals
            // section.selectedPosition. The row and item indices become the click indices.
            holder.bind(labels.get(position), (position == 0), section.selectedPosition == position, sectionPosition, position);
        }

        @Override
        public HorizontalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(HorizontalViewHolder holder, int position) {
            bindItemHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            // A null list gives an empty row.
            return (labels == null) ? 0 : labels.size();
        }
    }

    class VerticalViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView recyclerView;

        /**
         * Each row gets a new horizontal LinearLayoutManager and a fixed height of itemHeight plus
         * the larger top and bottom margins, for example 32 + 8 + 8 = 48 px, at match-parent
         * width.
         */
        public VerticalViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView;
            Log.d("VerticalViewHolder", "recyclerView:" + recyclerView.hashCode());
            LinearLayoutManager horizontalManager = new LinearLayoutManager(getContext());
            horizontalManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(horizontalManager);
            recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (itemHeight + getItemMarginTop() + getItemMarginBottom())));

        }

        /**
         * A null section, null map or missing key returns early and leaves the row's current
         * adapter, if any, in place.
         */
        public void bindRow(int position, Section section, HashMap<String, List<String>> mapList) {
            if (section == null || mapList == null || !mapList.containsKey(section.key)) {
                return;
            }

            HorizontalAdapter horizontalAdapter;
            // Reuses the cached adapter for this position, until setData clears the cache.
            if (horizontalAdapters.indexOfKey(position) >= 0) {
                horizontalAdapter = horizontalAdapters.get(position);
            } else {
                horizontalAdapter = new HorizontalAdapter(position, section, mapList.get(section.key));
                horizontalAdapters.put(position, horizontalAdapter);
            }

            recyclerView.setAdapter(horizontalAdapter);
            Log.d("VerticalViewHolder", "horizontalListAdapter:" + horizontalAdapter.hashCode());
        }
    }

    class VerticalAdapter extends RecyclerView.Adapter<VerticalViewHolder> {
        private List<Section> sections;
        private HashMap<String, List<String>> sectionItems;
        /**
         * One pool for all rows' item views. HorizontalAdapter has a single view type, so
         * TextViews move between rows.
         */
        private RecycledViewPool sharedViewPool = new RecycledViewPool();

        public VerticalAdapter(List<Section> sections, HashMap<String, List<String>> sectionItems) {
            this.sections = sections;
            this.sectionItems = sectionItems;
            // Creating an adapter resets the row cache, so rows built for earlier data are not
            // reused.
            rowRecyclerViews = new SparseArray<>();
        }

        /**
         * Because the view type is the row position, each position maps to one RecyclerView, which
         * is reused if its holder is created again. New rows have no item animator and join the
         * shared pool.
         */
        public VerticalViewHolder createRowHolder(ViewGroup parent, int viewType) {
            RecyclerView recyclerView;
            if (rowRecyclerViews.indexOfKey(viewType) >= 0) {
                recyclerView = rowRecyclerViews.get(viewType);
            } else {
                recyclerView = new RecyclerView(getContext());
                recyclerView.setItemAnimator(null);
                recyclerView.setRecycledViewPool(sharedViewPool);
                rowRecyclerViews.put(viewType, recyclerView);
            }

            return new VerticalViewHolder(recyclerView);
        }

        public void bindRowHolder(VerticalViewHolder holder, int position) {
            if ((position < 0) || (position >= getItemCount())) {
                return;
            }
            holder.bindRow(position, sections.get(position), sectionItems);
        }

        @Override
        public VerticalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createRowHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(VerticalViewHolder holder, int position) {
            bindRowHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            return (sections == null) ? 0 : sections.size();
        }

        /**
         * Each position is its own view type, so a row's holder never gets recycled into another
         * position, and createRowHolder can key its cache by row index.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }
}
