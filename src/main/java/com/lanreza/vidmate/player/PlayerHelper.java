/*
 * Routes local video playback to a player: downloaded files open in the in-app player activity,
 * either directly or through a local HTTP proxy on port 9003, while high-resolution WebM content
 * goes to a separate launcher. Callers get the shared instance via getInstance, and each method
 * that starts playback stores its task in the public videoTask field, which holds the most recent
 * one. tryPlayTask and tryPlayFile measure a video's shorter side. They return false when
 * launchWebmIfNeeded has already started playback, and true when the caller should still play the
 * video itself.
 */
package com.lanreza.vidmate.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanreza.hotfix.base.ytb.analysis.ITag;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.AnalyticsTracker;
import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.download.VideoTask;
import com.lanreza.vidmate.download.service.LocalPathResolver;
import com.lanreza.vidmate.media.local.common.metadata.MediaMetadataHelper;
import com.lanreza.vidmate.media.player.PlayerLauncher;
import com.lanreza.vidmate.media.player.nativelib.PlayerSoLoader;
import com.lanreza.vidmate.media.player.activity.NewPlayerActivity;
import com.lanreza.vidmate.reporter.ReporterFactory;
import com.lanreza.vidmate.utils.CountFormatter;
import com.lanreza.vidmate.utils.ScreenUtils2;
import com.lanreza.vidmate.widgets.dialog.TipDialog;

import java.io.File;
import java.io.Serializable;

public class PlayerHelper {

    /**
     * Playback sources; MusicMiniPlayerController checks PlayingType_Sdcard to choose its artwork
     * loader, and being Serializable a value can be stored as an Intent extra.
     */
    public static enum PlayingType implements Serializable {
        PlayingType_Local, PlayingType_Onlive, PlayingType_onliveTv, PlayingType_PerPlay, PlayingType_Sdcard, PlayingType_External,PlayingType_Video, PlayingType_Swof,PlayingType_VM3U8,PlayingType_onliveVM3U8
    }

    /**
     * Created lazily by getInstance and returned by every later call.
     */
    private static PlayerHelper instance;
    /**
     * Last task handed to a player; openInExternalPlayer replaces it with an empty VideoTask.
     */
    public VideoTask videoTask;

    /**
     * Created and started on the first playVideoTask call that needs it, then kept and reused by
     * later calls on this instance.
     */
    private LocalProxyServer proxyServer = null;

    public static PlayerHelper getInstance() {
        if (instance == null) {
            instance = new PlayerHelper();
        }
        return instance;
    }

    /**
     * Plays a downloaded file in NewPlayerActivity; if the file is gone, a toast is shown and
     * neither videoTask nor the player is touched.
     */
    public void playVideoTask(final Activity activity, VideoTask video) {

        File file = new File(video.mFilePath);
        if (!file.isFile()) {
            Toast.makeText(VidmateApplication.getAppContext(), activity.getString(R.string.toast_file_delete), Toast.LENGTH_LONG).show();
            return;
        }

        videoTask = video;
        String path = file.getAbsolutePath();
        // Serve the file through the local proxy server unless the item can be played directly
        if (video == null || video.videoItem == null || !video.videoItem.isLocal()) {
            path = "http://127.0.0.1:9003" + file.getAbsolutePath();

            if (proxyServer == null) {
                proxyServer = new LocalProxyServer();
                proxyServer.start(9003);
            }
        }
        NewPlayerActivity.launch(activity, 3, video, path, false, null);
    }

    /**
     * Plays a downloaded task in NewPlayerActivity after checking that the native player library
     * is loaded; from is passed on to the activity and to analytics.
     */
    public void playVideoTaskFrom(final Activity activity, VideoTask video,String from) {

        String fileInfo = "";
        String uri = "";

        if (video != null && video.videoItem != null) {
            fileInfo = video.videoItem.toAtJson();
            uri = video.videoItem.toHashJson();
        }

        // Tracked before any check, so a click is counted even when the library is missing or the
        // file is gone; both JSON strings stay empty when the task or its item is null.
        AnalyticsTracker.getInstance().track("aplayer_vm3u8_click", "videoinfo", uri, "fileinfo", fileInfo, "from", from);

        // Without the library this call only starts loading it, shows a tip dialog and logs a
        // second event; nothing plays until a later call finds it loaded.
        if (!PlayerSoLoader.isLoaded()) {
            PlayerSoLoader.load();
            TipDialog.create(activity, "", activity.getResources().getString(R.string.vm3u8_play_without_so_tip), activity.getResources().getString(R.string.g_confirm)).show();
            AnalyticsTracker.getInstance().track("aplayer_vm3u8_no_so", "videoinfo", uri, "fileinfo", fileInfo, "from", from);
            return;
        }

        // The stored path is resolved first, and the existence check runs on the resolved path
        // rather than on mFilePath.
        String path = LocalPathResolver.PathResolverHelper.resolve(video.mFilePath);
        File file = new File(path);
        if (!file.isFile()) {
            Toast.makeText(VidmateApplication.getAppContext(), activity.getString(R.string.toast_file_delete), Toast.LENGTH_LONG).show();
            return;
        }

        videoTask = video;
        NewPlayerActivity.launch(activity, 8, video, file.getAbsolutePath(),false,from);
    }


