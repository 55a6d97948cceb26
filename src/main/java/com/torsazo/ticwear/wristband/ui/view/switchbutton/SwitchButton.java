package com.torsazo.ticwear.wristband.ui.view.switchbutton;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's on/off switch under the name these screens and their layouts use.
 */
public class SwitchButton extends com.torsazo.ticpod.ui.widget.SwitchButton {
    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
