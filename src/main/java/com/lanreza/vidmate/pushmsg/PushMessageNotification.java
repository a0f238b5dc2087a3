/*
 * Turns the extras of a tapped push notification's Intent into an in-app action. handleIntent
 * reads the naction JSON, takes its type, key and name, and dispatches on type to an update check,
 * a deep link or web page, a home tab, or a detail or list screen for movies, music, TV shows,
 * videos or apps. Around that dispatch it passes jumpInfo to BannerHelper, picks a referer and,
 * for nids other than empty or "-1", sends a deeplink report and click analytics. Everything runs
 * in one try block, so malformed extras or JSON are printed and dropped.
 */
package com.lanreza.vidmate.pushmsg;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.lanreza.vidmate.MainActivity;
import com.lanreza.vidmate.common.AnalyticsTracker;
import com.lanreza.vidmate.common.AppConstants;
import com.lanreza.vidmate.common.update.UpdateManager;
import com.lanreza.vidmate.browser.launcher.BrowserLauncher;
import com.lanreza.vidmate.manager.BannerHelper;
import com.lanreza.vidmate.manager.AppInstallHelper;
import com.lanreza.vidmate.manager.AppInstallHelper.GpAppInfo;
import com.lanreza.vidmate.manager.DeepLinkResolver;
import com.lanreza.vidmate.manager.NotificationClickRecorder;
import com.lanreza.vidmate.recommend.fullmovie.MovieApi;
import com.lanreza.vidmate.recommend.music.MusicRecommendApi;
import com.lanreza.vidmate.recommend.tvshow.TvShowRecommendApi;
import com.lanreza.vidmate.reporter.ReporterFactory;
import com.lanreza.vidmate.ui.nineapp.NineAppsDetailActivity;
import com.lanreza.vidmate.ui.video.VideoDetailActivity;

import org.json.JSONObject;

public class PushMessageNotification {

