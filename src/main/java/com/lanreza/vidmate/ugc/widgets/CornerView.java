/*
 * Paints one filled corner piece in the current skin colour: the area between one corner of the
 * view and a quarter ellipse that spans the whole view. The cornerStyle attribute picks the corner
 * when the view is built, and onDraw turns that choice into a path on each draw. While attached,
 * the view is registered with SkinManager and repaints itself when the skin changes.
 */
package com.lanreza.vidmate.ugc.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.skin.SkinManager;
import com.lanreza.vidmate.skin.SkinUtils;

public class CornerView extends View implements SkinManager.SkinAware{

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Path path = new Path();

    /**
     * One bit per corner: 1 top-left, 2 top-right, 4 bottom-left, 8 bottom-right; 0 draws nothing.
     */
    private int corners = 0;

    public CornerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CornerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        // Uses the second colour of the resolved skin pair; when resolution returns null it falls
        // back to a fixed colour resource.
        int[] colors = SkinUtils.resolveColors(context, "@2131099965");
        if (colors != null) {
            paint.setColor(colors[1]);
        } else {
            paint.setColor(context.getResources().getColor(R.color.color_bg_FFFFFF_S));
        }

        try {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CornerView, defStyleAttr, 0);
            int style = typedArray.getInt(R.styleable.CornerView_cornerStyle, 0);
            // Styles 1 to 4 map to bits 1, 2, 4 and 8; any other value, or an exception while
            // reading attributes, leaves corners at 0.
            switch (style){
                case 1:
                    corners = 1;
                    break;
                case 2:
                    corners = 2;
                    break;
                case 3:
                    corners = 4;
                    break;
                case 4:
                    corners = 8;
                    break;
            }
            typedArray.recycle();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so the manager holds the view only
        // while it is attached.
        SkinManager.getInstance().register(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(getWidth() <= 0){
            return;
        }

        int width = getWidth();
        int height = getHeight();

        path.reset();

        // Only one corner is drawn, tested in the order 2, 8, 4, 1. Example with width 40, height
        // 20 and bit 2: the oval (-40,0,40,40) is centred at (0,20), so the arc runs from (0,0) to
        // (40,20), and the line to (40,0) closes the top-right piece.
        if((corners & 0x0002) != 0){
            path.lineTo(0, 0);
            path.arcTo(new RectF(-width,0,width, height *2), -90,90);
            path.lineTo(width, 0);
        }else if((corners & 0x0008) != 0){
            path.lineTo(0, height);
            path.lineTo(width, height);
            path.arcTo(new RectF(-width,-height,width, height), 0, 90);
        }else if((corners & 0x0004) != 0){
            path.lineTo(0, 0);
            path.lineTo(0, height);
            path.arcTo(new RectF(0,-height,width *2, height), 90,90);
        }else if((corners & 0x0001) != 0){
            path.lineTo(0, height);
            path.arcTo(new RectF(0,0,width * 2, height *2), 180, 90);
            path.lineTo(0, 0);
        }

        path.close();

        canvas.drawPath(path, paint);

    }

    @Override
    public void onSkinChanged() {
        if(getContext() == null){
            return;
        }
        int[] colors = SkinUtils.resolveColors(getContext(), "@2131099965");
        if (colors != null) {
            paint.setColor(colors[1]);
        } else {
            paint.setColor(getContext().getResources().getColor(R.color.color_bg_FFFFFF_S));
        }

        // The new colour takes effect on the next draw, which invalidate requests.
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinManager.getInstance().unregister(this);
    }
}
