/*
 * Turns a clicked Banner into navigation and tracking, and also parses banners and picks their
 * corner colors. handleBannerClick first fires the click tracker found in the banner's extra JSON.
 * resolveBanner then replaces {ANDROIDID} and {GAID} in the jump info and hits the click url on a
 * background task. Finally the code dispatches on jumptype to a detail screen, browser, app
 * install, ad launcher or update check, and reports to analytics. trackClick and trackShow share
 * replacePlaceholdersAndTrack, which swaps {{key}} placeholders for AppConfig values and sends a
 * GET in the background.
 */
package com.lanreza.vidmate.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ixnobex.library.base.task.pool.TaskRunner;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.ad.sdk.AdSdkLauncher;
import com.lanreza.vidmate.ad.sdk.AdSdkParser;
import com.lanreza.vidmate.browser.launcher.BrowserLauncher;
import com.lanreza.vidmate.common.AnalyticsTracker;
import com.lanreza.vidmate.common.AppConfig;
import com.lanreza.vidmate.common.AppConstants;
import com.lanreza.vidmate.common.device.DeviceIdProvider;
import com.lanreza.vidmate.common.update.UpdateManager;
import com.lanreza.vidmate.model.Banner;
import com.lanreza.vidmate.network.HttpClientHolder;
import com.lanreza.vidmate.network.RedirectResolver;
import com.lanreza.vidmate.recommend.fullmovie.MovieApi;
import com.lanreza.vidmate.recommend.music.MusicRecommendApi;
import com.lanreza.vidmate.recommend.tvshow.TvShowRecommendApi;
import com.lanreza.vidmate.reporter.ReporterFactory;
import com.lanreza.vidmate.reporter.config.SampleRate;
import com.lanreza.vidmate.ui.meme.MemeTagListActivity;
import com.lanreza.vidmate.ui.nineapp.NineAppsDetailActivity;
import com.lanreza.vidmate.ui.special.SpecialActiviy;
import com.lanreza.vidmate.ui.video.VideoDetailActivity;
import com.lanreza.vidmate.utils.DensityUtils;
import com.lanreza.vidmate.utils.LogUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerHelper {

    /**
     * A null banner or an empty jumptype does nothing, not even tracking. A jumptype that matches
     * no branch opens nothing but is still sent to AnalyticsTracker at the end.
     */
    public static void handleBannerClick(final Context context, Banner banner, String cardId, int index) {
        if (banner == null) {
            return;
        } else if (TextUtils.isEmpty(banner.jumptype)) {
            return;
        }

        // Runs before any jump, so the click is tracked even when the branch below opens nothing.
        reportJumpInfo(banner.extra);

        // resolveBanner changes banner.jumpinfo in place and returns the same object, so banner
        // and bannerNew are one instance.
        final Banner bannerNew = resolveBanner(context, banner);

        if (bannerNew.jumptype.equals(BannerJumpEnum.movie_detail.toString())) {
            MovieApi.openDetail(context, bannerNew.jumpinfo, cardId, "banner");
        } else if (bannerNew.jumptype.equals(BannerJumpEnum.album_detail.toString())) {
            MusicRecommendApi.openDetail(context, bannerNew.jumpinfo, cardId);
        } else if (bannerNew.jumptype.equals(BannerJumpEnum.video_detail.toString())) {
            VideoDetailActivity.start(context, bannerNew.jumpinfo, null, null, cardId);
        } else if (bannerNew.jumptype.equals(BannerJumpEnum.special_detail.toString())) {
            SpecialActiviy.start(context, bannerNew.jumpinfo, bannerNew.title);
        } else if (bannerNew.jumptype.equals(BannerJumpEnum.webview.toString())) {
            // The resolved link decides invoke. "start_app" counts as a deep link, and
            // "not_support_origin_deeplink" or an empty result counts as other. A URL opens in the
            // browser, and anything else falls back to the raw jump info.
            String link = DeepLinkResolver.resolve(context, bannerNew.jumpinfo);
            String invoke;
            if ("start_app".equals(link)) {
                invoke = "deeplink";
            } else if ("not_support_origin_deeplink".equals(link) || TextUtils.isEmpty(link)) {
                invoke = "other";
            } else if (DensityUtils.isUrl(link)) {
                if (AppConstants.SceneEnum.search_feed_ad.toString().equals(cardId) ||
                        AppConstants.SceneEnum.video_feed_ad.toString().equals(cardId) ||
                        AppConstants.SceneEnum.video_detail_ad.toString().equals(cardId) ||
                        AppConstants.SceneEnum.vidmate_ad_wall.toString().equals(cardId) ||
                        AppConstants.SceneEnum.status_feed_ad.toString().equals(cardId)) {
                    BrowserLauncher.open(context, link, cardId, true, cardId, null, false);
                } else {
                    BrowserLauncher.open(context, link, cardId, true, cardId, null, false);
                }

                invoke = "webview";
            } else {
                // When the resolved link is not a URL, the jump info itself is opened if it is
                // one. For card ids outside the four ad scenes listed, it is URL-encoded first.
                if (DensityUtils.isUrl(bannerNew.jumpinfo)) {
                    if (AppConstants.SceneEnum.search_feed_ad.toString().equals(cardId) ||
                            AppConstants.SceneEnum.video_feed_ad.toString().equals(cardId) ||
                            AppConstants.SceneEnum.video_detail_ad.toString().equals(cardId) ||
                            AppConstants.SceneEnum.vidmate_ad_wall.toString().equals(cardId)) {
                        BrowserLauncher.open(context, bannerNew.jumpinfo, cardId, true, cardId, null, false);
                    } else {
                        BrowserLauncher.open(context, URLEncoder.encode(bannerNew.jumpinfo), cardId, true, cardId, null, false);
                    }
                    invoke = "webview";
                } else {
                    invoke = "other";
                }

            }
            // Sent for every webview click with its invoke outcome, including clicks that opened
            // nothing.
            ReporterFactory.getReporter().report("deeplink",
                    "from", "banner",
                    "jumptype", bannerNew.jumptype,
                    "jumpinfo", bannerNew.jumpinfo,
                    "referer", cardId,
                    "invoke", invoke);

        } else if (bannerNew.jumptype.equals(BannerJumpEnum.meme_list.toString())) {
            MemeTagListActivity.start(context, bannerNew.jumpinfo, BannerJumpEnum.meme_list.toString(), cardId, bannerNew.title);
        } else if (bannerNew.jumptype.equals(BannerJumpEnum.series_detail.toString())) {
            TvShowRecommendApi.openDetail(context, bannerNew.jumpinfo, cardId, "home");
        } else if (bannerNew.jumptype.equals(BannerJumpEnum.app_detail.toString())) {
            NineAppsDetailActivity.start(context, bannerNew.jumpinfo, cardId);
        } else if (bannerNew.jumptype.equals(BannerJumpEnum.gp_detail.toString())) {
            if (!TextUtils.isEmpty(bannerNew.jumpinfo)) {
                // parseAppInfo builds the app info from the banner id and jump info; a null result
                // skips the jump.
                AppInstallHelper.GpAppInfo info = AppInstallHelper.parseAppInfo(bannerNew.id, bannerNew.jumpinfo);
                if (info != null) {
                    AppInstallHelper.openDetail(context, info, cardId);
                }
            }
        } else if (bannerNew.jumptype.equals(BannerJumpEnum.download_action.toString())) {
            if (!TextUtils.isEmpty(bannerNew.jumpinfo)) {
                AppInstallHelper.GpAppInfo info = AppInstallHelper.parseAppInfo(bannerNew.id, bannerNew.jumpinfo);
                if (info != null) {
                    // Only the download path copies the banner's adSet onto the app info;
                    // gp_detail opens without it.
                    info.adSet = bannerNew.adSet;
                    AppInstallHelper.download(context, info, cardId);
                }
            }
        } else if (bannerNew.jumptype.equals(BannerJumpEnum.ad_sdk.toString())) {
            try {
                if (!TextUtils.isEmpty(bannerNew.jumpinfo)) {
                    // jumpinfo must be a JSON object, and only one specific "type" value launches,
                    // parsing "value" together with the banner's title and image. Malformed JSON
                    // is printed and the click does nothing.
                    JSONObject jsonObject = new JSONObject(bannerNew.jumpinfo);
                    if (jsonObject.optString("type") != null && jsonObject.optString("type").equals("unity")) {
                        AdSdkLauncher.launch(context, AdSdkParser.parse(jsonObject.optString("value"), bannerNew.title, bannerNew.image));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (bannerNew.jumptype.equals(BannerJumpEnum.update_version.toString())) {
            UpdateManager.getInstance().checkUpdate(true, true, "banner");
        }
        // Sent for every banner that passed the checks at the top, whatever branch ran.
        AnalyticsTracker.getInstance().track("banner",
                "jumptype", bannerNew.jumptype,
                "jumpinfo", bannerNew.jumpinfo,
                "referer", cardId,
                "index", index);

    }

    /**
     * extra must be a JSON object holding a "jumpInfo" object, whose text goes to trackClick to
     * read click_url. A missing key or bad JSON throws, the error is printed, and the click goes
     * on.
     */
    private static void reportJumpInfo(String extra) {
        if (TextUtils.isEmpty(extra)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(extra);
            String jumpInfo = jsonObject.getJSONObject("jumpInfo").toString();
            trackClick(jumpInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 生成所有需要的替换关系
     */
    private static Banner resolveBanner(Context context, Banner banner) {

        // Device ids are read on the calling thread, and a null id becomes an empty string, which
        // the replacement reports mark succ "no".
        String clickUrl = banner.clickUrl;

        String androidId = DeviceIdProvider.getAndroidId();
        if (androidId == null) {
            androidId = "";
        }
        String gaid = DeviceIdProvider.getGaid();
        if (gaid == null) {
            gaid = "";
        }
        if (!TextUtils.isEmpty(clickUrl)) {
            final String finalClickUrl = clickUrl;
            // The click url is handled in the background. It fetches fresh device ids for the same
            // placeholders, reports each replacement and follows the url through RedirectResolver.
            // The result is only logged, so nothing from it reaches the jump below.
            TaskRunner.execute(new Runnable() {
                @Override
                public void run() {
                    LogUtils.Logger.log("appsflyer " + finalClickUrl);
                    String urlReplace = finalClickUrl;
                    if (urlReplace.contains("{ANDROIDID}")) {
                        String aid = DeviceIdProvider.getAndroidId();
                        if (aid == null) {
                            aid = "";
                        }
                        urlReplace = urlReplace.replace("{ANDROIDID}", aid);
                        ReporterFactory.getReporter().report("auto_replace",
                                "type", "aid",
                                "url", finalClickUrl,
                                "from", "click",
                                "succ", TextUtils.isEmpty(aid) ? "no" : "yes",
                                "id", aid);
                    }
                    if (urlReplace.contains("{GAID}")) {
                        String gaid = DeviceIdProvider.getGaid();
                        if (gaid == null) {
                            gaid = "";
                        }
                        urlReplace = urlReplace.replace("{GAID}", gaid);
                        ReporterFactory.getReporter().report("auto_replace",
                                "type", "gaid",
                                "url", finalClickUrl,
                                "from", "click",
                                "succ", TextUtils.isEmpty(gaid) ? "no" : "yes",
                                "id", gaid);
                    }
                    try {
                        String jumpInfo = RedirectResolver.resolve(urlReplace);
                        if (jumpInfo != null) {
                            LogUtils.Logger.log("appsflyer " + jumpInfo);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        // jumpInfoKey is only the url value in the replacement reports, not what gets opened: the
        // parsed app url for downloads, the jump info itself for webviews (their deep link is
        // resolved once, when the click opens it).
        String jumpInfoKey = "";
        if (banner.jumptype.equals(BannerJumpEnum.download_action.toString())) {
            AppInstallHelper.GpAppInfo info = AppInstallHelper.parseAppInfo(banner.id, banner.jumpinfo);
            if (info != null) {
                jumpInfoKey = info.url;
            }
        } else {
            jumpInfoKey = banner.jumpinfo;
        }
        String jumpinfo = banner.jumpinfo;
        // Each placeholder is replaced wherever it occurs and reported once; an empty jump info is
        // left unchanged and unreported. For example, "x?id={GAID}" with gaid "abc" becomes
        // "x?id=abc" and is reported with succ "yes".
        if (!TextUtils.isEmpty(jumpinfo)) {
            final String placeholderAId = "{ANDROIDID}";
            final String placeholderGAId = "{GAID}";

            if (jumpinfo.contains(placeholderAId)) {
                jumpinfo = jumpinfo.replace(placeholderAId, androidId);
                ReporterFactory.getReporter().report("auto_replace",
                        "type", "aid",
                        "url", jumpInfoKey,
                        "from", "jump",
                        "succ", TextUtils.isEmpty(androidId) ? "no" : "yes",
                        "id", androidId);
            }
            if (jumpinfo.contains(placeholderGAId)) {
                jumpinfo = jumpinfo.replace(placeholderGAId, gaid);
                ReporterFactory.getReporter().report("auto_replace",
                        "type", "gaid",
                        "url", jumpInfoKey,
                        "from", "jump",
                        "succ", TextUtils.isEmpty(gaid) ? "no" : "yes",
                        "id", gaid);

            }
            // The result is written back into the caller's banner, so a later click on the same
            // Banner object finds no placeholders left.
            banner.jumpinfo = jumpinfo;
            LogUtils.Logger.log("appsflyer replace jumpinfo--" + jumpinfo);
        }
        return banner;
    }

    /**
     * Reads "click_url" from a JSON object string; a missing or empty value sends nothing. Bad
     * JSON, or any error in the background send, is reported as tracerror with the failing url or
     * input.
     */
    public static void trackClick(String extra) {
        if (TextUtils.isEmpty(extra)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(extra);
            final String clickUrl = jsonObject.optString("click_url");
            if (!TextUtils.isEmpty(clickUrl)) {
                TaskRunner.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            replacePlaceholdersAndTrack(clickUrl, "click");
                        } catch (Exception e) {
                            ReporterFactory.getReporter().event("auto_replace").
                                    param("type", "tracerror")
                                    .param("url", clickUrl).report();
                        }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ReporterFactory.getReporter().event("auto_replace").
                    param("type", "tracerror")
                    .param("url", extra).report();
        }
    }

    /**
     * Works like trackClick but reads "show_url" and uses traceType "show"; bad JSON is reported
     * without printing a stack trace.
     */
    public static void trackShow(String extra) {
        if (TextUtils.isEmpty(extra)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(extra);
            final String showUrl = jsonObject.optString("show_url");
            if (!TextUtils.isEmpty(showUrl)) {
                TaskRunner.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            replacePlaceholdersAndTrack(showUrl, "show");
                        } catch (Exception e) {
                            ReporterFactory.getReporter().event("auto_replace").
                                    param("type", "tracerror")
                                    .param("url", showUrl).report();
                        }
                    }
                });
            }
        } catch (JSONException e) {
            ReporterFactory.getReporter().event("auto_replace").
                    param("type", "tracerror")
                    .param("url", extra).report();
        }
    }

    /**
     * The matcher scans the original string, so text put in by a replacement is never scanned
     * again. replace() swaps every copy of a placeholder at once, so "a={{k}}&b={{k}}" with k set
     * to "1" becomes "a=1&b=1".
     */
    private static void replacePlaceholdersAndTrack(String url, String traceType) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Matcher matcher = PLACEHOLDER_PATTERN.matcher(url);
        while (matcher.find()) {
            String group = matcher.group();
            String replaceValue = resolvePlaceholder(group).toString();
            url = url.replace(group, replaceValue);
        }
        sendTrackRequest(url, traceType);
    }

    /**
     * Sends a GET with a fixed mobile-browser user-agent header. A null response counts as failure
     * and is reported without the sampling config.
     */
    private static void sendTrackRequest(String url, String traceType) {
        Map<String, String> headers = new HashMap<>();
        headers.put("user-agent", "Mozilla/5.0 (Linux; U; Android 2.3.7; en-us; Nexus One Build/FRF91) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");
        okhttp3.Response response = HttpClientHolder.getInstance().get(url, headers);

        // The body is never read; closing the response releases the connection.
        if (response != null) {
            response.close();
        } else {
            ReporterFactory.getReporter().event("auto_replace").
                    param("type", "tracerror")
                    .param("url", url).report();
            return;
        }

        // Success reports go through a SampleRate(7) config, while failure reports do not.
        ReporterFactory.getReporter().withConfig(new SampleRate(7)).event("auto_replace").
                param("type", "track_ok")
                .param("url", url)
                .param("trac_type", traceType)
                .report();
    }

    /**
     * Strips two characters from each end, so "{{key}}" looks up "key" in AppConfig. A missing or
     * empty value, or any exception, gives an empty string, which removes the placeholder from the
     * url.
     */
    private static CharSequence resolvePlaceholder(String s) {
        try {
            String key = s.substring(2, s.length() - 2);
            String value = AppConfig.getString(key);
            return TextUtils.isEmpty(value) ? "" : value;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Matched against Banner.jumptype by name, so renaming a constant changes which jumptype
     * strings it matches.
     */
    public enum BannerJumpEnum {
        movie_detail, album_detail, video_detail, special_detail, webview, meme_list, series_detail, app_detail, gp_detail, download_action, ad_sdk, update_version
    }

    /**
     * A null array gives null rather than an empty list. optString turns missing keys into empty
     * strings; clickUrl, extra and adSet are not read here and keep Banner's defaults.
     */
    public static List<Banner> parseBanners(JSONArray array) {
        if (array != null) {
            List<Banner> categories = new ArrayList<Banner>();
            for (int i = 0; i < array.length(); i++) {
                Banner item = new Banner();
                JSONObject object = array.optJSONObject(i);
                item.id = object.optString("id");
                item.title = object.optString("title");
                item.image = object.optString("image");
                item.jumptype = object.optString("jumptype");
                item.jumpinfo = object.optString("jumpinfo");
                item.subscript = object.optString("subscript");

                categories.add(item);
            }
            return categories;
        } else {
            return null;
        }
    }

    /**
     * Movie, album, video, webview and series types get their own corner colors. A null banner, an
     * empty jumptype or any other type gets the "other" color.
     */
    public static int getCornerColor(Banner banner) {
        if (banner == null) {
            return R.color.banner_corner_bg_other;
        }
        if (TextUtils.isEmpty(banner.jumptype)) {
            return R.color.banner_corner_bg_other;
        } else {
            if (banner.jumptype.equals(BannerJumpEnum.movie_detail.toString())) {
                return R.color.banner_corner_bg_movie;
            } else if (banner.jumptype.equals(BannerJumpEnum.album_detail.toString())) {
                return R.color.banner_corner_bg_music;
            } else if (banner.jumptype.equals(BannerJumpEnum.video_detail.toString())) {
                return R.color.banner_corner_bg_video;
            } else if (banner.jumptype.equals(BannerJumpEnum.special_detail.toString())) {
                return R.color.banner_corner_bg_other;
            } else if (banner.jumptype.equals(BannerJumpEnum.webview.toString())) {
                return R.color.banner_corner_bg_ad;
            } else if (banner.jumptype.equals(BannerJumpEnum.meme_list.toString())) {
                return R.color.banner_corner_bg_other;
            } else if (banner.jumptype.equals(BannerJumpEnum.series_detail.toString())) {
                return R.color.banner_corner_bg_tv_show;
            }
            return R.color.banner_corner_bg_other;
        }
    }

    /**
     * The match is non-greedy, so "{{a}}x{{b}}" gives two matches, "{{a}}" and "{{b}}", rather
     * than one spanning both.
     */
    private static Pattern PLACEHOLDER_PATTERN = Pattern.compile("(\\{\\{.+?\\}\\})");

}
