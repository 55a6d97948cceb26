/*
 * Converts dp and sp to whole pixels with the app context's display density, adding 0.5 before
 * truncating so the result rounds to nearest.
 */
package app.core;

public class DimensionUtils2 {

  public static int dpToPx(float dp) {
    return (int) (dp * AppContext.getContext().getResources().getDisplayMetrics().density + 0.5f);
  }

  public static int spToPx(float sp) {
    return (int) (sp * AppContext.getContext().getResources().getDisplayMetrics().scaledDensity + 0.5f);
  }
}
