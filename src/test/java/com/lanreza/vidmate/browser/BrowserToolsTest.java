/*
 * Drives BrowserActivity's tools panel end to end. Each test opens the browser on a URL, opens the
 * GridView with the tools button and finds cells by their label text, to check their icons or tap
 * them. Each test gets its own AppServer, written to the "server" setting before any activity
 * opens. Effects are checked through started intents, pinned shortcuts, AppConfig flags, the
 * WebViewClient's request interception and analytics events counted through
 * PushMessageTest.events.
 */
package com.lanreza.vidmate.browser;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.browser.control.actions.BrowserPagesActivity;
import com.lanreza.vidmate.browser.view.BrowserWebView;
import com.lanreza.vidmate.common.AppConfig;
import com.lanreza.vidmate.manager.autoupgrade.UpgradeTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import stubserver.AppServer;

import static com.lanreza.vidmate.pushmsg.PushMessageTest.await;
import static com.lanreza.vidmate.pushmsg.PushMessageTest.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowserToolsTest {

    private AppServer server;
    private BrowserActivity browser;

    @Before
    public void start() throws Exception {
        // Port 0 leaves the port free to choose, and it is read back with port(); the setting is
        // written before open() so that the browser uses this server.
        server = new AppServer(0);
        AppConfig.putString("server", "http://127.0.0.1:" + server.port());
    }

    @After
    public void stop() {
        server.stop();
    }

    private void open(String url) {
        browser = Robolectric.buildActivity(BrowserActivity.class,
                new Intent().putExtra("url", url)).setup().get();
    }

    private BrowserWebView webView() {
        return (BrowserWebView) browser.findViewById(R.id.browser_webview);
    }

    /**
     * The grid is looked up again on every call because closing the panel removes its children.
     */
    private GridView tools() {
        browser.findViewById(R.id.btnTools).performClick();
        return (GridView) browser.findViewById(R.id.gv_tools);
    }

    private List<String> labels(GridView grid) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each cell is built anew by the adapter with no convertView, so the label reflects
            // the adapter's current state.
            labels.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_platformName)).getText().toString());
        }
        return labels;
    }

    private int icon(GridView grid, String label) {
        View cell = grid.getAdapter().getView(labels(grid).indexOf(label), null, grid);
        // getCreatedFromResId reports which drawable resource made the icon, so icons are compared
        // by resource id.
        return shadowOf(((ImageView) cell.findViewById(R.id.iv_platformIcon)).getDrawable()).getCreatedFromResId();
    }

    private void tap(GridView grid, String label) {
        int position = labels(grid).indexOf(label);
        // The position is also passed as the item id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    @Test
    public void panelSlidesInWithItsToolsAndATapOutsideClosesIt() {
        open("about:blank");
        ViewGroup container = (ViewGroup) browser.findViewById(R.id.browser_tools_container);
        assertEquals(View.GONE, container.getVisibility());
        GridView grid = tools();
        assertEquals(View.VISIBLE, container.getVisibility());
        // The panel enters through a layout animation on the container, and its per-child
        // animation is a slide.
        assertTrue(container.getLayoutAnimation().getAnimation() instanceof TranslateAnimation);
        assertEquals("[New tab, Close tab, Bookmarks, History, Shortcut, Share, Incognito, Block ads]",
                labels(grid).toString());
        assertEquals(R.drawable.browser_new_tab, icon(grid, "New tab"));
        // A click on the container itself, outside the grid, closes the panel and removes its
        // cells.
        container.performClick();
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());

        // Without ad hosts there is no ad block to offer.
        AppConfig.putString("browser_ad_hosts", "");
        // tools() is called again because the panel is rebuilt on each opening, so the new setting
        // shows at once.
        assertFalse(labels(tools()).contains("Block ads"));
    }

    @Test
    public void incognitoAndAdBlockToggleAndShowTheirStateByDayAndNight() {
        // Night mode is set before the browser opens, so the icons come in night variants.
        AppConfig.putBoolean("night_mode", true);
        open("http://127.0.0.1:" + server.port() + "/pages/translate.html");
        GridView grid = tools();
        assertEquals(R.drawable.browser_incognito_night, icon(grid, "Incognito"));
        assertEquals(R.drawable.browser_ad_night, icon(grid, "Block ads"));
        // Tapping Incognito closes the panel and stores the mode in browser_incognito_mode.
        tap(grid, "Incognito");
        assertEquals(View.GONE, browser.findViewById(R.id.browser_tools_container).getVisibility());
        assertTrue(AppConfig.getBoolean("browser_incognito_mode", false));
        tap(grid = tools(), "Block ads");
        grid = tools();
        // After both toggles, Incognito shows its hover icon and Block ads its close_ad night
        // icon.
        assertEquals(R.drawable.browser_incognito_hover, icon(grid, "Incognito"));
        assertEquals(R.drawable.browser_close_ad_night, icon(grid, "Block ads"));
        assertEquals(R.drawable.browser_history_night, icon(grid, "History"));
        AppConfig.putBoolean("night_mode", false);
        // The same grid now gives the day icon for History, because getView builds each cell from
        // the current setting.
        assertEquals(R.drawable.browser_history, icon(grid, "History"));

        // Ad block stops requests to the listed hosts and the domains under them, nothing else.
        WebViewClient client = shadowOf(webView()).getWebViewClient();
        // A non-null response blocks the request. ad.doubleclick.net is matched as a domain under
        // a host, while notdoubleclick.net, which only ends in the same letters, is not.
        assertNotNull(client.shouldInterceptRequest(webView(), request("https://ad.doubleclick.net/x.js")));
        assertNull(client.shouldInterceptRequest(webView(), request("https://notdoubleclick.net/x.js")));
        // Incognito keeps no history.
        client.onPageFinished(webView(), webView().getCurUrl());
        tap(tools(), "History");
        assertEquals(0, pages(shadowOf(browser).getNextStartedActivity()).getCount());
        // The earlier grid's cell still toggles ad block, this time back off, so the same URL
        // passes. The events then count one incognito toggle and two ad-block toggles.
        tap(grid, "Block ads");
        assertNull(client.shouldInterceptRequest(webView(), request("https://ad.doubleclick.net/x.js")));
        assertEquals(1, events("browser_incognito").size());
        assertEquals(2, events("browser_ad_block").size());
    }

    /** A request whose only member called, getUrl, gives this url. */
    private static WebResourceRequest request(String url) {
        // Every method called on the proxy returns the Uri, so only getUrl can be used; a method
        // that returns another type would throw ClassCastException.
        return (WebResourceRequest) Proxy.newProxyInstance(BrowserToolsTest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
    }

    /** The list of the bookmarks or history screen that this intent starts. */
    private static ListView pages(Intent started) {
        // The started intent is replayed into a new BrowserPagesActivity, and its list holds the
        // entries; the kind extra is history for the History tool.
        return (ListView) Robolectric.buildActivity(BrowserPagesActivity.class, started).setup().get()
                .findViewById(R.id.lv_list);
    }

    @Test
    public void tabsHistoryBookmarksAndShortcutAct() {
        String page = "http://127.0.0.1:" + server.port() + "/pages/translate.html";
        open(page);
        // This one finished page is the only visit in the test, so history then holds one entry.
        shadowOf(webView()).getWebViewClient().onPageFinished(webView(), page);
        tap(tools(), "History");
        Intent history = shadowOf(browser).getNextStartedActivity();
        assertEquals("history", history.getStringExtra("kind"));
        assertEquals(1, pages(history).getCount());
        assertEquals(1, events("history_enter").size());

        tap(tools(), "Shortcut");
        ShortcutManager shortcuts = (ShortcutManager) browser.getSystemService(Context.SHORTCUT_SERVICE);
        // The pinned shortcut's intent carries the page URL in the same url extra the browser is
        // opened with.
        assertEquals(page, shortcuts.getPinnedShortcuts().get(0).getIntent().getStringExtra("url"));
        tap(tools(), "Bookmarks");
        ListView list = pages(shadowOf(browser).getNextStartedActivity());
        assertEquals(1, list.getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The bookmark opens from the pages screen, not from browser, with the URL and the referer
        // bookmark.
        Intent opened = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(page, opened.getStringExtra("url"));
        assertEquals("bookmark", opened.getStringExtra("referer"));

        // New tab starts another browser on about:blank and leaves this one open; Close tab
        // finishes this one.
        tap(tools(), "New tab");
        assertEquals("about:blank", shadowOf(browser).getNextStartedActivity().getStringExtra("url"));
        assertFalse(browser.isFinishing());
        tap(tools(), "Close tab");
        assertTrue(browser.isFinishing());
    }

    /**
     * Clicks the last row of the latest dialog and polls until an activity start is queued. It
     * then returns the intent wrapped in EXTRA_INTENT of that started intent.
     */
    private Intent share() throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup rows = (ViewGroup) dialog.findViewById(android.R.id.content);
        rows = (ViewGroup) rows.getChildAt(0);
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        await(() -> shadowOf(browser).peekNextStartedActivity() != null);
        return shadowOf(browser).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void shareSendsTheVideoWithItsPictureOrElseThePageLink() throws Exception {
        UpgradeTest.resetFileProvider();
        open("http://127.0.0.1:" + server.port() + "/media/river.mp4");
        GridView grid = tools();
        // Opening the panel on a video page asks the server for /video/share. The sleep and the
        // main-looper idle give the reply time to be handled before Share is tapped, so the
        // picture and the detail link are used.
        await(() -> server.requests.contains("/video/share"));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        tap(grid, "Share");
        Intent sent = share();
        assertEquals("image/*", sent.getType());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("/video/detail?id=v-river"));
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));

        // A page with no video info falls back to a plain-text share, whose text here is
        // about:blank twice, joined by a space.
        open("about:blank");
        tap(tools(), "Share");
        sent = share();
        assertEquals("text/plain", sent.getType());
        assertEquals("about:blank about:blank", sent.getStringExtra(Intent.EXTRA_TEXT));
        // share_show is logged once for each share dialog, which makes two in this test.
        assertEquals(2, events("share_show").size());
    }
}
