/*
 * Paints itself in onDraw instead of using a button drawable: onMeasure asks for 48 by 28 dp plus
 * padding, and the padded area becomes a pill whose colour and thumb side follow isChecked. The
 * listener is also kept in a field, so setCheckedImmediatelyNoEvent can detach it around
 * setChecked and put the same one back.
 */
package com.torsazo.ticpod.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch drawn as a rounded track with a round thumb; tapping toggles it like any
 * CompoundButton.
 */
public class SwitchButton extends CompoundButton {
    private static final int COLOR_ON = 0xFF1EC8A0;
    private static final int COLOR_OFF = 0xFFD8D8D8;
    private static final int COLOR_THUMB = 0xFFFFFFFF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    /**
     * Copy of the last listener set, kept because CompoundButton gives no way to read its own
     * back.
     */
    private OnCheckedChangeListener listener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setFocusable(true);
        setButtonDrawable(null);
        setBackground(null);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    /**
     * Changes the state without calling the OnCheckedChangeListener, e.g. to show a value read
     * from the device or to undo a change that failed.
     */
    public void setCheckedImmediatelyNoEvent(boolean checked) {
        OnCheckedChangeListener saved = listener;
        // Detach through super so the saved field survives; this class's setter with null would
        // wipe it.
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        super.setOnCheckedChangeListener(saved);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // At density 2 without padding this asks for 96 by 56 px; resolveSize still lets an exact
        // or smaller limit from the parent win.
        int width = resolveSize((int) (48 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (28 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        track.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        float radius = track.height() / 2f;
        paint.setColor(isChecked() ? COLOR_ON : COLOR_OFF);
        if (!isEnabled()) {
            // setColor resets alpha, so only the track is faded; the thumb's setColor later
            // restores full opacity.
            paint.setAlpha(128);
        }
        canvas.drawRoundRect(track, radius, radius, paint);
        float inset = radius * 0.15f;
        float cx = isChecked() ? track.right - radius : track.left + radius;
        paint.setColor(COLOR_THUMB);
        canvas.drawCircle(cx, track.centerY(), radius - inset, paint);
    }
}
