/*
 * Hosts a platform's assist fragment in its own activity so share callbacks have a page to run in.
 * start launches it with a custom action and the platform key; onCreate looks up the platform in
 * ShareManager and places its fragment in root_container. Later new intents and back presses are
 * forwarded to that fragment.
 */
package com.valtano.share.platform.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanreza.vidmat.R;
import com.qihoo360.replugin.loader.a.PluginFragmentActivity;
import com.valtano.share.framework.ShareManager;
import com.valtano.share.platform.Platform;

/**
 * 新起一个独立页面，用来处理分享回调
 */

public class PlatformAssistActivity extends PluginFragmentActivity implements PlatformAssistFragment.DialogListener {

    /**
     * The hosted fragment, set in handleIntent or by the fragment through setDialog; it stays null
     * when no platform was found.
     */
    private PlatformAssistFragment dialog;

    public static void start(Context context, int platformKey) {
        if (context != null) {
            Intent intent = new Intent(context, PlatformAssistActivity.class);
            // NEW_TASK lets callers start the activity from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("com.valtano.share.platform.openAssitPage");
            Bundle bundle = new Bundle();
            bundle.putInt("platformKey", platformKey);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_platform_assist);

        handleIntent(getIntent());
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();

        // Other actions, and platform keys with no match (including the default -1), leave the
        // container empty.
        if ("com.valtano.share.platform.openAssitPage".equals(action)) {
            int platformKey = intent.getIntExtra("platformKey", -1);
            Platform platform = ShareManager.getInstance().getPlatform(platformKey);

            if (platform != null && platform.getAssistFragment() != null) {
                dialog = platform.getAssistFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.root_container, platform.getAssistFragment()).commit();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // New intents reach the fragment before the default handling runs.
        if (dialog != null) {
            dialog.handleNewIntent(intent);
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the activity by itself; the fragment decides,
        // and with no fragment back does nothing.
        if (dialog != null) {
            dialog.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setDialog(PlatformAssistFragment dialog) {
        this.dialog = dialog;
    }
}
