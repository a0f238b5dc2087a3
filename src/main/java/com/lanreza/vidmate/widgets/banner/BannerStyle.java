package com.lanreza.vidmate.widgets.banner;

/**
 * How a banner lays out its pages: DEFAULT shows the neighbours smaller at the sides.
 */
public enum BannerStyle {
    DEFAULT
}
