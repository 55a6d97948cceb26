/*
 * A ScrollView that forwards each scroll position change to one optional listener after the
 * default handling, passing itself with the new and old offsets.
 */
package com.torsazo.tickids.daily.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class TranslucentScrollView extends ScrollView {

    public OnScrollChangedListener scrollListener;

    public TranslucentScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        // The listener field is read once; with no listener set the change is simply not reported.
        OnScrollChangedListener listener = scrollListener;
        if (listener != null) {
            listener.onScrolled(this, x, y, oldX, oldY);
        }
    }

    /**
     * 设置滚动变化监听
     *
     * @param listener 滚动监听
     */
    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        // Replaces any earlier listener; passing null stops the callbacks.
        scrollListener = listener;
    }

    public interface OnScrollChangedListener {
        // 监听滑动
        void onScrolled(ScrollView view, int x, int y, int oldX, int oldY);
    }
}
