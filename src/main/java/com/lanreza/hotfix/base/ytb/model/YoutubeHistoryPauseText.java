/*
 * An immutable header entry whose getType reports TYPE_HEADER. It only carries the two button
 * labels as given and has no behaviour of its own.
 */
package com.lanreza.hotfix.base.ytb.model;

/**
 * The history's header: the labels of its pause and clear-all buttons.
 */
public class YoutubeHistoryPauseText extends YoutubeModelType {

    private final String pauseBtnText;
    private final String cleanBtnText;

    public YoutubeHistoryPauseText(String pauseBtnText, String cleanBtnText) {
        this.pauseBtnText = pauseBtnText;
        this.cleanBtnText = cleanBtnText;
    }

    @Override
    public int getType() {
        return TYPE_HEADER;
    }

    public String getPauseBtnText() {
        return pauseBtnText;
    }

    public String getCleanBtnText() {
        return cleanBtnText;
    }
}
