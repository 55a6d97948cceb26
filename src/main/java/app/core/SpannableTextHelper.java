/*
 * Builds text with an image placed before it, after it, or both. Each image is drawn by a margin
 * image span laid over a placeholder "[icon]" string. The two wrapper methods choose the side from
 * the layout direction and pass the icon size in as the span's padding.
 */
package app.core;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import com.qmuiteam.qmui.span.QMUIAlignMiddleImageSpan;
import com.qmuiteam.qmui.span.QMUIMarginImageSpan;

/**
 * @Description spannableText 辅助类
 */

public class SpannableTextHelper {

    public static CharSequence buildLeftIconText(boolean isRtl, int iconSize, CharSequence text, Drawable iconDrawable) {
        return buildIconTextWithPadding(isRtl, iconSize, text, iconDrawable, 0);
    }

    public static CharSequence buildIconText(CharSequence text, int leftPadding, Drawable leftIconDrawable, int rightPadding, Drawable rightIconDrawable, int iconPadding) {
        // With no drawable on either side, the input text is returned unchanged and no builder is
        // made.
        if (leftIconDrawable != null || rightIconDrawable != null) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            QMUIAlignMiddleImageSpan is;
            if (leftIconDrawable != null) {
                // Sets the bounds of the passed drawable itself to its intrinsic size.
                leftIconDrawable.setBounds(0, 0, leftIconDrawable.getIntrinsicWidth(), leftIconDrawable.getIntrinsicHeight());
                builder.append("[icon]");
                int len = builder.length();
                is = new QMUIMarginImageSpan(leftIconDrawable, -100, 0, leftPadding, iconPadding);
                is.setAvoidSuperChangeFontMetrics(true);
                // For text "Hi" the builder holds "[icon]Hi" and the span covers indices 0 to 6,
                // so the image replaces the placeholder.
                builder.setSpan(is, 0, len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            builder.append(text);
            if (rightIconDrawable != null) {
                rightIconDrawable.setBounds(0, 0,rightIconDrawable.getIntrinsicWidth(), rightIconDrawable.getIntrinsicHeight());
                int len = builder.length();
                builder.append("[icon]");
                int len1 = builder.length();
                is = new QMUIMarginImageSpan(rightIconDrawable, -100, rightPadding, 0, iconPadding);
                is.setAvoidSuperChangeFontMetrics(true);
                builder.setSpan(is, len, len1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            return builder;
        }
        return text;
    }

    public static CharSequence buildIconTextWithPadding(boolean isRtl, int iconSize, CharSequence text, Drawable iconDrawable, int iconRightPadding) {
        // When isRtl is true, the icon goes before the text and iconSize is passed as leftPadding.
        // Otherwise the icon goes after the text and iconSize is passed as rightPadding.
        return buildIconText(text, isRtl ? iconSize : 0, isRtl ? iconDrawable : null, isRtl ? 0 : iconSize, isRtl ? null : iconDrawable, iconRightPadding);
    }
}
