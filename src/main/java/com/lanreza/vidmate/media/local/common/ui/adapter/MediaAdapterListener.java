package com.lanreza.vidmate.media.local.common.ui.adapter;

import com.lanreza.vidmate.media.local.common.model.MediaInfo;

/**
 * Told when a row of a media list is tapped.
 */
public interface MediaAdapterListener {

    interface Listener {
        void onItemClick(int position, MediaInfo item);
    }

    /** A listener of the music list. */
    interface ItemListener extends Listener {
    }
}
