/*
 * Passes a pull distance and touch displacement to an EdgeEffect.
 */
package app.core;

import android.widget.EdgeEffect;

public final class EdgeEffectHelper {

  public static void pull(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
    edgeEffect.onPull(deltaDistance, displacement);
  }
}
