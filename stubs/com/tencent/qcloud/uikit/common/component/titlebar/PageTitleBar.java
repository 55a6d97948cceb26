package com.tencent.qcloud.uikit.common.component.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the Tencent IM UI kit's title bar (an outside chat service's UI kit that can't be
 * had here): a plain bar with a back group on the left and a title placed left, centre or right.
 */
public class PageTitleBar extends FrameLayout {
    public enum POSITION {
        LEFT, CENTER, RIGHT
    }

    private final LinearLayout leftGroup;
    private final TextView titleView;

    public PageTitleBar(Context context) {
        this(context, null);
    }

    public PageTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftGroup = new LinearLayout(context);
        TextView back = new TextView(context);
        back.setText("<");
        leftGroup.addView(back);
        leftGroup.setVisibility(GONE);
        addView(leftGroup, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));
        titleView = new TextView(context);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setTitle(String title, POSITION position) {
        titleView.setText(title);
        int gravity = position == POSITION.LEFT ? Gravity.START | Gravity.CENTER_VERTICAL
                : position == POSITION.RIGHT ? Gravity.END | Gravity.CENTER_VERTICAL : Gravity.CENTER;
        titleView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
    }

    public View getLeftGroup() {
        return leftGroup;
    }

    public void setLeftClick(OnClickListener listener) {
        leftGroup.setOnClickListener(listener);
    }
}
