/*
 * Shares a link to Facebook, first through the installed Facebook app's platform protocol and, if
 * that intent cannot be started, through a web feed dialog. handle accepts type-1 share actions
 * and sends web-type shares (share type 2) to tryFeedIntent. Its intent is launched from the
 * platform's assist fragment with request code 10002, so the reply returns through
 * onActivityResult. Both the app reply and the web dialog's values end in handleResult, which maps
 * the protocol result to the platform's onResult, onCancel or onError.
 */
package com.valtano.share.platform.facebook.share;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import com.valtano.share.action.Action;
import com.valtano.share.action.ActionRet;
import com.valtano.share.action.ShareAction;
import com.valtano.share.bean.ShareParams;
import com.valtano.share.framework.exception.NineappsCommonException;
import com.valtano.share.framework.exception.UserCancelException;
import com.valtano.share.net.AbstractException;
import com.valtano.share.platform.FacebookPlatform;
import com.valtano.share.platform.PlatformMethodHandler;
import com.valtano.share.platform.facebook.protocol.FacebookProtocolUtil;
import com.valtano.share.platform.facebook.FacebookWebDialog;
import com.valtano.share.platform.page.WebPageCallback;

import java.net.URLEncoder;
import java.util.UUID;

public class FacebookShareMethod extends PlatformMethodHandler<FacebookPlatform> {

    private FacebookPlatform platform;

    public FacebookShareMethod(FacebookPlatform platform) {
        super(platform);

        this.platform = platform;
    }

    @Override
    public boolean handle(Action action) {
        // Returns true for every type-1 ShareAction, even when handleShare does nothing (null
        // params or a share type other than 2); any other action returns false.
        boolean result = true;

        switch (action.getType()) {
            case 1:
                if (!(action instanceof ShareAction)) {
                    result = false;
                } else {
                    handleShare((ShareAction) action);
                }

                break;
            default:
                result = false;
                break;
        }

        return result;
    }

    private void handleShare(ShareAction action) {
        if (action.getShareParams() == null) {
            return;
        }

        ShareParams params = action.getShareParams();

        // 仅网页类型分享：先尝试facebook app，失败时打开网页对话框
        if (params.getShareType() == 2 && !tryFeedIntent(params)) {
            openFeedDialog(params);
        }
    }

    /**
     * 启动外部的app，比如facebook
     *
     * @param intent      intent
     * @param requestCode requestCode
     */
    protected boolean startIntent(Intent intent, int requestCode) {
        // A null intent and ActivityNotFoundException both return false, which makes handleShare
        // open the web dialog instead.
        if (intent == null) {
            return false;
        } else {
            try {
                // Launched from the platform's assist fragment rather than an activity; the reply
                // is expected in onActivityResult under the same request code.
                platform.getAssistFragment().startActivityForResult(intent, requestCode);
                return true;
            } catch (ActivityNotFoundException ex) {
                return false;
            }
        }
    }

    private boolean tryFeedIntent(ShareParams shareParams) {
        Intent intent = new Intent();

        intent.setAction("com.facebook.platform.PLATFORM_ACTIVITY");
        intent.setPackage("com.facebook.katana");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Extras follow the Facebook platform protocol: the protocol version, the feed-dialog
        // action and the app id.
        intent.putExtra("com.facebook.platform.protocol.PROTOCOL_VERSION", 20160327)
                .putExtra("com.facebook.platform.protocol.PROTOCOL_ACTION", "com.facebook.platform.action.request.FEED_DIALOG")
                .putExtra("com.facebook.platform.extra.APPLICATION_ID", platform.getAppId());


        Bundle bridgeArgs = new Bundle();

        // A fresh random action id is generated for each request.
        bridgeArgs.putString("action_id", UUID.randomUUID().toString());

        intent.putExtra("com.facebook.platform.protocol.BRIDGE_ARGS", bridgeArgs);

        Bundle methodArgs = new Bundle();

        // Link, title and image come straight from the share params, so null values are stored as
        // null.
        methodArgs.putBoolean("DATA_FAILURES_FATAL", false);
        methodArgs.putString("LINK", shareParams.getLinkUrl());
        methodArgs.putString("TITLE", shareParams.getText());
        methodArgs.putString("IMAGE", shareParams.getImgUrl());

        intent.putExtra("com.facebook.platform.protocol.METHOD_ARGS", methodArgs);

        // The resolved intent replaces the built one, and startIntent handles a null result.
        intent = FacebookProtocolUtil.resolveIntent(platform.getConfiguration(), intent);

        // 启动intent失败
        return startIntent(intent, 10002);
    }

