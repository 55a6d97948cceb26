/*
 * Declares a single-method callback that takes one boolean, so it can be implemented with a
 * lambda.
 */
package app.core;

public interface BooleanListener {
  void onChanged(boolean value);
}
