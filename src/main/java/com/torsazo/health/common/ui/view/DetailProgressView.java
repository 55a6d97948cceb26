package com.torsazo.health.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The rings of the health card's detail area; tapping it opens the health centre as the rings do.
 */
public class DetailProgressView extends ProgressView {

    public DetailProgressView(Context context) {
        super(context);
    }

    public DetailProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
