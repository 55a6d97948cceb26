/*
 * Shows a count as text and hides the view without taking layout space when the count is zero or
 * negative.
 */
package com.torsazo.tickids.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A badge with an unread count: hidden at zero, "99+" above 99.
 */
public class UnReadCountView extends AppCompatTextView {
    public UnReadCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCount(int count) {
        setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // The text is set even when hidden; 100 shows "99+".
        setText(count > 99 ? "99+" : String.valueOf(count));
    }
}
