package com.ixnobex.library.player.f;

/**
 * Gets the captions that a TimedTextThread parsed.
 */
public interface MediaEventListener {

    void parserResult(ClosedCaption closedCaption);
}
