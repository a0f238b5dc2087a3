package com.valtano.share.platform.page;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.valtano.share.platform.Platform;

/**
 * The platform's part of the assist page: it runs the platform's action once it shows, takes the
 * results of the apps that the action starts, and cancels on back.
 */
public class PlatformAssistFragment extends Fragment {

    public interface DialogListener {
        void setDialog(PlatformAssistFragment dialog);
    }

    private Platform platform;
    private boolean started;

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof DialogListener) {
            ((DialogListener) context).setDialog(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!started) {
            started = true;
            platform.runCurrentAction();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        platform.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The page was opened again for a new action.
     */
    public void handleNewIntent(Intent intent) {
        platform.runCurrentAction();
    }

    public void onBackPressed() {
        platform.onCancel();
    }
}
