/*
 * Draws one shared text watermark using static Paint state. initText measures the text once and
 * must run before drawWatermark.
 */
package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class TextWatermarkHelper {
    public static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public static String text;
    public static int textWidth;
    public static float textBaseline;

    public static void drawWatermark(Canvas canvas, boolean show, float x, float y, boolean top) {
        if (show) {
            if (top) {
                // textBaseline is (ascent + descent) / 2, which is negative for usual fonts. For
                // example, ascent -20 and descent 5 give -7.5, so subtracting it lowers the
                // baseline by 7.5 px and y becomes the text's vertical center.
                y -= textBaseline;
            }
            paint.setColor(AppContext.get().getResources().getColor(ColorRes.watermark_text));
            // Subtracting half the measured width centers the text on x; the integer division
            // drops any odd pixel.
            canvas.drawText(text, x - (textWidth / 2), y, paint);
        }
    }

    public static void initText(Context context) {
        if (text == null) {
            text = context.getString(StringRes.watermark_text);
            paint.setColor(Color.GRAY);
            paint.setAlpha(128);
            paint.setTextSize(context.getResources().getDimensionPixelSize(DimenRes.watermark_text_size));
            Rect rect = new Rect();
            paint.getTextBounds(text, 0, text.length(), rect);
            textWidth = rect.width();
            textBaseline = (paint.ascent() + paint.descent()) / 2.0f;
        }
    }
}
