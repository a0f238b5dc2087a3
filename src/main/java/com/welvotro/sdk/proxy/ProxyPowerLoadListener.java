package com.welvotro.sdk.proxy;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.welvotro.sdk.ISBuildConfig;
import com.welvotro.sdk.plugin.PluginHost;
import com.welvotro.sdk.plugin.PluginManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ProxyPowerLoadListener implements PluginManager.PluginLoadListener {

    private ProxyPowerActivity activity;
    private Bundle savedBundle;

    ProxyPowerLoadListener(ProxyPowerActivity activity, Bundle savedInstanceState) {
        this.activity = activity;
        this.savedBundle = savedInstanceState;
    }

    public ProxyPowerLoadListener() {
    }

    @Override
    public void onPluginLoadSuccess(PluginHost pluginHost) {
        activity.pluginInfo = PluginManager.getInstance().pluginHost;
        activity.proxyOnCreate(savedBundle);
    }

    private static final String TAG = "DownloadUtils";

    public static boolean downloadFile(String url, String filePath, long expectFileSize) {
        RandomAccessFile outputStream = null;
        InputStream in = null;
        HttpURLConnection conn = null;
        try {
            //1.创建文件并打开输出流
            File file = new File(filePath);
            if (!file.exists()) {
                ProxyFileUtils.ensureParentDir(filePath);
                file.createNewFile();
            }
            outputStream = new RandomAccessFile(filePath, "rw");

            //2.1获取连接
            if (ISBuildConfig.DEBUG) { Log.d(TAG, "startConnection for url " + url); }
            conn = (HttpURLConnection) new URL(url).openConnection();
            //2.2设置连接参数
            conn.setConnectTimeout(20 * 1000);
            conn.setReadTimeout(20 * 1000);
            conn.setInstanceFollowRedirects(true);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept",
                    "image/gif, image/jpeg, image/pjpeg, image/pjpeg application/x-ms-application, */*");
            conn.setRequestProperty("User-Agent",
                    "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
            conn.setRequestProperty("Accept-Language", "zh-CN");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Accept-Encoding", "identity");
            // 从已下载的长度处续传
            long offset = file.length();
            conn.setRequestProperty("Range", "bytes=" + offset + "-");

            in = conn.getInputStream();
            // A server that ignores Range sends the whole file: it is written from the start.
            if (offset > 0 && conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                offset = 0;
                outputStream.setLength(0);
            }
            long fileSize = getFileSize(conn);
            //3.2当设置了excertFileSize时，检测下载文件的大小
            if (expectFileSize > 0 && expectFileSize != fileSize) {
                return false;
            }
            //3.3将下载的文件写到指定文件
            outputStream.seek(offset);
            if (ISBuildConfig.DEBUG) { Log.d(TAG, "seek to " + offset); }
            int len;
            byte[] buf = new byte[65536];
            while ((len = in.read(buf)) != -1) {
                if (ISBuildConfig.DEBUG) { Log.d(TAG, "write to file: " + len); }
                outputStream.write(buf, 0, len);
            }
            if (ISBuildConfig.DEBUG) { Log.d(TAG, "download plugin completed -> " + filePath); }
            return true;
        } catch (Exception e) {
            Log.e("", Log.getStackTraceString(e));
            return false;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Log.e("",  Log.getStackTraceString(e));
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e("", Log.getStackTraceString(e));
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static long getFileSize(HttpURLConnection mConn) {
        long fileLength = -1;
        try {
            String contentRange = mConn.getHeaderField("Content-Range");
            if (!TextUtils.isEmpty(contentRange)) {
                int index = contentRange.indexOf("/");
                if (index >= 0) {
                    fileLength = Long.parseLong(contentRange.substring(index + 1));
                }
            }
            if (ISBuildConfig.DEBUG) { Log.d(TAG, "get filzeSize by " + contentRange + " -> " + fileLength); }
            return fileLength;
        } catch (Exception e) {
            Log.e("",  Log.getStackTraceString(e));
        }
        return fileLength;
    }
}
