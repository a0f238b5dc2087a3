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

    public ProgressIndicatorView(Context context, Paint primaryPaint, Paint secondaryPaint) {
        super(context);
        this.primaryPaint = primaryPaint;
        this.secondaryPaint = secondaryPaint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = getWidth();
        canvas.drawRect(0, 0, size, getHeight(), primaryPaint);
        int stripe = Math.max(1, size / 10);
        Path path = new Path();
        for (int x = -size; x < size; x += stripe * 2) {
            path.moveTo(x, size);
            path.lineTo(x + stripe, size);
            path.lineTo(x + stripe + size, 0);
            path.lineTo(x + size, 0);
            path.close();
        }
        canvas.drawPath(path, secondaryPaint);
    }
}
