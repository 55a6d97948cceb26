/*
 * A DatePicker that draws each day label as two lines split at a comma, the top line in the state
 * colour and the bottom line in the normal colour. onDraw walks dayIndexes from the inherited x,
 * moving one itemWidth per entry, and labelOffset pushes the two lines apart.
 */
package com.torsazo.health.companion.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import app.core.DimenRes;

/**
 * 每个日期绘制上下两行标签的日期选择器
 */
public class ShowWeeksDatePicker extends DatePicker {
    public float labelOffset;

    /**
     * 获取labelOffset，用于标签的偏移位置
     * @param context Context
     * @param attrs attrs
     */
    public ShowWeeksDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelOffset = getResources().getDimensionPixelSize(DimenRes.date_label_offset);
    }

    @Override
    public void onDraw(Canvas canvas) {
        float cX = x;
        int[] dayIndexes = this.dayIndexes;
        textPaint.setColor(selectedTextColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < dayIndexes.length; i++) {
            int j = dayIndexes[i];
            String text = dayLabels.get(j);
            float x = cX;
            // The top line sits half an item above the bottom, raised by labelOffset; it is the
            // same y for every item.
            float y = getHeight() - itemHeight / 2f - labelOffset;
            // The selected item turns white (-1 as an ARGB int) and gets a point at its centre
            // when highlightSelected is set; otherwise it uses selectedTextColor. All other items
            // use normalTextColor.
            if (selectedIndex == j) {
                if (highlightSelected) {
                    textPaint.setColor(-1);
                    float xArrow = itemWidth / 2 + x;
                    canvas.drawPoint(xArrow, y, pointPaint);
                } else {
                    textPaint.setColor(selectedTextColor);
                }
            } else {
                textPaint.setColor(normalTextColor);
            }

            // 标签以逗号分为上下两行
            String[] texts = text.split(",");
            // A label without exactly one comma draws nothing, but cX still advances so the
            // following items keep their slots.
            if (texts != null && texts.length == 2) {
                // Subtracting (ascent + descent) / 2 centres the text vertically on the given y.
                canvas.drawText(texts[0],
                        itemWidth / 2 + x, y - (textPaint.ascent() + textPaint.descent()) / 2,
                        textPaint);
                textPaint.setColor(normalTextColor);
                // The second line is centred at half an item plus labelOffset from the top, and is
                // drawn in the normal colour even for the selected item.
                canvas.drawText(texts[1],
                        itemWidth / 2 + x,
                        (itemHeight + labelOffset * 2) / 2 - (textPaint.ascent() + textPaint.descent()) / 2,
                        textPaint);

            }

            cX += itemWidth;
        }
    }

}
