package com.calvilio.adsdk;

/**
 * The lobby SDK's settings: its channel and version, the lobby page, where its config is fetched
 * from (set by AdSdk.init from the app's settings), and the screen back leaves to.
 */
public class AdConstants {

    public static String channel = "vidmate";
    public static String version = "1";
    public static String sdkHost = "";
    public static String lobbyUrl = "";
    /** The action of the screen that back from the lobby opens. */
    public static String defaultBackAction = "com.lanreza.vidmate.action.MAIN";
}
