/*
 * Static helpers that pass straight through to ViewGroup.MarginLayoutParams for start and end
 * margins and layout direction resolution. Start and end follow layout direction, so in a
 * right-to-left layout the start margin is on the right.
 */
package app.core;

import android.view.ViewGroup;

public final class MarginLayoutParamsUtils {
  public static int getMarginEnd(ViewGroup.MarginLayoutParams marginlayoutparams) {
    return marginlayoutparams.getMarginEnd();
  }
  
  public static int getMarginStart(ViewGroup.MarginLayoutParams marginlayoutparams) {
    return marginlayoutparams.getMarginStart();
  }
  
  public static void resolveLayoutDirection(ViewGroup.MarginLayoutParams marginlayoutparams, int i) {
    marginlayoutparams.resolveLayoutDirection(i);
  }
  
  public static void setMarginEnd(ViewGroup.MarginLayoutParams marginlayoutparams, int i) {
    marginlayoutparams.setMarginEnd(i);
  }
  
  public static void setMarginStart(ViewGroup.MarginLayoutParams marginlayoutparams, int i) {
    marginlayoutparams.setMarginStart(i);
  }
}
