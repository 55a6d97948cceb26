/*
 * A grid view that measures to the full height of all its rows through a very large AT_MOST height
 * spec. Its onTouchEvent consumes every touch without passing it to GridView, so its own touch
 * handling never scrolls or selects.
 */
package com.torsazo.health.companion.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 自定义gridview
 */
public class TorsazoGridView extends GridView {

    public TorsazoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /**
     * 消费全部触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

}
