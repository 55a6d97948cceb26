package app.core;

import android.annotation.SuppressLint;
import android.view.View;

/**
 * Sets view bounds through View#setLeftTopRightBottom until that method turns out to be missing.
 */
class CompatLayoutHelper extends ViewBoundsHelper {

  private static boolean nativeLayoutAvailable = true;

  @SuppressLint("NewApi")
  @Override
  public void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
    if (nativeLayoutAvailable) {
      try {
        view.setLeftTopRightBottom(left, top, right, bottom);
      } catch (NoSuchMethodError e) {
        // The static flag is cleared on the first NoSuchMethodError. From then on, calls on every
        // instance do nothing.
        nativeLayoutAvailable = false;
      }
    }
  }
}
