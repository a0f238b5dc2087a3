/*
 * Hands out one shared instance whose getDataStore builds a new VideoDataStore on the application
 * context at each call, typed Object so callers must cast it.
 */
package com.lanreza.vidmate.media.local.common.data.store;

import com.lanreza.vidmate.common.VidmateApplication;

/**
 * Where the local video lists get their files.
 */
public class DataManager {

    private static final DataManager instance = new DataManager();

    public static DataManager getInstance() {
        return instance;
    }

    public Object getDataStore() {
        return new VideoDataStore(VidmateApplication.getAppContext());
    }
}
