package com.welvotro.sdk;

/**
 * The ad-network SDK's build switches.
 */
public class ISBuildConfig {
    public static final boolean DEBUG = false;
}
