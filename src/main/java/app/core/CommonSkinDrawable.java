/*
 * Draws the inherited skin first, then paints an opaque light grey fill across the full width of
 * the wheel's selection band.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.torsazo.ticpod.ui.widget.wheelview.widget.WheelView;

/** Common skin: the middle row shaded light grey between border lines. */
public class CommonSkinDrawable extends HoloSkinDrawable {

    public CommonSkinDrawable(int width, int height, WheelView.Metrics metrics, int borderColor, int borderWidth) {
        super(width, height, metrics, borderColor, borderWidth);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFF5F5F5);
        // Inset by borderWidth at top and bottom: a band 100..160 with border 2 fills 102..158.
        canvas.drawRect(0, selectionTop() + borderWidth, width, selectionBottom() - borderWidth, paint);
    }
}
