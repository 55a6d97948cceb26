/*
 * FrameLayout that passes its enabled and pressed state changes to an AlphaViewHelper, which the
 * two setters configure. Each state override updates the View first and then gives the helper the
 * new value.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AlphaFrameLayout extends FrameLayout {

    public AlphaViewHelper alphaHelper;

    public AlphaFrameLayout(Context context) {
        super(context);
    }
    public AlphaFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Creates the helper on first use. The field has no initializer, so a helper made during the
     * superclass constructor is not overwritten afterwards.
     */
    private AlphaViewHelper getAlphaViewHelper() {
        if (alphaHelper == null) {
            alphaHelper = new AlphaViewHelper(this);
        }
        return alphaHelper;
    }

    public void setChangeAlphaWhenDisable(boolean changeAlphaWhenDisable) {
        getAlphaViewHelper().setChangeAlphaWhenDisable(changeAlphaWhenDisable);
    }

    public void setChangeAlphaWhenPress(boolean changeAlphaWhenPress) {
        getAlphaViewHelper().setChangeAlphaWhenPress(changeAlphaWhenPress);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        getAlphaViewHelper().onEnabledChanged(this, enabled);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        getAlphaViewHelper().onPressedChanged(this, pressed);
    }

}
