package com.lanreza.vidmate.favhis;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnobex.library.base.image.ImageLoadListener;
import com.ixnobex.library.base.image.ImageLoader;
import com.ixnobex.library.base.image.ImageOptions;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.AnalyticsTracker;
import com.lanreza.vidmate.model.Meme;
import com.lanreza.vidmate.share.PlatformType;
import com.lanreza.vidmate.share.ShareCallback;
import com.lanreza.vidmate.share.ShareContent;
import com.lanreza.vidmate.share.ShareType;
import com.lanreza.vidmate.utils.ActivityUtils;
import com.lanreza.vidmate.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shares a link or a file: to one app, or through a list of the apps to pick from.
 */
public class ShareDialog extends Dialog {

    private final String title;
    private final String url;
    private final String shareType;
    private final String id;
    private final String image;
    private String from;
    private String source;

    public ShareDialog(Context context, String shareType) {
        this(context, "", "", shareType, "", "", "");
    }

    /** A link (url) with its title, picture and author. */
    public ShareDialog(Context context, String title, String url, String shareType, String id, String image, String author) {
        super(context);
        this.title = title;
        this.url = url;
        this.shareType = shareType;
        this.id = id;
        this.image = image;
    }

    /** The share's content: a video goes with its picture. */
    public ShareDialog(Context context, ShareContent content) {
        this(context, content.getTitle(), content.getLink(), content.getShareType().name(), "", content.getImageUrl(), "");
    }

    public ShareDialog setFrom(String from) {
        this.from = from;
        return this;
    }

    public ShareDialog setSource(String source) {
        this.source = source;
        return this;
    }

    /** Shares the file to WhatsApp. */
    public void shareFile(Context context, File file) {
        shareToApp(context, PlatformType.WhatsApp.packageName, null, null, file, PlatformType.WhatsApp, from);
    }

    /** Lists the platforms; the one tapped gets the link, and the callback is told. */
    public void show(final ShareCallback callback) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        for (final PlatformType platform : PlatformType.values()) {
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.moment_guide_app, list, false);
            row.setText(platform.name());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (ShareType.video.name().equals(shareType) && !TextUtils.isEmpty(image)) {
                        shareWithImage(platform);
                    } else {
                        shareToApp(getContext(), platform.packageName, url, title, null, platform, from);
                    }
                    if (callback != null) {
                        callback.onShare(platform);
                    }
                }
            });
            list.addView(row);
        }
        setContentView(list);
        show();
    }

    /** Lists the platforms; shares are reported as from this place. */
    public void show(String from) {
        setFrom(from);
        show((ShareCallback) null);
    }

    /** Sends the link with its picture saved to a file, or without it when it can't be had. */
    private void shareWithImage(final PlatformType platform) {
        ImageLoader.getInstance().loadImage(image, ImageOptions.defaultOptions(), new ImageLoadListener() {
            @Override
            public void onLoadingComplete(String imageUri, Bitmap bitmap) {
                File file = saveJpeg(bitmap, new File(getContext().getFilesDir(), "share_image.jpg"), 90);
                shareToApp(getContext(), platform.packageName, url, title, file, platform, from);
            }

            @Override
            public void onLoadingFailed(String imageUri, Exception e) {
                shareToApp(getContext(), platform.packageName, url, title, null, platform, from);
            }
        });
    }

    public static void shareToFacebook(Context context, String url, String msg, File file, String from) {
        shareToApp(context, PlatformType.Facebook.packageName, url, msg, file, PlatformType.Facebook, from);
    }

    public static void shareToTwitter(Context context, String url, String msg, File file, String from) {
        shareToApp(context, PlatformType.Twitter.packageName, url, msg, file, PlatformType.Twitter, from);
    }

    /** Lets the user choose the app. */
    public static void shareToOthers(Context context, String url, String msg, File file, String from) {
        shareToApp(context, null, url, msg, file, PlatformType.Others, from);
    }

    /** Saves the meme's picture as JPEG in the save folder, where a later share finds it; null on failure. */
    public static File saveMemeBitmap(Bitmap bitmap, Meme meme) {
        return saveJpeg(bitmap, new File(StorageUtils.getSaveDir(), "MEME_" + meme.getId() + ".jpg"), 95);
    }

    /** Writes the bitmap to the file as JPEG; the file, or null on failure. */
    private static File saveJpeg(Bitmap bitmap, File file, int quality) {
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out) ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Sends the message, the url and the file (each may be null) to the app with this package, or
     * through the chooser when there is none.
     */
    public static void shareToApp(Context context, String packageName, String url, String msg, File file,
                                  PlatformType platform, String from) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType(file == null ? "text/plain" : "image/*");
        String text = (msg == null ? "" : msg + " ") + (url == null ? "" : url);
        if (!text.trim().isEmpty()) {
            intent.putExtra(Intent.EXTRA_TEXT, text.trim());
        }
        if (file != null) {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        if (packageName != null) {
            intent.setPackage(packageName);
        } else {
            intent = Intent.createChooser(intent, null);
        }
        ActivityUtils.start(context, intent);
        AnalyticsTracker.getInstance().track("share", "platform", platform.name(), "from", from);
    }
}
