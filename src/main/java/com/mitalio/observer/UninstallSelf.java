/*
 * Starts a native uninstall observer on older 32-bit Android devices and tracks whether each
 * device can support it. The static initializer loads the native library, falling back to a copy
 * in the app's private libs directory, and sets IS_UNINSTALL_ENABLE only on success.
 * initUninstallObserver reads the cached support flag, builds a web URL carrying the device token,
 * checks API level, CPU ABI and device model, then starts the native side and records its pid.
 * isNotSupport and isUnInstallLog share the isNotSupport field and the uninstall_support
 * preference, so once a device is marked unsupported, later runs skip it.
 */
package com.mitalio.observer;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.common.device.DeviceIdProvider;
import com.lanreza.vidmate.common.AppConfig;
import com.lanreza.vidmate.utils.FileUtils;
import com.lanreza.vidmate.utils.PrefsUtils;
import com.lanreza.vidmate.utils.DensityUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class UninstallSelf {

    /**
     * Set only by the static initializer when a load attempt succeeds; initUninstallObserver
     * returns early while it is false.
     */
    public static boolean IS_UNINSTALL_ENABLE = false;

    /**
     * Native entry point that receives the marker file path, the push host without its scheme, the
     * port, the notify URI, the web URL and the SDK level.
     */
    public static native String init(String cpath,
                                     String url,
                                     int port,
                                     String uri,
                                     String url_web,
                                     int androidv);

    public static final String FULL_NAME_UNINSTALL = "lib" + "uninstall" + ".so";

    /**
     * Cached support state: -1 not yet known, 1 unsupported, 0 supported. Only 1 is ever written
     * to preferences, so 0 lasts only for the current process.
     */
    private static int isNotSupport = -1;

    static {
        try {
            // The system loader is tried first; on failure the code falls back to a copy under the
            // app's private libs directory.
            System.loadLibrary("uninstall");
            IS_UNINSTALL_ENABLE = true;
        } catch (Throwable e) {
            e.printStackTrace();
            String soPath = getLibsPath(VidmateApplication.getAppContext()) + File.separator + FULL_NAME_UNINSTALL;
            if (new File(soPath).exists()) {
                try {
                    System.load(soPath);
                    IS_UNINSTALL_ENABLE = true;
                } catch (Throwable loadError) {
                    loadError.printStackTrace();
                }
            } else {
                // With no copy yet, the library is copied from nativeLibraryDir into the libs
                // directory and loaded from there; if the copy fails, the flag stays false.
                if (findAndCopySO(VidmateApplication.getAppContext(), FULL_NAME_UNINSTALL)) {
                    try {
                        System.load(soPath);
                        IS_UNINSTALL_ENABLE = true;
                    } catch (Throwable loadError) {
                        loadError.printStackTrace();
                    }
                }
            }
        }
    }

    public static String getLibsPath(Context context) {
        return context.getDir("libs", Context.MODE_PRIVATE).getAbsolutePath();
    }

    /**
     * Returns false when the file is absent from nativeLibraryDir, otherwise whatever
     * FileUtils.copyFile reports.
     */
    public static boolean findAndCopySO(Context context, String fileName) {
        String nativeLibraryDir = context.getApplicationInfo().nativeLibraryDir;

        File file = new File(nativeLibraryDir + File.separator + fileName);
        if (file.exists()) {
            return FileUtils.copyFile(file.getAbsolutePath(), getLibsPath(context) + File.separator + fileName);
        }
        return false;
    }

    public static void initUninstallObserver() {
        // The persisted flag is loaded before isNotSupport() consults it, so a stored 1 skips the
        // model check entirely.
        isNotSupport = PrefsUtils.getInt("uninstall_support", -1);
        String url_web = AppConfig.getString("url_uninstall") + "?token=" + DeviceIdProvider.getToken();
        // Passes an empty push URL and notify URI with port 80; only the web URL carries data.
        initUninstallObserver("", 80, "", url_web);
    }

    /**
     * Preference key for the time of the first observer start; isUnInstallLog measures its 24-hour
     * window from this value.
     */
    private static String uninstallRunTime = "uninstall_run_time191204194317";

    private static void initUninstallObserver(String push_url, int port, String apk_notify_uri, String url_web) {
        try {
            // The observer only runs below API 17; newer releases return at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return;
            } else if (!IS_UNINSTALL_ENABLE) {
                return;
            } else {
                String abiMode = DensityUtils.getCpuAbi();
                if (TextUtils.isEmpty(abiMode)) return;
                // Matching uses contains, so x86_64 and any other ABI string containing these
                // substrings is excluded too.
                if (abiMode.contains("arm64-v8") || abiMode.contains("x86")) return;

                if (isNotSupport())
                    return;

                long uninstall_run_time = PrefsUtils.getLong(uninstallRunTime);
                // Recorded only once, so later starts keep the first timestamp.
                if (uninstall_run_time == 0) PrefsUtils.putLong(uninstallRunTime, System.currentTimeMillis());

                int pid = PrefsUtils.getInt("key_uninstall_pid", 0);
                // The pid stored by the previous start goes to killPid before a new native
                // observer starts; the new pid is stored after init.
                if (pid > 0) killPid(pid);

                // Marker file under the app's files directory; it is created and filled with text
                // once, then reused on later starts.
                String cpath = "data/data/" + VidmateApplication.getAppContext().getPackageName() + "/files/" + "un" + "vidmate";
                File file = new File(cpath);
                if (!file.exists()) {
                    file.createNewFile();
                    writeTxtFile("uninstall uninstall uninstall uninstall", file);
                }

                if (push_url == null) push_url = "";
                // Strips the http scheme so the native side receives a bare host; https URLs pass
                // through unchanged.
                if (push_url.startsWith("http://")) {
                    push_url = push_url.replaceFirst("http://", "");
                }

                // openWeb(true) is called before init only when url_web is non-empty.
                if (!TextUtils.isEmpty(url_web)) openWeb(true);
                init(cpath, push_url, port, apk_notify_uri, url_web, Build.VERSION.SDK_INT);
                PrefsUtils.putInt("key_uninstall_pid", getPid());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the string as UTF-8, replacing any content, and returns false when writing fails. An
     * IOException from close propagates, and the caller's catch absorbs it.
     */
    private static boolean writeTxtFile(String write_str, File file_name) throws IOException {
        boolean flag = false;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file_name);
            fos.write(write_str.getBytes("UTF-8"));
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                fos.close();
            }
        }
        return flag;
    }

    //判断当前机型是否不支持卸载监听，结果会缓存
    private static boolean isNotSupport() {
        try {
            // Once known, the cached result wins, including a 1 loaded from preferences.
            if (isNotSupport != -1) {
                return isNotSupport == 1;
            }
            String model = Build.MODEL;
            // Both sides are compared case-insensitively with their last character dropped. First
            // the shortened model is searched for in the whole list: GT-I9300 becomes GT-I930,
            // which is found, so the else branch marks the device unsupported. An empty model
            // makes substring throw; the catch leaves the state at -1 and the method reports
            // supported.
            if (model != null && !NOT_SUPPORT.toUpperCase().contains(model.toUpperCase().substring(0, model.length() - 1))) {
                String[] unsupportedModels = NOT_SUPPORT.split(",");
                for (String unsupportedModel : unsupportedModels) {
                    // Otherwise each shortened entry is searched for inside the model: entry LT22i
                    // becomes LT22, which matches a model such as LT22i-X.
                    if (model.toUpperCase().contains(unsupportedModel.toUpperCase().substring(0, unsupportedModel.length() - 1))) {
                        isNotSupport = 1;
                        PrefsUtils.putInt("uninstall_support", 1);
                        return true;
                    }
                }
                // A supported result is cached in memory only, so the check runs again in each new
                // process.
                isNotSupport = 0;
            } else {
                isNotSupport = 1;
                PrefsUtils.putInt("uninstall_support", 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isNotSupport == 1;
    }

    /**
     * Comma-separated model list; because matching drops each entry's last character and uses
     * contains, an entry like R81 matches any model containing R8.
     */
    private static final String NOT_SUPPORT = "CROSS A27,AD683G,C1505,C1604,C1504,C1605,C2105,C6602,GT-P6200,GT-S7278,HTC Sensation Z710,HTC Desire,ZTE BLADE,A61,C1904,GT-S6010,GT-S6012,GT-S6790N,GT-S7278U,Lenovo P770,LG-P713,MI 2S,SM-G35GT-S6812,GT-S6310,GT-S6312,GT-B5330,GT-I8260,GT-I8190,GT-I8262,GT-I9070,GT-I9082,GT-I9260,GT-N8000,GT-I9100,GT-I9105,GT-I9300,GT-N7105,GT-S5280,GT-S5282,GT-I8160,GT-I8190N,GT-I9100G,GT-P6200,Lenovo A590,R8113,SHV-E2,DROID RAZR,FlairE3GT-S530,GT-I8730,GT-S681,GT-S7392,GT-S7262,GT-P3110,GT-S756,GT-I8552,GT-P5100,GT-N7000,GT-N7100,GT-P3100,GT-S6790,SHV-E12,HUAWEI Y300-0100,ONE TOUCH 401,SC-05D,SHW-M2GT-S7390,HTC One SV,HTC T329w,Lenovo A706_ROW,HTC One X,LG-E425,LT22i,SM-J100H,ST25i,FMT-NT7A41-01,GT-S7582,LG-E420,LT26i,SGH-T9,SCH-I7,T1Q,Micromax A88,HTC T528,Nokia_XL,SM-T211,T1Q,iris405,LT26,MI 2,MT25,SymphonyLG-D686,LG-E445,LG-E450,LG-E612,LG-E61,Micromax A110,Nokia_X,SAMSUNG-SGH-I437,Shine 2001,SO-03D,SHV-E12,ST26i,ST23i,SHV-E11,SM-T21,ST21,Titanium S5,ALCATEL ONE TOUCH,W7531,ID-712,L-01,Lenovo A388,Q80,R81";

    public static native void debug(boolean enable);

    public static native int getPid();

    public static native int killPid(int pid);

    public static native void openWeb(boolean enable);

    /**
     * Returns true, marks the device unsupported and deletes the file when the name contains
     * bg_jni, fewer than 24 hours have passed since the first observer start, and some line
     * contains uninstall in any case. Any exception also returns true, but without marking the
     * device.
     */
    public static boolean isUnInstallLog(File file) {
        BufferedReader reader = null;
        boolean found = false;
        try {
            long uninstall_run_time = PrefsUtils.getLong(uninstallRunTime);
            // Without a recorded start time, the file is never read.
            if (uninstall_run_time == 0) return false;

            String name = file.getName();
            if (!name.toLowerCase().contains("bg_jni")) {
                return false;
            }
            long elapsed = System.currentTimeMillis() - uninstall_run_time;
            // 24 * 60 * 60 * 1000 is 86,400,000 ms, one day, which fits in an int.
            if (elapsed >= 24 * 60 * 60 * 1000) {
                return false;
            }
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                if (line.toLowerCase().contains("uninstall")) {
                    isNotSupport = 1;
                    PrefsUtils.putInt("uninstall_support", 1);
                    found = true;
                    break;
                }
            }
            if (found) {
                file.delete();
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
