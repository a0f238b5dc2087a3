/*
 * A list row that shows one ad as an image, a title, a description and an action button. bindData
 * stores the ad and its position and fills the views. setReporterEntity supplies the reporter
 * whose referer every click reads. The button and the whole row both send the stored ad to
 * AdClickHandler under the gift_box ad set, then log an ad_appwall_click event with the ad's id
 * and jump type.
 */
package com.lanreza.vidmate.ui.ad.viewitem;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnobex.library.base.image.ImageLoadListener;
import com.ixnobex.library.base.image.ImageLoader;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.ad.cms.AdClickHandler;
import com.lanreza.vidmate.common.AnalyticsTracker;
import com.lanreza.vidmate.common.AppConstants;
import com.lanreza.vidmate.model.ad.VidmateAd;
import com.lanreza.vidmate.reporter.ReporterEntity;
import com.lanreza.vidmate.ui.base.item.ItemView;

public class VidmateAdWallViewItem extends LinearLayout implements ItemView<VidmateAd> {
    private ImageView image;
    private TextView title;
    private TextView desc;
    private Button button;
    private ItemView.ItemClickListener<VidmateAd> itemClickListener;
    /**
     * List position from the last bindData, passed to the click handler so the click is reported
     * at that position.
     */
    private int position = 0;
    private ReporterEntity reporter;
    private VidmateAd ad;

    /**
     * Returns the same ad as getAd, the one stored by the latest bindData call.
     */
    public Object getData() {
        return getAd();
    }

    public VidmateAdWallViewItem(Context context) {
        super(context);
        initView(context);
    }

    public VidmateAdWallViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VidmateAdWallViewItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Called by every constructor; the row layout is inflated into this view itself before the
     * child views are looked up, so the lookups find children of this row.
     */
    public void initView(final Context context) {
        inflate(context, R.layout.vidmate_ad_wall_item, this);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.drawable.list_item_selector);

        image = (ImageView) findViewById(R.id.item_image);
        title = (TextView) findViewById(R.id.item_name);
        desc = (TextView) findViewById(R.id.item_des);
        button = (Button) findViewById(R.id.item_btn);

        // The button and the row handle clicks the same way, so a tap anywhere on the row counts
        // as an ad click; both read ad, reporter and position when clicked, not when the listener
        // is set up.
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AdClickHandler.handleClick(context, ad, reporter.getParam("referer"), position, AppConstants.AdSetEnum.gift_box.toString());
                AnalyticsTracker.getInstance().track("ad_appwall_click", "id", ad.getId(),
                    "jump_type", ad.getJumpType());
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AdClickHandler.handleClick(context, ad, reporter.getParam("referer"), position, AppConstants.AdSetEnum.gift_box.toString());
                AnalyticsTracker.getInstance().track("ad_appwall_click", "id", ad.getId(),
                    "jump_type", ad.getJumpType());
            }
        });
    }

    @Override
    public void bindData(VidmateAd ad, int position, ImageLoadListener loadListener) {
        // Ad and position are stored before the null check, so a null ad still replaces the
        // previous one while the views keep their old content.
        this.ad = ad;
        this.position = position;
        if (ad == null) {
            return;
        }

        ImageLoader.getInstance().getLoader().load(ad.getImage(), image, loadListener, null);
        // Empty text is set explicitly so a reused row does not keep the previous ad's title; the
        // description below is handled the same way.
        if(!TextUtils.isEmpty(ad.getTitle())) {
            title.setText(ad.getTitle());
        } else {
            title.setText("");
        }

        if (!TextUtils.isEmpty(ad.getDesc())) {
            desc.setText(ad.getDesc());
        } else {
            desc.setText("");
        }

        // When the ad has no button text, the localized download label is shown instead.
        if(!TextUtils.isEmpty(ad.getAdBtn())) {
            button.setText(ad.getAdBtn());
        } else {
            button.setText(R.string.g_download);
        }
    }

    /**
     * The referer param of this entity is read on every click, by both the row and the button.
     */
    @Override
    public void setReporterEntity(ReporterEntity reporterEntity) {
        this.reporter = reporterEntity;
    }

    @Override
    public void setOnItemClickListener(ItemClickListener<VidmateAd> listener) {
        this.itemClickListener = listener;
    }

    public VidmateAd getAd() {
        return ad;
    }
}
