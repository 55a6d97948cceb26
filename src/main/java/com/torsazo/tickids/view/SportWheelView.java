/*
 * Extends a wheel picker by drawing an optional unit label to the right of the centred item text.
 * The label shows only after setRightUnit has stored a non-empty string, and its colour and size
 * come from the setters, which only change rightPaint.
 */
package com.torsazo.tickids.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.torsazo.tickids.ui.wheelview.view.WheelView;

import app.core.ColorUtils;

public class SportWheelView extends WheelView {
    public boolean showRightUnit;
    public int rightTextSize;
    public Paint rightPaint = new Paint();
    public Rect rightBounds = new Rect();
    public String rightUnit;

    public SportWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showRightUnit && !TextUtils.isEmpty(rightUnit)) {
            rightPaint.getTextBounds(rightUnit, 0, rightUnit.length(), rightBounds);
            // The label starts at half of measuredWidth plus half of maxTextWidth, then a 15-pixel
            // gap, on the line given by getCenterY.
            canvas.drawText(rightUnit,
                    measuredWidth / 2 + maxTextWidth / 2 + 15,
                    getCenterY(),
                    rightPaint);
        }
    }

    public void setRightLabelTextColor(int color) {
        // The value goes through ColorUtils.getColor with the view's context before it is set on
        // the paint.
        rightPaint.setColor(ColorUtils.getColor(getContext(), color));
    }

    public void setRightLabelTextSize(float textSize) {
        if (textSize > 0.0f) {
            // Scales by screen density, so 16 at density 3.0 gives 48 pixels; zero or negative
            // sizes are ignored.
            rightTextSize = (int) (getContext().getResources().getDisplayMetrics().density * textSize);
            rightPaint.setTextSize(rightTextSize);
        }
    }

    public void setRightUnit(String rightUnit) {
        this.rightUnit = rightUnit;
        showRightUnit = true;
    }

    public final void initPaint() {
        rightPaint.setAntiAlias(true);
    }
}
