package com.torsazo.tickids.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A {@link RecyclerView} subclass that measures itself at the full height
 * of its content, for use inside another scrolling container.
 */
public class SubRecyclerView extends RecyclerView {

    public SubRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The incoming height spec is always replaced, so the parent's height limit never applies.
     */
    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // a very large AT_MOST height lets the view grow to fit all of its children
        final int minValue = Integer.MAX_VALUE >> 2;
        super.onMeasure(widthSpec,
                MeasureSpec.makeMeasureSpec(minValue, MeasureSpec.AT_MOST));
    }
}
