/*
 * Maps the names a rounded drawable reads onto QMUI's round button attributes, so a single
 * obtainStyledAttributes call serves both.
 */
package app.core;

import com.qmuiteam.qmui.R;

/**
 * The RoundDrawable attributes that RoundedTintDrawable reads: they are QMUI's QMUIRoundButton
 * attributes (fill and stroke colour, stroke width, radius adjusting to bounds, radii).
 */
public final class StyleableAttrs {
    /**
     * This is the same array object as QMUI's, not a copy, and it is the array to pass to
     * obtainStyledAttributes. Each index below is a position in it and is only valid on a
     * TypedArray obtained with this array.
     */
    public static final int[] RoundDrawable = R.styleable.QMUIRoundButton;
    public static final int RoundDrawable_fillColor = R.styleable.QMUIRoundButton_qmui_backgroundColor;
    public static final int RoundDrawable_strokeColor = R.styleable.QMUIRoundButton_qmui_borderColor;
    public static final int RoundDrawable_strokeWidth = R.styleable.QMUIRoundButton_qmui_borderWidth;
    public static final int RoundDrawable_autoCornerRadius = R.styleable.QMUIRoundButton_qmui_isRadiusAdjustBounds;
    public static final int RoundDrawable_radius = R.styleable.QMUIRoundButton_qmui_radius;
    public static final int RoundDrawable_radiusTopLeft = R.styleable.QMUIRoundButton_qmui_radiusTopLeft;
    public static final int RoundDrawable_radiusTopRight = R.styleable.QMUIRoundButton_qmui_radiusTopRight;
    public static final int RoundDrawable_radiusBottomLeft = R.styleable.QMUIRoundButton_qmui_radiusBottomLeft;
    public static final int RoundDrawable_radiusBottomRight = R.styleable.QMUIRoundButton_qmui_radiusBottomRight;
}
