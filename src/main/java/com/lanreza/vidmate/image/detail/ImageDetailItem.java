/*
 * A custom LinearLayout that shows one picture on a detail page, with the author's avatar and
 * name, a follow button and a row of action buttons. bind copies a PictureData into the views and
 * loads the full image only for the selected position; other positions get a preload. Clicks go
 * through one onClick switch to handlers for profile, follow, like, share, download, share menu
 * and comment. Likes, shares and downloads change the bound PictureData in place before or
 * alongside the server reports. Sharing through whatsappView needs a local file, so it may first
 * run the download path with shareAfter set and share once the download finishes.
 */
package com.lanreza.vidmate.image.detail;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnobex.library.base.util.ToastUtils;
import com.ixnobex.library.base.task.scheduler.TaskScheduler;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.AppConfig;
import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.download.picture.DownloadCallback;
import com.lanreza.vidmate.download.picture.DownloadManager;
import com.lanreza.vidmate.favhis.ShareDialog;
import com.lanreza.vidmate.image.ImageLogger;
import com.lanreza.vidmate.manager.UserManager;
import com.lanreza.vidmate.manager.ApiCallback;
import com.lanreza.vidmate.model.card.PictureData;
import com.lanreza.vidmate.model.events.PostDetailEvent;
import com.lanreza.vidmate.model.user.BaseResponse;
import com.lanreza.vidmate.model.user.UserSummary;
import com.lanreza.vidmate.network.LikeApi;
import com.lanreza.vidmate.permission.PendingTask;
import com.lanreza.vidmate.permission.PermissionHelper;
import com.lanreza.vidmate.permission.TaskQueue;
import com.lanreza.vidmate.share.PlatformType;
import com.lanreza.vidmate.share.ShareCallback;
import com.lanreza.vidmate.share.ShareType;
import com.lanreza.vidmate.ui.user.login.LoginChecker;
import com.lanreza.vidmate.ui.whatsapp.widget.PhotoView;
import com.lanreza.vidmate.utils.DensityUtils;
import com.lanreza.vidmate.utils.LoginHelper;
import com.lanreza.vidmate.utils.ViewAnimUtils;
import com.lanreza.vidmate.utils.ColorUtils;
import com.lanreza.vidmate.utils.image.ImageLoader;

import java.io.File;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Every constructor calls initView, so all views are looked up and listeners attached before bind
 * is first called; the same instance can be bound to another picture by calling bind again.
 */
public class ImageDetailItem extends LinearLayout implements View.OnClickListener {


    private Context context;
    private PictureData picture;
    private ImageView avatarView;
    private TextView nameView;
    private TextView followView;
    private TextView likeView;
    private TextView whatsappView;
    private TextView downloadView;
    private TextView moreView;
    private TextView debugIdView;
    private LinearLayout bottomBar;
    private PhotoView photoView;
    private ImageLoader imageLoader;
    private RelativeLayout.LayoutParams imageLayoutParams;
    private ProgressDialog progressDialog;
    private TextView commentView;
    /**
     * Only onLikeClick uses this, to report that login is needed; it may stay null.
     */
    private com.lanreza.vidmate.image.feed.ImageFeedCallback callBack;
    /**
     * Created lazily by toggleLike, shareLocalFile or the share-menu callback, then reused for
     * later like and share reports.
     */
    private LikeApi pictureRequester;
    /**
     * Set by bind; passed to the profile opener and used as the event index after a follow, which
     * is posted only when this is 0 or more.
     */
    private int position;
    @Nullable
    View.OnClickListener clickListener;
    private String sourceTag = "image_detail";

