/*
 * A clickable account row that inflates its own layout once XML inflation finishes, gives its
 * title a font, and forwards a tap anywhere on the view to a listener supplied from outside.
 * Without a listener, taps do nothing.
 */
package com.torsazo.companion.aw.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsazo.companion.ai.R;

import app.core.TextFont;

public class AccountAuthorizeView extends RelativeLayout {
    public Context context;

    public OnClickListener clickListener;

    public AccountAuthorizeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AccountAuthorizeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Children come from this layout, so findViewById only finds them after this inflate.
        LayoutInflater.from(context).inflate(R.layout.layout_my_authorize, this, true);
        TextView title = findViewById(com.baidu.R.id.title);
        TextFont.applyFont(new TextView[]{title}, "fonts/google_sans_regular.ttf");
        setOnClickListener(this::handleClick);
    }

    private void handleClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    /**
     * The listener is read at tap time, so it can be set or replaced at any point after
     * construction.
     */
    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
