/*
 * Builds the browser's bottom tools panel, a grid of actions such as new tab, bookmarks, share and
 * ad blocking, and shows it inside a FrameLayout supplied by the caller. The constructor inflates
 * the layout and wires the grid. It also asks the BrowserController for a shareable URL in the
 * background and caches the answer for the share action. show() swaps the panel into the container
 * with a slide-in animation. Tapping the container or the background, or choosing a tool, calls
 * dismiss(). dismiss() fires the dismiss listener once, drops the context, controller and tab
 * manager references, and hides and clears the container.
 */
package com.lanreza.vidmate.browser.control.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.browser.control.actions.BrowserToolActions;
import com.lanreza.vidmate.browser.core.ShareUrlCallback;
import com.lanreza.vidmate.browser.core.TabManager;
import com.lanreza.vidmate.browser.view.controller.BrowserController;
import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.common.AppConfig;
import com.lanreza.vidmate.favhis.ShareDialog;
import com.lanreza.vidmate.manager.share.ShareReporter;
import com.lanreza.vidmate.reporter.ReporterFactory;
import com.lanreza.vidmate.share.ShareType;
import com.lanreza.vidmate.share.ShareContent;
import com.lanreza.vidmate.skin.SkinUtils;
import com.lanreza.vidmate.utils.ScreenUtils2;
import com.lanreza.vidmate.widgets.RoundRectLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * ui界面
 */
public class BrowserBottomView {

    /**
     * Filled by the requestShareUrl callback; both values must be non-empty for the share action
     * to offer a video share.
     */
    String shareUrl;
    String shareImageUrl;

    private Context context;
    FrameLayout container;
    private View contentView;
    private BrowserController browserController;
    private TabManager tabManager;
    private DialogInterface.OnDismissListener dismissListener;

    public BrowserBottomView(@NonNull Context context, FrameLayout container, BrowserController browserController, TabManager tabManager) {
        this.browserController = browserController;
        this.context = context;
        this.container = container;
        this.tabManager = tabManager;
        inflateLayout(R.layout.browser_tools_popu);
        setupViews();
        // The URL is requested here rather than on tap. Until a non-empty answer arrives, shareUrl
        // stays null and Share falls back to a plain page share.
        if (this.browserController != null) {
            this.browserController.requestShareUrl(this.browserController.getWebView().getCurUrl(),
                    new ShareUrlCallback() {
                        @Override
                        public void onResult(String url) {
                            // An empty result leaves both fields null, which later selects the
                            // plain page share.
                            if (!TextUtils.isEmpty(url)) {
                                shareUrl = url;
                                shareImageUrl = browserController.getShareImageUrl();
                            }
                        }
                    });
        }
    }

    private void inflateLayout(int layoutId) {
        // Inflated without a parent; the view is attached to the container only in show().
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
    }

