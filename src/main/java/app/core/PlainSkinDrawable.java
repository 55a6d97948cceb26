package app.core;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.torsazo.ticpod.ui.widget.wheelview.widget.WheelView;

/**
 * Wheel background without decoration: a white fill behind the rows. The other skins draw their
 * marks for the middle (selected) row on top of it.
 */
public class PlainSkinDrawable extends Drawable {
    public final int width;
    public final int height;
    public final WheelView.Metrics metrics;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PlainSkinDrawable(int width, int height, WheelView.Metrics metrics) {
        this.width = width;
        this.height = height;
        this.metrics = metrics;
    }

    /** Top edge of the middle row. */
    public float selectionTop() {
        return (height - metrics.itemHeight) / 2f;
    }

    /** Bottom edge of the middle row. */
    public float selectionBottom() {
        return selectionTop() + metrics.itemHeight;
    }

    @Override
    public void draw(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFFFFFFF);
        canvas.drawRect(0, 0, width, height, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
