package com.lanreza.vidmate.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

/**
 * Button that shrinks its text until it fits the width available after padding.
 */
public class AutofitButton extends Button {

    public AutofitButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutofitButton(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        // Runs after drawing, so an oversized label is drawn once at the old size before
        // setTextSize triggers a redraw.
        autofitText();
    }


    // 只能根据宽度去适应
    private void autofitText(){
        TextPaint paint = getPaint();
        paint.setTypeface(getTypeface());
        paint.setTextSize(getTextSize());

        int padding = getPaddingLeft() + getPaddingRight();
        float textWidth = paint.measureText(getText().toString()) + padding;

        // Each pass takes off half a pixel and recurses; it stops at half a pixel, where text
        // that can never fit (padding wider than the button) would otherwise recurse forever.
        if (textWidth > getWidth() && getTextSize() > 0.5f){
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() - 0.5f);
            autofitText();
        }
    }
}
