/*
 * Hands out one shared instance whose getDataSource builds a new MusicDataSource on the
 * application context at each call, typed Object so callers must cast it.
 */
package com.lanreza.vidmate.media.local.common.data.source;

import com.lanreza.vidmate.common.VidmateApplication;

/**
 * Where the local music lists get their files.
 */
public class MediaDataCenter {

    private static final MediaDataCenter instance = new MediaDataCenter();

    public static MediaDataCenter getInstance() {
        return instance;
    }

    public Object getDataSource() {
        return new MusicDataSource(VidmateApplication.getAppContext());
    }
}
