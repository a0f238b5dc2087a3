/*
 * Wraps share params in an action of type 1, so a platform's handler can carry it out.
 */
package com.valtano.share.action;

import com.valtano.share.bean.ShareParams;

/**
 * Share what the params describe.
 */
public class ShareAction extends Action {
    private final ShareParams shareParams;

    public ShareAction(ShareParams shareParams) {
        this.shareParams = shareParams;
    }

    @Override
    public int getType() {
        return 1;
    }

    public ShareParams getShareParams() {
        return shareParams;
    }
}
