/*
 * Pages through a list of Meme objects passed in the launching Intent and lets the user like,
 * report, save, share or delete the meme on screen. currentIndex is the shared state: the pager's
 * page listener keeps it in step with the visible page, and updateView redraws the header, counts
 * and buttons from memeList at that index. Save and share first look for a cached MEME_<id>.jpg in
 * the save directory. When that file is absent, the original image is loaded, written on a
 * background task and then shared or announced. Likes, download counts and deletions go to the
 * server through ApiRequest, and likes are also remembered locally in preferences.
 */
package com.lanreza.vidmate.ui.meme;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnobex.library.base.image.ImageLoadListener;
import com.ixnobex.library.base.image.ImageLoader;
import com.ixnobex.library.base.image.ImageOptions;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.AnalyticsTracker;
import com.lanreza.vidmate.common.AppConfig;
import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.favhis.ShareDialog;
import com.lanreza.vidmate.model.Meme;
import com.lanreza.vidmate.model.MemeDeleteEvent;
import com.lanreza.vidmate.network.ApiRequest;
import com.lanreza.vidmate.share.PlatformType;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;
import com.lanreza.vidmate.utils.AsyncTaskUtils;
import com.lanreza.vidmate.utils.DensityUtils;
import com.lanreza.vidmate.utils.FileUtils;
import com.lanreza.vidmate.utils.PrefsUtils;
import com.lanreza.vidmate.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MemeDetailActivity extends BaseSkinFragmentActivity implements View.OnClickListener {

    private View loadingView;
    private TextView titleView;
    private ImageButton deleteButton;
    private ImageButton likeButton;
    private TextView likeCountView;
    private ImageButton leftButton;
    private ImageButton rightButton;
    private ViewPager pager;
    private TextView nameView;
    private TextView downloadView;
    private List<Meme> memeList;
    private int currentIndex = 0;
    private int pageWidth;
    /**
     * Share targets passed to shareMeme and matched in shareToPlatform. SHARE_SAVE_ONLY saves the
     * image without sharing and is the only type that records the download analytics events.
     */
    private final int SHARE_SAVE_ONLY = -1;
    private final int SHARE_FACEBOOK = 0;
    private final int SHARE_WHATSAPP = 1;
    private final int SHARE_INSTAGRAM = 2;
    private final int SHARE_TWITTER = 3;
    private final int SHARE_LINE = 4;
    private final int SHARE_BBM = 5;
    private final int SHARE_MORE = 6;
    private final int SHARE_MESSENGER = 7;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        // launch stores the list and index under these same keys. Without a list there is nothing
        // to show, so the activity closes before any view is set up.
        memeList = intent.getParcelableArrayListExtra("memeList");
        if (memeList == null) {
            finish();
            return;
        }
        int index = intent.getIntExtra("index", 0);

        setContentView(R.layout.s_meme_detail_page);
        loadingView = findViewById(R.id.loadingProgressBar);

        leftButton = (ImageButton) findViewById(R.id.btnLeft);
        leftButton.setOnClickListener(this);
        rightButton = (ImageButton) findViewById(R.id.btnRight);
        rightButton.setOnClickListener(this);
        likeButton = (ImageButton) findViewById(R.id.ibtnLike);
        likeButton.setOnClickListener(this);
        deleteButton = (ImageButton) findViewById(R.id.btnDelete);
        deleteButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tvTitle);
        likeCountView = (TextView) findViewById(R.id.tvLikeNum);
        nameView = (TextView) findViewById(R.id.tvMemeName);
        downloadView = (TextView) findViewById(R.id.tvMemeDownload);

        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.ibtnMemeInfo).setOnClickListener(this);
        findViewById(R.id.ibtnMemeDownload).setOnClickListener(this);
        findViewById(R.id.btnShareWhatsapp).setOnClickListener(this);
        findViewById(R.id.btnShareFacebook).setOnClickListener(this);
        findViewById(R.id.btnShareMessenger).setOnClickListener(this);
        findViewById(R.id.btnShareLine).setOnClickListener(this);
        findViewById(R.id.btnShareBBM).setOnClickListener(this);
        findViewById(R.id.btnShareInstagram).setOnClickListener(this);
        findViewById(R.id.btnShareMore).setOnClickListener(this);
        findViewById(R.id.btnShareTwitter).setOnClickListener(this);
        // Which share buttons appear depends on the configured location: for "ID", Line and BBM
        // replace Facebook and Messenger; otherwise it is the reverse.
        if ("ID".equals(AppConfig.getString("location"))) {
            findViewById(R.id.btnShareFacebook).setVisibility(View.GONE);
            findViewById(R.id.btnShareMessenger).setVisibility(View.GONE);
            findViewById(R.id.btnShareLine).setVisibility(View.VISIBLE);
            findViewById(R.id.btnShareBBM).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.btnShareFacebook).setVisibility(View.VISIBLE);
            findViewById(R.id.btnShareMessenger).setVisibility(View.VISIBLE);
            findViewById(R.id.btnShareLine).setVisibility(View.GONE);
            findViewById(R.id.btnShareBBM).setVisibility(View.GONE);
        }

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The pager's height is set to the screen width minus 120dp, and the same value is passed
        // to the adapter. On a 1080-pixel-wide screen at 3 pixels per dp this is 1080 - 360 = 720.
        pageWidth = dm.widthPixels - DensityUtils.dpToPx(120.0F, this);

        pager = (ViewPager) findViewById(R.id.vp_meme_detail);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, pageWidth);
        pager.setLayoutParams(params);
        // Keeps one page on each side of the current one alive in the pager.
        pager.setOffscreenPageLimit(1);
        pager.setOnPageChangeListener(pageListener);
        MemeDetailPagerAdapter adapter = new MemeDetailPagerAdapter(this, memeList, pageWidth);
        pager.setAdapter(adapter);
        // An index outside the list is ignored, and the first meme is shown.
        if (index >= 0 && index < memeList.size()) {
            currentIndex = index;
            pager.setCurrentItem(currentIndex);
        }
        // Staying on page 0 gives the pager no page change to report, so no onPageSelected arrives
        // and updateView is called directly here. Any other start index reaches updateView through
        // pageListener.
        if (currentIndex == 0) {
            updateView();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnBack) {
            onBackPressed();
        } else if (id == R.id.ibtnLike) {
            Meme meme = memeList.get(currentIndex);
            // A like counts once per device: the id is recorded in the "key_meme_like_ids"
            // preference and later taps are ignored. The count shown is the server's like_num plus
            // one, without refetching it.
            if (meme != null && !PrefsUtils.containsValue("key_meme_like_ids", meme.getId())) {
                Toast.makeText(VidmateApplication.getAppContext(), R.string.video_like_add, Toast.LENGTH_SHORT).show();
                likeCountView.setText("" + (meme.getLike_num() + 1));
                likeButton.setImageResource(R.drawable.meme_liked);
                PrefsUtils.addValue("key_meme_like_ids", meme.getId());
                postMemeAction("url_meme_like", meme.getId());
                AnalyticsTracker.getInstance().track("meme_like", "id", meme.getId());
            }
        } else if (id == R.id.btnLeft) {
            // updateView hides the arrows at the ends, and ViewPager clamps an out-of-range item
            // anyway.
            pager.setCurrentItem(currentIndex - 1);
        } else if (id == R.id.btnRight) {
            pager.setCurrentItem(currentIndex + 1);
        } else if (id == R.id.ibtnMemeInfo) {
            openInfo();
        } else if (id == R.id.ibtnMemeDownload) {
            shareMeme(SHARE_SAVE_ONLY);
        } else if (id == R.id.btnShareFacebook) {
            // The literals match the SHARE_* constants: 0 Facebook, 1 WhatsApp, 2 Instagram, 3
            // Twitter, 4 Line, 7 Messenger, 5 BBM and 6 other apps via shareToOthers.
            shareMeme(0);
        } else if (id == R.id.btnShareWhatsapp) {
            shareMeme(1);
        } else if (id == R.id.btnShareInstagram) {
            shareMeme(2);
        } else if (id == R.id.btnShareTwitter) {
            shareMeme(3);
        } else if (id == R.id.btnShareLine) {
            shareMeme(4);
        } else if (id == R.id.btnShareMessenger) {
            shareMeme(7);
        } else if (id == R.id.btnShareBBM) {
            shareMeme(5);
        } else if (id == R.id.btnShareMore) {
            shareMeme(6);
        } else if (id == R.id.btnDelete) {
            Meme meme = memeList.get(currentIndex);
            if (meme != null) {
                deleteMeme(meme);
            }
        }
    }

    private void openInfo() {
        Meme meme = memeList.get(currentIndex);
        if (meme != null) {
            MemeReportActivity.launch(this, meme.getId());
        }
    }

    /**
     * Share clicks are tracked first. Download events are tracked only for the save-only type,
     * inside the load and save callbacks.
     */
    private void shareMeme(final int type) {
        final Meme meme = memeList.get(currentIndex);
        if (meme == null) {
            return;
        }

        if (type != SHARE_SAVE_ONLY) {
            AnalyticsTracker.getInstance().track("meme_share_click", "id", meme.getId(), "from", "detail");
        }

        // The cache file is named from the meme id, so id 42 maps to MEME_42.jpg in the save
        // directory. If that file already exists, the image is neither reloaded nor saved again.
        File file = new File(StorageUtils.getSaveDir(), "MEME_" + meme.getId() + ".jpg");
        if (!file.exists() || !file.isFile()) {
            // The original image is fetched asynchronously and the loader's callbacks continue the
            // flow; on success, saveAndShare writes the image to disk before any share.
            ImageLoader.getInstance().getLoader().loadImage(meme.getOrig_img(), ImageOptions.defaultOptions(), new ImageLoadListener() {
                @Override
                public void onLoadingComplete(String url, Bitmap bitmap) {
                    if (type == SHARE_SAVE_ONLY) {
                        AnalyticsTracker.getInstance().track("meme_download", "id", meme.getId(), "action", "load complete");
                    }
                    saveAndShare(type, bitmap, meme);
                }

                @Override
                public void onLoadingFailed(String url, Exception e) {
                    loadingView.setVisibility(View.GONE);
                    Toast.makeText(MemeDetailActivity.this, R.string.meme_save_fail, Toast.LENGTH_LONG).show();
                    if (type == SHARE_SAVE_ONLY) {
                        AnalyticsTracker.getInstance().track("meme_download", "id", meme.getId(), "action", "load failed");
                    }
                }
            });
        } else if (type != SHARE_SAVE_ONLY) {
            shareToPlatform(type, meme.getShare_url(), meme.getShare_msg(), file);
        } else {
            // A cached file counts as already saved, so only the toast is shown. No download count
            // is posted, unlike the fresh-save path in saveAndShare.
            Toast.makeText(this, R.string.meme_pic_saved, Toast.LENGTH_LONG).show();
        }
    }

    private void shareToPlatform(int type, String url, String msg, File file) {
        // A missing file ends the share silently; callers pass either a file already on disk or
        // the one just saved.
        if (file == null || !file.exists()) {
            return;
        }

        switch (type) {
            case SHARE_FACEBOOK:
                ShareDialog.shareToFacebook(this, url, msg, file, "detail");
                break;
            case SHARE_WHATSAPP:
                // Each app-specific share passes the target app's package name and platform type,
                // along with the same "detail" tag that shareMeme records as "from".
                ShareDialog.shareToApp(this, "com.whatsapp", url, msg, file, PlatformType.WhatsApp, "detail");
                break;
            case SHARE_LINE:
                ShareDialog.shareToApp(this, "jp.naver.line.android", url, msg, file, PlatformType.Line, "detail");
                break;
            case SHARE_BBM:
                ShareDialog.shareToApp(this, "com.bbm", url, msg, file, PlatformType.Bbm, "detail");
                break;
            case SHARE_INSTAGRAM:
                ShareDialog.shareToApp(this, "com.instagram.android", url, msg, file, PlatformType.Instagram, "detail");
                break;
            case SHARE_MESSENGER:
                ShareDialog.shareToApp(this, "com.facebook.orca", url, msg, file, PlatformType.Messenger, "detail");
                break;
            case SHARE_MORE:
                ShareDialog.shareToOthers(this, url, msg, file, "detail");
                break;
            case SHARE_TWITTER:
                ShareDialog.shareToTwitter(this, url, msg, file, "detail");
                break;
            // SHARE_SAVE_ONLY and any unknown type reach here and do nothing.
            default:
                break;
        }
    }

    /**
     * Writes the loaded bitmap to disk off the main thread through ShareDialog.saveMemeBitmap.
     * Back on the main thread, it either shares the file or, for save-only, posts the download
     * count and toasts the saved path.
     */
    private void saveAndShare(final int type, final Bitmap bitmap, final Meme meme) {
        AsyncTaskUtils.execute(new AsyncTask<String, Void, File>() {

            @Override
            protected File doInBackground(String... params) {
                return saveToFile(params);
            }

            @Override
            protected void onPostExecute(File file) {
                onFileSaved(file);
            }

            protected File saveToFile(String... params) {
                return ShareDialog.saveMemeBitmap(bitmap, meme);
            }

            protected void onFileSaved(File savedFile) {
                loadingView.setVisibility(View.GONE);
                if (savedFile != null) {
                    if (type != SHARE_SAVE_ONLY) {
                        shareToPlatform(type, meme.getShare_url(), meme.getShare_msg(), savedFile);
                    } else {
                        postMemeAction("url_meme_download_num", meme.getId());
                        Toast.makeText(MemeDetailActivity.this,
                                getString(R.string.meme_save_to) + savedFile.getAbsolutePath(), Toast.LENGTH_LONG).show();
                    }
                    // Every successful save passes the file's absolute path to FileUtils.scanFile,
                    // on both the share path and the save-only path.
                    FileUtils.scanFile(savedFile.getAbsolutePath());
                    if (type == SHARE_SAVE_ONLY) {
                        AnalyticsTracker.getInstance().track("meme_download", "id", meme.getId(), "action", "save cuss");
                    }
                } else {
                    // A null file means saving failed; the user gets the save-failure toast and
                    // nothing is shared.
                    if (type == SHARE_SAVE_ONLY) {
                        AnalyticsTracker.getInstance().track("meme_download", "id", meme.getId(), "action", "save failed");
                    }
                    Toast.makeText(MemeDetailActivity.this, R.string.meme_save_fail, Toast.LENGTH_LONG).show();
                }
            }
        }, new String[0]);
    }

    /**
     * Sends a request to the endpoint named by urlKey with the meme id as "id" and does not wait
     * on it; the callback ignores the response.
     */
    private void postMemeAction(String urlKey, String memeId) {
        ApiRequest request = new ApiRequest();
        request.prepare(urlKey, 0, new ApiRequest.ResultCallback() {
            @Override
            public boolean onResult(String helper) {
                return false;
            }
        });
        request.params.put("id", memeId);
        request.execute();
    }

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Swipes and arrow taps update currentIndex only through here, so every handler that
            // reads memeList.get(currentIndex) depends on this listener.
            currentIndex = position;
            updateView();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    };

    /**
     * Redraws everything that depends on the current meme. The arrows hide at the ends: with 5
     * memes, index 0 hides the left arrow and index 4 the right; a single meme hides both.
     */
    private void updateView() {
        if (currentIndex == 0) {
            leftButton.setVisibility(View.GONE);
        } else {
            leftButton.setVisibility(View.VISIBLE);
        }
        if (currentIndex == memeList.size() - 1) {
            rightButton.setVisibility(View.GONE);
        } else {
            rightButton.setVisibility(View.VISIBLE);
        }
        Meme meme = memeList.get(currentIndex);
        if (meme != null) {
            if (AppConfig.DEBUG) {
                titleView.setText("Detail(" + meme.getId() + ")");
            } else {
                titleView.setText("Detail");
            }
            nameView.setText(getString(R.string.meme_upload_by) + meme.getUploader());
            downloadView.setText(meme.getDownload_num());
            // A meme liked on this device shows like_num plus one and the filled icon, matching
            // what the like tap displayed.
            if (PrefsUtils.containsValue("key_meme_like_ids", meme.getId())) {
                likeCountView.setText("" + (meme.getLike_num() + 1));
                likeButton.setImageResource(R.drawable.meme_liked);
            } else {
                likeCountView.setText("" + meme.getLike_num());
                likeButton.setImageResource(R.drawable.meme_like);
            }
            String deleteToken = meme.getToken();
            // The delete button appears only for memes that carry a non-empty token, which
            // deleteMeme sends along with the id.
            if (deleteToken != null && !deleteToken.equals("")) {
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows a spinner the user cannot dismiss, posts the meme's id and token to the delete
     * endpoint and reads the reply in the callback.
     */
    private void deleteMeme(final Meme meme) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.meme_deleting));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        // An exception from showing the dialog is swallowed so that the request is still sent.
        try {
            progressDialog.show();
        } catch (Exception e) {
        }
        ApiRequest request = new ApiRequest();
        request.prepare("url_meme_delete", 0, new ApiRequest.ResultCallback() {
            @Override
            public boolean onResult(String helper) {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (helper != null && !helper.equals("")) {
                        JSONObject json = new JSONObject(helper);
                        // Only a JSON reply whose "status" is "1" counts as a deletion: the
                        // success toast is shown, a MemeDeleteEvent goes out on the default
                        // EventBus for any subscriber, and the screen closes. An empty reply, any
                        // other status or a parse error falls through to the failure toast.
                        if ("1".equals(json.optString("status"))) {
                            Toast.makeText(MemeDetailActivity.this, R.string.meme_delet_succ, Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post(new MemeDeleteEvent());
                            finish();
                            return false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(MemeDetailActivity.this, R.string.meme_delet_fail, Toast.LENGTH_SHORT).show();
                return false;
            }
        });
        request.params.put("id", meme.getId());
        request.params.put("token", meme.getToken());
        request.execute();
    }

    /**
     * Builds the Intent that onCreate reads, putting the list and the start index under the
     * "memeList" and "index" keys.
     */
    public static void launch(Activity activity, ArrayList<Meme> memeList, int index) {
        Intent intent = new Intent(activity, MemeDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("memeList", memeList);
        bundle.putInt("index", index);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
