package com.lanreza.vidmate.media.local.common.model;

/**
 * Where a media item comes from.
 */
public enum MediaType {
    Local,
    Online
}
