/*
 * A RecyclerView with no extra behaviour, offering only the context-and-attributes constructor
 * used for layout inflation.
 */
package com.torsazo.tickids.daily.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class CommonRecyclerView extends RecyclerView {
    public CommonRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
