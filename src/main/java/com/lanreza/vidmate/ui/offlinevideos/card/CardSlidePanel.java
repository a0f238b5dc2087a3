package com.lanreza.vidmate.ui.offlinevideos.card;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The stack of cards. As a card moves away from its place, its like badge (to the right) or
 * dislike badge (to the left) shows, fully at half the panel's width.
 */
public class CardSlidePanel extends FrameLayout {

    public CardSlidePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCardPositionChanged(CardItemView card) {
        float moved = (card.getLeft() - getPaddingLeft()) / (getWidth() / 2f);
        ViewCompat.setAlpha(card.likeIcon, Math.min(1, Math.max(0, moved)));
        ViewCompat.setAlpha(card.dislikeIcon, Math.min(1, Math.max(0, -moved)));
    }
}
