/*
 * Shows a short goodbye screen when the app exits, then closes itself. Once the window gains
 * focus, the goodbye view is made visible and the activity finishes one second later. Pressing
 * Home finishes it at once, through a receiver that is registered in onCreate and removed in
 * onDestroy. Whichever path ends the activity, onDestroy reports completion to AppExitManager.
 */
package com.lanreza.vidmate.ad.newad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.lanreza.vidmat.R;
import com.qihoo360.replugin.loader.a.PluginActivity;

public class AppExitGoodByeActivity extends PluginActivity {

    private View goodByeView;
    private HomeKeyReceiver closeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        registerHomeKeyReceiver();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus can be gained more than once, and each gain posts another delayed finish.
        if (hasFocus) {
            hideAfterDelay();
        }
    }

    private void hideAfterDelay() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                finish();
            }
        };
        goodByeView.setVisibility(View.VISIBLE);
        // Posted on the view, so the runnable runs on the UI thread after 1000 ms.
        goodByeView.postDelayed(runnable, 1000);
    }

    private void initView() {
        setContentView(R.layout.activity_app_exit_goodbye);
        goodByeView = findViewById(R.id.good_bey_view);

    }

    @Override
    protected void onPause() {
        // Passing zero for both resources turns off the transition animation, so the screen
        // disappears without one.
        overridePendingTransition(0, 0);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Reported on every destroy, whether the timer or the Home key ended the activity.
        AppExitManager.getInstance().onGoodByeFinished();
        unregisterHomeKeyReceiver();
        super.onDestroy();
    }


    private void registerHomeKeyReceiver() {
        closeReceiver = new HomeKeyReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(closeReceiver, filter);
    }

    private void unregisterHomeKeyReceiver() {
        // Guarded so a second call, or a call after a failed registration, does not unregister
        // twice.
        if (closeReceiver != null) {
            unregisterReceiver(closeReceiver);
            closeReceiver = null;
        }
    }

    private class HomeKeyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The system sends this action with the extra reason "homekey" when Home is pressed;
            // any other reason leaves the activity open.
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra("reason");
                if ("homekey".equals(reason)) {
                    finish();
                }
            }

        }
    }
}
