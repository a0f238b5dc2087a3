package com.calvilio.adsdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calvilio.adsdk.platform.AdPlatform;
import com.calvilio.adsdk.platform.ChannelAdPlatform;
import com.calvilio.adsdk.util.AdFileUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class AdWebView extends WebView {

    private static final String TAG = "AdWebView";

    private final Activity activity;
    private Object menuHandler;
    public static String channel = AdConstants.channel;
    private static String baseUrl = AdConstants.sdkHost + "/sdk/" + channel + "/";
    private static String configUrl = baseUrl + "adconfig.json";

    public AdWebView(Activity context) {
        super(context);
        this.activity = context;
        init(this);
        ((ViewGroup) context.getWindow().getDecorView()).addView(this);
        platform = new AdJsBridge(getContext(), createPlatforms(context), this);
        addJavascriptInterface(platform, "CalvilioADSDK");
        loadUrl(AdConstants.lobbyUrl);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // One press brings a key down and a key up: only the up goes back.
            if (event.getAction() != KeyEvent.ACTION_UP) {
                return true;
            }
            if (canGoBack()) {
                goBack();
                if (!canGoBack()) {
                    showMenu("", false);//防止回到主页，菜单不隐藏
                }
                return true;
            } else {
                back(AdConstants.defaultBackAction);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    AdJsBridge platform;

    private String pauseAudioScript =
            "audioEty = document.getElementsByTagName('audio')[0];" +
                    " isHtmlAudioPaused = audioEty.paused;" +
                    "if(!audioEty.paused) {" +
                    "audioEty.pause();" +
                    "}";
    private String playAudioScript =
            "audioEty = document.getElementsByTagName('audio')[0];" +
                    " isHtmlAudioPaused = audioEty.paused;" +
                    "if(!audioEty.paused) {" +
                    "udioEty.play();" +
                    "}";

    private AdPlatform[] createPlatforms(Activity activity) {
        String[] winner = readAdConfig(activity);
        if (winner != null && winner.length > 0) {
            AdPlatform[] adPlatforms = new AdPlatform[winner.length];
            for (int i = 0; i < winner.length; i++) {
                if ("unity".equals(winner[i])) {
                    adPlatforms[i] = new ChannelAdPlatform(activity);
                } else {
                    adPlatforms[i] = new ChannelAdPlatform(activity);
                }
            }
            return adPlatforms;
        }
        return new AdPlatform[]{
                new ChannelAdPlatform(activity)
        };
    }

    @Override
    public void destroy() {
        super.destroy();
        platform.onDestroy();
    }


    private String[] readAdConfig(Activity activity) {
        String[] winner = {"unity"};
        try {
            JSONObject jsb = new JSONObject(AdFileUtils.readText(new FileInputStream(new File(activity.getFilesDir(), "adconfig.json"))));
            JSONArray jsonAdArray = jsb.optJSONArray("limit");
            JSONArray levels = jsb.optJSONArray("level");

            boolean allow = jsb.optBoolean("allow", false);
            if (allow) {
                Log.i(TAG, "compareConfigVersion: allow all level:" + levels);
                jsonAdArray = levels;
            }
            AdConstants.lobbyUrl = jsb.optString("lobby", AdConstants.lobbyUrl);
            Log.i(TAG, " lobby :" + AdConstants.lobbyUrl);

            String[] levelNames = new String[jsonAdArray.length()];


            for (int i = 0; i < jsonAdArray.length(); i++) {
                String s = jsonAdArray.optString(i, "unity");
                levelNames[i] = s;
            }
            if (levelNames.length > 0) {
                Log.i(TAG, "compareConfigVersion: winer is :" + levelNames);
                winner = levelNames;
            }
        } catch (FileNotFoundException e) {
            Log.i(TAG, "compareConfigVersion: not found the adconfig.json, use the default settings");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 开始更新config，
        AdFileUtils.download(configUrl, new AdFileUtils.DownloadCallback<String>() {
            @Override
            public void onDownloaded(String content, String url, String etag, int totalLength) {
                try {
                    AdFileUtils.writeStream(new ByteArrayInputStream(content.getBytes()), new File(activity.getFilesDir(), "adconfig.json"), false);
                    Log.i(TAG, "compareConfigVersion: new config is: " + content);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return winner;
    }


    public void callJS(String js) {
        super.loadUrl("javascript:" + js);
    }

    public void init(final WebView view) {
        WebSettings webSettings = view.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //设置自适应屏幕，两者合用
        webSettings.setUseWideViewPort(true);//将图片调整到适合屏幕
        webSettings.setLoadWithOverviewMode(true);
        // 启用内置缩放装置
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheMaxSize(1024 * 1024 * 800);
        String appCachePath = view.getContext().getCacheDir().getAbsolutePath() + File.separator + "H5Game";
        Log.d(TAG, "set app cache path:" + appCachePath);
        File file = new File(appCachePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        webSettings.setAppCacheEnabled(true);
        //应用可以有数据库
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCachePath(appCachePath);
        webSettings.setDatabasePath(appCachePath);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // WebView允许从file域的HTML/JS中读取数据.
        webSettings.setAllowFileAccess(true);
        // 开启WebView远程调试
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setWebContentsDebuggingEnabled(true);
        }
        view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.i(TAG, "onPageStarted: urlHome: " + url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i(TAG, "onPageFinished: view ");
                if (platform != null) {
                    platform.onPageLoaded();
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.i(TAG, String.format("onReceivedError: [%d],%s,,%s", errorCode, description, failingUrl));
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i(TAG, "shouldOverrideUrlLoading.url: " + url);
                return openLink(view, url);
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Log.i(TAG, "shouldOverrideUrlLoading.request: " + request);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    return openLink(view, request.getUrl().toString());
                }
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

    }


    /**
     * Only pages of the lobby's and the SDK's hosts load here, beside the bridge; a link to any
     * other site opens outside the app.
     */
    private boolean openLink(WebView view, String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host != null && (host.equals(Uri.parse(AdConstants.lobbyUrl).getHost())
                || host.equals(Uri.parse(AdConstants.sdkHost).getHost()))) {
            view.loadUrl(url);
        } else {
            try {
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e) {
                Log.e(TAG, "open " + url + ", case by" + e);
            }
        }
        return true;
    }

    /**
     * 打开游戏
     */
    public void loadGame(Intent intent) {
        String data = intent.getStringExtra("data");
        Log.i(TAG, "loadGame: intent.action " + intent.getAction() + "   ," + data);
        if (data != null && data.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String url = jsonObject.optString("url");
                if (url != null && url.equals(getUrl())) {
                    // 与当前地址相同时不重新加载
                    Log.i(TAG, "loadGame: ignore, beacase ,the url is same whit current webview.url");
                    return;
                }
                platform.showGame(data);
                loadUrl(url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (activity != null && activity.getContentResolver() != null && !url.contains("zw_user_id")) {
            // 当地址没有问号时，以问号结束，
            if (!url.contains("?")) {
                url += "?";
            }

            String userId = Settings.System.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);//设备号
            url += "&zw_user_id=" + userId;
            url += "&zw_channel=" + AdConstants.channel;
            url += "&zw_version=" + AdConstants.version;
            url += "&zw_client=" + activity.getPackageName();
            reportEvent("load", url);
        }
        if (!url.equals(getUrl())) {
            Log.i(TAG, "loadUrl: " + url);
            super.loadUrl(url);
        }
    }

    private void reportEvent(String category, String action) {
        String urlStatistics = "http://analytics.stats.example?event=" + category + "&value=" + URLEncoder.encode(action);
        AdFileUtils.download(urlStatistics, new AdFileUtils.DownloadCallback<String>() {
            @Override
            public void onDownloaded(String content, String url, String etag, int totalLength) {
                //nothing do this
            }
        });
    }

    /**
     * 创建快捷方式
     */
    public void shortcut() {
        platform.createShortcut();
    }

    /**
     * 回退
     * 后退历史，清除菜单显示
     */
    public void back() {
        while (canGoBack()) {
            goBack();
        }

        showMenu("", false);
    }

    /**
     * 回退
     */
    public void back(final String activity) {
        if (TextUtils.isEmpty(activity)) {
            back();
            return;
        }

        try {
            Intent intent = new Intent(activity);
            intent.putExtra("from", "zw");
            String url = getUrl();
            intent.putExtra("id", TextUtils.isEmpty(url) ? "unknown" : url);
            getContext().startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "back to " + activity + ", case by" + e);
        } finally {
            if (this.activity != null) {
                this.activity.finish();
            }
        }
    }

    public void injectMenu(Object menuHandler) {
        this.menuHandler = menuHandler;
    }

    public void showMenu(final String url, final boolean show) {
        try {
            Method method = menuHandler.getClass().getMethod("showMenu", boolean.class);
            method.invoke(menuHandler, show);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause: ");
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
