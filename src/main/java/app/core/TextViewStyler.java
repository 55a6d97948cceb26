/*
 * Reads theme attributes and applies a TextAppearance style to a TextView. The three resolve
 * methods look an attribute up in the context's theme and return its raw data, a pixel size or a
 * float. applyTextAppearance walks only the attributes the style sets and maps each one onto the
 * matching TextView setter.
 */
package app.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

public class TextViewStyler {
    public static int resolveAttributeData(Context context, int resId) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(resId, typedValue, true);
        // With references resolved, a color attribute yields its color int. An attribute missing
        // from the theme leaves data at the TypedValue default of 0.
        return typedValue.data;
    }

    public static int resolveAttributeDimensionPixelSize(Context context, int resId) {
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(resId, outValue, true);
        // The packed dimension is scaled by the display metrics: 16dp becomes 32 px at density 2.
        return TypedValue.complexToDimensionPixelSize(outValue.data,
            DisplayUtil.getDisplayMetrics(context));
    }

    public static void applyTextAppearance(TextView textView, int resId) {
        TypedArray a = textView.getContext().obtainStyledAttributes(null, Styleables.TextAppearance,
            resId, 0);
        // getIndexCount counts only attributes present in the style, so unset ones leave the view
        // as it is.
        int count = a.getIndexCount();
        
        // Padding starts from the view's current values and is applied once after the loop, so a
        // style that sets only paddingLeft keeps the other three sides.
        int leftPadding = textView.getPaddingLeft();
        int rightPadding = textView.getPaddingRight();
        int topPadding = textView.getPaddingTop();
        int bottomPadding = textView.getPaddingBottom();
        
        for (int i = 0; i < count; i++) {
            int attr = a.getIndex(i);
            if (attr == Styleables.TextAppearance_gravity) {
                textView.setGravity(a.getInt(attr, -1));
            } else if (attr == Styleables.TextAppearance_textColor) {
                textView.setTextColor(a.getColorStateList(attr));
            } else if (attr == Styleables.TextAppearance_background) {
                androidx.core.view.ViewCompat.setBackground(textView, a.getDrawable(attr));
            } else if (attr == Styleables.TextAppearance_textSize) {
                // The size is already in pixels, so COMPLEX_UNIT_PX stops setTextSize from scaling
                // it again as sp.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(attr, 0));
            } else if (attr == Styleables.TextAppearance_textColorHint) {
                textView.setHintTextColor(a.getColor(attr, 0));
            } else if (attr == Styleables.TextAppearance_textStyle) {
                textView.setTypeface(null, a.getInt(attr, -1));
            } else if (attr == Styleables.TextAppearance_ellipsize) {
                // Values 1 to 4 map to START, MIDDLE, END and MARQUEE; any other value leaves
                // ellipsizing unchanged.
                switch (a.getInt(attr, 3)) {
                    case 1: textView.setEllipsize(TextUtils.TruncateAt.START); break;
                    case 2: textView.setEllipsize(TextUtils.TruncateAt.MIDDLE); break;
                    case 3: textView.setEllipsize(TextUtils.TruncateAt.END); break;
                    case 4: textView.setEllipsize(TextUtils.TruncateAt.MARQUEE); break;
                    default: break;
                }
            } else if (attr == Styleables.TextAppearance_paddingRight) {
                rightPadding = a.getDimensionPixelSize(attr, 0);
            } else if (attr == Styleables.TextAppearance_paddingLeft) {
                leftPadding = a.getDimensionPixelSize(attr, 0);
            } else if (attr == Styleables.TextAppearance_paddingBottom) {
                bottomPadding = a.getDimensionPixelSize(attr, 0);
            } else if (attr == Styleables.TextAppearance_paddingTop) {
                topPadding = a.getDimensionPixelSize(attr, 0);
            } else if (attr == Styleables.TextAppearance_singleLine) {
                textView.setSingleLine(a.getBoolean(attr, false));
            } else if (attr == Styleables.TextAppearance_maxLines) {
                textView.setMaxLines(a.getInt(attr, -1));
            } else if (attr == Styleables.TextAppearance_lineSpacingExtra) {
                // Extra pixels are added between lines with a multiplier of 1.0, so line height is
                // otherwise unchanged.
                textView.setLineSpacing(a.getDimensionPixelSize(attr, 0), 1.0f);
            } else if (attr == Styleables.TextAppearance_drawablePadding) {
                textView.setCompoundDrawablePadding(a.getDimensionPixelSize(attr, 0));
            }
        }

        textView.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        // The TypedArray goes back to the shared pool here and must not be read afterwards.
        a.recycle();
    }

    public static float resolveAttributeFloat(Context context, int resId) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(resId, value, true);
        // getFloat reinterprets the data bits, so the result is only meaningful for float
        // attributes.
        return value.getFloat();
    }

}
