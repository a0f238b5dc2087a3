/*
 * A base activity for screens hosted through RePlugin's PluginFragmentActivity. Before creation it
 * wraps the base context in the saved language. After every setContentView overload it reapplies
 * window globalization and the status bar style. Lifecycle callbacks run the framework call inside
 * try/catch and log failures instead of crashing. On resume it applies brightness and an ad hook.
 * It also offers fragment replace helpers, passes permission results to the callbacks held by
 * TaskQueue, and reports permission denials.
 */
package com.lanreza.vidmate.common;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.lanreza.vidmate.WelcomeActivity;
import com.lanreza.vidmate.ad.newad.NewAdUtils;
import com.lanreza.vidmate.manager.BrightnessManager;
import com.lanreza.vidmate.manager.globalization.GlobalizationUtils;
import com.lanreza.vidmate.media.player.PlayerLog;
import com.lanreza.vidmate.permission.TaskQueue;
import com.lanreza.vidmate.reporter.ReporterFactory;
import com.lanreza.vidmate.skin.SkinUtils;
import com.lanreza.vidmate.utils.ActivityResultHandler;
import com.lanreza.vidmate.utils.LogUtils;
import com.lanreza.vidmate.utils.StatusBarUtils;
import com.qihoo360.replugin.loader.a.PluginFragmentActivity;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class BaseFragmentActivity extends PluginFragmentActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Set only after super.onCreate returns, so it is null in attachBaseContext and during the
     * framework's own creation steps.
     */
    protected Resources resources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getResources();
        LogUtils.Logger.log("Activity onCreate " + this.getClass().getSimpleName());
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView overload calls the same two steps after super, so the window and
        // status bar settings apply to whichever content is set last.
        super.setContentView(layoutResID);
        adjustWindow();
        applyStatusBarStyle();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with request code 50000 go to ActivityResultHandler; subclasses must
        // override this method to handle any other code.
        if (requestCode == 50000) {
            ActivityResultHandler.handleResult(resultCode, data);
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        adjustWindow();
        applyStatusBarStyle();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        adjustWindow();
        applyStatusBarStyle();
    }

    /**
     * In day mode it first asks for dark status text. If that call returns false, it falls back to
     * a semi-transparent dark bar so light text stays readable; otherwise it uses a white bar.
     * Night mode always sets light text on a dark bar.
     */
    protected void applyStatusBarStyle() {
        StatusBarUtils.setFitsSystemWindows(this, true);
        StatusBarUtils.setTranslucentStatus(this);
        if (!SkinUtils.isNightMode()) {
            if (!StatusBarUtils.setDarkStatusText(this, true)) {
                StatusBarUtils.setStatusBarColor(this, Color.parseColor("#40000000"));
            } else {
                StatusBarUtils.setStatusBarColor(this, Color.parseColor("#ffffff"));
            }
        } else {
            StatusBarUtils.setDarkStatusText(this, false);
            StatusBarUtils.setStatusBarColor(this, Color.parseColor("#282828"));
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        // The log line sits inside the try, and any exception from super.onPause is logged through
        // PlayerLog and swallowed.
        try {
            LogUtils.Logger.log("Activity onPause " + this.getClass().getSimpleName());
            super.onPause();
        } catch (Exception e) {
            PlayerLog.PlayerLogger.error("", e);
        }
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
        } catch (Exception e) {
            PlayerLog.PlayerLogger.error("", e);
        }
    }

    @Override
    protected void onResume() {
        try {
            LogUtils.Logger.log("Activity onResume " + this.getClass().getSimpleName());
            super.onResume();
        } catch (Exception e) {
            PlayerLog.PlayerLogger.error("", e);
        }
        // Runs outside the try, so brightness and the ad hook still apply even when super.onResume
        // throws.
        BrightnessManager.getInstance().applyBrightness(this);
        // WelcomeActivity is the one activity the ad resume hook skips; every other subclass
        // triggers it on each resume.
        if (!(this instanceof WelcomeActivity)) {
            NewAdUtils.onActivityResume(this);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            LogUtils.Logger.log("Activity onDestroy " + this.getClass().getSimpleName());
            super.onDestroy();
        } catch (Exception e) {
            PlayerLog.PlayerLogger.error("", e);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate. A null or empty saved language keeps the base context unchanged,
        // and any other value wraps it so resources load in that locale.
        String lc = AppConfig.getString("language");

        if (lc != null && !lc.equals("")) {
            super.attachBaseContext(new ContextWrapper(GlobalizationUtils.wrapContext(newBase, lc)));
        } else {
            super.attachBaseContext(newBase);
        }
        // 更新语言
        GlobalizationUtils.setLanguage(lc);
    }

    private void adjustWindow() {
        Window window = getWindow();
        GlobalizationUtils.applyToWindow(window);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Always returns false; the pending transactions run at once when the replace was committed.
     */
    protected boolean replaceFragmentNow(Fragment fragment, int layoutId) {
        // Pending transactions are executed only when replaceFragment reports a successful commit;
        // exceptions from that execution are logged, not thrown.
        try {
            if (replaceFragment(fragment, layoutId)) {
                getSupportFragmentManager().executePendingTransactions();
            }
        } catch (Exception e) {
            PlayerLog.PlayerLogger.error("", e);
        }
        return false;
    }

    /**
     * Uses commitAllowingStateLoss so that a replace after onSaveInstanceState does not throw, but
     * the change can be lost on restore. Returns whether the replace was committed.
     */
    protected boolean replaceFragment(Fragment fragment, int layoutId) {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transcation = fragmentManager.beginTransaction();
            transcation.replace(layoutId, fragment);
            transcation.commitAllowingStateLoss();
            return true;
        } catch (Exception e) {
            // Exceptions here are printed to the stack trace rather than sent to PlayerLog, and
            // the method then returns false.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions sends the results to the callbacks held by TaskQueue, so which callbacks
        // run depends on what TaskQueue returns.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, TaskQueue.getInstance().getPermissionCallbacks());

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> deniedPers) {
        // TaskQueue is told first. The a_r_permission event then carries the request code as
        // referer, with dtype "noshow" when EasyPermissions finds a permanent denial and "ok"
        // otherwise.
        TaskQueue.getInstance().onPermissionsDenied();
        if (EasyPermissions.somePermissionPermanentlyDenied(this, deniedPers)) {
            ReporterFactory.getReporter().event("a_r_permission").param("referer", String.valueOf(requestCode)).param("type", "deny").param("dtype", "noshow").report();
        } else {
            ReporterFactory.getReporter().event("a_r_permission").param("referer", String.valueOf(requestCode)).param("type", "deny").param("dtype", "ok").report();
        }
    }
}
