/*
 * Settings hub screen. Each row either opens a sub-settings screen, clears the cache, or opens a
 * translation-help page through BrowserLauncher. Each of these row actions is reported to
 * AnalyticsTracker as event "setting" with a "name" value. As a SkinAware screen it restyles its
 * seven row labels in refreshSkin, which initViews calls once after every label has been found.
 */
package com.lanreza.vidmate.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.browser.launcher.BrowserLauncher;
import com.lanreza.vidmate.common.AnalyticsTracker;
import com.lanreza.vidmate.common.AppConfig;
import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.common.eventbus.EventBusSkinFragmentActivity;
import com.lanreza.vidmate.manager.CacheManager;
import com.lanreza.vidmate.manager.UrlManager;
import com.lanreza.vidmate.skin.SkinUtils;
import com.lanreza.vidmate.skin.listener.SkinAware;
import com.lanreza.vidmate.utils.SkinTextHelper;

public class SettingActivity extends EventBusSkinFragmentActivity implements View.OnClickListener,
		SkinAware {
	private TextView notificationText;
	private TextView downloadText;
	private TextView generalText;
	private TextView clearCacheText;
	private TextView aboutUsText;
	private TextView logOutText;
	private TextView helpTranslateText;

	/**
	 * The log-out row is hidden and given no listener in initViews, so onClick has no case for it,
	 * though refreshSkin still styles its label.
	 */
	private View logOutLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setting_activity);
		
		initViews();
	}
	
	/**
	 * Every TextView is looked up before refreshSkin runs at the end, since refreshSkin styles
	 * each of them.
	 */
	private void initViews() {
		findViewById(R.id.btnBack).setOnClickListener(this);
		
		findViewById(R.id.ll_setting_notification).setOnClickListener(this);
		findViewById(R.id.ll_setting_download).setOnClickListener(this);
		findViewById(R.id.ll_setting_general).setOnClickListener(this);
		findViewById(R.id.ll_setting_clear_cache).setOnClickListener(this);
		findViewById(R.id.ll_setting_about_us).setOnClickListener(this);
		findViewById(R.id.ll_setting_help_translate).setOnClickListener(this);
		
		logOutLayout = findViewById(R.id.ll_setting_log_out);
		logOutLayout.setVisibility(View.GONE);
		logOutLayout.setOnClickListener(null);
		
		notificationText = (TextView) findViewById(R.id.tv_setting_notification);
		downloadText = (TextView) findViewById(R.id.tv_setting_download);
		generalText = (TextView) findViewById(R.id.tv_setting_general);
		clearCacheText = (TextView) findViewById(R.id.tv_setting_clear_cache);
		aboutUsText = (TextView) findViewById(R.id.tv_setting_about_us);
		logOutText = (TextView) findViewById(R.id.tv_setting_log_out);
		helpTranslateText = (TextView) findViewById(R.id.tv_setting_help_translate);
		
		refreshSkin();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
			
		case R.id.ll_setting_notification:
			startActivity(new Intent(this, SettingNotificationActivity.class));
			// Each handled row reports the same "setting" event with a "name" naming the row; back
			// is not tracked.
			AnalyticsTracker.getInstance().track("setting", "name", "notification");
			break;
			
		case R.id.ll_setting_download:
			startActivity(new Intent(this, SettingDownloadActivity.class));
			AnalyticsTracker.getInstance().track("setting", "name", "download");
			break;
			
		case R.id.ll_setting_general:
			// SettingGeneralActivity reads the "from" extra into fromSource and sends it as
			// "refer" with its restricted-mode analytics event.
			Intent intent = new Intent(this, SettingGeneralActivity.class);
			intent.putExtra("from", "settings");
			startActivity(intent);
			AnalyticsTracker.getInstance().track("setting", "name", "general");
			break;
			
		case R.id.ll_setting_clear_cache:
			// CacheManager.clearCache is called from the click on the main thread, and the
			// confirmation toast is built on the application context.
			CacheManager.clearCache();
			AnalyticsTracker.getInstance().track("setting", "name", "clear_cache");
			Toast.makeText(VidmateApplication.getAppContext(), R.string.setting_tip_cacheclear,
					Toast.LENGTH_SHORT).show();
			break;
			
		case R.id.ll_setting_about_us:
			startActivity(new Intent(this, AboutActivity.class));
			AnalyticsTracker.getInstance().track("setting", "name", "about_us");
			break;
			
		case R.id.ll_setting_help_translate:
			// The help URL is stored under the AppConfig key "url_translator_help" and goes
			// through UrlManager.resolveUrl before BrowserLauncher opens it.
			BrowserLauncher.open(this, UrlManager.resolveUrl(AppConfig.getString("url_translator_help")),
					"setting", true, "setting", null, false);
			AnalyticsTracker.getInstance().track("setting", "name", "help_translate");
			break;
			
		default:
			break;
		}
	}

	@Override
	public void refreshSkin() {
		SkinTextHelper.applySkin(notificationText, SkinUtils.getSettingNotificationSkin(this));
		SkinTextHelper.applySkin(downloadText, SkinUtils.getSettingDownloadSkin(this));
		SkinTextHelper.applySkin(generalText, SkinUtils.getSettingGeneralSkin(this));
		SkinTextHelper.applySkin(clearCacheText, SkinUtils.getSettingClearCacheSkin(this));
		SkinTextHelper.applySkin(aboutUsText, SkinUtils.getSettingAboutUsSkin(this));
		SkinTextHelper.applySkin(logOutText, SkinUtils.getSettingLogOutSkin(this));
		SkinTextHelper.applySkin(helpTranslateText, SkinUtils.getSettingHelpTranslateSkin(this));
	}
}
