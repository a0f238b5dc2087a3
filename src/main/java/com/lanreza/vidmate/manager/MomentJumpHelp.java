/*
 * Routes a moment "jump" request either into a companion app or into a prompt to install one. jump
 * resolves a guide-app profile from settings by the request's source, falling back to built-in
 * defaults. For personal-page jumps it deep-links into the app when a recent enough version is
 * installed, and otherwise shows an install dialog. Other jump types open a guide dialog whose app
 * list is chosen by a weighted pick keyed on the device id. Each outcome (pull, show, close,
 * download) is sent as a "moment_diversion" reporter event.
 */
package com.lanreza.vidmate.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnobex.library.base.image.ImageLoader;
import com.ixnobex.library.base.image.ImageOptions;
import com.ixnobex.library.base.util.AppLauncher;
import com.ixnobex.library.base.util.ToastUtils;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.common.device.DeviceIdProvider;
import com.lanreza.vidmate.download.DownloadManager;
import com.lanreza.vidmate.model.cofig.MomentDigest;
import com.lanreza.vidmate.model.common.AppInfo;
import com.lanreza.vidmate.model.moment.GuideAppInfo;
import com.lanreza.vidmate.model.moment.JumpParameter;
import com.lanreza.vidmate.moment.MomentGuideDialog;
import com.lanreza.vidmate.reporter.ReporterFactory;
import com.lanreza.vidmate.utils.DensityUtils;
import com.lanreza.vidmate.utils.PackageUtils;

import java.util.ArrayList;
import java.util.List;

public class MomentJumpHelp {

