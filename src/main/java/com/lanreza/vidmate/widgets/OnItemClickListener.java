package com.lanreza.vidmate.widgets;

/**
 * Click on one line of a TextBannerView: its text and its index.
 */
public interface OnItemClickListener {
    void onItemClick(String data, int position);
}
