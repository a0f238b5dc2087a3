package com.lanreza.vidmate.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * The filled part of ColorfulProgressbar: the progress colour crossed by diagonal stripes in the
 * highlight colour, so the bar's vertical animation makes the stripes slide.
 */
public class ProgressIndicatorView extends View {
    private final Paint primaryPaint;
    private final Paint secondaryPaint;
    private final Path stripes = new Path();

    public ProgressIndicatorView(Context context, Paint primaryPaint, Paint secondaryPaint) {
        super(context);
        this.primaryPaint = primaryPaint;
        this.secondaryPaint = secondaryPaint;
    }

    /**
     * The stripes depend only on the size, so they are laid out here rather than on each frame.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        stripes.reset();
        int stripe = Math.max(1, w / 10);
        for (int x = -w; x < w; x += stripe * 2) {
            stripes.moveTo(x, w);
            stripes.lineTo(x + stripe, w);
            stripes.lineTo(x + stripe + w, 0);
            stripes.lineTo(x + w, 0);
            stripes.close();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), primaryPaint);
        canvas.drawPath(stripes, secondaryPaint);
    }
}
