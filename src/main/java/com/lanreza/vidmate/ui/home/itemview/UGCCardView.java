/*
 * Shows one home-feed shelf: a title, a "more" link and a horizontal list of UGCVideo cards.
 * setData supplies the HomeRecommend whose videos fill the adapter, and the adapter picks the
 * banner or the regular card binder for each item by data type. Item and "more" clicks go out
 * through OnUGCCardListener together with the current recommend and tag. When a scroll comes to
 * rest, refresh runs 100 ms later and passes the list, config, tag and card width to
 * UGCHelper.checkVisibleItems. setData must come first, because it creates the main-thread handler
 * those delayed refreshes need.
 */
package com.lanreza.vidmate.ui.home.itemview;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.model.HomeRecommend;
import com.lanreza.vidmate.ugc.UGCConfig;
import com.lanreza.vidmate.ugc.UGCHelper;
import com.lanreza.vidmate.ugc.UGCVideo;
import com.lanreza.vidmate.ui.home.binder.UGCCardBannerBinder;
import com.lanreza.vidmate.ui.home.binder.UGCCardItemBinder;
import com.lanreza.vidmate.utils.ScreenUtils2;
import com.lanreza.vidmate.widgets.ItemCallbacks;
import com.lanreza.vidmate.widgets.recycler.HorizonSlideRecycleView;
import com.lanreza.vidmate.widgets.recycler.MultiAdapter;
import com.lanreza.vidmate.widgets.recycler.WrapContentLinearLayoutManager;

import me.drakeet.multitype.ClassLinker;
import me.drakeet.multitype.ItemViewBinder;

@Deprecated
public class UGCCardView extends RelativeLayout {

    private TextView titleView;
    private HorizonSlideRecycleView recyclerView;
    private LinearLayoutManager layoutManager;
    private HomeRecommend recommend;
    private String tag;
    private OnUGCCardListener cardListener;
    /**
     * Last item view clicked; it is set only when the click was actually forwarded.
     */
    private View clickedView;

    /**
     * Holds a type-1 config built at the end of initView until setUgcConfig replaces it for later
     * refreshes.
     */
    private UGCConfig ugcConfig;
    private int scrollOffset = 0;
    private int cardWidth;
    private int itemMargin;
    private MultiAdapter adapter;
    private Handler handler;
    /**
     * Drops clicks until both a listener and a recommend are set, so clicks before setData are
     * lost.
     */
    private ItemCallbacks.OnItemClickListener itemClickListener = new ItemCallbacks.OnItemClickListener<UGCVideo>() {
        @Override
        public void onItemClick(View view, View imageView, UGCVideo data, int position) {
            if (cardListener != null && recommend != null) {
                clickedView = view;
                cardListener.onItemClick(view, data, recommend, position, tag);
            }
        }
    };

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // With no handler yet, meaning setData has not run, an idle scroll is ignored. Each
            // idle state posts its own refresh and earlier posts are not cancelled, so repeated
            // stops can run refresh more than once.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                }, 100);
            }
        }
    };

    public UGCCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UGCCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setUgcConfig(UGCConfig ugcConfig) {
        this.ugcConfig = ugcConfig;
    }

    private void initView(Context context) {
        inflate(context, R.layout.home_item_ugc_card_view, this);
        titleView = findViewById(R.id.tv_title);
        recyclerView = findViewById(R.id.rv_recycler);

        layoutManager = new WrapContentLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        // One dp in pixels. The decoration and the slide listener take their spacing as multiples
        // of it.
        int unit = ScreenUtils2.dp2px(context, 1.0f);
        ItemSpacingDecoration itemSpacingDecoration = new ItemSpacingDecoration(unit);
        recyclerView.addItemDecoration(itemSpacingDecoration);
        // 224 dp, the same width given to both binders below and later passed to
        // checkVisibleItems.
        cardWidth = ScreenUtils2.dp2px(context, 224);


        adapter = new MultiAdapter(null, null);
        adapter.register(UGCVideo.class).to(new UGCCardItemBinder(getContext(), ScreenUtils2.dp2px(context, 224), tag, itemClickListener), new UGCCardBannerBinder(getContext(), ScreenUtils2.dp2px(context, 224), tag, itemClickListener))
                .withClassLinker(new ClassLinker<UGCVideo>() {
            @NonNull
            @Override
            public Class<? extends ItemViewBinder<UGCVideo, ?>> index(int position, @NonNull UGCVideo description) {
                // Only items marked DataType.Banner get the banner binder. Every other item,
                // including a null one, uses the regular card binder.
                if (description != null && description.getDataType() == UGCVideo.DataType.Banner) {
                    return UGCCardBannerBinder.class;
                } else {
                    return UGCCardItemBinder.class;
                }
            }
        });
        recyclerView.setAdapter(adapter);

        recyclerView.setSlideListener(unit, slideListener);
        findViewById(R.id.more_tv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardListener != null && recommend != null) {
                    cardListener.onMoreClick(recommend.pAbTag, recommend.pExtend);
                }
            }
        });
        recyclerView.addOnScrollListener(scrollListener);
        // Runs after the views are wired, so every instance has a default config before any
        // setUgcConfig call.
        ugcConfig = new UGCConfig.Builder().setType(1).build();
    }

    private HorizonSlideRecycleView.OnSlideListener slideListener = new HorizonSlideRecycleView.OnSlideListener() {
        @Override
        public void onSlide(View itemView) {
            if (recommend != null) {

            }
        }
    };


    /**
     * Pads cards horizontally in multiples of spacing: 10 on the outer edge of the first and last
     * items, 4 everywhere else.
     */
    public static class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing = 0;

        public ItemSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // With spacing 3 px, the first item gets left 30 / right 12, the last 12 / 30 and the
            // rest 12 / 12, so neighbours sit 24 px apart. A one-item list matches only the first
            // branch. A view with no adapter position (-1) falls to the last branch.
            int position = parent.getChildAdapterPosition(view);
            if (position == 0) {
                outRect.left = spacing * 10;
                outRect.right = spacing * 4;
            } else if (parent.getAdapter() != null && position == parent.getAdapter().getItemCount() - 1) {
                outRect.left = spacing * 4;
                outRect.right = spacing * 10;
            } else {
                outRect.left = spacing * 4;
                outRect.right = spacing * 4;
            }


        }
    }

    public interface OnUGCCardListener {
        void onItemClick(View view, UGCVideo item, HomeRecommend recommend, int position, String tag);

        void onMoreClick(String abTag, String extend);
    }

    /**
     * Shows the shelf's title and videos; tag goes with its reports.
     */
    public void setData(HomeRecommend recommend, String tag) {
        this.recommend = recommend;
        this.tag = tag;
        // Created once and reused. It posts to the main looper, so delayed refreshes touch the
        // views on the UI thread.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // recommend must not be null here. pUgcVideos replaces the whole list and the adapter
        // redraws every item.
        titleView.setText(recommend.pTitle);
        adapter.setItems(recommend.pUgcVideos);
        adapter.notifyDataSetChanged();
    }

    public void setOnUGCCardListener(OnUGCCardListener cardListener) {
        this.cardListener = cardListener;
    }

    /**
     * Asks UGCHelper.checkVisibleItems to check the list against the current config, tag and card
     * width. It can be called directly as well as from the idle-scroll post.
     */
    public void refresh() {
        UGCHelper.checkVisibleItems(recyclerView, ugcConfig, tag, cardWidth, itemMargin, scrollOffset);
    }
}
