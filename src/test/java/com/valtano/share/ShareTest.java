/*
 * Robolectric tests for the sharing flow. The Facebook platform from ShareManager turns an action
 * into a started PlatformAssistActivity. That activity hands the share to the Facebook app when an
 * activity answering its platform intent is installed. Otherwise it opens a web dialog on the feed
 * URL. Listener and web-callback outcomes go into one outcomes list in arrival order, so tests
 * assert by index. share() runs the platform call, then builds the activity from the intent it
 * started. Tests then play back app results, redirects fed to the dialog's WebViewClient, back
 * presses and dialog cancels.
 */
package com.valtano.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanreza.vidmat.R;
import com.valtano.share.action.Action;
import com.valtano.share.action.ActionRet;
import com.valtano.share.action.ShareAction;
import com.valtano.share.bean.ShareParams;
import com.valtano.share.framework.ShareManager;
import com.valtano.share.framework.exception.NineappsCommonException;
import com.valtano.share.net.AbstractException;
import com.valtano.share.platform.FacebookPlatform;
import com.valtano.share.platform.Platform;
import com.valtano.share.platform.facebook.FacebookWebDialog;
import com.valtano.share.platform.page.PlatformAssistActivity;
import com.valtano.share.platform.page.PlatformWebPage;
import com.valtano.share.platform.page.WebPageCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Extra under which both the request to the app and its reply carry the call id.
     */
    private static final String BRIDGE_ARGS = "com.facebook.platform.protocol.BRIDGE_ARGS";
    private final List<Object> outcomes = new ArrayList<>();
    private final Platform platform = ShareManager.getInstance().getPlatform(FacebookPlatform.KEY);

    private final Platform.Listener listener = new Platform.Listener() {
        @Override
        public void onResult(ActionRet.Result result) {
            // Recorded as the result text followed by the tag, for example "result_success tag-1".
            outcomes.add(result.result + " " + result.tagId);
        }

        @Override
        public void onCancel() {
            outcomes.add("cancel");
        }

        @Override
        public void onError(AbstractException e) {
            outcomes.add(e);
        }
    };

    private final WebPageCallback callback = new WebPageCallback() {
        @Override
        public void onCancel() {
            outcomes.add("cancel");
        }

        @Override
        public void onComplete(Bundle values, AbstractException e) {
            // Records the error when there is one, otherwise the post_id from the returned values.
            outcomes.add(e != null ? e : values.getString("post_id"));
        }
    };

    private static ShareAction link(String link) {
        // Every link share has the same title and image, so only the link varies between tests.
        return new ShareAction(new ShareParams(2, "A clip", link, "https://example.com/p.png"));
    }

    /** Shares through the platform and opens the assist page that the share starts. */
    private ActivityController<PlatformAssistActivity> share(Action action) {
        platform.share(RuntimeEnvironment.getApplication(), action, "tag-1", listener);
        // Robolectric removes the intent from its started-activity queue here, so each share is
        // matched to the page it opened.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(PlatformAssistActivity.class, page).setup();
    }

    /**
     * Registers an activity with the platform action and default category so the app intent
     * resolves; without it the share takes the web dialog path.
     */
    private static void installFacebook() {
        ComponentName app = new ComponentName("com.facebook.katana", "com.facebook.katana.ProxyAuth");
        IntentFilter filter = new IntentFilter("com.facebook.platform.PLATFORM_ACTIVITY");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    /**
     * Builds an app reply: bridge args with the call id and optional error bundle, plus result
     * args with the completion gesture.
     */
    private static Intent reply(String callId, String gesture, Bundle error) {
        Bundle bridge = new Bundle();
        bridge.putString("action_id", callId);
        bridge.putBundle("error", error);
        Bundle result = new Bundle();
        result.putString("completionGesture", gesture);
        return new Intent().putExtra(BRIDGE_ARGS, bridge)
                .putExtra("com.facebook.platform.protocol.RESULT_ARGS", result);
    }

    @Test
    public void linkShareGoesToTheFacebookAppAndReturnsItsResult() {
        installFacebook();
        // Four rounds, each on a fresh page: a "post" gesture, a "cancel" gesture, an error
        // bundle, and no data at all.
        for (int i = 0; i < 4; i++) {
            Activity page = share(link("https://example.com/v/" + i)).get();
            Intent request = shadowOf(page).getNextStartedActivityForResult().intent;
            Bundle args = request.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS");
            assertEquals("https://example.com/v/" + i, args.getString("LINK"));
            assertEquals("A clip", args.getString("TITLE"));
            assertEquals("https://example.com/p.png", args.getString("IMAGE"));
            // The reply reuses the request's call id so the page can match it.
            String callId = request.getBundleExtra(BRIDGE_ARGS).getString("action_id");

            Bundle error = new Bundle();
            // Only round 2 sends the error bundle, and its UserCanceled type is reported as a
            // cancel, not an error.
            error.putString("error_type", i == 2 ? "UserCanceled" : "ServerError");
            error.putInt("error_code", 190);
            Intent[] replies = {reply(callId, "post", null), reply(callId, "cancel", null), reply(callId, null, error), null};
            shadowOf(page).receiveResult(request, Activity.RESULT_OK, replies[i]);
            // Every kind of reply, including a null one, finishes the page.
            assertTrue(page.isFinishing());
        }
        assertEquals("result_success tag-1", outcomes.get(0));
        assertEquals("cancel", outcomes.get(1));
        assertEquals("cancel", outcomes.get(2));
        // A reply with no data ends as an error with code 22005.
        assertEquals(22005, ((NineappsCommonException) outcomes.get(3)).code);
    }

    @Test
    public void linkShareFallsBackToTheWebFeedDialog() {
        // Facebook is not installed in this test, so the share opens the web feed dialog instead.
        Activity page = share(link("https://example.com/v")).get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView web = dialog.findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://m.facebook.com/v2.8/dialog/feed?"));
        // The title is form-encoded as "A+clip", app_id is empty, and the link is percent-encoded.
        assertTrue(url, url.contains("&name=A+clip&app_id=&link=https%3A%2F%2Fexample.com%2Fv&picture="));
        assertTrue(url, url.endsWith("&sdk=android-4.16.1&redirect_uri=fbconnect%3A%2F%2Fsuccess"));

        // The dialog's redirect ends the share as a success.
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The client consumes the success redirect, reports success with the tag, dismisses the
        // dialog and finishes the page.
        assertTrue(client.shouldOverrideUrlLoading(web, "fbconnect://success?post_id=77#_=_"));
        assertEquals("result_success tag-1", outcomes.get(0));
        assertFalse(dialog.isShowing());
        assertTrue(page.isFinishing());

        // Another action type is refused.
        share(new Action() {
            @Override
            public int getType() {
                return 3;
            }
        });
        assertEquals(22001, ((NineappsCommonException) outcomes.get(1)).code);
    }

    @Test
    public void assistPageTakesNewIntentsAndBack() {
        ActivityController<PlatformAssistActivity> page = share(link("https://example.com/one"));
        WebView first = ShadowDialog.getLatestDialog().findViewById(R.id.webview);
        assertTrue(shadowOf(first).getLastLoadedUrl().contains("one"));

        // A second share while the page is open reaches it as a new intent.
        platform.share(RuntimeEnvironment.getApplication(), link("https://example.com/two"), "tag-2", listener);
        // The second share's intent is delivered to the open page, which reloads the dialog with
        // the new link.
        page.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        WebView second = ShadowDialog.getLatestDialog().findViewById(R.id.webview);
        assertTrue(shadowOf(second).getLastLoadedUrl().contains("two"));

        page.get().onBackPressed();
        // Index 0 is the cancel, so neither share reported anything before the back press.
        assertEquals("cancel", outcomes.get(0));
        assertTrue(page.get().isFinishing());
    }

    @Test
    public void webDialogShowsThePageAndReportsCancelErrorsAndRedirects() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlatformWebPage page = new PlatformWebPage();
        page.show(activity, null, "https://example.com/dialog", callback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView web = dialog.findViewById(R.id.webview);
        View progress = dialog.findViewById(R.id.progress);
        assertTrue(dialog.isShowing());
        assertEquals("https://example.com/dialog", shadowOf(web).getLastLoadedUrl());
        // The web view stays invisible until a page finishes loading.
        assertEquals(View.INVISIBLE, web.getVisibility());
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onReceivedError(web, -2, "offline", "https://example.com/dialog");
        // A failed load that then finishes leaves the progress showing and the web view still
        // hidden.
        client.onPageFinished(web, "https://example.com/dialog");
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Ordinary URLs are not overridden and load in the web view.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://example.com/next"));
        client.onPageFinished(web, "https://example.com/next");
        // A clean finish hides the progress and shows the page.
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
        dialog.cancel();
        // The cancel reaches the callback only after the main looper runs.
        ShadowLooper.idleMainLooper();
        assertEquals("cancel", outcomes.get(0));

        // A page that fails to set up reports the error and closes.
        new PlatformWebPage() {
            @Override
            protected void setClient(WebView view) {
                throw new IllegalStateException("no client");
            }
        }.show(activity, null, "https://example.com/dialog", callback);
        assertEquals("webview exception", ((AbstractException) outcomes.get(1)).getMessage());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Facebook's dialog catches its redirect: values, an error, or a cancel.
        String[] redirects = {"fbconnect://success?post_id=5", "fbconnect://success?error_code=100&error_message=bad",
                "fbconnect://success?error_code=4201", "fbconnect://cancel"};
        for (String redirect : redirects) {
            new FacebookWebDialog().show(activity, null, "https://example.com/dialog", callback);
            WebView view = ShadowDialog.getLatestDialog().findViewById(R.id.webview);
            // Each redirect is consumed by the dialog's client and not loaded.
            assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, redirect));
        }
        assertEquals("5", outcomes.get(2));
        assertEquals(100, ((NineappsCommonException) outcomes.get(3)).code);
        assertEquals("cancel", outcomes.get(4));
        assertEquals("cancel", outcomes.get(5));
    }
}
