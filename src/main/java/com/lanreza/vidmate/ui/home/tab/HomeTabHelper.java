package com.lanreza.vidmate.ui.home.tab;

public class HomeTabHelper {

    /** Set when the home's tabs must be loaded again, as after a change of language. */
    public static boolean needRefresh;
}
