package app.core;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;

import java.util.Map;

/**
 * Helper for manipulating styled {@link android.text.Spanned} objects.
 */
public final class SpanUtils {

  /**
   * Sets spans on a range of text according to a style.
   *
   * @param builder The SpannableStringBuilder to which the span should be added.
   * @param start The start of the range of text to which the style should be applied.
   * @param end The end of the range (exclusive) of text to which the style should be applied.
   * @param style The style information to apply.
   */
  public static void applySpans(
      SpannableStringBuilder builder,
      int start,
      int end,
      TextStyle style) {

    // -1 means no text style is set.
    if (style.getStyle() != -1) {
      // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the range outside the span.
      builder.setSpan(
          new StyleSpan(style.getStyle()),
          start,
          end,
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    if (style.isLinethrough()) {
      builder.setSpan(
          new StrikethroughSpan(),
          start,
          end,
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    if (style.isUnderline()) {
      builder.setSpan(
          new UnderlineSpan(),
          start,
          end,
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    if (style.hasFontColor()) {
      builder.setSpan(
          new ForegroundColorSpan(style.getFontColor()),
          start,
          end,
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    if (style.hasBackgroundColor()) {
      builder.setSpan(
          new BackgroundColorSpan(style.getBackgroundColor()),
          start,
          end,
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    if (style.getFontFamily() != null) {
      builder.setSpan(
          new TypefaceSpan(style.getFontFamily()),
          start,
          end,
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    if (style.getTextAlign() != null) {
      builder.setSpan(
          new AlignmentSpan.Standard(style.getTextAlign()),
          start,
          end,
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    // 1 is an absolute size in dip, 2 is a scale factor, and 3 is a percentage, so 150 becomes
    // 1.5. Other units add no span.
    switch (style.getFontSizeUnit()) {
      case 1:
        builder.setSpan(
            new AbsoluteSizeSpan((int) style.getFontSize(), true),
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        break;
      case 2:
        builder.setSpan(
            new RelativeSizeSpan(style.getFontSize()),
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        break;
      case 3:
        builder.setSpan(
            new RelativeSizeSpan(style.getFontSize() / 100),
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        break;
      case -1:
        // Do nothing.
        break;
    }
  }

  /**
   * Normalizes the whitespace in a string.
   *
   * @param in A string to normalize.
   * @return A normalized string, with all spans of one or more spaces, tab, newline and carriage
   *     returns replaced with a single space.
   */
  public static String normalizeWhitespace(String in) {

    in = in.replaceAll("\r\n", "\n");
    in = in.replaceAll(" *\n *", "\n");
    in = in.replaceAll("\n", " ");
    // Collapse the remaining whitespace runs to a single space.
    in = in.replaceAll("[ \t\\x0B\f\r]+", " ");
    // Example: "a \r\n b\tc" becomes "a b c". CRLF is folded first so the trimming around line
    // breaks also covers it.
    return in;
  }

  /**
   * Ensures that the given {@link SpannableStringBuilder} ends with a newline.
   *
   * @param builder The builder to modify.
   */
  public static void ensureTrailingNewline(SpannableStringBuilder builder) {

    int length;
    // Walks back past trailing spaces, which are kept. An empty or all-space builder is left
    // unchanged.
    for (length = builder.length() - 1; length >= 0; length--) {
      if (builder.charAt(length) != ' ') {
        break;
      }
    }
    if (length >= 0 && builder.charAt(length) != '\n') {
      builder.append('\n');
    }
  }

  public static TextStyle mergeStyles(TextStyle parent, String[] classNames,
      Map<String, TextStyle> globalStyles) {
    // With a null parent and an empty array, the method falls through and returns null.
    if (parent == null && classNames == null) {
      return null;
    } else if (parent == null && classNames.length == 1) {
      // Returns the map's own instance, which may be null. Changing it changes the global style.
      return globalStyles.get(classNames[0]);
    } else if (parent == null && classNames.length > 1) {
      TextStyle mergedStyle = new TextStyle();
      for (String name : classNames) {
        mergedStyle.merge(globalStyles.get(name));
      }
      return mergedStyle;
    } else if (parent != null && classNames != null && classNames.length == 1) {
      return parent.merge(globalStyles.get(classNames[0]));
    } else if (parent != null && classNames != null && classNames.length > 1) {
      // A non-null parent is merged in place and returned, not copied.
      for (String name : classNames) {
        parent.merge(globalStyles.get(name));
      }
    }
    return parent;
  }

}
