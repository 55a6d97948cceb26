/*
 * Draws an on/off indicator: a small circle a third of the way down, with ON or OFF centred below
 * it. When the view is enabled, the circle is filled in the primary dark colour; when disabled, it
 * is an outlined grey ring. Colour, style and label are all chosen from isEnabled() on each draw.
 */
package com.torsazo.companion.aw.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.torsazo.companion.ai.R;

import app.core.DisplayUtils;

public class PlugStatusView extends View {
    private int color;

    private Paint paint;

    private Rect textBounds;

    public PlugStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlugStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textBounds = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        if (isEnabled()) {
            color = getResources().getColor(R.color.color_torsazo_primary_dark);
        } else {
            color = getResources().getColor(R.color.color_text_grey);
        }

        paint.setColor(color);
        if (isEnabled()) {
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(DisplayUtils.dpToPx(2.0f));
        }
        canvas.drawCircle(width / 2, height / 3, DisplayUtils.dpToPx(5.0f), paint);

        String text = isEnabled() ? "ON" : "OFF";

        // Fill style and zero stroke are reset here because the disabled branch leaves the paint
        // in stroke mode.
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0.0f);
        paint.setTextSize(DisplayUtils.spToPx(14.0f));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.getTextBounds(text, 0, text.length(), textBounds);
        // Half of top plus bottom of the text bounds is the glyphs' vertical midpoint relative to
        // the baseline, so subtracting it centres the text on 35 dp from the top.
        final int calc = (textBounds.top + textBounds.bottom) / 2;
        canvas.drawText(text, 0, text.length(), width / 2, DisplayUtils.dpToPx(35.0f) - calc, paint);
    }
}
