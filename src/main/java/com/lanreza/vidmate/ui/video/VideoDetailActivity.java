/*
 * Shows one video's detail page. onCreate reads the id extra into videoId, asks the server for
 * url_video_detail with that id, and on the result parses a Video with Gson, then fills in the
 * title, category and cover, or shows a not-found title. The video field stays null until that
 * result arrives, and a tap on play or the cover starts inline playback through prepareVideo only
 * once it is set. The other overrides give the base BaseDetailPlayActivity what it asks for: URL
 * resolving, share, download, report values and play settings.
 */
package com.lanreza.vidmate.ui.video;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixnobex.library.base.image.ImageLoadListener;
import com.ixnobex.library.base.image.ImageLoader;
import com.ixnobex.library.base.image.ImageOptions;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.manager.UrlManager;
import com.lanreza.vidmate.model.Video;
import com.lanreza.vidmate.network.ApiRequest;
import com.lanreza.vidmate.recommend.player.BaseDetailPlayActivity;
import com.lanreza.vidmate.utils.ActivityUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The detail page of a video, movie or show: fetches the item by its id from the server, shows
 * its title and cover, and plays it inline on a tap.
 */
public class VideoDetailActivity extends BaseDetailPlayActivity {

    /**
     * Null until the detail result is parsed, and it stays null when that result's body is null.
     */
    private Video video;

    /**
     * All four values travel as intent extras: id is read in onCreate, click_args by getExtraInfo
     * and referer by getPageFrom; abtag is put but not read in this class.
     */
    public static void start(Context context, String id, String abtag, String clickArgs, String referer) {
        Intent intent = new Intent(context, VideoDetailActivity.class)
                .putExtra("id", id).putExtra("abtag", abtag).putExtra("click_args", clickArgs).putExtra("referer", referer);
        ActivityUtils.start(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_detail_activity);
        initViews();
        // videoId is inherited rather than declared here; getDetailId returns it for reports.
        videoId = getIntent().getStringExtra("id");
        ApiRequest request = new ApiRequest();
        request.params.put("id", videoId);
        request.prepare("url_video_detail", 0, new ApiRequest.ResultCallback() {
            @Override
            public boolean onResult(String body) {
                // A null body skips parsing and leads to the not-found title below; otherwise Gson
                // maps the body's JSON onto Video.
                video = body == null ? null : new Gson().fromJson(body, Video.class);
                ((TextView) findViewById(R.id.video_title)).setText(video == null ? getString(R.string.detail_not_found) : video.title);
                if (video != null) {
                    ((TextView) findViewById(R.id.video_category)).setText(video.category);
                    // The cover URL goes through UrlManager.resolveUrl, the same resolver used for
                    // play, share and download; a failed load leaves videoImg as it was.
                    ImageLoader.getInstance().getLoader().loadImage(UrlManager.resolveUrl(video.image), ImageOptions.defaultOptions(), new ImageLoadListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, Bitmap bitmap) {
                            videoImg.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, Exception e) {
                        }
                    });
                }
                return false;
            }
        });
        request.execute();
    }

    @Override
    public void onClick(View view) {
        // Play and the cover start playback only once video is set; before that, and for every
        // other view, the click goes to the base class.
        if ((view.getId() == R.id.play_btn || view.getId() == R.id.video_img) && video != null) {
            prepareVideo(true, video.url);
        } else {
            super.onClick(view);
        }
    }

    /**
     * Every URL played, shared or downloaded from this page is resolved through UrlManager.
     */
    @Override
    protected String resolveUrl(String videoUrl) {
        return UrlManager.resolveUrl(videoUrl);
    }

    @Override
    protected void onShareClick() {
        // The shared text is the title, a space and the resolved play URL; the title also heads
        // the chooser.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, video.title + " " + resolveUrl(video.url));
        startActivity(Intent.createChooser(share, video.title));
    }

    /**
     * Hands the resolved play URL to the system DownloadManager, which queues it under the video's
     * title.
     */
    @Override
    protected void onDownloadAction() {
        ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(
                new DownloadManager.Request(Uri.parse(resolveUrl(video.url))).setTitle(video.title));
    }

    /** A video has no separate music to open. */
    @Override
    protected void onMusicAction() {
    }

    @Override
    protected String getPageFrom() {
        return getIntent().getStringExtra("referer");
    }

    @Override
    protected String getVideoTitle() {
        return video.title;
    }

    @Override
    protected String getVideoCategory() {
        return video.category;
    }

    @Override
    protected String getDetailId() {
        return videoId;
    }

    /**
     * The quality is sent as text; for example, when no quality was chosen VideoQualityHelper
     * gives 2, which becomes "2".
     */
    @Override
    protected String getVideoQuality() {
        return String.valueOf(VideoQualityHelper.getQuality());
    }

    @Override
    protected String getExtraInfo() {
        return getIntent().getStringExtra("click_args");
    }

    @Override
    protected String getPageType() {
        return "video_detail";
    }

    /**
     * Play settings for the base class: playback starts on its own and does not loop.
     */
    @Override
    protected boolean isAutoPlay() {
        return true;
    }

    @Override
    protected boolean isLooping() {
        return false;
    }

    /**
     * videoController is inherited; the answer is false while there is none.
     */
    @Override
    protected boolean isVideoPlaying() {
        return videoController != null && videoController.isPlaying();
    }

    /**
     * A fresh empty map on each call, so this page adds no extra parameters.
     */
    @Override
    protected Map<String, String> getExtraParams() {
        return new HashMap<>();
    }
}
