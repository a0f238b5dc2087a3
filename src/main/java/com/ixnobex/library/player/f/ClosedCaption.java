package com.ixnobex.library.player.f;

import java.util.ArrayList;
import java.util.List;

/**
 * The captions of a media, each with the time it shows from and to, in ms.
 */
public class ClosedCaption {

    private final List<long[]> times = new ArrayList<>();
    private final List<String> texts = new ArrayList<>();

    public void add(long startMs, long endMs, String text) {
        times.add(new long[]{startMs, endMs});
        texts.add(text);
    }

    public int size() {
        return texts.size();
    }

    /** The caption on show at this position, or null. */
    public String getTextAt(long positionMs) {
        for (int i = 0; i < times.size(); i++) {
            if (positionMs >= times.get(i)[0] && positionMs < times.get(i)[1]) {
                return texts.get(i);
            }
        }
        return null;
    }
}
