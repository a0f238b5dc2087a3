/*
 * Joins five fields of a push message into one line of space-separated key=value pairs. Null
 * fields print as "null", and a null message throws.
 */
package com.lanreza.vidmate.utils;

import com.lanreza.vidmate.pushmsg.PushMessage;

/**
 * One log line for a push message.
 */
public class PushMessageLogFormatter {

    public static String format(PushMessage message) {
        return "id=" + message.getId() + " item_id=" + message.getItemId() + " show_type=" + message.getShowType()
                + " title=" + message.getTitle() + " resource=" + message.getResource();
    }
}
