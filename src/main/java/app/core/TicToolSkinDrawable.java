/*
 * Draws the parent skin first, then strokes a rounded box around the selected row with the
 * inherited paint, whose style and colour are set again on every draw.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.torsazo.ticpod.ui.widget.wheelview.widget.WheelView;

/** Tool skin: the middle row outlined as a rounded box in the border colour. */
public class TicToolSkinDrawable extends PlainSkinDrawable {
    public final int borderColor;
    public final int borderWidth;

    public TicToolSkinDrawable(int width, int height, WheelView.Metrics metrics, int borderColor, int borderWidth) {
        super(width, height, metrics);
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // A stroke is centred on its path, so an inset of half the width keeps the border inside;
        // width 4 gives an inset of 2.
        float inset = borderWidth / 2f;
        float radius = metrics.itemHeight / 4f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(borderColor);
        canvas.drawRoundRect(new RectF(inset, selectionTop() + inset, width - inset, selectionBottom() - inset),
                radius, radius, paint);
    }
}
