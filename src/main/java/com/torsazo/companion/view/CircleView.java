/*
 * Draws one anti-aliased filled circle of circleRadius in circleColor, centred in the view.
 * onMeasure asks for twice the radius plus padding unless the parent fixes the size, and stores
 * the results in width and height, which onDraw uses to find the centre.
 */
package com.torsazo.companion.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleView extends View {
    public int circleColor = Color.RED;
    public float circleRadius = 7;
    public int width;
    public int height;

    public Paint paint;

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public final void initPaint(){
        paint = new Paint();
    }

    public final int measureHeight(int measureSpec){
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode != MeasureSpec.EXACTLY){
            // The cast binds to circleRadius before doubling, so a radius of 7.5 gives 14 plus
            // vertical padding. AT_MOST caps that at the parent's limit, and EXACTLY takes the
            // parent's size as it is.
            result = (int) circleRadius * 2 + getPaddingTop() + getPaddingBottom();
            if (specMode == MeasureSpec.AT_MOST){
                result = Math.min(result, specSize);
            }
        }else{
            result = specSize;
        }

        height = result;
        return result;
    }

    public final int measureWidth(int measureSpec){
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode != MeasureSpec.EXACTLY){
            // Same rule as measureHeight but with horizontal padding; the result is kept in width
            // for onDraw.
            result = (int) circleRadius * 2 + getPaddingLeft() + getPaddingRight();
            if (specMode == MeasureSpec.AT_MOST){
                result = Math.min(result, specSize);
            }
        }else{
            result = specSize;
        }

        width = result;
        return result;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    @Override
    public void onDraw(Canvas canvas){
        // Color and anti-aliasing are set on every draw, so a setCircleColor change shows on the
        // next frame.
        paint.setColor(circleColor);
        paint.setAntiAlias(true);
        // The centre is half the full measured size, so padding does not move the circle.
        canvas.drawCircle(width/2, height/2,
                circleRadius, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
        invalidate();
    }

    public void setCircleRadius(float circleRadius) {
        // Only stores the radius, which is read at the next measure and draw.
        this.circleRadius = circleRadius;
    }
}
