package app.core;

import android.graphics.Typeface;
import android.text.Layout;

/**
 * The style of a run of styled text, as SpanUtils turns it into spans. Every value starts unset
 * (-1, or null); merge() fills this style's values from another style, the other's set values
 * winning.
 */
public final class TextStyle {
    public static final int UNSET = -1;

    public String fontFamily;
    public int fontColor;
    public boolean hasFontColor;
    public int backgroundColor;
    public boolean hasBackgroundColor;
    public int linethrough = UNSET;
    public int underline = UNSET;
    public int bold = UNSET;
    public int italic = UNSET;
    /** 1: absolute size in dip, 2: scale factor, 3: percentage; -1: unset. */
    public int fontSizeUnit = UNSET;
    public float fontSize;
    public Layout.Alignment textAlign;

    /**
     * The Typeface style of bold and italic, or -1 when neither is set.
     */
    public int getStyle() {
        if (bold == UNSET && italic == UNSET) {
            return UNSET;
        }
        return (bold == 1 ? Typeface.BOLD : Typeface.NORMAL)
                | (italic == 1 ? Typeface.ITALIC : Typeface.NORMAL);
    }

    public boolean isLinethrough() {
        return linethrough == 1;
    }

    public boolean isUnderline() {
        return underline == 1;
    }

    public boolean hasFontColor() {
        return hasFontColor;
    }

    public int getFontColor() {
        return fontColor;
    }

    public boolean hasBackgroundColor() {
        return hasBackgroundColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public Layout.Alignment getTextAlign() {
        return textAlign;
    }

    public int getFontSizeUnit() {
        return fontSizeUnit;
    }

    public float getFontSize() {
        return fontSize;
    }

    /**
     * Copies each value that the other style sets into this one; a null style changes nothing.
     */
    public TextStyle merge(TextStyle other) {
        if (other != null) {
            if (other.hasFontColor) {
                fontColor = other.fontColor;
                hasFontColor = true;
            }
            if (other.hasBackgroundColor) {
                backgroundColor = other.backgroundColor;
                hasBackgroundColor = true;
            }
            if (other.bold != UNSET) {
                bold = other.bold;
            }
            if (other.italic != UNSET) {
                italic = other.italic;
            }
            if (other.linethrough != UNSET) {
                linethrough = other.linethrough;
            }
            if (other.underline != UNSET) {
                underline = other.underline;
            }
            if (other.fontFamily != null) {
                fontFamily = other.fontFamily;
            }
            if (other.textAlign != null) {
                textAlign = other.textAlign;
            }
            if (other.fontSizeUnit != UNSET) {
                fontSizeUnit = other.fontSizeUnit;
                fontSize = other.fontSize;
            }
        }
        return this;
    }
}