    public ImageDetailItem(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ImageDetailItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public ImageDetailItem(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The layout is inflated into this view itself, so the findViewById calls below search its
     * children; each action view uses this as its listener and onClick routes by id.
     */
    private void initView(Context context) {
        inflate(context, R.layout.picture_detail_item_business_layout, this);
        this.context = context;

        avatarView = (ImageView) findViewById(R.id.picture_detail_item_avatar);
        avatarView.setOnClickListener(this);
        nameView = (TextView) findViewById(R.id.picture_detail_item_name);
        nameView.setOnClickListener(this);
        followView = (TextView) findViewById(R.id.picture_detail_item_follow);
        followView.setOnClickListener(this);
        likeView = (TextView) findViewById(R.id.picture_detail_item_like);
        likeView.setOnClickListener(this);
        whatsappView = (TextView) findViewById(R.id.picture_detail_item_whatsapp);
        whatsappView.setOnClickListener(this);
        downloadView = (TextView) findViewById(R.id.picture_detail_item_download);
        downloadView.setOnClickListener(this);
        moreView = (TextView) findViewById(R.id.picture_detail_item_more);
        moreView.setOnClickListener(this);

        bottomBar = (LinearLayout) findViewById(R.id.picture_detail_item_bottom_bar);

        photoView = (PhotoView) findViewById(R.id.detail_image);

        commentView = (TextView) findViewById(R.id.picture_detail_item_comment);
        // The comment button is visible and clickable only when LoginChecker.isEnabled();
        // otherwise it is GONE with no listener, so onCommentClick cannot run.
        if (LoginChecker.isEnabled()) {
            commentView.setVisibility(VISIBLE);
            commentView.setOnClickListener(this);
        } else {
            commentView.setVisibility(GONE);
        }

        debugIdView = (TextView) findViewById(R.id.image_detail_debug_id);
        // Kept hidden here; updateDebugId decides visibility on each bind.
        debugIdView.setVisibility(GONE);


        // The follow label gets an unshifted shadow, while the four action labels below get a
        // shadow shifted one dp left and one dp down, converted to pixels by DensityUtils.
        followView.setShadowLayer(3, 0, 0, this.context.getResources().getColor(R.color.black_50_p));
        int shadowOffset = DensityUtils.dpToPx(1, this.context);
        likeView.setShadowLayer(3, -shadowOffset, shadowOffset, this.context.getResources().getColor(R.color.black_50_p));
        whatsappView.setShadowLayer(3, -shadowOffset, shadowOffset, this.context.getResources().getColor(R.color.black_50_p));
        downloadView.setShadowLayer(3, -shadowOffset, shadowOffset, this.context.getResources().getColor(R.color.black_50_p));
        moreView.setShadowLayer(3, -shadowOffset, shadowOffset, this.context.getResources().getColor(R.color.black_50_p));
    }


    /**
     * picture and position are stored before the null check, so a null picture leaves old texts on
     * screen but later handlers see null.
     */
    public void bind(final PictureData picture, int screenWidth, int position, int selectPosition) {
        this.picture = picture;
        this.position = position;
        setVisibility(VISIBLE);
        if (picture != null) {
            // Layout params are set only on the first bind with a picture; a different screenWidth
            // on later binds is ignored.
            if (null == imageLayoutParams) {
                imageLayoutParams = (RelativeLayout.LayoutParams) photoView.getLayoutParams();
                imageLayoutParams.width = screenWidth;
                imageLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                photoView.setLayoutParams(imageLayoutParams);
            }
            // Clears the previous bitmap so a reused item does not show the old picture while the
            // new one loads.
            photoView.setImageBitmap(null);
            if (imageLoader == null) {
                imageLoader = new ImageLoader(photoView, ColorUtils.getImageBgColor());
            }

            // Only the selected page loads fully; for example with selectPosition 3, the item at 3
            // calls load and items at 2 or 4 call preload.
            if (position == selectPosition) {
                imageLoader.load(this.picture.getImg(), this.picture.getImg_big());
            } else {
                imageLoader.preload(this.picture.getImg(), this.picture.getImg_big());
            }


            UserSummary author = picture.getAuthor();
            // The follow label is always reset; checkAuthor decides whether it is shown.
            followView.setText("+ " + context.getResources().getString(R.string.ugc_play_follow));
            nameView.setText(author != null ? author.getNickname() : "");
            likeView.setText(String.valueOf(picture.getLikeCount()));
            whatsappView.setText(String.valueOf(picture.getShare()));
            downloadView.setText(String.valueOf(picture.getDownload()));
            commentView.setText(String.valueOf(picture.getComment()));

            updateLikeIcon(picture.isLiked());
            checkAuthor();
            updateDebugId();
        }
    }

    /**
     * Bounds are set from the drawable's intrinsic size because setCompoundDrawables draws a
     * drawable using its existing bounds; the icon goes above the like count.
     */
    void updateLikeIcon(boolean like) {
        int drawableId;
        if (like) {
            drawableId = R.drawable.moment_detail_item_like;
        } else {
            drawableId = R.drawable.moment_detail_item_unlike;
        }
        Drawable drawable = context.getResources().getDrawable(drawableId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        likeView.setCompoundDrawables(null, drawable, null, null);
    }


    @Override
    public void onClick(View v) {
        // Avatar and name both open the profile; ids not listed here are ignored.
        int id = v.getId();
        switch (id) {
            case R.id.picture_detail_item_avatar:
            case R.id.picture_detail_item_name:
                openProfile();
                break;
            case R.id.picture_detail_item_follow:
                onFollowClick();
                break;
            case R.id.picture_detail_item_like:
                onLikeClick();
                break;
            case R.id.picture_detail_item_whatsapp:
                onWhatsappClick();
                break;
            case R.id.picture_detail_item_download:
                onDownloadClick();
                break;
            case R.id.picture_detail_item_more:
                showShareMenu();
                break;
            case R.id.picture_detail_item_comment:
                onCommentClick(v);
                break;
        }
    }

    public void setCallBack(com.lanreza.vidmate.image.feed.ImageFeedCallback callBack) {
        this.callBack = callBack;
    }


    /**
     * The picture is attached as the view's tag so the outside listener can tell which picture the
     * comment click belongs to.
     */
    private void onCommentClick(View v) {
        ImageLogger.logAction(picture, "comment", sourceTag);
        v.setTag(picture);

        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    private void openProfile() {
        LoginHelper.openProfile(context, sourceTag, picture.getAuthor(), position);
    }

    /**
     * A logged-out user is sent to login and nothing else happens; a follow is sent only when the
     * author exists and is not already followed, with the wait dialog shown until either callback
     * hides it.
     */
    private void onFollowClick() {
        if (!UserManager.getInstance().isLoggedIn()) {
            LoginHelper.startLogin(context, sourceTag);
            return;
        }
        final UserSummary user = picture.getAuthor();
        if (null != user && !user.isFollow() && context != null) {
            showProgress(context.getString(R.string.dlg_please_wait));
            followAuthor(user);
        }
    }

    /**
     * Success counts only when the response is a BaseResponse with code 1000; any other reply just
     * hides the dialog. On success the author is marked followed locally, the follow button is
     * hidden, and an event with type 2 and followType 101 is posted on the default EventBus for
     * this position.
     */
    private void followAuthor(final UserSummary user) {
        UserManager.getInstance().follow(user.getId(), new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                hideProgress();
                if (null != data && data instanceof BaseResponse && ((BaseResponse) data).getCode() == 1000) {
                    user.setFollow(true);
                    checkAuthor();

                    //post event
                    if (position >= 0) {
                        PostDetailEvent event = new PostDetailEvent();
                        event.position = position;
                        event.type = 2;
                        event.followType = 101;
                        org.greenrobot.eventbus.EventBus.getDefault().post(event);
                    }
                }
            }

            @Override
            public void onFailure(String errMsg) {
                // The server's message is shown as a toast; the follow state is left unchanged.
                hideProgress();
                if (context != null) {
                    ToastUtils.show(context, errMsg);
                }
            }
        });

    }


    /**
     * With no author the follow button keeps its current visibility.
     */
    private void checkAuthor() {
        UserSummary author = picture.getAuthor();
        if (author == null) {
            return;
        }
        followView.setVisibility(author.isFollow() ? GONE : VISIBLE);
    }


    /**
     * The action is logged even when logged out; the callback is told before login starts, and the
     * like is not toggled.
     */
    private void onLikeClick() {
        ImageLogger.logAction(picture, "like", sourceTag);
        if (!UserManager.getInstance().isLoggedIn()) {
            if (callBack != null) {
                callBack.onLoginRequired(picture);
            }
            LoginHelper.startLogin(context, sourceTag);
            return;
        }

        toggleLike();
    }

    /**
     * The local state changes first, then the request is sent: for example an unliked picture with
     * 10 likes becomes liked with 11 and calls like(picture, false); a liked one drops by one and
     * calls like(picture, true). The label, icon and a scale animation then show the new state.
     */
    private void toggleLike() {
        if (null == pictureRequester) {
            pictureRequester = new LikeApi();
        }

        if (!picture.isLiked()) {
            picture.setLiked(true);
            picture.setLikeCount(picture.getLikeCount() + 1);
            pictureRequester.like(picture, false);
        } else {
            picture.setLiked(false);
            picture.setLikeCount(picture.getLikeCount() - 1);
            pictureRequester.like(picture, true);
        }

        likeView.setText(String.valueOf(picture.getLikeCount()));
        updateLikeIcon(picture.isLiked());
        ViewAnimUtils.startScaleAnim(likeView);
    }


    /**
     * Nothing happens when there is no top activity. Without storage write permission, share is
     * queued as a PendingTask with code 10016 and permission is requested with that same code;
     * with permission it shares at once.
     */
    private void onWhatsappClick() {
        Activity act = VidmateApplication.getInstance().getTopActivity();
        if (act != null) {
            if (EasyPermissions.hasPermissions(act, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                share();
            } else {
                TaskQueue.getInstance().add(new PendingTask(10016, new Runnable() {
                    @Override
                    public void run() {
                        share();
                    }
                }));
                EasyPermissions.requestPermissions(
                        act,
                        act.getString(R.string.storage_permission_msg),
                        10016, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
            }
        }
    }

    /**
     * With no local path the picture is downloaded first with shareAfter true, and that download
     * ends by calling shareLocalFile.
     */
    private void share() {
        ImageLogger.logAction(picture, "share", sourceTag);
        if (TextUtils.isEmpty(picture.getLocalPath())) {
            downloadPicture(true);
        } else {
            shareLocalFile();
        }
    }

    /**
     * Shares the file at the picture's local path, raises the local share count by one, updates
     * the label and reports the share.
     */
    private void shareLocalFile() {
        if (null == pictureRequester) {
            pictureRequester = new LikeApi();
        }

        final ShareDialog dialog = new ShareDialog(context, ShareType.picture.toString());
        dialog.shareFile(context, new File(picture.getLocalPath()));

        picture.setShare(picture.getShare() + 1);
        whatsappView.setText(String.valueOf(picture.getShare()));
        pictureRequester.reportShare(picture);
    }

    /**
     * The big image URL is passed twice along with id and author nickname, or an empty string
     * without an author. A share is reported for each platform picked, but unlike shareLocalFile
     * the local share count is not changed.
     */
    private void showShareMenu() {
        ImageLogger.logAction(picture, "more", sourceTag);
        ShareDialog dialog = new ShareDialog(context, "", picture.getImg_big(),
                ShareType.picture.toString(), picture.getId(), picture.getImg_big(), picture.getAuthor() != null ? picture.getAuthor().getNickname() : "");
        dialog.setFrom("picture_detail").setSource(picture.getSource()).show(new ShareCallback() {
            @Override
            public void onShare(PlatformType platform) {
                if (null == pictureRequester) {
                    pictureRequester = new LikeApi();
                }

                pictureRequester.reportShare(picture);
            }
        });
    }


    /**
     * The download starts only in onGranted; the request uses code 0.
     */
    private void onDownloadClick() {
        ImageLogger.logAction(picture, "download", sourceTag);
        PermissionHelper.request(context, 0, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                downloadPicture(false);
            }
        });
    }

    /**
     * With shareAfter true the "already downloaded" check, the toasts and the download count are
     * all skipped, so a share always downloads again when it has no local path.
     */
    private void downloadPicture(final boolean shareAfter) {

        boolean exist = picture.isDownLoad();
        if (exist && !shareAfter) {
            ToastUtils.show(context, R.string.download_exist);
            return;
        }
        if (!shareAfter) {
            Toast.makeText(context, R.string.download_add, Toast.LENGTH_SHORT).show();
        }
        // Start time for keeping result feedback at least about one second after the tap.
        final long startTime = System.currentTimeMillis();
        DownloadManager.getInstance().download(picture, new DownloadCallback() {
            @Override
            public void onFailed(final int state, final String message) {
                // The delay is 1000 ms minus the time taken, floored at 0: a failure after 300 ms
                // waits 700 ms, one after 1500 ms waits 0. The message is shown on the main
                // thread, and only for a plain download.
                long dtime = 1000l - (System.currentTimeMillis() - startTime);
                dtime = dtime >= 0 ? dtime : 0;
                TaskScheduler.postDelayed(TaskScheduler.MAIN, new Runnable() {
                    @Override
                    public void run() {
                        if (!shareAfter) {
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, dtime);
            }

            @Override
            public void onSuccess(final File file) {
                // The picture is updated before the delay; count and downloaded flag change only
                // for a plain download, while the local path is stored whenever a file is
                // returned, which shareLocalFile reads.
                if (null != picture) {
                    if (!shareAfter) {
                        picture.setDownload(picture.getDownload() + 1);
                        picture.setDownLoaded(true);
                    }
                    if (file != null) {
                        picture.setLocalPath(file.getAbsolutePath());
                    }
                }

                long dtime = 1000l - (System.currentTimeMillis() - startTime);
                dtime = dtime < 0 ? 0 : dtime;
                // Same one-second minimum as the failure path, then either refresh the count and
                // toast success, or continue into sharing.
                TaskScheduler.postDelayed(TaskScheduler.MAIN, new Runnable() {
                    @Override
                    public void run() {
                        if (null != picture && !shareAfter) {
                            downloadView.setText(String.valueOf(picture.getDownload()));
                        }

                        if (!shareAfter) {
                            Toast.makeText(context, R.string.img_download_succ, Toast.LENGTH_SHORT).show();
                        } else {
                            shareLocalFile();
                        }
                    }
                }, dtime);
            }
        });
    }

    /**
     * One dialog is reused; a showing one is dismissed before the new message is set. Any
     * exception from show is caught and ignored, so the dialog may simply not appear.
     */
    private void showProgress(String text) {
        if (null == progressDialog) {
            progressDialog = new ProgressDialog(context);
        }

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(text);
        try {
            progressDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing when the dialog was never created or is not showing.
     */
    private void hideProgress() {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * Debug builds show the picture id; other builds hide the view and clear its text.
     */
    private void updateDebugId() {
        if (AppConfig.DEBUG) {
            debugIdView.setVisibility(VISIBLE);
            debugIdView.setText(picture.getId());
        } else {
            debugIdView.setVisibility(GONE);
            debugIdView.setText("");
        }

    }


}
