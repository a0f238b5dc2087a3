/*
 * Base activity for fragment screens: onCreate stores the support FragmentManager and a
 * FragmentHelper, then calls the subclass hooks initViews, initData and initListeners in that
 * order. Back and menu key releases are routed to overridable handlers, and the class also
 * provides shared toast, click-listener and intent-extra helpers.
 */
package com.lanreza.vidmate.media.local.common.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.lanreza.vidmate.media.local.common.ui.helper.FragmentHelper;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;

public abstract class BaseFragmentActivity extends BaseSkinFragmentActivity implements View.OnClickListener {

    protected FragmentManager fragmentManager;
    protected FragmentHelper fragmentHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both fields are assigned before the hooks run, so subclasses can use them inside
        // initViews, initData and initListeners.
        fragmentManager = getSupportFragmentManager();
        fragmentHelper = new FragmentHelper(fragmentManager);

        initViews();
        initData();
        initListeners();
    }

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void initListeners();

    /**
     * If return false, undo the key back event.
     */
    protected boolean handleBack() {
        // With two back-stack entries, back pops one and the activity stays; with none it
        // finishes. It returns true in both cases, so the key is consumed.
        if (fragmentManager.getBackStackEntryCount() <= 0) {
            finish();
        } else {
            fragmentManager.popBackStack();
        }
        return true;
    }

    protected boolean onMenuPressed() {
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Keys are handled on release; back and menu are consumed whenever their handlers return
        // true, and other keys go to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return handleBack();
            case KeyEvent.KEYCODE_MENU:
                return onMenuPressed();
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    protected void setClickListenerById(int id, View.OnClickListener listener) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    protected void showLongToast(int resId) {
        Toast.makeText(this, getResources().getString(resId), Toast.LENGTH_LONG).show();
    }

    protected void showToast(String toast) {
        if (toast == null) return;

        Toast.makeText(this, toast, Toast.LENGTH_LONG).show();
    }

    protected void showShortToast(int resId) {
        Toast.makeText(this, getResources().getString(resId), Toast.LENGTH_SHORT).show();
    }

    protected void finishSafely() {
        // A null manager means onCreate has not run, so nothing is done. Otherwise finish is
        // posted to a Handler on the calling thread's Looper and runs after the current message.
        if (fragmentManager == null)
            return;

        new Handler().post(new Runnable() {
            public void run() {
                finish();
            }
        });
    }

    protected Bundle getIntentExtras() {
        // Returns null when there is no intent or it carries no extras.
        return getIntent() == null ? null : getIntent().getExtras();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
