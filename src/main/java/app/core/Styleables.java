package app.core;

/**
 * The attribute arrays and indexes that the app's custom views and text/background helpers read,
 * under the names their callers use (the generated R.styleable entries).
 */
public final class Styleables {
    public static final int[] TextAppearance = R.styleable.TextViewAppearance;
    public static final int TextAppearance_textSize = R.styleable.TextViewAppearance_android_textSize;
    public static final int TextAppearance_textStyle = R.styleable.TextViewAppearance_android_textStyle;
    public static final int TextAppearance_textColor = R.styleable.TextViewAppearance_android_textColor;
    public static final int TextAppearance_textColorHint = R.styleable.TextViewAppearance_android_textColorHint;
    public static final int TextAppearance_gravity = R.styleable.TextViewAppearance_android_gravity;
    public static final int TextAppearance_background = R.styleable.TextViewAppearance_android_background;
    public static final int TextAppearance_ellipsize = R.styleable.TextViewAppearance_android_ellipsize;
    public static final int TextAppearance_paddingLeft = R.styleable.TextViewAppearance_android_paddingLeft;
    public static final int TextAppearance_paddingTop = R.styleable.TextViewAppearance_android_paddingTop;
    public static final int TextAppearance_paddingRight = R.styleable.TextViewAppearance_android_paddingRight;
    public static final int TextAppearance_paddingBottom = R.styleable.TextViewAppearance_android_paddingBottom;
    public static final int TextAppearance_singleLine = R.styleable.TextViewAppearance_android_singleLine;
    public static final int TextAppearance_maxLines = R.styleable.TextViewAppearance_android_maxLines;
    public static final int TextAppearance_drawablePadding = R.styleable.TextViewAppearance_android_drawablePadding;
    public static final int TextAppearance_lineSpacingExtra = R.styleable.TextViewAppearance_android_lineSpacingExtra;

    public static final int[] viewBackground = R.styleable.ViewBackgroundHelper;
    public static final int viewBackgroundDrawable = R.styleable.ViewBackgroundHelper_android_background;
    public static final int viewBackgroundTint = R.styleable.ViewBackgroundHelper_backgroundTint;
    public static final int viewBackgroundTintMode = R.styleable.ViewBackgroundHelper_backgroundTintMode;

    public static final int[] RatioImageView = R.styleable.RatioImageView;
    public static final int RatioImageView_adjustWidth = R.styleable.RatioImageView_adjustWidth;

    public static final int[] RoundCornersImageView = R.styleable.RoundCornersImageView;
    public static final int CornerRadiusAttr = R.styleable.RoundCornersImageView_cornerRadius;
    public static final int CornerModeAttr = R.styleable.RoundCornersImageView_cornerMode;

    public static final int[] HealthDataBindView = R.styleable.HealthDataBindView;
    public static final int TitleAttr = R.styleable.HealthDataBindView_bindTitle;
    public static final int ValueAttr = R.styleable.HealthDataBindView_bindValueColor;
    public static final int IconAttr = R.styleable.HealthDataBindView_bindIcon;

    private Styleables() {
    }
}
