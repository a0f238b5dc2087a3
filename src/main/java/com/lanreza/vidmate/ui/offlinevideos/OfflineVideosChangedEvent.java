package com.lanreza.vidmate.ui.offlinevideos;

/**
 * Posted on EventBus when the offline video setting changes.
 */
public class OfflineVideosChangedEvent {
}
