package app.core;

import android.graphics.Color;

/**
 * Various methods to manipulate color.
 */
public final class ColorUtils2 {

  private static final ThreadLocal<double[]> cache = new ThreadLocal();

  /**
   * Interpolate between two colors using their RGB equivalents.
   *
   * @param color1 The first color.
   * @param color2 The second color.
   * @param ratio A value beween 0 (primary) and 1 (secondary) on how much to choose each color.
   * @return The interpolated color.
   */
  public static int interpolateColor(final int color1, final int color2, float ratio) {
    // ratio is not clamped. Outside 0..1 the channels can leave 0..255 before packing. Casts
    // truncate, so halfway from red 0 to 255 gives 127.
    final float otherRatio = (1.0f - ratio);
    final int a = (int) ((Color.alpha(color1) * otherRatio) + (Color.alpha(color2) * ratio));
    final int r = (int) ((Color.red(color1) * otherRatio) + (Color.red(color2) * ratio));
    final int g = (int) ((Color.green(color1) * otherRatio) + (Color.green(color2) * ratio));
    final int b = (int) ((Color.blue(color1) * otherRatio) + (Color.blue(color2) * ratio));
    return Color.argb(a, r, g, b);
  }

  /**
   * Composite two colours in an approximate sRGB color space.
   *
   * @param overlyingColor the overlying color
   * @param underlyingColor the underlying color
   * @return A new color corresponding to the composition
   */
  public static int alphaComposite(final int overlyingColor, final int underlyingColor) {
    final int bg_alpha = Color.alpha(underlyingColor);
    final int fg_alpha = Color.alpha(overlyingColor);
    // The result alpha is the screen of both alphas. Opaque over anything gives 255, and 128 over
    // 128 gives 255 - 127 * 127 / 255 = 192.
    final int a = ColorUtils2.screenChannel(fg_alpha, bg_alpha);

    final int r = compositeChannel(Color.red(overlyingColor), fg_alpha,
        Color.red(underlyingColor), bg_alpha, a);
    final int g = compositeChannel(Color.green(overlyingColor), fg_alpha,
        Color.green(underlyingColor), bg_alpha, a);
    final int b = compositeChannel(Color.blue(overlyingColor), fg_alpha,
        Color.blue(underlyingColor), bg_alpha, a);

    return Color.argb(a, r, g, b);
  }

  /**
   * Blends one channel of an overlying color onto the same channel of an underlying color;
   * alpha values are in the range [0-255].
   *
   * @param topChannel channel value of the overlying color
   * @param topAlpha alpha of the overlying color
   * @param bottomChannel channel value of the underlying color
   * @param bottomAlpha alpha of the underlying color
   * @param a alpha of the composited color
   */
  public static int compositeChannel(final int topChannel, final int topAlpha, final int bottomChannel, final int bottomAlpha, final int a) {
    // A fully transparent result returns 0 and avoids dividing by zero.
    if (a == 0) {
      return 0;
    }

    // The top channel is weighted by 255 * topAlpha and the bottom by bottomAlpha * (255 -
    // topAlpha), all divided by a * 255 and truncated. An opaque top channel of 255 yields 255.
    return ((topChannel * 255) * topAlpha + bottomChannel * bottomAlpha * (255 - topAlpha)) / (a * 255);
  }

  /**
   * Returns a new color based on the specified color (RGB)
   * and an alpha value.
   *
   * @param color The color to apply the alpha to.
   * @param alpha The alpha to apply to the color. Must be [0..255]
   *
   * @return A new color value.
   */
  public static int withAlpha(int color, int alpha) {
    if (alpha < 0 || alpha > 255) {
      throw new IllegalArgumentException("alpha must be between 0 and 255.");
    }
    // Only the top byte changes. alpha above 127 sets the sign bit, which is the usual packed ARGB
    // form.
    return (color & 0x00ffffff) | (alpha << 24);
  }

  /**
   * Screen-blending channel.
   *
   * @param bottomChannel one channel value (0 - 255)
   * @param topChannel the other channel value (0 - 255)
   * @return The composited channel.
   */
  public static int screenChannel(final int bottomChannel, final int topChannel) {
    // Computes 255 - (255 - x)(255 - y) / 255 with truncation. 0 with 0 gives 0, and 255 with
    // anything gives 255.
    return 0xFF - (((0xFF - topChannel) * (0xFF - bottomChannel)) / 0xFF);
  }
}