	/**
	 * Hands the URI to whatever app handles ACTION_VIEW for it; no MIME type is set, so matching
	 * relies on the URI alone, and videoTask is cleared and the proxy's static reset runs first.
	 */
	public void openInExternalPlayer(Context context, String uri) {
		videoTask = new VideoTask();
		LocalProxyServer.reset();
		Intent player = new Intent();
		player.setAction(Intent.ACTION_VIEW);
		player.setData(Uri.parse(uri));
		context.startActivity(player);
	}

    /**
     * Decides whether a task needs the high-resolution WebM launcher: with an itag its reported
     * size and format are used, without one the file's own metadata is read, and a null task or
     * item returns true, leaving playback to the caller.
     */
    public boolean tryPlayTask(Activity activity, VideoTask video) {
        if (video != null && video.videoItem != null) {
            ITag tag = video.videoItem.getItag();
            if (tag != null) {
                // Quality is the shorter side: a 3840x2160 itag gives 2160, a 1080x1920 portrait
                // one gives 1080.
                int quality = tag.getWidth() > tag.getHeight() ? tag.getHeight() : tag.getWidth();
                return launchWebmIfNeeded(activity, quality, "video/" + tag.getFormat(), tag.getQuality(), video.videoItem.get("#id"), "download", video.mFilePath);
            } else {
                return tryPlayFile(activity, video.mFilePath, "" + video.id, "download");
            }
        }
        return true;
    }

    /**
     * Reads height, width and MIME type from the file's metadata; an empty path returns true
     * without reading anything.
     */
    public boolean tryPlayFile(Activity activity, String filePath, String id, String category) {
        if (TextUtils.isEmpty(filePath)) {
            return true;
        }

        String height, width;
        String mimeType;
        try {
            height = MediaMetadataHelper.extractMetadata(activity, filePath, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            width = MediaMetadataHelper.extractMetadata(activity, filePath, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            mimeType = MediaMetadataHelper.extractMetadata(activity, filePath, MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
        } catch (Exception ex) {
            // On any extraction error the event is reported and 640x360 video/mp4 is assumed,
            // which gives quality 360 and so never reaches the WebM launcher.
            ReporterFactory.getReporter().event("media_meta_data_ex").param("msg", ex.getMessage()).report();
            height = "360";
            width = "640";
            mimeType = "video/mp4";
        }

        int localWidth = CountFormatter.parseInt(width, 0);
        int localHeight = CountFormatter.parseInt(height, 0);
        // Shorter side again; width 1920 and height 1080 give 1080, labelled 1080p.
        int qualityHeight = localWidth <= localHeight ? localWidth : localHeight;

        return launchWebmIfNeeded(activity, qualityHeight, mimeType, qualityHeight + "p", "" + id, category, filePath);
    }

    /**
     * Returns false after launching PlayerLauncher when quality exceeds 1080 and either the MIME
     * type contains webm or the extension is .webm, otherwise true. Example: a 2160p .webm file
     * launches with video/webm, while a 1080p one returns true because the test is strictly
     * greater.
     */
    private boolean launchWebmIfNeeded(Activity activity, int quality, String mimeType, String qualityStr, String id, String category, String filePath) {
        String format = "";
        // Extensions are matched case-insensitively, so A.WEBM gives webm; any other extension
        // leaves format empty.
        if (filePath.toLowerCase().endsWith(".mp4")) {
            format = "mp4";
        } else if (filePath.toLowerCase().endsWith(".3gp")) {
            format = "3gp";
        } else if (filePath.toLowerCase().endsWith(".mov")) {
            format = "mov";
        } else if (filePath.toLowerCase().endsWith(".wmv")) {
            format = "wmv";
        } else if (filePath.toLowerCase().endsWith(".webm")) {
            format = "webm";
        }

        // In tryPlayFile, metadata extraction can return a null mimeType.
        if (quality > 1080 && ((mimeType != null && mimeType.toLowerCase().contains("webm")) || "webm".equalsIgnoreCase(format))) {
            // When only mimeType matched and the extension is unknown, the mime type is handed on.
            String mime = format.isEmpty() ? mimeType : "video/" + format;
            PlayerLauncher.getInstance().launch(activity, filePath, mime);
            // Records the quality label, id, source category and screen size written as
            // width*height.
            ReporterFactory.getReporter().report("play_248", "quality", qualityStr, "id", id, "type", category, "screen", ScreenUtils2.getScreenWidth(activity) + "*" + ScreenUtils2.getScreenHeight(activity));
            return false;
        }

        return true;
    }
}
