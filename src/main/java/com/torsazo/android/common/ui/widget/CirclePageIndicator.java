/*
 * Draws a centered row of dots, the current one in opaque white and the rest in translucent white.
 * The count comes from setIndicatorCount when that is zero or more, otherwise from the pager's
 * adapter, otherwise it is 0. As a page change listener the view moves the filled dot. A data set
 * observer on the adapter re-measures and redraws it when the adapter's data changes. setViewPager
 * detaches both hooks from the previous pager before attaching them to the new one.
 */
package com.torsazo.android.common.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots under a ViewPager, one per page, with the current page's dot filled. It follows
 * page changes and adapter data changes of the pager it is given.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mGap;
    private ViewPager mViewPager;
    private int mCurrentPage;
    /**
     * -1 means no fixed count, so the adapter's count is used.
     */
    private int mIndicatorCount = -1;

    /**
     * A different page count changes the measured width, so a relayout is requested as well as a
     * redraw.
     */
    private final android.database.DataSetObserver mDataObserver = new android.database.DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }
    };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        // Dots have a 3 dp radius with 6 dp between neighbours.
        mRadius = 3 * density;
        mGap = 6 * density;
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setColor(Color.WHITE);
        mPagePaint.setStyle(Paint.Style.FILL);
        mPagePaint.setColor(0x66FFFFFF);
    }

    /**
     * Follows the given pager from now on. The pager should have its adapter set already.
     */
    public void setViewPager(ViewPager viewPager) {
        // Passing the same pager again returns early, so the observer and listener are not
        // registered twice.
        if (mViewPager == viewPager) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
            // Unregisters from the adapter the old pager holds at this moment.
            if (mViewPager.getAdapter() != null) {
                mViewPager.getAdapter().unregisterDataSetObserver(mDataObserver);
            }
        }
        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(this);
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null) {
                adapter.registerDataSetObserver(mDataObserver);
            }
            // The filled dot starts at the pager's current item, since no page change is reported
            // for it.
            mCurrentPage = viewPager.getCurrentItem();
        }
        requestLayout();
        invalidate();
    }

    /**
     * Shows this many dots from now on, whatever the pager's page count.
     */
    public void setIndicatorCount(int count) {
        // A negative count goes back to following the pager, because getCount only uses values of
        // zero or more.
        mIndicatorCount = count;
        requestLayout();
        invalidate();
    }

    private int getCount() {
        if (mIndicatorCount >= 0) {
            return mIndicatorCount;
        }
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return 0;
        }
        return mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // For example, 3 dots at density 2 (radius 6, gap 12) need 36 + 24 = 60 px plus padding.
        // The extra 1 covers the fraction the int cast drops.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius
                + Math.max(0, count - 1) * mGap + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        // A single page needs no indicator.
        if (count < 2) {
            return;
        }
        // Measuring still reserves room for a single dot even though none is drawn.
        float total = count * 2 * mRadius + (count - 1) * mGap;
        // Centres the row in the padded width. If the view is narrower than the row, left falls
        // before the padding and the outer dots are clipped.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            // Each dot's centre lies one diameter plus one gap to the right of the previous one.
            float cx = left + mRadius + i * (2 * mRadius + mGap);
            // If mCurrentPage is not below count, for example with a fixed count smaller than the
            // pager's pages, no dot is filled.
            canvas.drawCircle(cx, cy, mRadius, i == mCurrentPage ? mFillPaint : mPagePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The dot follows the selected page only; onPageScrolled does nothing, so the dot jumps
        // rather than sliding.
        mCurrentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
