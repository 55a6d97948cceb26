/*
 * Button that hands each enabled and pressed change to an AlphaViewHelper after the superclass has
 * applied it, so the helper can adjust the view's alpha; the two setters pass the helper its flags
 * for whether disabled and pressed states change alpha.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;

public class AlphaButton extends CompatButton {
    public AlphaViewHelper alphaHelper;

    public AlphaButton(Context context) {
        super(context);
    }

    public AlphaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Creates the helper on first use, so every caller goes through here rather than reading
     * alphaHelper, which may still be null.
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
