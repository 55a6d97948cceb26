package com.torsazo.companion.aw.ui.ticpod2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A track under the ANC device pages with a bar one page wide that slides along it as the pages
 * are swiped.
 */
public class SlidingIndicator extends View {
    /** The ANC device screen's pager always holds four pages. */
    private static final int PAGE_COUNT = 4;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float position;

    public SlidingIndicator(Context context) {
        this(context, null);
    }

    public SlidingIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the colours and puts the bar on the first page. */
    public void init() {
        trackPaint.setColor(Color.parseColor("#1A000000"));
        barPaint.setColor(Color.parseColor("#FF3A8DFF"));
        position = 0;
        invalidate();
    }

    /** Puts the bar at page position plus the fraction offset of the swipe towards the next page. */
    public void scrollTo(int position, float offset) {
        this.position = position + offset;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (3 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float pageWidth = (float) getWidth() / PAGE_COUNT;
        canvas.drawRect(0, 0, getWidth(), getHeight(), trackPaint);
        float left = position * pageWidth;
        canvas.drawRect(left, 0, left + pageWidth, getHeight(), barPaint);
    }
}
