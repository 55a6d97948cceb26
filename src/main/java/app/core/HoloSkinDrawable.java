/*
 * Draws the holo wheel skin by running the plain skin first, then filling two full-width bars of
 * borderWidth in borderColor inside the selection row, one along its top edge and one along its
 * bottom.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.torsazo.ticpod.ui.widget.wheelview.widget.WheelView;

/** Holo skin: a line in the border colour above and below the middle row. */
public class HoloSkinDrawable extends PlainSkinDrawable {
    public final int borderColor;
    public final int borderWidth;

    public HoloSkinDrawable(int width, int height, WheelView.Metrics metrics, int borderColor, int borderWidth) {
        super(width, height, metrics);
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Style and colour are set here because super.draw has just used the same inherited paint.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(borderColor);
        canvas.drawRect(0, selectionTop(), width, selectionTop() + borderWidth, paint);
        // The bottom bar ends at selectionBottom(), e.g. bottom 120 and width 2 fill 118 to 120.
        canvas.drawRect(0, selectionBottom() - borderWidth, width, selectionBottom(), paint);
    }
}