    public void show() {
        if (this.container != null) {
            // Clearing first leaves only this panel in the shared container. 0.5f is the per-child
            // start delay as a fraction of the animation's duration, which has no visible effect
            // with the single child added here.
            this.container.removeAllViews();
            this.container.setLayoutAnimation(new LayoutAnimationController(AnimationUtils.loadAnimation(context, R.anim.in_from_bottom_short), 0.5f));
            this.container.setVisibility(View.VISIBLE);
            this.container.addView(contentView);
            // Taps that reach the container itself close the panel.
            this.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
    }

    public void dismiss() {
        // The listener is cleared after it is called, so repeated dismiss() calls notify it only
        // once. Null is passed because no DialogInterface stands behind this view.
        if (dismissListener != null) {
            dismissListener.onDismiss(null);
            dismissListener = null;
        }
        // Dropping these references releases the context and browser objects; once
        // browserController is null, the grid's click handler returns early.
        tabManager = null;
        context = null;
        browserController = null;
        if (this.container != null) {
            this.container.setVisibility(View.GONE);
            this.container.removeAllViews();
        }
    }


    private void setupViews() {
        //setup bg
        RoundRectLayout rlBg = (RoundRectLayout) findViewByIdSafe(R.id.dlg_rl_bg);
        // The background follows the current skin, with a corner radius of 10.
        rlBg.setBackgroundResource(SkinUtils.getDialogBackgroundRes());
        rlBg.setCornerRadius(10);

        findViewByIdSafe(R.id.dlg_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Final so the click listener can map a clicked position back to its tool. The adapter
        // copies this list in the same order, so positions match.
        final List<ToolItem> toolItems = buildToolItems();
        GridView gvTools = (GridView) findViewByIdSafe(R.id.gv_tools);
        gvTools.setAdapter(new ToolAdapter(context, toolItems));
        gvTools.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                BrowserTool tool = toolItems.get(position).tool;
                // When the controller or its web view is gone, every action is skipped, not only
                // the web-view ones, and the panel also stays open because dismiss() is not
                // reached.
                if (browserController == null || browserController.getWebView() == null) {
                    return;
                }
                switch (tool) {
                    case blockad:
                        BrowserToolActions.toggleAdBlock();
                        break;
                    case close_tab:
                        if (tabManager != null) {
                            tabManager.closeTab("browser_toolbar");
                        }
                        break;
                    case incognito:
                        BrowserToolActions.toggleIncognito("browser_toolbar");
                        break;
                    case bookmark:
                        // 显示收藏夹
                        BrowserToolActions.showBookmarks(context);
                        ReporterFactory.getReporter().report("bookmark_enter", "from", "browser_toolbar");
                        break;
                    case history:
                        // 显示历史记录
                        BrowserToolActions.showHistory(context);
                        ReporterFactory.getReporter().report("history_enter", "from", "browser_toolbar");
                        break;
                    case new_tab: //新建tab
                        if (tabManager != null) {
                            tabManager.newTab("browser_toolbar");
                        }
                        break;
                    case shortcut:
                        if (browserController != null && browserController.getWebView() != null) {
                            BrowserToolActions.addShortcut(browserController.getWebView());
                            ReporterFactory.getReporter().report("browser_more_shortcut", "from", "browser_toolbar", "url", browserController.getWebView().getCurUrl(), "status", "true");
                        }
                        break;
                    case share:
                        if (browserController != null) {
                            ShareContent shareContent = new ShareContent();
                            // A video share is used only when both the share URL and the image URL
                            // came back from the constructor's request. Otherwise the current page
                            // is shared under its website title.
                            if (!TextUtils.isEmpty(shareUrl)
                                    && !TextUtils.isEmpty(shareImageUrl)) {
                                shareContent.setShareType(ShareType.video);

                                shareContent.setTitle(browserController.getWebView().getTitle());
                                shareContent.setLink(shareUrl);

                                shareContent.setImageUrl(shareImageUrl);
                                new ShareDialog(context, shareContent).show("browser_toolbar");
                            } else {
                                shareContent.setShareType(ShareType.browser1);
                                String title = browserController.getWebView().getWebsiteTitle();
                                // An empty title, or the text "Unknown Title", is replaced with
                                // "Via. ".
                                if (TextUtils.isEmpty(title) || title.equals("Unknown Title")) {
                                    title = "Via. ";
                                }
                                shareContent.setTitle(title);
                                shareContent.setUrl(browserController.getWebView().getCurUrl());
                                shareContent.setLink(browserController.getWebView().getCurUrl());
                                new ShareDialog(context, shareContent).show("browser_toolbar");
                            }
                            ShareReporter.reportShare("browser_toolbar");
                        }
                        break;
                }
                // Reached after every handled tool, so the panel closes once the action has
                // started. ShareDialog and the bookmark and history screens are opened before this
                // call, while context is still set.
                dismiss();
            }
        });
    }

    private View findViewByIdSafe(int resId) {
        // Returns null when no layout has been inflated; otherwise returns the first matching view
        // inside the panel.
        if (contentView == null) {
            return null;
        }
        return contentView.findViewById(resId);
    }

    /**
     * Grid adapter over a private copy of the tool list. getView reads the ad-block and incognito
     * state on every bind, so the icons show the state at the moment the row is drawn.
     */
    public class ToolAdapter extends BaseAdapter {
        public List<ToolItem> items;// 列表数据
        private LayoutInflater inflater;
        private boolean editable = false;

        public ToolAdapter(Context context, List<ToolItem> items) {
            this.inflater = LayoutInflater.from(context);
            // Copying means later changes to the caller's list do not affect the grid; a null list
            // gives an empty grid.
            this.items = new ArrayList<>();
            if (items != null) {
                this.items.addAll(items);
            }
        }

        @Override
        public int getCount() {
            return (items == null ? 0 : items.size());
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ToolViewHolder holder;
            // View-holder reuse: a recycled row keeps its holder in its tag, so findViewById runs
            // only when a row is first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.share_listview_item, null);
                holder = new ToolViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_platformIcon);
                holder.label = (TextView) convertView.findViewById(R.id.tv_platformName);
                holder.extraIcon = (ImageView) convertView.findViewById(R.id.iv_share_ex);
                convertView.setTag(holder);
            } else {
                holder = (ToolViewHolder) convertView.getTag();
            }
            // The extra icon from the shared share-list row layout is hidden on every bind.
            holder.extraIcon.setVisibility(View.GONE);
            ToolItem item = items.get(position);


            boolean isAdBlockEnable = BrowserToolActions.isAdBlockEnabled();
            boolean isIncognitoEnable = AppConfig.getBoolean("browser_incognito_mode", false);
            // Start from the day or night icon, then switch to the hover icon when the tool's
            // feature is on. For example, incognito with browser_incognito_mode true shows
            // browser_incognito_hover in both skins.
            holder.icon.setImageResource(item.getIconRes());
            if (item.tool == BrowserTool.blockad && isAdBlockEnable) {
                holder.icon.setImageResource(item.hoverIconRes);
            } else if (item.tool == BrowserTool.incognito && isIncognitoEnable) {
                holder.icon.setImageResource(item.hoverIconRes);
            }


            holder.icon.setBackgroundResource(R.drawable.pop_btn_bg);
            holder.label.setText(item.label);

            // 7 dp of padding on every side, converted to pixels for the current screen density.
            final int padding = ScreenUtils2.dp2px(context, 7.0F);
            holder.icon.setPadding(padding, padding, padding, padding);
            return convertView;
        }

    }

    static class ToolViewHolder {
        public ImageView icon;
        public ImageView extraIcon;
        public TextView label;
    }

    /**
     * One grid cell: the day and night icons, an optional hover icon for when the tool's feature
     * is on, the label and the tool it triggers.
     */
    class ToolItem {
        int iconRes;
        int nightIconRes;
        /**
         * Set only for incognito and blockad and left 0 for the rest; getView reads it only for
         * those two tools.
         */
        int hoverIconRes;
        String label;
        BrowserTool tool;

        public int getIconRes() {
            return SkinUtils.isNightMode() ? nightIconRes : iconRes;
        }
    }

    /**
     * Declaration order is the grid order, since buildToolItems walks values() in order.
     */
    enum BrowserTool {
        new_tab,
        close_tab,
        bookmark,
        history,
        shortcut,
        share,
        incognito,
        blockad
    }

    private List<ToolItem> buildToolItems() {
        List<ToolItem> itemList = new ArrayList<>();
        // Every tool is added in enum order except blockad, which appears only when ad blocking is
        // supported. Without support the grid has 7 items; with it, 8.
        for (int i = 0; i < BrowserTool.values().length; i++) {
            if (BrowserTool.values()[i] == BrowserTool.blockad) {
                if (BrowserToolActions.isAdBlockSupported()) {
                    itemList.add(createToolItem(BrowserTool.values()[i]));
                }
            } else {
                itemList.add(createToolItem(BrowserTool.values()[i]));
            }
        }
        return itemList;
    }

    /**
     * Labels are read through the application context, so they do not depend on the context this
     * view was given.
     */
    private ToolItem createToolItem(BrowserTool tool) {
        ToolItem item = new ToolItem();
        item.tool = tool;
        switch (tool) {
            case bookmark:
                item.iconRes = R.drawable.browser_bookmatk;
                item.nightIconRes = R.drawable.browser_bookmatk_night;
                item.label = VidmateApplication.getAppContext().getString(R.string.browser_dlg_bookmark);
                break;
            case history:
                item.iconRes = R.drawable.browser_history;
                item.nightIconRes = R.drawable.browser_history_night;
                item.label = VidmateApplication.getAppContext().getString(R.string.browser_dlg_history);
                break;
            case incognito: //无痕模式
                item.iconRes = R.drawable.browser_incognito;
                item.nightIconRes = R.drawable.browser_incognito_night;
                item.hoverIconRes = R.drawable.browser_incognito_hover;
                item.label = VidmateApplication.getAppContext().getString(R.string.browser_dlg_incognito);
                break;
            case blockad: //开启/关闭广告过滤
                item.iconRes = R.drawable.browser_ad;
                item.nightIconRes = R.drawable.browser_ad_night;
                item.hoverIconRes = R.drawable.browser_close_ad_night;
                item.label = VidmateApplication.getAppContext().getString(R.string.browser_dlg_block_ads);
                break;
            case new_tab:
                item.iconRes = R.drawable.browser_new_tab;
                item.nightIconRes = R.drawable.browser_new_tab_night;
                item.label = VidmateApplication.getAppContext().getString(R.string.browser_new_tab);
                break;
            case close_tab:
                item.iconRes = R.drawable.browser_closetab;
                item.nightIconRes = R.drawable.browser_closetab_night;
                item.label = VidmateApplication.getAppContext().getString(R.string.browser_dlg_close_tab);
                break;
            case share:// 分享
                item.iconRes = R.drawable.browser_share;
                item.nightIconRes = R.drawable.browser_share_night;
                item.label = VidmateApplication.getAppContext().getString(R.string.browser_dlg_share);
                break;
            case shortcut:
                item.iconRes = R.drawable.browser_shortcut;
                item.nightIconRes = R.drawable.browser_shortcut_night;
                item.label = VidmateApplication.getAppContext().getString(R.string.browser_dlg_shortcut);
                break;
        }
        return item;
    }


    /**
     * The listener fires at most once for each time it is set, because dismiss() clears it after
     * the call.
     */
    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
}
