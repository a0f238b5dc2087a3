package com.ixnobex.library.player.h;

/**
 * The player types: 1001 to 1004 play through Android's MediaPlayer on a surface, 2000 and up in
 * a web view (2001: a page that reports its own play and pause).
 */
public class PlayerTypes {

    public static final int SYSTEM = 1001;
    public static final int WEB = 2001;

    /** Whether this type tells of its first frame by itself. */
    public static boolean reportsFirstFrame(int type) {
        return type >= 1001 && type < 2000;
    }
}