    /**
     * Requests with an empty source are dropped with no dialog and no report. An unknown source
     * falls back to the profile from createStarhaloInfo, so bean is never null past that point.
     * Only JUMP_PERSONAL checks installation; every other JumpType goes to showMomentDialog, which
     * picks its own app list and sends no report here.
     */
    public static void jump(Activity context, final JumpParameter parameter) {
        String source = parameter.getSource();
        if(TextUtils.isEmpty(source)){
            return;
        }
        GuideAppInfo.GuideAppInfoBean bean = findGuideAppInfo(source);
        if(bean == null){
            bean = createStarhaloInfo();
        }
        JumpType type = parameter.getJumpTo();

        boolean isInstalled = PackageUtils.isInstalled(context, bean.getPackageName());
        if(JumpType.JUMP_PERSONAL == type){
            if(isInstalled) {
                launchApp(context, bean, bean.getJumpUser() + parameter.getId());
                reportAction("pull", bean, parameter);
            }else {
                showUserInfoDialog(context, parameter, bean);
                reportAction("show", bean, parameter);
            }
        }else{
            showMomentDialog(context, parameter);
        }

    }
    /**
     * Uses the configured list when it has entries and the built-in defaults when it is null or
     * empty. The first entry whose source equals the argument wins, so duplicates after it are
     * never reached. Returns null when nothing matches.
     */
    private static GuideAppInfo.GuideAppInfoBean findGuideAppInfo(String source){
        List<GuideAppInfo.GuideAppInfoBean> list = SettingsManager.getInstance().getSettings().getGuideAppInfos();
        if(list == null || list.isEmpty()){
            list = defaultGuideAppInfos();
        }
        if(list != null && !list.isEmpty()){
            for(int i=0; i<list.size(); ++i){
                if(source.equals(list.get(i).getSource())){
                    return list.get(i);
                }
            }
        }
        return null;
    }
    /**
     * context must be an Activity: its window manager gives the screen width and it hosts the
     * dialog. The avatar falls back to img_head while loading or on failure. Cancel only reports
     * "close"; OK dismisses first and then hands off to downloadApp.
     */
    private static void showUserInfoDialog(Activity context, final JumpParameter parameter, final GuideAppInfo.GuideAppInfoBean bean){
        if(context == null){
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.jump_dialog_user_info_lay, null);
        final Dialog dialog = new Dialog(context, R.style.TransparentDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(v);
        TextView txtTitle = (TextView) v.findViewById(R.id.txtTitle);
        TextView txtContent = (TextView) v.findViewById(R.id.txtContent);
        ImageView img = (ImageView)v.findViewById(R.id.user_avatar);
        ImageLoader.getInstance().getLoader().load(parameter.getIcon(), img, null, ImageOptions.withDefaultImage(R.drawable.img_head));
        txtTitle.setText(parameter.getNickName());
        txtContent.setText(context.getResources().getString(R.string.moment_jump_app, bean.getAppName(), bean.getAppName()));
        v.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                reportDiversion("close", parameter.getRefer(), parameter.getScene(), parameter.getFrom(), "", parameter.getSource());
            }
        });
        v.findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                downloadApp(context, bean, parameter);
            }
        });

        // 调整dialog 背景大小
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Sizes the dialog to 90% of the screen width; for example, a 1080 px wide display gives
        // 972 px.
        params.width = (int) (metrics.widthPixels * 0.9);
        // Any exception from show is swallowed, so the caller continues as if the dialog had
        // appeared.
        try {
            dialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * The app list comes from pickGuideAppInfos and may be empty when none of the picked digest's
     * sources match a known profile. A failure to show is ignored here as well.
     */
    public static void showMomentDialog(Activity context, JumpParameter parameter){
        //                random Guide
        final List<GuideAppInfo.GuideAppInfoBean> beans = pickGuideAppInfos();
        MomentGuideDialog dialog = new MomentGuideDialog(context, beans, parameter);
        try {
            dialog.show();
        } catch (Exception e) {

        }
    }
    /**
     * Acts only when the installed version code is at least the profile's appVer; for example,
     * code 2 passes 1.49 but code 1 does not. Returns "start_app" only when the view intent
     * resolved and was started. A null return covers both the plain launcher fallback and the
     * too-old or missing case.
     */
    public static String launchApp(Context context, GuideAppInfo.GuideAppInfoBean bean, String uri){
        String pkg = bean.getPackageName();
        double version = bean.getAppVer();

        AppInfo info = DensityUtils.getAppInfo(context, pkg);
        if(info != null && info.getVersionCode() >= version){
            Intent intent = buildViewIntent(context, pkg, uri);
            if(intent != null){
                // Started through the application context, which works because buildViewIntent
                // adds FLAG_ACTIVITY_NEW_TASK.
                VidmateApplication.getAppContext().startActivity(intent);
                return "start_app";
            }
            AppLauncher.launch(context, pkg);
        }
        return null;
    }
    /**
     * Tries three routes in order: the Google Play URI when the store is installed and the URI is
     * non-empty, then the web page when gpWebUrl is set, then a direct APK download. Each
     * successful route reports "download" with type gp, webview or apk. Any exception is caught
     * and printed, so the caller never sees a failure.
     */
    public static void downloadApp(Context context, GuideAppInfo.GuideAppInfoBean bean, JumpParameter parameter){
        String refer = parameter.getRefer();
        String pkg = bean.getPackageName();
        String uri = bean.getGuideGpUri();
        String name = bean.getAppName();
        String icon = bean.getAppIcon();
        String htmlUrl = bean.getGpWebUrl();
        // appVer as text; for example, 2.13 becomes "2.13". The String.valueOf call further down
        // leaves it unchanged.
        String version = bean.getAppVer() + "";
        String downloadUrl = bean.getAppDownloadUrl();
        try{
            if(PackageUtils.isGooglePlayInstalled(context) && !TextUtils.isEmpty(uri)){
                //use google play to load app
                Uri webUrl = null;
                if (!TextUtils.isEmpty(htmlUrl)) {
                    webUrl = Uri.parse(htmlUrl);
                }
                PackageUtils.openGooglePlay(context, Uri.parse(uri), webUrl);
                ReporterFactory.getReporter().event("moment_diversion")
                        .param("action", "download")
                        .param("referer", parameter.getRefer())
                        .param("scene", parameter.getScene())
                        .param("from", parameter.getFrom())
                        .param("source", parameter.getSource())
                        .param("type", "gp")
                        .param("platform", bean.getSource())
                        .param("pkg", bean.getPackageName())
                        .report();
            } else {
                if(!TextUtils.isEmpty(htmlUrl)){
                    //use open the app html page
                    PackageUtils.openUrl(context, Uri.parse(htmlUrl));
                    ReporterFactory.getReporter().event("moment_diversion")
                            .param("action", "download")
                            .param("referer", parameter.getRefer())
                            .param("scene", parameter.getScene())
                            .param("from", parameter.getFrom())
                            .param("source", parameter.getSource())
                            .param("type", "webview")
                            .param("platform", bean.getSource())
                            .param("pkg", bean.getPackageName())
                            .report();
                }else {
                    String reportFrom = "iawsid=" + DeviceIdProvider.getReportId() + "0000";
                    // A null result from addDownload is treated as an existing entry: only a toast
                    // is shown, the download list stays closed and nothing is reported.
                    if(DownloadManager.getInstance().addDownload(downloadUrl, name, icon, pkg, String.valueOf(version), reportFrom, refer) == null){
                        ToastUtils.show(context, R.string.download_exist);
                    } else {
                        ToastUtils.show(context, R.string.download_add);
                        DownloadManager.showDownloadList(context);
                        ReporterFactory.getReporter().event("moment_diversion")
                                .param("action", "download")
                                .param("referer", parameter.getRefer())
                                .param("scene", parameter.getScene())
                                .param("from", parameter.getFrom())
                                .param("source", parameter.getSource())
                                .param("type", "apk")
                                .param("platform", bean.getSource())
                                .param("pkg", bean.getPackageName())
                                .report();
                    }
                }
            }
        }catch (Exception e){e.printStackTrace();}
    }
    /**
     * Builds a VIEW intent for the URI, pinned to the package when one is given. Returns null when
     * nothing on the device can handle it, which makes launchApp fall back to a plain app launch.
     */
    private static Intent buildViewIntent(Context context, String packageName, String uri){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        intent.setData(Uri.parse(uri));
        if (DensityUtils.canResolve(context, intent)) {
            return intent;
        }
        return null;
    }

    /**
     * Built fresh on each call with two profiles, in this order: the one defined here, then the
     * createStarhaloInfo profile. The order matters because findGuideAppInfo returns the first
     * source match.
     */
    private static List<GuideAppInfo.GuideAppInfoBean> defaultGuideAppInfos(){
        List<GuideAppInfo.GuideAppInfoBean> list = new ArrayList<>();
        GuideAppInfo.GuideAppInfoBean bean = new GuideAppInfo.GuideAppInfoBean();
        bean.setGuideGpUri("market://details?id=com.uc.vmate&referrer=utm_source=vdmmomentgp");
        bean.setGpWebUrl("https://play.google.com/store/apps/details?id=com.uc.vmate");
        bean.setAppIcon("http://media.example/Fastdfsugcimg.php?group_name=ingroup1&file_id=M00/04/1E/6gMAAFvb7PiID5TaAAATvvTyTfoAAGF0QP_7CkAABPX012.png&width=176&height=176");
        bean.setAppVer(1.49);
        bean.setAppDownloadUrl("http://packages.example/data/apk/VMate_vmmoment.apk");
        bean.setAppName("VMate");
        bean.setSource("vmate");
        bean.setPackageName("com.uc.vmate");
        bean.setJumpUser("tudoo://jump?type=personal&info=");
        bean.setJumpRecord("tudoo://jump?type=ugc_record");
        bean.setImg("http://pics-cdn.example/d4/pic/cms/common/1560254581192.png?x-oss-process=style/h");

        GuideAppInfo.GuideAppInfoBean starhalo = createStarhaloInfo();

        list.add(bean);
        list.add(starhalo);
        return list;
    }
    /**
     * Serves both as the second default entry and as jump's fallback for unknown sources. Because
     * a new instance is returned each time, callers never share a mutable profile.
     */
    private static GuideAppInfo.GuideAppInfoBean createStarhaloInfo(){
        GuideAppInfo.GuideAppInfoBean bean = new GuideAppInfo.GuideAppInfoBean();
        bean.setGuideGpUri("market://details?id=com.lanreza.starhalo&referrer=utm_source=vdmmomentgp");
        bean.setGpWebUrl("https://play.google.com/store/apps/details?id=com.lanreza.starhalo");
        bean.setAppIcon("http://pics-cdn.example/d4/pic/cms/common/1547280560476.png?x-oss-process=style/h");
        bean.setAppVer(2.13);
        bean.setAppDownloadUrl("http://files.example/data/apkv2/Welike_V2.21.231_60_20181223200426_release_gp.apk");
        bean.setAppName("welike status");
        bean.setPackageName("com.lanreza.starhalo");
        bean.setJumpUser("starhalo://dispatch?event_type=user_detail&referer= share_link&userId=");
        bean.setSource("wll");
        bean.setImg("http://pics-cdn.example/d4/pic/cms/common/1560254553822.png?x-oss-process=style/h");
        bean.setJumpRecord("starhalo://dispatch");

        return bean;
    }

    /**
     * Carries no package field, unlike reportAction. Used for the dialog's close action, where
     * only the request fields are known.
     */
    public static void reportDiversion(String act, String referer, String scene, String from, String type, String source){
        ReporterFactory.getReporter().event("moment_diversion")
                .param("action", act)
                .param("referer", referer)
                .param("scene", scene)
                .param("from", from)
                .param("source", source)
                .param("type", type)
                .report();
    }

    /**
     * Silently skips reporting when either argument is null. The type parameter is always sent
     * empty.
     */
    public static void reportAction(String act, GuideAppInfo.GuideAppInfoBean bean, JumpParameter parameter){
        if(bean == null || parameter == null){
            return;
        }
        ReporterFactory.getReporter().event("moment_diversion")
                .param("action", act)
                .param("referer", parameter.getRefer())
                .param("scene", parameter.getScene())
                .param("from", parameter.getFrom())
                .param("source", parameter.getSource())
                .param("type", "")
                .param("pkg", bean.getPackageName())
                .report();
    }

    /**
     * Returns null when the settings hold no digest list or the device id is empty. An empty list
     * also yields null, because neither loop runs.
     */
    public static MomentDigest pickMomentDigest(){
        List<MomentDigest> list = SettingsManager.getInstance().getSettings().getMomentDigestList();
        if(list == null){
            return null;
        }
        String self = DeviceIdProvider.getDeviceId();
        if(TextUtils.isEmpty(self)){
            return null;
        }
        // weighted pick driven by the last two hex digits of the device id; an id that doesn't end
        // in hex picks none
        long seed;
        try {
            seed = Long.parseLong(self.substring(self.length() - 2), 16);
        } catch (NumberFormatException e) {
            return null;
        }
        // Maps the two hex digits into [0, 1); for example, "80" gives 128 / 256 = 0.5.
        double remaining = (double) (seed) / 256;
        double totalWeight = 0;
        for(MomentDigest digest : list){
            totalWeight += digest.getWeight();
        }
        // Subtracts each digest's share of the total weight until the remainder reaches zero or
        // below. With 0.5 and weights 1, 1, 2 (total 4), the remainders are 0.25 and then 0.0, so
        // the second digest is chosen. A seed of 0 always picks the first digest.
        for(MomentDigest digest : list){
            remaining = remaining - (digest.getWeight() / totalWeight);
            if(remaining <= 0){
                return digest;
            }
        }
        return null;
    }
    /**
     * Falls back to the defaults when no digest is picked or the digest lists no sources.
     * Otherwise the result follows the digest's source order, skips unknown sources and repeats
     * any duplicated source.
     */
    public static List<GuideAppInfo.GuideAppInfoBean> pickGuideAppInfos(){
        MomentDigest digest = pickMomentDigest();
        if(digest == null){
            return defaultGuideAppInfos();
        }
        List<String> sources = digest.getSource();
        if(sources == null || sources.size() == 0){
            return defaultGuideAppInfos();
        }
        List<GuideAppInfo.GuideAppInfoBean> result = new ArrayList<>();
        for(int i=0; i<sources.size(); ++i){
            GuideAppInfo.GuideAppInfoBean bean = findGuideAppInfo(sources.get(i));
            if(bean != null){
                result.add(bean);
            }
        }
        return result;
    }
    /**
     * In this class only JUMP_PERSONAL changes the flow; all other values lead to the guide
     * dialog.
     */
    public enum JumpType{
        JUMP_WLL_MAIN, JUMP_WLL_VIDEO, JUMP_WLL_IMAGE, JUMP_WLL_MOMENT, JUMP_PERSONAL, JUMP_VM_CAMERA
    }
}
