/*
 * Drives banner clicks, tracking URLs, moment jumps to partner apps and the floating colour egg,
 * checking the screens they start, the reports they log and the requests reaching a stub server.
 * Each test starts the server, points the app config at it and fixes the device's Android id, so
 * URLs containing {ANDROIDID} can be checked against a known value. The click helper sends one
 * banner through BannerHelper and returns the next intent the activity started, or null if none
 * was started. The server is stopped after each test.
 */
package com.lanreza.vidmate.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.calvilio.adsdk.activity.AdMainActivity;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.browser.BrowserActivity;
import com.lanreza.vidmate.common.AppConfig;
import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.model.Banner;
import com.lanreza.vidmate.model.HomeColorEggBean;
import com.lanreza.vidmate.model.moment.JumpParameter;
import com.lanreza.vidmate.ui.meme.MemeTagListActivity;
import com.lanreza.vidmate.ui.nineapp.NineAppsDetailActivity;
import com.lanreza.vidmate.ui.special.SpecialActiviy;
import com.lanreza.vidmate.ui.video.VideoDetailActivity;
import com.lanreza.vidmate.utils.PrefsUtils;
import com.lanreza.vidmate.widgets.HomeColorEggView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import stubserver.AppServer;

import static com.lanreza.vidmate.pushmsg.PushMessageTest.await;
import static com.lanreza.vidmate.pushmsg.PushMessageTest.events;
import static com.lanreza.vidmate.ui.video.VideoDetailActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BannerAndMomentTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private AppServer server;
    /**
     * Server root URL, used both to build banner targets and to check the filled-in URLs.
     */
    private String base;

    @Before
    public void startServer() throws Exception {
        server = new AppServer(0);
        base = "http://127.0.0.1:" + server.port();
        AppConfig.putString("server", base);
        // A fixed Android id lets the tests check that the {ANDROIDID} placeholder becomes aid42.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "aid42");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Every banner shares the id b1 and the title; only the jump type and the jump info vary.
     */
    private static Banner banner(String jumptype, String jumpinfo) {
        Banner banner = new Banner();
        banner.id = "b1";
        banner.title = "Banner";
        banner.jumptype = jumptype;
        banner.jumpinfo = jumpinfo;
        return banner;
    }

    /** The screen a click on this banner opened. */
    private Intent click(String jumptype, String jumpinfo) {
        // Every click uses the home_feature slot at position 0.
        BannerHelper.handleBannerClick(activity, banner(jumptype, jumpinfo), "home_feature", 0);
        // getNextStartedActivity removes the intent it returns, so each call sees only the screen
        // this click started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachJumpTypeOpensItsTarget() throws Exception {
        // movie_detail and video_detail pass jumpinfo as the id extra; the other types are checked
        // by the activity class they start.
        assertEquals("m-77", click("movie_detail", "m-77").getStringExtra("id"));
        assertEquals(VideoDetailActivity.class.getName(), click("album_detail", "a-1").getComponent().getClassName());
        assertEquals(VideoDetailActivity.class.getName(), click("series_detail", "s-1").getComponent().getClassName());
        assertEquals("v-1", click("video_detail", "v-1").getStringExtra("id"));
        assertEquals(SpecialActiviy.class.getName(), click("special_detail", "sp").getComponent().getClassName());
        assertEquals(MemeTagListActivity.class.getName(), click("meme_list", "cats").getComponent().getClassName());
        assertEquals(NineAppsDetailActivity.class.getName(), click("app_detail", "com.example").getComponent().getClassName());
        // The page URL has {ANDROIDID} replaced with aid42, and an auto_replace report records the
        // success.
        Intent page = click("webview", base + "/pages/translate.html?u={ANDROIDID}");
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(base + "/pages/translate.html?u=aid42", page.getStringExtra("url"));
        assertTrue(events("auto_replace").get(0).contains("succ=yes id=aid42"));

        // download_action starts no screen; instead it queues one request with the system
        // DownloadManager.
        assertNull(click("download_action", "{\"pkg\":\"com.example\",\"url\":\"/apk/vidmate-2.0.apk\"}"));
        assertEquals(1, shadowOf((android.app.DownloadManager) activity.getSystemService(android.content.Context.DOWNLOAD_SERVICE))
                .getRequestCount());
        // ad_sdk parses its JSON info, passes the value to the ad activity as id, and logs an
        // ad_sdk_launch report.
        Intent lobby = click("ad_sdk", "{\"type\":\"unity\",\"value\":\"puzzle-9\"}");
        assertEquals(AdMainActivity.class.getName(), lobby.getComponent().getClassName());
        assertEquals("puzzle-9", lobby.getStringExtra("id"));
        assertTrue(events("ad_sdk_launch").get(0).contains("value=puzzle-9"));
        // update_version starts no screen either; it causes an update check request to reach the
        // server.
        click("update_version", "");
        await(() -> server.requests.contains("/update/check"));
        // The eleven banner reports match the eleven clicks above, one for each.
        assertEquals(11, events("banner").size());

        // The click URL is fired in the background with the ids filled in.
        Banner tracked = banner("special_detail", "sp");
        // clickUrl is requested in the background, so the test waits for the request to reach the
        // server.
        tracked.clickUrl = base + "/pages/click?aid={ANDROIDID}";
        BannerHelper.handleBannerClick(activity, tracked, "home_feature", 1);
        await(() -> server.requests.contains("/pages/click"));
    }

    @Test
    public void trackersFillTheirUrlsAndBannersParse() throws Exception {
        // Both trackers fill {{channel}} from the config, and an unknown key such as {{missing}}
        // does not stop the request from going out.
        AppConfig.putString("channel", "store");
        BannerHelper.trackClick("{\"click_url\":\"" + base + "/pages/clicked?c={{channel}}\"}");
        BannerHelper.trackShow("{\"show_url\":\"" + base + "/pages/shown?c={{channel}}&x={{missing}}\"}");
        await(() -> server.requests.contains("/pages/clicked") && server.requests.contains("/pages/shown"));
        // Input that is not JSON logs an auto_replace report with type tracerror, checked as the
        // latest such report.
        BannerHelper.trackClick("not json");
        assertTrue(events("auto_replace").get(events("auto_replace").size() - 1).contains("type=tracerror"));

        // A title missing from the JSON comes back as an empty string, and a null array gives null
        // rather than an empty list.
        Banner parsed = BannerHelper.parseBanners(new JSONArray("[{\"id\":\"7\",\"jumptype\":\"movie_detail\",\"jumpinfo\":\"m-1\"}]")).get(0);
        assertEquals("m-1", parsed.jumpinfo);
        assertEquals("", parsed.title);
        assertNull(BannerHelper.parseBanners(null));
        // movie_detail gets the movie corner colour, webview the ad colour, and a null banner the
        // fallback colour.
        assertEquals(R.color.banner_corner_bg_movie, BannerHelper.getCornerColor(parsed));
        assertEquals(R.color.banner_corner_bg_ad, BannerHelper.getCornerColor(banner("webview", "")));
        assertEquals(R.color.banner_corner_bg_other, BannerHelper.getCornerColor(null));
    }

    /**
     * Builds a jump to user u7's personal page; the source decides which partner app is tried.
     */
    private static JumpParameter personal(String source) {
        return new JumpParameter(source, MomentJumpHelp.JumpType.JUMP_PERSONAL, "u7", null, "Asha", "feed", "moment", "list");
    }

    @Test
    public void aMomentJumpOpensThePartnerAppOrGuidesToItsDownload() throws Exception {
        // Installed at a new enough version: the partner app opens on the user.
        PackageInfo vmate = new PackageInfo();
        vmate.packageName = "com.uc.vmate";
        // Version code 2 counts as new enough here, and the resolve info added below lets the deep
        // link start.
        vmate.setLongVersionCode(2);
        shadowOf(activity.getPackageManager()).installPackage(vmate);
        Intent open = new Intent("android.intent.action.VIEW", Uri.parse("tudoo://jump?type=personal&info=u7")).setPackage("com.uc.vmate");
        // The empty ResolveInfo lets the package manager find a match for this exact intent.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(open, new ResolveInfo());
        MomentJumpHelp.jump(activity, personal("vmate"));
        // The partner app is started from the application context, so its intent is read from the
        // application rather than the activity.
        Intent started = shadowOf(VidmateApplication.getInstance()).getNextStartedActivity();
        assertEquals("tudoo://jump?type=personal&info=u7", started.getDataString());
        // action=pull marks that the installed app was opened rather than a guide shown.
        assertTrue(events("moment_diversion").get(0).contains("action=pull referer=feed scene=moment from=list"));

        // Not installed: the dialog offers it; without Google Play its web page opens.
        MomentJumpHelp.jump(activity, personal("wll"));
        // wll is not installed, so a dialog offers it; OK opens the app's web page, and the report
        // carries type=webview.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnOK).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.lanreza.starhalo", web.getDataString());
        String report = events("moment_diversion").get(events("moment_diversion").size() - 1);
        assertTrue(report, report.contains("scene=moment from=list") && report.contains("type=webview"));

        // An unknown source falls back to the status app, installed: it opens on the user's page.
        PackageInfo status = new PackageInfo();
        status.packageName = "com.lanreza.starhalo";
        status.setLongVersionCode(3);
        // Installing version 3 of the fallback app, plus a resolvable intent, lets the unknown
        // source open it directly.
        shadowOf(activity.getPackageManager()).installPackage(status);
        // The URL is compared exactly as written, including the space after referer=.
        String user = "starhalo://dispatch?event_type=user_detail&referer= share_link&userId=u7";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent("android.intent.action.VIEW", Uri.parse(user))
                .setPackage("com.lanreza.starhalo"), new ResolveInfo());
        MomentJumpHelp.jump(activity, personal("other"));
        assertEquals(user, shadowOf(VidmateApplication.getInstance()).getNextStartedActivity().getDataString());
    }

    @Test
    public void theGuideAppsArePickedByWeightFromTheDeviceId() {
        // Two guide entries weighted 1 and 3; the device token decides which one is picked.
        PrefsUtils.putString("key_settings", "{\"moment_digests\":[{\"weight\":1,\"source\":[\"vmate\"]},"
                + "{\"weight\":3,\"source\":[\"wll\"]}]}");
        // The two tokens differ only in their final hex digits, and each lands in a different
        // weighted entry.
        PrefsUtils.putString("device_token", "00000000-0000-0000-0000-000000000010");
        assertEquals("com.uc.vmate", MomentJumpHelp.pickGuideAppInfos().get(0).getPackageName());
        PrefsUtils.putString("device_token", "00000000-0000-0000-0000-0000000000f0");
        assertEquals("com.lanreza.starhalo", MomentJumpHelp.pickGuideAppInfos().get(0).getPackageName());
        // An id that doesn't end in hex picks the default apps.
        PrefsUtils.putString("device_token", "device-zz");
        // A token that cannot be read this way falls back to a default list of two apps.
        assertEquals(2, MomentJumpHelp.pickGuideAppInfos().size());
    }

    private static void touch(HomeColorEggView egg, int action, float x, long time) {
        // Builds one touch at x, with y fixed at 10 and both the down time and the event time set
        // to time.
        egg.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, 10, 0));
    }

    @Test
    public void theColourEggDocksLoadsAndGoesOnATapOrADrag() throws Exception {
        // A fresh RelativeLayout in the activity's content serves as the home screen the egg docks
        // into.
        RelativeLayout home = new RelativeLayout(activity);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(home);
        HomeColorEggBean bean = new HomeColorEggBean();
        bean.id = "egg1";
        bean.image = base + "/images/push_stars.png";
        bean.jumptype = "video_detail";
        bean.jumpinfo = "v-egg";
        HomeColorEggView egg = new HomeColorEggView(activity);
        egg.setData(bean);
        egg.dockLeftLow(home);
        // await polls onInterceptTouchEvent(null) until it returns true, the sign that the egg is
        // ready; the show report at location 2 is checked next.
        await(() -> egg.onInterceptTouchEvent(null));
        assertTrue(events("color_egg").get(0).contains("type=show location=2 id=egg1"));

        long now = SystemClock.uptimeMillis();
        // A down and an up at the same spot and time make a tap, which opens the video and removes
        // the egg.
        touch(egg, MotionEvent.ACTION_DOWN, 50, now);
        touch(egg, MotionEvent.ACTION_UP, 50, now);
        assertEquals("v-egg", shadowOf(activity).getNextStartedActivity().getStringExtra("id"));
        // Lets the looper run on for a while before checking that the egg has left the home.
        idle(600);
        assertEquals(0, home.getChildCount());

        HomeColorEggView dragged = new HomeColorEggView(activity);
        dragged.setData(bean);
        dragged.dockRightLow(home);
        await(() -> dragged.onInterceptTouchEvent(null));
        // A 40 by 40 layout puts the touches inside the egg.
        dragged.layout(0, 0, 40, 40);
        touch(dragged, MotionEvent.ACTION_DOWN, 10, now);
        // The pause, then a 30 pixel move before the up, makes a drag rather than a tap; the egg
        // leaves and a slide_hide report at location 3 is logged.
        Thread.sleep(250);
        touch(dragged, MotionEvent.ACTION_MOVE, 40, now);
        touch(dragged, MotionEvent.ACTION_UP, 40, now);
        assertEquals(0, home.getChildCount());
        assertTrue(events("color_egg").get(events("color_egg").size() - 1).contains("type=slide_hide location=3"));
    }
}