    /**
     * Nothing happens without an activity, an Intent, extras and a non-empty naction; the method
     * also returns when naction has no type, but only after jumpInfo has been passed to
     * BannerHelper.
     */
    public static void handleIntent(final MainActivity activity, Intent intent) {
        if (activity == null || intent == null) return;

        try {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }

            String naction = bundle.getString("naction");
            if (naction == null || naction.equals("")) {
                return;
            }
            final String clickArgs = bundle.getString("click_args");
            String abtag = bundle.getString("abtag");
            String subType = bundle.getString("sub_type");
            // A missing subType is "push" for a message that came through FCM, else "pull".
            String resource = bundle.getString("resource");
            // An absent resource defaults to "vdm", which then makes a missing subType fall to
            // "pull".
            if (TextUtils.isEmpty(resource)) {
                resource = "vdm";
            }
            if (TextUtils.isEmpty(subType)) {
                subType = "fcm".equals(resource) ? "push" : "pull";
            }

            // naction must parse as a JSON object; a failure throws into the outer catch, so no
            // action or analytics happen. optString gives empty strings for missing fields.
            JSONObject json = new JSONObject(naction);
            String type = json.optString("type");
            final String key = json.optString("key");
            final String name = json.optString("name");
            String jumpInfo = json.optString("jumpInfo");
            BannerHelper.trackClick(jumpInfo);

            String nid = bundle.getString("nid");
            // The referer is the notice value by default and the welcome value when nid is "-1";
            // most screens opened below receive it.
            String referer = AppConstants.RefererEnum.notice.toString();
            if (!TextUtils.isEmpty(nid) && "-1".equals(nid)) {
                referer = AppConstants.RefererEnum.welcome.toString();
            }
            boolean isLoadImageSuccess = bundle.getBoolean("is_load_image_success");

            if (type == null || type.equals(""))
                return;
            if (PushMsgActionType.update_version.toString().equals(type)) {
                UpdateManager.getInstance().checkUpdate(true, true, "push");
            } else if (PushMsgActionType.url.toString().equals(type)) {
                // DeepLinkResolver gets the whole naction string, and its reply picks the invoke
                // label: "start_app" gives deeplink, an empty reply or
                // "not_support_origin_deeplink" gives other, and any other value is opened in the
                // browser and labelled webview.
                String locationUrl = DeepLinkResolver.resolve(activity, naction);
                String invode = "other";
                if ("start_app".equals(locationUrl)) {
                    invode = "deeplink";
                } else if ("not_support_origin_deeplink".equals(locationUrl) || TextUtils.isEmpty(locationUrl)) {
                    invode = "other";
                } else {
                    BrowserLauncher.open(activity, locationUrl, "notice"
                            , true, referer, null, false);
                    invode = "webview";
                }
                if (!TextUtils.isEmpty(nid) && !"-1".equals(nid)) {
                    ReporterFactory.getReporter().report("deeplink", "from", "push"
                            , "id", nid, "type", type, "key", key, "invoke", invode);
                }
            } else if (PushMsgActionType.home.toString().equals(type)) {
                // The home tab opens half a second later on a Handler bound to the calling
                // thread's Looper, so this method must run on a thread that has one, such as the
                // main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.openHomeTab(key);
                    }
                }, 500);
            } else if (PushMsgActionType.fullmovie.toString().equals(type)) {
                MovieApi.openDetail(activity, key, referer, "push");
            } else if (PushMsgActionType.music.toString().equals(type)) {
                MusicRecommendApi.openDetail(activity, key, referer);
            } else if (PushMsgActionType.tvshow_series2.toString().equals(type)) {
                TvShowRecommendApi.openDetail(activity, key, referer, "push");
            } else if (PushMsgActionType.movie_list.toString().equals(type)) {
                // List actions also pass the name field along with key, and each recommend API
                // gets its own source string.
                MovieApi.openList(activity, key, name, "pushmsg");
            } else if (PushMsgActionType.music_list.toString().equals(type)) {
                MusicRecommendApi.openList(activity, key, name, "");
            } else if (PushMsgActionType.tvshow_list.toString().equals(type)) {
                TvShowRecommendApi.openList(activity, key, name, "0", "pushmsg");
            } else if (PushMsgActionType.video_detail.toString().equals(type)) {
                VideoDetailActivity.start(activity, key, abtag, clickArgs, referer);
            } else if (PushMsgActionType.app_detail.toString().equals(type)) {
                try {
                    // Reparses naction for its key; a failure is caught here, so the click
                    // analytics below still run.
                    JSONObject oJSon = new JSONObject(naction);
                    String appKey = oJSon.optString("key");
                    if (!TextUtils.isEmpty(appKey)) {
                        NineAppsDetailActivity.start(activity, appKey, referer);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (type.equals(PushMsgActionType.gp_detail.toString())) {
                if (!TextUtils.isEmpty(key)) {
                    // gp_detail and download_action both build app info from nid and key through
                    // parseAppInfo and skip the action on a null result; the first passes it to
                    // openDetail, the second to download.
                    GpAppInfo appinfo = AppInstallHelper.parseAppInfo(nid, key);
                    if (appinfo != null) {
                        AppInstallHelper.openDetail(activity, appinfo, referer);
                    }
                }
            } else if (type.equals(PushMsgActionType.download_action.toString())) {
                if (!TextUtils.isEmpty(key)) {
                    GpAppInfo appinfo = AppInstallHelper.parseAppInfo(nid, key);
                    if (appinfo != null) {
                        AppInstallHelper.download(activity, appinfo, referer);
                    }
                }
            }
            // Click analytics are skipped for welcome ("-1") and empty or missing nids, matching
            // the deeplink report condition above.
            if (!TextUtils.isEmpty(nid) && !"-1".equals(nid)) {
                // The record call takes the constant 3; the track call sends the image-load flag
                // from the extras plus the resolved resource and subType defaults.
                NotificationClickRecorder.record(3);
                AnalyticsTracker.getInstance().track("pushmsg_click"
                        , "id", nid
                        , "type", type
                        , "key", key
                        , "img_succ", isLoadImageSuccess
                        , "abtag", abtag
                        , "resource", resource
                        , "sub_type", subType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each constant's name is matched against naction's type string through toString, so renaming
     * a constant changes which pushes it handles.
     */
    public enum PushMsgActionType {
        update_version,
        url,
        home,
        fullmovie,
        music,
        tvshow_series2,
        movie_list,
        music_list,
        tvshow_list,
        video_detail,
        app_detail,
        gp_detail,
        download_action,
    }
}
