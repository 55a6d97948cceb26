/*
 * Callback that receives the new lower and upper bounds when a range changes.
 */
package app.core;

public interface RangeChangeListener
{
  void onRangeChanged(int min, int max);
}
