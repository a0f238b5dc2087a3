/*
 * Persists per ad network settings in a private SharedPreferences file through one shared
 * instance. init opens the file and must run first; before it, boolean reads return false or the
 * defaults, and writes are dropped or only logged. Keep-alive flags live together in one string of
 * name=value pairs, which is read whole into a map and written back whole, and stored values
 * override the built-in defaults. Separate keys hold per-network initialized flags, a
 * semicolon-joined list of networks to initialize by proxy, and a hosts string.
 */
package com.welvotro.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AdnKeepAlive {

    private static final String TAG = "AdnKeepAlive";

    private static final String KEY_KEEP_ALIVE = "key_keep_alive";
    private static final String SP_NAME = "adn_keep_alive";

    // adn keep alive flag
    public static final String ADN_HOPEMOBI = "hopemobi";
    public static final String ADN_YLMOBI = "ylmobi";
    public static final String ADN_ARRKII = "arrkii";
    public static final String ADN_ALTAMOBI = "altamobi";
    public static final String ADN_MOBPOWER = "mobpower";
    public static final String ADN_WEMOBAD = "wemobad";
    public static final String ADN_WD = "wd";

    public static final String PROXY_ADN_INITED = "proxy_adn_inited";
    /**
     * Prefix for per-network keys: putAdnInited("wd", true) writes "adn_is_inited_wd".
     */
    public static String KEY_ADN_ISINITED = "adn_is_inited_";
    public static final String UNION_ADN_HOSTS = "union_adn_hosts";

    public void putAdnInited(String adn,boolean isInited) {
        Log.v("dev", "putAdnInited -- " + adn+" "+isInited);
        if (mSp != null) {
            // commit writes synchronously; before init the value is silently lost.
            mSp.edit().putBoolean(KEY_ADN_ISINITED + adn,isInited).commit();
        }
    }

    public boolean isAdnInited(String adn) {
        if (mSp == null) {
            return false;
        }

        // An unknown network and an uninitialized store both read as false.
        boolean isInited = mSp.getBoolean(KEY_ADN_ISINITED + adn,false);
        Log.v("dev", "isAdnInited -- " + adn+" "+isInited);

        return isInited;
    }

    private SharedPreferences mSp;
    /**
     * Built-in keep-alive values used when nothing is stored for a network; filled once in the
     * constructor.
     */
    private Map<String, Boolean> mDefaultValueMap = new HashMap<>();

    private AdnKeepAlive() {
        setDefault();
    }

    static final class InstanceHolder {
        /**
         * Created once, the first time getInstance loads this holder class.
         */
        private static AdnKeepAlive instance = new AdnKeepAlive();

        private InstanceHolder() {}
    }

    public static AdnKeepAlive getInstance() {
        return InstanceHolder.instance;
    }

    private void setDefault() {
        mDefaultValueMap.put(ADN_HOPEMOBI, true);
        mDefaultValueMap.put(ADN_ARRKII, true);
    }

    public void init(Context context) {
        // SdkApplication is given this context only when it has none yet.
        if (SdkApplication.getContext() == null) {
            SdkApplication.init(context);
        }

        // Only the first call opens the preferences; contexts passed in later calls do not replace
        // it.
        if (mSp == null) {
            mSp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
    }

    public boolean isKeepAlive(String adnName) {
        Map<String, Boolean> spMap = readSp();
        Boolean editValue = spMap.get(adnName);
        Boolean defaultValue = mDefaultValueMap.get(adnName);
        // A network without a default reads as false.
        boolean isDefaultKeepAlive = defaultValue == null ? false : defaultValue;
        // A stored value wins over the default: with nothing stored, hopemobi gives true and wd
        // gives false; after setKeepAlive("hopemobi", false), hopemobi gives false.
        if (editValue == null) {
            return isDefaultKeepAlive;
        } else {
            return editValue;
        }
    }

    public void setKeepAlive(String thirdAdn, boolean keepAlive) {
        // Reading and rewriting the whole map keeps the other networks' entries; before init the
        // read is empty and the write is dropped.
        Map<String, Boolean> spMap = readSp();
        spMap.put(thirdAdn, keepAlive);
        writeSp(spMap);
    }

    public void setProxyAdnNeedInited(String[] adnlist) {
        if (adnlist != null) {
            try {
                StringBuilder str = new StringBuilder();
                // For {"ylmobi","wd"} this builds "ylmobi;wd;" and stores "ylmobi;wd"; a null
                // array changes nothing.
                for (String adnName : adnlist) {
                    str.append(adnName).append(";");
                }
                // Removes the trailing ";"; an empty array stores an empty list. If mSp is null the
                // exception is just logged.
                if (str.length() > 0) {
                    str.deleteCharAt(str.length() - 1);
                }
                mSp.edit().putString(PROXY_ADN_INITED, str.toString()).commit();
            } catch (Exception e) {
                Log.e("", Log.getStackTraceString(e));
            }
        }
    }

    public boolean isProxyAdnNeedInited(String adnName) {
        if (mSp != null) {
            String inited = mSp.getString(PROXY_ADN_INITED, "");
            Log.v("dev", adnName + " | isProxyAdnNeedInited list: " + inited);
            if (TextUtils.isEmpty(inited)) {
                return false;
            } else {
                String[] inits = inited.split(";");
                for (String s : inits) {
                    // Matches by suffix, not equality: with "ylmobi;wd" stored, both "wd" and
                    // "mobi" return true.
                    if(s.endsWith(adnName)){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void setUnionAdnHosts(String hosts) {
        try {
            // Any failure, including an uninitialized store, is logged and the hosts are not
            // saved.
            mSp.edit().putString(UNION_ADN_HOSTS, hosts).commit();
        } catch (Exception e) {
            Log.e("", Log.getStackTraceString(e));
        }
    }

    public String getUnionAdnHosts() {
        // Needs init to have run; returns an empty string when nothing was stored.
        return mSp.getString(UNION_ADN_HOSTS, "");
    }

    private Map<String, Boolean> readSp() {
        Map<String, Boolean> result = new HashMap<>();
        if (mSp == null) {
            // 避免空指针
            Log.e(TAG, "Read error, you must call AdnKeepAlive#init(context) first!");
            return result;
        }
        String str = mSp.getString(KEY_KEEP_ALIVE, null);
        if (!TextUtils.isEmpty(str)) {
            // "hopemobi=true;wd=false" parses to {hopemobi=true, wd=false}; a part with no value
            // after '=' is skipped.
            String[] keyValue = str.split(";");
            if (keyValue.length > 0) {
                for (String s : keyValue) {
                    String[] split = s.split("=");
                    if (split.length > 1) {
                        // Boolean.valueOf gives true only for "true" in any letter case; any other
                        // text stores false.
                        result.put(split[0], Boolean.valueOf(split[1]));
                    }
                }
            }
        }

        Log.d(TAG, "read : " + result);
        return result;
    }

    private void writeSp(Map<String, Boolean> map) {
        if (mSp == null) {
            // 避免空指针
            Log.d(TAG, "Write error, you must call init() first !");
            return;
        }

        StringBuilder stringBuilder = new StringBuilder();
        Iterator<String> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // Each value is a non-null Boolean from readSp or setKeepAlive, so unboxing never
            // meets null.
            boolean value = map.get(key);
            stringBuilder.append(key).append("=").append(value).append(";");
        }
        // Drops the trailing ';'; the map is never empty here because setKeepAlive, the only
        // caller, always adds an entry first.
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);

        mSp.edit().putString(KEY_KEEP_ALIVE, stringBuilder.toString()).commit();

        Log.d(TAG, "write : " + stringBuilder.toString());
    }
}