    private void openFeedDialog(ShareParams shareParams) {
        // Text and image fall back to empty strings before encoding; the link has no fallback, so
        // it must be non-null.
        StringBuilder builder = new StringBuilder("https://m.facebook.com/v2.8/dialog/feed?");

        builder.append("&name=").append(URLEncoder.encode(shareParams.getText() == null ? "" : shareParams.getText()));
        builder.append("&app_id=").append(platform.getAppId());
        builder.append("&link=").append(URLEncoder.encode(shareParams.getLinkUrl()));
        builder.append("&picture=").append(URLEncoder.encode((shareParams.getImgUrl() == null ? "" : shareParams.getImgUrl())));

        builder.append("&sdk=").append("android-4.16.1");
        builder.append("&redirect_uri=").append(URLEncoder.encode("fbconnect://success"));

        String url = builder.toString();

        FacebookWebDialog facebookWebDialog = new FacebookWebDialog();

        facebookWebDialog.show(platform.getActivity(), null, url, new WebPageCallback() {
            @Override
            public void onCancel() {
                platform.onCancel();
            }

            @Override
            public void onComplete(Bundle values, AbstractException e) {
                // A successful dialog's values are wrapped in an Intent, so the same handleResult
                // parsing serves both the app path and the web path.
                if (e == null) {
                    Intent intent = new Intent();
                    intent.putExtras(values);
                    handleResult(intent);
                } else {
                    platform.onError(e);
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only the request code used by tryFeedIntent is handled, and the result code is not
        // checked; a null intent reports error 22005.
        if (10002 == requestCode) {
            if (intent == null) {
                // data为空，则表示分享未成功
                platform.onError(new NineappsCommonException("Facebook", 22005, "分享失败，Intent data 为空"));

                return;
            }
            handleResult(intent);
        }
    }

    /**
     * 运行结果获取
     */
    private void handleResult(Intent intent) {
        // The call id read from the reply selects any exception FacebookProtocolUtil holds for
        // that call.
        String callId = FacebookProtocolUtil.getCallId(intent);

        AbstractException exception = FacebookProtocolUtil.getException(callId);

        if (exception != null) {
            // facebook 回调中明确有exception异常产生
            if (exception instanceof UserCancelException) {
                //用户取消
                platform.onCancel();
            } else {
                platform.onError(exception);
            }
        } else {
            //没有exception，校验result数据结构是否正确
            Bundle bundle = FacebookProtocolUtil.getResultBundle(intent);

            // A null result bundle ends here with no callback at all.
            if (bundle != null) {
                String action = FacebookProtocolUtil.getResultAction(bundle);

                // A missing action counts as success, as does post in any case; cancel maps to
                // onCancel, and any other value reports error 22006.
                if (action == null || "post".equalsIgnoreCase(action)) {
                    // 成功
                    ActionRet.Result result = ActionRet.Result.create(platform.getPlatformKey(), platform.getCurrentAction(),platform.getTagId(), "result_success");

                    platform.onResult(result);
                } else if ("cancel".equalsIgnoreCase(action)) {
                    platform.onCancel();
                } else {
                    //action值不正确
                    platform.onError(new NineappsCommonException("Facebook", 22006, "facebook 分享result 数据出错"));
                }
            }
        }
    }

}
