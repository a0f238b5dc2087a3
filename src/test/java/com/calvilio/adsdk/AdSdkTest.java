package com.calvilio.adsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.calvilio.adsdk.activity.AdMainActivity;
import com.game.sdk.AdSdk;
import com.google.gson.Gson;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.ad.api.entity.ApiAdEntity;
import com.lanreza.vidmate.ad.newad.AppExitGoodByeActivity;
import com.lanreza.vidmate.model.cofig.LiteAdConfig;
import com.lanreza.vidmate.ui.ad.VidmateGameBoxjumpActivity;
import com.power.PowerService;
import com.welvotro.sdk.AdnKeepAlive;
import com.welvotro.sdk.plugin.PluginManager;
import com.welvotro.sdk.proxy.ProxyFileUtils;
import com.welvotro.sdk.proxy.ProxyPowerActivity;
import com.welvotro.sdk.proxy.ProxyPowerLoadListener;
import com.welvotro.sdk.proxy.ProxyPowerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import stubserver.AppServer;

import static com.lanreza.vidmate.pushmsg.PushMessageTest.await;
import static com.lanreza.vidmate.pushmsg.PushMessageTest.events;
import static com.lanreza.vidmate.ui.video.VideoDetailActivityTest.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {

    /** The lobby's URLs are made once a process, from the server setting's port. */
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = new AppServer(8790);
        for (String name : new String[]{"pluginHost", "pluginInstance", "loading"}) {
            Field field = PluginManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(PluginManager.getInstance(), name.equals("loading") ? (Object) false : null);
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static KeyEvent key(int action) {
        return new KeyEvent(action, KeyEvent.KEYCODE_BACK);
    }

    @Test
    public void theLobbyOpensItsGamesAndGoesBack() throws Exception {
        Intent game = new Intent().putExtra("data", "{\"url\":\"http://127.0.0.1:8790/ad/games/g-1.html\"}");
        ActivityController<AdMainActivity> controller = Robolectric.buildActivity(AdMainActivity.class).setup();
        AdMainActivity activity = controller.get();
        WebView lobby = AdSdk.getWebView();
        String url = shadowOf(lobby).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:8790/ad/lobby.html?&zw_user_id="));
        assertTrue(url.endsWith("&zw_channel=vidmate&zw_version=1&zw_client=com.lanreza.vidmat"));
        // The config for next time is fetched and saved.
        File config = new File(activity.getFilesDir(), "adconfig.json");
        await(config::exists);
        assertTrue(new String(Files.readAllBytes(config.toPath()), "UTF-8").contains("\"allow\": true"));

        controller.newIntent(game);
        assertTrue(shadowOf(lobby).getLastLoadedUrl().startsWith("http://127.0.0.1:8790/ad/games/g-1.html?&zw_user_id="));
        // A link to another site opens outside the app.
        String game1 = shadowOf(lobby).getLastLoadedUrl();
        assertTrue(shadowOf(lobby).getWebViewClient().shouldOverrideUrlLoading(lobby, "http://other.example/page"));
        assertEquals(game1, shadowOf(lobby).getLastLoadedUrl());
        assertEquals("http://other.example/page", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(AdSdk.getWebView().platform.showAd("interstitial"));
        AdSdk.getWebView().shortcut();
        assertEquals(1, activity.getSystemService(ShortcutManager.class).getPinnedShortcuts().size());

        // One press goes back once in the page history; at the lobby it leaves for the home.
        shadowOf(lobby).pushEntryToHistory(url);
        shadowOf(lobby).pushEntryToHistory(shadowOf(lobby).getLastLoadedUrl());
        lobby.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN));
        lobby.dispatchKeyEvent(key(KeyEvent.ACTION_UP));
        assertEquals(1, shadowOf(lobby).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        lobby.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN));
        lobby.dispatchKeyEvent(key(KeyEvent.ACTION_UP));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdConstants.defaultBackAction, home.getAction());
        assertEquals("zw", home.getStringExtra("from"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theGameBoxJumpOpensTheLobbyOnlyForItsAction() throws Exception {
        Intent jump = new Intent("com.lanreza.vidmate.gamebox").putExtra("from", "push").putExtra("id", "g-1");
        VidmateGameBoxjumpActivity activity = Robolectric.buildActivity(VidmateGameBoxjumpActivity.class, jump).create().get();
        Intent lobby = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdMainActivity.class.getName(), lobby.getComponent().getClassName());
        assertTrue(new org.json.JSONObject(lobby.getStringExtra("data")).getString("url").endsWith("/ad/games/g-1.html"));
        assertTrue(activity.isFinishing());
        VidmateGameBoxjumpActivity other = Robolectric.buildActivity(VidmateGameBoxjumpActivity.class, new Intent("other")).create().get();
        assertNull(shadowOf(other).getNextStartedActivity());
        assertTrue(other.isFinishing());
    }

    @Test
    public void keepAliveFlagsAreSavedWithTheirDefaults() {
        AdnKeepAlive keepAlive = AdnKeepAlive.getInstance();
        keepAlive.init(com.lanreza.vidmate.common.VidmateApplication.getAppContext());
        assertTrue(keepAlive.isKeepAlive(AdnKeepAlive.ADN_HOPEMOBI));
        assertTrue(keepAlive.isKeepAlive(AdnKeepAlive.ADN_ARRKII));
        assertFalse(keepAlive.isKeepAlive(AdnKeepAlive.ADN_YLMOBI));
        keepAlive.setKeepAlive(AdnKeepAlive.ADN_HOPEMOBI, false);
        keepAlive.setKeepAlive(AdnKeepAlive.ADN_YLMOBI, true);
        assertFalse(keepAlive.isKeepAlive(AdnKeepAlive.ADN_HOPEMOBI));
        assertTrue(keepAlive.isKeepAlive(AdnKeepAlive.ADN_YLMOBI));
        keepAlive.putAdnInited(AdnKeepAlive.ADN_WD, true);
        assertTrue(keepAlive.isAdnInited(AdnKeepAlive.ADN_WD));
        keepAlive.setProxyAdnNeedInited(new String[]{"proxy_mobpower", "proxy_wd"});
        assertTrue(keepAlive.isProxyAdnNeedInited(AdnKeepAlive.ADN_MOBPOWER));
        assertFalse(keepAlive.isProxyAdnNeedInited(AdnKeepAlive.ADN_ALTAMOBI));
        keepAlive.setUnionAdnHosts("a.example;b.example");
        assertEquals("a.example;b.example", keepAlive.getUnionAdnHosts());
    }

    @Test
    public void theProxyWaitsForThePluginOrClosesWhenItCannotLoad() throws Exception {
        server.stop();
        ProxyPowerActivity failed = Robolectric.buildActivity(ProxyPowerActivity.class).create().get();
        await(failed::isFinishing);

        server = new AppServer(8790);
        ProxyPowerActivity proxy = Robolectric.buildActivity(ProxyPowerActivity.class).create().get();
        ProxyPowerService service = Robolectric.buildService(ProxyPowerService.class).create().get();
        await(() -> PluginManager.getInstance().pluginHost != null);
        idle(10);
        assertFalse(proxy.isFinishing());
        assertTrue(((android.view.ViewGroup) proxy.findViewById(android.R.id.content)).getChildAt(0) instanceof WebView);
        assertEquals(service, ((PowerService) PluginManager.getInstance().pluginInstance).getHost());
    }

    @Test
    public void aResumedDownloadCompletesTheFileAndChecksItsSize() throws Exception {
        byte[] plugin = Files.readAllBytes(Paths.get("stubs/server/data/plugins/power.jar"));
        File file = File.createTempFile("power", ".jar");
        Files.write(file.toPath(), Arrays.copyOf(plugin, 10));
        String url = "http://127.0.0.1:8790/plugins/power.jar";
        assertTrue(ProxyPowerLoadListener.downloadFile(url, file.getPath(), plugin.length));
        assertArrayEquals(plugin, Files.readAllBytes(file.toPath()));
        Files.write(file.toPath(), Arrays.copyOf(plugin, 10));
        assertFalse(ProxyPowerLoadListener.downloadFile(url, file.getPath(), plugin.length + 1));
        // A move that fails keeps the file it would have replaced.
        File kept = new File("moved-plugin.jar");
        Files.write(kept.toPath(), plugin);
        assertFalse(ProxyFileUtils.moveFile(file.getPath(), kept.getPath()));
        assertArrayEquals(plugin, Files.readAllBytes(kept.toPath()));
        assertTrue(kept.delete());
    }

    @Test
    public void adSettingsReadTheirJsonWithDefaults() {
        LiteAdConfig config = new Gson().fromJson("{\"exit_screen_ad\":{\"ad_imp_interval\":60},"
                + "\"back_to_app_ad\":{\"away_time\":3000}}", LiteAdConfig.class);
        assertEquals(60, config.getExitApp().getAdImpInterval());
        assertEquals(1, config.getExitApp().getAdSwitch());
        assertEquals(3000, config.getBackToApp().awayTime);
        assertNull(config.getSplash());
        ApiAdEntity ads = new Gson().fromJson("{\"count\":1,\"ads\":[{\"id\":\"a1\",\"url\":\"http://h\"}]}", ApiAdEntity.class);
        assertEquals("a1", ads.ads.get(0).id);
    }

    @Test
    public void theGoodByeScreenClosesAfterASecondOrOnTheHomeKey() {
        ActivityController<AppExitGoodByeActivity> controller = Robolectric.buildActivity(AppExitGoodByeActivity.class).setup();
        AppExitGoodByeActivity activity = controller.get();
        activity.onWindowFocusChanged(true);
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.good_bey_view).getVisibility());
        idle(900);
        assertFalse(activity.isFinishing());
        idle(200);
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertEquals(1, events("app_exit").size());

        AppExitGoodByeActivity early = Robolectric.buildActivity(AppExitGoodByeActivity.class).setup().get();
        early.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(early.isFinishing());
    }
}
