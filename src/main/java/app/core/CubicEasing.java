/*
 * Cubic easing over t from 0 to d, starting at b and changing by c: easeInOut speeds up through
 * the first half and slows through the second, while easeOut only slows.
 */
package app.core;

public class CubicEasing implements EasingFunction {

  @Override
  public double easeInOut(double t, double b, double c, double d) {
    // t becomes progress in half-durations, so below 1 means the first half; at t = d/2 the value
    // is b + c/2.
    t = t / (d / 2.0);
    if (t < 1.0) {
      return c / 2.0 * t * t * t + b;
    }
    t -= 2.0;
    return c / 2.0 * (t * t * t + 2.0) + b;
  }

  @Override
  public double easeOut(double t, double b, double c, double d) {
    t = t / d - 1.0;
    return c * (t * t * t + 1.0) + b;
  }
}
