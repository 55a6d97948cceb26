package com.torsazo.companion.base.ui.view.numberpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;

/**
 * The platform number picker with a settable colour for the two lines around the selected value.
 * The picker shows three values, so the lines lie at a third and two thirds of its height.
 */
public class NumberPicker extends android.widget.NumberPicker {
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean hasDividerColor;

    public NumberPicker(Context context) {
        super(context);
        init();
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        dividerPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
    }

    /** Draws the selection lines in color instead of the theme's divider. */
    public void setPickerDividerColor(int color) {
        dividerPaint.setColor(color);
        hasDividerColor = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The platform divider is hidden so that only the coloured lines show.
            setSelectionDividerHeight(0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasDividerColor) {
            return;
        }
        float top = getHeight() / 3f;
        float bottom = getHeight() * 2f / 3f;
        canvas.drawLine(0, top, getWidth(), top, dividerPaint);
        canvas.drawLine(0, bottom, getWidth(), bottom, dividerPaint);
    }
}
