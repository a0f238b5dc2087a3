package com.lanreza.vidmate.ui.me;

/**
 * Posted on EventBus when restricted mode is switched.
 */
public class SafeSearchChangedEvent {
}
