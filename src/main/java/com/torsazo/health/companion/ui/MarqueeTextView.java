/*
 * A text view that always reports itself as focused, so marquee scrolling, which runs only on
 * focused or selected text views, keeps going without real focus.
 */
package com.torsazo.health.companion.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 跑马灯textview
 */
public class MarqueeTextView extends AppCompatTextView {
    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
