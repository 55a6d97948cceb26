/*
 * Adds nothing to AppCompatButton; each constructor passes its arguments straight through.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The app's base button: appcompat's AppCompatButton.
 */
public class CompatButton extends AppCompatButton {

    public CompatButton(Context context) {
        super(context);
    }

    /**
     * Inflating the button from XML calls this two-argument constructor.
     */
    public CompatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompatButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
